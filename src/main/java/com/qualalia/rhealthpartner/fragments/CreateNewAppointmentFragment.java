/*
 * Runs a form that books a new appointment or changes an existing one, with patient lookup by
 * search, drop-downs for hospital, appointment type and status, and pickers for date and time.
 * onViewCreated reads the arguments to choose one of three modes (edit, new booking for a patient
 * passed in, or blank create), fills the form, then requests the drop-down configuration.
 * loadListener routes that reply by tag: it builds the spinners and, in the two prefilled modes,
 * preselects the saved values. Spinner, radio and picker callbacks write the chosen ids and date
 * and time strings into fields. The save button turns these into epoch milliseconds, checks them
 * in a fixed order and sends an edit or create request, and a success reply opens a dialog whose
 * OK button returns to MainActivity. Once a hospital is chosen, typing in the search box sends
 * throttled patient searches whose results fill the drop-down and, when one is picked, the patient
 * fields.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.CreateNewAppointmentParamModel;
import com.qualalia.rhealthpartner.model.param.PostParamModel;
import com.qualalia.rhealthpartner.model.param.SearchParamModel;
import com.qualalia.rhealthpartner.model.response.AppointmentType;
import com.qualalia.rhealthpartner.model.response.Hospital;
import com.qualalia.rhealthpartner.model.response.Patient;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.model.response.Status;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own listener for clicks, radio changes, spinner selections, touches and
 * dialog buttons, so each handler below tells its sources apart by view id or spinner id.
 */
public class CreateNewAppointmentFragment extends Fragment implements DialogSelectionInterface, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    public static final String TAG = CreateNewAppointmentFragment.class.getSimpleName();

    // Patient search
    private AutoCompleteTextView mAutoCompleteSearchKey;
    private ImageView mImageViewClearSearch;
    /**
     * Patient detail inputs. In edit and patient-list modes initValues disables the email and
     * phone fields, so they keep the values passed in the arguments.
     */
    private EditText mEditTextFirstName, mEditTextLastName, mEditTextEmailid, mEditTextPhoneNo, mEditTextReason;
    // Gender selection
    private RadioGroup mRadiogrpGender;
    private RadioButton radioButtonMale, radioButtonFemale;
    /**
     * Touching this scroll view runs onTouch, which hides the keyboard.
     */
    private ScrollView mScrollViewAppointment;

    private Button mButtonSaveAppointment;
    private LinearLayout mLinearLayoutCalender, mLinearLayoutClickStartTime, mLinearLayoutClickEndTime;
    private TextView mTextViewCalenderToSetdate, mTextViewTimeToSetStartTime, mTextViewTimeToSetEndTime;
    private Spinner mSpinnerHospitals;
    private Spinner mSpinnerAppointmentType, mSpinnerStatus;
    /**
     * Model lists filled from the configuration reply. mArraylistStatus holds only the statuses of
     * the currently chosen type and is replaced whenever a type is chosen.
     */
    private ArrayList<AppointmentType> mArraylistAppointmentType;
    private ArrayList<Hospital> mArraylistHospital;
    private ArrayList<Status> mArraylistStatus;

    /**
     * Label lists backing the three spinner adapters. Index 0 is always a prompt row, so spinner
     * position p corresponds to model index p - 1.
     */
    private ArrayList<String> mArraylistAppointmentTypeSpinner, mArraylistStatusSpinner, mArraylistHospitalSpinner;
    /**
     * Null until the user picks a real row or the edit defaults set them; inputValidation rejects
     * a null or empty value in each.
     */
    private String mStrSelectedAppointmentType, mStrSelectedStatusId, mStrSelectedHospitalId;
    /**
     * Set in onAttach and cleared in onDetach, which is why setActionbarTitle checks it for null.
     */
    private FragmentInterface mFragmentInterface;
    /**
     * Request code handed to the success dialog; onPositiveButtonClick ignores the code it gets
     * back.
     */
    private static final int CODE_SUCCESS_CREATION = 203;
    /**
     * Created in initArrayList and shared by the configuration, create and edit requests; patient
     * search never shows it.
     */
    private ProgressDialog mProgressDialog;
    /***
     * Fields for Appointment Creation
     */
    private String mAppoinmentDate,mAppoinmentStartTime, mAppoinmentEndTime;
    /**
     * mFormattedDate is "yyyy-MM-dd"; the start and end fields hold epoch milliseconds as strings,
     * produced on each save press.
     */
    private String mFormattedDate, mFormattedStartTime, mFormattedEndTime;
    /**
     * Filled in getUserData from the date and the start milliseconds and sent as the appointment
     * date and time.
     */
    private String mFormattedDateforEmail, mFormattedTimeforEmail;
    /**
     * Current date and time, refreshed just before each picker opens so the picker starts there.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private String monthString;
    /**
     * 12-hour display text, such as "03:30 PM", shown in the time rows.
     */
    private String currentStartTime, currentEndTime;
    private TextInputLayout mTextInputLayoutFirstName, mTextInputLayoutLastName, mTextInputLayoutEmailid, mTextInputLayoutPhoneNo;
    private TextView mTextViewReasonContainer;
    /**
     * Gender sent with the request; set by onCheckedChanged, by the edit arguments or by a search
     * result, and cleared by clearSearch.
     */
    private String mStrEditGender;
    /**
     * Parsed start and end instants that checkDateValidation compares.
     */
    Date mStartDate, mEndDate;
    /**
     * Set by checkBundle; both false means a blank create form.
     */
    private boolean mFlagEditAppointment = false, mFlagFromPatientList = false;
    /**
     * Values read from the arguments. In edit mode mStrPatientIdForEdit and
     * mStrAppointmentIdForEdit identify the request's patient and appointment.
     */
    private String mStrEmailIdForEdit, mStrFirstNameForEdit, mStrLastNameForEdit, mStrPhoneNumberForEdit, mStrAppointmentDateForEdit, mStrAppointmentStartTimeForEdit, mStrAppointmentEndTimeForEdit, mStrGenderForEdit, mStrPatientAppointmentReasonForEdit, mStrHospitalIdForEdit, mStrPatientIdForEdit = "", mStrAppointmentStatusIdForEdit, mStrAppointmentTypeForEdit, mStrAppointmentIdForEdit;
    /**
     * Latest search results. This same list object is captured by the item click listener, so
     * later clear and addAll calls change what a click sees.
     */
    private ArrayList<Patient> mArraylistSearchResults;
    private String mSelectedSearchId;
    /**
     * Patient id sent with a create request; it stays "" until a search result is picked or
     * patient-list arguments supply one, and clearSearch resets it.
     */
    private String mStrPatientId = "";

    /**
     * Turns a year, a zero-based month and a day into "yyyy-MM-dd". Resetting to epoch first means
     * no current clock fields carry over, and only the date part is printed. With m = 0 and d = 5
     * the result ends in "-01-05", because Calendar months start at 0 while the pattern prints
     * months from 01.
     */
    private static String formatDate(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(y, m, d);
        Date chosenDate = c.getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return df.format(chosenDate);
    }

    /**
     * Empties the patient fields and the search state. In edit mode the email and phone are kept
     * because they are locked and hold the saved appointment's values. Clearing
     * mArraylistSearchResults also empties the list the click listener holds.
     */
    private void clearSearch() {
        if (!mFlagEditAppointment) {
            mEditTextEmailid.setText("");
            mEditTextPhoneNo.setText("");
        }
        mEditTextFirstName.setText("");
        mEditTextLastName.setText("");
        mRadiogrpGender.clearCheck();
        mStrEditGender = null;
        mAutoCompleteSearchKey.clearListSelection();
        mStrPatientId = "";
        mArraylistSearchResults.clear();
        hideKeyboard();
    }

    /**
     * Builds one label per result, in the same order as the results, and shows them right away. A
     * threshold of 1 lets the drop-down open after a single character. A null list leaves the box
     * as it was.
     */
    private void populateSearchResults(ArrayList<Patient> arrayListSearchResults) {
        if (arrayListSearchResults != null) {
            String[] listSearchData = new String[arrayListSearchResults.size()];
            for (int i = 0; i < arrayListSearchResults.size(); i++) {
                listSearchData[i] = arrayListSearchResults.get(i).getSearchresult();
            }
            final ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, listSearchData);
            mAutoCompleteSearchKey.setThreshold(1);
            mAutoCompleteSearchKey.setAdapter(adapter);
            mAutoCompleteSearchKey.showDropDown();
            adapter.notifyDataSetChanged();
            // Reopens the drop-down on each touch of the box. Returning false lets the box handle
            // the touch as usual. Each call replaces the previous touch listener.
            mAutoCompleteSearchKey.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mAutoCompleteSearchKey.showDropDown();
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            // Passes the shared field list itself, so the click handler reads the current results.
            setSearchItemClickListener(arrayListSearchResults);
        }
    }

    /**
     * Fills the form from the picked row. The result's patient id is kept for the create request.
     */
    private void setSearchItemClickListener(final ArrayList<Patient> mArraylistSearchResults) {
        mAutoCompleteSearchKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the drop-down's rows, which the typed text may have filtered,
                // so it is turned into the index of the result with that row's text.
                if (mArraylistSearchResults != null && mArraylistSearchResults.size() > 0) {
                    for (int i = 0; i < mArraylistSearchResults.size(); i++) {
                        // Matches the row's text against each result's label. The first equal
                        // label wins, so results with duplicate labels resolve to the earliest
                        // one; if none match, position stays the raw row index.
                        if (mArraylistSearchResults.get(i).getSearchresult().equals(mAutoCompleteSearchKey.getAdapter().getItem(position))) {
                            position = i;
                            break;
                        }
                    }
                    String search = mArraylistSearchResults.get(position).getSearchresult();
                    String emailID = mArraylistSearchResults.get(position).getEmailID();
                    String firstName = mArraylistSearchResults.get(position).getFirstName();
                    String lastName = mArraylistSearchResults.get(position).getLastName();
                    String gender = mArraylistSearchResults.get(position).getGender();
                    String mobileNo = mArraylistSearchResults.get(position).getMobileNo();
                    // Stored so getPostParameters can send it as the patient id in create mode.
                    mStrPatientId = mArraylistSearchResults.get(position).getPatientId();
                    setSearchResults(emailID, firstName, lastName, gender, mobileNo, search);
                }
            }
        });
    }

    /**
     * Setting the search box text also runs the TextWatcher from initListener, which can start
     * another search when the label's length passes its length filter.
     */
    private void setSearchResults(String emailID, String firstName, String lastName, String gender, String mobileNo, String search) {
        mAutoCompleteSearchKey.setText(search);
        mEditTextEmailid.setText(emailID);
        mEditTextFirstName.setText(firstName);
        mEditTextLastName.setText(lastName);
        mEditTextPhoneNo.setText(mobileNo);
        // Checking a radio button fires onCheckedChanged, which sets mStrEditGender. A value other
        // than "Male" or "Female" leaves the group as it was.
        if (gender.equals("Male")) {
            radioButtonMale.setChecked(true);
        } else if (gender.equals("Female")) {
            radioButtonFemale.setChecked(true);
        }
        hideKeyboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle();
    }


    /**
     * Called from both onCreate and onResume, so the title and buttons are applied again whenever
     * the fragment comes back to the foreground.
     */
    private void setActionbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Create Appointment");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_new_appoinment_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        checkBundle();
        initArrayList();
        initListener();
        initValues();
        getDropdownConfiguration();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionbarTitle();
    }


    /**
     * Shows the progress dialog and posts the user id under the tag "getDropdownConfigurations",
     * which selects the matching branch in loadListener. When offline only a toast appears; the
     * spinners get no adapter and the edit defaults are never applied.
     */
    private void getDropdownConfiguration() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Wait...");
            mProgressDialog.show();
            CustomLoader mCustomLoader = new CustomLoader();
            PostParamModel mPostParamModel = new PostParamModel();
            mPostParamModel.setmUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            mPostParamModel.setmGroupId("YOUR_GROUP_ID");
            mCustomLoader.loadTask(getActivity(), loadListener, "getDropdownConfigurations", mPostParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the hospital labels with the prompt at index 0. Because the prompt is always added,
     * the size check always passes, so an adapter is installed even when no hospitals came back.
     */
    private void setHospitalDropDownValues(ArrayList<Hospital> mArraylistHospital) {
        mArraylistHospitalSpinner.clear();
        mArraylistHospitalSpinner.add("Select Hospital");
        if (mArraylistHospital.size() > 0) {
            for (int i = 0; i < mArraylistHospital.size(); i++) {
                mArraylistHospitalSpinner.add(mArraylistHospital.get(i).getName());
            }
        }
        if (mArraylistHospitalSpinner.size() > 0) {
            ArrayAdapter arrayAdapterHospital;
            // isEnabled returning false for row 0 makes the prompt unpickable in the drop-down,
            // and getDropDownView greys it out. The adapter wraps the field list object itself.
            arrayAdapterHospital = new ArrayAdapter(getActivity(), R.layout.spinner_item, mArraylistHospitalSpinner) {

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
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) mView;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            arrayAdapterHospital.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerHospitals.setAdapter(arrayAdapterHospital);
        }
    }

    /**
     * Same scheme for appointment types: spinner row p is type p - 1, and onItemSelected loads
     * that type's statuses.
     */
    private void setAppointmentDropDownValues(ArrayList<AppointmentType> mArraylistAppointmentType) {
        mArraylistAppointmentTypeSpinner.clear();
        mArraylistAppointmentTypeSpinner.add("Select Appointment");
        if (mArraylistAppointmentType.size() > 0) {
            for (int i = 0; i < mArraylistAppointmentType.size(); i++) {
                mArraylistAppointmentTypeSpinner.add(mArraylistAppointmentType.get(i).getName());
            }
        }
        if (mArraylistAppointmentTypeSpinner.size() > 0) {
            ArrayAdapter arrayAdapterAppointment;
            arrayAdapterAppointment = new ArrayAdapter(getActivity(), R.layout.spinner_item, mArraylistAppointmentTypeSpinner) {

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
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) mView;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            arrayAdapterAppointment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerAppointmentType.setAdapter(arrayAdapterAppointment);
        }
    }

    /**
     * Looks the hospital up by id, then selects its row by name. For example, a match at index 2
     * selects adapter row 3, because the prompt takes row 0. When no id matches, a toast appears
     * and nothing is selected. Used in both edit and patient-list modes.
     */
    private void setHospitalDefaultValueForEdit() {
        if (mStrHospitalIdForEdit != null) {
            int hospitalIDPos = -1;
            for (int i = 0; i < mArraylistHospital.size(); i++) {
                if (mStrHospitalIdForEdit.equals(mArraylistHospital.get(i).getId())) {
                    hospitalIDPos = i;
                    break;
                }
            }
            if (hospitalIDPos == -1) {
                Toast.makeText(getActivity(), "Hospital Not Found", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayAdapter adapter = (ArrayAdapter) mSpinnerHospitals.getAdapter();
            // getPosition returns the first row whose label equals the name, so two hospitals with
            // the same name select the earlier one.
            mSpinnerHospitals.setSelection(adapter.getPosition(mArraylistHospital.get(hospitalIDPos).getName()));
            // Set directly so the id is present even before the spinner's selection callback runs.
            mStrSelectedHospitalId = mStrHospitalIdForEdit;
        }
    }

    /**
     * In edit mode the type spinner is always locked, whether or not the saved type is found. The
     * type is matched by name, and its statuses are copied into mArraylistStatus so that the
     * status default can look up the saved status id.
     */
    private void setAppointmentTypeDefaultValueForEdit() {
        mSpinnerAppointmentType.setEnabled(false);
        mSpinnerAppointmentType.setClickable(false);
        if (mStrAppointmentTypeForEdit != null) {
            int appointmentIDPos = -1;
            for (int i = 0; i < mArraylistAppointmentType.size(); i++) {
                if (mStrAppointmentTypeForEdit.equals(mArraylistAppointmentType.get(i).getName())) {
                    appointmentIDPos = i;
                    break;
                }
            }
            if (appointmentIDPos == -1) {
                return;
            }
            ArrayAdapter adapter = (ArrayAdapter) mSpinnerAppointmentType.getAdapter();
            // This selection reaches onItemSelected, which clears mStrSelectedStatusId and
            // rebuilds the status spinner from this type's statuses.
            mSpinnerAppointmentType.setSelection(adapter.getPosition(mArraylistAppointmentType.get(appointmentIDPos).getName()));
            mStrSelectedAppointmentType = mStrAppointmentTypeForEdit;
            mArraylistStatus.clear();
            mArraylistStatus.addAll(mArraylistAppointmentType.get(appointmentIDPos).getStatus());
        }
    }


    /*
    Set default status
     */
    private void setAppointmentStatusDefaultValueForEdit() {
        // Finds the saved status id among the statuses loaded by
        // setAppointmentTypeDefaultValueForEdit; that method must run first, or the list may be
        // empty.
        if (mStrAppointmentStatusIdForEdit != null) {
            int appointmentStatusIDPos = -1;
            for (int i = 0; i < mArraylistStatus.size(); i++) {
                if (mStrAppointmentStatusIdForEdit.equals(mArraylistStatus.get(i).getId())) {
                    appointmentStatusIDPos = i;
                    break;
                }
            }
            if (appointmentStatusIDPos == -1) {
                return;
            }
            final int finalPos = appointmentStatusIDPos;
            // The status spinner's adapter is built only by setStatusDropDownValues inside the
            // type spinner's onItemSelected. Posting the selection 100 ms later lets that callback
            // run first, and the adapter is read inside the runnable for that reason. The status
            // spinner's own selection callback then stores the id again after the type callback
            // has nulled it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayAdapter adapter1 = (ArrayAdapter) mSpinnerStatus.getAdapter();
                    mSpinnerStatus.setSelection(adapter1.getPosition(mArraylistStatus.get(finalPos).getName()));
                }
            }, 100);
            // Set at once, so the id is held until the type selection callback clears it.
            mStrSelectedStatusId = mStrAppointmentStatusIdForEdit;
        }

    }

    /**
     * Called every time a type is chosen. Installing a new adapter puts the status spinner back on
     * its prompt row, which matches the cleared status id.
     */
    private void setStatusDropDownValues(ArrayList<Status> mArraylistStatus) {
        mArraylistStatusSpinner.clear();
        mArraylistStatusSpinner.add("Select Status");
        if (mArraylistStatus.size() > 0) {
            for (int i = 0; i < mArraylistStatus.size(); i++) {
                mArraylistStatusSpinner.add(mArraylistStatus.get(i).getName());
            }
        }
        if (mArraylistStatusSpinner.size() > 0) {
            ArrayAdapter arrayAdapterStatus;
            arrayAdapterStatus = new ArrayAdapter(getActivity(), R.layout.spinner_item, mArraylistStatusSpinner) {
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
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) mView;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return mView;
                }
            };
            arrayAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerStatus.setAdapter(arrayAdapterStatus);
        }

    }

    /**
     * The host activity must implement FragmentInterface; any other host makes attaching fail with
     * a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentInterface)) {
            throw new RuntimeException(context.toString() + " must implement Fragmentinterface");
        } else {
            mFragmentInterface = (FragmentInterface) context;
        }
    }


    @Override
    public void onDetach() {
        // Dropping the reference stops setActionbarTitle from calling an activity the fragment has
        // left.
        super.onDetach();
        mFragmentInterface = null;
    }

    /**
     * Without arguments or a patientId the form stays in blank create mode. A missing
     * "fromPatientList" reads as false and selects edit mode. Edit mode reads every appointment
     * field. Patient-list mode reads only the patient fields and copies the id into mStrPatientId,
     * which is the id a create request sends.
     */
    private void checkBundle() {
        Bundle mBundle = getArguments();
        if (mBundle != null && mBundle.getString("patientId") != null) {
            mFlagFromPatientList = mBundle.getBoolean("fromPatientList");
            if (!mBundle.getBoolean("fromPatientList")) {
                mFlagEditAppointment = true;
                mStrEmailIdForEdit = mBundle.getString("patientemailid");
                mStrFirstNameForEdit = mBundle.getString("patient_firstname");
                mStrLastNameForEdit = mBundle.getString("patient_lastname");
                mStrPhoneNumberForEdit = mBundle.getString("patient_phnnumber");
                mStrGenderForEdit = mBundle.getString("patient_gender");
                mStrAppointmentDateForEdit = mBundle.getString("patientappointmentdate");
                mStrAppointmentStartTimeForEdit = mBundle.getString("patientappointmentstarttime");
                mStrAppointmentEndTimeForEdit = mBundle.getString("patientappointmentendtime");
                mStrPatientAppointmentReasonForEdit = mBundle.getString("patientreason");
                mStrHospitalIdForEdit = mBundle.getString("patientHospitalId");
                mStrPatientIdForEdit = mBundle.getString("patientId");
                mStrAppointmentStatusIdForEdit = mBundle.getString("patientStatusId");
                mStrAppointmentTypeForEdit = mBundle.getString("patientAppointmentType");
                mStrAppointmentIdForEdit = mBundle.getString("appointmentId");
            } else {
                mStrEmailIdForEdit = mBundle.getString("patientemailid");
                mStrFirstNameForEdit = mBundle.getString("patient_firstname");
                mStrLastNameForEdit = mBundle.getString("patient_lastname");
                mStrPhoneNumberForEdit = mBundle.getString("patient_phnnumber");
                mStrGenderForEdit = mBundle.getString("patient_gender");
                mStrHospitalIdForEdit = mBundle.getString("patientHospitalId");
                mStrPatientIdForEdit = mBundle.getString("patientId");
                mStrPatientId = mStrPatientIdForEdit;
            }
        }
    }

    /**
     * New lists and a new progress dialog on each view creation, so the configuration reply
     * appends to empty lists.
     */
    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistAppointmentType = new ArrayList<>();
        mArraylistHospital = new ArrayList<>();
        mArraylistStatus = new ArrayList<>();
        mArraylistAppointmentTypeSpinner = new ArrayList<>();
        mArraylistStatusSpinner = new ArrayList<>();
        mArraylistHospitalSpinner = new ArrayList<>();
        mArraylistSearchResults = new ArrayList<>();
    }

    private void initView(View view) {
        mAutoCompleteSearchKey = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteSearchKey);
        mImageViewClearSearch = (ImageView) view.findViewById(R.id.imgViewClear);
        mEditTextFirstName = (EditText) view.findViewById(R.id.editTextFirstName);
        mEditTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        mEditTextEmailid = (EditText) view.findViewById(R.id.editTextEmailId);
        mEditTextPhoneNo = (EditText) view.findViewById(R.id.editTextMobile);
        mEditTextReason = (EditText) view.findViewById(R.id.editTextReason);
        mRadiogrpGender = (RadioGroup) view.findViewById(R.id.genderRadioGroup);
        radioButtonMale = (RadioButton) view.findViewById(R.id.radioButtonMale);
        radioButtonFemale = (RadioButton) view.findViewById(R.id.radioButtonFemale);
        mButtonSaveAppointment = (Button) view.findViewById(R.id.btnsaveappointment);
        mTextInputLayoutFirstName = (TextInputLayout) view.findViewById(R.id.firstNameWrapper);
        mTextInputLayoutLastName = (TextInputLayout) view.findViewById(R.id.lastNameWrapper);
        mTextInputLayoutEmailid = (TextInputLayout) view.findViewById(R.id.emailIdWrapper);
        mTextInputLayoutPhoneNo = (TextInputLayout) view.findViewById(R.id.MobWrapper);
        mLinearLayoutCalender = (LinearLayout) view.findViewById(R.id.LinearLayoutDate1);
        mLinearLayoutClickStartTime = (LinearLayout) view.findViewById(R.id.LinearLayoutStartTime);
        mLinearLayoutClickEndTime = (LinearLayout) view.findViewById(R.id.LinearLayoutEndTime);
        mTextViewCalenderToSetdate = (TextView) view.findViewById(R.id.TextviewDateSet1);
        mTextViewTimeToSetStartTime = (TextView) view.findViewById(R.id.StartTimeTextView);
        mTextViewTimeToSetEndTime = (TextView) view.findViewById(R.id.EndTimeTextView);
        mSpinnerHospitals = (Spinner) view.findViewById(R.id.spinnerHospitalName);
        mTextViewReasonContainer = (TextView) view.findViewById(R.id.textViewReasonContainer);
        mSpinnerAppointmentType = (Spinner) view.findViewById(R.id.spinnerAppointmentType);
        mSpinnerStatus = (Spinner) view.findViewById(R.id.spinnerStatusSet);
        mScrollViewAppointment = (ScrollView) view.findViewById(R.id.scrollViewAppointment);
    }

    /**
     * Picker rows, the save button and the clear icon go to onClick; touches on the scroll view
     * and on the reason container go to onTouch, which hides the keyboard.
     */
    private void initListener() {
        mRadiogrpGender.setOnCheckedChangeListener(this);
        mLinearLayoutCalender.setOnClickListener(this);
        mLinearLayoutClickStartTime.setOnClickListener(this);
        mLinearLayoutClickEndTime.setOnClickListener(this);
        mButtonSaveAppointment.setOnClickListener(this);
        mSpinnerAppointmentType.setOnItemSelectedListener(this);
        mSpinnerHospitals.setOnItemSelectedListener(this);
        mSpinnerStatus.setOnItemSelectedListener(this);
        mScrollViewAppointment.setOnTouchListener(this);
        mTextViewReasonContainer.setOnTouchListener(this);
        mImageViewClearSearch.setOnClickListener(this);
        mAutoCompleteSearchKey.addTextChangedListener(new TextWatcher() {
            // Length before each change, so onTextChanged can tell typing from deleting.
            int prevLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Searches need a hospital because callSearchApi scopes the request by the
                // selected hospital id; without one, every keystroke shows a toast instead.
                if (mStrSelectedHospitalId != null) {
                    int currentLength = charSequence.length();
                    // Emptying the box clears the results and the patient fields.
                    if (currentLength == 0) {
                        mArraylistSearchResults.clear();
                        clearSearch();
                    }
                    // Throttle searches: only query on some lengths while typing
                    if (currentLength == 1 || currentLength % 2 == 0) {
                        // Growth since the previous change, or a length divisible by 7 even while
                        // deleting.
                        if (prevLength < currentLength || currentLength % 7 == 0) {
                            String key = charSequence.toString();
                            callSearchApi(key);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Select Hospital", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * An empty key only clears the results and sends nothing. The reply comes back under the tag
     * "searchPatient", and no progress dialog is shown.
     */
    private void callSearchApi(String searchKey) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            if (searchKey != null && !searchKey.equals("")) {
                SearchParamModel paramModel = new SearchParamModel();
                CustomLoader mLoader = new CustomLoader();
                paramModel.setHospitalId(mStrSelectedHospitalId);
                paramModel.setKeyword(searchKey);
                paramModel.setmGroupId("YOUR_GROUP_ID");
                mLoader.loadTask(getActivity(), loadListener, "searchPatient", paramModel);
            } else {
                mArraylistSearchResults.clear();
            }
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fill the form depending on edit, patient-list or create mode
     */
    private void initValues() {

        // Edit mode locks the identity fields and shows the passed date and times as they are. It
        // also derives the machine values (date through getParsedDateForEdit, times through
        // convertTo24Hour), so saving without reopening the pickers still gives
        // getFormatedStartTime and getFormatedEndTime something to parse.
        if (mFlagEditAppointment) //for edit booking
        {
            mButtonSaveAppointment.setText("SAVE");
            mEditTextEmailid.setText(mStrEmailIdForEdit);
            mEditTextEmailid.setEnabled(false);
            mAutoCompleteSearchKey.setEnabled(false);

            mEditTextFirstName.setText(mStrFirstNameForEdit);
            mEditTextLastName.setText(mStrLastNameForEdit);
            mEditTextPhoneNo.setText(mStrPhoneNumberForEdit);
            mEditTextPhoneNo.setEnabled(false);
            mTextViewCalenderToSetdate.setText(mStrAppointmentDateForEdit);
            mTextViewTimeToSetStartTime.setText(mStrAppointmentStartTimeForEdit);
            mTextViewTimeToSetEndTime.setText(mStrAppointmentEndTimeForEdit);
            mEditTextReason.setText(mStrPatientAppointmentReasonForEdit);
            String date = getParsedDateForEdit();
            String startTime = CommonFunctions.convertTo24Hour(mStrAppointmentStartTimeForEdit);
            String endTime = CommonFunctions.convertTo24Hour(mStrAppointmentEndTimeForEdit);

            mFormattedDate = date;
            mAppoinmentStartTime = startTime;
            mAppoinmentEndTime = endTime;
            mStrEditGender = mStrGenderForEdit;
            // Gender is set both directly and through the radio listener; a value other than Male
            // or Female clears the group.
            if (mStrGenderForEdit != null && mStrGenderForEdit.equals("Male")) {
                radioButtonMale.setChecked(true);
            } else if (mStrGenderForEdit != null && mStrGenderForEdit.equals("Female")) {
                radioButtonFemale.setChecked(true);
            } else {
                mRadiogrpGender.clearCheck();
            }

        } else if (mFlagFromPatientList) { //for new booking from patient list
            // Patient-list mode fills and locks the patient fields but leaves date, times, type
            // and status for the user, because this is a new booking.
            mEditTextEmailid.setText(mStrEmailIdForEdit);
            mEditTextEmailid.setEnabled(false);
            mAutoCompleteSearchKey.setEnabled(false);
            mEditTextFirstName.setText(mStrFirstNameForEdit);
            mEditTextLastName.setText(mStrLastNameForEdit);
            mEditTextPhoneNo.setText(mStrPhoneNumberForEdit);
            mEditTextPhoneNo.setEnabled(false);
            mStrEditGender = mStrGenderForEdit;
            if (mStrGenderForEdit != null && mStrGenderForEdit.equals("Male")) {
                radioButtonMale.setChecked(true);
            } else if (mStrGenderForEdit != null && mStrGenderForEdit.equals("Female")) {
                radioButtonFemale.setChecked(true);
            } else {
                mRadiogrpGender.clearCheck();
            }
            mButtonSaveAppointment.setText("CREATE");
        } else //for create new booking
        {
            mButtonSaveAppointment.setText("CREATE");
        }
    }

    /**
     * Date.parse reads the passed display string as local-time epoch milliseconds, and
     * DateFormat.format accepts a Number as milliseconds, so the Long comes out as "yyyy-MM-dd".
     */
    private String getParsedDateForEdit() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Long millis = Date.parse(mStrAppointmentDateForEdit);
        return formatter.format(millis);
    }

    /**
     * Joins the date and the 24-hour end time, such as "…-05 17:30:00", and parses it in the
     * device time zone into epoch milliseconds. If either part was never set, the text contains
     * "null" and fails to parse; the exception is only printed, so mEndDate and mFormattedEndTime
     * keep their earlier values.
     */
    private void getFormatedEndTime() {
        String end = mFormattedDate + " " + mAppoinmentEndTime;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            mEndDate = dateFormat.parse(end);
            mFormattedEndTime = Long.toString(mEndDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps for the start time, filling mStartDate and mFormattedStartTime.
     */
    private void getFormatedStartTime() {
        String start = mFormattedDate + " " + mAppoinmentStartTime;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            mStartDate = dateFormat.parse(start);
            mFormattedStartTime = Long.toString(mStartDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the search box's window token, which belongs to the same window as every field on this
     * form.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mAutoCompleteSearchKey.getWindowToken(), 0);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user has to press a button. The
     * fragment passes itself as the callback that receives the button presses.
     */
    private void customDialog(int code, String msg, boolean cancel) {
        FragmentManager manager = getFragmentManager();
        DialogFragment frag = DialogSelectionFragment.newInstance("", msg, "OK", "CANCEL", cancel, this, code);
        frag.setCancelable(false);
        frag.show(manager, "Dialog");
    }

    /**
     * Date Picker for calander view
     */
    private void showDatePicker() {
        // Get Current Date
        getCurrentDate();

        // The display text looks like "5  Jan  …", with two spaces between parts and a US month
        // abbreviation. The value sent to the server comes from formatDate.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", Locale.US);
                calendar.set(year, monthOfYear, dayOfMonth);
                monthString = simpleDateFormat.format(calendar.getTime());
                mAppoinmentDate = (dayOfMonth + "  " + monthString + "  " + year);
                mTextViewCalenderToSetdate.setText(mAppoinmentDate);
                mFormattedDate = formatDate(year, monthOfYear, dayOfMonth);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The minimum date is set on the picker after it is shown and stops the user choosing an
        // earlier day.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Time Picker for time selection
     */
    private void showTimePickerStartTime() {
        // Get Current Time
        getCurrentTime();

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    // For hourOfDay 9 and minute 5 this shows "09:05 AM" and stores "09:05:00".
                    // For 15 and 30 it shows "03:30 PM" and stores "15:30:00".
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String displayHour, displayMinute, amPm;
                        // Hours 0 to 12 are shown as they are, zero-padded; hours 13 to 23 have 12
                        // subtracted. So midnight shows as "00" and noon as "12".
                        if (hourOfDay <= 12) {
                            if (hourOfDay < 10) {
                                displayHour = "0" + hourOfDay;
                            } else {
                                displayHour = "" + hourOfDay;
                            }
                        } else {
                            int displayHourOfDay = hourOfDay - 12;
                            if (displayHourOfDay < 10) {
                                displayHour = "0" + displayHourOfDay;
                            } else {
                                displayHour = "" + displayHourOfDay;
                            }
                        }
                        if (minute < 10) {
                            displayMinute = "0" + minute;
                        } else {
                            displayMinute = "" + minute;
                        }
                        // Below 12 is AM, so 00:xx reads AM and 12:xx reads PM.
                        if (hourOfDay < 12) {
                            amPm = "AM";
                        } else {
                            amPm = "PM";
                        }
                        currentStartTime = displayHour + ":" + displayMinute + " " + amPm;
                        // Hours above 12 are already two digits, so only hours up to 12 need
                        // padding in the 24-hour string.
                        if (hourOfDay <= 12) {
                            String h = "";
                            if (hourOfDay < 10) {
                                h = "0" + hourOfDay;
                            } else {
                                h = "" + hourOfDay;
                            }
                            mAppoinmentStartTime = h + ":" + displayMinute + ":" + "00";
                        } else {
                            mAppoinmentStartTime = hourOfDay + ":" + displayMinute + ":" + "00";
                        }
                        mTextViewTimeToSetStartTime.setText(currentStartTime);

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * End Time for time selection
     */
    private void showTimePickerEndTime() {
        // Get Current Time
        getCurrentTime();

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    // Same conversion as the start picker, writing currentEndTime and
                    // mAppoinmentEndTime.
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String displayHour, displayMinute, amPm;
                        if (hourOfDay <= 12) {
                            if (hourOfDay < 10) {
                                displayHour = "0" + hourOfDay;
                            } else {
                                displayHour = "" + hourOfDay;
                            }
                        } else {
                            int displayHourOfDay = hourOfDay - 12;
                            if (displayHourOfDay < 10) {
                                displayHour = "0" + displayHourOfDay;
                            } else {
                                displayHour = "" + displayHourOfDay;
                            }
                        }
                        if (minute < 10) {
                            displayMinute = "0" + minute;
                        } else {
                            displayMinute = "" + minute;
                        }
                        if (hourOfDay < 12) {
                            amPm = "AM";
                        } else {
                            amPm = "PM";
                        }
                        currentEndTime = displayHour + ":"
                                + displayMinute + " " + amPm;
                        // 24-hour end string, such as "17:30:00", later parsed by
                        // getFormatedEndTime.
                        if (hourOfDay <= 12) {
                            String h = "";
                            if (hourOfDay < 10) {
                                h = "0" + hourOfDay;
                            } else {
                                h = "" + hourOfDay;
                            }
                            mAppoinmentEndTime = h + ":" + displayMinute + ":" + "00";
                        } else {
                            mAppoinmentEndTime = hourOfDay + ":" + displayMinute + ":" + "00";
                        }
                        mTextViewTimeToSetEndTime.setText(currentEndTime);

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Both time pickers open at the current time, not at the last chosen value.
     */
    private void getCurrentTime() {
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
    }


    /**
     * The date picker opens on today's date.
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        goHomeScreen();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity, and the host
     * activity is then finished.
     */
    private void goHomeScreen() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {
    }

    /**
     * Routes clicks by view id to the pickers, to save, or to clearing the search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayoutDate1:
                showDatePicker();
                break;
            case R.id.LinearLayoutStartTime:
                showTimePickerStartTime();
                break;
            case R.id.LinearLayoutEndTime:
                showTimePickerEndTime();
                break;
            case R.id.btnsaveappointment:
                // Start and end millis must be recomputed before validation, because getUserData
                // and checkDateValidation read mFormattedStartTime, mFormattedEndTime, mStartDate and
                // mEndDate.
                getFormatedStartTime();
                getFormatedEndTime();
                getValues();
                break;
            case R.id.imgViewClear:
                // Setting empty text also runs the TextWatcher, which clears the search again if a
                // hospital is selected.
                mAutoCompleteSearchKey.setText("");
                clearSearch();
                break;

        }
    }

    //Validation
    private void getValues() {
        // getUserData returns null after showing a message when a check fails. Otherwise the mode
        // decides whether an edit or a create request is sent.
        CreateNewAppointmentParamModel paramModel = getUserData();
        if (paramModel != null) {
            if (mFlagEditAppointment) {
                editAppointmentApiCall(paramModel);
            } else {
                createNewAppointmentApiCall(paramModel);
            }
        }
    }

    /**
     * The progress dialog cannot be cancelled while the request runs, so save cannot be pressed
     * again meanwhile. The reply arrives under the tag "editAppointment".
     */
    private void editAppointmentApiCall(CreateNewAppointmentParamModel paramModel) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please Wait");
            CustomLoader mLoader = new CustomLoader();
            mLoader.loadTask(getActivity(), loadListener, "editAppointment", paramModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply arrives under the tag "createnewAppointment"; loadListener opens the success
     * dialog or shows the server's error text.
     */
    private void createNewAppointmentApiCall(CreateNewAppointmentParamModel paramModel) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please Wait");
            CustomLoader mLoader = new CustomLoader();
            mLoader.loadTask(getActivity(), loadListener, "createnewAppointment", paramModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception, including one from null input, gives an empty string instead of failing.
     */
    public static String getDateFormat(String date) {
        String convertedDate = "";
        try {
            SimpleDateFormat sourceDate = new SimpleDateFormat("yyyy-mm-dd");
            Date sdt = sourceDate.parse(date);
            SimpleDateFormat targetDate = new SimpleDateFormat("mm/dd/yyyy");
            convertedDate = targetDate.format(sdt);
        } catch (Exception ex) {
            return "";
        }
        return convertedDate;
    }

    /**
     * Reads the form and the values computed by the last save press. The email date and time are
     * derived before validation, from values that may still be null. Last name and email are
     * passed on unchecked.
     */
    private CreateNewAppointmentParamModel getUserData() {
        String strFirstName = mEditTextFirstName.getText().toString();
        String strLastName = mEditTextLastName.getText().toString();
        String strMobileNo = mEditTextPhoneNo.getText().toString();
        String strEmailId = mEditTextEmailid.getText().toString();
        String strReason = mEditTextReason.getText().toString();
        String strDate = mFormattedDate;
        String strStartTime = mFormattedStartTime;
        String strEndTime = mFormattedEndTime;
        this.mFormattedDateforEmail = getDateFormat(strDate);
        this.mFormattedTimeforEmail = CommonFunctions.milliSecToTime(strStartTime);
        boolean success = inputValidation(mStrSelectedHospitalId, strFirstName, strMobileNo, strDate, strStartTime, strEndTime, strReason, mStrSelectedAppointmentType, mStrSelectedStatusId, mStrEditGender);
        if (success) {
            return getPostParameters(mStrSelectedHospitalId, strFirstName, strLastName, strMobileNo, strEmailId, mFormattedStartTime, mFormattedEndTime, strReason, mStrSelectedAppointmentType, mStrSelectedStatusId, mStrEditGender);
        } else {
            return null;
        }
    }

    /**
     * Builds the request model for creating or editing an appointment.
     */
    private CreateNewAppointmentParamModel getPostParameters(String hospitalId, String firstName, String lastName, String mobileNo, String emailId, String startTime,
                                                             String endTime, String reason, String appointmentType, String statusId, String gender) {
        // The user id comes from shared preferences, the same source the configuration request
        // uses.
        CreateNewAppointmentParamModel postParamModel = new CreateNewAppointmentParamModel();
        postParamModel.setmUsers_Id(SharedPreferenceUtils.getString(getActivity(), "userId"));
        postParamModel.setmHospital_Id(hospitalId);
        // Use the default task if no reason was entered
        if (reason == null || reason.isEmpty()) {
            // A blank reason is replaced by the string resource R.string.reason.
            postParamModel.setmTask(getString(R.string.reason));
        } else {
            postParamModel.setmTask(reason);
        }
        postParamModel.setmStatus_Id(statusId);
        postParamModel.setmFirstName(firstName);
        postParamModel.setmLastName(lastName);
        postParamModel.setmMobileNumber(mobileNo);
        postParamModel.setmEmail_Id(emailId);
        postParamModel.setmGender(gender);
        postParamModel.setmAppointmentType(appointmentType);
        postParamModel.setmStartTime(startTime);
        postParamModel.setmEndTime(endTime);
        postParamModel.setAppointmentDate(mFormattedDateforEmail);
        postParamModel.setAppointmentTime(mFormattedTimeforEmail);
        postParamModel.setmGroupId("YOUR_GROUP_ID");
        // Edit mode sends the saved patient and appointment ids; create mode sends mStrPatientId,
        // which may still be "" when no patient was picked.
        if (mFlagEditAppointment) {
            postParamModel.setmPatient_Id(mStrPatientIdForEdit);
            postParamModel.setmAppointmentId(mStrAppointmentIdForEdit);
        } else {
            postParamModel.setmPatient_Id(mStrPatientId);
        }
        return postParamModel;
    }


    /**
     * Field validation; shows a message for the first invalid field.
     */
    private boolean inputValidation(String hospitalId, String firstName, String mobileNumber, String date, String
            startTime, String endTime, String reason, String appointmentType, String statusId, String gender) {
        // The checks run in a fixed order, and the first failure shows its message and returns
        // false. The user therefore sees one message per press: hospital, then phone, then first
        // name, then gender, type, date, times, time order and status.
        if (hospitalId == null || hospitalId.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Hospital", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mobileNumber == null || mobileNumber.isEmpty()) {
            // The snackbar is anchored to the phone wrapper, and focus moves to the phone field.
            Snackbar.make(mTextInputLayoutPhoneNo, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPhoneNo);
            return false;
        } else if (!CommonFunctions.isValidMobile(mobileNumber)) {
            Snackbar.make(mTextInputLayoutPhoneNo, getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPhoneNo);
            return false;
        } else if (firstName == null || firstName.isEmpty()) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        } else if (!CommonFunctions.isAlpha(firstName)) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        } else if (!CommonFunctions.isWithinCharacterLimit(firstName)) {
            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        } else if (gender == null || gender.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Gender", Toast.LENGTH_LONG).show();
            return false;
        } else if (appointmentType == null || appointmentType.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Appointment Type", Toast.LENGTH_LONG).show();
            return false;
        } else if (date == null || date.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_appointment_date), Toast.LENGTH_LONG).show();
            requestFocusTextView(mTextViewCalenderToSetdate);
            return false;
        } else if (startTime == null || startTime.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_appointment_StartTime), Toast.LENGTH_LONG).show();
            requestFocusTextView(mTextViewTimeToSetStartTime);
            return false;
        } else if (endTime == null || endTime.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.error_appointment_EndTime), Toast.LENGTH_LONG).show();
            requestFocusTextView(mTextViewTimeToSetEndTime);
            return false;
        } else if (checkDateValidation()) {
            Toast.makeText(getActivity(), "End time should be greater than Start time", Toast.LENGTH_LONG).show();
            requestFocusTextView(mTextViewTimeToSetEndTime);
            return false;
        } else if (statusId == null || statusId.isEmpty()) {
            Toast.makeText(getActivity(), "Please Select Status", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true on failure, meaning the start is not strictly before the end.
     */
    private boolean checkDateValidation() {
        // Reached only after the start and end strings are non-empty, that is after both parses
        // succeeded and set mStartDate and mEndDate.
        if (mStartDate.before(mEndDate)) {
            return false;
        } else {
            return true;
        }
    }


    private void requestFocus(EditText view) {
        view.requestFocus();
    }

    private void requestFocusTextView(TextView view) {
        view.requestFocus();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the prompt row. It is also the first selection each spinner reports after
        // getting an adapter, and it is ignored here.
        if (position != 0) {
            Spinner spinner = (Spinner) adapterView;
            if (spinner.getId() == R.id.spinnerAppointmentType) {
                // Choosing a type resets the status list, the status spinner and the chosen status
                // id to that type's statuses.
                mStrSelectedAppointmentType = mArraylistAppointmentType.get(position - 1).getName();
                mStrSelectedStatusId = null;
                mArraylistStatus.clear();
                mArraylistStatus.addAll(mArraylistAppointmentType.get(position - 1).getStatus());
                setStatusDropDownValues(mArraylistStatus);
            } else if (spinner.getId() == R.id.spinnerStatusSet) {
                // Status rows index into the statuses of the currently chosen type.
                mStrSelectedStatusId = mArraylistStatus.get(position - 1).getId();
            } else if (spinner.getId() == R.id.spinnerHospitalName) {
                // Changing the hospital leaves the current search results and the patient fields
                // as they are.
                mStrSelectedHospitalId = mArraylistHospital.get(position - 1).getId();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Webservice Call
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds the latest reply; it is replaced on every success callback.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String tag) {
            if (!isAdded()) {
                return;
            }
            responseModel = (ResponseModel) response;
            switch (tag) {

                case "getDropdownConfigurations":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // The lists are filled before the spinners are built, and the spinners
                        // before the defaults, because the defaults look up both the lists and the
                        // adapters.
                        mArraylistHospital.addAll(responseModel.getResult().getHospitals());
                        mArraylistAppointmentType.addAll(responseModel.getResult().getAppointmentType());
                        setHospitalDropDownValues(mArraylistHospital);
                        setAppointmentDropDownValues(mArraylistAppointmentType);
                        // In edit mode the order is hospital, type, then status, because the
                        // status lookup needs the statuses loaded by the type default.
                        if (mFlagEditAppointment) {
                            setHospitalDefaultValueForEdit();
                            setAppointmentTypeDefaultValueForEdit();
                            setAppointmentStatusDefaultValueForEdit();
                        } else if (mFlagFromPatientList) {
                            setHospitalDefaultValueForEdit();
                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "editAppointment":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        customDialog(CODE_SUCCESS_CREATION, getString(R.string.dlg_box_book_edit_appointment_success_msg), false);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "createnewAppointment":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        customDialog(CODE_SUCCESS_CREATION, getString(R.string.dlg_box_book_appointment_success_msg), false);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "searchPatient":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Results are replaced, not merged. A reply without patients leaves the
                        // list empty and the old drop-down adapter in place. A failure shows only
                        // a toast, because search never opened the progress dialog.
                        mArraylistSearchResults.clear();
                        if (responseModel.getResult().getPatients() != null) {
                            mArraylistSearchResults.addAll(responseModel.getResult().getPatients());
                            populateSearchResults(mArraylistSearchResults);
                        }
                    } else {
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String tag) {
            if (!isAdded()) {
                return;
            }
            Toast.makeText(getActivity(), "Something went error", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();

        }

        @Override
        public void onResponseError(Exception e) {
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Response Error", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.radioButtonFemale:
                mStrEditGender = "Female";
                break;
            case R.id.radioButtonMale:
                mStrEditGender = "Male";
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getActivity().getWindow().getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
