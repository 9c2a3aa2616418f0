/*
 * Shows a doctor's upcoming video-call appointments in a list and lets the doctor change chat
 * availability with a single button. On resume it fetches the appointments through CustomLoader,
 * then repeats the fetch every 20 seconds through a Handler whose Runnable reposts itself, and
 * onPause stops that chain. The appointment fetch and the availability update both report to one
 * shared loadListener, which branches on the url type string, stores the returned online status
 * and schedule id, saves the id in shared preferences and relabels the button. A button click
 * reads that stored status to choose between opening the chat screen and sending an availability
 * update, so a click before the first successful response does nothing.
 */
package com.qualalia.rhealthpartner.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.android.volley.VolleyError
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.activities.GeneralActivity
import com.qualalia.rhealthpartner.adapters.VideoCallAppointmentsAdapter
import com.qualalia.rhealthpartner.interfaces.FragmentInterface
import com.qualalia.rhealthpartner.loader.CustomLoader
import com.qualalia.rhealthpartner.model.param.UpdateDoctorAvailabilityParamModel
import com.qualalia.rhealthpartner.model.param.VideoAppointmentsParamModel
import com.qualalia.rhealthpartner.model.response.ResponseModel
import com.qualalia.rhealthpartner.model.response.VideoAppointment
import com.qualalia.rhealthpartner.utils.CommonFunctions
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils
import com.qualalia.rhealthpartner.views.ErrorProgressView

import java.util.ArrayList

/**
 * A simple [Fragment] subclass.
 *
 */
class VideoCallAppointmentsFragment : Fragment(), VideoCallAppointmentsAdapter.VideoCallAppointmentsActionInterface, View.OnClickListener {
    private var mFragmentInterface: FragmentInterface? = null
    /**
     * Created empty in initArrayList and refilled in place by each successful appointment fetch.
     */
    private var mArraylistVideoCallAppointments: ArrayList<VideoAppointment>? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private lateinit var mErrorProgressView: ErrorProgressView
    private var mRecyclerViewVideoCallAppointments: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var mProgressDialog: ProgressDialog
    private var mVideoCallAppointmentsAdapter: VideoCallAppointmentsAdapter? = null
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable
    private var mButtonEnterChat: Button? = null
    /**
     * Holds "doctoroffline", "doctoronline" or "doctoraway" as handled here; it is replaced on
     * every successful response and drives both the button label and onClick.
     */
    private var mStrOnlineStatus: String? = null
    /**
     * Also written to shared preferences under "doctorVideoScheduleId", and
     * updateDoctorAvailabilityAPI reads the id from there, not from this field.
     */
    private var mStrDoctorVideoSheduleId: String? = null
    private var mStrHospitalId: String? = null

    /**
     * Any status outside the three handled values leaves the label as it was; for example
     * "doctoronline" shows the take-a-break title.
     */
    private fun setDoctorStatusOnButton(onlineStatus:String) {
        when (onlineStatus) {
            "doctoroffline" -> mButtonEnterChat!!.text = getString(R.string.btn_title_enter_chat)
            "doctoronline" -> mButtonEnterChat!!.text = getString(R.string.btn_title_take_a_break)
            "doctoraway" -> mButtonEnterChat!!.text = getString(R.string.btn_title_resume_chat)
        }
    }

    /**
     * Handles both request types; the urlType passed to loadTask selects the branch, and
     * responseModel is overwritten on every callback.
     */
    private val loadListener = object : CustomLoader.LoadListener {
        private var responseModel: ResponseModel? = null

        override fun onSuccess(parsedResponse: Any, urlType: String) {
            // A response can arrive after the fragment is detached, and getString or activity
            // would then fail, so late callbacks are dropped.
            if (!isAdded) {
                return
            }
            // The cast throws if the loader hands back anything other than a ResponseModel.
            responseModel = parsedResponse as ResponseModel
            when (urlType) {
                "getVideoUpcomingAppointments" -> {
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mStrOnlineStatus = responseModel!!.result.onlineStatus
                        mStrDoctorVideoSheduleId = responseModel!!.result.doctorVideoScheduleId
                        SharedPreferenceUtils.setString(activity, "doctorVideoScheduleId", mStrDoctorVideoSheduleId)
                        setDoctorStatusOnButton(mStrOnlineStatus!!)
                        // Clearing before addAll makes each 20-second poll replace the list
                        // instead of appending duplicates.
                        mArraylistVideoCallAppointments!!.clear()
                        mArraylistVideoCallAppointments!!.addAll(responseModel!!.result.videoAppointments)

                        // A fresh adapter and layout manager are attached on every non-empty
                        // response.
                        if (mArraylistVideoCallAppointments!!.size > 0) {
                            mErrorProgressView.visibility = View.GONE
                            setAdapterForRecyclerView()
                        } else {
                            // The list is cleared above, so the rows shown go with it.
                            mVideoCallAppointmentsAdapter?.notifyDataSetChanged()
                            mErrorProgressView.visibility = View.VISIBLE
                            mErrorProgressView.setErrorType(1)
                        }

                        mProgressDialog.dismiss()
                    } else {
                        mProgressDialog.dismiss()
                        // On a failed response the previous list stays in place underneath the
                        // error view.
                        mErrorProgressView.visibility = View.VISIBLE
                        mErrorProgressView.setErrorType(2)
                        Toast.makeText(activity, responseModel!!.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                "updateDoctorAvailability" -> {
                    // This branch changes the status and ids only; the appointment list is left
                    // untouched until the next poll.
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mStrOnlineStatus = responseModel!!.result.onlineStatus
                        setDoctorStatusOnButton(mStrOnlineStatus!!)
                        mStrDoctorVideoSheduleId=responseModel!!.result.doctorVideoScheduleId
                        mStrHospitalId=responseModel!!.result.hospitalId
                        SharedPreferenceUtils.setString(activity,"doctorVideoScheduleId",mStrDoctorVideoSheduleId)
                        mProgressDialog.dismiss()
                    } else {
                        mProgressDialog.dismiss()
                        mErrorProgressView.visibility = View.VISIBLE
                        mErrorProgressView.setErrorType(2)
                        Toast.makeText(activity, responseModel!!.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }

        // Network and parse failures only dismiss the dialog and show a toast; the error view and
        // the list are left as they were.
        override fun onError(error: VolleyError, urlType: String) {
            if (!isAdded) {
                return
            }
            mProgressDialog.dismiss()
            Toast.makeText(activity, getString(R.string.error_general), Toast.LENGTH_SHORT).show()

        }

        override fun onResponseError(e: Exception) {
            if (!isAdded) {
                return
            }
            mProgressDialog.dismiss()
            Toast.makeText(activity, getString(R.string.error_general), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        val TAG: String = VideoCallAppointmentsFragment::class.java.canonicalName!!

        /**
         * 20 * 1000 = 20000 ms, the interval between polls.
         */
        private const val delay = (20 * 1000).toLong()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so the interface is normally set by this point.
        setToolBarTitle()
    }

    private fun setToolBarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface!!.setActionBarTitle("Appointments")
            mFragmentInterface!!.showActionBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolBarTitle()
        // Fetches at once, then schedules the first repeat 20 seconds later.
        videoCallAppointmentsAPI()
        setHandlerForAPI(mHandler, delay)
    }

    override fun onPause() {
        super.onPause()
        // Without this removal the self-reposting Runnable keeps polling while the fragment is
        // paused, and every later onResume would start one more chain.
        mHandler.removeCallbacks(mRunnable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_call_appointments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // initHandler and initArrayList must run here, before onResume, because onResume uses
        // mHandler and the progress dialog.
        initHandler()
        initArrayList()
        // initView must come before initListener and swipeToRefresh, which dereference the button
        // and the refresh layout it finds.
        initView(view)
        initListener()
        swipeToRefresh()

    }

    private fun initHandler() {
          mHandler = Handler()

          // Reloads the appointments and reschedules itself
          mRunnable = object : Runnable {
              override fun run() {
                  videoCallAppointmentsAPI()
                  // Reposting from inside run keeps the cycle going until onPause removes the
                  // callback.
                  mHandler.postDelayed(mRunnable, delay)
              }
          }
    }

    private fun setHandlerForAPI(handler: Handler, delay: Long) {
        handler.postDelayed(mRunnable, delay)
    }

    private fun initListener() {
        mButtonEnterChat!!.setOnClickListener(this)
    }

    private fun swipeToRefresh() {
        mSwipeRefreshLayout!!.setOnRefreshListener { refreshItems() }
    }

    private fun refreshItems() {
        mSwipeRefreshLayout!!.isRefreshing = false
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Assumes the host's menu contains this item; a missing item throws here.
        var item = menu!!.findItem(R.id.menu_videocall_history)
        item.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is FragmentInterface) {
            mFragmentInterface = context
        } else {
            // Rejects any host that is not a FragmentInterface, since the title and action-bar
            // calls depend on it.
            throw RuntimeException(context!!.toString() + " must implement Fragmentinterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that setToolBarTitle skips its calls while no host is attached.
        mFragmentInterface = null
    }

    private fun initArrayList() {
        mProgressDialog = ProgressDialog(activity)
        mArraylistVideoCallAppointments = ArrayList()
    }

    private fun initView(view: View) {
        mErrorProgressView = view.findViewById(R.id.error_view_video_call_appointments)
        mRecyclerViewVideoCallAppointments = view.findViewById(R.id.rv_recycler_view_video_call_appointments)
        mRecyclerViewVideoCallAppointments!!.setHasFixedSize(true)
        mButtonEnterChat = view.findViewById(R.id.btnEnterChat)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
    }

    private fun videoCallAppointmentsAPI() {
        // When offline only a toast is shown, no dialog is opened, and the polling chain keeps its
        // schedule.
        if (CommonFunctions.isNetworkAvailable(activity)) {
            mProgressDialog.setMessage("Please Wait")
            mProgressDialog.show()

            val videoAppointmentsParamModel = VideoAppointmentsParamModel()
            videoAppointmentsParamModel.users_Id = SharedPreferenceUtils.getString(activity, "userId")
            videoAppointmentsParamModel.setmGroupId("com.qualalia.imapractitioner")

            CustomLoader().loadTask(activity, loadListener, "getVideoUpcomingAppointments", videoAppointmentsParamModel)
        } else {
            Toast.makeText(activity, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setAdapterForRecyclerView() {
        // The fragment passes itself as the adapter's row-action callback.
        mVideoCallAppointmentsAdapter = VideoCallAppointmentsAdapter(activity, mArraylistVideoCallAppointments, this)
        mLinearLayoutManager = LinearLayoutManager(activity)
        mRecyclerViewVideoCallAppointments!!.layoutManager = mLinearLayoutManager
        mRecyclerViewVideoCallAppointments!!.adapter = mVideoCallAppointmentsAdapter
        mRecyclerViewVideoCallAppointments!!.itemAnimator = DefaultItemAnimator()
    }

    override fun onCardViewClick(pos: Int) {

    }

    override fun onClick(view: View) {
        when(view.id){
            // A null or unknown status matches no branch, so the click is ignored.
            R.id.btnEnterChat->{
                when(mStrOnlineStatus){
                    "doctoroffline"->{
                        // An offline doctor goes straight to the chat screen without any request.
                        navigateEnterVideoChatScreen()
                    }

                    "doctoraway"->{
                        // The current status is sent as is, and the new status comes back in the
                        // updateDoctorAvailability response.
                        updateDoctorAvailabilityAPI(mStrOnlineStatus)
                    }

                    "doctoronline"->{
                        updateDoctorAvailabilityAPI(mStrOnlineStatus)
                    }
                }
            }
        }
    }

    private fun navigateEnterVideoChatScreen() {
        val intent = Intent(context, GeneralActivity::class.java)
        val bundle = Bundle()
        // The "fragment_name" extra with "videocallEnterChat" is the only data passed to
        // GeneralActivity.
        bundle.putString("fragment_name", "videocallEnterChat")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun updateDoctorAvailabilityAPI(onlineStatus: String?) {
        if (CommonFunctions.isNetworkAvailable(activity)) {
            mProgressDialog.setMessage("Please Wait")
            mProgressDialog.show()

            val updateDoctorAvailabilityParamModel = UpdateDoctorAvailabilityParamModel()
            // The !! holds because onClick calls this only after matching a non-null status.
            updateDoctorAvailabilityParamModel.setCurrentStatus(onlineStatus!!)
            // Read back from preferences, where each successful response stores it.
            val strDoctorVideoScheduleId= SharedPreferenceUtils.getString(activity,"doctorVideoScheduleId")
            updateDoctorAvailabilityParamModel.setDoctorVideoScheduleId(strDoctorVideoScheduleId)
            updateDoctorAvailabilityParamModel.setmGroupId("com.qualalia.imapractitioner")

            CustomLoader().loadTask(activity, loadListener, "updateDoctorAvailability", updateDoctorAvailabilityParamModel)
        } else {
            Toast.makeText(activity, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }
    }
}
