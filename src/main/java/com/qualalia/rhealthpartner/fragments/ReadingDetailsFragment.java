/*
 * Shows one patient's diabetes readings for a single food session as a list of day cards and a
 * line chart. The date range starts as the current Monday-to-Sunday week. When the view is
 * created, performGetReadingAPI fetches all readings through CustomLoader, and the success
 * callback sorts them by date and passes them to getFilteredArrayList. That filter keeps the
 * readings between dateStart and dateEnd. createNewListFromFilter then groups them by date string
 * into FilterListModel cards, and setAdapterForRecyclerView binds the cards and redraws the chart
 * from the same grouped list. The two date pickers change one bound and rerun the filter over the
 * readings already fetched, with no new request, and tapping a card opens
 * DiabeticOperationActivity with that day's readings.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.DiabeticOperationActivity;
import com.qualalia.rhealthpartner.adapters.ReadingDetailsAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.general.FilterListModel;
import com.qualalia.rhealthpartner.model.param.GetReadingParamModel;
import com.qualalia.rhealthpartner.model.response.AllMeasurement;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for the two date rows and as the adapter's MeasureActionInterface, so
 * card taps come back to onCardViewClick.
 */
public class ReadingDetailsFragment extends Fragment implements View.OnClickListener, ReadingDetailsAdapter.MeasureActionInterface
{
    public static final String TAG = ReadingDetailsFragment.class.getSimpleName();
    /**
     * mYear, mMonth and mDay are refreshed by getCurrentDate just before a picker opens, so both
     * dialogs open on today rather than on the date already chosen; mMonth is zero-based, as
     * Calendar gives it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Picker label text in day-month-year form, built by hand, with no leading zero on a
     * single-digit day.
     */
    private String mStrStartDate, mStrEndDate;
    private LineChart mChart;
    private RecyclerView mRecyclerViewReadingDetails;
    private LinearLayout mLinearStartDatepicker, mLinearEndDatepicker;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTextViewCalenderToSetdateStart, mTextViewCalenderToSetdateEnd;
    private FragmentInterface mFragmentInterface;
    private ReadingDetailsAdapter mReadingDetailsAdapter;
    private ArrayList<AllMeasurement> mArraylistAllMeasurements;
    /**
     * Readings that fell inside the last applied range; each getFilteredArrayList call clears and
     * refills it.
     */
    private ArrayList<AllMeasurement> mArraylistPrimaryFilteredDates;
    /**
     * Reassigned to a fresh list for every reading in createNewListFromFilter, so after a run it
     * refers to the list held by the last card touched.
     */
    private ArrayList<AllMeasurement> mArrayListCombinedValues;
    /**
     * One FilterListModel per distinct date string, in the order first seen. This same instance
     * goes to the adapter, the chart and the card-click handler, so a position means the same card
     * in all three.
     */
    private ArrayList<FilterListModel> mArrayListFilteredDates;
    private ProgressDialog mProgressDialog;
    /**
     * Either "beforefood" or "afterfood"; the chart plots only readings whose session equals it.
     */
    private String mStrSession;
    private String monthString,firstWkDay, lastWkDay;
    private String mStrDateFormatMonth = "MMM";
    /**
     * Format of the range labels and bounds; parsing with it yields midnight of the given day.
     */
    private String mStrDateFormat = "dd-MMM-yyyy";
    /**
     * dateStart and dateEnd are the inclusive filter bounds, shared by the pickers and the load
     * callback; dateMeasured is scratch, overwritten by every getFormatedMeasuredDate call.
     */
    private Date dateStart,dateEnd,dateMeasured;

    /**
     * Any session value other than "before", "after" included, selects the after-food readings.
     */
    public ReadingDetailsFragment(String session)
    {
        if (session.equals("before"))
        {
            mStrSession = "beforefood";
        } else {
            mStrSession = "afterfood";
        }
        // Kept in the arguments too, which a recreated tab gets back through the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putString("session", mStrSession);
        setArguments(arguments);
    }


    /**
     * Rebuilds the whole display in one chain: filter, then group, then adapter, then chart. An
     * empty source list still runs the chain, which leaves no cards and a cleared chart. With a
     * Monday-to-Sunday range, a reading dated that Sunday parses to Sunday midnight, which is not
     * after dateEnd, so it stays.
     */
    private void getFilteredArrayList(ArrayList<AllMeasurement> arraylistAllMeasurements, Date dateStart, Date dateEnd)        //This method is for getting filtered List from original List
    {
        mArraylistPrimaryFilteredDates.clear();
        for (int i=0;i<arraylistAllMeasurements.size();i++)
        {
            Date formattedMeasuredDate = getFormatedMeasuredDate(arraylistAllMeasurements.get(i).getMeasuredDate());

            // Both bounds are inclusive: the parsed dates fall at midnight, like dateStart and
            // dateEnd. A null date from getFormatedMeasuredDate would throw here.
            if(!formattedMeasuredDate.before(dateStart)&&!formattedMeasuredDate.after(dateEnd))
                mArraylistPrimaryFilteredDates.add(arraylistAllMeasurements.get(i));
        }
        // Grouping works on the filtered list in its current order, which follows the date sort
        // applied when the readings were loaded.
        createNewListFromFilter(mArraylistPrimaryFilteredDates);
    }

    /**
     * The framework uses this constructor to recreate the fragment, so the session then comes only
     * from the arguments read in onCreate.
     */
    public ReadingDetailsFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Covers both the session constructor and a recreated instance, since both leave the
        // session in the arguments.
        if (getArguments() != null)
            mStrSession = getArguments().getString("session");
        // The action bar is changed only when mFragmentInterface is non-null.
        setToolBar();
    }

    private void setToolBar()                 //This is for setting title and back button on the toolbar of current fragment
    {
        if (mFragmentInterface != null)
        {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Diabetes Measurement");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_reading_details, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters: initView must run before initListener and initControls, which use its
        // views. initArrayList must run before setCurrentweek, because it sets dateStart and
        // dateEnd to the current time and would otherwise overwrite the week bounds.
        // performGetReadingAPI needs the ProgressDialog made in initArrayList.
        initView(view);
        initArrayList();
        initListener();
        setCurrentweek();                                             //methode to get updated current week as default filter
        initControls();                                              //methode to set controls with initial data
        // The readings are fetched for each new view, whose lists start empty, a recreated one too.
        performGetReadingAPI();                                     //fetch measurements for the new view
    }

    private void initControls()                                  //method to set initial dates on buttons on controls
    {
        // These come from setCurrentweek in dd-MMM-yyyy form, so the first labels have a
        // zero-padded day, unlike the picker labels.
        mTextViewCalenderToSetdateStart.setText(firstWkDay);
        mTextViewCalenderToSetdateEnd.setText(lastWkDay);
    }

    private void initView(View view)                            //initialising view from the xml
    {
        mChart = view.findViewById(R.id.linechart);
        mRecyclerViewReadingDetails = (RecyclerView) view.findViewById(R.id.rv_recycler_view_date);
        mRecyclerViewReadingDetails.setNestedScrollingEnabled(false);
        // Tells RecyclerView that changes to its content do not change its own size, so adapter
        // updates skip a full relayout of the list view.
        mRecyclerViewReadingDetails.setHasFixedSize(true);
        mLinearStartDatepicker = (LinearLayout) view.findViewById(R.id.LinearLayoutStartDate);
        mLinearEndDatepicker = (LinearLayout) view.findViewById(R.id.LinearLayoutEndDate);
        mTextViewCalenderToSetdateStart = (TextView) view.findViewById(R.id.StartDateTextView);
        mTextViewCalenderToSetdateEnd = (TextView) view.findViewById(R.id.EndDateTextView);
        mRecyclerViewReadingDetails.setNestedScrollingEnabled(false);
    }
    /**
     * Sets both the label strings and the date bounds. A ParseException is swallowed and leaves
     * the earlier bound in place. On a Thursday, for example, c moves back three days to Monday
     * and then forward six days to Sunday.
     */
    private void setCurrentweek()                        //setting current week as first dates to filter list
    {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Moves to the Monday of the current calendar week, a week that starts on Monday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat df = new SimpleDateFormat(mStrDateFormat, Locale.US);
        // The date is formatted and parsed back so that dateStart loses its time of day and
        // becomes midnight. The filter relies on this.
        firstWkDay = df.format(c.getTime());
        try {
            dateStart = df.parse(firstWkDay);
        } catch (ParseException e) {
        }
        // Six days after Monday is Sunday, giving a seven-day default range.
        c.add(Calendar.DAY_OF_WEEK, 6);
        lastWkDay = df.format(c.getTime());
        try {
            dateEnd = df.parse(lastWkDay);
        } catch (ParseException e) {
        }
    }
    /**
     * Sorts in place, ascending by parsed date. Collections.sort is stable, so readings on the
     * same day keep their response order, which createNewListFromFilter later reverses within each
     * card.
     */
    private void sortMeasuresByDate(ArrayList<AllMeasurement> arrayList)                  //method for sorting list on the basis of date
    {
        Collections.sort(arrayList, new Comparator<AllMeasurement>()
        {
            @Override
            public int compare(AllMeasurement o1, AllMeasurement o2)
            {
                // Each comparison parses both date strings again; a string that fails to parse
                // compares as the current date and time.
                return (getFormatedMeasuredDate(o1.getMeasuredDate()).compareTo(getFormatedMeasuredDate(o2.getMeasuredDate())));
            }
        });
    }
    /**
     * Plots at most one point per card and time of day for the current session. The x position is
     * the card index, and the x label is that card's date string. Any exception, such as a
     * non-numeric value, is caught silently before setData, so the chart keeps what it showed
     * before.
     */
    private void setDataToDrawGraph()              //drawing graph comparative papameter value to its respective date
    {
        try {
            // No cards means nothing to plot, so the chart is emptied rather than left showing an
            // earlier range.
            if (mArrayListFilteredDates.size()<1)       //this if is for clearing if no data in both list
            {
                mChart.clear();
                mChart.invalidate();
            }
            else                                       //otherwise it builds the entries and plots the graph
            {
                // One x label per card, in card order, so label i sits under the points with x
                // index i.
                ArrayList<String> xVals = new ArrayList<>();
                for (int i = 0; i < mArrayListFilteredDates.size(); i++)
                {
                    xVals.add(mArrayListFilteredDates.get(i).getMeasuredDate());
                }
                ArrayList<Entry> entryMorning = new ArrayList<>();
                ArrayList<Entry> entryNoon = new ArrayList<>();
                ArrayList<Entry> entryEvening = new ArrayList<>();
                for (int i = 0; i < mArrayListFilteredDates.size(); i++)
                {
                    boolean flagMorning = false;                 //these three boolen are using for adding entry like no more than 1 entry will be added for one single date for each session
                    boolean flagNoon = false;
                    boolean flagEvening = false;
                    // Because the flags stay set within a card, only the first matching reading in
                    // the card's list is plotted. If morning before-food readings 110 and then 120
                    // arrive for one date, the card holds [120, 110], and only Entry(120, i) is
                    // added.
                    for (int j = 0; j < mArrayListFilteredDates.get(i).getCombinedDateValues().size(); j++)         //this loop is the main to run on inner side to get every single sorted value
                    {
                        AllMeasurement mMeasurement = mArrayListFilteredDates.get(i).getCombinedDateValues().get(j);
                        switch (mMeasurement.getMeasuredTime())
                        {
                            case "morning":
                                // parseFloat runs before the session check, so a non-numeric value
                                // throws even for a reading of the other session. Times other than
                                // the three cases are skipped by the switch.
                                float morning = Float.parseFloat(mMeasurement.getMeasuredValue());
                                if (mMeasurement.getMeasuredSession().equals(mStrSession)) {
                                    if (!flagMorning) {
                                        // The old Entry constructor takes the value first and the
                                        // x index second; the index is the card position.
                                        entryMorning.add(new Entry(morning, i));
                                        flagMorning = true;
                                    }
                                }
                                break;
                            case "noon":
                                float noon = Float.parseFloat(mMeasurement.getMeasuredValue());
                                if (mMeasurement.getMeasuredSession().equals(mStrSession)) {
                                    if (!flagNoon) {
                                        entryNoon.add(new Entry(noon, i));
                                        flagNoon = true;
                                    }
                                }
                                break;
                            case "evening":
                                float evening = Float.parseFloat(mMeasurement.getMeasuredValue());
                                if (mMeasurement.getMeasuredSession().equals(mStrSession)) {
                                    if (!flagEvening) {
                                        entryEvening.add(new Entry(evening, i));
                                        flagEvening = true;
                                    }
                                }
                                break;
                        }
                    }

                }
                // Each time of day gets its own coloured dataset; an empty entry list still makes
                // a dataset, which draws no points.
                LineDataSet setComp1 = new LineDataSet(entryMorning, "Morning");
                setComp1.setColor(Color.RED);
                setComp1.setCircleColor(Color.RED);
                setComp1.setDrawCircleHole(true);
                setComp1.setValueTextSize((9f));
                LineDataSet setComp2 = new LineDataSet(entryNoon, "Noon");
                setComp2.setColor(Color.GREEN);
                setComp2.setCircleColor(Color.GREEN);
                setComp2.setDrawCircleHole(true);
                setComp2.setValueTextSize(9f);
                LineDataSet setComp3 = new LineDataSet(entryEvening, "Evening");
                setComp3.setColor(Color.BLUE);
                setComp3.setCircleColor(Color.BLUE);
                setComp3.setDrawCircleHole(true);
                setComp3.setValueTextSize(9f);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(setComp1); // add the datasets
                dataSets.add(setComp2); // add the datasets
                dataSets.add(setComp3); // add the datasets
                // Pairs the x labels with all three datasets by index.
                LineData data = new LineData(xVals, dataSets);
                XAxis xAxis = mChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAvoidFirstLastClipping(false);
                // Hides the numbers above points, so the text sizes set above have no visible
                // effect.
                data.setDrawValues(false);
                mChart.setData(data);
                mChart.setDescription("");
                mChart.invalidate();
                mChart.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    private void initListener()                            //adding listeners on all views
    {
        // Both rows go to onClick, which tells them apart by view id.
        mLinearStartDatepicker.setOnClickListener(this);
        mLinearEndDatepicker.setOnClickListener(this);
    }
    private void initArrayList()                        //all lists that are using here initialising here
    {
        // A single dialog per view, reused by every fetch and dismissed by the load callbacks.
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistAllMeasurements = new ArrayList<>();
        mArraylistPrimaryFilteredDates = new ArrayList<>();
        mArrayListCombinedValues = new ArrayList<>();
        mArrayListFilteredDates = new ArrayList<>();
        // Placeholders only; setCurrentweek replaces them with the week bounds right after.
        dateStart = new Date();
        dateEnd = new Date();
    }
    private void setAdapterForRecyclerView(ArrayList<FilterListModel> arraylist)          //set data to adapter for repliating card view
    {
        // A new adapter and layout manager are made on every filter run. Passing this fragment
        // lets card taps reach onCardViewClick.
        mReadingDetailsAdapter = new ReadingDetailsAdapter(getActivity(), arraylist,this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewReadingDetails.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewReadingDetails.setAdapter(mReadingDetailsAdapter);
        mRecyclerViewReadingDetails.setFocusable(false);
        mRecyclerViewReadingDetails.setItemAnimator(new DefaultItemAnimator());
        mReadingDetailsAdapter.notifyDataSetChanged();
        // The chart is drawn after binding and reads mArrayListFilteredDates, the same list handed
        // to the adapter here.
        setDataToDrawGraph();                                                  //setting data in graph from this point
    }
    /**
     * Without a network, only a toast is shown and nothing is fetched. Otherwise the progress
     * dialog is shown and the request is queued under the type "get_readings", which
     * loadListener's switch matches.
     */
    private void performGetReadingAPI()                                     //get reading api call to get measurements
    {
        if (CommonFunctions.isNetworkAvailable(getActivity()))
        {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            GetReadingParamModel mGetReadingParamModel = new GetReadingParamModel();
            // Patient and hospital ids come from shared preferences under the keys "patientId" and
            // "hospitalId".
            mGetReadingParamModel.setUsers_Id(SharedPreferenceUtils.getString(getActivity(), "patientId"));
            mGetReadingParamModel.setHospital_Id(SharedPreferenceUtils.getString(getActivity(), "hospitalId"));
            mGetReadingParamModel.setmGroupId("com.qualalia.imapractitioner");
            new CustomLoader().loadTask(getActivity(), loadListener, "get_readings", mGetReadingParamModel);
        }
         else
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();

    }
    /**
     * On a picked date, the start label is updated, the date is parsed back to midnight as
     * dateStart, and the filter reruns if the range passes dateValidation.
     */
    private void showDatePickerStartDate()                                //methods for on date button pressed on dateon controls
    {
        getCurrentDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
                    {
                        Date date1 = new Date();
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat month_date = new SimpleDateFormat(mStrDateFormatMonth, Locale.US);
                        // monthOfYear is zero-based, like Calendar's month field, so it is passed
                        // as it comes. The "MMM" format then gives the short English month name.
                        cal.set(year, monthOfYear, dayOfMonth);
                        monthString = month_date.format(cal.getTime());
                        // For example, day 5 of month index 2 gives "5-Mar-" followed by the year;
                        // parsing with "dd" still accepts the single digit because a dash follows
                        // it.
                        mStrStartDate = dayOfMonth + "-" + monthString + "-" + year;
                        mTextViewCalenderToSetdateStart.setText(mStrStartDate);
                        SimpleDateFormat format = new SimpleDateFormat(mStrDateFormat,Locale.US);
                        try {
                            // If parsing fails, date1 keeps the current date and time set above.
                            date1 = format.parse(mStrStartDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The new start date and its label are kept even when validation rejects
                        // the range, so the next end-date pick is checked against it.
                        dateStart = date1;
                        if(dateStart!=null &&dateEnd!=null)
                        {
                            if (dateValidation(dateStart,dateEnd))
                            {
                                getFilteredArrayList(mArraylistAllMeasurements,dateStart,dateEnd);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * Mirrors the start picker for dateEnd; a picked end date before dateStart shows an error and
     * leaves the cards unchanged.
     */
    private void showDatePickerEndDate()                             //methods for on date button pressed on dateon controls
    {
        getCurrentDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
                    {
                        Date date1 = new Date();
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat month_date = new SimpleDateFormat(mStrDateFormatMonth, Locale.US);
                        cal.set(year, monthOfYear, dayOfMonth);
                        monthString = month_date.format(cal.getTime());
                        mStrEndDate = dayOfMonth + "-" + monthString + "-" + year;
                        mTextViewCalenderToSetdateEnd.setText(mStrEndDate);
                        SimpleDateFormat format = new SimpleDateFormat(mStrDateFormat,Locale.US);
                        try {
                            date1 = format.parse(mStrEndDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                       // As with the start date, dateEnd keeps the new value even if the range is
                       // rejected.
                       dateEnd = date1;
                        if(dateStart!=null &&dateEnd!=null)
                        {
                            if (dateValidation(dateStart,dateEnd))
                            {
                                getFilteredArrayList(mArraylistAllMeasurements,dateStart,dateEnd);
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * Gives the pickers today's year, zero-based month and day as their initial selection.
     */
    private void getCurrentDate()                               //getting current date
    {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Returns true when fromDate is not after toDate. Equal dates pass, giving a one-day range.
     * Otherwise a toast explains why the filter was skipped.
     */
    private boolean dateValidation(Date fromDate, Date toDate)      //data validation check method
    {
        if (fromDate == null && toDate == null)
        {
            Toast.makeText(getActivity(), getString(R.string.error_empty_string), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (fromDate.compareTo(toDate) > 0)
        {
            Toast.makeText(getActivity(), getString(R.string.error_greater), Toast.LENGTH_LONG).show();
            return false;
        }
        else
            return true;
    }

    @Override
    public void onClick(View v)                                //on click of button events on controls
    {
        // Dispatches by the id of the clicked row; other ids are ignored.
        switch (v.getId())
        {
            case R.id.LinearLayoutStartDate:
                showDatePickerStartDate();
                break;
            case R.id.LinearLayoutEndDate:
                showDatePickerEndDate();
                break;
        }
    }
    /**
     * Each callback first checks isAdded, because getActivity and getString need the fragment
     * attached to an activity.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener()                 //api calling methos wiht callbacks
    {

        // Holds the last response received by this listener.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String type)                //success call back
        {
            if (!isAdded())         //skip response if fragment is detached
                return;
            this.responseModel = (ResponseModel) object;
            switch (type)
            {
                // Matches the type string passed to loadTask in performGetReadingAPI.
                case "get_readings":
                    if (CommonFunctions.isSuccess(responseModel))
                    {
                        mArraylistAllMeasurements.clear();
                        // The list is replaced rather than appended to, so a new fetch does not
                        // duplicate readings.
                        mArraylistAllMeasurements.addAll(responseModel.getResult().getAllMeasurements());
                        // An empty result skips filtering, so the cards and chart stay as they
                        // were.
                        if (mArraylistAllMeasurements.size() > 0)
                        {
                            sortMeasuresByDate(mArraylistAllMeasurements);
                            // Uses the current bounds: the current week on first load, or a range
                            // already picked.
                            getFilteredArrayList(mArraylistAllMeasurements,dateStart,dateEnd);
                        }
                        // The dialog is dismissed in both the success and failure branches.
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        // The server's own error message is shown.
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String type)             //error call back
        {
            if (!isAdded())         //skip response if fragment is detached
                return;
            // Network or request failures end the wait and show the general error message.
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(Exception error)                  //response error callbak
        {
            if (!isAdded())         //skip response if fragment is detached
                return;
            //on error, remove the api call indication
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Groups readings by their exact date string, one card per distinct string, with cards in
     * first-seen order. With readings A and B on one date and then C on another, the cards are
     * [date1: B, A] and [date2: C].
     */
    private void createNewListFromFilter(ArrayList<AllMeasurement> measarraydetails)   //formation new list in the format that we need for adapter, means grouped on the basis of date
    {

        mArrayListFilteredDates.clear();
        mArrayListCombinedValues.clear();
        for (int i = 0; i < measarraydetails.size(); i++)
        {
            String strmeasuredDate = measarraydetails.get(i).getMeasuredDate();
            // contains and getIndexByname each scan the card list, so the work grows with readings
            // times cards.
            if (contains(mArrayListFilteredDates, strmeasuredDate))                         //method to check if date is already present in the filtered list
            {
                mArrayListCombinedValues = new ArrayList<>();
                // pos is always found here, because contains has just matched the same date.
                int pos = getIndexByname(strmeasuredDate);
                // The new reading goes first and the card's earlier readings are appended after
                // it, which reverses the response order within a card.
                mArrayListCombinedValues.add(measarraydetails.get(i));
                if (mArrayListFilteredDates.get(pos).getCombinedDateValues().size() > 0)
                {
                    mArrayListCombinedValues.addAll(mArrayListFilteredDates.get(pos).getCombinedDateValues());
                    // The card's list is replaced by the longer new list.
                    mArrayListFilteredDates.get(pos).setCombinedDateValues(mArrayListCombinedValues);
                }
            } else
                {
                mArrayListCombinedValues = new ArrayList<>();
                FilterListModel list = new FilterListModel();
                mArrayListCombinedValues.add(measarraydetails.get(i));
                list.setMeasuredDate(measarraydetails.get(i).getMeasuredDate());
                list.setCombinedDateValues(mArrayListCombinedValues);
                mArrayListFilteredDates.add(list);
            }
        }
        // Binds the cards, which also triggers the chart redraw.
        setAdapterForRecyclerView(mArrayListFilteredDates);
    }
    /**
     * Returns the index of the first card whose date equals name, or -1 when no card matches.
     */
    public int getIndexByname(String name)              //getting index of date for storing item according to list position
    {
        for (FilterListModel e : mArrayListFilteredDates)
        {
            if (e.getMeasuredDate().equals(name))
                return mArrayListFilteredDates.indexOf(e);
        }
        return -1;
    }
    /**
     * Uses plain string equality, so the same day written two different ways forms two cards.
     */
    boolean contains(ArrayList<FilterListModel> arraylist, String date)           //checking if date exist ot not, so that we can manipulate list according to same date
    {
        for (FilterListModel comp : arraylist)
        {
            if (comp.getMeasuredDate().equals(date))
                return true;
        }
        return false;
    }

    /**
     * Parses with MM/dd/yyyy, unlike the dd-MMM-yyyy range format; both give midnight, so
     * comparisons with the bounds are by day. A parse failure is printed, and the current date and
     * time is returned.
     */
    private Date getFormatedMeasuredDate(String measuredDate)                       //parses a measured date given in MM/dd/yyyy format
    {
        // Fallback value that is returned when the parse below throws.
        dateMeasured = new Date();
        try {
            dateMeasured = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(measuredDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateMeasured != null)
        {
            return dateMeasured;
        } else {
                return null;
        }
    }

    /**
     * position indexes mArrayListFilteredDates, the same list the adapter shows. The card's
     * readings go under "tempArrayDetailsList", and "fragment_name" tells
     * DiabeticOperationActivity to show "individualReading".
     */
    @Override
    public void onCardViewClick(int position)                                   //on click on list items according to its position
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tempArrayDetailsList",(Serializable) mArrayListFilteredDates.get(position).getCombinedDateValues());
        bundle.putString("fragment_name","individualReading");
        Intent intent = new Intent(getActivity(), DiabeticOperationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
