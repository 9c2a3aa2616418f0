/*
 * Shows one diabetic screen under a toolbar with an up button, picked from the launching intent.
 * onCreate sets up the toolbar, then checkBundle reads "fragment_name" and, for
 * "individualReading", calls action, which titles the bar and puts an
 * IndividualDateReadingDetailsFragment into the container. The FragmentInterface methods let that
 * fragment change the title and the action bar.
 */
package com.qualalia.rhealthpartner.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.fragments.IndividualDateReadingDetailsFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.utils.Constants;

/**
 * Hosts the diabetic screens opened from the readings, chosen by the "fragment_name" extra:
 * "individualReading" (action 20) shows one date's readings, which the fragment reads from this
 * activity's intent ("tempArrayDetailsList").
 */
public class DiabeticOperationActivity extends AppCompatActivity implements FragmentInterface {

    private String TAG = DiabeticOperationActivity.class.getSimpleName();
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetic_operation);
        // The toolbar must be installed before checkBundle, because action sets the title through
        // getSupportActionBar.
        setUpToolBar();
        checkBundle();
    }

    private void setUpToolBar() {
        mToolBar = findViewById(R.id.diabeticOperationToolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, nothing is shown and nothing is logged; only the toolbar appears.
        if (bundle != null) {
            String fragmentName = bundle.getString("fragment_name");
            if ("individualReading".equals(fragmentName)) {
                action(Constants.FragmentInterfaceConstants.ACTION_INDIVIDUAL_READING, bundle);
            } else {
                // Any other or missing name just logs and leaves the container empty.
                Log.e(TAG, "Bundle Error");
            }
        }
    }

    /**
     * 20 shows one date's readings; the other codes have no screen here.
     */
    @Override
    public void action(int action, Bundle bundle) {
        switch (action) {
            case Constants.FragmentInterfaceConstants.ACTION_INDIVIDUAL_READING:
                setActionBarTitle("Diabetes Reading Details");
                IndividualDateReadingDetailsFragment fragment = new IndividualDateReadingDetailsFragment();
                // The whole extras bundle, fragment_name included, becomes the fragment's
                // arguments.
                fragment.setArguments(bundle);
                // replace removes whatever fragment the container holds. onCreate runs again after
                // a configuration change, so a new fragment takes the place of the one the manager
                // restored. The tag lets findFragmentByTag locate it.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.diabeticOperationContainer, fragment, IndividualDateReadingDetailsFragment.TAG)
                        .commit();
                break;
        }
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
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
