/*
 * Lets the user pick a hospital from a dropdown and ask the server to enter a video chat for it.
 * When the view is created, it requests dropdown configuration through CustomLoader, fills the
 * hospital list from the reply and builds a spinner whose first entry is a hint. Choosing a
 * hospital stores its id in a field and in shared preferences, and the button sends the user id
 * with that hospital id. Both requests share one listener that branches on the request name. A
 * successful enter-chat reply saves the schedule id and finishes the host activity.
 */
package com.qualalia.rhealthpartner.fragments

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import com.android.volley.VolleyError
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.interfaces.FragmentInterface
import com.qualalia.rhealthpartner.loader.CustomLoader
import com.qualalia.rhealthpartner.model.param.PostParamModel
import com.qualalia.rhealthpartner.model.response.Hospital
import com.qualalia.rhealthpartner.model.response.ResponseModel
import com.qualalia.rhealthpartner.utils.CommonFunctions
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils
import com.qualalia.rhealthpartner.utils.SpinnerWithHint
import java.util.ArrayList

class VideoCallEnterChatFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener {
    private var mSpinnerHospitals: Spinner? = null
    /**
     * Hospitals in server order; hospital i is shown at spinner position i + 1 because the hint
     * takes position 0.
     */
    private var mArraylistHospital: ArrayList<Hospital>? = null
    private var mArraylistHospitalSpinner: ArrayList<String>? = null
    private var mFragmentInterface: FragmentInterface? = null
    /**
     * Stays null until a non-hint item is chosen; onClick refuses to send the request while it is
     * null or empty.
     */
    private var mStrSelectedHospitalId: String? = null
    private var mProgressDialog: ProgressDialog? = null
    private var mButtonEnterChat: Button? = null
    /**
     * This field and the next are filled only from a successful enterVideoChat reply.
     */
    private var mStrHospitalId: String? = null
    private var mStrDoctorVideoSheduleId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so the interface is available here; onResume sets the
        // title again when the fragment comes back into view.
        setToolBarTitle()
    }

    private fun setToolBarTitle() {

        // Null after onDetach, in which case the title is left alone.
        if (mFragmentInterface != null) {
            mFragmentInterface!!.setActionBarTitle("Enter Chat")
            mFragmentInterface!!.showActionBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        setToolBarTitle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_call_enter_chat_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initObjects must run before getDropdownConfiguration, because the request shows the
        // dialog and its reply fills the lists. initView must run before initListener, which
        // attaches listeners to those views.
        initView(view)
        initObjects()
        initListener()
        getDropdownConfiguration()
    }

    private fun getDropdownConfiguration() {

        // When offline, no request is sent and the spinner stays empty.
        if (CommonFunctions.isNetworkAvailable(activity)) {
            mProgressDialog!!.setMessage("Wait...")
            mProgressDialog!!.show()

            val mCustomLoader = CustomLoader()

            val mPostParamModel = PostParamModel()
            mPostParamModel.setmUserId(SharedPreferenceUtils.getString(activity, "userId"))
            mPostParamModel.setmGroupId("com.qualalia.imapractitioner")

            // The request name must match the branch name in loadListener, or the reply is
            // ignored.
            mCustomLoader.loadTask(activity, loadListener, "getDropdownConfigurations", mPostParamModel)
        } else {
            Toast.makeText(activity, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }

    }

    private fun initObjects() {
        mProgressDialog = ProgressDialog(activity)
        mArraylistHospital = ArrayList()
        mArraylistHospitalSpinner = ArrayList()
    }

    private fun initView(mView: View) {
        mSpinnerHospitals = mView.findViewById(R.id.spinnerHospitalName)
        mButtonEnterChat = mView.findViewById(R.id.btnEnterChat)
    }

    private fun initListener() {
        mSpinnerHospitals!!.onItemSelectedListener = this
        mButtonEnterChat!!.setOnClickListener(this)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is FragmentInterface) {
            mFragmentInterface = context
        } else {
            // A null context fails at context!! with a NullPointerException instead of this
            // message.
            throw RuntimeException(context!!.toString() + " must implement Fragmentinterface")
        }
    }


    override fun onDetach() {
        super.onDetach()
        mFragmentInterface = null
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (position != 0) {
            when ((adapterView as Spinner).id) {

                /*hospitals dropdown; position 0 is the hint*/
                R.id.spinnerHospitalName -> run {
                    // For example, position 2 maps to mArraylistHospital[1], the second hospital.
                    mStrSelectedHospitalId = mArraylistHospital!![position - 1].getId()
                    // Saved under "hospitalId" as well as kept in the field.
                    SharedPreferenceUtils.setString(activity, "hospitalId", mStrSelectedHospitalId)
                }
            }
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {

    }

    override fun onClick(v: View) {
        when (v.id) {
            // An empty id is rejected the same way as null.
            R.id.btnEnterChat -> if (mStrSelectedHospitalId == null || mStrSelectedHospitalId!!.length == 0) {
                Toast.makeText(activity, "Please select Hospital", Toast.LENGTH_LONG).show()
            } else {
                enterVideoChatAPI()
            }
        }
    }

    private fun setHospitalDropDownValues(mArraylistHospital: ArrayList<Hospital>) {

        // Clearing first keeps the hint at index 0 each time the list is rebuilt.
        mArraylistHospitalSpinner!!.clear()
        mArraylistHospitalSpinner!!.add("Select Hospital")
        if (mArraylistHospital.size > 0) {

            for (index in mArraylistHospital.indices) {

                mArraylistHospitalSpinner!!.add(mArraylistHospital[index].getName())
            }
        }

        // The hint was just added, so this test always passes. With no hospitals, the spinner
        // shows only the hint.
        if (mArraylistHospitalSpinner!!.size > 0) {

            SpinnerWithHint().createSpinnerWithHint(activity, mArraylistHospitalSpinner, mSpinnerHospitals)
        }
    }

    private fun enterVideoChatAPI() {

        if (CommonFunctions.isNetworkAvailable(activity)) {
            mProgressDialog!!.setMessage("Wait...")
            mProgressDialog!!.show()

            val mCustomLoader = CustomLoader()

            val mPostParamModel = PostParamModel()
            mPostParamModel.setmUserId(SharedPreferenceUtils.getString(activity, "userId"))
            // This is the id from the last non-hint selection, which may differ from what is
            // stored under "hospitalId" if another screen changed it.
            mPostParamModel.setmHospitalId(mStrSelectedHospitalId)
            mPostParamModel.setmGroupId("com.qualalia.imapractitioner")

            mCustomLoader.loadTask(activity, loadListener, "enterVideoChat", mPostParamModel)
        } else {
            Toast.makeText(activity, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }

    }

    private val loadListener = object : CustomLoader.LoadListener {
        // Holds the most recent parsed reply and is overwritten on each success.
        internal var responseModel: ResponseModel? = null

        override fun onSuccess(parsedResponse: Any, urlType: String) {
            // A reply that arrives after the fragment is removed is dropped, since activity would
            // be null.
            if (!isAdded) {
                return
            }
            responseModel = parsedResponse as ResponseModel


            when (urlType) {

                "getDropdownConfigurations" -> if (CommonFunctions.isSuccess(responseModel)) {

                    // Appends to the list. initObjects recreates the list just before each load,
                    // so the list starts empty for every view creation.
                    mArraylistHospital!!.addAll(responseModel!!.getResult().getHospitals())
                    setHospitalDropDownValues(mArraylistHospital!!)
                    mProgressDialog!!.dismiss()
                } else {

                    mProgressDialog!!.dismiss()
                    Toast.makeText(activity, responseModel!!.getErrorMessage(), Toast.LENGTH_SHORT).show()
                }

                "enterVideoChat" -> if (CommonFunctions.isSuccess(responseModel)) {

                    mProgressDialog!!.dismiss()
                    Toast.makeText(activity, responseModel!!.getSuccessMessage(), Toast.LENGTH_LONG).show()
                    mStrDoctorVideoSheduleId = responseModel!!.getResult().getDoctorVideoScheduleId()
                    mStrHospitalId = responseModel!!.getResult().getHospitalId()
                    // Persisted before finish() closes the host activity, so the schedule id
                    // outlives this screen.
                    SharedPreferenceUtils.setString(activity, "doctorVideoScheduleId", mStrDoctorVideoSheduleId)

                    activity!!.finish()
                } else {

                    mProgressDialog!!.dismiss()
                    Toast.makeText(activity, responseModel!!.getErrorMessage(), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Covers transport failures for both requests alike; urlType is not inspected.
        override fun onError(error: VolleyError, urlType: String) {
            if (!isAdded) {
                return
            }
            Toast.makeText(activity, "Something went error", Toast.LENGTH_SHORT).show()
            mProgressDialog!!.dismiss()
        }


        // Called without a request name, so a parse failure is handled the same for both requests.
        override fun onResponseError(e: Exception) {

            if (!isAdded) {
                return
            }
            mProgressDialog!!.dismiss()
            Toast.makeText(activity, "Response Error", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {

        /**
         * canonicalName is asserted non-null; for this named top-level class it is the fully
         * qualified class name.
         */
        val TAG = VideoCallEnterChatFragment::class.java.canonicalName!!
    }

}
