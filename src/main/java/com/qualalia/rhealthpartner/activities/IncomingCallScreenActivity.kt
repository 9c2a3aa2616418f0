/*
 * Shows a full-screen ringing prompt for an incoming video call and turns the user's answer, a
 * timeout or a bus event into a server request or a close of the screen. onCreate marks the shared
 * VOIPCallStatus as incoming, rings or vibrates to match the device's ringer mode, starts a 45 s
 * timer and reads the call's ids from the launching intent. Accepting posts an acceptIncomingCall
 * request, and a successful reply supplies the session details that are forwarded to
 * VideoCallScreenActivity before this screen closes. Rejecting, or letting the timer run out,
 * posts disconnectVideoCall, and that reply closes the screen whatever its result. Pushes from the
 * bus can close the screen early, and onDestroy stops the sound and the timer and unregisters from
 * the bus.
 */
package com.qualalia.rhealthpartner.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.loader.CustomLoader
import com.qualalia.rhealthpartner.model.param.AcceptIncomingCallParamModel
import com.qualalia.rhealthpartner.model.param.DisconnectVideoCallParamModel
import com.qualalia.rhealthpartner.model.response.ResponseModel
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig
import com.qualalia.rhealthpartner.utils.CommonFunctions
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils
import com.qualalia.rhealthpartner.utils.VOIPCallStatus
import com.qualalia.rhealthpartner.utils.VoipPushEventBus
import com.squareup.otto.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity is its own click listener for both call buttons, with onClick telling them apart by
 * view id.
 */
class IncomingCallScreenActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var myAnim: Animation
    private var TAG = javaClass.canonicalName
    private val mContext: IncomingCallScreenActivity = this

    private lateinit var mImageBtnCallAccept: ImageButton
    private lateinit var mImageBtnCallReject: ImageButton
    private lateinit var mImageViewPatientPhoto: ImageView
    private lateinit var mTextViewPatientName: TextView

    private lateinit var mProgressBarIncomingCallScreen: ProgressBar
    private lateinit var mTextViewProgressBar: TextView


    private lateinit var mProgressDialog: ProgressDialog
    private var cTimerRingingTime: CountDownTimer? = null
    /**
     * Only ever assigned "rejected", so a user rejection and a timeout both send type "rejected"
     * in the disconnect request.
     */
    private var mStrVideoCallEndType: String = "rejected"

    /**
     * With the 1000 ms tick in startRingingTimer, onFinish fires after 45 s of ringing; onTick
     * does nothing, so only this total matters.
     */
    private var mRingingTimeForChatMilliSec: Long = 45000
    private var player: MediaPlayer? = null

    /**
     * getDeviceMode sets at most one of these three flags; if the ringer mode matches none of its
     * cases, all stay false and the call neither rings nor vibrates.
     */
    private var mRingerMode: Boolean = false
    private var mSilentMode: Boolean = false
    private var mVibrateMode: Boolean = false


    private lateinit var mRingTone: MediaPlayer
    private lateinit var vibrator: Vibrator
    private lateinit var mAudioManager: AudioManager

    private lateinit var mStrApiKey: String
    private lateinit var mStrSessionId: String
    private lateinit var mStrToken: String
    private lateinit var mStrVideoScheduleId: String
    private lateinit var mStrChatRoomId: String
    private lateinit var mStrHospitalId: String
    private lateinit var mStrScheduledTimeSlotId: String
    private lateinit var mStrPatientId: String
    private lateinit var mStrIsSessionBased: String
    private lateinit var mStrPhoto: String
    private lateinit var mStrPatientName: String
    private lateinit var mStrName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call_screen)

        // These flags wake the screen, keep it on and show it above the lock screen, so the call
        // can be answered on a locked device.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)

        // Set first because getVoipPush compares against "callstatusincoming" to decide whether a
        // push still applies to this call.
        VOIPCallStatus.Instance().voipCallStatus = "callstatusincoming"
        // Order matters: initObjects creates the player, vibrator, audio manager and dialog that
        // the next three steps use. checkBundle must fill the ids before initValues runs and
        // before the timer can finish. initView must bind views before initValues, initListener
        // and the animation touch them.
        initObjects()
        getDeviceMode()
        startRingTone()
        startRingingTimer()
        checkBundle()
        initView()
        initValues()
        initListener()
        setClickEffectForButtons()
        startAnimationForButton()
    }

   private fun setClickEffectForButtons() {
        CommonFunctions.buttonClickEffect(mImageBtnCallAccept, mContext)
        CommonFunctions.buttonClickEffect(mImageBtnCallReject, mContext)

    }


    private fun getDeviceMode() {

        when (mAudioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> mRingerMode = true
            AudioManager.RINGER_MODE_SILENT -> mSilentMode = true
            AudioManager.RINGER_MODE_VIBRATE -> mVibrateMode = true
        }

    }


    /**
     * Normal mode plays the looped ringtone, vibrate mode vibrates, and silent mode does neither.
     */
    private fun startRingTone() {
        if (mRingerMode) {
            mRingTone.isLooping = true
            mRingTone.start()
        } else if (mVibrateMode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Repeat index 0 restarts the waveform from its first entry, so vibration goes on
                // until vibrator.cancel() in stopRingTone.
                vibrator.vibrate(VibrationEffect.createWaveform(mVibratePattern, 0))
            } else {
                //depricated in API 26
                vibrator.vibrate(mVibratePattern, 0)
            }

        }
    }

    /**
     * Uses the same flags as startRingTone, so it stops only the kind of alert that was started.
     */
    private fun stopRingTone() {
        if (mRingerMode) {
            if (mRingTone.isPlaying) {
                mRingTone.stop()
            }
        } else if (mVibrateMode) {
            vibrator.cancel()
        }
    }


    /**
     * Wait 0 ms, vibrate 2000 ms, pause 1000 ms: a 3 s cycle. Property initializers run at
     * construction, so this is set before onCreate reads it.
     */
    var mVibratePattern: LongArray = longArrayOf(0, 2000, 1000)

    private fun initValues() {
        // Needs checkBundle to have assigned mStrPatientName; without intent extras this lateinit
        // read throws.
        mTextViewPatientName.text = mStrPatientName
    }

    private fun initListener() {
        mImageBtnCallAccept.setOnClickListener(this)
        mImageBtnCallReject.setOnClickListener(this)

    }

    private fun initView() {
        mImageBtnCallAccept = findViewById(R.id.imgButtonCallAccept)
        mImageBtnCallReject = findViewById(R.id.imgButtonCallReject)

        mImageViewPatientPhoto = findViewById(R.id.imgView_patient_profile_photo)

        mTextViewPatientName = findViewById(R.id.txtViewPatientName)

        mProgressBarIncomingCallScreen = findViewById(R.id.progressBarIncomingCall)
        mTextViewProgressBar = findViewById(R.id.textViewProgressBar)
    }

    private fun initObjects() {
        mRingTone = MediaPlayer.create(this, R.raw.ringtone)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mProgressDialog = ProgressDialog(this)

        // Registering lets getVoipPush receive bus events; onDestroy undoes it.
        VoipPushEventBus.getInstance().register(this)

    }

    private fun startAnimationForButton() {
        // Plays once when the screen opens, on the accept button only.
        myAnim = AnimationUtils.loadAnimation(this, R.anim.abc_popup_enter);
        mImageBtnCallAccept.startAnimation(myAnim)
    }

    private fun checkBundle() {
        // These keys must match the ones the launcher puts in; initChatConfig passes the same keys
        // on to the next screen.
        if (intent.extras != null) {

            val bundle = intent.extras

            mStrApiKey = bundle!!.getString("opentok_api_key")
            mStrSessionId = bundle.getString("opentok_session_id")
            mStrToken = bundle.getString("opentok_token")

            mStrChatRoomId = bundle.getString("videoChatRoomId")
            mStrVideoScheduleId = bundle.getString("doctorVideoScheduleId")


            mStrPatientId = bundle.getString("patientId")
            mStrHospitalId = bundle.getString("hospitalId")


            mStrPhoto = bundle.getString("photo")
            mStrPatientName = bundle.getString("handle")

            mStrScheduledTimeSlotId = bundle.getString("scheduleTimeSlotId")
            mStrIsSessionBased = bundle.getString("isSessionBased")


        }
    }


    private fun startRingingTimer() {


        // Cancelled by stopRingingTimer on reject, on a successful accept, on the pushes that
        // close the screen, and in onDestroy.
        cTimerRingingTime = object : CountDownTimer(mRingingTimeForChatMilliSec, 1000) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {

                // On timeout the sound stops and the call is reported as ended with type
                // mStrVideoCallEndType; the reply to that request finishes the screen.
                stopRingingTimer()
                stopRingTone()
                disconnectVideoCallAPI()

                //final task after CountDown timer finished its ticks
            }
        }.start()
    }

    private fun stopRingingTimer() {
        // The timer is null until startRingingTimer has run, so this check skips the cancel in
        // that case.
        if (cTimerRingingTime != null) {
            cTimerRingingTime!!.cancel()
        }
    }

    private fun acceptIncomingCallAPI() {
        // Offline, only a toast appears; onClick has already stopped the sound, and the timer
        // still runs, so after 45 s the timeout path tries to disconnect.
        if (CommonFunctions.isNetworkAvailable(mContext)) {

            // Progress for accepting is shown with the inline bar and text, not mProgressDialog;
            // initChatConfig hides them again.
            mProgressBarIncomingCallScreen.visibility = View.VISIBLE
            mTextViewProgressBar.visibility = View.VISIBLE

            mTextViewProgressBar.setText("Connecting... Please Wait")

            val acceptIncomingCallParamModel = AcceptIncomingCallParamModel()

            // doctorId comes from the stored "userId" preference; the group id is fixed.
            acceptIncomingCallParamModel.doctorId = SharedPreferenceUtils.getString(mContext, "userId")
            acceptIncomingCallParamModel.doctorVideoScheduleId = mStrVideoScheduleId
            acceptIncomingCallParamModel.hospitalId = mStrHospitalId
            acceptIncomingCallParamModel.patientId = mStrPatientId
            acceptIncomingCallParamModel.videoChatRoomId = mStrChatRoomId
            acceptIncomingCallParamModel.setmGroupId("com.qualalia.imapractitioner")

            val customLoader = CustomLoader()
            // The reply arrives in loadListener.onSuccess with urlType "acceptIncomingCall".
            customLoader.loadTask(mContext, loadListener, "acceptIncomingCall", acceptIncomingCallParamModel)

        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Called only after a successful accept reply: the parameters come from that reply, while the
     * other extras reuse the values read in checkBundle.
     */
    private fun initChatConfig(apiKey: String, sessionId: String, token: String, bucket: String, chatGroupId: String) {


        // Built with the token first, then apiKey and sessionId; the instance is not kept here.
        OpenTokConfig(token, apiKey, sessionId)


        val mIntent = Intent(this, VideoCallScreenActivity::class.java)

        val b = Bundle()

        b.putString("opentok_api_key", apiKey)
        b.putString("opentok_session_id", sessionId)
        b.putString("opentok_token", token)

        b.putString("video_bucket", bucket)
        b.putString("video_chatgroupid", chatGroupId)

        b.putString("videoChatRoomId", mStrChatRoomId)

        b.putString("doctorVideoScheduleId", mStrVideoScheduleId)


        b.putString("hospitalId", mStrHospitalId)


        b.putString("photo", mStrPhoto)
        b.putString("handle", mStrPatientName)

        b.putString("scheduleTimeSlotId", mStrScheduledTimeSlotId)


        b.putString("patientId", mStrPatientId)

        b.putString("isSessionBased", mStrIsSessionBased)

        mIntent.putExtras(b)


        mProgressBarIncomingCallScreen.visibility = View.GONE
        mTextViewProgressBar.visibility = View.GONE

        // finish() right after startActivity keeps this screen from staying behind the call
        // screen. Its onDestroy then sees "callstatusaccepted" and leaves the status unchanged.
        startActivity(mIntent)
        finish()


    }


    private fun disconnectVideoCallAPI() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {

            mProgressDialog.setMessage("Disconnecting Call...")
            mProgressDialog.show()
            // Not cancelable, so back or an outside touch can't close the dialog while the request
            // runs; loadListener dismisses it.
            mProgressDialog.setCancelable(false)

            val disconnectVideoCallParamModel = DisconnectVideoCallParamModel()

            disconnectVideoCallParamModel.doctorId = SharedPreferenceUtils.getString(mContext, "userId")
            disconnectVideoCallParamModel.patientId = mStrPatientId
            disconnectVideoCallParamModel.hospitalId = mStrHospitalId
            disconnectVideoCallParamModel.scheduleTimeSlotId = mStrScheduledTimeSlotId
            disconnectVideoCallParamModel.doctorVideoScheduleId = mStrVideoScheduleId
            // The billing end time is the moment the request is built.
            disconnectVideoCallParamModel.billingEndTime = getCurrentDateTimeFormattedStringForEndVideoChat()
            disconnectVideoCallParamModel.setType(mStrVideoCallEndType)
            disconnectVideoCallParamModel.setmGroupId("com.qualalia.imapractitioner")

            val customLoader = CustomLoader()
            customLoader.loadTask(mContext, loadListener, "disconnectVideoCall", disconnectVideoCallParamModel)

        } else {
            // Offline, the screen is not finished here and no request is sent.
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }

    }

    private fun getCurrentDateTimeFormattedStringForEndVideoChat(): String {
        // Locale.US keeps day and month names in English whatever the device language. Z writes a
        // numeric offset such as +0530, and HH is the 24-hour clock.
        val sdf: SimpleDateFormat = SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US)
        return sdf.format(Date())

    }

    override fun onClick(v: View?) {

        // v!! throws on a null view; only the two ids bound in initListener are handled.
        when (v!!.id) {
            R.id.imgButtonCallAccept -> {
                // Once the status leaves "callstatusincoming", the "outgoingcallcancelled" and
                // "incomingcallaccepted" pushes are ignored.
                VOIPCallStatus.Instance().voipCallStatus = "callstatusaccepted"
                // The ringing timer is not cancelled here, only when the accept reply succeeds.
                acceptIncomingCallAPI()

                stopRingTone()
            }
            R.id.imgButtonCallReject -> {
                // Sound and timer stop at once, so nothing else rings or times out while the
                // delayed disconnect waits.
                mStrVideoCallEndType = "rejected"

                VOIPCallStatus.Instance().voipCallStatus = "callstatusrejected"
                stopRingingTimer()
                stopRingTone()

                val handler = Handler()
                // The disconnect is sent 2000 ms after the tap, on the main thread's handler, unless
                // a push has closed the screen in the meantime.
                handler.postDelayed({
                    if (!isFinishing) disconnectVideoCallAPI()
                }, 2000)
            }
        }


    }

    /**
     * Each branch wraps its UI work in runOnUiThread, so it works whichever thread posts the
     * event.
     */
    @Subscribe
    fun getVoipPush(voipPushStatus: String) {


        when (voipPushStatus) {

            "incomingcallrejected" -> {

                // This event closes the screen whatever the current status, even after a local
                // accept or reject.
                VOIPCallStatus.Instance().voipCallStatus = "callstatusrejectedbysomeoneelse"

                mContext.runOnUiThread {

                    stopRingingTimer()
                    stopRingTone()
                    mContext.finish()

                }
            }

            "outgoingcallcancelled" -> {

                 // Acts only while the call is still ringing. Setting "callstatusoffline" first
                 // leaves onDestroy nothing to reset.
                 if ( VOIPCallStatus.Instance().voipCallStatus == "callstatusincoming") {

                    VOIPCallStatus.Instance().voipCallStatus = "callstatusoffline"

                        mContext.runOnUiThread {

                            stopRingingTimer()
                            stopRingTone()

                            mContext.finish()
                        }
                    }

        }

            "incomingcallaccepted"->{

                // Follows the same guard as "outgoingcallcancelled": it is ignored once the user
                // has accepted or rejected.
                if (VOIPCallStatus.Instance().voipCallStatus == "callstatusincoming") {
                    VOIPCallStatus.Instance().voipCallStatus = "callstatusoffline"

                    mContext.runOnUiThread {
                        stopRingingTimer()
                        stopRingTone()
                        mContext.finish()

                    }
                }
            }



    }
}
    override fun onStop() {
        super.onStop()

    }

    /**
     * Stopping both the ringtone and the timer here keeps a destroyed screen from ringing on. It
     * also stops the timeout from calling the disconnect API after the activity is gone. A call
     * still "incoming" here (timed out, or a request failed) is over, so the next call may ring.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (VOIPCallStatus.Instance().voipCallStatus == "callstatusincoming") VOIPCallStatus.Instance().voipCallStatus = "callstatusoffline"

        //stop ringing
        stopRingTone()
        // Must come after stopRingTone, which calls isPlaying, and isPlaying throws on a released
        // player.
        mRingTone.release()

        //stop ringing timer
        stopRingingTimer()

        // Pairs with the register in initObjects, so the bus stops delivering events to this
        // destroyed activity.
        VoipPushEventBus.getInstance().unregister(this);
    }

    /**
     * Without a call to super, the back key does nothing, so the screen closes only by accepting,
     * rejecting, the timeout or a push.
     */
    override fun onBackPressed() {

    }

    /**
     * One listener serves both requests, told apart by urlType; responseModel holds the latest
     * parsed reply.
     */
    private val loadListener: CustomLoader.LoadListener = object : CustomLoader.LoadListener {

        var responseModel: ResponseModel? = null

        override fun onSuccess(parsedResponse: Any, urlType: String) {
            responseModel = parsedResponse as ResponseModel
            when (urlType) {
                "disconnectVideoCall" -> {
                    // Both branches just dismiss the dialog; the screen finishes whether or not
                    // the server reports success.
                    if (CommonFunctions.isSuccess(responseModel!!)) {

                        mProgressDialog.dismiss()

                    } else {

                        mProgressDialog.dismiss()
                    }

                    mContext.finish()//finish activity
                }

                "acceptIncomingCall" -> {
                    // If the reply is not a success, nothing happens here: the progress bar stays
                    // and the timer runs on until its timeout sends a disconnect.
                    if (CommonFunctions.isSuccess(responseModel!!)) {


                        // Cancelling here keeps the timeout from disconnecting a call that has
                        // been answered.
                        stopRingingTimer()


                        val sessionId = responseModel!!.result.sessionId;

                        val token = responseModel!!.result.token;

                        val apiKey = responseModel!!.result.apiKey;

                        val bucket = responseModel!!.result.bucket;

                        val chatGroupId = responseModel!!.result.chatGroupId;


                        // On the accept path the dialog is not shown; dismissing a dialog that
                        // isn't showing has no visible effect.
                        mProgressDialog.dismiss()
                        initChatConfig(apiKey, sessionId, token, bucket, chatGroupId)


                    }

                }

            }
        }

        override fun onError(error: VolleyError, urlType: String) {
            // A transport failure for either request closes the screen; onDestroy resets the
            // status only if it is still "callstatusincoming".
            mProgressDialog.dismiss()
            mContext.finish()//finish activity
        }

        override fun onResponseError(e: Exception) {
            // A response that fails to parse is handled the same way: dismiss and finish.
            mProgressDialog.dismiss()
            mContext.finish()//finish activity
        }
    }

    private fun goHome() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }


}
