/*
 * Shows the diabetic readings in two swipeable tabs under a toolbar with an up button. onCreate
 * finds the tab and pager views, sets up the toolbar and then goes through action, which attaches
 * a pager adapter whose pages are ReadingDetailsFragment instances and links the tabs to the
 * pager. The FragmentInterface methods let the hosted fragments change the title and show or hide
 * the action bar or its up arrow.
 */
package com.qualalia.rhealthpartner.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.fragments.ReadingDetailsFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.utils.Constants;

/**
 * Diabetic readings of the patient chosen on the look-up screen (prefs "patientId" and
 * "hospitalId"): a "Before Food" and an "After Food" tab, each a ReadingDetailsFragment for that
 * session.
 */
public class DiabeticHomeActivity extends AppCompatActivity implements FragmentInterface {

    private Toolbar mToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetic_home);
        mTabLayout = findViewById(R.id.diabeticTabLayout);
        mViewPager = findViewById(R.id.diabeticViewPager);
        // Must run before action, because getSupportActionBar returns null until
        // setSupportActionBar has been called.
        setUpToolBar();
        // The extras are passed along, but the readings case does not read them.
        action(Constants.FragmentInterfaceConstants.ACTION_READINGDETAILS, getIntent().getExtras());
    }

    private void setUpToolBar() {
        mToolBar = findViewById(R.id.diabeticHomeToolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("Diabetes Measurement");
    }

    /**
     * 19 shows the readings; the other codes have no screen here.
     */
    @Override
    public void action(int action, Bundle bundle) {
        switch (action) {
            case Constants.FragmentInterfaceConstants.ACTION_READINGDETAILS:
                showReadingDetails();
                break;
        }
    }

    private void showReadingDetails() {
        // FragmentPagerAdapter keeps each page's fragment in the support fragment manager and
        // calls getItem only when none exists for that position, so each tab's fragment is built
        // once per manager.
        mViewPager.setAdapter(new ReadingTabsAdapter(getSupportFragmentManager()));
        // The tabs take their number from getCount and their labels from getPageTitle, so the two
        // stay in step with mTitles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showHomeButton(boolean showHome) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHome);
    }

    @Override
    public void showActionBar(boolean showActionBar) {
        if (showActionBar) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow simply closes this activity, returning to whatever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class ReadingTabsAdapter extends FragmentPagerAdapter {
        private String[] mTitles = {"Before Food", "After Food"};

        ReadingTabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // ReadingDetailsFragment treats "before" as the before-food session and anything else
            // as after food.
            return new ReadingDetailsFragment(position == 0 ? "before" : "after");
        }

        @Override
        public int getCount() {
            // Two titles give two tabs; a third title would add a tab, and getItem would build it
            // as another "after" page, since every position but 0 maps there.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
