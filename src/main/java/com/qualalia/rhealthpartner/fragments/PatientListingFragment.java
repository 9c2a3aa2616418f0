/*
 * Shows a paged, searchable list of patients for the hospital chosen in a toolbar spinner, and
 * passes a tapped patient's details on to either an appointment screen or a profile screen. When
 * the view is created it requests the hospital list; choosing a hospital in the spinner resets
 * paging and requests the first page of patients for it. Both requests report to one shared load
 * listener, which tells them apart by tag. Scrolling to the end requests the next page, using the
 * number of rows held as the offset, while swipe-refresh, a hospital change and a debounced search
 * clear the list and reload from the start. The flags isPagination, loading and isSearching decide
 * how a response is shown and stop a scroll or a search from firing again while its request is
 * pending.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.adapters.PatientListAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.PatientListParamModel;
import com.qualalia.rhealthpartner.model.response.HospitalList;
import com.qualalia.rhealthpartner.model.response.PatientDatum;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PatientListingFragment extends Fragment implements PatientListAdapter.MessageActionInterface,
        View.OnClickListener {

    public static final String TAG = PatientListingFragment.class.getSimpleName();
    /**
     * Backing list for the adapter; the same instance is given to PatientListAdapter, so clear()
     * and addAll() here change what the adapter shows once it is notified.
     */
    private ArrayList<PatientDatum> mArraylistPatientList;
    private RecyclerView mRecyclerViewPatientListing;
    private LinearLayoutManager mLinearLayoutManager;
    private PatientListAdapter mPatientListAdapter;
    private Button mButtonAddAppointmentForNewPatient;
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ErrorProgressView mErrorProgressView;
    private String mStrPatientId, mStrPatientName, mStrPatientMobileNumber, mStrPatientMrNumber,
            mStrPatientGender, mStrPatientEmailId, mStrPatientImage;
    /**
     * True while the pending request is for a next page: it skips the progress dialog and makes a
     * response append rows with notifyItemRangeInserted instead of building a new adapter.
     */
    private boolean isPagination;
    /**
     * Debounce delay in milliseconds between the last qualifying keystroke and the search request.
     */
    private int waitingTime = 800;
    private CountDownTimer searchTimer = null;
    private String searchKeyword = "";
    /**
     * Index of the first row to request; zero on every reset path, and the list size when the next
     * page is requested, where it is also the start of the inserted range.
     */
    private int offset;
    private int limit = 0;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    /**
     * True while a next page may be requested. A scroll trigger clears it, and only a non-empty
     * patient response passing through setAdapterForRecyclerView sets it back, so after an error
     * or an empty page further scrolling requests nothing.
     */
    private boolean loading = true;

    private FragmentInterface mFragmentInterface;
    /**
     * Set by performSearch and cleared by every patient response, error and offline check; while
     * it is true, further performSearch calls do nothing.
     */
    private boolean isSearching = false;
    private AutoCompleteTextView etSearch;
    /**
     * Empty until a hospital is selected; sent with each patient request and handed on to the
     * screens opened from here.
     */
    private String hospitalId = "";
    private String hospitalName = "";
    Toolbar toolbar;
    private Spinner spHospitals;
    private RelativeLayout rlHospital;

    /**
     * Read from the "fromAddAppointment" argument; it chooses which add button is visible and
     * which screen a tapped patient opens.
     */
    private boolean isFromAppointment = false;
    private FloatingActionButton fbNewPatient;

    /**
     * Shared callback for both requests; the tag passed to CustomLoader.loadTask decides which
     * branch handles a response.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String tag) {

            // A response can arrive after the fragment has left its activity, when getActivity()
            // and the views are no longer usable, so it is dropped.
            if (!isAdded()) {
                return;
            }

        responseModel=(ResponseModel)response;

            // On a first-page load the list was cleared by the caller, so after addAll it holds
            // only this page; on a next page the new rows follow the ones already held.
            if (tag.equals("getPatientList")) {

            if (CommonFunctions.isSuccess(responseModel)) {

                isSearching = false;
                mArraylistPatientList.addAll(responseModel.getResult().getPatientData());

                if (mArraylistPatientList.size() > 0) {
                    setAdapterForRecyclerView();
                } else {
                    // An empty result is shown as an empty-list error only on a first-page load,
                    // where the adapter drops the rows of the list cleared before it. An empty
                    // next page leaves the rows already shown in place.
                    if (!isPagination) {
                        if (mPatientListAdapter != null) {
                            mPatientListAdapter.notifyDataSetChanged();
                        }
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(1);
                    }
                }

                // Dismissing is harmless for next-page loads, which never show the dialog.
                mProgressDialog.dismiss();

            } else {

                isSearching = false;
                mProgressDialog.dismiss();

                mErrorProgressView.setVisibility(View.VISIBLE);
                mErrorProgressView.setErrorType(2);

                Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (tag.equalsIgnoreCase("getHospitalList")) {

            // The hospital request shows no dialog itself, but a patient load may have shown one,
            // so it is dismissed here as well.
            if (CommonFunctions.isSuccess(responseModel)) {
                mProgressDialog.dismiss();

                if (responseModel.getResult() != null) {

                    if (responseModel.getResult().getHospitalList() != null && responseModel.getResult().getHospitalList().size() > 0) {

                        // Names are added in server order, as are the HospitalList items just
                        // below, so a spinner position indexes both lists alike.
                        for (int count = 0; count < responseModel.getResult().getHospitalList().size(); count++) {

                            hospitals.add(responseModel.getResult().getHospitalList().get(count).getHospitalName());
                        }

                        alHospitals.addAll(responseModel.getResult().getHospitalList());

                        rlHospital.setVisibility(View.VISIBLE);
                        // Setting the spinner adapter is what lets a selection, and with it the
                        // first patient request, happen.
                        setAdapterForSpinners();
                    } else {
                        rlHospital.setVisibility(View.GONE);
                        mProgressDialog.dismiss();
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(1);
                    }
                }

            } else {
                mProgressDialog.dismiss();
                mErrorProgressView.setVisibility(View.VISIBLE);
                mErrorProgressView.setErrorType(2);
                Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        }

        // A network failure leaves the rows already shown in place and only overlays the error
        // view.
        @Override
        public void onError(VolleyError error, String requestTag) {

            if (!isAdded()) {
                return;
            }

            isSearching = false;
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);

        }

        // Parse or response failures are shown the same way as network errors, without a toast.
        @Override
        public void onResponseError(Exception exception) {
            isSearching = false;
            mProgressDialog.dismiss();

            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);

        }
    };

    /**
     * Spinner labels; kept parallel to alHospitals, so index i of one matches index i of the
     * other, which onItemSelected relies on.
     */
    List<String> hospitals;
    List<HospitalList> alHospitals;

    /**
     * Builds a fresh adapter over the hospitals list each time it is called.
     */
    private void setAdapterForSpinners() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, hospitals);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHospitals.setAdapter(adapter);

    }

    public PatientListingFragment() {
        // Required empty public constructor
    }

    /**
     * onAttach runs before onCreate, so the interface used by setToolBarTitle is already set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            isFromAppointment = bundle.getBoolean("fromAddAppointment");
        }

        setToolBarTitle();

    }

    /**
     * Clears the action bar title and shows the bar; nothing happens while the fragment is not
     * attached.
     */
    private void setToolBarTitle() {

        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("");
            mFragmentInterface.showActionBar(true);
        }

    }

    /**
     * Reapplies the title each time the fragment returns to the foreground, since other screens
     * may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();

        setToolBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_patient_listing, container, false);
    }

    /**
     * Order matters: the lists and dialog must exist before the views and listeners use them, and
     * the views must be found before listeners are attached. Paging and search state are reset
     * because field values can outlive a destroyed view. No patient request is made here; it waits
     * for a hospital selection.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        initArrayList();
        initView(view);
        initListener();
        swipeToRefresh();

        searchKeyword = "";
        offset = 0;
        limit = 0;
        isPagination = false;
        mArraylistPatientList.clear();

        performGetHospitalListAPI();
    }

    /**
     * A pull resets paging and clears the list so the reload starts at offset zero.
     */
    private void swipeToRefresh() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                offset = 0;
                limit = 0;
                isPagination = false;
                mArraylistPatientList.clear();
                refreshItems();
            }
        });

    }

    /**
     * It refreshes the patient list
     */
    public void refreshItems() {

        // Load items
        performGetPatientListAPI();

        // Load complete
        if (mPatientListAdapter != null) {
            // The request is asynchronous, so this redraws the just-cleared list at once, and the
            // refresh spinner stops before the response arrives; the progress dialog covers the
            // wait instead.
            mPatientListAdapter.notifyDataSetChanged();
        }
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);

    }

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

        mFragmentInterface = null;

    }


    /**
     * Sends one page request with the current hospital, offset and keyword; the response arrives
     * in loadListener under the "getPatientList" tag.
     */
    private void performGetPatientListAPI() {

        if (!isPagination) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
        }

        // With no network, no request is sent, so the dialog shown just above is dismissed and a
        // later search may run.
        if (!CommonFunctions.isNetworkAvailable(getActivity())) {
            isSearching = false;
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        } else {

            PatientListParamModel patientListParamModel = new PatientListParamModel();
            patientListParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            patientListParamModel.setmGroupId("com.qualalia.imapractitioner");
            patientListParamModel.setHospitalId(hospitalId);
            // Pages are ten rows; for example, after two full pages the list holds 20 rows, so the
            // next scroll trigger sends offset 20.
            patientListParamModel.setMax("10");
            patientListParamModel.setOffset(String.valueOf(offset));
            // An empty keyword is sent when no search is active.
            patientListParamModel.setSearch(searchKeyword);

            /**
             * For calling CustomLoader Class for webservice
             */
            new CustomLoader().loadTask(getActivity(), loadListener, "getPatientList", patientListParamModel);
        }

    }

    /**
     * On a next page the rows from offset to the end are the new ones; for example, with offset 10
     * and 17 rows held, notifyItemRangeInserted(10, 7) is called. That path uses the adapter set
     * by an earlier first-page load.
     */
    private void setAdapterForRecyclerView() {

        mErrorProgressView.setVisibility(View.GONE);
        mRecyclerViewPatientListing.setVisibility(View.VISIBLE);

        if (isPagination) {

            int curSize = offset;

            mRecyclerViewPatientListing.getAdapter().notifyItemRangeInserted(curSize, mArraylistPatientList.size() - curSize);

            loading = true;

        } else {

            // A first-page load builds a new adapter over the same shared list, so rows from
            // earlier loads are gone from view.
            mPatientListAdapter = new PatientListAdapter(this.getActivity(), mArraylistPatientList, isFromAppointment, this);

            mRecyclerViewPatientListing.setAdapter(mPatientListAdapter);
            mRecyclerViewPatientListing.setItemAnimator(new DefaultItemAnimator());
            loading = true;
        }
    }

    /**
     * The progress dialog is built from the activity, so this runs in onViewCreated, once the
     * fragment is attached.
     */
    private void initArrayList() {

        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistPatientList = new ArrayList<>();
        hospitals = new ArrayList<>();
        alHospitals = new ArrayList<>();

    }

    private void initListener() {
        mButtonAddAppointmentForNewPatient.setOnClickListener(this);
        fbNewPatient.setOnClickListener(this);

        // Requests the next page when a downward scroll reaches the last row of the list.
        mRecyclerViewPatientListing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Upward scrolls (negative dy) and layout passes (dy of zero) never trigger a
                // page.
                if (dy > 0) {
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the visible count plus the first visible
                        // position covers all items; for example, 5 visible rows starting at
                        // position 5 of 10 gives 10 >= 10.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared first so further scroll events do nothing until this page
                            // has been handled.
                            loading = false;
                            offset = mArraylistPatientList.size();
                            isPagination = true;
                            limit = mArraylistPatientList.size();

                            performGetPatientListAPI();
                        }
                    }
                }
            }
        });

        // Each selection restarts the list at offset zero for the chosen hospital.
        spHospitals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes alHospitals directly, which works because the spinner
                // labels were built from that list in the same order.
                hospitalId = String.valueOf(alHospitals.get(position).getHospitalId());
                hospitalName = String.valueOf(alHospitals.get(position).getHospitalName());

                offset = 0;
                limit = 0;
                isPagination = false;
                mArraylistPatientList.clear();
                performGetPatientListAPI();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The hospital spinner lives in the activity's toolbar, not in this fragment's layout, so it
     * is looked up through the activity.
     */
    private void initView(View view) {

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        spHospitals = (Spinner) toolbar.findViewById(R.id.spinner_hospitals);
        rlHospital = (RelativeLayout) toolbar.findViewById(R.id.rl_hospital);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewPatientListing = (RecyclerView) view.findViewById(R.id.rv_recycler_view_patientlisting);
        mRecyclerViewPatientListing.setHasFixedSize(true);
        mButtonAddAppointmentForNewPatient = (Button) view.findViewById(R.id.btnAddAppointmentRegister);
        fbNewPatient = (FloatingActionButton) view.findViewById(R.id.fabNewPatients);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewPatientListing.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewPatientListing.setHasFixedSize(true);

        // From an appointment flow the button that opens a new appointment is shown; otherwise the
        // button that adds a patient is shown.
        if (isFromAppointment) {
            mButtonAddAppointmentForNewPatient.setVisibility(View.VISIBLE);
            fbNewPatient.setVisibility(View.GONE);
        } else {
            mButtonAddAppointmentForNewPatient.setVisibility(View.GONE);
            fbNewPatient.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow closes the whole hosting activity rather than popping this fragment.
            case android.R.id.home:
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * pos indexes the shared patient list the adapter was built over.
     */
    @Override
    public void onCardViewClick(int pos) {
        getPatientDetails(pos);
    }

    @Override
    public void onPhoneCall(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Copies the tapped patient's fields into a bundle and hands it to the hosting activity
     * through FragmentInterface, using the action that matches isFromAppointment.
     */
    private void getPatientDetails(int position) {

        //provide patient details from the patient listing for passing it to the appointment registration fragment for mapping the details.

        mStrPatientId = mArraylistPatientList.get(position).getPatientId();
        mStrPatientName = mArraylistPatientList.get(position).getPatientName();
        mStrPatientMobileNumber = mArraylistPatientList.get(position).getMobileNo();
        mStrPatientMrNumber = mArraylistPatientList.get(position).getMrNumber();
        mStrPatientGender = mArraylistPatientList.get(position).getGender();
        mStrPatientEmailId = mArraylistPatientList.get(position).getEmailId();
        mStrPatientImage = mArraylistPatientList.get(position).getImageName();

        Bundle bundle = new Bundle();

        /*Patient id, name, mobile number, email id, gender, MR number, image and the selected hospital are passed on to the next screen*/
        bundle.putString("patientId", mStrPatientId);
        bundle.putString("patient_name", mStrPatientName);
        // The number is stored under two keys, so screens that read either key get a value; the
        // name is also split into the first and last names the appointment form reads.
        String[] names = (mStrPatientName + " ").split(" ", 2);
        // The appended space makes sure the split always gives two parts: "A B C" becomes "A" and
        // "B C", while a one-word name "A" becomes "A" and an empty last name.
        bundle.putString("patient_firstname", names[0]);
        bundle.putString("patient_lastname", names[1].trim());
        bundle.putString("patient_mobile", mStrPatientMobileNumber);
        bundle.putString("patient_phnnumber", mStrPatientMobileNumber);
        bundle.putString("patientemailid", mStrPatientEmailId);
        bundle.putString("patient_gender", mStrPatientGender);
        bundle.putString("patient_mrnumber", mStrPatientMrNumber);
        // The selected hospital is passed along so the next screen can use the same one.
        bundle.putString("patientHospitalName", hospitalName);
        bundle.putString("patientHospitalId", hospitalId);

        bundle.putString("patientImage", mStrPatientImage);

        bundle.putBoolean("fromPatientList", true);
        bundle.putString("patientId", mArraylistPatientList.get(position).getPatientId());

        // From an appointment flow the patient fills a new appointment; otherwise the patient's
        // profile opens.
        if (isFromAppointment) {

            bundle.putString("fragment_name", "newAppointmentFragment");
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_NEW_APPOINTMENT, bundle);

        } else {

            bundle.putString("fragment_name", "PatientProfile");
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_PATIENT_PROFILE, bundle);

        }

    }

    /**
     * Sets up the search field in the action bar: it widens and focuses the field, clears it on
     * expand, reloads the full list on collapse when a search was active, and schedules a
     * debounced search as the user types.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.action_search).setVisible(true);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        View v = menu.findItem(R.id.action_search).getActionView();
        etSearch = (AutoCompleteTextView) v.findViewById(R.id.et_search);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Setting the minimum width to the screen width lets the expanded field span the action
        // bar.
        etSearch.setMinWidth(width);
        etSearch.setThreshold(1);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard open as soon as the field gains focus.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                etSearch.requestFocus();
                etSearch.setFocusable(true);
                // Opening the search always starts with an empty field.
                etSearch.setText("");

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Closing the search with a keyword in place clears it and reloads the unfiltered
                // list; with no keyword, only the keyboard is hidden.
                if (!searchKeyword.equalsIgnoreCase("")) {
                    etSearch.setText("");
                    searchKeyword = etSearch.getText().toString();
                    performSearch();
                } else {
                    hideKeyboard();
                }

                return true;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean search;

                // Only edits that change the length by exactly one character schedule a search:
                // typing or deleting one letter does, while pasting "abc" into an empty field
                // (count 3, before 0) does not.
                boolean isSingleCharChanged = (Math.abs(count - before) == 1);

                if (isSingleCharChanged) {
                    search = true;
                } else {
                    search = false;
                }

                // The keyword is updated on every change, so whatever text is in the field when
                // the timer fires is what gets sent.
                searchKeyword = etSearch.getText().toString();

                if (search) {
                    // Cancelling the previous timer means only the last keystroke within the 800
                    // ms window causes a request.
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    // The 500 ms tick does nothing; only onFinish acts, 800 ms after the timer
                    // starts.
                    searchTimer = new CountDownTimer(waitingTime, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {

                            performSearch();
                        }
                    };
                    searchTimer.start();
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Starts a fresh first-page search with the current keyword unless a search is still pending;
     * the flag is cleared when that search gets a response or fails.
     */
    private void performSearch() {

        if (!isSearching) {
            hideKeyboard();
            mArraylistPatientList.clear();
            offset = 0;
            limit = 0;
            isPagination = false;
            isSearching = true;
            performGetPatientListAPI();
        }

    }

    /**
     * Both buttons open GeneralActivity with the selected hospital; the "fragment_name" extra
     * chooses the screen it shows.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        Bundle bundle = new Bundle();

        switch (v.getId()) {

            case R.id.btnAddAppointmentRegister:

                bundle.putString("fragment_name", "newAppointmentFragment");
                bundle.putString("patientHospitalName", hospitalName);
                bundle.putString("patientHospitalId", hospitalId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.fabNewPatients:

                bundle.putString("fragment_name", "addPatientFragment");
                bundle.putString("patientHospitalName", hospitalName);
                bundle.putString("patientHospitalId", hospitalId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        // When no view has focus there is no window token to use, so the keyboard is left as it
        // is.
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

    }

    /**
     * Without a network only a toast is shown; the spinner stays empty, so no patient request can
     * follow until the view is created again.
     */
    private void performGetHospitalListAPI() {

        if (!CommonFunctions.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        } else {

            // The hospital request carries only the user and group ids, without any paging or
            // search fields.
            PatientListParamModel patientListParamModel = new PatientListParamModel();
            patientListParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            patientListParamModel.setmGroupId("com.qualalia.imapractitioner");

            /**
             * For calling CustomLoader Class for webservice
             */
            new CustomLoader().loadTask(getActivity(), loadListener, "getHospitalList", patientListParamModel);
        }

    }
}
