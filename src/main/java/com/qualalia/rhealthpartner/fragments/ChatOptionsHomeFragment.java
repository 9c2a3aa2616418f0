/*
 * Shows two chat tabs, active and previous, in a ViewPager linked to a TabLayout. When the view is
 * created, it sets the action bar title through the host's FragmentInterface, binds the views and
 * builds a ChatHomePageTabAdapter over the child fragment manager with fresh tab fragments. The
 * pager keeps pages off-screen so both tabs stay loaded while switching, and the action bar home
 * button finishes the host activity.
 */
package com.qualalia.rhealthpartner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.ChatHomePageTabAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;

public class ChatOptionsHomeFragment extends Fragment {
    public static final String TAG = ChatOptionsHomeFragment.class.getSimpleName();
    private TabLayout mTabLayout;
    private ViewPager mTabPager;
    private FragmentInterface mFragmentInterface;
    private ActiveChatTabFragment activeChatTabFragment;
    private PreviousChatTabFragment previousChatTabFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValues();
        clearValues();
        checkBundle();
        // Opting into the options menu lets onOptionsItemSelected receive the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_home_pages, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here rather than in onCreate; mFragmentInterface is already set because
        // onAttach runs first, and the check covers a detached host.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Text Chats");
            mFragmentInterface.showActionBar(true);
        }
        setHasOptionsMenu(true);
        // The instance is kept across configuration changes but its view is recreated, so this
        // method and initFragments run again and build new tab fragments and a new adapter each
        // time.
        setRetainInstance(true);
        initView(view);
        initListener();
        initFragments();
    }

    private void initFragments() {
        activeChatTabFragment = new ActiveChatTabFragment();
        previousChatTabFragment = new PreviousChatTabFragment();
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than to the activity's.
        ChatHomePageTabAdapter pageTabAdapter = new ChatHomePageTabAdapter(getChildFragmentManager(),
                activeChatTabFragment, previousChatTabFragment);
        mTabPager.setAdapter(pageTabAdapter);
        mTabLayout.setupWithViewPager(mTabPager);
    }//ends of initFragments method

    private void checkBundle() {
        getArguments();
    }//ends of checkBundle method

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.homeTabLayout);
        mTabPager = view.findViewById(R.id.HomeViewPager);
        // With two tabs, a limit of 2 keeps both pages alive, so switching tabs does not recreate
        // either view.
        mTabPager.setOffscreenPageLimit(2);
    }//ends of initView method

    private void initListener() {
        mTabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

        });
    }//ends of initListener method

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host lacking FragmentInterface is rejected at attach time with a RuntimeException.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Fragmentinterface");
        }
    }//ends of onAttach method

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }//ends of onDetach method

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the host activity instead of popping this fragment.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }//ends of onOptionsItemSelected method

    private void clearValues() {}

    private void initValues() {}
}
