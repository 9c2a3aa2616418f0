/*
 * Shows a two-column grid of diabetes measurements for one date, read from the hosting activity's
 * intent. onViewCreated runs initObjects, checkBundle and setAdapterForRecyclerView in that order.
 * The list starts empty, is replaced by the serialized "tempArrayDetailsList" extra when the
 * intent carries extras, and only then is handed to the adapter. Title and action-bar setup in
 * onCreate go through FragmentInterface and happen only when that reference is non-null.
 */
package com.qualalia.rhealthpartner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.IndividualDateReadingAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.model.response.AllMeasurement;

import java.util.ArrayList;

public class IndividualDateReadingDetailsFragment extends Fragment {
    public static final String TAG = IndividualDateReadingDetailsFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    Context context;
    /**
     * Whatever list this field holds when setAdapterForRecyclerView runs is the one the adapter
     * receives.
     */
    private ArrayList<AllMeasurement> mTempArraylistDateBasedAllMeasurements;
    private IndividualDateReadingAdapter mIndividualReadingDetailsAdapter;
    private String mStrMeasuredTime, mStrMeasuredSession, mStrMeasuredValue, mStrMeasuredDate;
    private RecyclerView recyclerviewIndividualReadings;
    GridLayoutManager mGridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle();
    }

    /**
     * Method name          : setToolbarTitle
     * Parameters involved  : no
     * Description          : Setting the Toolbar Title and showing the action bar with its home button
     */
    private void setToolbarTitle() {
        // With no FragmentInterface reference, the title and action-bar calls are skipped.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Diabetes Reading Details");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_individual_date_reading_details, container, false);
        recyclerviewIndividualReadings = (RecyclerView) view.findViewById(R.id.rv_recycler_view_individual_date);


        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initObjects must run before checkBundle so that an intent without extras leaves an empty
        // list rather than a null one.
        initObjects();
        checkBundle();
        setAdapterForRecyclerView();
    }

    /**
     * Method name          : initObjects
     * Parameters involved  : no
     * Description          : To initialize the measurement list
     */
    private void initObjects() {
        mTempArraylistDateBasedAllMeasurements = new ArrayList<>();
        mTempArraylistDateBasedAllMeasurements.clear();
    }

    /**
     * Method name          : checkBundle
     * Parameters involved  : no
     * Description          : Getting The Intent,
     * Checking if bundle is null,
     * If not null means we are getting Data;
     */
    private void checkBundle() {

        // Reads the extras of the hosting activity's intent, not the fragment's own arguments.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            // If the extras exist but lack this key, getSerializableExtra returns null and the
            // list field becomes null.
            mTempArraylistDateBasedAllMeasurements = (ArrayList<AllMeasurement>) getActivity().getIntent().getSerializableExtra("tempArrayDetailsList");
            mStrMeasuredTime = args.getString("measured_time");
            mStrMeasuredSession = args.getString("measured_session");
            mStrMeasuredValue = args.getString("measured_values");
            mStrMeasuredDate = args.getString("measured_date");

        }
    }

    /**
     * Method name          : setAdapterForRecyclerView
     * Parameters involved  : no
     * Description          : Setting Adapter For Recyclerview where individual date based data are shown
     */
    private void setAdapterForRecyclerView() {
        // The adapter is built from the list checkBundle left behind, which is empty, filled from
        // the intent, or null as described above.
        mIndividualReadingDetailsAdapter = new IndividualDateReadingAdapter(getActivity(), mTempArraylistDateBasedAllMeasurements);
        // Two columns, scrolling vertically.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerviewIndividualReadings.setLayoutManager(mGridLayoutManager);
        recyclerviewIndividualReadings.setAdapter(mIndividualReadingDetailsAdapter);
        recyclerviewIndividualReadings.setFocusable(false);
        recyclerviewIndividualReadings.setItemAnimator(new DefaultItemAnimator());
        recyclerviewIndividualReadings.setHasFixedSize(true);
        mIndividualReadingDetailsAdapter.notifyDataSetChanged();

    }

}
