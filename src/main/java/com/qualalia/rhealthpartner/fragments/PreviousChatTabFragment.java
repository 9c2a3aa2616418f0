/*
 * Lists the logged-in doctor's earlier chats and reopens one when it is tapped. getPreviousChatAPI
 * requests the chats under the name getOldChatQuestions. Tapping a row stores that chat's group
 * id, names and member id in fields, then startChatAPI sends startChat. Both replies return to the
 * single loadListener, which branches on the request name. On a successful startChat it builds an
 * OpenTokConfig from the returned token, key and session, saves the group id and replaces the
 * current activity with ChatActivity, reading the fields stored at tap time.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.ChatActivity;
import com.qualalia.rhealthpartner.adapters.PreviousChatsAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.GetActiveChatQuestionsParamModel;
import com.qualalia.rhealthpartner.model.param.StartChatParamModel;
import com.qualalia.rhealthpartner.model.response.OldChat;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.util.ArrayList;

/**
 * Implements the adapter's row-click callback, so PreviousChatsAdapter reports taps back here by
 * position.
 */
public class PreviousChatTabFragment extends Fragment implements PreviousChatsAdapter.PreviousChatsActionInterface {
    public static final String TAG = PreviousChatTabFragment.class.getSimpleName();

    private RecyclerView mRecyclerViewActiveChats;

    private ErrorProgressView mErrorProgressView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Shared with PreviousChatsAdapter and refilled in place on each successful load, so tap
     * positions index what is displayed.
     */
    private ArrayList<OldChat> mArraylistOldChats;

    private FragmentInterface mFragmentInterface;

    private LinearLayoutManager mLinearLayoutManager;

    private PreviousChatsAdapter mPreviousChatsAdapter;

    private ProgressDialog mProgressDialog;

    private Bundle bundle;

    /**
     * Filled from the tapped chat in onPreviousChatClick and read later, when the startChat reply
     * reaches initChatConfig.
     */
    private String mCourseId, mStrDoctorName, mStrPatientName, mChatGroupId, mStrMemberId, mStrBucketName;

    public PreviousChatTabFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host straight to FragmentInterface, so a host that does not implement it fails
        // here with a ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_chats_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables options-menu callbacks so onOptionsItemSelected receives the up button. The list
        // is loaded once per view here, not on every resume, so afterwards it changes only through
        // swipe-to-refresh.
        setHasOptionsMenu(true);
        initArrayList();
        initView(view);
        checkBundle();
        getPreviousChatAPI();
        swipeToRefresh();
    }


    private void swipeToRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }


    /**
     * The request is asynchronous, so the spinner stops straight away and notifyDataSetChanged
     * redraws the data already held; the new reply updates the screen later.
     */
    public void refreshItems() {
        getPreviousChatAPI();
        // The adapter only exists once a non-empty list has been loaded
        if (mPreviousChatsAdapter != null) {
            mPreviousChatsAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sends the user id from shared preferences with an empty hospital id and a fixed group id. No
     * progress dialog is shown for this request, unlike startChat.
     */
    private void getPreviousChatAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            CustomLoader customLoader = new CustomLoader();
            GetActiveChatQuestionsParamModel getActiveChatQuestionsParamModel = new GetActiveChatQuestionsParamModel();
            getActiveChatQuestionsParamModel.setHospitalId("");
            getActiveChatQuestionsParamModel.setmGroupId("com.qualalia.imapractitioner");
            getActiveChatQuestionsParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            customLoader.loadTask(getActivity(), loadListener, "getOldChatQuestions", getActiveChatQuestionsParamModel);

        } else {
            android.widget.Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkBundle() {
    }

    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistOldChats = new ArrayList<>();
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_activechats);

        mRecyclerViewActiveChats = (RecyclerView) view.findViewById(R.id.recycler_active_chats);

        mRecyclerViewActiveChats.setHasFixedSize(true);
    }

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
     * Creates a fresh adapter and vertical layout manager after every successful non-empty load.
     */
    private void setAdapterForRecyclerView() {

        mPreviousChatsAdapter = new PreviousChatsAdapter(getActivity(), mArraylistOldChats, this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewActiveChats.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewActiveChats.setAdapter(mPreviousChatsAdapter);
        mRecyclerViewActiveChats.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onPreviousChatClick(int position) {

        // Reads the entry at the tapped position, so the position must be valid for the current
        // contents of mArraylistOldChats.
        mChatGroupId = mArraylistOldChats.get(position).getChatGroupId();
        mStrDoctorName = mArraylistOldChats.get(position).getDoctorName();
        mStrPatientName = mArraylistOldChats.get(position).getMemberName();
        mStrMemberId = mArraylistOldChats.get(position).getMemberId();

        startChatAPI();


    }

    /**
     * Sends the logged-in user as the doctor id and the tapped member as the user id, with empty
     * payment and hospital ids. The dialog shown here is dismissed in the startChat branch of
     * onSuccess, or by onError and onResponseError when the request fails.
     */
    private void startChatAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            StartChatParamModel startChatParamModel = new StartChatParamModel();
            startChatParamModel.setUserId(mStrMemberId);
            startChatParamModel.setPaymentId("");
            startChatParamModel.setChatGroupId(mChatGroupId);
            startChatParamModel.setHospitalId("");
            startChatParamModel.setmGroupId("com.qualalia.imapractitioner");
            startChatParamModel.setDoctorId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            customLoader.loadTask(getActivity(), loadListener, "startChat", startChatParamModel);

        } else {
            android.widget.Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Constructing OpenTokConfig with the reply's token, API key and session id is its only use
     * here, so its effect lies in its constructor. The chat group id goes to shared preferences
     * and the names go to ChatActivity as extras. The current activity then finishes, so back does
     * not return to this list.
     */
    private void initChatConfig(ResponseModel responseModel) {
        new OpenTokConfig(responseModel.getResult().getTokenId(), responseModel.getResult().getApiKey(), responseModel.getResult().getSessionID());
        SharedPreferenceUtils.setString(getActivity(),"chatGroupId",mChatGroupId);

        Bundle bundle = new Bundle();
        bundle.putString("navigationFrom","fromPreviousChat");
        bundle.putString("doctor_name",mStrDoctorName);
        bundle.putString("patient_name",mStrPatientName);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String requestName) {
            // Drops replies that arrive after the fragment is detached, since the views and
            // getActivity would no longer be usable.
            if (!isAdded())
                return;

            ResponseModel responseModel = (ResponseModel) response;
            if (requestName.equals("getOldChatQuestions")) {
                if (isSuccess(responseModel)) {
                    mArraylistOldChats.clear();

                    // A null list of old chats leaves the list cleared, drops the rows shown and
                    // touches no other view. An empty list drops the rows shown and shows the error
                    // view, and a non-empty one hides it and builds a fresh adapter.
                    if (responseModel.getResult().getOldChats() != null) {
                        mArraylistOldChats.addAll((responseModel.getResult().getOldChats()));

                        if (mArraylistOldChats.size() < 1) {
                            if (mPreviousChatsAdapter != null) {
                                mPreviousChatsAdapter.notifyDataSetChanged();
                            }
                            mErrorProgressView.setVisibility(View.VISIBLE);
                            mErrorProgressView.setErrorType(1);
                        } else {
                            mErrorProgressView.setVisibility(View.GONE);
                            setAdapterForRecyclerView();
                        }

                    } else if (mPreviousChatsAdapter != null) {
                        mPreviousChatsAdapter.notifyDataSetChanged();
                    }
                } else
                    android.widget.Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else if (requestName.equals("startChat")) {
                if (isSuccess(responseModel)) {
                    mStrBucketName = responseModel.getResult().getChatGroup().getS3bucketName();
                    mProgressDialog.dismiss();
                    initChatConfig(responseModel);
                } else {
                    mProgressDialog.dismiss();
                    android.widget.Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onError(VolleyError error, String requestName) {
            if (!isAdded()) return;
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception exception) {
            if (!isAdded()) return;
            mProgressDialog.dismiss();
        }
    };

    /**
     * Compares the reply's success value with Constants.NetworkConstants.SUCCESS; both branches of
     * loadListener.onSuccess use this check to choose between showing data and toasting the error
     * message.
     */
    private boolean isSuccess(ResponseModel response) {
        return response.getSuccess().equals(Constants.NetworkConstants.SUCCESS);
    }


}
