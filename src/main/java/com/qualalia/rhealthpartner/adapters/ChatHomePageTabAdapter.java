/*
 * Feeds a two-page tab pager with two fragment instances supplied by the caller and gives each
 * page its title. The same two fragments are returned on every request, and destroyItem is
 * overridden to do nothing.
 */
package com.qualalia.rhealthpartner.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.qualalia.rhealthpartner.fragments.ActiveChatTabFragment;
import com.qualalia.rhealthpartner.fragments.PreviousChatTabFragment;

public class ChatHomePageTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles are indexed by page position and must stay in the same order as the cases in getItem.
     */
    private String[] title = {"Active Chats", "Previous Chats"};
    private ActiveChatTabFragment activeChatTabFragment;
    private PreviousChatTabFragment previousChatTabFragment;

    public ChatHomePageTabAdapter(FragmentManager fm, ActiveChatTabFragment activeChatTabFragment, PreviousChatTabFragment previousChatTabFragment) {
        super(fm);
        this.activeChatTabFragment = activeChatTabFragment;
        this.previousChatTabFragment = previousChatTabFragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activeChatTabFragment;
            case 1:
                return previousChatTabFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
