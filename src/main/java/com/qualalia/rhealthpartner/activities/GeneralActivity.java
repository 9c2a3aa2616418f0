/*
 * Hosts one of many screens as fragments in a single container, chosen by the "fragment_name"
 * string in the launching intent's extras. onCreate reads three user values from shared
 * preferences and sets up the toolbar. checkBundle then maps the name to an integer code and calls
 * action, which fragments can also call through FragmentInterface to switch screens later. Every
 * show method builds a fragment, gives it the bundle as arguments and passes it to addFragment,
 * which replaces the container and pushes a back stack entry. Back and the toolbar home button
 * share backButtonPressed, which finishes the activity once only the first screen is left.
 */
package com.qualalia.rhealthpartner.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.fragments.AddPatientFragment;
import com.qualalia.rhealthpartner.fragments.ChatOptionsHomeFragment;
import com.qualalia.rhealthpartner.fragments.ContactsUsFragment;
import com.qualalia.rhealthpartner.fragments.CreateNewAppointmentFragment;
import com.qualalia.rhealthpartner.fragments.EmailMessagesFragment;
import com.qualalia.rhealthpartner.fragments.EmailMyInboxFragment;
import com.qualalia.rhealthpartner.fragments.GetDiabeticPatientsDetails;
import com.qualalia.rhealthpartner.fragments.MaterialCalendarFragmentPage;
import com.qualalia.rhealthpartner.fragments.NotificationFragment;
import com.qualalia.rhealthpartner.fragments.PatientListingFragment;
import com.qualalia.rhealthpartner.fragments.PatientProfileFragment;
import com.qualalia.rhealthpartner.fragments.PersonalInfoFragment;
import com.qualalia.rhealthpartner.fragments.PrivacyPolicyFragment;
import com.qualalia.rhealthpartner.fragments.ProfileFragment;
import com.qualalia.rhealthpartner.fragments.TermsOfUseFragment;
import com.qualalia.rhealthpartner.fragments.VideoCallAppointmentsFragment;
import com.qualalia.rhealthpartner.fragments.VideoCallEnterChatFragment;
import com.qualalia.rhealthpartner.fragments.VideoCallHistoryDetailsFragment;
import com.qualalia.rhealthpartner.fragments.VideoCallHistoryFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.MenuTintUtils;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VersionUtils;

public class GeneralActivity extends AppCompatActivity implements FragmentInterface {

    /**
     * Log tag, used only when checkBundle meets an unknown fragment name.
     */
    private String TAG = GeneralActivity.class.getSimpleName();
    private Context mContext = this;
    private Toolbar mToolBar;

    /**
     * Layout inside the toolbar, assigned in setUpToolBar; action shows it only for the patient
     * list (code 23) and hides it for every other code.
     */
    private RelativeLayout rlHospital;
    /**
     * Filled by checkPreferences at the start of onCreate, before any fragment is added.
     */
    private String mStrUserId, mStrUserDob, mStrUserGender;

    /**
     * Request code passed to requestPermissions; the system returns this same value to
     * onRequestPermissionsResult.
     */
    private static final int READ_REQ_CODE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        checkPreferences();
        setUpToolBar();
        // checkBundle must run after setUpToolBar, because action writes rlHospital's visibility
        // and rlHospital is only assigned there; the reverse order would throw a
        // NullPointerException. A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
        initObjects();
        initView();

    }

    private void requestUsesPermission() {
        // Runtime permission requests only exist from Marshmallow on, as checked through
        // VersionUtils; on older versions this method does nothing.
        if (VersionUtils.checkMashMarshmallow()) {
            // The sum is non-zero as soon as any of the permissions is denied
            if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    + ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA))
                    != PackageManager.PERMISSION_GRANTED) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so with both storage
                // permissions granted and camera denied the sum is -1, and all three permissions
                // are requested again, including the ones already granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        READ_REQ_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the base class, so no grant result changes anything in this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setUpToolBar() {

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // rl_hospital is looked up inside the toolbar rather than the whole layout, and it is
        // hidden at once so that no screen shows it unless action picks code 23.
        rlHospital = (RelativeLayout) mToolBar.findViewById(R.id.rl_hospital);
        setSupportActionBar(mToolBar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar; the up arrow enabled here arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rlHospital.setVisibility(View.GONE);
    }

    private void checkBundle() {
        Bundle bundle;
        // With no extras, or with no fragment_name key, no fragment is added and the container
        // stays empty.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            String fragmentName = bundle.getString("fragment_name");
            if (fragmentName != null) {
                // Names must match exactly, case included: "profileFragment" gives code 3 and then
                // showProfilePage, while "patientlist" misses "Patientlist" and reaches default.
                // No name maps to code 25.
                switch (fragmentName) {
                    case "emailmyinboxfragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_EMAIL_INBOX, bundle);
                        break;
                    case "emailviewDetailsframnt":
                        action(Constants.FragmentInterfaceConstants.ACTION_EMAIL_VIEW_DETAILS, bundle);
                        break;
                    case "appointmentCalendarFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_APPOINTMENT_CALENDAR, bundle);
                        break;
                    case "newAppointmentFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_NEW_APPOINTMENT, bundle);
                        break;
                    case "chatOptionsHomeFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_CHAT_OPTIONS_HOME, bundle);
                        break;
                    case "profileFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_PROFILE, bundle);
                        break;
                    case "personalInfoFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_PERSONAL_INFO, bundle);
                        break;
                    case "privacyPolicy":
                        action(Constants.FragmentInterfaceConstants.ACTION_PRIVACY_POLICY, bundle);
                        break;
                    case "TermsAndConditions":
                        action(Constants.FragmentInterfaceConstants.ACTION_TERMS_AND_CONDITIONS, bundle);
                        break;
                    case "getAllNotificationScreen":
                        action(Constants.FragmentInterfaceConstants.ACTION_GET_ALL_NOTIFICATIONS, bundle);
                        break;
                    case "getdiabeticPatintdetails":
                        action(Constants.FragmentInterfaceConstants.ACTION_GET_DIABETIC_PATIENTS_DETAILS, bundle);
                        break;
                    case "videocallApoointmentsFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_APPOINTMENTS, bundle);
                        break;
                    case "videocallHistory":
                        action(Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_HISTORY, bundle);
                        break;
                    case "videocallEnterChat":
                        action(Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_ENTERCHAT, bundle);
                        break;
                    case "videoCallhistorydetails":
                        action(Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_HISTORY_DETAILS, bundle);
                        break;
                    case "Patientlist":
                        action(Constants.FragmentInterfaceConstants.ACTION_PATIENT_LIST, bundle);
                        break;
                    case "ContactusFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_CONTACT_US, bundle);
                        break;
                    case "addPatientFragment":
                        action(Constants.FragmentInterfaceConstants.ACTION_ADD_PATIENT, bundle);
                        break;
                    // An unknown name is only logged; nothing is added to the container.
                    default:
                        Log.e(TAG, "Bundle Error");
                        break;
                }

            }

        }
    }

    @Override
    public void action(int action, Bundle bundle) {
        // Each case sets rlHospital's visibility before adding its fragment because the toolbar
        // outlives the fragments, so a later call from a fragment would otherwise keep the
        // previous screen's state. Codes not listed, such as 1 or 2, do nothing at all.
        switch (action) {
            case Constants.FragmentInterfaceConstants.ACTION_EMAIL_INBOX:
                rlHospital.setVisibility(View.GONE);
                showEmailInboxPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_EMAIL_VIEW_DETAILS:
                rlHospital.setVisibility(View.GONE);
                showEmailViewDetailsPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_APPOINTMENT_CALENDAR:
                rlHospital.setVisibility(View.GONE);
                showAppoinmentCalendarPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_NEW_APPOINTMENT:
                rlHospital.setVisibility(View.GONE);
                showCreateNewAppointmentPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_CHAT_OPTIONS_HOME:
                rlHospital.setVisibility(View.GONE);
                showChatOptionsHome(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PROFILE:
                rlHospital.setVisibility(View.GONE);
                showProfilePage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PERSONAL_INFO:
                rlHospital.setVisibility(View.GONE);
                showPersonalInfoPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_TERMS_AND_CONDITIONS:
                rlHospital.setVisibility(View.GONE);
                showTermsAndConditions(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PRIVACY_POLICY:
                rlHospital.setVisibility(View.GONE);
                showPrivacyPolicy(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_GET_ALL_NOTIFICATIONS:
                rlHospital.setVisibility(View.GONE);
                showGetAllNotificationsScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_GET_DIABETIC_PATIENTS_DETAILS:
                rlHospital.setVisibility(View.GONE);
                showGetDiabeticPatientsDetailsScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_APPOINTMENTS:
                rlHospital.setVisibility(View.GONE);
                showVideoCallAppointmentsPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_HISTORY:
                rlHospital.setVisibility(View.GONE);
                showVideoCallHistory(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_ENTERCHAT:
                rlHospital.setVisibility(View.GONE);
                showVideoCallEnterChatPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_HISTORY_DETAILS:
                rlHospital.setVisibility(View.GONE);
                showVideoCallHistoryDetailsPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PATIENT_LIST:
                // The patient list is the only screen that shows the toolbar's rl_hospital layout.
                rlHospital.setVisibility(View.VISIBLE);
                showPatientListDetailsPage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_CONTACT_US:
                rlHospital.setVisibility(View.GONE);
                showContactUs(bundle);
                break;
            // checkBundle never produces 25, so this screen opens only when action is called
            // directly with that code.
            case Constants.FragmentInterfaceConstants.ACTION_PATIENT_PROFILE:
                rlHospital.setVisibility(View.GONE);
                showPatientProfilePage(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_ADD_PATIENT:
                rlHospital.setVisibility(View.GONE);
                showAddPatientPage(bundle);
                break;
        }
    }

    private void showAddPatientPage(Bundle bundle) {
        AddPatientFragment addPatientFragment = new AddPatientFragment();
        // The same bundle that carried fragment_name becomes the fragment's arguments, so the
        // fragment sees that key along with any other extras the caller set.
        addPatientFragment.setArguments(bundle);
        addFragment(addPatientFragment, AddPatientFragment.TAG);
    }

    private void showContactUs(Bundle bundle) {
        ContactsUsFragment contactsUsFragment = new ContactsUsFragment();
        contactsUsFragment.setArguments(bundle);
        addFragment(contactsUsFragment, ContactsUsFragment.TAG);
    }

    private void showPatientListDetailsPage(Bundle bundle) {
        PatientListingFragment patientListingFragment = new PatientListingFragment();
        patientListingFragment.setArguments(bundle);
        addFragment(patientListingFragment, PatientListingFragment.TAG);
    }

    private void showVideoCallHistoryDetailsPage(Bundle bundle) {
        VideoCallHistoryDetailsFragment videoCallHistoryDetailsFragment = new VideoCallHistoryDetailsFragment();
        videoCallHistoryDetailsFragment.setArguments(bundle);
        // The four video call fragments supply their back stack tag through Companion.getTAG(), a
        // companion object accessor, instead of a static TAG field.
        addFragment(videoCallHistoryDetailsFragment, VideoCallHistoryDetailsFragment.Companion.getTAG());
    }

    private void showVideoCallEnterChatPage(Bundle bundle) {
        VideoCallEnterChatFragment videoCallEnterChatFragment = new VideoCallEnterChatFragment();
        videoCallEnterChatFragment.setArguments(bundle);
        addFragment(videoCallEnterChatFragment, VideoCallEnterChatFragment.Companion.getTAG());
    }

    private void showVideoCallHistory(Bundle bundle) {
        VideoCallHistoryFragment videoCallHistoryFragment = new VideoCallHistoryFragment();
        videoCallHistoryFragment.setArguments(bundle);
        addFragment(videoCallHistoryFragment, VideoCallHistoryFragment.Companion.getTAG());
    }


    private void showVideoCallAppointmentsPage(Bundle bundle) {
        VideoCallAppointmentsFragment videoCallAppointmentsFragment = new VideoCallAppointmentsFragment();
        videoCallAppointmentsFragment.setArguments(bundle);
        addFragment(videoCallAppointmentsFragment, VideoCallAppointmentsFragment.Companion.getTAG());
    }

    private void showPersonalInfoPage(Bundle bundle) {
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        personalInfoFragment.setArguments(bundle);
        addFragment(personalInfoFragment, PersonalInfoFragment.TAG);
    }

    private void showGetDiabeticPatientsDetailsScreen(Bundle bundle) {
        GetDiabeticPatientsDetails getDiabeticPatientsDetails = new GetDiabeticPatientsDetails();
        getDiabeticPatientsDetails.setArguments(bundle);
        addFragment(getDiabeticPatientsDetails, GetDiabeticPatientsDetails.TAG);
    }


    private void showGetAllNotificationsScreen(Bundle bundle) {
        NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.setArguments(bundle);
        addFragment(notificationFragment, NotificationFragment.TAG);
    }

    private void showProfilePage(Bundle bundle) {
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(bundle);
        addFragment(profileFragment, ProfileFragment.TAG);
    }

    private void showCreateNewAppointmentPage(Bundle bundle) {
        CreateNewAppointmentFragment myNewAppointmentsFragment = new CreateNewAppointmentFragment();
        myNewAppointmentsFragment.setArguments(bundle);
        addFragment(myNewAppointmentsFragment, CreateNewAppointmentFragment.TAG);
    }

    private void showAppoinmentCalendarPage(Bundle bundle) {
        MaterialCalendarFragmentPage materialCalendarFragmentPage = new MaterialCalendarFragmentPage();
        materialCalendarFragmentPage.setArguments(bundle);
        addFragment(materialCalendarFragmentPage, MaterialCalendarFragmentPage.TAG);
    }

    private void showPatientProfilePage(Bundle bundle) {
        PatientProfileFragment patientProfileFragment = new PatientProfileFragment();
        patientProfileFragment.setArguments(bundle);
        addFragment(patientProfileFragment, PatientProfileFragment.TAG);
    }

    private void showEmailViewDetailsPage(Bundle bundle) {
        EmailMessagesFragment messagesFragment = new EmailMessagesFragment();
        messagesFragment.setArguments(bundle);
        addFragment(messagesFragment, EmailMessagesFragment.TAG);
    }

    private void showEmailInboxPage(Bundle bundle) {
        EmailMyInboxFragment emailMyInboxFragment = new EmailMyInboxFragment();
        emailMyInboxFragment.setArguments(bundle);
        addFragment(emailMyInboxFragment, EmailMyInboxFragment.TAG);
    }

    private void showChatOptionsHome(Bundle bundle) {
        ChatOptionsHomeFragment chatOptionsHomeFragment = new ChatOptionsHomeFragment();
        chatOptionsHomeFragment.setArguments(bundle);
        addFragment(chatOptionsHomeFragment, ChatOptionsHomeFragment.TAG);
    }

    private void showTermsAndConditions(Bundle bundle) {
        TermsOfUseFragment termsOfUseFragment = new TermsOfUseFragment();
        termsOfUseFragment.setArguments(bundle);
        addFragment(termsOfUseFragment, TermsOfUseFragment.TAG);
    }

    private void showPrivacyPolicy(Bundle bundle) {
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        privacyPolicyFragment.setArguments(bundle);
        addFragment(privacyPolicyFragment, PrivacyPolicyFragment.TAG);
    }


    @Override
    public void showActionBar(boolean b) {
        // getSupportActionBar can return null when no action bar is set, so these
        // FragmentInterface callbacks then do nothing.
        if (getSupportActionBar() != null)
            if (b) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
    }

    @Override
    public void showHomeButton(boolean b) {
        if (getSupportActionBar() != null)
            if (b) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            // Showing the bar before setting the title means a title change also undoes an earlier
            // showActionBar(false).
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }

    private void initObjects() {
    }


    private void initView() {
    }


    /**
     * replace removes whatever fragment is in general_fragment_container before adding the new
     * one, and addToBackStack records the swap so that popBackStack restores the previous
     * fragment.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.general_fragment_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        // commitAllowingStateLoss does not throw when called after onSaveInstanceState, for
        // example when a fragment calls action while the activity is stopping; the transaction may
        // then be lost when state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    private void backButtonPressed() {
        // Every fragment goes on the back stack, including the first one added by checkBundle, so
        // a count of 1 means only the launch screen is left. Popping it would leave an empty
        // container, so the activity finishes instead. Example: profile (count 1), then personal
        // info (count 2); back pops to 1, and the next back finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.videocall_menu, menu);
        MenuTintUtils.tintAllIcons(menu, R.color.colorAccent, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar up arrow follows exactly the same path as the hardware back key.
            backButtonPressed();
            return true;
        } else if (id == R.id.menu_videocall_history) {
            // Starts a new GeneralActivity on top of this one instead of adding a fragment here,
            // so the history screen has its own back stack and back from it returns to this
            // activity unchanged; its checkBundle maps "videocallHistory" to code 15.
            Intent intent = new Intent(GeneralActivity.this, GeneralActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragment_name", "videocallHistory");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called first in onCreate so that the three user fields are set before any fragment can be
     * shown.
     */
    private void checkPreferences() {
        mStrUserDob = SharedPreferenceUtils.getString(mContext, "user_date_of _birth");
        mStrUserGender = SharedPreferenceUtils.getString(mContext, "userGender");
        mStrUserId = SharedPreferenceUtils.getString(mContext, "userId");
    }

}
