/*
 * Shows the signed-in user's received email in a list and opens a message's details when a card is
 * tapped. Once the view exists, it builds the progress dialog and backing list, wires
 * swipe-to-refresh, and sends a "getemailinbox" request through CustomLoader with the stored user
 * id and a fixed group id. The shared loadListener refills the list and then either attaches a
 * fresh adapter or shows an ErrorProgressView. Taps come back through onCardViewClick, which hands
 * a Bundle describing the chosen message to the host activity via FragmentInterface.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.EmailInboxAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.EmailInboxRecivedParamModel;
import com.qualalia.rhealthpartner.model.response.Recieved;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.util.ArrayList;

/**
 * Passing this as the adapter's MessageActionInterface lets the adapter report card taps back here
 * through onCardViewClick.
 */
public class EmailMyInboxFragment extends Fragment implements EmailInboxAdapter.MessageActionInterface {
    public static final String TAG = EmailMyInboxFragment.class.getSimpleName();
    /**
     * Host callback assigned in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private FragmentInterface mFragmentInterface;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewEmailInbox;
    private ProgressDialog mProgressDialog;
    private ArrayList<Recieved> mArraylistReceivedEmailInbox;
    private EmailInboxAdapter mEmailinboxAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ErrorProgressView mErrorProgressView;
    /**
     * These three fields hold the last tapped message's values and are written only in
     * getEmailMessageDetails.
     */
    private String mStrEmailMessageCount;
    private String mStrEmailMessageGroupId;
    private String mStrEmailIsAttachment;
    private static final int READ_REQ_CODE = 30;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host interface is already set here. onResume sets
        // the title again when the fragment returns to the foreground.
        setToolBarTitle();

    }

    private void setToolBarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Messages");
            mFragmentInterface.showActionBar(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolBarTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_myinbox, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initArrayList creates the dialog and list that the request uses, and
        // initView finds the SwipeRefreshLayout that swipeToRefresh needs.
        initArrayList();
        initView(view);
        swipeToRefresh();
        performGetEmailInboxAPI();
    }

    private void swipeToRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    public void refreshItems() {
        performGetEmailInboxAPI();
        // The adapter only exists once a non-empty inbox has been loaded
        if (mEmailinboxAdapter != null) {
            mEmailinboxAdapter.notifyDataSetChanged();
        }
        // The swipe spinner stops right after the request is issued; the progress dialog shown by
        // performGetEmailInboxAPI covers the wait instead.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; any other host makes attachment fail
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

    private void performGetEmailInboxAPI() {
        // When offline, only a toast appears, and the current list and error view stay as they
        // were.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            EmailInboxRecivedParamModel mParamModel = new EmailInboxRecivedParamModel();
            // The user id is read from shared preferences under "userId", while the group id is a
            // constant string.
            mParamModel.setmUsers_Id(SharedPreferenceUtils.getString(getActivity(), "userId"));
            mParamModel.setmGroupId("com.qualalia.imapractitioner");
            CustomLoader customLoader = new CustomLoader();
            // The request name passed here comes back to the listener, and onSuccess acts only
            // when it equals "getemailinbox".
            customLoader.loadTask(getActivity(), loadListener, "getemailinbox", mParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // The listener keeps this field between calls and overwrites it on each successful
        // response.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String requestName) {
            // Ignores a response that arrives after the fragment is no longer added to an
            // activity, when its views and getActivity() can't be relied on.
            if (!isAdded()) {
                return;
            }
            responseModel = (ResponseModel) object;
            if (requestName.equals("getemailinbox")) {
                if (CommonFunctions.isSuccess(responseModel)) {
                    // Clearing before addAll makes a refresh replace the rows rather than append
                    // to them. The adapter is built on this same list object.
                    mArraylistReceivedEmailInbox.clear();
                    mArraylistReceivedEmailInbox.addAll(responseModel.getResult().getRecieved());
                    // An adapter is built and attached only for a non-empty result, which hides the
                    // error view. An empty inbox drops the rows shown and shows the error view with
                    // type 1 instead, and type 2 is used when a request fails.
                    if (mArraylistReceivedEmailInbox.size() > 0) {
                        mErrorProgressView.setVisibility(View.GONE);
                        // Each non-empty load builds a new adapter and layout manager, replacing
                        // any from an earlier load.
                        setAdapterForRecyclerView();
                    } else {
                        if (mEmailinboxAdapter != null) {
                            mEmailinboxAdapter.notifyDataSetChanged();
                        }
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(1);
                    }
                    mProgressDialog.dismiss();
                } else {
                    // A response that isn't a success dismisses the dialog, shows error type 2 and
                    // toasts the server's error message.
                    mProgressDialog.dismiss();
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(2);
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(VolleyError volleyError, String requestName) {
            // Logging comes before the isAdded check, so failures are recorded even for a detached
            // fragment.
            Log.i("EmailInboxList:Error", "" + requestName);
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }

        @Override
        public void onResponseError(Exception e) {
            Log.i("Inbox:ResponseError", "" + e.toString());
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }
    };

    /**
     * The adapter gets the activity, the shared list and this fragment as its tap callback.
     */
    private void setAdapterForRecyclerView() {
        mEmailinboxAdapter = new EmailInboxAdapter(getActivity(), mArraylistReceivedEmailInbox, this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewEmailInbox.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewEmailInbox.setAdapter(mEmailinboxAdapter);
        mRecyclerViewEmailInbox.setItemAnimator(new DefaultItemAnimator());
    }


    private void initArrayList() {
        // The dialog is created here rather than in onCreate, so it exists before the first
        // request in onViewCreated.
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistReceivedEmailInbox = new ArrayList<>();
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewEmailInbox = view.findViewById(R.id.rv_recycler_view_email_doctor_inbox);
        mErrorProgressView = view.findViewById(R.id.error_view_inbox);
        // Tells the RecyclerView that changes to its items don't change its own size.
        mRecyclerViewEmailInbox.setHasFixedSize(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up button finishes the whole host activity instead of popping back to an
        // earlier fragment.
        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCardViewClick(int position) {
        getEmailMessageDetails(position);

    }

    private void getEmailMessageDetails(int position) {
        // The group id, message count and attachment flag are copied as strings from the tapped
        // row.
        mStrEmailMessageGroupId = mArraylistReceivedEmailInbox.get(position).getMessageGroupId();
        mStrEmailMessageCount = mArraylistReceivedEmailInbox.get(position).getMessageCount();
        mStrEmailIsAttachment = mArraylistReceivedEmailInbox.get(position).getIsAttachment();
        Bundle mBundleEmailMessageID = new Bundle();
        mBundleEmailMessageID.putString("emailmsggroupid", mStrEmailMessageGroupId);
        mBundleEmailMessageID.putString("emailmsgcount", mStrEmailMessageCount);
        mBundleEmailMessageID.putString("emailisAttachment", mStrEmailIsAttachment);
        // The host gets the ACTION_EMAIL_VIEW_DETAILS action together with this "fragment_name"
        // entry, and the details screen reads the three message keys from the same Bundle.
        mBundleEmailMessageID.putString("fragment_name", "emailviewDetailsframnt");
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_EMAIL_VIEW_DETAILS, mBundleEmailMessageID);
    }
}
