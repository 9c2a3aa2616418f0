/*
 * Shows the signed-in user's profile from shared preferences and leads to terms, privacy, contact
 * and personal-info screens, a change-password dialog and a logout confirmation. checkPreferences
 * copies the stored values into fields and populateDetails writes them to the views; both run when
 * the view is created and again on each resume, so edits saved on another screen show on return.
 * Both network calls, password change and push unsubscribe, go through CustomLoader and report to
 * the shared loadListener, which picks its branch by the request tag string. Logout clears local
 * data and opens the login screen only after the unsubscribe request succeeds.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.LoginActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.ChangePasswordParamModel;
import com.qualalia.rhealthpartner.model.param.UnsubscribePushParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment implements View.OnClickListener, DialogSelectionInterface {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    private FragmentInterface mFragmentInterface;
    private TextView mTxtViewMobileNum, mTxtViewFirstName, mTxtViewEmailId, mTxtViewLogout, mTxtViewContactUs, mTxtViewTermsOfUse, mTxtViewPrivacyPolicy, mTxtViewPersonalInformation;
    private TextView mTxtViewChangePassword;
    private String mStrFirstName, mStrEmail, mStrMobile, mStrProfilePic, mStrLastName, mStrPassword,
            mStrAlertCurrentPass, mStrAlertNewPass, mStrDoctorName, mStrAddress, mStrCity, mstrState, mStrCountry, mStrPin, mStrDob, mStrGender;
    private EditText mEditTxtAlertCurrentPass, mEditTxtAlertNewPass;
    private CircleImageView mImageButtonProfilePic;
    private ProgressDialog mProgressDialog;

    /**
     * One listener serves both requests; the tag passed to loadTask ("unsubscribePush" or
     * "changePassword") selects the branch here. Each callback first returns if the fragment is no
     * longer added, because getActivity and the views would then be unusable. Every branch below
     * dismisses the progress dialog shown when the request was sent.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds only the latest success reply and is overwritten by each one.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String requestTag) {
            if (!isAdded()) return;
            responseModel = (ResponseModel) response;

            switch (requestTag) {
                case "unsubscribePush": {
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Order matters: local data is cleared and the current activity finished
                        // before the login screen is started, and only then is the dialog
                        // dismissed.
                        doLogOutFromApp();
                        showLoginScreen();
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                case "changePassword": {
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // The new password from the dialog becomes the stored password, so the
                        // next change is checked against it in validateAlertCurrentPass.
                        mStrPassword = mStrAlertNewPass;
                        SharedPreferenceUtils.setString(getActivity(), "userPassword", mStrPassword);
                        mProgressDialog.dismiss();
                        // Concatenating with "" turns a null success message into the text "null"
                        // rather than passing null.
                        Toast.makeText(getActivity(), "" + responseModel.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error, String requestTag) {
            if (!isAdded()) return;
            // Reached when the request itself fails, for example on timeout or no connection, as
            // opposed to a reply the server reports as unsuccessful.
            Toast.makeText(getActivity(), "Error in network", Toast.LENGTH_LONG).show();
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception description) {
            if (!isAdded()) return;
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "No Response!!", Toast.LENGTH_LONG).show();
        }
    };

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run at this point, so mFragmentInterface is set and the title is
        // applied.
        super.onCreate(savedInstanceState);
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Profile");
            mFragmentInterface.showActionBar(true);
            // The home button is hidden here, unlike on the screens this fragment opens.
            mFragmentInterface.showHomeButton(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: preferences must be loaded and views looked up before populateDetails
        // writes to them, and initListener needs the views found by initView.
        checkPreferences();
        initView(view);
        initListener();
        populateDetails();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentInterface; any other context fails at once with a
        // message naming it.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Fragmentinterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    /**
     * These keys must match those removed in doLogOutFromApp, including the date-of-birth key with
     * its embedded space; a key spelled differently here would read a different entry.
     */
    private void checkPreferences() {
        mStrFirstName = SharedPreferenceUtils.getString(getActivity(), "firstName");
        mStrLastName = SharedPreferenceUtils.getString(getActivity(), "lastname");
        mStrEmail = SharedPreferenceUtils.getString(getActivity(), "userEmailid");
        mStrMobile = SharedPreferenceUtils.getString(getActivity(), "userMobile");
        mStrProfilePic = SharedPreferenceUtils.getString(getActivity(), "userpofilepic");
        mStrPassword = SharedPreferenceUtils.getString(getActivity(), "userPassword");
        mStrDob = SharedPreferenceUtils.getString(getActivity(), "user_date_of _birth");
        mStrGender = SharedPreferenceUtils.getString(getActivity(), "userGender");
        mStrAddress = SharedPreferenceUtils.getString(getActivity(), "userAddress");
        mStrCity = SharedPreferenceUtils.getString(getActivity(), "userCity");
        mstrState = SharedPreferenceUtils.getString(getActivity(), "userState");
        mStrCountry = SharedPreferenceUtils.getString(getActivity(), "usercountry");
        mStrPin = SharedPreferenceUtils.getString(getActivity(), "userPin");
    }

    private void initView(View view) {
        // One progress dialog per view, reused by both the change-password and unsubscribe
        // requests.
        mProgressDialog = new ProgressDialog(getActivity());
        mTxtViewFirstName = (TextView) view.findViewById(R.id.user_profile_name);
        mTxtViewEmailId = (TextView) view.findViewById(R.id.user_emailid);
        mTxtViewMobileNum = (TextView) view.findViewById(R.id.user_phnNum);
        mTxtViewTermsOfUse = (TextView) view.findViewById(R.id.txtViewTermsOfUse);
        mTxtViewPrivacyPolicy = (TextView) view.findViewById(R.id.txtViewPrivacyPolicy);
        mImageButtonProfilePic = (CircleImageView) view.findViewById(R.id.user_profile_photo);
        mTxtViewLogout = (TextView) view.findViewById(R.id.txtViewLogout);
        mTxtViewPersonalInformation = (TextView) view.findViewById(R.id.txtViewPersonalInfo);
        mTxtViewChangePassword = (TextView) view.findViewById(R.id.txtViewChangePassword);
        mTxtViewContactUs = (TextView) view.findViewById(R.id.txtViewContactUs);
    }

    private void populateDetails() {
        // The displayed name is first and last name joined by a single space, so first name "A"
        // and last name "B" show as "A B".
        mStrDoctorName = mStrFirstName + " " + mStrLastName;
        mTxtViewFirstName.setText(mStrDoctorName);
        mTxtViewEmailId.setText(mStrEmail);
        mTxtViewMobileNum.setText(mStrMobile);
        // Null, empty and single-space values count as no picture, so Picasso is only asked to
        // load a real path; the placeholder shows while loading, and the default icon is set
        // directly otherwise.
        if (mStrProfilePic != null && !mStrProfilePic.equalsIgnoreCase("") && !mStrProfilePic.equalsIgnoreCase(" ")) {
            Picasso.get().load(mStrProfilePic)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_user_196_doctorapp)
                    .into(mImageButtonProfilePic);
        } else {
            mImageButtonProfilePic.setImageResource(R.drawable.ic_user_196_doctorapp);
        }
    }

    private void initListener() {
        mTxtViewLogout.setOnClickListener(this);
        mTxtViewTermsOfUse.setOnClickListener(this);
        mTxtViewPrivacyPolicy.setOnClickListener(this);
        mTxtViewChangePassword.setOnClickListener(this);
        mTxtViewPersonalInformation.setOnClickListener(this);
        mTxtViewContactUs.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each navigation case opens GeneralActivity, where the "fragment_name" extra chooses
        // which screen it hosts.
        switch (v.getId()) {
            case R.id.txtViewTermsOfUse:
                termsOfUse();
                break;

            case R.id.txtViewPrivacyPolicy:
                privacyPolicy();
                break;

            case R.id.txtViewLogout:
                // Logout does not act here: the confirmation dialog calls back
                // onPositiveButtonClick with ACTION_LOGOUT.
                customDialog(Constants.DialogFragmentConstants.ACTION_LOGOUT, "Do you want to Logout?", true);
                break;

            case R.id.txtViewChangePassword:
                showChangePasswordScreen();
                break;

            case R.id.txtViewContactUs:
                contactUs();
                break;

            case R.id.txtViewPersonalInfo:
                // All loaded profile values go to the personal-info screen under keys prefixed
                // "dr"; the stored email is sent as the user name.
                Bundle bundle = new Bundle();
                bundle.putString("drFirstName", mStrFirstName);
                bundle.putString("drLastName", mStrLastName);
                bundle.putString("drMobile", mStrMobile);
                bundle.putString("drDob", mStrDob);
                bundle.putString("drGender", mStrGender);
                bundle.putString("drUserName", mStrEmail);
                bundle.putString("drAddress", mStrAddress);
                bundle.putString("drCity", mStrCity);
                bundle.putString("drState", mstrState);
                bundle.putString("drcountry", mStrCountry);
                bundle.putString("drPin", mStrPin);
                bundle.putString("drImage", mStrProfilePic);

                bundle.putString("fragment_name", "personalInfoFragment");
                Intent i = new Intent(getContext(), GeneralActivity.class);
                i.putExtras(bundle);
                startActivity(i);
        }

    }

    /**
     * The OK listener is replaced after show because the buttons exist only once the dialog is
     * shown, and because the default handler would dismiss on any click. With this one the dialog
     * stays open when validation fails.
     */
    public void showChangePasswordScreen() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the dialog supplies its own container.
        View mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_password, null);

        mBuilder.setView(mView);
        mBuilder.setTitle("Password");
        mBuilder.setCancelable(false);
        mBuilder.setNegativeButton(getActivity().getString(R.string.cancel), null);
        mBuilder.setPositiveButton(getActivity().getString(R.string.Ok), null);

        final AlertDialog mDialog = mBuilder.create();
        mDialog.show();

        // These fields are shared with the validation methods and are replaced each time the
        // dialog opens.
        mEditTxtAlertCurrentPass = (EditText) mView.findViewById(R.id.edittxtCurrentPassword);
        mEditTxtAlertNewPass = (EditText) mView.findViewById(R.id.edittxtNewPassword);

        final Button okButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Text size is 30 raw pixels, not scaled for screen density.
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Boolean clicked = false;
                // The request is started before the dialog is dismissed; on a failed check the
                // dialog stays open with the toast and focus already set.
                if (getChangePasswordDetails()) {
                    clicked = true;
                    getValuesForchangePassword();
                }
                if (clicked) {
                    mDialog.dismiss();
                }

            }
        });

        Button cancelButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Reads and validates the fields again through getUserDataChangePassword and sends the request
     * only if that returns a model; null means a check failed.
     */
    private void getValuesForchangePassword() {
        ChangePasswordParamModel changePasswordParamModel = getUserDataChangePassword();
        if (changePasswordParamModel != null) {
            changePasswordApiCall(changePasswordParamModel);
        }
    }

    private ChangePasswordParamModel getUserDataChangePassword() {

        mStrAlertCurrentPass = mEditTxtAlertCurrentPass.getText().toString();
        mStrAlertNewPass = mEditTxtAlertNewPass.getText().toString();

        if (inputValidationChangePassword(mStrAlertCurrentPass, mStrAlertNewPass)) {
            return getPostParametersChangePassword(mStrAlertCurrentPass, mStrAlertNewPass);
        }
        return null;
    }

    /**
     * The user id comes from preferences and the group id is a fixed string; the two passwords
     * come from the dialog.
     */
    private ChangePasswordParamModel getPostParametersChangePassword(String mStrAlertCurrentPass, String mStrAlertNewPass) {

        ChangePasswordParamModel changePasswordParamModel = new ChangePasswordParamModel();

        changePasswordParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        changePasswordParamModel.setCurrentPassword(mStrAlertCurrentPass);
        changePasswordParamModel.setNewPassword(mStrAlertNewPass);
        changePasswordParamModel.setmGroupId("com.qualalia.imapractitioner");

        return changePasswordParamModel;
    }

    /**
     * Three checks in order: current password empty, current password different from the stored
     * mStrPassword, new password empty. The first failure shows a toast, focuses its field and
     * returns false. Example: stored "abc" and typed current "abd" fail the second check even when
     * a new password is given.
     */
    private boolean inputValidationChangePassword(String mStrAlertCurrentPass, String mStrAlertNewPass) {
        if ((mStrAlertCurrentPass == null) || (mStrAlertCurrentPass.isEmpty())) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEditTxtAlertCurrentPass);
            return false;
        } else {
            if (!mStrAlertCurrentPass.equals(mStrPassword)) {
                Toast.makeText(getActivity(), getString(R.string.current_pass), Toast.LENGTH_LONG).show();
                requestFocus(mEditTxtAlertCurrentPass);
                return false;
            } else {
                if ((mStrAlertNewPass.isEmpty() || (mStrAlertNewPass == null))) {
                    Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
                    requestFocus(mEditTxtAlertNewPass);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    private void changePasswordApiCall(ChangePasswordParamModel changePasswordParamModel) {

        // Offline, only a toast is shown: no progress dialog and no request.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(getActivity(), loadListener, "changePassword", changePasswordParamModel);

        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * The && stops at the first false result, so a bad current password shows only its own toast
     * and the new password is not checked.
     */
    private boolean getChangePasswordDetails() {
        mStrAlertCurrentPass = mEditTxtAlertCurrentPass.getText().toString();
        mStrAlertNewPass = mEditTxtAlertNewPass.getText().toString();
        return (validateAlertCurrentPass(mStrAlertCurrentPass) && (validateAlertNewPass(mStrAlertNewPass)));
    }


    private boolean validateAlertCurrentPass(String mStrAlertCurrentPass) {
        // The current password must equal the one loaded from preferences; the server is not
        // asked.
        if ((mStrAlertCurrentPass.isEmpty()) || (mStrAlertCurrentPass == null)) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEditTxtAlertCurrentPass);
            return false;
        } else {
            if (!mStrAlertCurrentPass.equals(mStrPassword)) {
                Toast.makeText(getActivity(), getString(R.string.current_pass), Toast.LENGTH_LONG).show();
                requestFocus(mEditTxtAlertCurrentPass);
                return false;
            } else {
                return true;
            }
        }
    }


    private boolean validateAlertNewPass(String mStrAlertNewPass) {
        if (mStrAlertNewPass.isEmpty() || (mStrAlertNewPass == null)) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEditTxtAlertNewPass);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Terms, privacy and contact each open GeneralActivity with only a "fragment_name" extra
     * naming the screen to show.
     */
    private void termsOfUse() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "TermsAndConditions");
        Intent i = new Intent(getContext(), GeneralActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void privacyPolicy() {

        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "privacyPolicy");
        Intent i = new Intent(getContext(), GeneralActivity.class);
        i.putExtras(bundle);
        startActivity(i);

    }

    private void contactUs() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "ContactusFragment");
        Intent i = new Intent(getContext(), GeneralActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }


    @Override
    public void onResume() {
        // Reloading preferences here refreshes name, contact details and picture saved on the
        // personal-info screen after it closes.
        super.onResume();
        setToolbarTitle();
        checkPreferences();
        populateDetails();
    }


    /**
     * This fragment is passed as the listener together with the request code, which the dialog
     * returns to onPositiveButtonClick or onNegativeButtonClick. Setting cancelable to false means
     * the user must press one of the two buttons.
     */
    private void customDialog(int requestCode, String mStrDialogBody, boolean mBooleanCancel) {
        FragmentManager fm = getFragmentManager();
        DialogFragment dialogFragment = DialogSelectionFragment.newInstance("", mStrDialogBody, "OK", "CANCEL", mBooleanCancel, this, requestCode);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fm, "Dialog");
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // Only ACTION_LOGOUT is handled; any other code is ignored.
        switch (requestCode) {
            // logout confirmation dialog
            case Constants.DialogFragmentConstants.ACTION_LOGOUT:
                unsubscribePushAPI();
                break;
        }
    }

    private void unsubscribePushAPI() {

        // The progress dialog is made non-cancelable so it cannot be closed while the unsubscribe
        // request is pending.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);

            UnsubscribePushParamModel unsubscribePushParamModel = new UnsubscribePushParamModel();

            // The user id, a fixed bundle id, this device's id and the stored FCM token go to the
            // server so it can stop push messages to this device.
            unsubscribePushParamModel.setmUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            unsubscribePushParamModel.setmBundleId("com.qualalia.imapractitioner");
            unsubscribePushParamModel.setmDeviceId(CommonFunctions.getDeviceId(getActivity()));
            unsubscribePushParamModel.setmDeviceToken(SharedPreferenceUtils.getString(getActivity(), "fcmRefreshedToken"));

            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(getActivity(), loadListener, "unsubscribePush", unsubscribePushParamModel);

        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {
    }

    private void doLogOutFromApp() {
        // Keys are removed one by one, so any stored key not listed here survives logout.
        SharedPreferenceUtils.clearPreference(getActivity(), "is_user_logged_in");
        SharedPreferenceUtils.clearPreference(getActivity(), "user_date_of _birth");
        SharedPreferenceUtils.clearPreference(getActivity(), "userGender");
        SharedPreferenceUtils.clearPreference(getActivity(), "userId");
        SharedPreferenceUtils.clearPreference(getActivity(), "userEmailid");
        SharedPreferenceUtils.clearPreference(getActivity(), "userMobile");
        SharedPreferenceUtils.clearPreference(getActivity(), "firstName");
        SharedPreferenceUtils.clearPreference(getActivity(), "lastname");
        SharedPreferenceUtils.clearPreference(getActivity(), "userpofilepic");
        SharedPreferenceUtils.clearPreference(getActivity(), "userPassword");
        SharedPreferenceUtils.clearPreference(getActivity(), "userAddress");
        SharedPreferenceUtils.clearPreference(getActivity(), "userCity");
        SharedPreferenceUtils.clearPreference(getActivity(), "userState");
        SharedPreferenceUtils.clearPreference(getActivity(), "usercountry");
        SharedPreferenceUtils.clearPreference(getActivity(), "userPin");
        SharedPreferenceUtils.clearPreference(getActivity(), "appointment");
        SharedPreferenceUtils.clearPreference(getActivity(), "email");
        SharedPreferenceUtils.clearPreference(getActivity(), "chat");
        SharedPreferenceUtils.clearPreference(getActivity(), "video");
        SharedPreferenceUtils.clearPreference(getActivity(), "notificationBadgeCounter");
        SharedPreferenceUtils.clearPreference(getActivity(), "patientId");
        SharedPreferenceUtils.clearPreference(getActivity(), "hospitalId");
        Toast.makeText(getActivity(), "You have been logged out from " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
        // Finishes the hosting activity; showLoginScreen, called right after, still uses it to
        // start the login screen.
        getActivity().finish();
    }

    private void showLoginScreen() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "loginFragment");
        intent.putExtras(bundle);
        // The login screen opens on "loginFragment", and finishing this activity takes it off the
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

}
