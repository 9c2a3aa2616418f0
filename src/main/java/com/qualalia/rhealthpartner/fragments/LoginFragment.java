/*
 * Runs the login screen. It reads the email and password, checks them, and sends them through
 * CustomLoader. On a successful reply it copies the returned user details into shared preferences,
 * registers the device token, and opens MainActivity. Both requests report to the single
 * loadListener, which tells them apart by the tag given to loadTask, so initCustomLoader must run
 * before any click can start a request. One progress dialog is shared by both requests. The host
 * activity supplies toolbar control and navigation through FragmentInterface.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogForgotPasswordFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.LoginParamModel;
import com.qualalia.rhealthpartner.model.param.SaveDeviceTokenParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

/**
 * Receives its own click and touch events, so initListener passes this to each view instead of
 * creating separate listener objects.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = LoginFragment.class.getSimpleName();
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private TextView mTextViewSignup;
    private TextView mTextViewForgotPassword;
    private ScrollView mScrollViewLogin;
    private FragmentInterface mFragmentInterface;
    private Button mButtonLogin;
    private TextInputLayout mTextInputLayoutUsername;
    private TextInputLayout mTextInputLayoutPassword;
    /**
     * Set from the text fields on every login tap, so they hold the values of the most recent
     * attempt when the login reply arrives; a successful reply then overwrites mStrUsername with
     * the email the server returns.
     */
    private String mStrUsername;
    private String mStrPassword;
    /**
     * Tag for the login request; onSuccess switches on it to handle the reply as a login.
     */
    private static final String STATE_FRAGMENT = "fragment_login";
    /**
     * Created in initView and reused by both requests; every dismiss in the listener assumes the
     * view has already been created.
     */
    private ProgressDialog mProgressDialog;
    private CustomLoader.LoadListener loadListener;
    /**
     * These fields are only filled from a successful login reply and are then written straight to
     * shared preferences.
     */
    private String mStrUserId;
    private String mStrFirstName;
    private String mStrLastName;
    private String mStrUserDateofBirth;
    private String mStrUserGender;
    private String mStrUserMobileNum;
    private String mStrUserProfilePic;
    private String mStrCountry;
    private String mStrPin;
    private String mStrAddress;
    private String mStrCity;
    private String mstrState;
    /**
     * Tag for the device-token request; it must differ from STATE_FRAGMENT so that the switch in
     * onSuccess can route the reply.
     */
    private static final String STATE_SAVE_DEVICE = "saveDeviceToken";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so mFragmentInterface is
        // normally already set here; setToolBarTitle still checks it for null.
        setToolBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected for the home button.
        setHasOptionsMenu(true);
        initView(view);
        initListener();
        // Builds the listener only after the views exist; the callbacks dismiss mProgressDialog,
        // which initView creates.
        initCustomLoader();
    }

    private void initCustomLoader() {
        loadListener = new CustomLoader.LoadListener() {
            // Belongs to the anonymous listener and is overwritten by each successful callback,
            // whichever request it comes from.
            ResponseModel responseModel;
            @Override
            public void onSuccess(Object response, String tag) {
                // The reply can arrive after the fragment has been removed, and getActivity and
                // the Toast would then have no host, so the callback stops here.
                if (!isAdded()) {
                    return;
                }
                responseModel = (ResponseModel) response;
                switch (tag) {
                    case STATE_FRAGMENT:
                        if (CommonFunctions.isSuccess(responseModel)) {
                            mStrUserId = responseModel.getResult().getNewUserDetails().getId();
                            mStrUsername = responseModel.getResult().getNewUserDetails().getEmailID();
                            mStrFirstName = responseModel.getResult().getNewUserDetails().getFirstName();
                            mStrLastName = responseModel.getResult().getNewUserDetails().getLastName();
                            mStrUserDateofBirth = responseModel.getResult().getNewUserDetails().getDateOfBirth();
                            mStrUserGender = responseModel.getResult().getNewUserDetails().getGender();
                            mStrUserMobileNum = responseModel.getResult().getNewUserDetails().getPhoneNumber();
                            mStrUserProfilePic = responseModel.getResult().getNewUserDetails().getImageName();
                            mStrAddress = responseModel.getResult().getNewUserDetails().getAddress();
                            mStrCity = responseModel.getResult().getNewUserDetails().getCity();
                            mstrState = responseModel.getResult().getNewUserDetails().getState();
                            mStrCountry = responseModel.getResult().getNewUserDetails().getCountry();
                            mStrPin = responseModel.getResult().getNewUserDetails().getZip();

                            // The key strings are spelled exactly as they are read elsewhere,
                            // including the space in "user_date_of _birth"; renaming one here
                            // would break any reader that uses the old key.
                            SharedPreferenceUtils.setString(getActivity(), "userId", mStrUserId);
                            SharedPreferenceUtils.setString(getActivity(), "firstName", mStrFirstName);
                            SharedPreferenceUtils.setString(getActivity(), "lastname", mStrLastName);
                            SharedPreferenceUtils.setString(getActivity(), "userEmailid", mStrUsername);
                            SharedPreferenceUtils.setString(getActivity(), "userMobile", mStrUserMobileNum);
                            SharedPreferenceUtils.setString(getActivity(), "user_date_of _birth", mStrUserDateofBirth);
                            SharedPreferenceUtils.setString(getActivity(), "userGender", mStrUserGender);
                            // The password comes from the text field at tap time, not from the
                            // reply, because the server response is never read for it.
                            SharedPreferenceUtils.setString(getActivity(), "userPassword", mStrPassword);
                            SharedPreferenceUtils.setString(getActivity(), "userpofilepic", mStrUserProfilePic);
                            SharedPreferenceUtils.setString(getActivity(), "userAddress", mStrAddress);
                            SharedPreferenceUtils.setString(getActivity(), "userCity", mStrCity);
                            SharedPreferenceUtils.setString(getActivity(), "userState", mstrState);
                            SharedPreferenceUtils.setString(getActivity(), "usercountry", mStrCountry);
                            SharedPreferenceUtils.setString(getActivity(), "userPin", mStrPin);
                            SharedPreferenceUtils.setBoolean(getActivity(), "is_user_logged_in", true);

                            // Call save device api
                            saveDeviceAPICall();

                            // Closes the dialog that saveDeviceAPICall just showed and leaves at
                            // once, so the device-token reply usually arrives after the fragment
                            // is gone and is dropped by the isAdded check.
                            mProgressDialog.dismiss();
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task, and finish then closes the login screen itself.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();

                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // A successful device-token reply needs no action; only a failure is shown to
                    // the user.
                    case STATE_SAVE_DEVICE:
                        if (!CommonFunctions.isSuccess(responseModel)) {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), responseModel.getErrorMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }

            @Override
            public void onError(VolleyError error, String tag) {
                // The log line is written before the isAdded check, so failures are recorded even
                // after the fragment has gone.
                Log.i("LoginFragment:Error", "" + tag);
                if (!isAdded()) {
                    return;
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponseError(Exception error) {
            }
        };

    }

    private void initView(View view) {
        mEditTextUsername = (EditText) view.findViewById(R.id.editTextEmailid);
        mEditTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
        mTextViewSignup = (TextView) view.findViewById(R.id.txtViewSignup);
        mTextViewForgotPassword = (TextView) view.findViewById(R.id.textViewForgotPassword);
        mScrollViewLogin = (ScrollView) view.findViewById(R.id.scrollViewLogin);
        mButtonLogin = (Button) view.findViewById(R.id.btnLogin);
        mTextInputLayoutUsername = (TextInputLayout) view.findViewById(R.id.emailidWrapper);
        mTextInputLayoutPassword = (TextInputLayout) view.findViewById(R.id.passwordWrapper);
        mProgressDialog = new ProgressDialog(getActivity());
        // A touch outside the dialog does not dismiss it, so the user cannot start a second login
        // while one is pending.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void setToolBarTitle() {
        // Null before attach and after onDetach, which is why each call here is guarded.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Login");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(false);
        }
    }

    private void initListener() {
        mButtonLogin.setOnClickListener(this);
        mTextViewSignup.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);
        mScrollViewLogin.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolBarTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentInterface.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached activity is not kept alive through this field.
        mFragmentInterface = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because a single listener serves all three clickable views.
        switch (v.getId()) {
            case R.id.btnLogin:
                getValuesForLogin();
                break;
            case R.id.txtViewSignup:
                showRegistrationScreen();
                break;
            case R.id.textViewForgotPassword:
                forgotPasswordDialogBox();
                break;
        }
    }

    private void showRegistrationScreen() {
        Bundle b = new Bundle();
        // The receiver of ACTION_REGISTER uses this bundle entry to choose the screen to show.
        b.putString("fragment_name", "registrationFragment");
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_REGISTER, b);

    }

    private void saveDeviceAPICall() {
        // The dialog is shown before setCancelable(false) takes effect, so there is a short moment
        // in which the back key could still dismiss it.
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        SaveDeviceTokenParamModel saveDeviceTokenParamModal = new SaveDeviceTokenParamModel();
        // Depends on saveDeviceAPICall running only after the login reply has stored userId;
        // otherwise whatever is already stored under that key is sent.
        saveDeviceTokenParamModal.setmUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        saveDeviceTokenParamModal.setmDeviceTypeId("1");
        saveDeviceTokenParamModal.setmNotificationTypeId("1");
        saveDeviceTokenParamModal.setmBundleId("com.qualalia.imapractitioner");
        saveDeviceTokenParamModal.setmDeviceId(CommonFunctions.getDeviceId(getActivity()));
        // Sends whatever token is stored under "fcmRefreshedToken"; nothing here checks whether
        // one has been stored yet.
        saveDeviceTokenParamModal.setmDeviceToken(SharedPreferenceUtils.getString(getActivity(), "fcmRefreshedToken"));
        new CustomLoader().loadTask(getActivity(), loadListener, STATE_SAVE_DEVICE, saveDeviceTokenParamModal);
    }

    private void forgotPasswordDialogBox() {
        FragmentManager fm = getFragmentManager();
        DialogForgotPasswordFragment dialogForgotPasswordFragment = new DialogForgotPasswordFragment();
        dialogForgotPasswordFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
        // The dialog cannot be closed with the back key, so it must close itself through its own
        // controls.
        dialogForgotPasswordFragment.setCancelable(false);
        dialogForgotPasswordFragment.show(fm, DialogForgotPasswordFragment.TAG);
    }

    private void getValuesForLogin() {
        LoginParamModel loginUserCredentials = getUserData();
        // A null result means validation failed and has already shown a Snackbar, so no request is
        // sent.
        if (loginUserCredentials != null) {
            loginApiCall(loginUserCredentials);
        }
    }

    @Nullable
    private LoginParamModel getUserData() {
        // Stores the raw text without trimming, so a leading or trailing space reaches
        // isValidEmail and the server unchanged.
        mStrUsername = mEditTextUsername.getText().toString();
        mStrPassword = mEditTextPassword.getText().toString();

        boolean isInputValidationPassed = inputValidation(mStrUsername, mStrPassword);
        if (isInputValidationPassed) {
            return getPostParameters(mStrUsername, mStrPassword);
        } else {
            return null;
        }
    }


    @NonNull
    private LoginParamModel getPostParameters(String mStrUsername, String mStrPassword) {
        LoginParamModel loginParamModel = new LoginParamModel();
        loginParamModel.setmEmail(mStrUsername);
        loginParamModel.setmPassword(mStrPassword);
        loginParamModel.setmType("doctor");
        loginParamModel.setmSiteId("com.qualalia.imapractitioner");
        return loginParamModel;
    }


    /**
     * Checks the fields in a fixed order: empty username, then email format, then empty password.
     * It stops at the first failure, shows a Snackbar and focuses that field. For example, an
     * empty username with an empty password reports only the username. The password is checked
     * only for emptiness.
     */
    private boolean inputValidation(String userName, String password) {


        if (userName == null || userName.isEmpty()) {
            Snackbar.make(mTextInputLayoutUsername, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextUsername);
            return false;
        } else if (!CommonFunctions.isValidEmail(userName)) {
            Snackbar.make(mTextInputLayoutUsername, getString(R.string.error_view_general_error), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextUsername);
            return false;
        } else if (password == null || password.isEmpty()) {
            Snackbar.make(mTextInputLayoutPassword, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPassword);
            return false;
        }

        return true;
    }

    private void requestFocus(EditText view) {
        view.requestFocus();
    }

    private void loginApiCall(LoginParamModel loginParamModel) {

        // With no network the request is skipped and no dialog is shown, so nothing has to be
        // dismissed.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            // The reply comes back through loadListener.onSuccess with STATE_FRAGMENT as its tag.
            new CustomLoader().loadTask(getActivity(), loadListener, STATE_FRAGMENT, loginParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes the whole host activity instead of popping the fragment.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on any touch of the scroll view, as long as some view in the window
        // has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the event unconsumed, so the ScrollView still scrolls and its
        // children still receive touches.
        return false;
    }
}
