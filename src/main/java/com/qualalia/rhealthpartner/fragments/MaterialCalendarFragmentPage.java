/*
 * Shows a month calendar of a practitioner's saved appointments and lists the appointments of the
 * chosen day, with detail, edit, call and swipe-to-delete actions. Lifecycle setup inflates the
 * views and sets the MaterialCalendar month, which comes from an "appointmentDate" argument or the
 * current date. It then builds the lists and requests the month's appointments through
 * CustomLoader. The shared loadListener takes every response: a fetch refills the full list,
 * filters the selected day into the list view and marks the calendar days that have appointments.
 * A delete removes the row and fetches the month again. Month paging and day clicks change
 * selectedMonth, selectedYear, datePosition and mLoadingFirst, which later responses use to decide
 * which cell stays checked.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.MaterialCalendarAdapter;
import com.qualalia.rhealthpartner.adapters.SavedAppointmentAdapter;
import com.qualalia.rhealthpartner.design_utils.SwipeDismissListViewTouchListener;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.DeleteAppointmentParamModel;
import com.qualalia.rhealthpartner.model.param.GetAllSavedAppoinmentsParamModel;
import com.qualalia.rhealthpartner.model.response.Appointment;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.MaterialCalendar;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment that owns the appointment calendar screen; it listens for its own button clicks and for
 * item clicks on both the calendar grid and the appointment list.
 */
public class MaterialCalendarFragmentPage extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = MaterialCalendarFragmentPage.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of this class; checkEvents sets it to -1
     * each time it rebuilds the day list.
     */
    public static int mNumEventsOnDay = 0;
    /**
     * Days of the displayed month on which an appointment falls, rebuilt by showDotsDetails; a day
     * appears once per appointment, so two appointments on the same day add that day twice.
     */
    public static ArrayList<Integer> mSavedEventDays;
    public static SavedAppointmentAdapter mSavedAppointmentAdapter;
    /**
     * Appointments of the displayed month; the calendar adapter is built on this same list object,
     * so showDotsDetails refills it in place instead of replacing it.
     */
    public static ArrayList<Appointment> mArrayListTempCurrentMonthList;
    public static ListView mSavedAppointmentsListView;
    private MaterialCalendarAdapter mMaterialCalendarAdapter;
    /**
     * Set to true and never read in this class.
     */
    private boolean mIsInitialCalendarLoading = true;
    private ImageView mNext, mPrevious;
    private TextView mMonthName;
    private GridView mCalendar;
    /**
     * Day whose appointments are listed, in the MM/dd/yyyy form that getFormattedTime produces,
     * because checkEvents matches it by exact string equality.
     */
    private String mStrSelectedDate;
    private TextView mTxtViewPatientName;
    private TextView mTxtViewPatientGender;
    private TextView mTxtViewPatientEmailId;
    private TextView mTxtViewPatientPhnNum;
    private TextView mTxtViewPatientAppointmentReason;
    private TextView mTxtViewPatientAppointmentTime;
    private TextView mTxtViewPatientMRNumber;
    private ImageView mImageViewCall;
    private LinearLayout mLinearLayoutNoAppointments;
    /**
     * Every appointment from the last month fetch; cleared and refilled on each successful
     * response.
     */
    private ArrayList<Appointment> mArraylistSavedAllAppointments;
    /**
     * Appointments of the selected day only; it is the list behind the saved-appointment list
     * adapter, so list positions index straight into it.
     */
    private ArrayList<Appointment> mTempArraylistSavedAllAppointments;
    private ImageView mImageViewNoAppointmentCalendar;
    private FloatingActionButton mFloatingActionButtonNewAppointment;
    private ProgressDialog mProgressDialog;
    private FragmentInterface mFragmentInterface;
    private String mStrPatientPhnnum;
    private String mStrPatientName;
    private String mStrPatientGender;
    private String mStrPatientEmailId;
    private String mStrPatientAppointmentReason;
    private String mStrPatientAppointmentTime;
    private String mStrAppointmentStartTime;
    private String mStrAppointmentEndTime;
    private String mStrPatientFirstName;
    private String mStrPatientLastName;
    private ImageView mImgViewAppontmntType;
    private String mStrPatientMRNumber;
    private TextView mTxtViewPatientAppointmentDate, mTxtViewAppointmentType, mTxtViewAppointmentStatusName;
    private String mStrAppointmentDate;
    private TextView mTxtViewPatientAppointmentMonth;
    private Button mEditAppointmentButton;
    private String mStrPatientId, mStrAppointmentId;
    private String mStrHospitalId;
    private String mStrAppointmentStatusId;
    private String mStrAppointmentStatusName;
    private ErrorProgressView mErrorProgressView;
    private TextView mTvTransactionid;
    private RelativeLayout rlHospital;
    private Spinner spHospitals;
    private String mStrTransactionId;
    Toolbar toolbar;
    /**
     * Grid cell the user last chose, or -1 so that showDotsDetails checks the current-day cell
     * instead.
     */
    private int datePosition = -1;
    /**
     * When true, a successful fetch picks the day to list and redraws the month; a delete sets it
     * to false so the refresh after the delete keeps the current day list.
     */
    private boolean mLoadingFirst = true;
    /**
     * Day passed in the fragment arguments; while it is non-null it drives the initial month and
     * selection, and paging clears it.
     */
    private String mAppointmentDate;
    private String mStrHospitalName;
    private String mStrAppointmentType;

    /**
     * Replaces mSavedEventDays with a new empty list; it must run before showDotsDetails, which
     * clears the list and then refills it.
     */
    public static void getSavedEventsForCurrentMonth() {
        mSavedEventDays = new ArrayList<>();
    }

    /**
     * onAttach has already run by now, so setActionbarTitle can reach the host; the arguments are
     * read here so that onCreateView can use mAppointmentDate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarTitle();
        checkBundle();
    }

    /**
     * Resets the host toolbar for this screen: it hides the hospital selector, once that view has
     * been found, and sets the title, action bar and home button through the host interface.
     */
    private void setActionbarTitle() {
        if (rlHospital != null){
            rlHospital.setVisibility(View.GONE);
        }
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Appointments");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }


    /**
     * The title is set again on resume, so it returns after the host has shown another screen in
     * between.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionbarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        return getCalendarView(view);
    }

    /**
     * Sets the calendar month before any view is bound: if the arguments named a date, that month
     * is used, otherwise the current one. The method then resets the event days, finds the views
     * and wires the listeners.
     */
    private View getCalendarView(View view) {
        if (view != null) {
            if (mAppointmentDate != null) {
                MaterialCalendar.setCalendarInfo(mAppointmentDate);
            } else {
                MaterialCalendar.getInitialCalendarInfo();
            }
            getSavedEventsForCurrentMonth();
            initViewsForCalendar(view);
            initControls();

            initListenerForCalendar();
        }
        return view;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAppointmentDate = bundle.getString("appointmentDate");
        }
    }

    /**
     * Called from both getCalendarView and onViewCreated. The second call rebinds the grid adapter
     * to the month list that initArrayList has just created, which is the list showDotsDetails
     * fills.
     */
    private void initListenerForCalendar() {
        if (mPrevious != null) {
            mPrevious.setOnClickListener(this);
        }

        if (mMonthName != null) {
            Calendar cal = Calendar.getInstance();
            if (cal != null) {
                // The title shows the current device month and year in the default locale, for
                // example "March" followed by the year; the month that MaterialCalendar holds is
                // not used here.
                mMonthName.setText(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + cal.get(Calendar.YEAR));

            }
        }

        if (mNext != null) {
            mNext.setOnClickListener(this);
        }

        if (mCalendar != null) {
            mCalendar.setOnItemClickListener(this);

            mMaterialCalendarAdapter = new MaterialCalendarAdapter(getActivity(), mArrayListTempCurrentMonthList);
            mCalendar.setAdapter(mMaterialCalendarAdapter);
            // A -1 in either MaterialCalendar field means there is no current-day cell to check;
            // otherwise the cell index is mFirstDay + 6 + mCurrentDay, so for mFirstDay 3 and
            // mCurrentDay 15 cell 24 is checked.
            if (MaterialCalendar.mCurrentDay != -1 && MaterialCalendar.mFirstDay != -1) {
                int setPosition = MaterialCalendar.mFirstDay + 6 + MaterialCalendar.mCurrentDay;
                mCalendar.setItemChecked(setPosition, true);
                if (mMaterialCalendarAdapter != null) {
                    mMaterialCalendarAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The toolbar belongs to the host activity, not to this fragment's layout, so it is looked up
     * through getActivity(); the rest of the views come from the inflated layout.
     */
    private void initViewsForCalendar(View view) {
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlHospital = toolbar.findViewById(R.id.rl_hospital);

        mLinearLayoutNoAppointments = view.findViewById(R.id.emptyElement);
        mImageViewNoAppointmentCalendar = view.findViewById(R.id.imageCalendar);
        mFloatingActionButtonNewAppointment = view.findViewById(R.id.fabNewAppointment);
        mPrevious = view.findViewById(R.id.material_calendar_previous);
        mMonthName = view.findViewById(R.id.material_calendar_month_name);
        mNext = view.findViewById(R.id.material_calendar_next);
        mCalendar = view.findViewById(R.id.material_calendar_gridView);
        mSavedAppointmentsListView = view.findViewById(R.id.saved_events_listView);

        mErrorProgressView = view.findViewById(R.id.error_view_calendar);
    }

    private void initControls() {
        mImageViewNoAppointmentCalendar.setColorFilter(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Runs after onCreateView has found the views, and order matters here: initArrayList must
     * create the progress dialog and the lists before the fetch uses them and before the grid
     * adapter is rebuilt on the new month list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArrayList();
        // MaterialCalendar.mMonth is zero-based, so one is added and single digits get a leading
        // zero: mMonth 2 becomes "03", and mMonth 10 becomes "11".
        if (MaterialCalendar.mMonth + 1 < 10) {
            selectedMonth = "0" + String.valueOf(MaterialCalendar.mMonth + 1);
        } else {
            selectedMonth = String.valueOf(MaterialCalendar.mMonth + 1);
        }
        selectedYear = String.valueOf(MaterialCalendar.mYear);
        datePosition = -1;
        performGetAllSavedAppoinmentsAPI();
        initListenerForCalendar();
        initListener();

    }

    /**
     * Attaches swipe-to-dismiss to the day list. A swipe only asks for confirmation; the row
     * leaves the list when the server confirms the delete in loadListener.
     */
    private void initSwipe(ListView listView, final SavedAppointmentAdapter adapter, final ArrayList<Appointment> arraylist) {
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        listView,
                        new SwipeDismissListViewTouchListener.OnDismissCallback() {
                            @Override
                            public void onDismiss(ListView listView, final int[] reverseSortedPositions) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want to delete this appointment?");
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        "REMOVE",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Only the first dismissed position is used, and it
                                                // is kept in deletedPosition so the success handler
                                                // can remove that same row from
                                                // mTempArraylistSavedAllAppointments, the list the
                                                // adapter shows.
                                                if (reverseSortedPositions.length > 0) {
                                                    int position = reverseSortedPositions[0];
                                                    deletedPosition = position;
                                                    String appointmentDate = null;
                                                    SimpleDateFormat sdfValid = null, sdfAppointment;
                                                    Date dateValid = null;
                                                    String userId = arraylist.get(position).getDoctorId();
                                                    String appointmentId = arraylist.get(position).getAppointmentId();
                                                    String sTime = CommonFunctions.milliSecToTime(arraylist.get(position).getStartTimeMillSec());
                                                    // The stored millisecond value is turned into
                                                    // "yyyy-MM-dd HH:mm:ss" text, parsed, and written
                                                    // again as "dd MMM yyyy" (for example "05 Mar" and
                                                    // the year) before CommonFunctions.getDateFormat
                                                    // gives the form the delete request sends.
                                                    String dateInMillisec = CommonFunctions.milliSecToDate(arraylist.get(position).getAppointmentDateTimeMillSec());

                                                    try {
                                                        sdfValid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                                        dateValid = sdfValid.parse(dateInMillisec);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sdfAppointment = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                                                    mStrAppointmentDate = sdfAppointment.format(dateValid);
                                                    appointmentDate = CommonFunctions.getDateFormat(mStrAppointmentDate);
                                                    deleteAppointmentAPI(userId, appointmentId, appointmentDate, sTime);
                                                    // Kept so the delete success handler can refresh the
                                                    // exact adapter that showed the swiped row.
                                                    deletedListAdapter = adapter;
                                                }
                                            }
                                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling deletes nothing, so the adapter is refreshed
                                        // to redraw the swiped row in place.
                                        adapter.notifyDataSetChanged();
                                    }
                                }).show();
                            }
                        });
        listView.setOnTouchListener(touchListener);
        listView.setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * Sends a delete request for one appointment under a fixed group id; the service code
     * "deleteAppointment" selects the matching branch in loadListener. Without a network only a
     * toast appears and nothing is sent.
     */
    private void deleteAppointmentAPI(String userId, String appointmentId, String appointmentDate, String appointmentTime) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            // The dialog cannot be cancelled, so it stays up until loadListener dismisses it.
            mProgressDialog.setCancelable(false);

            DeleteAppointmentParamModel paramModel = new DeleteAppointmentParamModel();
            paramModel.setUserId(userId);
            paramModel.setAppointmentId(appointmentId);
            paramModel.setAppointmentDate(appointmentDate);
            paramModel.setAppointmentTime(appointmentTime);
            paramModel.setmGroupId("com.qualalia.imapractitioner");

            new CustomLoader().loadTask(
                    getActivity(), //Context
                    loadListener, //Load listener
                    "deleteAppointment", paramModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host activity must implement FragmentInterface; any other host makes the fragment fail
     * at attach time with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else throw new RuntimeException(context.toString() + " must implement Fragmentinterface");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old activity;
        // setActionbarTitle skips the host calls while this is null.
        mFragmentInterface = null;
    }

    /**
     * Zero-padded month and full year of the month to fetch, for example "03" and the four-digit
     * year; they are reset before every fetch from MaterialCalendar.mMonth and mYear.
     */
    private String selectedMonth = "";
    private String selectedYear = "";

    /**
     * Asks the server for the logged-in user's appointments in selectedMonth and selectedYear; the
     * user id comes from the "userId" shared preference. The service code "getallsvedappoinments"
     * must match the case label in loadListener, spelling included.
     */
    private void performGetAllSavedAppoinmentsAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();

            GetAllSavedAppoinmentsParamModel paramModel = new GetAllSavedAppoinmentsParamModel();
            paramModel.setmUsers_Id(SharedPreferenceUtils.getString(getActivity(), "userId"));
            paramModel.setSelectedMonth(selectedMonth);
            paramModel.setSelectedYear(selectedYear);
            paramModel.setmGroupId("com.qualalia.imapractitioner");

            new CustomLoader().loadTask(
                    getActivity(), //Context
                    loadListener, //Load listener
                    "getallsvedappoinments", paramModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before any fetch or delete, because both of them show mProgressDialog.
     */
    private void initArrayList() {

        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistSavedAllAppointments = new ArrayList<>();
        mTempArraylistSavedAllAppointments = new ArrayList<>();
        mArrayListTempCurrentMonthList = new ArrayList<>();
    }

    private void initListener() {
        mFloatingActionButtonNewAppointment.setOnClickListener(this);
    }

    /**
     * The home button closes the whole host activity, not only this fragment.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Index into mTempArraylistSavedAllAppointments of the row being deleted, set when the user
     * confirms the swipe.
     */
    private int deletedPosition;

    /**
     * One listener for both requests; the service code passed to loadTask chooses the branch.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String serviceCode) {

            if (!isAdded()) {
                return;
            }

            responseModel = (ResponseModel) response;

            switch (serviceCode) {
                case "getallsvedappoinments":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mArraylistSavedAllAppointments.clear();
                        // The whole list is replaced, not merged, so it always holds exactly the
                        // last fetched month.
                        mArraylistSavedAllAppointments.addAll(responseModel.getResult().getAppointments());
                        // On a first load or after paging, the listed day becomes the argument
                        // date if there is one, otherwise the current date. The month is then
                        // redrawn, and the argument day's cell is checked using mSelectedDay.
                        if (mLoadingFirst) {
                            if (mAppointmentDate != null) {
                                mStrSelectedDate = mAppointmentDate;
                            } else {
                                mStrSelectedDate = CommonFunctions.getCurrentDateTime();
                            }
                            checkEvents(mStrSelectedDate);
                            MaterialCalendar.currentMonthClick(null, mMonthName,
                                    mCalendar, mMaterialCalendarAdapter);
                            if (mAppointmentDate != null) {
                                int setPosition = MaterialCalendar.mFirstDay + 6 + MaterialCalendar.mSelectedDay;
                                mCalendar.setItemChecked(setPosition, true);
                            }
                        }
                        // Rebuilds the month list and event days from the new data, so the
                        // calendar dots match the response.
                        showDotsDetails();
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(2);
                        // A failed response shows the error view and the server's error message,
                        // and keeps the old lists.
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;

                case "deleteAppointment":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // The row leaves the day list only now that the server has confirmed the
                        // delete; since the adapter holds this same list, notifying it removes the
                        // row on screen.
                        mTempArraylistSavedAllAppointments.remove(deletedPosition);
                        deletedListAdapter.notifyDataSetChanged();
                        // With mLoadingFirst false, the fetch below does not rebuild the day list
                        // and keeps it as it stands after the removal.
                        mLoadingFirst = false;
                        if (MaterialCalendar.mMonth + 1 < 10) {
                            selectedMonth = "0" + String.valueOf(MaterialCalendar.mMonth + 1);
                        } else {
                            selectedMonth = String.valueOf(MaterialCalendar.mMonth + 1);
                        }
                        selectedYear = String.valueOf(MaterialCalendar.mYear);
                        performGetAllSavedAppoinmentsAPI();
                        // The month is redrawn and the dots rebuilt from the current full list;
                        // the fetch's own success branch runs showDotsDetails again once the new
                        // month data is in.
                        MaterialCalendar.currentMonthClick(null, mMonthName, mCalendar, mMaterialCalendarAdapter);
                        showDotsDetails();
                        Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String serviceCode) {
            Log.i("SavedAppnmnt:Error", "" + serviceCode);

            // Once the fragment is no longer added to its activity, the dialog and the error view
            // are left alone.
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }

        @Override
        public void onResponseError(Exception exception) {
            Log.i("SvdApnmt:ResponseError", "" + exception.toString());
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }
    };

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {

                case R.id.material_calendar_next:
                    datePosition = -1;
                    mAppointmentDate = null;
                    mTempArraylistSavedAllAppointments.clear();
                    mLoadingFirst = true;
                    MaterialCalendar.nextOnClick(mNext, mMonthName, mCalendar, mMaterialCalendarAdapter);
                    if (MaterialCalendar.mMonth + 1 < 10) {
                        selectedMonth = "0" + String.valueOf(MaterialCalendar.mMonth + 1);
                    } else {
                        selectedMonth = String.valueOf(MaterialCalendar.mMonth + 1);
                    }
                    selectedYear = String.valueOf(MaterialCalendar.mYear);
                    performGetAllSavedAppoinmentsAPI();
                    break;
                case R.id.material_calendar_previous:
                    datePosition = -1;
                    mAppointmentDate = null;
                    mTempArraylistSavedAllAppointments.clear();
                    mLoadingFirst = true;
                    MaterialCalendar.previousOnClick(mPrevious, mMonthName, mCalendar, mMaterialCalendarAdapter);
                    if (MaterialCalendar.mMonth + 1 < 10) {
                        selectedMonth = "0" + String.valueOf(MaterialCalendar.mMonth + 1);
                    } else {
                        selectedMonth = String.valueOf(MaterialCalendar.mMonth + 1);
                    }
                    selectedYear = String.valueOf(MaterialCalendar.mYear);
                    performGetAllSavedAppoinmentsAPI();
                    break;
                case R.id.fabNewAppointment:
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_name", "Patientlist");
                    bundle.putBoolean("fromAddAppointment", true);

                    // Opens the patient list through the host, with a flag that marks the visit as
                    // the start of adding an appointment.
                    mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_PATIENT_LIST, bundle);
            }
        }
    }

    /**
     * A grid click lists the appointments of the tapped day; a list click opens the details of the
     * tapped appointment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.material_calendar_gridView:
                // Kept so showDotsDetails checks this cell again after any reload.
                datePosition = position;
                mTempArraylistSavedAllAppointments.clear();
                // MaterialCalendar turns the grid position into a date string, which must be in
                // the same MM/dd/yyyy form that checkEvents compares against.
                mStrSelectedDate = MaterialCalendar.selectCalendarDay(mMaterialCalendarAdapter, position);
                checkEvents(mStrSelectedDate);
                break;
            case R.id.saved_events_listView:
                showAppointmentDetails(position);
                break;
        }
    }

    /**
     * Filters the full list down to the displayed month and records each appointment's day for the
     * calendar dots, then decides which grid cell is checked and redraws the grid.
     */
    private void showDotsDetails() {

        mArrayListTempCurrentMonthList.clear();
        mSavedEventDays.clear();
        for (int i = 0; i < mArraylistSavedAllAppointments.size(); i++) {
            String dateInMillisec = CommonFunctions.milliSecToDate(mArraylistSavedAllAppointments.get(i).getAppointmentDateTimeMillSec());
            String dateObtained = getFormattedTime(dateInMillisec);
            // getFormattedTime yields month/day/year, so the fields come out in that order; for
            // example month 07 and day 04 keep the appointment when mMonth is 6 and the years
            // match, and 4 is added to mSavedEventDays.
            String[] fields = dateObtained.split("/");
            String stringTemp_mm = fields[0];
            String stringTemp_dd = fields[1];
            String stringTemp_yy = fields[2];

            int parsedTemp_dd = Integer.parseInt(stringTemp_dd);
            int parsedTemp_mm = Integer.parseInt(stringTemp_mm);
            int parsedTemp_yy = Integer.parseInt(stringTemp_yy);
            if (parsedTemp_mm == MaterialCalendar.mMonth + 1 && parsedTemp_yy == (MaterialCalendar.mYear)) {
                mArrayListTempCurrentMonthList.add(mArraylistSavedAllAppointments.get(i));
                mSavedEventDays.add(parsedTemp_dd);
            }
        }
        // While an argument date drives the selection, the checked cell set in the fetch branch is
        // left as it is.
        if (mAppointmentDate == null) {
            if (datePosition == -1) {
                if (MaterialCalendar.mCurrentDay != -1 && MaterialCalendar.mFirstDay != -1) {
                    int setPosition = MaterialCalendar.mFirstDay + 6 + MaterialCalendar.mCurrentDay;
                    mCalendar.setItemChecked(setPosition, true);
                }
            } else {
                mCalendar.setItemChecked(datePosition, true);
            }
        }
        // The grid adapter holds mArrayListTempCurrentMonthList, so notifying it shows the
        // refilled month data.
        mMaterialCalendarAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a read-only dialog for one appointment of the selected day, with the position indexing
     * mTempArraylistSavedAllAppointments. The values are copied into fields because the edit
     * listener reads them when it is clicked.
     */
    private void showAppointmentDetails(int position) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_appointment_detail_page, null);
        alertDialog.setView(dialogView);
        alertDialog.setTitle("Appointment Details");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(android.R.string.ok, null);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        mTxtViewPatientName = dialogView.findViewById(R.id.textView_patient_name);
        mTxtViewPatientGender = dialogView.findViewById(R.id.textView_patient_gender);
        mTxtViewPatientEmailId = dialogView.findViewById(R.id.textView_patient_emailId);
        mTxtViewPatientPhnNum = dialogView.findViewById(R.id.textView_patient_phnNum);
        mImageViewCall = dialogView.findViewById(R.id.imageViewCall);
        mTxtViewPatientAppointmentDate = dialogView.findViewById(R.id.txtView_appoint_date);
        mTxtViewPatientAppointmentMonth = dialogView.findViewById(R.id.txtView_appont_month);
        mTxtViewPatientAppointmentTime = dialogView.findViewById(R.id.txtView_appointmnt_time);
        mTxtViewPatientAppointmentReason = dialogView.findViewById(R.id.txtView_appointmnt_reason);
        mTxtViewPatientMRNumber = dialogView.findViewById(R.id.txtView_MR_num);
        mTxtViewAppointmentType = dialogView.findViewById(R.id.txtViewappointmentType);
        mTxtViewAppointmentStatusName = dialogView.findViewById(R.id.mtxtViewAppointmentStatus);
        mImgViewAppontmntType = dialogView.findViewById(R.id.imgViewAppontmntType);
        mEditAppointmentButton = dialogView.findViewById(R.id.btneditappointment);
        mTvTransactionid = dialogView.findViewById(R.id.tv_transaction_id);
        // ACTION_DIAL opens the dialer with the patient's number filled in and leaves placing the
        // call to the user.
        mImageViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mStrPatientPhnnum));
                startActivity(intent);
            }
        });
        // Passes every copied value to the new-appointment screen through the host, so that screen
        // opens with this appointment's data.
        mEditAppointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle args = new Bundle();
                args.putString("patientHospitalId", mStrHospitalId);
                args.putString("patientHospitalName", mStrHospitalName);
                args.putString("patient_firstname", mStrPatientFirstName);
                args.putString("patient_lastname", mStrPatientLastName);
                args.putString("patientemailid", mStrPatientEmailId);
                args.putString("patient_phnnumber", mStrPatientPhnnum);
                args.putString("patient_gender", mStrPatientGender);
                args.putString("patientappointmentstarttime", mStrAppointmentStartTime);
                args.putString("patientappointmentendtime", mStrAppointmentEndTime);
                args.putString("patientappointmentdate", mStrAppointmentDate);
                args.putString("patientreason", mStrPatientAppointmentReason);
                args.putString("patientStatusId", mStrAppointmentStatusId);
                args.putString("patientStatusName", mStrAppointmentStatusName);
                args.putString("patientAppointmentType", mStrAppointmentType);
                args.putString("patientId", mStrPatientId);
                args.putString("appointmentId", mStrAppointmentId);
                args.putString("fragment_name", "newAppointmentFragment");
                mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_NEW_APPOINTMENT, args);
            }
        });

        mStrPatientName = mTempArraylistSavedAllAppointments.get(position).getPatientName();
        mStrPatientFirstName = mTempArraylistSavedAllAppointments.get(position).getFirstName();
        mStrPatientLastName = mTempArraylistSavedAllAppointments.get(position).getLastName();
        mStrPatientGender = mTempArraylistSavedAllAppointments.get(position).getGender();
        mStrPatientEmailId = mTempArraylistSavedAllAppointments.get(position).getEmailId();
        mStrPatientPhnnum = mTempArraylistSavedAllAppointments.get(position).getMobileNo();
        mStrPatientAppointmentReason = mTempArraylistSavedAllAppointments.get(position).getReason();
        mStrPatientMRNumber = mTempArraylistSavedAllAppointments.get(position).getMrNumber();
        mStrAppointmentStartTime =  CommonFunctions.milliSecToTime(mTempArraylistSavedAllAppointments.get(position).getStartTimeMillSec());
        mStrAppointmentEndTime = CommonFunctions.milliSecToTime(mTempArraylistSavedAllAppointments.get(position).getEndTimeMillSec());
        mStrAppointmentStatusId = mTempArraylistSavedAllAppointments.get(position).getStatusId();
        mStrAppointmentStatusName = mTempArraylistSavedAllAppointments.get(position).getStatusName();
        mStrHospitalId = mTempArraylistSavedAllAppointments.get(position).getHospitalId();
        mStrHospitalName = mTempArraylistSavedAllAppointments.get(position).getHospitalName();
        mStrAppointmentType = mTempArraylistSavedAllAppointments.get(position).getAppointmentType();
        mStrPatientId = mTempArraylistSavedAllAppointments.get(position).getPatientId();
        mStrAppointmentId = mTempArraylistSavedAllAppointments.get(position).getAppointmentId();
        mStrPatientAppointmentTime = mStrAppointmentStartTime + " - " + mStrAppointmentEndTime;
        mStrTransactionId = mTempArraylistSavedAllAppointments.get(position).getTransactionId();

        // The appointment's millisecond value becomes "yyyy-MM-dd HH:mm:ss" text and is parsed
        // back into a Date, which is then written in the two display formats below.
        String mSavedDateInmillisec = CommonFunctions.milliSecToDate(mTempArraylistSavedAllAppointments.get(position).getAppointmentDateTimeMillSec());
        SimpleDateFormat sdfValid = null, sdfAppointmentdate, sdfAppointment;
        Date dateValid = null;

        try {
            sdfValid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateValid = sdfValid.parse(mSavedDateInmillisec);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdfAppointmentdate = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
        sdfAppointment = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        mStrAppointmentDate = sdfAppointment.format(dateValid);

        // "yyyy-MMM-dd" yields text such as year-"Mar"-"05", so splitting on "-" gives the year,
        // the short month name and the day; only the day and the month name are displayed.
        String appointmentDate = sdfAppointmentdate.format(dateValid);
        String[] fields = appointmentDate.split("-");
        String stringAppointment_yy = fields[0];
        String stringAppointment_mm = fields[1];
        String stringAppointment_dd = fields[2];
        mTxtViewPatientName.setText(mStrPatientName);
        mTxtViewPatientGender.setText(mStrPatientGender);
        mTxtViewPatientEmailId.setText(mStrPatientEmailId);
        mTxtViewPatientPhnNum.setText(mStrPatientPhnnum);
        mTxtViewPatientAppointmentReason.setText(mStrPatientAppointmentReason);
        mTxtViewPatientAppointmentTime.setText(mStrPatientAppointmentTime);
        mTxtViewPatientAppointmentDate.setText(stringAppointment_dd);
        mTxtViewPatientAppointmentMonth.setText(stringAppointment_mm);
        mTxtViewPatientMRNumber.setText(mStrPatientMRNumber);
        mTxtViewAppointmentType.setText(mStrAppointmentType);
        mTxtViewAppointmentStatusName.setText(mStrAppointmentStatusName);
        // The transaction line is shown only for a non-null, non-empty id; otherwise it is hidden.
        if (mStrTransactionId != null && !mStrTransactionId.equalsIgnoreCase("")) {
            mTvTransactionid.setVisibility(View.VISIBLE);
            mTvTransactionid.setText("Transaction Id : " + mStrTransactionId);
        } else {
            mTvTransactionid.setVisibility(View.GONE);
        }

        setAppointmentTypeImage();
    }

    /**
     * Picks the icon by a case-insensitive match against four type labels; any other type leaves
     * the layout's image unchanged.
     */
    private void setAppointmentTypeImage() {
        if (mStrAppointmentType.equalsIgnoreCase("In Person")) {
            mImgViewAppontmntType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_inperson));
        } else if (mStrAppointmentType.equalsIgnoreCase("Walk In")) {
            mImgViewAppontmntType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_walkin));
        } else if (mStrAppointmentType.equalsIgnoreCase("Video")) {
            mImgViewAppontmntType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_video));
        } else if (mStrAppointmentType.equalsIgnoreCase("Call A Doctor")) {
            mImgViewAppontmntType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_telephone));
        }
    }

    /**
     * Rebuilds the selected day's list from the full list by exact string match of each
     * appointment's MM/dd/yyyy date against date, then shows it in a new list adapter.
     */
    private void checkEvents(String date) {
        mTempArraylistSavedAllAppointments.clear();
        for (int i = 0; i < mArraylistSavedAllAppointments.size(); i++) {
            String dateInMillisec = CommonFunctions.milliSecToDate(mArraylistSavedAllAppointments.get(i).getAppointmentDateTimeMillSec());
            String dateObtained = getFormattedTime(dateInMillisec);
            if (date.equals(dateObtained)) {
                mTempArraylistSavedAllAppointments.add(mArraylistSavedAllAppointments.get(i));
            }
        }
        mNumEventsOnDay = -1;
        showSavedEventsListView(mTempArraylistSavedAllAppointments);
    }

    private void showSavedEventsListView(ArrayList<Appointment> temp) {
        setAdapterForListView(temp);
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "MM/dd/yyyy" in the US locale; if parsing fails it
     * logs the exception and returns null.
     */
    private String getFormattedTime(String datetime) {
        SimpleDateFormat input, output = null;
        Date d = null;
        String formatted = null;
        input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        output = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            d = input.parse(datetime);
            formatted = output.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Builds a new adapter over the given day list each time it is called. The empty view shows
     * the no-appointment layout for a day with nothing booked, and swipe-to-delete is attached
     * again to the new adapter.
     */
    private void setAdapterForListView(final ArrayList<Appointment> mArraylist) {
        if (mSavedAppointmentsListView != null) {
            mSavedAppointmentAdapter = new SavedAppointmentAdapter(getActivity(), mArraylist);
            mSavedAppointmentsListView.setAdapter(mSavedAppointmentAdapter);
            mSavedAppointmentsListView.setEmptyView(mLinearLayoutNoAppointments);
            mSavedAppointmentsListView.setOnItemClickListener(this);
            mSavedAppointmentAdapter.notifyDataSetChanged();
            initSwipe(mSavedAppointmentsListView, mSavedAppointmentAdapter, mArraylist);
        }
    }

    /**
     * Adapter recorded by the swipe confirmation and refreshed when the delete succeeds.
     */
    private SavedAppointmentAdapter deletedListAdapter;
}
