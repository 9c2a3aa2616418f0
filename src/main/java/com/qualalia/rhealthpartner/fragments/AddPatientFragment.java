/*
 * Collects a new patient's name, mobile number, age and gender, checks them in a fixed order and
 * sends them to the server as an AddPatientParamModel. The hospital name and id come from the
 * fragment arguments: the name is shown in the hospital field and the id goes into the request.
 * Tapping save runs getValues, which builds the model through getUserData only when
 * inputValidation passes. addPatientApiCall then starts CustomLoader with the tag savePatient and
 * shows a blocking progress dialog, which the loadListener callbacks dismiss. On success a
 * non-cancelable confirmation dialog appears, and its OK button returns to MainActivity.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.AddPatientParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

public class AddPatientFragment extends Fragment implements View.OnClickListener,
        DialogSelectionInterface, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    public static final String TAG = AddPatientFragment.class.getSimpleName();
    private RadioButton radioButtonFemale, radioButtonMale;
    private Button mButtonSave;
    private EditText mEditTextPatientName, mEditTextPatientAge, mEditTextPhoneNo,
            mEditTextHospitalName;
    private TextInputLayout mTextInputLayoutAge, mTextInputLayoutFirstName, mTextInputLayoutPhoneNo;
    private RadioGroup mRadiogrpGender;
    private ProgressDialog mProgressDialog;
    /**
     * mStrPatientGender holds "Male" or "Female" from onCheckedChanged and stays null until a
     * radio button is checked, which makes validation fail; the hospital name and id are filled by
     * checkBundle and stay null when there are no arguments.
     */
    private String mStrPatientGender,mStrHospitalName,mStrHospitalId;
    /**
     * Host reference set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private FragmentInterface mFragmentInterface;

    public AddPatientFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach precedes onCreate, so mFragmentInterface is set by now; the null check still
        // covers a detached host. onResume sets the title again after returning
        // to this screen.
        setActionbarTitle();

    }//ends of onCreate method

    /**
     * Pushes the title, a visible action bar and the home button to the host; it does nothing
     * while detached because the reference is then null.
     */
    private void setActionbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Add Patient");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }//ends of setActionbarTitle method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_patient_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: initView must bind the fields before initValues and initListener use
        // them, and checkBundle must read the arguments before initValues copies the hospital name
        // into its field.
        super.onViewCreated(view, savedInstanceState);
        initProgressDialog();
        initView(view);
        checkBundle();
        initValues();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionbarTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentInterface fails here with a RuntimeException, not
        // later at first use.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Fragmentinterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    /**
     * Shows a DialogSelectionFragment with OK and CANCEL buttons whose clicks come back to this
     * fragment's onPositiveButtonClick and onNegativeButtonClick with requestCode; isCancelable is
     * passed straight to the dialog.
     */
    private void customDialog(int requestCode, String message, boolean isCancelable) {
        FragmentManager fm = getFragmentManager();
        DialogSelectionFragment dialogSelectionFragment = DialogSelectionFragment.newInstance("",
                message, "OK", "CANCEL", isCancelable, this, requestCode);
        dialogSelectionFragment.show(fm, "Dialog");

    }//ends of customDialog method

    /**
     * Arguments are optional; without them the hospital name and id stay null, and the request
     * model then gets a null hospital id.
     */
    private void checkBundle(){
        Bundle bundle = getArguments();
        if (bundle != null){
            mStrHospitalName = bundle.getString("patientHospitalName");
            mStrHospitalId = bundle.getString("patientHospitalId");

        }
    }

    private void initView(View view) {
        mEditTextHospitalName = view.findViewById(R.id.editTextHospitalName);
        mEditTextPhoneNo = view.findViewById(R.id.editTextMobile);
        mRadiogrpGender = view.findViewById(R.id.genderRadioGroup);
        radioButtonMale = view.findViewById(R.id.radioButtonMale);
        radioButtonFemale = view.findViewById(R.id.radioButtonFemale);
        mEditTextPatientName = view.findViewById(R.id.editTextPatientName);
        mEditTextPatientAge = view.findViewById(R.id.editTextAge);
        mButtonSave = view.findViewById(R.id.btnsaveappointment);
        mTextInputLayoutPhoneNo = view.findViewById(R.id.MobWrapper);
        mTextInputLayoutFirstName = view.findViewById(R.id.nameWrapper);
        mTextInputLayoutAge = view.findViewById(R.id.AgeWrapper);
    }

    private void initValues(){
        mEditTextHospitalName.setText(mStrHospitalName);
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
    }

    private void initListener() {
        mRadiogrpGender.setOnCheckedChangeListener(this);
        mButtonSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled; it runs validation and, if that passes, the network
        // call.
        switch (view.getId()) {
            case R.id.btnsaveappointment:
                getValues();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps the checked button to the gender string sent to the server; any other id leaves the
        // previous value in place.
        switch (checkedId) {
            case R.id.radioButtonFemale:
                mStrPatientGender = "Female";
                break;
            case R.id.radioButtonMale:
                mStrPatientGender = "Male";
                break;
        }
    }

    /**
     * getUserData returns null when validation fails, after the error has already been shown, so
     * nothing is sent in that case.
     */
    private void getValues() {
        AddPatientParamModel addPatientParamModel = getUserData();
        if (addPatientParamModel != null) {
            addPatientApiCall(addPatientParamModel);
        }

    }

    private void addPatientApiCall(AddPatientParamModel addPatientParamModel) {
        // Without connectivity only a toast appears, and no request or dialog starts. The dialog
        // is non-cancelable so the user cannot dismiss it while the request runs. The tag
        // savePatient must match the case in loadListener.onSuccess, or a success result is
        // ignored and the dialog stays up.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please Wait");
            new CustomLoader().loadTask(getActivity(), loadListener, "savePatient",
                    addPatientParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The field text is taken as typed, with no trimming, and the gender comes from the field set
     * by the radio group.
     */
    private AddPatientParamModel getUserData() {
        String strPatientName = mEditTextPatientName.getText().toString();
        String strPhoneNumber = mEditTextPhoneNo.getText().toString();
        String strPatientAge = mEditTextPatientAge.getText().toString();
        if (inputValidation(strPatientName, strPhoneNumber, strPatientAge, mStrPatientGender)) {
            return getPostParameters(strPatientName, strPhoneNumber, strPatientAge, mStrPatientGender);
        } else {
            return null;
        }
    }

    private AddPatientParamModel getPostParameters(String strPatientName, String strPhoneNumber,
                                                   String strPatientAge, String strPatientGender) {
        // userId is read from shared preferences under the key userId. patientId, lastName and
        // clientTimeZone are always sent as empty strings, and the bundle id is a fixed value.
        AddPatientParamModel addPatientParamModel = new AddPatientParamModel();
        addPatientParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(),
                "userId"));
        addPatientParamModel.setHospitalId(mStrHospitalId);
        addPatientParamModel.setBundleId("com.qualalia.imapractitioner");
        addPatientParamModel.setPatientId("");
        addPatientParamModel.setFirstName(strPatientName);
        addPatientParamModel.setMobileNo(strPhoneNumber);
        addPatientParamModel.setAge(strPatientAge);
        addPatientParamModel.setGender(strPatientGender);
        addPatientParamModel.setLastName("");
        addPatientParamModel.setClientTimeZone("");
        return addPatientParamModel;

    }//ends of getPostParameters method

    /**
     * Checks run in this order and stop at the first failure: name present, alphabetic, within the
     * length limit, mobile present, valid mobile, age present, gender chosen. Each failure except
     * gender shows a Snackbar anchored on the field's wrapper and moves focus to that field. For
     * example, a valid name with an empty mobile shows error_empty_string on MobWrapper and
     * focuses the mobile field. Age is only checked for being non-empty.
     */
    private boolean inputValidation(String name, String phone, String age, String gender) {
        if (name != null && !name.isEmpty()) {
            if (CommonFunctions.isAlpha(name)) {
                // A name over the limit shows the same alphabets error as a non-alphabetic name.
                if (CommonFunctions.isWithinCharacterLimit(name)) {
                    if (phone != null && !phone.isEmpty()) {
                        if (CommonFunctions.isValidMobile(phone)) {
                            if (age != null && !age.isEmpty()) {
                                if (gender != null && !gender.isEmpty()) {
                                    return true;
                                } else {
                                    // A missing gender shows a Toast instead, moves no focus and
                                    // falls through to the final return false.
                                    Toast.makeText(getActivity(), "Please Select Gender",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Snackbar.make(mTextInputLayoutAge,
                                        getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT)
                                        .show();
                                requestFocus(mEditTextPatientAge);
                                return false;
                            }
                        } else {
                            Snackbar.make(mTextInputLayoutPhoneNo,
                                    getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT)
                                    .show();
                            requestFocus(mEditTextPhoneNo);
                            return false;
                        }
                    } else {
                        Snackbar.make(mTextInputLayoutPhoneNo,
                                getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT)
                                .show();
                        requestFocus(mEditTextPhoneNo);
                        return false;
                    }
                } else {
                    Snackbar.make(mTextInputLayoutFirstName,
                            getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
                    requestFocus(mEditTextPatientName);
                    return false;
                }
            } else {
                Snackbar.make(mTextInputLayoutFirstName,
                        getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
                requestFocus(mEditTextPatientName);
                return false;
            }
        } else {
            Snackbar.make(mTextInputLayoutFirstName,
                    getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPatientName);
            return false;
        }
        return false;
    }

    private void requestFocus(EditText view) {
        view.requestFocus();
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and returns false so the touch still
     * reaches that view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = getActivity().getWindow().getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }//ends of onTouch method

    /**
     * Result callbacks for the save request; responseModel keeps the last response cast in
     * onSuccess.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object data, String tag) {
            if (!isAdded()) {
                return;
            }
            // The cast throws ClassCastException if the loader delivers any other type.
            responseModel = (ResponseModel) data;
            switch (tag) {
                case "savePatient":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        // onPositiveButtonClick does not read request code 203 and always goes
                        // home; the dialog is not cancelable, so the user must pick a button.
                        customDialog(203,getString(R.string.dlg_box_patient_success_msg),false);
                    } else {
                        mProgressDialog.dismiss();
                        // When the server reports failure, the dialog is dismissed and the
                        // server's error message is shown, leaving the form filled so it can be
                        // sent again.
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String tag) {
            // Once the fragment is detached, the error callback returns early, before it would
            // toast or dismiss, as the other two callbacks do.
            if (!isAdded()) {
                return;
            }
            Toast.makeText(getActivity(), "Something went error", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception e) {
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Response Error", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onPositiveButtonClick(int requestCode) {
        goHomeScreen();
    }//ends of onPositiveButtonClick method

    /**
     * CLEAR_TOP clears the activities above an existing MainActivity in the task, and finish
     * closes the current host so back does not return to the form.
     */
    private void goHomeScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    /**
     * The home arrow finishes the whole host activity instead of popping this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }//ends of switch
    }// ends of onOptionsItemSelected


}
