/*
 * Lists the user's active chats and opens a chosen one. On view creation it sends a
 * "getChatQuestions" request through CustomLoader, and the shared loadListener switches on the
 * method name. A list reply refills the list, sorts it by modification time and rebuilds the
 * adapter, or it shows the error view. Tapping a row copies that chat's ids and names into fields
 * and sends "startChat". On success the listener passes the session values to OpenTokConfig, saves
 * the group id, starts ChatActivity with names, cost and bucket name, and finishes the host
 * activity. Swipe-to-refresh repeats the list request.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.qualalia.rhealthpartner.adapters.ActiveChatsAdapter;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.GetActiveChatQuestionsParamModel;
import com.qualalia.rhealthpartner.model.param.StartChatParamModel;
import com.qualalia.rhealthpartner.model.response.ActiveChat;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ActiveChatTabFragment extends Fragment implements ActiveChatsAdapter.ActiveChatActionInterface {

    public static final String TAG = ActiveChatTabFragment.class.getSimpleName();
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerViewActiveChats;
    private ActiveChatsAdapter mActiveChatsAdapter;
    private ArrayList<ActiveChat> mArraylistActiveChats;
    private ProgressDialog mProgressDialog;
    private FragmentInterface mFragmentInterface;
    private ErrorProgressView mErrorProgressView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These fields carry state across the asynchronous start-chat call: onActiveChatClick and the
     * startChat reply fill them, and initChatConfig reads them.
     */
    private String mChatGroupId, mStrPayableAmount, mStrDoctorName, mStrPatientName, mStrMemberId,mStrBucketName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // FragmentInterface.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_chats_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the home item never reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The order matters: the list and progress dialog must exist before the request, and the
        // views must be found before the refresh listener is attached.
        initArrayList();
        initView(view);
        checkBundle();
        activeChatAPI();
        swipeToRefresh();
    }

    private void checkBundle() {
    }

    private void initArrayList() {
        // One progress dialog serves both requests; each reply path dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistActiveChats = new ArrayList<>();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView(View view) {

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewActiveChats = view.findViewById(R.id.recycler_active_chats);
        mErrorProgressView = view.findViewById(R.id.error_view_activechats);
        mRecyclerViewActiveChats.setHasFixedSize(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home finishes the whole host activity rather than popping a back stack entry.
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActiveChatClick(int position) {

        // position indexes the same list object the adapter was built with, so rows and entries
        // stay aligned.
        mChatGroupId = mArraylistActiveChats.get(position).getChatGroupId();
        mStrDoctorName = mArraylistActiveChats.get(position).getDoctorName();
        mStrPatientName = mArraylistActiveChats.get(position).getMemberName();
        mStrMemberId = mArraylistActiveChats.get(position).getMemberId();
        startChatAPI();
    }

    private void startChatAPI() {
        // Here the member id goes as userId and the signed-in id from preferences as doctorId,
        // while the list request sends that stored id as userId.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            CustomLoader loader = new CustomLoader();
            StartChatParamModel startChatParamModel = new StartChatParamModel();
            startChatParamModel.setUserId(mStrMemberId);
            startChatParamModel.setPaymentId("");
            startChatParamModel.setChatGroupId(mChatGroupId);
            startChatParamModel.setHospitalId("");
            startChatParamModel.setmGroupId("com.qualalia.imapractitioner");
            startChatParamModel.setDoctorId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            loader.loadTask(getActivity(), loadListener, "startChat", startChatParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initChatConfig(ResponseModel responseModel) {

        // The object is built only for its constructor's effect; no reference is kept.
        new OpenTokConfig(responseModel.getResult().getTokenId(),
                responseModel.getResult().getApiKey(), responseModel.getResult().getSessionID());
        SharedPreferenceUtils.setString(getActivity(), "chatGroupId", mChatGroupId);

        mStrPayableAmount = responseModel.getResult().getChatGroup().getMessagingCost();
        Bundle bundle = new Bundle();
        bundle.putString("navigationFrom", "fromActiveChat");
        bundle.putString("doctor_name", mStrDoctorName);
        bundle.putString("patient_name", mStrPatientName);
        // Both values must be non-null; toString on a null cost or bucket name throws
        // NullPointerException.
        bundle.putString("chatPayableAmount", mStrPayableAmount.toString());
        bundle.putString("s3BucketName", mStrBucketName.toString());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing after startActivity removes the list screen from the back stack, so back from
        // the chat does not return here.
        getActivity().finish();
    }

    public void refreshItems() {
        // Load items
        activeChatAPI();
        if (mActiveChatsAdapter != null) {
            mActiveChatsAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setRefreshing(false);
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

    private void setAdapterForRecyclerView(ArrayList<ActiveChat> mArraylistActiveChats) {
        // A fresh adapter and layout manager are attached on each non-empty load instead of
        // updating the existing adapter.
        mActiveChatsAdapter = new ActiveChatsAdapter(getActivity(), mArraylistActiveChats, this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewActiveChats.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewActiveChats.setAdapter(mActiveChatsAdapter);
        mRecyclerViewActiveChats.setItemAnimator(new DefaultItemAnimator());
    }

    private void activeChatAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.show();
            mProgressDialog.setMessage("Loading!!");
            CustomLoader loader = new CustomLoader();
            GetActiveChatQuestionsParamModel activeChatQuestionParamModel = new GetActiveChatQuestionsParamModel();
            activeChatQuestionParamModel.setHospitalId("");
            activeChatQuestionParamModel.setmGroupId("com.qualalia.imapractitioner");
            activeChatQuestionParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            loader.loadTask(getActivity(), loadListener, "getChatQuestions", activeChatQuestionParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void sortChatsByTime(ArrayList<ActiveChat> mArraylistActiveChats) {

        // compare returns current versus previous, the reverse of natural order, so newest chats
        // come first: with a modified at 10:00 AM and b at 11:00 AM, compare(a, b) is positive and
        // b sorts ahead of a.
        Collections.sort(mArraylistActiveChats, new Comparator<ActiveChat>() {
            @Override
            public int compare(ActiveChat previousActiveChat, ActiveChat currentActiveChat) {

                try {
                    if (currentActiveChat.getModifiedOn() != null && !currentActiveChat.getModifiedOn().equalsIgnoreCase("") && previousActiveChat.getModifiedOn() != null && !previousActiveChat.getModifiedOn().equalsIgnoreCase("")) {
                        // hh with a is 12-hour time with an AM/PM marker, parsed in the default
                        // locale; a parse failure falls into the catch and returns 0.
                        Date currentModifiledDate = new SimpleDateFormat("dd MMM yyyy hh:mm a").parse(currentActiveChat.getModifiedOn());
                        Date previousModifiledDate = new SimpleDateFormat("dd MMM yyyy hh:mm a").parse(previousActiveChat.getModifiedOn());
                        return currentModifiledDate.compareTo(previousModifiledDate);
                    }
                } catch (Exception e) {
                }
                // Chats with a null, blank or unparsable time compare equal to every other chat.
                return 0;
            }
        });
    }

    private boolean isSuccess(ResponseModel responseModel) {
        // A response with no success value throws NullPointerException here.
        return responseModel.getSuccess().equals(Constants.NetworkConstants.SUCCESS);
    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String methodName) {
            // Replies that arrive after the fragment is detached are ignored, since getActivity
            // and the views are no longer usable.
            if (!isAdded()) {
                return;
            }
            ResponseModel responseModel = (ResponseModel) response;
            switch (methodName) {

                case "getChatQuestions":

                    if (isSuccess(responseModel)) {

                        // The old rows are cleared even when the new result has no chat list. In
                        // that case the adapter drops them and no empty-state view is shown.
                        mArraylistActiveChats.clear();
                        // A null list only notifies the adapter, which then shows no rows.
                        if (responseModel.getResult().getActiveChats() != null) {
                            mArraylistActiveChats.addAll(responseModel.getResult().getActiveChats());
                            // Reached when the server sends an empty list: notifying the old
                            // adapter removes the previous rows because it holds this same cleared
                            // list.
                            if (mArraylistActiveChats.size() < 1) {
                                if (mActiveChatsAdapter != null) {
                                    mActiveChatsAdapter.notifyDataSetChanged();
                                }
                                mErrorProgressView.setVisibility(View.VISIBLE);
                                // empty error
                                mErrorProgressView.setErrorType(1);
                            } else {
                                mErrorProgressView.setVisibility(View.GONE);
                                // Sorting happens before the adapter is built, so the first draw
                                // is already newest first.
                                sortChatsByTime(mArraylistActiveChats);
                                setAdapterForRecyclerView(mArraylistActiveChats);
                            }
                        } else if (mActiveChatsAdapter != null) {
                            mActiveChatsAdapter.notifyDataSetChanged();
                        }
                        mProgressDialog.dismiss();
                    } else {
                        // On a failed result the list is left as it was and error type 2 is shown
                        // over it.
                        mProgressDialog.dismiss();
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(2);
                    }
                    break;

                case "startChat":
                    if (isSuccess(responseModel)) {
                        // The bucket name must be stored before initChatConfig, which reads it.
                        mStrBucketName = responseModel.getResult().getChatGroup().getS3bucketName();
                        mProgressDialog.dismiss();
                        initChatConfig(responseModel);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String methodName) {
            if (!isAdded()) {
                return;
            }
            // A failed startChat request also lands here, so it shows the list error view instead
            // of a toast.
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }

        @Override
        public void onResponseError(Exception error) {
            if (!isAdded()) {
                return;
            }
            // Handled the same way as onError: dismiss the progress dialog and show error type 2.
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }
    };
}
