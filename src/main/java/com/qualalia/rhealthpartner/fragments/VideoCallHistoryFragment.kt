/*
 * Shows the signed-in user's video call history as a list and opens a detail screen for a tapped
 * entry. When the view is created, the fragment makes its progress dialog and backing list, binds
 * the views, then asks CustomLoader for "getVideoCallHistory" with the stored user id and a fixed
 * group id. The loader's listener either refills the shared list and builds the adapter or shows
 * the error view. A card tap reported by the adapter copies that row's fields into a Bundle and
 * hands it to the host activity through FragmentInterface, which onAttach requires the host to
 * implement.
 */
package com.qualalia.rhealthpartner.fragments

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.VolleyError
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.adapters.VideoCallHistoryAdapter
import com.qualalia.rhealthpartner.interfaces.FragmentInterface
import com.qualalia.rhealthpartner.loader.CustomLoader
import com.qualalia.rhealthpartner.model.param.VideoCallHistoryParamModel
import com.qualalia.rhealthpartner.model.response.CallHistory
import com.qualalia.rhealthpartner.model.response.ResponseModel
import com.qualalia.rhealthpartner.utils.CommonFunctions
import com.qualalia.rhealthpartner.utils.Constants
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils
import com.qualalia.rhealthpartner.views.ErrorProgressView

/**
 * Implements the adapter's callback interface, so the adapter reports card taps back here through
 * onCardViewClick.
 */
class VideoCallHistoryFragment : Fragment(), VideoCallHistoryAdapter.VideoCallHistoryActionInterface {
    private var mErrorProgressView: ErrorProgressView? = null
    /**
     * Backing list shared by the adapter and the detail lookup; it is refilled in place on each
     * successful load, so positions reported by the adapter index straight into it.
     */
    private var mArraylistVideoCallHistory: ArrayList<CallHistory>? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mRecyclerViewVideoCallHistory: RecyclerView? = null
    private var mVideoCallHistoryAdapter: VideoCallHistoryAdapter? = null
    private var mFragmentInterface: FragmentInterface? = null
    private var mProgressDialog: ProgressDialog? = null

    companion object {
        val TAG: String = VideoCallHistoryFragment::class.java.canonicalName!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so the interface is already set here; onResume repeats
        // the call so the title and action bar come back whenever the fragment returns to the
        // front.
        setToolBarTitle()
    }

    private fun setToolBarTitle() {

        // Guards against calls made after onDetach has cleared the interface.
        if (mFragmentInterface != null) {
            mFragmentInterface!!.setActionBarTitle("Call History")
            mFragmentInterface!!.showActionBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolBarTitle()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_call_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initArrayList creates the dialog and list that the request and listener
        // dereference with !!, and initView binds the RecyclerView before a response can reach
        // setAdapterForRecyclerView.
        initArrayList()
        initView(view)
        performVideoCallHistoryAPI()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement FragmentInterface; any other context makes attaching
        // fail with a RuntimeException naming that context.
        if (context is FragmentInterface) {
            mFragmentInterface = context
        } else {
            throw RuntimeException(context!!.toString()
                    + " must implement Fragmentinterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here is why setToolBarTitle checks for null before use.
        mFragmentInterface = null

    }

    /**
     * pos is the adapter position, which matches an index in mArraylistVideoCallHistory because
     * the adapter was built on that same list.
     */
    override fun onCardViewClick(pos: Int) {
        getVideoCallHistoryDetails(pos)
    }

    private fun performVideoCallHistoryAPI() {
        // Without a network connection no request is sent and the dialog is not shown; the list
        // stays empty and the error view stays as laid out.
        if (CommonFunctions.isNetworkAvailable(activity)) {
            mProgressDialog!!.setMessage("Please Wait")
            mProgressDialog!!.show()
            val mVideoCallHistoryParamModel = VideoCallHistoryParamModel()
            mVideoCallHistoryParamModel.users_Id = SharedPreferenceUtils.getString(activity, "userId")

            mVideoCallHistoryParamModel.setmGroupId("com.qualalia.imapractitioner")

            val mCustomLoader = CustomLoader()
            // The "getVideoCallHistory" string is handed back to the listener as urlType, and
            // onSuccess switches on it.
            mCustomLoader.loadTask(activity, loadListener, "getVideoCallHistory",
                    mVideoCallHistoryParamModel)

        } else {
            Toast.makeText(activity, "Please connect to the network!!",
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun setAdapterForRecyclerView() {
        // A new adapter and layout manager are made for each non-empty result, and the adapter
        // receives the same list instance the fragment keeps.
        mVideoCallHistoryAdapter = VideoCallHistoryAdapter(activity, mArraylistVideoCallHistory, this)
        mLinearLayoutManager = LinearLayoutManager(activity)
        mRecyclerViewVideoCallHistory!!.setLayoutManager(mLinearLayoutManager)
        mRecyclerViewVideoCallHistory!!.setAdapter(mVideoCallHistoryAdapter)
        mRecyclerViewVideoCallHistory!!.setItemAnimator(DefaultItemAnimator())

    }


    private fun initArrayList() {
        mProgressDialog = ProgressDialog(activity)
        mArraylistVideoCallHistory = ArrayList()
    }

    private fun initView(view: View) {
        mErrorProgressView = view.findViewById(R.id.error_view_video_call_history)
        mRecyclerViewVideoCallHistory = view.findViewById(R.id.rv_recycler_view_video_call_history)
        mRecyclerViewVideoCallHistory!!.setHasFixedSize(true)
    }


    /**
     * Loader callbacks may arrive after the fragment has been removed, so each one returns early
     * unless isAdded, before touching the activity or views.
     */
    private val loadListener = object : CustomLoader.LoadListener {
        internal var responseModel: ResponseModel? = null
        override fun onSuccess(parsedResponse: Any, urlType: String) {
            if (!isAdded) return
            // The cast throws ClassCastException if the loader passes any other type for a
            // success.
            responseModel = parsedResponse as ResponseModel
            when (urlType) {
                "getVideoCallHistory" -> if (CommonFunctions.isSuccess(responseModel)) {
                    mArraylistVideoCallHistory!!.clear()
                    // Clearing and refilling the existing list, rather than replacing it, keeps
                    // the list reference seen by any earlier adapter valid.
                    mArraylistVideoCallHistory!!.addAll(responseModel!!.result.callHistory)
                    if (mArraylistVideoCallHistory!!.size > 0) {
                        setAdapterForRecyclerView()
                    } else {
                        mErrorProgressView!!.visibility = View.VISIBLE
                        // An empty history uses error type 1, which sets it apart from the
                        // failed-response case below, which uses type 2.
                        mErrorProgressView!!.setErrorType(1)
                    }
                    mProgressDialog!!.dismiss()
                } else {
                    mProgressDialog!!.dismiss()
                    mErrorProgressView!!.visibility = View.VISIBLE
                    mErrorProgressView!!.setErrorType(2)
                    // The toast shows the server's own error message from the response.
                    Toast.makeText(activity, responseModel!!.errorMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Transport and parsing failures only dismiss the dialog and show a general toast; the
        // error view stays hidden and the list is left unchanged.
        override fun onError(error: VolleyError, urlType: String) {
            if (!isAdded) return
            mProgressDialog!!.dismiss()
            Toast.makeText(activity, getString(R.string.error_general),
                    Toast.LENGTH_SHORT).show()
        }

        override fun onResponseError(e: Exception) {
            if (!isAdded) return
            mProgressDialog!!.dismiss()
            Toast.makeText(activity, getString(R.string.error_general),
                    Toast.LENGTH_SHORT).show()
        }
    }

    private fun getVideoCallHistoryDetails(pos: Int) {
        // Every field comes from the entry at pos, so a position outside the current list throws
        // IndexOutOfBoundsException.
        val videoCallStarttime = mArraylistVideoCallHistory!![pos].startTime
        val videoCallEndtime = mArraylistVideoCallHistory!![pos].endTime
        val billingstarttime = mArraylistVideoCallHistory!![pos].billingStartTime
        val billingendtime = mArraylistVideoCallHistory!![pos].billingEndTime
        val calldate = mArraylistVideoCallHistory!![pos].callDate
        val actualRatePerMin = mArraylistVideoCallHistory!![pos].actualRatePerMinute
        val actualBillAmt = mArraylistVideoCallHistory!![pos].actualBilledAmount
        val freetime = mArraylistVideoCallHistory!![pos].freeTime
        val chargepermin = mArraylistVideoCallHistory!![pos].chargePerMinute
        val patientImage = mArraylistVideoCallHistory!![pos].patientImage
        val patientName = mArraylistVideoCallHistory!![pos].patientName
        val hospitalName = mArraylistVideoCallHistory!![pos].hospitalName
        val isSessionBased = mArraylistVideoCallHistory!![pos].isSessionBased
        val chargePerSession = mArraylistVideoCallHistory!![pos].chargePerSession
        val billedTimeinMinutes = mArraylistVideoCallHistory!![pos].billedTimeInMinutes


        // Each value goes in as a String under its own key, isSessionBased included; whoever reads
        // this Bundle must use the exact same keys, such as "Actualratepermin" and
        // "ActualbilledAmt".
        val bundle = Bundle()
        bundle.putString("videoCallStartTime", videoCallStarttime)
        bundle.putString("videoCallEndTime", videoCallEndtime)
        bundle.putString("billingStartTime", billingstarttime)
        bundle.putString("billingEndTime", billingendtime)
        bundle.putString("callDate", calldate)
        bundle.putString("Actualratepermin", actualRatePerMin)
        bundle.putString("ActualbilledAmt", actualBillAmt)
        bundle.putString("freeTime", freetime)
        bundle.putString("chargePerMin", chargepermin)
        bundle.putString("patientImage", patientImage)
        bundle.putString("patientName", patientName)
        bundle.putString("hospitalName", hospitalName)
        bundle.putString("isSessionBased", isSessionBased)
        bundle.putString("chargePerSession", chargePerSession)
        bundle.putString("billedTimeinMinutes", billedTimeinMinutes)

        bundle.putString("fragment_name", "videoCallhistorydetails")


        // The host activity decides what to show from the action constant; the !! throws if a tap
        // arrives after onDetach has cleared the interface.
        mFragmentInterface!!.action(Constants.FragmentInterfaceConstants.ACTION_VIDEOCALL_HISTORY_DETAILS, bundle)

    }
}
