/*
 * Hosts every screen of the app as a fragment in one container, picking the first screen from the
 * saved login flag and the launching intent's extras. Fragments and the bottom navigation bar both
 * go through action() or the show/handle methods, which end in addFragment; that method replaces
 * the container and decides which screens join the back stack. The three bottom tabs get custom
 * icon views whose tints are switched by hand to mark the chosen tab, and the notification badge
 * is refreshed each time the options menu is rebuilt. Manufacturer checks drive an optional
 * security alert dialog and a jump to that maker's auto-start settings screen.
 */
package com.qualalia.rhealthpartner.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.dialogfragments.DialogSecurityAlertFragment;
import com.qualalia.rhealthpartner.fragments.ContactsUsFragment;
import com.qualalia.rhealthpartner.fragments.HomeFragment;
import com.qualalia.rhealthpartner.fragments.LoginFragment;
import com.qualalia.rhealthpartner.fragments.NotificationFragment;
import com.qualalia.rhealthpartner.fragments.PersonalInfoFragment;
import com.qualalia.rhealthpartner.fragments.PrivacyPolicyFragment;
import com.qualalia.rhealthpartner.fragments.ProfileFragment;
import com.qualalia.rhealthpartner.fragments.RegistrationFragment;
import com.qualalia.rhealthpartner.fragments.TermsOfUseFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VersionUtils;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity implements FragmentInterface{

    /**
     * Request code passed with the storage and camera permission request in requestUsesPermission.
     */
    private static final int READ_REQ_CODE = 30;
    private Context mContext = this;
    private BottomNavigationView navigation;
    private Toolbar mToolBar;
    private TextView counterTextBadge;
    private ImageView notificationIcon, homeIcon, profileIcon;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Cached copy of the "is_dont_show_checked" preference; while it is false, logged-in starts
     * show the security alert on the listed device makers.
     */
    private boolean isDontShowChecked = false;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

        setUpToolBar();
        checkBundle();

        // The logged-in flag chooses between the login screen and home; only logged-in users are
        // asked for permissions and may see the security alert.
        boolean isUserLoggedIn = SharedPreferenceUtils.getBoolean(this, "is_user_logged_in");

        if(!isUserLoggedIn){
            loginScreen();
        }else{
            requestUsesPermission();
            displayHome();
            isDontShowChecked =  SharedPreferenceUtils.getBoolean(getApplicationContext(), "is_dont_show_checked");
            if (!isDontShowChecked) {
                showSecurityAlertForDevices();
            }
        }
        // Runs last in onCreate, so the badge view is still null when earlier code runs;
        // onCreateOptionsMenu guards against that null.
        setupBottomNavigationMenu();

    }

    /**
     * Finds the toolbar and navigation bar and attaches the tab listener; it must run before
     * setupBottomNavigationMenu, which reads the navigation field.
     */
    private void initView(){
        mToolBar = findViewById(R.id.toolbar);
        mProgressDialog = new ProgressDialog(this);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Puts an inflated custom view on each bottom tab and keeps its icon so the tab listener can
     * tint it. Child 0 of the menu view is taken as home, 1 as notifications and 2 as profile, so
     * these positions must match the order of items in the menu resource.
     */
    private void setupBottomNavigationMenu(){
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView notificationItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        View badge = LayoutInflater.from(this).inflate(R.layout.badge_layout_notification, bottomNavigationMenuView, false);
        counterTextBadge = (TextView) badge.findViewById(R.id.counter);
        notificationIcon = (ImageView) badge.findViewById(R.id.notif_icon);
        notificationItem.addView(badge);

        BottomNavigationItemView homeItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
        View homeIconView = LayoutInflater.from(this).inflate(R.layout.layout_menu_home, bottomNavigationMenuView, false);
        homeIcon = (ImageView) homeIconView.findViewById(R.id.home_icon);
        homeItem.addView(homeIconView);

        BottomNavigationItemView profileItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
        View profileIconView = LayoutInflater.from(this).inflate(R.layout.layout_menu_profile, bottomNavigationMenuView, false);
        profileIcon = (ImageView) profileIconView.findViewById(R.id.profile_icon);
        profileItem.addView(profileIconView);

        // Starting tint: home in the accent colour and the other two gray, matching displayHome
        // being the first logged-in screen.
        homeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        profileIcon.setColorFilter(getResources().getColor(R.color.light_gray));
        notificationIcon.setColorFilter(getResources().getColor(R.color.light_gray));


        // A tap on the notification overlay does the same tinting and opens the notification
        // screen, like the listener's notifications case.
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                homeIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                profileIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                showGetAllNotificationsScreen();
                showGetAllNotificationsScreen();
            }
        });

    }

    private void displayHome() {
        action(Constants.FragmentInterfaceConstants.ACTION_HOME, null);
    }

    private void loginScreen() {
        action(Constants.FragmentInterfaceConstants.ACTION_LOGIN, null);
    }

    private void setUpToolBar(){
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the "fragment_name" extra; only "registrationFragment" is acted on, and the whole
     * extras bundle is passed on as the registration fragment's arguments. Any other non-null name
     * is just logged, and a missing extra does nothing.
     */
    private void checkBundle(){
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String fragmentName = bundle.getString("fragment_name");
            if (fragmentName != null) {
                switch (fragmentName) {
                    case "registrationFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_REGISTER, bundle);
                        break;
                    default:
                        Log.e(TAG, "Bundle Error");
                }
            }
        }
    }
    /**
     * Tints the chosen tab's icon with the accent colour and the other two gray, then swaps in
     * that tab's fragment. Returning true lets the bar mark the item as selected; an unknown id
     * returns false and the selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_home:
                    homeIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    profileIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    notificationIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    handleHomeScreen();
                    return true;
                case R.id.menu_notifications:
                    notificationIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    homeIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    profileIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    showGetAllNotificationsScreen();
                    return true;
                case R.id.profile:
                    homeIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    profileIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    notificationIcon.setColorFilter(getResources().getColor(R.color.light_gray));
                    handleProfileScreen();
                    return true;
            }
            return false;
        }
    };

    /**
     * Entry point from FragmentInterface, so fragments can ask the activity to change screens. The
     * bundle is used as fragment arguments only for registration, contact, personal info, terms
     * and privacy; login, home and auto-start ignore it, and an unknown action id does nothing.
     */
    @Override
    public void action(int actionId, Bundle bundle) {
        switch (actionId) {
            case Constants.FragmentInterfaceConstants.ACTION_LOGIN:
                handleLoginScreen();
                break;
            case Constants.FragmentInterfaceConstants.ACTION_REGISTER:
                showRegistrationScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_AUTO_START:
                proceedAutoStartup();
                break;
            case Constants.FragmentInterfaceConstants.ACTION_CONTACT_US:
                showContactUs(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PERSONAL_INFO:
                showPersonalInfoPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_TERMS_AND_CONDITIONS:
                showTermsAndConditions(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PRIVACY_POLICY:
                showPrivacyPolicy(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_HOME:
                handleHomeScreen();
                break;
        }
    }

    /**
     * Asks for the three permissions only when VersionUtils reports runtime permissions apply.
     */
    private void requestUsesPermission() {
        if (VersionUtils.checkMashMarshmallow()) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three are granted. For example, with camera denied the sum is -1, which triggers a
            // request for all three.
            if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) + ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, READ_REQ_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each screen method builds a new fragment instance and hands it to addFragment with that
     * fragment's TAG, and that tag decides back stack handling.
     */
    private void handleHomeScreen() {
        HomeFragment fragment = new HomeFragment();
        addFragment(fragment, HomeFragment.TAG);
    }

    private void handleProfileScreen() {
        ProfileFragment fragment = new ProfileFragment();
        addFragment(fragment, ProfileFragment.TAG);
    }

    private void showGetAllNotificationsScreen() {
        NotificationFragment fragment = new NotificationFragment();
        addFragment(fragment, NotificationFragment.TAG);
    }

    private void handleLoginScreen() {
        LoginFragment fragment = new LoginFragment();
        addFragment(fragment, LoginFragment.TAG);
    }

    /**
     * The bundle becomes the fragment's arguments, so the registration fragment receives whatever
     * extras launched the activity.
     */
    private void showRegistrationScreen(Bundle bundle) {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, RegistrationFragment.TAG);
    }

    @Override
    public void showActionBar(boolean showActionBar) {
        if (getSupportActionBar() != null) {
            if (showActionBar) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void showHomeButton(boolean showHomeButton) {
        if (getSupportActionBar() != null) {
            if (showHomeButton) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Replaces whatever is in mainFrame. Home, profile and notifications, compared without case,
     * are left off the back stack, so Back from a tab returns to the last non-tab screen or closes
     * the activity. Every other screen is pushed under its tag. commitAllowingStateLoss lets the
     * switch go through even after the activity state was saved, and in that case the switch may
     * be lost if the activity is restored.
     */
    private void addFragment(Fragment fragment, String currentFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFrame, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (!(currentFragment.equalsIgnoreCase(HomeFragment.TAG))
                && !(currentFragment.equalsIgnoreCase(ProfileFragment.TAG))
                && !(currentFragment.equalsIgnoreCase(NotificationFragment.TAG))) {
            transaction.addToBackStack(currentFragment);
        }
        if (currentFragment != null && currentFragment.equals(RegistrationFragment.TAG))
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_in,
                    android.R.anim.fade_in, android.R.anim.fade_in);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    private void backButtonPressed() {
        // With an empty back stack the activity closes; otherwise one entry is popped. The
        // hardware back key and the toolbar home arrow both come here.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            backButtonPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Forces onCreateOptionsMenu to run again, so the badge count is re-read from preferences
        // each time the activity comes back to the front.
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The badge is hidden first and shown again only for a non-zero stored count. For example,
        // a count of 3 shows "3", and a count of 0 leaves it hidden.
        if (counterTextBadge != null)
            counterTextBadge.setVisibility(View.GONE);
        int count = SharedPreferenceUtils.getInt(this, "notificationBadgeCounter");
        if (count != 0 && counterTextBadge != null) {
            counterTextBadge.setVisibility(View.VISIBLE);
            counterTextBadge.setText(String.valueOf(count));
        }
        return true;
    }

    private void showNotifications() {
        Intent startIntent = new Intent(MainActivity.this, GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "getAllNotificationScreen");
        startIntent.putExtras(bundle);
        startActivity(startIntent);
    }

    @Override
    protected void onDestroy() {
        // Deleting the app file directory on destroy removes its cached files; any exception is
        // printed and does not block teardown.
        super.onDestroy();
        try {
            deleteCachedFiles(CommonFunctions.getAppFileDirectory(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes depth-first: for a directory, every child is deleted first, recursing into
     * subdirectories, and then the directory itself. A plain file is deleted directly. Only the
     * top-level delete result is returned, and failures on children are not reported.
     */
    private boolean deleteCachedFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteCachedFiles(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }
        return file.delete();
    }


    /**
     * Shows the alert only when the build manufacturer matches one of five names, compared without
     * case. These are the same makers proceedAutoStartup knows a settings screen for.
     */
    private void showSecurityAlertForDevices() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            securityAlertDialogBox();
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            securityAlertDialogBox();
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            securityAlertDialogBox();
        }else if ("Letv".equalsIgnoreCase(manufacturer)) {
            securityAlertDialogBox();
        } else if ("Honor".equalsIgnoreCase(manufacturer)) {
            securityAlertDialogBox();
        }
    }

    /**
     * The dialog is not cancelable, so a back press or an outside tap will not dismiss it; it is
     * shown through the support fragment manager under its TAG.
     */
    private void securityAlertDialogBox() {
        FragmentManager fm = getSupportFragmentManager();
        DialogSecurityAlertFragment dialogSecurityAlert = DialogSecurityAlertFragment.newInstance(this);
        dialogSecurityAlert.setStyle(DialogFragment.STYLE_NORMAL, R.style.MySecurityAlertDialogStyle);
        dialogSecurityAlert.setCancelable(false);
        dialogSecurityAlert.show(fm, DialogSecurityAlertFragment.TAG);
    }

    private void showPersonalInfoPage(Bundle bundle){
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        personalInfoFragment.setArguments(bundle);
        addFragment(personalInfoFragment, PersonalInfoFragment.TAG);
    }

    private void showTermsAndConditions(Bundle bundle){
        Fragment fragment = new TermsOfUseFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, TermsOfUseFragment.TAG);
    }

    private void showPrivacyPolicy(Bundle bundle){
        Fragment fragment = new PrivacyPolicyFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, PrivacyPolicyFragment.TAG);
    }

    private void showContactUs(Bundle bundle){
        Fragment fragment = new ContactsUsFragment();
        fragment.setArguments(bundle);
        addFragment(fragment, ContactsUsFragment.TAG);
    }

    /**
     * Points an explicit intent at a maker-specific auto-start settings activity. For other makers
     * the intent carries no component. The intent is launched only when queryIntentActivities
     * finds a default-category match, so a screen missing on the device is skipped instead of
     * failing startActivity. Any exception is logged.
     */
    private void proceedAutoStartup() {
        try {
            Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if("Letv".equalsIgnoreCase(manufacturer)){
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }

}
