/*
 * Lets a user pick a hospital, search that hospital's patients by typing, fill read-only detail
 * fields from a chosen result, and then open the diabetic readings screen. When the view is
 * created, the views and listeners are wired and the hospital list is requested through
 * CustomLoader. A single loadListener receives both the hospital-list and patient-search responses
 * and tells them apart by service type. Picking a spinner row sets mStrSelectedHospitalId, which
 * typing needs before any search runs; picking a drop-down row copies that patient's details into
 * the fields and stores the patient id in shared preferences. The readings button opens
 * DiabeticHomeActivity only when a hospital is set and all five detail fields are non-empty.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.DiabeticHomeActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.PostParamModel;
import com.qualalia.rhealthpartner.model.param.SearchParamModel;
import com.qualalia.rhealthpartner.model.response.Hospital;
import com.qualalia.rhealthpartner.model.response.Patient;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * Serves as its own click, spinner-selection, touch and dialog-result listener. onAttach requires
 * the host context to implement FragmentInterface.
 */
public class GetDiabeticPatientsDetails extends Fragment implements DialogSelectionInterface, View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener{

    private ScrollView mScrollViewAppointment;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private EditText mEditTextEmailid;
    private EditText mEditTextPhoneNo;
    private EditText mEditTextMRNumber;
    private Button mButtonViewReadings;
    private AutoCompleteTextView mAutoCompleteSearchKey;
    private Spinner mSpinnerHospitals;
    private FragmentInterface mFragmentInterface;
    public static final String TAG = GetDiabeticPatientsDetails.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    /**
     * Hospitals in server order. Hospital i sits at spinner position i + 1 because position 0
     * holds the hint.
     */
    private ArrayList<Hospital> mArraylistHospital;
    /**
     * Spinner labels: "Select Hospital" first, then one name per entry of mArraylistHospital in
     * the same order.
     */
    private ArrayList<String> mArraylistHospitalSpinner;
    /**
     * Results of the latest successful search. The same list object is handed to
     * populateSearchResults and captured by the item-click listener, so clearing it here also
     * empties what that listener sees.
     */
    private ArrayList<Patient> mArraylistSearchResults;
    /**
     * Stays null until a non-hint spinner row is picked. Both the search watcher and
     * validateHospital depend on it.
     */
    private String mStrSelectedHospitalId;
    private ImageView mImageViewClearSearch;
    /**
     * Id of the patient picked from the drop-down. clearSearch resets it to an empty string.
     */
    private String mStrPatientId = "";

    /**
     * Shared by both requests. serviceType is the string passed to loadTask, either
     * "getDropdownConfigurations" or "searchPatient".
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String serviceType) {
            // Responses can arrive after the fragment is detached, when getActivity() would be
            // null, so they are dropped in that case.
            if (!isAdded()) return;
            responseModel = (ResponseModel) response;
            switch (serviceType) {
                case "getDropdownConfigurations":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Appends to the list. The list is recreated by initArrayList just before
                        // this request is sent, so a recreated view does not duplicate hospitals.
                        mArraylistHospital.addAll(responseModel.getResult().getHospitals());
                        setHospitalDropDownValues(mArraylistHospital);
                        mProgressDialog.dismiss();
                    }else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Searches never show the progress dialog, so neither branch dismisses it.
                case "searchPatient":
                    if (CommonFunctions.isSuccess(responseModel)){
                        mArraylistSearchResults.clear();
                        // If patients is null, the list stays empty and the drop-down adapter is
                        // not rebuilt.
                        if(responseModel.getResult().getPatients()!=null){
                            mArraylistSearchResults.addAll(responseModel.getResult().getPatients());
                            populateSearchResults(mArraylistSearchResults);
                        }
                    }else{
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

        @Override
        public void onError(VolleyError error, String serviceType) {
            try {
                if (!isAdded()) return;
                Toast.makeText(getActivity(),"Something went error",Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            } catch (Exception e){
            }

        }

        @Override
        public void onResponseError(Exception error) {
            try {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(),"Response Error", Toast.LENGTH_SHORT).show();
            } catch (Exception e){
            }
        }
    };

    /**
     * Does not clear the search text itself. The clear button empties the field first, and an
     * empty field also reaches this method through the text watcher.
     */
    private void clearSearch() {
        mEditTextEmailid.setText("");
        mEditTextFirstName.setText("");
        mEditTextLastName.setText("");
        mEditTextPhoneNo.setText("");
        mEditTextMRNumber.setText("");
        mAutoCompleteSearchKey.clearListSelection();
        mStrPatientId= "";
        mArraylistSearchResults.clear();
        hideKeyboard();
    }

    /**
     * Builds one label per patient in list order, so unfiltered adapter row i maps to list index
     * i. Threshold 1 lets the field filter from the first typed character.
     */
    private void populateSearchResults(ArrayList<Patient> searchresult) {
        if (searchresult != null) {
            String[] mArraySearchKey;
            mArraySearchKey = new String[searchresult.size()];
            for (int j = 0; j < searchresult.size(); j++) {
                mArraySearchKey[j] = searchresult.get(j).getSearchresult();
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mArraySearchKey);
            mAutoCompleteSearchKey.setThreshold(1);
            mAutoCompleteSearchKey.setAdapter(adapter);
            mAutoCompleteSearchKey.showDropDown();
            adapter.notifyDataSetChanged();
            // Replaces any earlier touch listener each time results arrive, so touching the field
            // reopens the current drop-down. Returning false lets the field still handle the touch
            // normally.
            mAutoCompleteSearchKey.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mAutoCompleteSearchKey.showDropDown();
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            setSearchItemClickListener(searchresult);
        }
    }

    /**
     * The parameter shadows the field. It is the list passed from populateSearchResults, so it
     * reflects later clears of mArraylistSearchResults.
     */
    private void setSearchItemClickListener(final ArrayList<Patient> mArraylistSearchResults) {
        mAutoCompleteSearchKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mArraylistSearchResults!=null&& mArraylistSearchResults.size()>0){
                    // Position indexes the drop-down's rows, which the typed text may have
                    // filtered, so it is turned into the index of the result with that row's text.
                    for (int i = 0; i < mArraylistSearchResults.size(); i++) {
                        // Example: results are [A, B, C] and the typed text filters the drop-down
                        // to [C]. Row 0 holds "C", which matches index 2. If no label matches,
                        // position keeps the row index.
                        if (mArraylistSearchResults.get(i).getSearchresult().equals(mAutoCompleteSearchKey.getAdapter().getItem(position))) {
                            position = i;
                            break;
                        }
                    }
                    String mStrSearchResult = mArraylistSearchResults.get(position).getSearchresult();
                    String mStrEmailId = mArraylistSearchResults.get(position).getEmailID();
                    String mStrFirstName = mArraylistSearchResults.get(position).getFirstName();
                    String mStrLastName = mArraylistSearchResults.get(position).getLastName();
                    String mStrMrNumber = mArraylistSearchResults.get(position).getMrNumber();
                    String mStrPhoneNo = mArraylistSearchResults.get(position).getMobileNo();
                    mStrPatientId = mArraylistSearchResults.get(position).getPatientId();
                    // The patient id is kept under "patientId" in shared preferences, next to
                    // "hospitalId" from onItemSelected.
                    SharedPreferenceUtils.setString(getActivity(), "patientId", mStrPatientId);
                    setSearchResults(mStrSearchResult,mStrEmailId, mStrPhoneNo, mStrMrNumber, mStrFirstName, mStrLastName);
                }
            }
        });
    }

    private void setSearchResults(String mStrSearchResult, String mStrEmailId, String mStrPhoneNo,
                                  String mStrMrNumber, String mStrFirstName, String mStrLastName) {
        // Setting this text fires onTextChanged. That can start a new search when the label length
        // passes the watcher's test, for example a 12-character label replacing 2 typed
        // characters.
        mAutoCompleteSearchKey.setText(mStrSearchResult);
        mEditTextEmailid.setText(mStrEmailId);
        mEditTextFirstName.setText(mStrFirstName);
        mEditTextLastName.setText(mStrLastName);
        mEditTextPhoneNo.setText(mStrPhoneNo);
        mEditTextMRNumber.setText(mStrMrNumber);
        hideKeyboard();
    }


    /**
     * onAttach runs before onCreate, so mFragmentInterface is normally set here. onResume repeats
     * the call so the title is restored when the fragment returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle();
    }

    private void setActionbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Diabetic Measurements");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_diabetic_patients_details, container, false);
    }

    /**
     * initView must run before initValues and initListener because they use the views.
     * initArrayList must run before getDropdownConfiguration because it creates the progress
     * dialog and the list the response fills.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initValues();
        initArrayList();
        initListener();
        getDropdownConfiguration();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionbarTitle();
    }


    /**
     * With no network only a toast is shown and no adapter is set, so the spinner stays empty
     * until the view is created again.
     */
    private void getDropdownConfiguration() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Wait...");
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            PostParamModel postParamModel = new PostParamModel();
            postParamModel.setmUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            postParamModel.setmGroupId("com.qualalia.imapractitioner");
            customLoader.loadTask(getActivity(), loadListener, "getDropdownConfigurations", postParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the labels from scratch on each call, with the hint always first so label positions
     * line up with mArraylistHospital indexes plus one.
     */
    private void setHospitalDropDownValues(ArrayList<Hospital> hospitals) {
        mArraylistHospitalSpinner.clear();
        mArraylistHospitalSpinner.add("Select Hospital");
        if(hospitals.size() > 0) {
            for (int i = 0; i < hospitals.size(); i++) {
                mArraylistHospitalSpinner.add(hospitals.get(i).getName());
            }
        }
        if (mArraylistHospitalSpinner.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,mArraylistHospitalSpinner) {

                // The first entry is only a hint and cannot be picked
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // The drop-down layout set below, simple_spinner_dropdown_item, has a TextView
                    // root, so the cast holds. The hint row is grey and real hospitals are black.
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView textView = (TextView) view;

                    if (position == 0) {
                        textView.setTextColor(Color.GRAY);
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerHospitals.setAdapter(adapter);

        }
    }

    /**
     * Throws immediately if the host cannot receive action-bar calls, rather than failing later
     * when setActionbarTitle runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Cleared so setActionbarTitle does nothing once the host is gone.
        mFragmentInterface = null;
    }

    /**
     * Also creates the progress dialog that getDropdownConfiguration shows and the response
     * handlers dismiss.
     */
    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistHospital = new ArrayList<>();
        mArraylistHospitalSpinner = new ArrayList<>();
        mArraylistSearchResults = new ArrayList<>();

    }

    private void initView(View view) {
        mAutoCompleteSearchKey = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteSearchKey);
        mImageViewClearSearch = (ImageView) view.findViewById(R.id.imgViewClear);
        mEditTextFirstName     = (EditText) view.findViewById(R.id.editTextFirstName);
        mEditTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        mEditTextEmailid = (EditText) view.findViewById(R.id.editTextEmailId);
        mEditTextPhoneNo = (EditText) view.findViewById(R.id.editTextMobile);
        mEditTextMRNumber = (EditText) view.findViewById(R.id.editTextMrNumber);
        mButtonViewReadings = (Button) view.findViewById(R.id.buttonViewReadings);
        mSpinnerHospitals = (Spinner) view.findViewById(R.id.spinnerHospitalName);
        mScrollViewAppointment = (ScrollView) view.findViewById(R.id.scrollViewAppointment);
    }

    /**
     * The detail fields only display a selected patient and cannot take focus for typing. Their
     * contents come from setSearchResults, and clearSearch empties them.
     */
    private void initValues() {
        mEditTextFirstName.setFocusable(false);
        mEditTextLastName.setFocusable(false);
        mEditTextEmailid.setFocusable(false);
        mEditTextPhoneNo.setFocusable(false);
        mEditTextMRNumber.setFocusable(false);
    }

    private void initListener() {
        mButtonViewReadings.setOnClickListener(this);
        mSpinnerHospitals.setOnItemSelectedListener(this);
        mScrollViewAppointment.setOnTouchListener(this);
        mImageViewClearSearch.setOnClickListener(this);


        mAutoCompleteSearchKey.addTextChangedListener(new TextWatcher() {
            // Length of the text before the current edit. onTextChanged uses it to tell typing
            // from deleting.
            int prevLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without a selected hospital, every edit shows the "Select Hospital" toast and no
                // search runs.
                if (mStrSelectedHospitalId != null) {
                    int currLength = s.length();
                    String searchKey;
                    if (currLength == 0){
                        mArraylistSearchResults.clear();
                        clearSearch();
                    }
                    // Throttle searches: only on the first character or even lengths, while text grows (or every 7th length)
                    if ((currLength == 1 || currLength % 2 == 0)&&(prevLength<currLength || currLength%7==0)) {
                        searchKey = s.toString();
                        callSearchApi(searchKey);
                    }
                }else{
                    Toast.makeText(getActivity(), "Select Hospital", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Each accepted keystroke sends its own request. Responses are handled in arrival order, so
     * whichever arrives last fills the drop-down.
     */
    private void callSearchApi(String searchKey) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            // An empty key sends no request. It only clears the results held in the list.
            if(searchKey != null && !searchKey.equals("")) {
                SearchParamModel searchParamModel = new SearchParamModel();
                CustomLoader customLoader = new CustomLoader();
                searchParamModel.setHospitalId(mStrSelectedHospitalId);
                searchParamModel.setKeyword(searchKey);
                searchParamModel.setmGroupId("com.qualalia.imapractitioner");
                customLoader.loadTask(getActivity(), loadListener, "searchPatient", searchParamModel);
            }else {
                mArraylistSearchResults.clear();
            }
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Uses the search field's window token, which belongs to the same window as the other fields,
     * so the keyboard hides whichever field opened it.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mAutoCompleteSearchKey.getWindowToken(), 0);
        }
    }


    /**
     * Shows an OK/CANCEL dialog that reports back to this fragment. Cancelling by back or outside
     * touch is turned off regardless of isCancelable, and OK leads to goHomeScreen through
     * onPositiveButtonClick.
     */
    private void customDialog(int requestCode,String msg, boolean isCancelable){
        FragmentManager fragmentManager = getFragmentManager();
        DialogFragment newFragment = DialogSelectionFragment.newInstance("",msg ,"OK","CANCEL",isCancelable,this,requestCode);
        newFragment.setCancelable(false);
        newFragment.show(fragmentManager, "Dialog");

    }


    /**
     * The up/home arrow finishes the whole host activity rather than popping this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        goHomeScreen();
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity in the task, removing activities above it, and
     * this host activity is finished as well.
     */
    private void goHomeScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonViewReadings:
                boolean isSuccess = getDiabeticPatientDetails();
                if(isSuccess) {
                    // No extras are passed. The hospital and patient ids were already written to
                    // shared preferences when they were selected.
                    startActivity(new Intent(getContext(), DiabeticHomeActivity.class));
                }
                break;

            case R.id.imgViewClear:
                mAutoCompleteSearchKey.setText("");
                clearSearch();
                break;
        }
    }

    /**
     * The checks short-circuit in this order: hospital, email, phone, MR number, first name, last
     * name. Only the first empty value shows a toast.
     */
    private boolean getDiabeticPatientDetails(){
        String mStrEmailId = mEditTextEmailid.getText().toString();
        String mStrPhoneNum = mEditTextPhoneNo.getText().toString();
        String mStrMrNumber = mEditTextMRNumber.getText().toString();
        String mStrFirstName = mEditTextFirstName.getText().toString();
        String mStrLastName = mEditTextLastName.getText().toString();

        return validateHospital(mStrSelectedHospitalId) && validateEmailId(mStrEmailId) && validatePhoneNum(mStrPhoneNum) && validateMrNumber(mStrMrNumber) && validateFirstName(mStrFirstName) && validateLastName(mStrLastName);

    }

    private boolean validateHospital(String mStrSelectedHospital) {
        if (mStrSelectedHospital==null || mStrSelectedHospital.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Hospital",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean validateFirstName(String mStrFirstName) {
        if (mStrFirstName==null ||mStrFirstName.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            // The first-name field cannot take focus, so focus moves to the search field instead.
            // This is the only validator that moves focus.
            requestFocus(mAutoCompleteSearchKey);
            return false;
        }
        return true;
    }

    private boolean validateLastName(String mStrLastName) {
        if (mStrLastName==null || mStrLastName.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean validateEmailId(String mStrEmailId) {
        if (mStrEmailId ==null ||mStrEmailId.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            return false;
        }
       return true;
    }

    private boolean validatePhoneNum(String mStrPhoneNum) {
        if (mStrPhoneNum ==null || mStrPhoneNum.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean validateMrNumber(String mStrMrNumber) {
        if (mStrMrNumber ==null ||mStrMrNumber.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * Position 0 is ignored, so picking the hint again keeps the previously selected hospital id.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
       int id = adapterView.getId();
        if (position != 0) {
        switch (id){
            case R.id.spinnerHospitalName:
                // Spinner position 0 is the "Select Hospital" hint
                mStrSelectedHospitalId = mArraylistHospital.get(position - 1).getId();
                SharedPreferenceUtils.setString(getActivity(), "hospitalId", mStrSelectedHospitalId);
                break;
        }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Any touch on the scroll view hides the keyboard of the focused field. Returning false lets
     * the scroll view still scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().getCurrentFocus();
        if (view != null) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
