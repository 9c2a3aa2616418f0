/*
 * Runs a registration form that collects eight fields, checks them in a fixed order and posts them
 * to the server through CustomLoader. A separate send-OTP request for the mobile number must
 * succeed before registration is allowed. A text watcher on the mobile field shows the Send OTP
 * button only while the text parses as a number. Both requests share loadListener and tell their
 * replies apart by request tag. They also share one ProgressDialog, which is shown before each
 * request and dismissed in every callback. A successful registration opens a non-cancellable
 * dialog whose OK button leads to MainActivity.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.RegistrationParamModel;
import com.qualalia.rhealthpartner.model.param.SendOtpParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;

/**
 * Acts as click listener for the two buttons and receives the confirmation dialog's button
 * results. It also hides the soft keyboard when used as a touch listener.
 */
public class RegistrationFragment extends Fragment implements View.OnClickListener,
        DialogSelectionInterface, View.OnTouchListener {

    public static final String TAG = RegistrationFragment.class.getSimpleName();

    /**
     * Wrappers serve as Snackbar anchors for per-field errors; the OTP wrapper is also shown or
     * hidden by the send-OTP check.
     */
    private TextInputLayout mTextInputLayoutFirstName, mTextInputLayoutLastName, mTextInputLayoutEmailId,
            mTextInputLayoutMobileNumber, mTextInputLayoutOTP, mTextInputLayoutBranch, mTextInputLayoutMembershipNumber,
            mTextInputLayoutHospitalName;

    private EditText mEditTextFirstName, mEditTextLastName, mEditTextEmailId, mEditTextMobileNumber,
            mEditTextOTP, mEditTextBranch, mEditTextMembershipNumber, mEditTextHospitalName;
    /**
     * Filled from the inputs at submit time, so they hold what was read on the last attempt, not
     * live text.
     */
    private String mStrFirstName, mStrLastName, mStrEmailId, mStrMobileNumber, mStrOTP, mStrBranch,
            mStrMembershipNumber, mStrHospitalName;
    private Button mButtonRegister, mButtonSendOTP;

    /**
     * mSendOTPButonClicked becomes true on every Send OTP tap, even when the number fails its
     * check. mSendOTPFlag becomes true only when the server reports success for "sendotp". Nothing
     * shown resets either, so once true they stay true while the fragment lives.
     */
    private boolean mSendOTPButonClicked = false, mSendOTPFlag= false;

    /**
     * Created once in initValues and reused for both requests; each show must be matched by a
     * dismiss in loadListener.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set in onAttach and cleared in onDetach; every use is null-guarded.
     */
    private FragmentInterface mFragmentInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mFragmentInterface is already set here for a normal
        // attach.
        setToolBarTitle();
    }

    private void setToolBarTitle() {

        if(null != mFragmentInterface) {
            mFragmentInterface.setActionBarTitle("Register");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on resume so the title and home button come back after another screen changed
        // them.
        setToolBarTitle();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onOptionsItemSelected to receive the home/up item.
        setHasOptionsMenu(true);
        // Order matters: views must be found before initListener attaches listeners to them.
        initView(view);
        initValues();
        initListener();
    }

    private void initView(final View view) {

        mTextInputLayoutFirstName = (TextInputLayout) view.findViewById(R.id.firstNameWrapper);
        mTextInputLayoutLastName = (TextInputLayout) view.findViewById(R.id.lastNameWrapper);
        mTextInputLayoutEmailId = (TextInputLayout) view.findViewById(R.id.emailidWrapper);
        mTextInputLayoutMobileNumber = (TextInputLayout) view.findViewById(R.id.phoneNumbWrapper);
        mTextInputLayoutOTP = (TextInputLayout) view.findViewById(R.id.otpWrapper);
        mTextInputLayoutBranch = (TextInputLayout) view.findViewById(R.id.branchWrapper);
        mTextInputLayoutMembershipNumber = (TextInputLayout) view.findViewById(R.id.membershipNumberWrapper);
        mTextInputLayoutHospitalName = (TextInputLayout) view.findViewById(R.id.hospitalNameWrapper);

        mEditTextFirstName = (EditText) view.findViewById(R.id.editTextFirstName);
        mEditTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        mEditTextEmailId = (EditText) view.findViewById(R.id.editTextEmailid);
        mEditTextMobileNumber = (EditText) view.findViewById(R.id.editTextPhoneNo);
        mEditTextOTP = (EditText)view.findViewById(R.id.editTextOTP);
        mEditTextBranch = (EditText) view.findViewById(R.id.editTextBranch);
        mEditTextMembershipNumber = (EditText) view.findViewById(R.id.editTextMembershipNumber);
        mEditTextHospitalName = (EditText) view.findViewById(R.id.editTextHospitalName);
        mButtonRegister = (Button) view.findViewById(R.id.btnRegister);
        mButtonSendOTP = (Button)view.findViewById(R.id.buttonSendOtp);

    }

    private void initValues() {
        mProgressDialog = new ProgressDialog(getActivity());
    }

    private void initListener() {
        mButtonRegister.setOnClickListener(this);
        mButtonSendOTP.setOnClickListener(this);
        // The watcher is the only thing that changes the Send OTP button's visibility while the
        // user types.
        mEditTextMobileNumber.addTextChangedListener(new MobileNumberTextWatcher(mEditTextMobileNumber));
    }

    /**
     * A single listener handles both requests; the requestTag passed to loadTask picks the branch.
     * responseModel keeps the most recent reply.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(final Object response, final String requestTag) {
            if (!isAdded()) return;

            // Cast assumes CustomLoader delivers a ResponseModel for both tags; another type would
            // throw ClassCastException.
            responseModel = (ResponseModel) response;
            switch (requestTag) {
                // Must match the tag passed in RegistrationApiCall. With an unmatched tag no case
                // runs, and the progress dialog stays on screen.
                case "fragment_register": {

                    if (CommonFunctions.isSuccess(responseModel)) {
                        Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                        mProgressDialog.dismiss();
                        // The request code 205 goes to the dialog, but onPositiveButtonClick
                        // ignores the code it gets back.
                        customDialog(Constants.DialogFragmentConstants.ACTION_REGISTER_SUCCESS, getString(R.string.dlg_box_registration_success), false);

                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Must match the tag in sendOTPApiCall.
                case "sendotp": {
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), "" +
                                responseModel.getSuccessMessage(), Toast.LENGTH_SHORT).show();

                        // This success is the server-side half of the OTP precondition that
                        // inputValidation checks.
                        mSendOTPFlag = true;
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onError(final VolleyError error, final String requestTag) {

            // getString needs the fragment to be attached, so a reply that arrives after detach
            // returns early.
            if (!isAdded()) return;
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(final Exception exception) {
            if (!isAdded()) return;

            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; otherwise this cast throws
        // ClassCastException at attach.
        mFragmentInterface = (FragmentInterface)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onClick(View v) {

        // Register and Send OTP each read the inputs and check them themselves before any request
        // is made.
        switch (v.getId()) {
            case R.id.btnRegister:
                getValues();
                break;

            case R.id.buttonSendOtp:
                getValuesForSendOTP();
                // Set after the send attempt whatever the outcome, so this flag alone does not
                // prove an OTP was sent.
                mSendOTPButonClicked = true;
                break;

            default:
                break;
        }
    }

    private class MobileNumberTextWatcher implements TextWatcher {
        private View view;

        private MobileNumberTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            // Identifies the mobile field by comparing its Editable, so the watcher reacts only to
            // that input.
            if(editable == mEditTextMobileNumber.getEditableText()) {
                mStrMobileNumber = mEditTextMobileNumber.getText().toString();
                if (isNumeric(mStrMobileNumber)) {
                    // setFilters replaces any existing filters and caps the field at 10
                    // characters. Nothing removes the cap, so it stays after the text becomes
                    // non-numeric.
                    mEditTextMobileNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                    mButtonSendOTP.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the field hides the button, since an empty string fails isNumeric.
                    mButtonSendOTP.setVisibility(View.GONE);
                }
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
    }

    public static boolean isNumeric(String str) {
        // Examples: "98765" and "-12" match; "" fails because \d+ needs at least one digit, and
        // "98a" fails on the letter.
        return str.matches("-?\\d+(.\\d+)?");
    }

    /**
     * A null model means validation failed and the user has already been shown a message, so no
     * request is made.
     */
    private void getValues() {
        RegistrationParamModel registrationParamModel = getUserData();
        if (null != registrationParamModel) {
            RegistrationApiCall(registrationParamModel);
        }
    }

    /**
     * Reads every input into the mStr fields first, then validates the copies. It returns null on
     * the first failure.
     */
    private RegistrationParamModel getUserData() {

        mStrFirstName = mEditTextFirstName.getText().toString();
        mStrLastName = mEditTextLastName.getText().toString();
        mStrEmailId = mEditTextEmailId.getText().toString();
        mStrMobileNumber = mEditTextMobileNumber.getText().toString();
        mStrOTP = mEditTextOTP.getText().toString();
        mStrBranch = mEditTextBranch.getText().toString();
        mStrMembershipNumber = mEditTextMembershipNumber.getText().toString();
        mStrHospitalName = mEditTextHospitalName.getText().toString();

        if(inputValidation(mStrFirstName, mStrLastName, mStrEmailId, mStrMobileNumber, mStrOTP, mStrBranch, mStrMembershipNumber, mStrHospitalName)) {
            return getPostParameters(mStrFirstName, mStrLastName, mStrEmailId, mStrMobileNumber, mStrOTP, mStrBranch,
                    mStrMembershipNumber, mStrHospitalName);
        }
        return null;
    }

    private void RegistrationApiCall(final RegistrationParamModel registrationParamModel) {

        // No request and no progress dialog without a network; only a toast is shown.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            // The progress dialog shown above is dismissed only inside loadListener's callbacks.
            customLoader.loadTask(getActivity(), loadListener,"fragment_register", registrationParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private RegistrationParamModel getPostParameters(
            String firstName, String lastName, String emailId, String phoneNumber, String otp, String branch,
            String membershipNumber, String hospitalName) {
        RegistrationParamModel registrationParamModel = new RegistrationParamModel();
        registrationParamModel.setmFirstName(firstName);
        registrationParamModel.setmLastName(lastName);
        registrationParamModel.setmEmailID(emailId);
        registrationParamModel.setmPhonenumber(phoneNumber);
        registrationParamModel.setmOtp(otp);
        registrationParamModel.setmBranch(branch);
        registrationParamModel.setmMembershipNumber(membershipNumber);
        registrationParamModel.setmHospitalName(hospitalName);
        // Source and site id are fixed constants, the same values the send-OTP model uses for its
        // source and group id.
        registrationParamModel.setmSource("doctorregister");
        registrationParamModel.setmSiteId("com.qualalia.imapractitioner");


        return registrationParamModel;
    }

    /**
     * Checks run top to bottom and stop at the first failure. That field gets a message and the
     * focus, and later fields are not checked. The parameters shadow the fields of the same names.
     * Example: an empty first name shows error_empty_string on the first-name wrapper, focuses
     * that input and returns false before the last name is read.
     */
    private boolean inputValidation(String mStrFirstName, String mStrLastName, String mStrEmailId, String mStrMobileNumber,
                                    String mStrOTP, String mStrBranch, String mStrMembershipNumber, String mStrHospitalName) {

        // Stays false on every early return; only the fall-through sets it true.
        boolean isValid = false;
        if (mStrFirstName == null || mStrFirstName.isEmpty()) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return isValid;
        } else if (!CommonFunctions.isAlpha(mStrFirstName)) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return isValid;
        } else if (!CommonFunctions.isWithinCharacterLimit(mStrFirstName)) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return isValid;
        }  else if (mStrLastName == null || mStrLastName.isEmpty()) {
            Snackbar.make(mTextInputLayoutLastName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return isValid;
        } else if (!CommonFunctions.isAlpha(mStrLastName)) {
            Snackbar.make(mTextInputLayoutLastName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return isValid;
        } else if (!CommonFunctions.isWithinCharacterLimit(mStrLastName)) {
            Snackbar.make(mTextInputLayoutLastName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return isValid;
        } else if (mStrEmailId == null || mStrEmailId.isEmpty()) {
            Snackbar.make(mTextInputLayoutEmailId, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextEmailId);
            return isValid;
        }  else if (!CommonFunctions.isValidEmail(mStrEmailId)) {
            Snackbar.make(mTextInputLayoutEmailId, getString(R.string.error_view_general_error), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextEmailId);
            return isValid;
        } else if (mStrMobileNumber == null || mStrMobileNumber.isEmpty()) {
            Snackbar.make(mTextInputLayoutMobileNumber, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextMobileNumber);
            return isValid;
        } else if (!CommonFunctions.isValidMobile(mStrMobileNumber)) {
            Snackbar.make(mTextInputLayoutMobileNumber, getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextMobileNumber);
            return isValid;
        } else if (!mSendOTPButonClicked) {
            // Reached when name, email and mobile pass but Send OTP was never tapped; focus moves
            // to the OTP input.
            Toast.makeText(getActivity(), "Please click on send OTP button", Toast.LENGTH_LONG).show();
            requestFocus(mEditTextOTP);
            return isValid;
        } else if ((mStrOTP == null || mStrOTP.isEmpty()) || !mSendOTPFlag) {
            Toast.makeText(getActivity(), "Please enter send otp value", Toast.LENGTH_LONG).show();
            // Also reached when an OTP is typed but the server never confirmed sending one. The
            // button is re-shown so the user can request again.
            mButtonSendOTP.setVisibility(View.VISIBLE);
            requestFocus(mEditTextOTP);
            return isValid;
        } else if (mStrBranch == null || mStrBranch.isEmpty()) {
            Snackbar.make(mTextInputLayoutBranch, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextBranch);
            return isValid;
        } else if (mStrMembershipNumber == null || mStrMembershipNumber.isEmpty()) {
            Snackbar.make(mTextInputLayoutMembershipNumber, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextMembershipNumber);
            return isValid;
        } else if (mStrHospitalName == null || mStrHospitalName.isEmpty()) {
            Snackbar.make(mTextInputLayoutHospitalName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextHospitalName);
            return isValid;
        }
        // Reached only when every field passed, including both OTP flags.
        isValid = true;
        return isValid;
    }

    /**
     * Mirrors getValues: a null model means the check failed and the user was already told.
     */
    private void getValuesForSendOTP() {
        SendOtpParamModel sendOtpParamModel = getUserDataSendOTP();
        if (null != sendOtpParamModel) {
            sendOTPApiCall(sendOtpParamModel);
        }
    }

    private SendOtpParamModel getUserDataSendOTP() {

        // Rereads the field so the check uses the current text rather than the copy saved by the
        // watcher.
        mStrMobileNumber = mEditTextMobileNumber.getText().toString();

        if(inputValidationSendOTP(mStrMobileNumber))
            return getPostParametersSendOTP(mStrMobileNumber);

        return null;
    }

    private SendOtpParamModel getPostParametersSendOTP(String mStrMobileNumber) {
        SendOtpParamModel mSendOTPParamModel = new SendOtpParamModel();
        mSendOTPParamModel.setmSource("doctorregister");
        mSendOTPParamModel.setmPhoneNumber(mStrMobileNumber);
        mSendOTPParamModel.setmGroupId("com.qualalia.imapractitioner");
        return mSendOTPParamModel;
    }

    /**
     * Uses toasts rather than snackbars. It also controls the OTP input's visibility: hidden on
     * failure, shown on success.
     */
    private boolean inputValidationSendOTP(String mStrMobileNumber) {

        boolean isValid = false;

        if (mStrMobileNumber == null || mStrMobileNumber.isEmpty()) {
        Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
        requestFocus(mEditTextMobileNumber);
        mTextInputLayoutOTP.setVisibility(View.GONE);
        return isValid;
    } else if (!CommonFunctions.isValidMobile(mStrMobileNumber)) {
        Toast.makeText(getActivity(), getString(R.string.error_valid_mobilenum), Toast.LENGTH_LONG).show();
        requestFocus(mEditTextMobileNumber);
        mTextInputLayoutOTP.setVisibility(View.GONE);
        return isValid;
    }  else  {
        // The OTP input appears as soon as the number passes, before the request is sent or
        // confirmed.
        mTextInputLayoutOTP.setVisibility(View.VISIBLE);
        isValid = true;
        return isValid;
         }

    }

    private void sendOTPApiCall(final SendOtpParamModel sendOtpParamModel) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            // The reply goes to the "sendotp" branch of loadListener, which sets mSendOTPFlag on
            // success.
            customLoader.loadTask(getActivity(), loadListener,"sendotp", sendOtpParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Focus shows the user which field to correct.
     */
    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * Only OK is shown here because callers pass false for the negative button. The fragment
     * passes itself as DialogSelectionInterface, so the dialog reports back through
     * onPositiveButtonClick.
     */
    private void customDialog(int requestCode, String message, boolean showNegativeButon) {
        final String BUTTON_POSITIVE = "OK";
        final String BUTTON_NEGATIVE = "CANCEL";
        final String TITLE = "Request Send";
        FragmentManager fm = getActivity().getSupportFragmentManager();
        DialogFragment alert = DialogSelectionFragment.newInstance(TITLE, message, BUTTON_POSITIVE, BUTTON_NEGATIVE, showNegativeButon, this, requestCode);
        // Not cancellable, so back or an outside tap cannot dismiss it; leaving requires OK.
        alert.setCancelable(false);
        alert.show(fm, "Dialog");
    }


    @Override
    public void onPositiveButtonClick(int requestCode) {

                // Every positive click goes home whatever the request code.
                goHomeScreen();


    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    /**
     * Leaves registration entirely after the confirmation dialog.
     */
    private void goHomeScreen() {

        Intent registerIntent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking a new one on top.
        registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(registerIntent);
        // Finishes the host activity so back does not return to the completed form.
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up finishes the whole host activity instead of popping a fragment back stack.
                getActivity().finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the soft keyboard through the focused view's window token when used as a touch
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getWindow().getCurrentFocus();
        //Only hide the keyboard when some view has focus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
