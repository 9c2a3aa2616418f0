/*
 * Shows the home screen: on every resume it requests "getHomedata" for the doctor id saved under
 * "userId". A successful reply refills the button, tile and banner lists and rebuilds both
 * RecyclerViews and the carousel from them. onViewCreated must run initValues before initView and
 * initListener, because initValues creates the lists the response callback fills and the listeners
 * need the views found by initView. Taps on a category button, a tile or one of the two shortcut
 * layouts all start GeneralActivity with a "fragment_name" extra naming the screen to open. The
 * hosting context must implement FragmentInterface.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.adapters.HomeCategoryAdapter;
import com.qualalia.rhealthpartner.adapters.HomeTilesAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.interfaces.HomeCategoryActionInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.HomeButtonParamModel;
import com.qualalia.rhealthpartner.model.response.HomeButton;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.HomeCategoryArray;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;
import com.qualalia.rhealthpartner.views.ViewPagerCarouselView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the category adapter's click callback through onCardViewClick and as the click listener
 * for the two shortcut layouts through onClick.
 */
public class HomeFragment extends Fragment implements HomeCategoryActionInterface, View.OnClickListener {
    public static final String TAG = HomeFragment.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    private FragmentInterface mFragmentInterface;

    private RecyclerView mRecyclerViewCategory, mRecyclerViewTile;

    private ArrayList<HomeButton> arrayListhomeCategories;

    private HomeCategoryAdapter mHomeCategoryAdapter;
    private HomeTilesAdapter mHomeTileAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private HomeCategoryArray homeCategoryArray;
    /**
     * mArrayListHomeButton and mArrayListHomeTiles are the same instances handed to the adapters,
     * so a position reported by an adapter indexes straight into them.
     */
    private ArrayList<HomeButton> mArrayListHomeButton, mArrayListHomeButtonExceptVideo, mArrayListHomeTiles;
    /**
     * Banner entries passed to the carousel; cleared and refilled on each successful response.
     */
    private ArrayList<String> mArrayListBanners;

    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBarHome;
    private ViewPagerCarouselView mViewPagerCarouselView;

    private LinearLayout mlinearPatientList, mlinearCalendarList;
    private String mStrHomeButtonType;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FragmentInterface, so the
        // fragment can only be attached to such a host.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onCreate checks for null before using it.
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the interface is normally set by now; the check covers
        // the case where it is not.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle(getString(R.string.app_name));
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // An empty title keeps the collapsing toolbar from showing text over the header.
        collapsingToolbarLayout.setTitle("");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        initValues();
        initView(view);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from GeneralActivity, so the home data is
        // refetched each time the screen comes back.
        performGetHomeButton();
    }

    // init view object
    private void initView(View view) {
        mRecyclerViewCategory = (RecyclerView) view.findViewById(R.id.recyclerViewCategory);
        mRecyclerViewTile = (RecyclerView) view.findViewById(R.id.recyclerViewTile);

        mViewPagerCarouselView = (ViewPagerCarouselView) view.findViewById(R.id.carousel_view);

        mlinearPatientList = (LinearLayout) view.findViewById(R.id.mlinearPatientList);
        mlinearCalendarList = (LinearLayout) view.findViewById(R.id.mlinearCalendarList);

        // The carousel starts hidden.
        mViewPagerCarouselView.setVisibility(View.GONE);

        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.errorViewHome);
        mProgressBarHome = (ProgressBar) view.findViewById(R.id.progressBarHome);

    }

    private void initListener() {
        mlinearPatientList.setOnClickListener(this);
        mlinearCalendarList.setOnClickListener(this);
    }

    /**
     * Orders buttons by id with String.compareTo, which is case-sensitive: "Profile" sorts before
     * "appointment" because uppercase letters come before lowercase.
     */
    private void sortListAlphabetical(ArrayList<HomeButton> arrayList) {
        Collections.sort(arrayList, new Comparator<HomeButton>() {
            @Override
            public int compare(HomeButton v1, HomeButton v2) {
                return v1.getId().compareTo(v2.getId());
            }
        });
    }

    /**
     * Builds a new adapter over mArrayListHomeButton on each call and lays it out as a single
     * vertical column.
     */
    private void setUpRecyclerView() {
        mRecyclerViewCategory.setHasFixedSize(true);

        mHomeCategoryAdapter = new HomeCategoryAdapter(mArrayListHomeButton, getActivity(), this);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        mRecyclerViewCategory.setAdapter(mHomeCategoryAdapter);
        mRecyclerViewCategory.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewCategory.setItemAnimator(new DefaultItemAnimator());

        mHomeCategoryAdapter.notifyDataSetChanged();

    }

    /**
     * Tiles use a two-column vertical grid, and their click handler routes by position rather than
     * by id.
     */
    private void setUpRecyclerViewForTiles() {
        mRecyclerViewTile.setHasFixedSize(true);

        mHomeTileAdapter = new HomeTilesAdapter(mArrayListHomeTiles, getActivity(), new HomeCategoryActionInterface() {
            @Override
            public void onCardViewClick(int position) {

                Intent intent = new Intent(getActivity(), GeneralActivity.class);
                Bundle bundle = new Bundle();
                // Only positions 0 and 1 open a screen; any other tile does nothing. Position 0
                // passes fromAddAppointment false, unlike the "appointment" button, which passes
                // true.
                if (position == 0) {
                    bundle.putString("fragment_name", "Patientlist");
                    bundle.putBoolean("fromAddAppointment", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (position == 1) {
                    bundle.putString("fragment_name", "appointmentCalendarFragment");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        mGridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        mRecyclerViewTile.setAdapter(mHomeTileAdapter);
        mRecyclerViewTile.setLayoutManager(mGridLayoutManager);
        mRecyclerViewTile.setItemAnimator(new DefaultItemAnimator());

        mHomeTileAdapter.notifyDataSetChanged();

    }

    /**
     * Creates the lists once per view creation; later responses clear and refill these same
     * instances instead of replacing them.
     */
    private void initValues() {
        mArrayListBanners = new ArrayList<>();
        mProgressDialog = new ProgressDialog(getActivity());

        mArrayListHomeButton = new ArrayList<>();
        mArrayListHomeTiles = new ArrayList<>();

        arrayListhomeCategories = new ArrayList<>();
        homeCategoryArray = new HomeCategoryArray();
    }

    private void setUpCarousel() {
        // Resets the carousel before giving it the refreshed banner list, so repeated refreshes
        // rebind it from scratch.
        mViewPagerCarouselView.onDestroy();
        mViewPagerCarouselView.setData(getFragmentManager(), mArrayListBanners, 5000L);
    }

    /**
     * Method name          : performGetHomeButton
     * Parameters involved  : no
     * Description          : Requests the home data for the current doctor when the network is available
     */
    private void performGetHomeButton() {
        // When offline, only a toast is shown: the progress bar stays hidden and the lists keep
        // whatever they held before.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressBarHome.setVisibility(View.VISIBLE);

            CustomLoader customLoader = new CustomLoader();
            HomeButtonParamModel homeButtonParamModel = new HomeButtonParamModel();

            // The doctor id comes from the preference key "userId"; the site id is a fixed string.
            homeButtonParamModel.setmStrDoctorId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            homeButtonParamModel.setmStrSiteId("com.qualalia.imapractitioner");

            // The callback's switch handles only this same name, so the two strings must match.
            customLoader.loadTask(getActivity(), loadListener, "getHomedata", homeButtonParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem mItemNotification = menu.findItem(R.id.item_notification);
        mItemNotification.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * This method used to handle
     * LoadListener interface actions
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds the last response cast from the callback result.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object result, String apiName) {
            responseModel = (ResponseModel) result;

            // the fragment may already be detached when the response arrives
            if (!isAdded()) {
                return;
            }

            // Only "getHomedata" is handled, so any other name is ignored with no UI change.
            switch (apiName) {
                case "getHomedata":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressBarHome.setVisibility(View.GONE);
                        mErrorProgressView.setVisibility(View.GONE);

                        // Clearing first keeps repeated resumes from appending duplicate buttons
                        // and tiles.
                        mArrayListHomeButton.clear();
                        mArrayListHomeTiles.clear();
                        mArrayListHomeButton.addAll(responseModel.getResult().getButtons());
                        mArrayListHomeTiles.addAll(responseModel.getResult().getTiles());

                        // Integer.parseInt throws if the notification count is null or not
                        // numeric, and that exception is raised inside this callback.
                        SharedPreferenceUtils.setInt(getActivity(), "notificationBadgeCounter", Integer.parseInt(responseModel.getResult().getNotificationCount()));

                        // this is for updating badge count in action bar
                        getActivity().invalidateOptionsMenu();

                        // The adapters are rebuilt only after both lists are refilled, so each
                        // adapter sees the new data.
                        setUpRecyclerView();
                        setUpRecyclerViewForTiles();

                        mArrayListBanners.clear();
                        mArrayListBanners.addAll(responseModel.getResult().getBanners());

                        setUpCarousel();

                        mProgressDialog.dismiss();
                    } else {
                        // On an unsuccessful response the lists and views keep their previous
                        // contents, and the server's error message is shown as a toast.
                        mProgressBarHome.setVisibility(View.GONE);
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }

        @Override
        public void onError(VolleyError error, String apiname) {
            // Same detach guard as in onSuccess, because the views and getActivity are used below.
            if (!isAdded()) {
                return;
            }
            mProgressBarHome.setVisibility(View.GONE);
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }

        @Override
        public void onResponseError(Exception error) {
            // Shows the same error state as onError (error type 2) but without a toast.
            mProgressBarHome.setVisibility(View.GONE);
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);

        }
    };

    @Override
    public void onCardViewClick(int position) {
        // Button ids are matched case-sensitively ("Profile" with a capital P); an id that matches
        // none of the cases does nothing.
        mStrHomeButtonType = mArrayListHomeButton.get(position).getId();
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        Bundle bundle = new Bundle();

        switch (mStrHomeButtonType) {
            case "appointment":
                bundle.putString("fragment_name", "Patientlist");
                // Flags the patient list as opened for booking an appointment; the tile and
                // shortcut paths to the same screen do not pass true.
                bundle.putBoolean("fromAddAppointment", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case "chat":
                bundle.putString("fragment_name", "chatOptionsHomeFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case "email":
                bundle.putString("fragment_name", "emailmyinboxfragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case "diabetic":
                bundle.putString("fragment_name", "getdiabeticPatintdetails");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case "video":
                bundle.putString("fragment_name", "videocallApoointmentsFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case "Profile":
                bundle.putString("fragment_name", "profileFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        Bundle bundle = new Bundle();

        // Routes by the id of the tapped view; only the two shortcut layouts registered in
        // initListener reach here.
        switch (v.getId()) {

            case R.id.mlinearPatientList:
                // Unlike the "appointment" button, this path sets no fromAddAppointment extra.
                bundle.putString("fragment_name", "Patientlist");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.mlinearCalendarList:
                bundle.putString("fragment_name", "appointmentCalendarFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
