/*
 * Shows a dialog in which a doctor hands a chat group over to another doctor. A spinner lists the
 * other doctors after a prompt row, and a text field takes the reason. Picking a row stores that
 * doctor's id and name in fields. Proceed checks those fields and the reason, builds a
 * change-doctor request and runs it through CustomLoader under the task ID "saveChangeDoctor". On
 * success the listener sends a notice over the chat session if one was given, closes the dialog
 * and opens GeneralActivity; on failure it only shows a toast and leaves the dialog open.
 */
package com.qualalia.rhealthpartner.dialogfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.opentok.android.Session;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.general.ChatTextMessageModel;
import com.qualalia.rhealthpartner.model.param.ChangeDoctorParamModel;
import com.qualalia.rhealthpartner.model.response.OtherDoctor;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * Acts as its own click and spinner listener, so onClick dispatches by view id and onItemSelected
 * by spinner id.
 */
public class DialogChangeDoctorFragment extends DialogFragment implements View.OnClickListener
        , AdapterView.OnItemSelectedListener {
    public static String TAG = DialogChangeDoctorFragment.class.getSimpleName();
    /**
     * Starts empty so that inputValidation rejects Proceed until a real doctor row has been picked
     * in the spinner.
     */
    private String mStrNewDoctorId = "";
    /**
     * Set together with the id in onItemSelected and read only when building the patient notice
     * after a successful change.
     */
    private String mStrNewDoctorName;
    /**
     * The group id comes only from the constructor; the patient message is built in onSuccess.
     */
    private String mStrChatGroupId, mStrMessageToPatient;
    private Button mButtonProceed, mButtonCancel;
    private Spinner mSpinnerOtherDoctor;
    private EditText mEditTextReason;
    private String mStrReason;
    private ProgressDialog mProgressDialog;
    /**
     * Labels shown in the spinner: index 0 is the prompt and index i+1 is the name of element i of
     * mArrayListOtherDoctor.
     */
    private ArrayList<String> mArrayListOtherDoctorSpinner;
    /**
     * Initialised empty so an instance made by the default constructor still has a list that the
     * spinner code can size.
     */
    private ArrayList<OtherDoctor> mArrayListOtherDoctor = new ArrayList<>();
    /**
     * Chat session used to send the reassignment notice; when it is null the notice is skipped but
     * the change still completes.
     */
    private Session mSession;

    /**
     * Default Constructor
     */
    public DialogChangeDoctorFragment() {

    }

    /**
     * Constructor
     */
    public DialogChangeDoctorFragment(ArrayList<OtherDoctor> mArrayListOtherDoctor, String mStrChatGroupId, Session mSession) {
        // These values are kept only in fields, so they are present only when this constructor
        // built the instance.
        this.mArrayListOtherDoctor = mArrayListOtherDoctor;
        this.mStrChatGroupId = mStrChatGroupId;
        this.mSession = mSession;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_change_doctor, container, false);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initObjects must run before setValuesForSpinner, which fills the list it creates, and
        // initView before initListener, which attaches listeners to the views it finds.
        initObjects();
        initView(view);
        initListener();
        setValuesForSpinner(mArrayListOtherDoctor);
    }

    private void initListener() {
        mEditTextReason.requestFocus();
        mButtonProceed.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mEditTextReason.setOnClickListener(this);
        mEditTextReason.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Any selection of row 0, the prompt, reaches onItemSelected and is ignored there.
        mSpinnerOtherDoctor.setOnItemSelectedListener(this);
    }

    private void initView(View view) {
        mEditTextReason = view.findViewById(R.id.editTextReason);
        mButtonProceed = view.findViewById(R.id.btnProceed);
        mButtonCancel = view.findViewById(R.id.btnCancel);
        mSpinnerOtherDoctor = view.findViewById(R.id.spinnerSelectDoctor);
        mEditTextReason.setHint(getResources().getString(R.string.title_reason));
    }

    private void initObjects() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArrayListOtherDoctorSpinner = new ArrayList<>();
    }

    /**
     * Functionality:To set the values for the other doctors Spinner
     *
     * @param arrayListOtherDoctor - array list of all other doctors
     */
    private void setValuesForSpinner(ArrayList<OtherDoctor> arrayListOtherDoctor) {

        // Clearing first keeps the prompt and the names from being added twice if the list is
        // built again.
        mArrayListOtherDoctorSpinner.clear();
        // The prompt row shifts every doctor name down by one index, which onItemSelected undoes.
        mArrayListOtherDoctorSpinner.add("Select New Doctor");
        // This reads the constructor field, which is the same list passed in. On the default
        // constructor (the system recreating the dialog) it is empty, and only the prompt shows.
        if (mArrayListOtherDoctor.size() > 0) {
            for (int counter = 0; counter < arrayListOtherDoctor.size(); counter++) {
                mArrayListOtherDoctorSpinner.add(arrayListOtherDoctor.get(counter).getDoctorName());
            }
        }
        // The prompt was just added, so this test always passes and the adapter is always set.
        if (mArrayListOtherDoctorSpinner.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.spinner_item, mArrayListOtherDoctorSpinner) {

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) v;

                    // The prompt is drawn grey in the dropdown and real doctors black.
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return v;
                }

                @Override
                public boolean isEnabled(int position) {
                    // Disabling row 0 keeps the prompt from being picked from the dropdown list.
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerOtherDoctor.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // The keyboard is closed whether or not validation then passes.
                hideKeyboard();
                getValues();
                break;

            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.editTextReason:
                // Tapping the reason field clears its hint, and nothing in this class restores it.
                mEditTextReason.setHint("");
                break;
        }
    }


    /**
     * Functionality :to get all the values for changing the doctor
     */
    private void getValues() {
        ChangeDoctorParamModel params;
        params = getUserData();
        // A null result means validation failed and has already shown a toast, so no request is
        // sent.
        if (params != null) {
            saveChangeDoctorAPI(params);
        }
    }


    /**
     * Functionality : To call the Save Change Doctor API
     *
     * @param params -params model input
     */
    private void saveChangeDoctorAPI(ChangeDoctorParamModel params) {
        // The progress dialog stays up until one of the listener callbacks dismisses it.
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.show();
        CustomLoader customLoader = new CustomLoader();
        // This task ID string must match the one checked in onSuccess.
        customLoader.loadTask(getActivity(), loadListener, "saveChangeDoctor", params);
    }

    /**
     * Load Listener for Success and Error Responses
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds the response of the latest call, cast from the loader result.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String taskID) {
            responseModel = (ResponseModel) object;
            // Only the change-doctor task ID is handled here.
            if (taskID.equals("saveChangeDoctor")) {
                if (CommonFunctions.isSuccess(responseModel)) {
                    if (mSession != null) {
                        // The notice is red, HTML-styled text combining the name captured when the
                        // doctor was picked with the reason read when Proceed was pressed.
                        mStrMessageToPatient = "<font color='red'>Your question has been re-assigned to " + mStrNewDoctorName + " due to the reason " + mStrReason + "</font>";
                        ChatTextMessageModel messageModel = new ChatTextMessageModel(mStrMessageToPatient);
                        // The text goes out as a session signal of type "TextChat".
                        mSession.sendSignal("TextChat", messageModel.getMessageText());
                    } else {
                        Toast.makeText(getActivity(), "Chat Session cannot started!!", Toast.LENGTH_SHORT).show();
                    }
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), "Successfully changed!", Toast.LENGTH_SHORT).show();
                    // The dialog is closed before the hosting activity is replaced.
                    DialogChangeDoctorFragment.this.getDialog().dismiss();
                    // The navigation is skipped if the fragment has already lost its activity.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), GeneralActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fragment_name", "chatOptionsHomeFragment");
                        intent.putExtras(bundle);
                        // GeneralActivity is started with the fragment_name extra naming
                        // chatOptionsHomeFragment, and then the current activity is finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // On an unsuccessful response the dialog stays open and shows the server's
                    // error message, so the user can change the input and retry.
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(VolleyError error, String taskID) {
            // Network errors and unusable responses both end with the general error toast, and the
            // dialog is left open.
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(Exception error) {
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Functionality : Get the user data from the UI
     */
    private ChangeDoctorParamModel getUserData() {
        // The reason is read as typed, so text made only of spaces passes the empty check.
        mStrReason = mEditTextReason.getText().toString();
        if (inputValidation(mStrReason, mStrNewDoctorId)) {
            return getPostParameters(mStrReason);
        } else {
            return null;
        }
    }


    /**
     * Functionality : Create model class object and set values to the model class and return the model class
     */
    private ChangeDoctorParamModel getPostParameters(String mStrReason) {
        ChangeDoctorParamModel params = new ChangeDoctorParamModel();
        params.setChatGroupId(mStrChatGroupId);
        // The current doctor is the logged-in user id stored in shared preferences under "userId".
        params.setCurrentDoctorId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        params.setNewDoctorId(mStrNewDoctorId);
        params.setReason(mStrReason);
        // The group id is a fixed constant, the same one the forgot-password requests send.
        params.setmGroupId("com.qualalia.imapractitioner");
        return params;
    }


    /**
     * Functionality:Function to valiate the data in feilds
     */
    private boolean inputValidation(String mStrReason, String mStrNewDoctorId) {

        // The doctor check runs first, so with no doctor picked and no reason typed only the
        // doctor toast is shown.
        if (mStrNewDoctorId == null || mStrNewDoctorId.isEmpty() || mStrNewDoctorId.equals("")) {
            Toast.makeText(getActivity(), "Please Select a New Doctor", Toast.LENGTH_LONG).show();
            return false;
        }

        if (mStrReason == null || mStrReason.isEmpty()) {
            Toast.makeText(getActivity(), "Please Enter the Reason", Toast.LENGTH_LONG).show();
            requestFocus(mEditTextReason);
            return false;
        }
        return true;
    }

    /**
     * Functionality :to make a view to get focus
     */
    private void requestFocus(View view) {
        view.requestFocus();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt, and position p maps to doctor p-1; for example, picking row 2
        // selects element 1 of mArrayListOtherDoctor.
        if (position != 0) {
            Spinner spinner = (Spinner) parent;
            int intPosition = position - 1;
            int spinnerId = spinner.getId();
            if (spinnerId==R.id.spinnerSelectDoctor){
                mStrNewDoctorId = mArrayListOtherDoctor.get(intPosition).getDoctorId();
                mStrNewDoctorName = mArrayListOtherDoctor.get(intPosition).getDoctorName();
            }
        }
    }

    /**
     * The last doctor picked stays in place if the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Functionality : To hide the Soft Keyboard
     */
    private void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditTextReason.getWindowToken(), 0);
    }
}
