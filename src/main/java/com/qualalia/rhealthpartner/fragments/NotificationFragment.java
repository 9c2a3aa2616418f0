/*
 * Shows the signed-in user's notifications in a pull-to-refresh list and turns a tapped
 * notification into navigation to the appointment calendar. Views and the progress dialog are
 * built in onViewCreated, which then starts the first fetch. One loader listener handles both
 * server calls and tells them apart by the call-type string passed to CustomLoader. A card tap
 * stores the notification's type and appointment date in fields, marks it read on the server, and
 * only after that call succeeds decrements the stored badge counter and opens the calendar screen.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.adapters.NotificationAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.interfaces.NotificationCardClickInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.GetAllNotificationsParamModel;
import com.qualalia.rhealthpartner.model.param.MarkNotificationReadParamModel;
import com.qualalia.rhealthpartner.model.response.GetAllNotification;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class NotificationFragment extends Fragment implements NotificationCardClickInterface {

    public static final String TAG = NotificationFragment.class.getSimpleName();
    /**
     * Created in initArrayList, so every API method here depends on onViewCreated having run
     * first.
     */
    private ProgressDialog mProgressDialog;
    /**
     * This one list instance is cleared and refilled on each load rather than replaced, so an
     * adapter built on it sees the new contents.
     */
    private ArrayList<GetAllNotification> mArraylistGetAllNotifications;
    private ErrorProgressView mErrorProgressView;
    private FragmentInterface mFragmentInterface;
    private NotificationAdapter mNotificationAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerViewGetAllNotifications;
    /**
     * Set by a card tap and read only after the mark-as-read response arrives, which is how the
     * type reaches chooseNavigation across the asynchronous gap.
     */
    private String mNotificationType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mAppointmentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so the host interface is
        // normally available here.
        setToolBarTitle();
    }

    private void setToolBarTitle() {
        // The null check covers calls after onDetach has cleared the host reference.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Notifications");
            mFragmentInterface.showActionBar(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on resume so the title is restored when this fragment becomes visible again.
        setToolBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_all_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArrayList();
        initView(view);
        swipeToRefresh();
        performGetAllNotificationsAPI();
    }

    private void swipeToRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );
    }

    /**
     * Refresh reissues the same fetch as the first load.
     */
    public void refreshItems() {
        performGetAllNotificationsAPI();
        if (mNotificationAdapter != null) {
            mNotificationAdapter.notifyDataSetChanged();
        }
        // The swipe spinner is cleared as soon as the request is issued; the wait is shown by the
        // progress dialog that the fetch opens.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    // Newest first
    private void sortNotificationsByTime(ArrayList<GetAllNotification> arrayListNotifications) {
        Collections.sort(arrayListNotifications, new Comparator<GetAllNotification>() {
            @Override
            public int compare(GetAllNotification o1, GetAllNotification o2) {
                return o2.getDateTime().compareTo(o1.getDateTime());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Fragmentinterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    private void performGetAllNotificationsAPI() {
        // With no network the dialog is never shown and the list keeps whatever it last held.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            GetAllNotificationsParamModel getAllNotificationsParamModel = new GetAllNotificationsParamModel();
            // The request is scoped to the user id saved in shared preferences under "userId".
            getAllNotificationsParamModel.setmUsers_Id(SharedPreferenceUtils.getString(getActivity(), "userId"));
            getAllNotificationsParamModel.setmGroupId("com.qualalia.imapractitioner");
            // The call-type string given here must match the one checked in
            // loadListener.onSuccess, or the response is ignored.
            new CustomLoader().loadTask(getActivity(), loadListener, "getAllNotifications",
                    getAllNotificationsParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        // Shared by both call types; each callback overwrites it with the latest response before
        // reading it.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String callType) {
            // Responses that arrive after the fragment is detached are dropped, since getActivity
            // and getString need an attached fragment.
            if (!isAdded()) return;
            responseModel = (ResponseModel) response;

            if (callType.equals("getAllNotifications")) {

                mProgressDialog.dismiss();
                // A response the server marks as failed shows the error view and the server's
                // message, and the list is left unchanged.
                if (CommonFunctions.isSuccess(responseModel)) {
                    mArraylistGetAllNotifications.clear();
                    mArraylistGetAllNotifications.addAll(responseModel.getResult().getNotifications());
                    // A non-empty result hides the error view and builds an adapter; an empty one
                    // drops the rows shown and shows the error view instead.
                    if (mArraylistGetAllNotifications.size() > 0) {
                        mErrorProgressView.setVisibility(View.GONE);
                        setAdapterForRecyclerView();
                    } else {
                        if (mNotificationAdapter != null) {
                            mNotificationAdapter.notifyDataSetChanged();
                        }
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(6);
                    }
                } else {
                    // The numeric error types passed to the error view differ by case: one for
                    // empty results, one for a server failure, and one for transport errors.
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(2);
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (callType.equals("markNotificationAsRead")) {
                mProgressDialog.dismiss();
                if (CommonFunctions.isSuccess(responseModel)) {
                    // The badge counter never goes below zero: a stored 3 becomes 2, while 0 stays
                    // 0.
                    int notificationBadgeCounter = SharedPreferenceUtils.getInt(getActivity(), "notificationBadgeCounter");
                    if (notificationBadgeCounter > 0)
                        notificationBadgeCounter--;
                    SharedPreferenceUtils.setInt(getActivity(), "notificationBadgeCounter", notificationBadgeCounter);
                    // Navigation waits for the server to confirm the read, so a failed
                    // mark-as-read keeps the user on this list.
                    chooseNavigation(mNotificationType);
                } else {
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(VolleyError error, String callType) {
            // Network and parsing failures are handled the same way for both call types.
            if (!isAdded()) return;
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(5);
        }

        @Override
        public void onResponseError(Exception e) {
            if (!isAdded()) return;
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(5);
        }

    };

    private void markNotificationAsReadAPI(String notificationId) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            MarkNotificationReadParamModel markNotificationReadParamModel = new MarkNotificationReadParamModel();
            markNotificationReadParamModel.setmNotificationId(notificationId);
            markNotificationReadParamModel.setmGroupId("com.qualalia.imapractitioner");
            new CustomLoader().loadTask(getActivity(), loadListener,
                    "markNotificationAsRead", markNotificationReadParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapterForRecyclerView() {
        // A new adapter and layout manager are made on each non-empty load, with this fragment
        // passed in to receive card taps.
        mNotificationAdapter = new NotificationAdapter(getActivity(), mArraylistGetAllNotifications,this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewGetAllNotifications.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewGetAllNotifications.setAdapter(mNotificationAdapter);
        mRecyclerViewGetAllNotifications.setItemAnimator(new DefaultItemAnimator());
    }

    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistGetAllNotifications = new ArrayList<>();
    }

    private void initView(View view) {

        mErrorProgressView = view.findViewById(R.id.errorView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewGetAllNotifications = (RecyclerView) view.findViewById(R.id.rv_recycler_get_all_notification);
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own
        // dimensions.
        mRecyclerViewGetAllNotifications.setHasFixedSize(true);
    }

    @Override
    public void onNotificationCardClick(int position) {
        mNotificationType = mArraylistGetAllNotifications.get(position).getType();
        // The item is shown as read locally before the server call is made, and it stays that way
        // even if that call fails.
        mArraylistGetAllNotifications.get(position).setIsRead("1");
        mNotificationAdapter.notifyDataSetChanged();
        // Without custom data, mAppointmentDate keeps the value it already had.
        if (mArraylistGetAllNotifications.get(position).getCustomData() != null) {
            mAppointmentDate = mArraylistGetAllNotifications.get(position).getCustomData().getAppointmentDate();
        }
        markNotificationAsReadAPI(mArraylistGetAllNotifications.get(position).getId());
    }

    private void chooseNavigation(String notificationType) {
        // All three appointment types lead to the same screen; any other type does nothing after
        // being marked read.
        switch (notificationType) {
            case "appointmentstatusupdate":
                appointmentScreen();
                break;
            case "appointmentreminder":
                appointmentScreen();
                break;
            case "newappointmentrequest":
                appointmentScreen();
                break;
        }
    }

    private void appointmentScreen() {
        Bundle bundle = new Bundle();
        // GeneralActivity is told which fragment to host through the "fragment_name" extra.
        bundle.putString("fragment_name", "appointmentCalendarFragment");
        // getFormattedTime returns null when there is no stored date or it doesn't parse, and that
        // null is passed on as the extra.
        bundle.putString("appointmentDate", getFormattedTime(mAppointmentDate));
        Intent i = new Intent(getContext(), GeneralActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Normalises a month that may have one digit to two digits, e.g. "3/07/yyyy" becomes
     * "03/07/yyyy". Returns null if there is no date or parsing fails.
     */
    private String getFormattedTime(String dateString) {
        if (dateString == null) return null;
        // SimpleDateFormat is lenient by default, so a month of 13 rolls over into January of the
        // following year instead of failing.
        SimpleDateFormat input = new SimpleDateFormat("M/dd/yyyy", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date date = null;
        try {
            date = input.parse(dateString);
            return output.format(date);
        } catch (ParseException e) {
            // A parse failure is only logged, and control falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
