/*
 * Shows the details of one past video call: patient, hospital, call and billing times, rate and
 * billed amount. The host must implement FragmentInterface; onAttach stores it, and onCreate and
 * onResume use it to set the toolbar title. onViewCreated then runs checkBundle, initView and
 * initValues in that order. That order matters because initValues reads both the argument strings
 * and the bound views. The display switches between per-session and per-minute billing. It hides
 * the billed-time rows when the call was free, and splits the call date into a month label and a
 * day label.
 */
package com.qualalia.rhealthpartner.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.interfaces.FragmentInterface
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no state beyond these fields. The string fields are copied from the arguments Bundle, and
 * the view fields are bound in initView. All of them stay null until onViewCreated runs.
 */
class VideoCallHistoryDetailsFragment : Fragment() {
    private var mStrPatientImage: String? = null
    private var mImageViewPatientimage: ImageView? = null
    private var mTxtViewPatientName: TextView? = null
    private var mTxtviewStartTime: TextView? = null
    private var mTxtViewEndTime: TextView? = null
    private var mTxtViewActualBilledAmount: TextView? = null
    private var mTxtViewActualRatePerMin: TextView? = null
    private var mStrPatientName: String? = null
    private var mStrStartTime: String? = null
    private var mStrEndTime: String? = null
    private var mStrActualRatePerMin: String? = null
    private var mStrActualBilledAmount: String? = null
    private var mStrFormattedCallDate: String? = null
    private var mStrCallDate: String? = null
    private var mStrBillingStartTime: String? = null
    private var mStrBillingEndTime: String? = null
    private var mTxtViewBillingStartTime: TextView? = null
    private var mTxtViewBillingEndTime: TextView? = null
    private var mTxtViewFreeTime: TextView? = null
    private var mTxtViewHospitalName: TextView? = null
    private var mTxtViewCallMonth: TextView? = null
    private var mTxtViewCallDate: TextView? = null
    private var mTxtViewBilledTimeInMinutes: TextView? = null
    private var mTxtViewChargePerMinSession: TextView? = null
    private var mLinearBilledTime: LinearLayout? = null
    private var mViewBilled: View? = null
    private var mStrFreeTime: String? = null
    private var mStrChargePerMin: String? = null
    private var mStrHospitalName: String? = null
    private var mStrBilledTimeInMinutes: String? = null
    /**
     * Only the exact string "1" selects session billing. Any other value, including null, is
     * treated as per-minute billing.
     */
    private var mStrIsSessionBased: String? = null
    private var mStrChargePerSession: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so the host interface is normally already set here.
        setToolBarTitle()
    }

    private fun setToolBarTitle() {
        // The interface is null after onDetach, so the title update is skipped when no host is
        // attached.
        if (mFragmentInterface != null) {
            mFragmentInterface!!.setActionBarTitle("Call Details")
            mFragmentInterface!!.showActionBar(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it is restored whenever this fragment comes
        // back to the front.
        setToolBarTitle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_call_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read and views bound before initValues, which dereferences the views
        // with !! and reads the strings.
        checkBundle()
        initView(view)
        initValues()
    }

    private var mFragmentInterface: FragmentInterface? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement FragmentInterface makes attachment fail immediately with
        // a RuntimeException.
        if (context is FragmentInterface) {
            mFragmentInterface = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement Fragmentinterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference turns later toolbar updates into no-ops instead of calls to a
        // host that is gone.
        mFragmentInterface = null
    }

    private fun checkBundle() {
        val args = arguments
        // With no arguments every string stays null. The text views then show nothing, billing
        // falls to the per-minute branch, and date parsing fails, leaving the date labels empty.
        if (args != null) {
            // Keys are case-sensitive and must match what the caller put in the Bundle. A missing
            // key yields null.
            mStrPatientImage = args.getString("patientImage")
            mStrPatientName = args.getString("patientName")
            mStrStartTime = args.getString("videoCallStartTime")
            mStrEndTime = args.getString("videoCallEndTime")
            mStrBillingStartTime = args.getString("billingStartTime")
            mStrBillingEndTime = args.getString("billingEndTime")
            mStrCallDate = args.getString("callDate")
            mStrActualRatePerMin = args.getString("Actualratepermin")
            mStrActualBilledAmount = args.getString("ActualbilledAmt")
            mStrFreeTime = args.getString("freeTime")
            mStrChargePerMin = args.getString("chargePerMin")
            mStrHospitalName = args.getString("hospitalName")
            mStrIsSessionBased = args.getString("isSessionBased")
            mStrChargePerSession = args.getString("chargePerSession")
            mStrBilledTimeInMinutes = args.getString("billedTimeinMinutes")
        }
    }

    private fun initView(view: View) {
        mImageViewPatientimage = view.findViewById(R.id.imgDocThumbnail)
        mTxtViewPatientName = view.findViewById(R.id.textView_patient_name)
        mTxtviewStartTime = view.findViewById(R.id.textView_startTime)
        mTxtViewEndTime = view.findViewById(R.id.textView_endTime)
        mTxtViewBillingStartTime = view.findViewById(R.id.textView_BillingStartTime)
        mTxtViewBillingEndTime = view.findViewById(R.id.textView_Billing_EndTime)
        mTxtViewActualRatePerMin = view.findViewById(R.id.txtViewActualRatePerMinute)
        mTxtViewActualBilledAmount = view.findViewById(R.id.txtViewActualBilledAmount)
        mTxtViewFreeTime = view.findViewById(R.id.txtViewFreeTime)
        mTxtViewHospitalName = view.findViewById(R.id.textView_hospitalName)
        mTxtViewCallMonth = view.findViewById(R.id.txtView_videoCall_date)
        mTxtViewCallDate = view.findViewById(R.id.txtView_videoCall_month)
        mTxtViewBilledTimeInMinutes = view.findViewById(R.id.txtViewBilledTimeInMinutes);
        mLinearBilledTime = view.findViewById(R.id.ll_billed_time);
        mViewBilled = view.findViewById(R.id.view_billed);
        mTxtViewChargePerMinSession = view.findViewById(R.id.txtViewChargePerMinSess);
    }

    private fun initValues() {
        // The billing mode is applied before the free-call check. A call with a billed amount of
        // "0.00" therefore has its billed rows hidden even in per-minute mode. The check also
        // forces the billed minutes to "0" before they are written below.
        checkSessionOrMinuteBased()
        checkFreeCall()
        // An image URL is loaded only when it is non-null, non-empty and not a single space.
        // Otherwise the default drawable is shown. While loading, that same drawable is the
        // placeholder.
        if (mStrPatientImage != null && mStrPatientImage!!.isNotEmpty() && !mStrPatientImage.equals(" ", ignoreCase = true)) {
            Picasso.get().load(mStrPatientImage).placeholder(R.drawable.ic_user_196_doctorapp).into(mImageViewPatientimage!!)
        } else {
            mImageViewPatientimage!!.setImageResource(R.drawable.ic_user_196_doctorapp)
        }
        mTxtViewPatientName!!.text = mStrPatientName
        mTxtViewHospitalName!!.text = mStrHospitalName
        mTxtviewStartTime!!.text = mStrStartTime
        mTxtViewEndTime!!.text = mStrEndTime
        // Prefixes the amount with the rupee symbol resource and a space, so "150.00" becomes the
        // symbol followed by " 150.00".
        mTxtViewActualBilledAmount!!.text = StringBuilder().append(activity!!.getString(R.string.rupees_symbol)).append(" ")
                .append(mStrActualBilledAmount).toString()
        mTxtViewFreeTime!!.text = mStrFreeTime
        // Appends a space and the min string resource, so "12" becomes "12 " plus that resource.
        mTxtViewBilledTimeInMinutes!!.text = StringBuilder().append(mStrBilledTimeInMinutes).append(" ").append(activity!!.getString(R.string.min)).toString()

        // The call date arrives as month/day/year in US locale; a missing value or one in another
        // shape makes parse throw, which is logged and leaves the day and month empty.
        val inputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        var date: Date? = null
        try {
            date = inputFormat.parse(mStrCallDate)
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning here skips only the month and day labels; every other field has already
            // been filled.
            return
        }
        val inputApiFormat = SimpleDateFormat("yyyy-MMM-dd", Locale.US)
        val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

        // Reformats to a two-digit day, a short English month name and a four-digit year.
        mStrFormattedCallDate = outputFormat.format(date)
        // The yyyy-MMM-dd format gives three dash-separated parts. Index 1 is the short month name
        // and index 2 is the two-digit day. Index 0, the year, is not used.
        val dates = inputApiFormat.format(date).split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val month = dates[1]
        val day = dates[2]
        mTxtViewCallMonth!!.text = month
        mTxtViewCallDate!!.text = day
    }

    private fun checkFreeCall() {
        // This is an exact string comparison, so only "0.00" counts as free. An amount such as "0"
        // or "0.0" keeps the billed rows visible.
        if (mStrActualBilledAmount == "0.00") {
            mViewBilled!!.visibility = View.GONE
            mLinearBilledTime!!.visibility = View.GONE
            mStrBilledTimeInMinutes = "0"
        }
    }

    private fun checkSessionOrMinuteBased() {
        // checkSessionOrMinuteBased runs before checkFreeCall, so any visibility set here can
        // still be overridden to GONE for a free call.
        val ifSessionBased = mStrIsSessionBased == "1"
        if (ifSessionBased) {
            mViewBilled!!.visibility = View.GONE
            mLinearBilledTime!!.visibility = View.GONE
            // The label is the same in both branches. Only the value changes, falling back to the
            // billed amount when no per-session charge was passed.
            if (!mStrChargePerSession.isNullOrEmpty()) {
                mTxtViewChargePerMinSession!!.text = activity!!.getString(R.string.title_charge_per_session)
                mTxtViewActualRatePerMin!!.text = mStrChargePerSession
            } else {
                mTxtViewChargePerMinSession!!.text = activity!!.getString(R.string.title_charge_per_session)
                mTxtViewActualRatePerMin!!.text = mStrActualBilledAmount
            }
        } else {
            // The rows are made visible explicitly here so per-minute calls show them, unless
            // checkFreeCall hides them afterwards.
            mViewBilled!!.visibility = View.VISIBLE
            mLinearBilledTime!!.visibility = View.VISIBLE

            mTxtViewBillingStartTime!!.text = mStrBillingStartTime
            mTxtViewBillingEndTime!!.text = mStrBillingEndTime
            // A null or empty per-minute charge falls back to showing the billed amount in the
            // rate field, under the per-minute label.
            if (!mStrChargePerMin.isNullOrEmpty()) {
                mTxtViewChargePerMinSession!!.text = activity!!.getString(R.string.title_charge_per_minute)
                mTxtViewActualRatePerMin!!.text = mStrChargePerMin
            } else {
                mTxtViewChargePerMinSession!!.text = activity!!.getString(R.string.title_charge_per_minute)
                mTxtViewActualRatePerMin!!.text = mStrActualBilledAmount
            }
        }

    }

    companion object {
        /**
         * Holds the class's simple name as a constant string, available to callers without an
         * instance.
         */
        val TAG: String = VideoCallHistoryDetailsFragment::class.java.simpleName!!
    }
}
