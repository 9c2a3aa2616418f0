/*
 * Runs a three-step password reset inside one dialog that has three layout panels, one shown at a
 * time. The first panel takes an email address or mobile number and requests a one-time code; on
 * success the code panel replaces it. A code the server accepts brings up the new-password panel,
 * and saving a new password closes the dialog. Each step checks its fields, builds a request model
 * and hands it to CustomLoader with its own task ID. One shared listener switches on that ID to
 * show the next panel or the server's error, and the identifier typed in the first step is kept in
 * a field and reused by the two later requests.
 */
package com.qualalia.rhealthpartner.dialogfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.ForgotPasswordParamModel;
import com.qualalia.rhealthpartner.model.param.LoginParamModel;
import com.qualalia.rhealthpartner.model.param.VerifyOtpParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;

/**
 * Handles the clicks of every button and the resend link in one onClick, switched on view id.
 */
public class DialogForgotPasswordFragment extends DialogFragment implements View.OnClickListener {

    public static String TAG = DialogForgotPasswordFragment.class.getSimpleName();
    private Button mButtonOkOtp, mButtonOkPassword;
    private Button mButtonReset, mButtonCancel, mButtonCancelOtp, mButtonCancelPassword;
    /**
     * Resend link; it repeats the first request using whatever is in the identifier field at that
     * moment.
     */
    private TextView tvResendOtp;
    private EditText mEditTextEmailId;
    /**
     * Set when the first step is submitted, then reused as the phone number in the code check and
     * as the email in the password save.
     */
    private String mStrEmailId;
    private ProgressDialog mProgressDialog;
    /**
     * The three step panels; onSuccess hides one and shows the next.
     */
    private LinearLayout llForgot, llOtp, llPassword;
    private EditText mEtOtp, mEtNewPassword, mEtConfirmPassword;
    /**
     * Values read at each submit; the two passwords are only compared, and then the new one alone
     * is sent.
     */
    private String mStrOtp, mStrPassword, mStrConfirmPassword;

    /**
     * Default Constructor
     */
    public DialogForgotPasswordFragment() {

    }

    /**
     * Functionality:Function is used to create the view component in the dialog fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_forgot_password, container, false);
        // Touches outside the dialog do not close it, so the current step is kept until a cancel
        // button is used.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Objects, then views, then listeners: initListener needs the views that initView looks
        // up.
        initObjects();
        initView(view);
        initListener();
    }

    /**
     * Functionality : To set the listeners for the view component
     */
    private void initListener() {
        mEditTextEmailId.requestFocus();
        mButtonReset.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mButtonOkOtp.setOnClickListener(this);
        mButtonCancelOtp.setOnClickListener(this);
        mButtonOkPassword.setOnClickListener(this);
        mButtonCancelPassword.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);
    }


    /**
     * Functionality : To instantiate the view component
     */
    private void initView(View view) {
        mEditTextEmailId = view.findViewById(R.id.editTextEmailId);
        mButtonReset = view.findViewById(R.id.btnReset);
        mButtonCancel = view.findViewById(R.id.btnCancel);
        mButtonOkOtp = view.findViewById(R.id.btnOkOtp);
        mButtonCancelOtp = view.findViewById(R.id.btnCancelOtp);
        mButtonOkPassword = view.findViewById(R.id.btnOk);
        mButtonCancelPassword = view.findViewById(R.id.btnCancelPassword);
        llForgot = view.findViewById(R.id.ll_forgot);
        llOtp = view.findViewById(R.id.ll_otp);
        llPassword = view.findViewById(R.id.ll_password);
        tvResendOtp = view.findViewById(R.id.tv_resend_otp);
        mEtOtp = view.findViewById(R.id.editTextOtp);
        mEtNewPassword = view.findViewById(R.id.edittxtNewPassword);
        mEtConfirmPassword = view.findViewById(R.id.edittxtConfirmpass);
    }

    /**
     * Functionality : To Initiate all the objects
     */
    private void initObjects() {
        mProgressDialog = new ProgressDialog(getActivity());
    }


    /**
     * Functionality:Inbuilt On_Click Listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnReset:
                getValues();
                break;

            // All three cancel buttons simply dismiss the dialog, whichever step is showing.
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnOkOtp:
                getValuesForVerifyOTP();
                break;

            case R.id.btnCancelOtp:
                dismiss();
                break;

            case R.id.btnCancelPassword:
                dismiss();
                break;

            case R.id.btnOk:
                getValuesForPasswordChange();
                break;
            // Resending reruns the first step with its validation, and on success shows the code
            // panel again, which is already visible.
            case R.id.tv_resend_otp:
                getValues();
                break;
        }
    }

    /**
     * Functionality : To Call the Forgot Password API
     */
    private void getValues() {
        ForgotPasswordParamModel params;
        params = getUserData();
        if (params != null) {
            forgotPasswordApiCall(params);
        }
    }

    /**
     * Functionality : To call the Forgot Password API
     *
     * @param params - API parameters
     */
    private void forgotPasswordApiCall(ForgotPasswordParamModel params) {
        // The progress dialog is shown for each step and dismissed by whichever listener callback
        // runs.
        mProgressDialog.show();
        CustomLoader customLoader = new CustomLoader();
        // The task ID selects the branch in the listener's onSuccess switch.
        customLoader.loadTask(getActivity(), loadListener, "forgotPassword", params);
    }

    /**
     * Functionality : Get the user data from the UI
     */
    private ForgotPasswordParamModel getUserData() {
        mStrEmailId = mEditTextEmailId.getText().toString();
        if (inputValidation(mStrEmailId)) {
            return getPostParameters(mStrEmailId);
        } else {
            return null;
        }
    }


    /**
     * Functionality : Create model class object and set values to the model class and return the model class
     */
    private ForgotPasswordParamModel getPostParameters(String mStrEmailId) {
        ForgotPasswordParamModel params = new ForgotPasswordParamModel();
        // One field carries either an email or a mobile number; the user type is fixed to doctor
        // and the group id to a constant.
        params.setUserName(mStrEmailId);
        params.setmGroupId("com.qualalia.imapractitioner");
        params.setmType("doctor");
        return params;
    }


    /**
     * Functionality:Function to valiate the data in feilds
     */
    private boolean inputValidation(String mStrEmailId) {
        // Empty input fails. Input that passes the email check passes at the end. Input that fails
        // the email check passes only if it is a valid mobile number; otherwise a toast asks for
        // either.
        if (mStrEmailId == null || mStrEmailId.isEmpty()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEditTextEmailId);
            return false;
        } else if (!CommonFunctions.isValidEmail(mStrEmailId)) {
            if (CommonFunctions.isValidMobile(mStrEmailId)) {
                return true;
            } else {
                Toast.makeText(getActivity(), "Enter a valid Email id/Mobile Number ", Toast.LENGTH_LONG).show();
                requestFocus(mEditTextEmailId);
                return false;
            }
        }
        return true;
    }


    /**
     * Functionality :to make a view to get focus
     */
    private void requestFocus(View view) {
        view.requestFocus();
    }

    /**
     * Functionality : To validate the entered OTP
     */
    private boolean inputOtpValidation(String strOTP) {
        // Only emptiness is checked here; the form of the code is not checked before it is sent.
        if (strOTP == null || strOTP.isEmpty()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEtOtp);
            return false;
        }
        return true;
    }

    /**
     * Functionality : To Call the Verify OTP API
     */
    private void getValuesForVerifyOTP() {
        VerifyOtpParamModel params;
        params = getUserDataVerifyOTP();
        if (params != null) {
            verifyOTPApiCall(params);
        }
    }

    /**
     * Functionality : Get the user data from the UI
     */
    private VerifyOtpParamModel getUserDataVerifyOTP() {
        mStrOtp = mEtOtp.getText().toString();
        if (inputOtpValidation(mStrOtp)) {
            return getPostOtpParameters();
        } else {
            return null;
        }
    }


    /**
     * Functionality : Create model class object and set values to the model class and return the model class
     */
    private VerifyOtpParamModel getPostOtpParameters() {
        VerifyOtpParamModel params = new VerifyOtpParamModel();
        // The hospital id is sent blank, and the phone number field carries the identifier from
        // step one, which may be an email.
        params.setmHospitalId("");
        params.setmPhoneNumber(mStrEmailId);
        params.setmOtp(mStrOtp);
        params.setmGroupId("com.qualalia.imapractitioner");
        // The source value marks this check as part of the forgot-password flow.
        params.setSource("forgotPassword");
        return params;
    }

    /**
     * Functionality : To call the Verify OTP API
     *
     * @param params - API parameters
     */
    private void verifyOTPApiCall(VerifyOtpParamModel params) {
        mProgressDialog.show();
        CustomLoader customLoader = new CustomLoader();
        // The lowercase "verifyotp" here must match the case label in onSuccess exactly.
        customLoader.loadTask(getActivity(), loadListener, "verifyotp", params);

    }


    /**
     * Functionality : To validate the new and confirm passwords
     */
    private boolean inputPasswordValidation(String mStrPassword, String mStrConfirmPassword) {
        // Checks run in order and stop at the first failure: an empty new password, then an empty
        // confirmation, then a mismatch. For example, "abc" and "abd" pass both empty checks, fail
        // the third and put focus on the confirmation field.
        if (mStrPassword == null || mStrPassword.isEmpty()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEtNewPassword);
            return false;
        } else if (mStrConfirmPassword == null || mStrConfirmPassword.isEmpty()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            requestFocus(mEtConfirmPassword);
            return false;
        } else if (!mStrConfirmPassword.equals(mStrPassword)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.confirm), Toast.LENGTH_LONG).show();
            requestFocus(mEtConfirmPassword);
            return false;
        }
        return true;
    }

    /**
     * Functionality : To Call the Save password API
     */
    private void getValuesForPasswordChange() {
        LoginParamModel params;
        params = getUserDataSavePassword();
        if (params != null) {
            savePasswordApiCall(params);
        }
    }

    /**
     * Functionality : Get the user data from the UI
     */
    private LoginParamModel getUserDataSavePassword() {
        // Both fields are read again on each submit, so changes made after a failed attempt are
        // picked up.
        mStrPassword = mEtNewPassword.getText().toString();
        mStrConfirmPassword = mEtConfirmPassword.getText().toString();
        if (inputPasswordValidation(mStrPassword, mStrConfirmPassword)) {
            return getPostPasswordParameters();
        } else {
            return null;
        }
    }

    /**
     * Functionality : Create model class object and set values to the model class and return the model class
     */

    private LoginParamModel getPostPasswordParameters() {
        // Reuses the login model: the identifier from step one goes in its email field along with
        // the new password.
        LoginParamModel params = new LoginParamModel();
        params.setmEmail(mStrEmailId);
        params.setmPassword(mStrPassword);
        params.setmGroupId("com.qualalia.imapractitioner");
        params.setmType("doctor");
        return params;
    }

    /**
     * Functionality : To call the Save password API
     *
     * @param params - API parameters
     */
    private void savePasswordApiCall(LoginParamModel params) {
        mProgressDialog.show();
        CustomLoader customLoader = new CustomLoader();
        customLoader.loadTask(getActivity(), loadListener, "save_password", params);
    }

    /**
     * To Load the Listener for success and error response
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds the response of the latest call, cast on each success.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String taskID) {
            // Once the fragment is no longer attached, the result is dropped before any view or
            // context is touched.
            if (!isAdded()) return;
            responseModel = (ResponseModel) object;
            switch (taskID) {

                case "forgotPassword":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        // Moves from the identifier panel to the code panel and shows the server's
                        // success text.
                        llForgot.setVisibility(View.GONE);
                        llOtp.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), responseModel.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "verifyotp":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        // A code the server accepts swaps the code panel for the password panel,
                        // without a toast.
                        llOtp.setVisibility(View.GONE);
                        llPassword.setVisibility(View.VISIBLE);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "save_password":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        // A successful save closes the dialog and ends the flow.
                        dismiss();
                        Toast.makeText(getActivity(), "Password has been changed successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

        @Override
        public void onError(VolleyError error, String taskID) {
            // getString throws IllegalStateException once the fragment is detached; the catch
            // swallows that and any other failure, so errors arriving after detach make no sound.
            try {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onResponseError(Exception error) {
            // The same handling applies to a response that could not be used, and the dialog stays
            // on its current step.
            try {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    };


}
