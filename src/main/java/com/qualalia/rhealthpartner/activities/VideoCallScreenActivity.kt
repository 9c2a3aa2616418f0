/*
 * Runs one side of an OpenTok video call with a patient, from connecting to the session through
 * billing to hang-up. onCreate reads the call ids from the intent extras and asks for permissions,
 * then connects a session from either hard-coded config or data fetched by WebServiceCoordinator.
 * onConnected publishes the local camera, and the first remote stream starts the duration timer
 * and enables the controls. A start-billing request begins save-progress requests at 60 s and then
 * every 30 s. disconnectCall tears down once and sends a disconnect request whose response, or any
 * request failure, closes the screen.
 */
package com.qualalia.rhealthpartner.activities

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.media.AudioManager
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.qualalia.rhealthpartner.R
import com.qualalia.rhealthpartner.loader.CustomLoader
import com.qualalia.rhealthpartner.model.param.DisconnectVideoCallParamModel
import com.qualalia.rhealthpartner.model.param.SaveCallProgressParamModel
import com.qualalia.rhealthpartner.model.param.StartBillingParamModel
import com.qualalia.rhealthpartner.model.response.ResponseModel
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig
import com.qualalia.rhealthpartner.opentok_utils.WebServiceCoordinator
import com.qualalia.rhealthpartner.sqlite_room_db.entities.VideoCallTextChat
import com.qualalia.rhealthpartner.utils.ChangeStatusColor
import com.qualalia.rhealthpartner.utils.CommonFunctions
import com.qualalia.rhealthpartner.utils.OpenTokSessionSingleton
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils
import com.qualalia.rhealthpartner.utils.VOIPCallStatus
import com.qualalia.rhealthpartner.utils.VoipPushEventBus
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class VideoCallScreenActivity : AppCompatActivity(), WebServiceCoordinator.Listener,
    EasyPermissions.PermissionCallbacks,
    Session.SessionListener, PublisherKit.PublisherListener, View.OnClickListener,
    Session.SignalListener {

    /**
     * The activity itself, used inside loadListener, runnable and the Timer task, where a bare
     * `this` would name the inner object instead.
     */
    private val mContext: VideoCallScreenActivity = this

    //Opentok Session and Streams
    private lateinit var mProgressDialog: ProgressDialog
    /**
     * Taken from OpenTokSessionSingleton in onCreate and replaced by a newly built session once
     * initializeSession runs.
     */
    private var mSession: Session? = null
    /**
     * Built in onConnected, so it stays null until the session connects; the video, camera and
     * resume calls skip it while null.
     */
    private var mPublisher: Publisher? = null
    /**
     * Holds only the first remote stream; onStreamDropped sets it back to null.
     */
    private var mSubscriber: Subscriber? = null

    //UI Components
    private lateinit var mPublisherViewContainer: FrameLayout
    private lateinit var mSubscriberViewContainer: FrameLayout

    // Commonlib variables
    private var mWebServiceCoordinator: WebServiceCoordinator? = null
    private var mDurationTask: UpdateCallDurationTask? = null
    private var mTimer: Timer? = null
    /**
     * Set when the first remote stream arrives; while it is 0, updateCallDuration leaves the
     * calling title alone.
     */
    private var mCallStart: Long = 0

    /**
     * True while this screen has muted the microphone; performMicFunctions flips it together with
     * the system mute flag.
     */
    private var micstate: Boolean = false
    /**
     * Null until a video toggle is tapped; onStop reads null as video on.
     */
    private var mVideoEnabled: Boolean? = null

    //UI Components
    private lateinit var mImgViewDrProfilePhoto: ImageView
    private lateinit var mImgViewCamera: ImageView

    private lateinit var mImgViewMicON: ImageView
    private lateinit var mImgViewMicOFF: ImageView

    private lateinit var mImgViewSpeakerON: ImageView
    private lateinit var mImgViewSpeakerOFF: ImageView

    private lateinit var mImgViewVideoON: ImageView
    private lateinit var mImgViewVideoOFF: ImageView

    private lateinit var mImageViewChat: ImageView

    private lateinit var mRlViewCamera: RelativeLayout

    private lateinit var mRlViewMicON: RelativeLayout
    private lateinit var mRlViewMicOFF: RelativeLayout

    private lateinit var mRlViewSpeakerON: RelativeLayout
    private lateinit var mRlViewSpeakerOFF: RelativeLayout

    private lateinit var mRlViewVideoON: RelativeLayout
    private lateinit var mRlViewVideoOFF: RelativeLayout

    private lateinit var mRlViewChat: RelativeLayout

    private lateinit var mTextViewChatUnreadCount: TextView

    private lateinit var mTextViewPatientName: TextView
    private lateinit var mTextViewCalling: TextView
    private lateinit var mButtonEndCall: ImageButton
    private lateinit var mButtonStartBilling: Button
    private lateinit var mTextViewLowBalanceAlert: TextView

    //Flow Control
    private var mFlagStreamReceived = false
    /**
     * Set once teardown has started, so the many end-of-call callbacks trigger only one disconnect
     * request.
     */
    private var mFlagDisconnectCall = false
    /**
     * True while controls shown by a touch are visible; the delayed hide task clears it.
     */
    internal var isTouch = false
    /**
     * Remote chat signals received since the chat button was last tapped, shown on the badge.
     */
    private var messageUnreadCount: Int = 0
    //Variables
    private lateinit var mStrApiKey: String
    private lateinit var mStrSessionId: String
    private lateinit var mStrToken: String
    private lateinit var mStrName: String
    private lateinit var mStrPhoto: String
    private lateinit var mStrChatRoomId: String
    private lateinit var mStrVideoScheduleId: String
    private lateinit var mStrVideoChatGroupId: String
    private lateinit var mStrPatientId: String
    private lateinit var mStrHospitalId: String
    private lateinit var mStrScheduledTimeSlotId: String
    /**
     * Sent as the disconnect request's type; disconnectCall sets it to "completed" before the
     * request is built.
     */
    private lateinit var mStrVideoCallEndType: String
    private lateinit var mStrIsSessionBased: String

    /**
     * Filled from each successful save-progress response and passed to checkUserBalance.
     */
    private lateinit var mStrBalanceLeft: String
    private lateinit var mStrTimeLeft: String
    /**
     * True from opening the chat screen until the next onResume; incoming signals are ignored
     * while it is set.
     */
    private var mActivityBackground: Boolean = false

    //Timer Handler Instances
    private var handler: Handler? = null
    /**
     * The 60 s countdown started after billing begins; its finish fires the first save-progress
     * request.
     */
    private var cTimerCallProgressServiceFirst: CountDownTimer? = null

    private val SIGNAL_TYPE = "VideoTextChat"

    private val grayColor = R.color.gray
    private val endButtonColor = R.color.end_call_button_color
    private val blueColor = R.color.video_icons
    /**
     * 10000 ms, the delay before the call controls hide again after they are shown.
     */
    private val videoButtonDisableTimer: Long = 10000

    private var cTimerRingingTime: CountDownTimer? = null

    /**
     * Releases the event bus registration made in onCreate, so getVoipPush is no longer called for
     * this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        VoipPushEventBus.getInstance().unregister(this)
        // A screen finished by an error or a failed request has not been through disconnectCall, so
        // the session, the duration timer and the progress saves are released here, with no
        // callback left to reach the destroyed screen.
        mSession?.setSessionListener(null)
        mPublisher?.setPublisherListener(null)
        mSession?.disconnect()
        mTimer?.cancel()
        cancelTimerForSaveCallProgress()
        cTimerCallProgressServiceFirst?.cancel()
    }

    private fun checkUserBalance(mStrBalanceLeft: String, mStrTimeLeft: String) {
        if (mStrBalanceLeft.trim().toDouble() <= 0.00) {
            mTextViewLowBalanceAlert.visibility = View.VISIBLE
            mTextViewLowBalanceAlert.text = getString(R.string.text_insufficient_balance)
        } else if (mStrBalanceLeft.trim().toDouble() <= 10) {
            mTextViewLowBalanceAlert.visibility = View.VISIBLE
            mTextViewLowBalanceAlert.text = "User has " + mStrTimeLeft + " minutes left"
        } else {
            mTextViewLowBalanceAlert.visibility = View.GONE
        }
    }

    /**
     * The order matters: checkBundle fills the name and photo that setValues shows, and initViews
     * must run before the listeners, values and colours touch any view. The window flags let the
     * call show over the lock screen and keep the display on. The buttons start grey and
     * unclickable until a remote stream arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call_screen)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        mSession = OpenTokSessionSingleton.Instance().getSession()
        VoipPushEventBus.getInstance().register(this)
        checkBundle()
        setUpToolBar()
        initViews()
        requestPermissions()
        initListeners()
        initObjects()
        setValues()
        setButtonColor(grayColor, grayColor)
    }

    /**
     * "1" hides the start-billing button; any other value shows it. updateUI calls this once the
     * remote stream is up.
     */
    private fun checkForSessionBasedCalls() {
        if (mStrIsSessionBased == "1") {
            mButtonStartBilling.visibility = View.GONE
        } else {
            mButtonStartBilling.visibility = View.VISIBLE
        }
    }

    /**
     * A photo URL that is empty or a single space falls back to the placeholder drawable;
     * otherwise Picasso loads it and shows the placeholder until then.
     */
    private fun setValues() {
        mTextViewPatientName.text = mStrName
        if (mStrPhoto.isNotEmpty() && mStrPhoto != " ") {
            Picasso.get().load(mStrPhoto)
                .placeholder(R.drawable.ic_user_196_doctorapp)
                .into(mImgViewDrProfilePhoto)
        } else {
            mImgViewDrProfilePhoto.setImageResource(R.drawable.ic_user_196_doctorapp)
        }
    }

    private fun initObjects() {
        mProgressDialog = ProgressDialog(this)
        handler = Handler()
    }

    /**
     * Every control goes to onClick. setOnClickListener makes a view clickable, so isClickable is
     * cleared afterwards, keeping the icons inert until setButtonClickable runs. The end-call and
     * start-billing buttons are not disabled and work from the start.
     */
    private fun initListeners() {
        mImgViewMicON.setOnClickListener(this)
        mImgViewSpeakerON.setOnClickListener(this)
        mImgViewVideoON.setOnClickListener(this)
        mImgViewMicOFF.setOnClickListener(this)
        mImgViewSpeakerOFF.setOnClickListener(this)
        mImgViewVideoOFF.setOnClickListener(this)
        mButtonEndCall.setOnClickListener(this)
        mImgViewCamera.setOnClickListener(this)
        mButtonStartBilling.setOnClickListener(this)
        mImageViewChat.setOnClickListener(this)
        mImgViewMicON.isClickable = false
        mImgViewSpeakerON.isClickable = false
        mImgViewVideoON.isClickable = false
        mImgViewMicOFF.isClickable = false
        mImgViewSpeakerOFF.isClickable = false
        mImgViewVideoOFF.isClickable = false
        mImgViewCamera.isClickable = false
        mImageViewChat.isClickable = false
    }

    /**
     * Row of call controls: updateUI and a touch show it, and the delayed task in
     * performDisableVideoButtons hides it.
     */
    internal lateinit var mLinearLayoutControlButtons: LinearLayout

    private fun initViews() {
        mImgViewDrProfilePhoto = findViewById(R.id.imgView_dr_profile_photo)

        mImgViewCamera = findViewById(R.id.imgViewCamera)
        mImgViewMicON = findViewById(R.id.imgViewMicON)
        mImgViewMicOFF = findViewById(R.id.imgViewMicOFF)

        mImgViewSpeakerON = findViewById(R.id.imgViewSpeakerON)
        mImgViewSpeakerOFF = findViewById(R.id.imgViewSpeakerOFF)

        mImgViewVideoON = findViewById(R.id.imgViewVideoON)
        mImgViewVideoOFF = findViewById(R.id.imgViewVideoOFF)

        mImageViewChat = findViewById(R.id.imgViewChat)

        mRlViewCamera = findViewById(R.id.rlViewCamera)

        mRlViewMicON = findViewById(R.id.rlViewMicON)
        mRlViewMicOFF = findViewById(R.id.rlViewMicOFF)

        mRlViewSpeakerON = findViewById(R.id.rlViewSpeakerON)
        mRlViewSpeakerOFF = findViewById(R.id.rlViewSpeakerOFF)

        mRlViewVideoON = findViewById(R.id.rlViewVideoON)
        mRlViewVideoOFF = findViewById(R.id.rlViewVideoOFF)

        mRlViewChat = findViewById(R.id.rlViewChat)
        mTextViewChatUnreadCount = findViewById(R.id.tv_message_unread_count)

        mPublisherViewContainer = findViewById(R.id.publisher_container)
        mSubscriberViewContainer = findViewById(R.id.subscriber_container)

        mTextViewPatientName = findViewById(R.id.txtViewPatientName)
        mTextViewCalling = findViewById(R.id.txtViewCallingTitle)
        mButtonEndCall = findViewById(R.id.btnEndCall)
        mLinearLayoutControlButtons = findViewById(R.id.button_layout)
        mButtonStartBilling = findViewById(R.id.btnStartBilling)
        mTextViewLowBalanceAlert = findViewById(R.id.txtViewLowBalanceAlert)
    }

    /**
     * Copies the call identifiers from the intent extras into the lateinit fields. The billing,
     * progress and disconnect requests, the chat screen and setValues all read them from here.
     */
    private fun checkBundle() {

        if (this.intent != null && this.intent.extras != null) {

            val bundle = this.intent.extras!!
            mStrApiKey = bundle.getString("opentok_api_key")
            mStrSessionId = bundle.getString("opentok_session_id")
            mStrToken = bundle.getString("opentok_token")
            mStrChatRoomId = bundle.getString("videoChatRoomId")
            mStrVideoScheduleId = bundle.getString("doctorVideoScheduleId")
            mStrPatientId = bundle.getString("patientId")
            mStrHospitalId = bundle.getString("hospitalId")
            mStrName = bundle.getString("handle")
            mStrPhoto = bundle.getString("photo")
            mStrScheduledTimeSlotId = bundle.getString("scheduleTimeSlotId")
            mStrIsSessionBased = bundle.getString("isSessionBased")
            mStrVideoChatGroupId = bundle.getString("video_chatgroupid")
        }
    }

    /**
     * Plays the bounce animation on the given view; the toggles pass the icon that is about to
     * become visible.
     */
    private fun setAnimVideoButton(imageViewVideoButton: ImageView) {
        val animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce)
        imageViewVideoButton.startAnimation(animBounce)
    }

    /**
     * Each ON/OFF pair swaps its visible icon and container and applies the matching action in the
     * same tap. The mic and speaker actions flip the current state rather than set a value, so
     * each tap toggles once.
     */
    override fun onClick(view: View) {

        when (view.id) {

            R.id.btnEndCall -> {
                disconnectCall()
            }
            R.id.btnStartBilling -> {
                startBillingAPI()
            }
            R.id.imgViewCamera -> {
                setAnimVideoButton(mImgViewCamera)
                performSwitchCamera()
            }
            // Resets the unread badge and marks the screen as backgrounded, so signals are ignored
            // while the chat screen is open until onResume. The group id is stored under
            // "chatGroupId" in shared preferences before ChatActivity starts.
            R.id.imgViewChat -> {
                messageUnreadCount = 0
                mTextViewChatUnreadCount.visibility = View.GONE
                mActivityBackground = true
                clearNotification()
                SharedPreferenceUtils.setString(mContext, "chatGroupId", mStrVideoChatGroupId)
                val bundle = Bundle()
                bundle.putString("navigationFrom", "video")
                bundle.putString("doctor_name", SharedPreferenceUtils.getString(mContext, "firstName") + " " + SharedPreferenceUtils.getString(mContext, "lastname"))
                bundle.putString("patient_name", mStrName)
                bundle.putString("chatPayableAmount", "0")
                val newChatActivity = Intent(mContext, ChatActivity::class.java)
                newChatActivity.putExtras(bundle)
                startActivity(newChatActivity)
            }
            R.id.imgViewMicON -> {
                setAnimVideoButton(mImgViewMicOFF)
                mImgViewMicOFF.visibility = View.VISIBLE
                mImgViewMicON.visibility = View.GONE
                mRlViewMicOFF.visibility = View.VISIBLE
                mRlViewMicON.visibility = View.GONE
                performMicFunctions()
            }
            R.id.imgViewMicOFF -> {
                setAnimVideoButton(mImgViewMicON)
                mImgViewMicOFF.visibility = View.GONE
                mImgViewMicON.visibility = View.VISIBLE
                mRlViewMicOFF.visibility = View.GONE
                mRlViewMicON.visibility = View.VISIBLE
                performMicFunctions()
            }
            R.id.imgViewSpeakerON -> {
                setAnimVideoButton(mImgViewSpeakerOFF)
                mImgViewSpeakerOFF.visibility = View.VISIBLE
                mImgViewSpeakerON.visibility = View.GONE
                mRlViewSpeakerOFF.visibility = View.VISIBLE
                mRlViewSpeakerON.visibility = View.GONE
                performSpeakerFunctions()
            }
            R.id.imgViewSpeakerOFF -> {
                setAnimVideoButton(mImgViewSpeakerON)
                mImgViewSpeakerOFF.visibility = View.GONE
                mImgViewSpeakerON.visibility = View.VISIBLE
                mRlViewSpeakerOFF.visibility = View.GONE
                mRlViewSpeakerON.visibility = View.VISIBLE
                performSpeakerFunctions()
            }
            R.id.imgViewVideoON -> {
                setAnimVideoButton(mImgViewVideoOFF)
                mImgViewVideoOFF.visibility = View.VISIBLE
                mImgViewVideoON.visibility = View.GONE
                mRlViewVideoOFF.visibility = View.VISIBLE
                mRlViewVideoON.visibility = View.GONE
                // Tapping the visible "on" icon turns outgoing video off, and the branch below
                // turns it back on.
                performVideoFunctions(false)
            }
            R.id.imgViewVideoOFF -> {
                setAnimVideoButton(mImgViewVideoON)
                mImgViewVideoOFF.visibility = View.GONE
                mImgViewVideoON.visibility = View.VISIBLE
                mRlViewVideoOFF.visibility = View.GONE
                mRlViewVideoON.visibility = View.VISIBLE
                performVideoFunctions(true)
            }
        }
    }
    /** clear Notification on Image View Chat **/
    private fun clearNotification() {
        val background = resources.getDrawable(R.drawable.video_call_button_border)
        background.setColorFilter(resources.getColor(blueColor), PorterDuff.Mode.SRC_ATOP)
        mImageViewChat.background = background
        val animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce)
        mTextViewChatUnreadCount.startAnimation(animBounce)
        setAnimVideoButton(mImageViewChat)
    }

    /**Call Billing Start API**/
    private fun startBillingAPI() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            val startBillingParamModel = StartBillingParamModel()
            startBillingParamModel.doctorId = SharedPreferenceUtils.getString(mContext, "userId")
            startBillingParamModel.patientId = mStrPatientId
            startBillingParamModel.hospitalId = mStrHospitalId
            startBillingParamModel.doctorVideoScheduleId = mStrVideoScheduleId
            startBillingParamModel.setmGroupId("com.qualalia.imapractitioner")

            val customLoader = CustomLoader()
            customLoader.loadTask(mContext, loadListener,
                "startBilling", startBillingParamModel)
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun performSwitchCamera() {
        mPublisher?.cycleCamera()
    }

    /**
     * Flips both the system microphone mute and micstate: when micstate is false the mic is muted
     * and micstate set true, and the reverse when it is true.
     */
    private fun performMicFunctions() {
        val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The mute flag is written whatever the audio mode, so it follows micstate and the icon.
        if (!micstate) {
            mAudioManager.isMicrophoneMute = true
            micstate = true
        } else {
            mAudioManager.isMicrophoneMute = false
            micstate = false
        }
    }

    /**
     * The mode is set to MODE_IN_CALL first, then reset depending on the speaker. If the speaker
     * was off, the mode becomes MODE_NORMAL and the speaker turns on. If it was on, the speaker
     * turns off and MODE_IN_CALL stays. So speaker on always pairs with MODE_NORMAL, and speaker
     * off with MODE_IN_CALL.
     */
    private fun performSpeakerFunctions() {
        val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.mode = AudioManager.MODE_IN_CALL
        if (!mAudioManager.isSpeakerphoneOn) {
            mAudioManager.mode = AudioManager.MODE_NORMAL
            mAudioManager.isSpeakerphoneOn = true
        } else {
            mAudioManager.isSpeakerphoneOn = false
        }
    }

    /**
     * Remembers the choice in mVideoEnabled so onStop can reapply it; before onConnected only the
     * flag is stored.
     */
    private fun performVideoFunctions(isVisible: Boolean) {
        mPublisher?.setPublishVideo(isVisible)
        mVideoEnabled = isVisible
    }

    private fun disconnectCall() {
        // mFlagDisconnectCall makes the teardown and the disconnect request run once, even though
        // this method is reached from the end button, onDisconnected, onStreamDropped,
        // onStreamDestroyed, session errors and the push event; only a request that found no
        // network lets the end button try again. The status bar colour and the notification
        // cancel below still run on every call.
        if (!mFlagDisconnectCall) {
            mSession?.let { session ->
                session.disconnect()
                mDurationTask?.let { durationTask ->
                    durationTask.cancel()
                    // mTimer is created together with mDurationTask in onStreamReceived, so it is
                    // set whenever the duration task is.
                    mTimer!!.cancel()
                }
                cTimerRingingTime?.cancel()
            }
            mFlagDisconnectCall = true
            mStrVideoCallEndType = "completed"
            // The response to this request, successful or not, finishes the activity through
            // loadListener.
            disconnectVideoCallAPI()

            //Cancels Timer For Save Call Progress API
            cancelTimerForSaveCallProgress()
            cTimerCallProgressServiceFirst?.cancel()
        }
        //Change Color of theStatusBar
        ChangeStatusColor.darkenStatusBar(this, R.color.end_call_button_color)

        //Cancel Notification
        cancelNotification()
    }

    /**
     * Shows a non-cancellable progress dialog and sends the end-of-call request with the call ids,
     * a formatted end time and mStrVideoCallEndType. Any exception thrown while doing so is caught
     * and dropped, and the flag stays as disconnectCall left it.
     */
    private fun disconnectVideoCallAPI() {
        try {
            if (CommonFunctions.isNetworkAvailable(mContext)) {

                mProgressDialog.show()
                mProgressDialog.setMessage("Disconnecting Call...")
                mProgressDialog.setCancelable(false)

                val disconnectVideoCallParamModel = DisconnectVideoCallParamModel()
                disconnectVideoCallParamModel.doctorId = SharedPreferenceUtils.getString(mContext, "userId")
                disconnectVideoCallParamModel.patientId = mStrPatientId
                disconnectVideoCallParamModel.hospitalId = mStrHospitalId
                disconnectVideoCallParamModel.scheduleTimeSlotId = mStrScheduledTimeSlotId
                disconnectVideoCallParamModel.doctorVideoScheduleId = mStrVideoScheduleId
                disconnectVideoCallParamModel.billingEndTime = getCurrentDateTimeFormattedStringForEndVideoChat()
                disconnectVideoCallParamModel.type = mStrVideoCallEndType
                disconnectVideoCallParamModel.setmGroupId("com.qualalia.imapractitioner")

                val customLoader = CustomLoader()
                customLoader.loadTask(mContext, loadListener,
                    "disconnectVideoCall", disconnectVideoCallParamModel)

                mFlagDisconnectCall = true
            } else {
                Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
                mFlagDisconnectCall = false
            }
        } catch (e: Exception) {

        }
    }
    /**
     * One listener serves all three request types, told apart by the urlType string given to
     * loadTask. responseModel keeps the latest parsed response.
     */
    private val loadListener = object : CustomLoader.LoadListener {
        var responseModel: ResponseModel? = null
        override fun onSuccess(parsedResponse: Any, urlType: String) {
            responseModel = parsedResponse as ResponseModel
            when (urlType) {
                "disconnectVideoCall" -> {
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss()
                    } else {
                        mProgressDialog.dismiss()
                    }
                    // The screen closes after the disconnect response whether or not the server
                    // reported success.
                    mContext.finish()
                }
                "startBilling" -> if (CommonFunctions.isSuccess(responseModel)) {
                    mButtonStartBilling.visibility = View.GONE
                    Toast.makeText(mContext, responseModel!!.successMessage, Toast.LENGTH_LONG).show()
                    // Billing has started, so the save-progress schedule begins: the first save
                    // after 60 s, then one every 30 s.
                    startCallProgressUpdate()
                } else {
                    Toast.makeText(mContext, responseModel!!.errorMessage, Toast.LENGTH_LONG).show()
                }
                "saveCallProgress" -> if (CommonFunctions.isSuccess(responseModel)) {
                    // A successful progress save refreshes the balance and time left, and the
                    // banner is re-evaluated from them.
                    val result = responseModel!!.result
                    mStrBalanceLeft = result.balanceLeft
                    mStrTimeLeft = result.timeLeft
                    checkUserBalance(mStrBalanceLeft, mStrTimeLeft)
                } else {
                    Toast.makeText(mContext, responseModel!!.errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        }

        // A network error on any request type, including start-billing and save-progress,
        // dismisses the dialog and closes the screen.
        override fun onError(error: VolleyError, urlType: String) {
            mProgressDialog.dismiss()
            mContext.finish()
        }

        // A response that fails to parse is handled like a network error: dismiss and close,
        // whichever request it was.
        override fun onResponseError(e: Exception) {
            mProgressDialog.dismiss()
            mContext.finish()
        }
    }

    /**
     * Formats the current time in the device time zone as weekday and month abbreviations, day,
     * time, a numeric zone offset such as +0000, and year. Locale.US keeps the names in English on
     * any device.
     */
    private fun getCurrentDateTimeFormattedStringForEndVideoChat(): String {
        val currentDateTimeFormat = "E MMM dd HH:mm:ss Z yyyy"
        val sdf = SimpleDateFormat(currentDateTimeFormat, Locale.US)
        return sdf.format(Date())
    }

    override fun onPause() {
        super.onPause()
        mSession?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mSession?.onResume()
        mPublisher?.onResume()
        // Returning from the chat screen lands here, so remote signals are counted again.
        mActivityBackground = false
    }

    override fun onStop() {
        super.onStop()
        // Stopping the activity resumes the session rather than pausing it, and keeps outgoing
        // video as the video toggle left it (on until it is first turned off).
        mSession?.onResume()
        performVideoFunctions(mVideoEnabled ?: true)
    }

    /**
     * Request permission to use the camera
     */
    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private fun requestPermissions() {
        val perms =
            arrayOf(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        if (EasyPermissions.hasPermissions(this, *perms)) {

            // if there is no server URL set
            if (OpenTokConfig.CHAT_SERVER_URL == null) {
                // use hard-coded config
                if (OpenTokConfig.areHardCodedConfigsValid()) {
                    initializeSession(
                        OpenTokConfig.API_KEY,
                        OpenTokConfig.SESSION_ID, OpenTokConfig.TOKEN
                    )
                } else showConfigError(
                    "Configuration Error",
                    OpenTokConfig.hardCodedConfigErrorMessage
                )
            } else {

                if (OpenTokConfig.isWebServerConfigUrlValid()) {
                    mWebServiceCoordinator = WebServiceCoordinator(mContext, this)
                    mWebServiceCoordinator!!.fetchSessionConnectionData(OpenTokConfig.SESSION_INFO_ENDPOINT)
                } else {
                    showConfigError(
                        "Configuration Error",
                        OpenTokConfig.webServerConfigErrorMessage
                    )
                }
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_video_app),
                RC_VIDEO_APP_PERM,
                *perms
            )
        }
    }

    /**
     * Replaces the session taken from the singleton. The listeners are attached before connect, so
     * onConnected, the stream callbacks and signals reach this activity. Connecting is
     * asynchronous and reports back through onConnected or onError.
     */
    private fun initializeSession(apiKey: String, sessionId: String, token: String) {
        mSession = Session.Builder(this, apiKey, sessionId).build()
        mSession!!.setSessionListener(this)
        mSession!!.setSignalListener(this)
        mSession!!.connect(token)
    }

    /**
     * Tapping "ok" closes the screen, since no session can start without valid configuration.
     */
    private fun showConfigError(alertTitle: String, errorMessage: String) {
        AlertDialog.Builder(this)
            .setTitle(alertTitle)
            .setMessage(errorMessage)
            .setPositiveButton(
                "ok"
            ) { di, i ->
                mContext.finish()
            }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    //--------------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------------

    /* Web Service Coordinator delegate methods */

    override fun onSessionConnectionDataReady(apiKey: String, sessionId: String, token: String) {
        Log.d(LOG_TAG, "ApiKey: $apiKey SessionId: $sessionId")
        // Connect to the OpenTok session with the fetched connection data
        initializeSession(apiKey, sessionId, token)
    }

    /**
     * Closes the screen without a disconnect request; onDestroy releases whatever was started.
     */
    override fun onWebServiceCoordinatorError(error: Exception) {
        Log.e(LOG_TAG, "Web Service error: " + error.message)
        Toast.makeText(this, "Web Service error: " + error.message, Toast.LENGTH_LONG).show()
        finish()
    }

    /* Session Listener methods */
    override fun onConnected(session: Session) {
        Log.d(LOG_TAG, "onConnected: Connected to session: " + session.sessionId)
        // Create a new instance of Publisher and connect local camera
        // to media stream
        mPublisher = Publisher.Builder(this).build()
        mPublisher!!.setPublisherListener(this)
        mPublisher!!.renderer.setStyle(
            BaseVideoRenderer.STYLE_VIDEO_SCALE,
            BaseVideoRenderer.STYLE_VIDEO_FILL
        )
        mPublisherViewContainer.addView(mPublisher!!.view)
        Log.i("Session", "PPPPUBLISH")

        mSession!!.publish(mPublisher)
        mPublisher!!.setPublishAudio(true)
        val currentApiVersion = android.os.Build.VERSION.SDK_INT
        if (currentApiVersion >= android.os.Build.VERSION_CODES.O) {
            if (mPublisher!!.getView() is GLSurfaceView) {
                (mPublisher!!.getView() as GLSurfaceView).setZOrderOnTop(true)
            }
        }
        if (checkMicFunctionality()) {
            micstate = true
            performMicFunctions()
        }
        if (!checkSpeakerFunctionality()) {
            performSpeakerFunctions()
        }
    }

    /**
     * The session ending from either side is one of the paths into the single teardown in
     * disconnectCall.
     */
    override fun onDisconnected(session: Session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.sessionId)
        disconnectCall()

    }

    private fun checkMicFunctionality(): Boolean {
        val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return mAudioManager.isMicrophoneMute
    }

    private fun checkSpeakerFunctionality(): Boolean {
        val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return mAudioManager.isSpeakerphoneOn
    }

    /**
     * Only the first remote stream is subscribed; later ones are ignored while mSubscriber is set.
     * Its arrival starts the elapsed-time clock, which ticks every 500 ms from zero delay, and
     * enables and colours the controls. It also starts their 10 s auto-hide, turns the status bar
     * to the online colour, posts the calling notification and enables touch handling through
     * mFlagStreamReceived.
     */
    override fun onStreamReceived(session: Session, stream: Stream) {
        Log.d(
            LOG_TAG,
            "onStreamReceived: New Stream Received " + stream.streamId + " in session: " + session.getSessionId()
        )
        if (mSubscriber == null) {
            mSubscriber = Subscriber.Builder(this, stream).build()
            mSubscriber!!.renderer.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            mSession!!.subscribe(mSubscriber)
            mSubscriberViewContainer.addView(mSubscriber!!.view)
            mCallStart = System.currentTimeMillis()
            mTimer = Timer()
            mDurationTask = UpdateCallDurationTask()
            mTimer!!.schedule(mDurationTask, 0, 500)
            updateUI()
            //Enabling And Disabling The Control Buttons.
            performDisableVideoButtons()

            //Change Color of the StatusBar
            ChangeStatusColor.darkenStatusBar(this, R.color.is_online)

            //Notify User For Calling to User
            sendNotificationToNotifyUserInCalling()

            mFlagStreamReceived = true
            mPublisher!!.setPublishAudio(true)
            cTimerRingingTime?.cancel()
        }
    }

    /**
     * Posts the ongoing-call notification under id 1, the same id cancelNotification clears when
     * the call ends.
     */
    private fun sendNotificationToNotifyUserInCalling() {
        val builder = NotificationCompat.Builder(this)
        builder.setSmallIcon(R.drawable.ic_calling)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        builder.setContentTitle(mContext.getString(R.string.app_name))
        builder.setContentText(mStrName)
        builder.setSubText("calling.....")

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = builder.build()
        notificationManager.notify(1, notification)
    }

    private fun cancelNotification() {
        val nMgr = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nMgr.cancel(1)
    }

    /**
     * The calling title is hidden here but reappears on the first duration tick, showing the
     * elapsed time instead.
     */
    private fun updateUI() {
        //Set the Visiability of the TextView Title & Preview
        mTextViewCalling.visibility = View.INVISIBLE
        mImgViewDrProfilePhoto.visibility = View.INVISIBLE
        mLinearLayoutControlButtons.visibility = View.VISIBLE

        setButtonColor(blueColor, endButtonColor)
        setButtonClickable()
        setClickEffectToButtons()

        checkForSessionBasedCalls()
    }

    private fun setClickEffectToButtons() {
        CommonFunctions.buttonClickEffect(mButtonStartBilling, mContext)
        CommonFunctions.buttonClickEffect(mButtonEndCall, mContext)
    }

    /**
     * Tints every control icon's border with assetColor and the end-call button with endCallColor;
     * onCreate uses grey for both, and updateUI uses blue and the end-call red.
     */
    private fun setButtonColor(assetColor: Int, endCallColor: Int) {
        val res = resources
        val drawable = res.getDrawable(R.drawable.video_call_button_border)
        drawable.setColorFilter(resources.getColor(assetColor), PorterDuff.Mode.SRC_ATOP)
        mImgViewMicON.background = drawable
        mImgViewSpeakerON.background = drawable
        mImgViewVideoON.background = drawable
        mImgViewMicOFF.background = drawable
        mImgViewSpeakerOFF.background = drawable
        mImgViewVideoOFF.background = drawable
        mImgViewCamera.background = drawable
        mImageViewChat.background = drawable
        val endCallDrawable = res.getDrawable(R.drawable.end_call_button)
        endCallDrawable.setColorFilter(resources.getColor(endCallColor), PorterDuff.Mode.SRC_ATOP)
        mButtonEndCall.background = endCallDrawable
    }

    /**
     * Undoes the isClickable=false set in initListeners once a remote stream is up.
     */
    private fun setButtonClickable() {
        mImgViewMicON.isClickable = true
        mImgViewSpeakerON.isClickable = true
        mImgViewVideoON.isClickable = true
        mImgViewMicOFF.isClickable = true
        mImgViewSpeakerOFF.isClickable = true
        mImgViewVideoOFF.isClickable = true
        mImgViewCamera.isClickable = true
        mImageViewChat.isClickable = true
        mButtonEndCall.isClickable = true
    }

    /**
     * Any remote stream dropping removes its view and ends the call for this side.
     */
    override fun onStreamDropped(session: Session, stream: Stream) {
        Log.d(
            LOG_TAG,
            "onStreamDropped: Stream Dropped: " + stream.streamId + " in session: " + session.getSessionId()
        )

        if (mSubscriber != null) {
            mSubscriber = null
            mSubscriberViewContainer.removeAllViews()
        }
        disconnectCall()
    }

    /**
     * finish() only schedules the close, so disconnectCall still runs in this same call and sends
     * the disconnect request.
     */
    override fun onError(session: Session, opentokError: OpentokError) {
        Log.e(
            LOG_TAG, "onError: " + opentokError.errorDomain + " : " +
                    opentokError.errorCode + " - " + opentokError.message + " in session: " + session.sessionId
        )
        showOpenTokError(opentokError)
        disconnectCall()
    }

    /**
     * Shows the error domain and message, then closes the screen.
     */
    private fun showOpenTokError(opentokError: OpentokError) {
        Toast.makeText(
            this,
            opentokError.errorDomain.name + ": " + opentokError.message + " Please, see the logcat.",
            Toast.LENGTH_LONG
        ).show()
        finish()
    }

    /* Publisher Listener methods */
    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
        Log.d(
            LOG_TAG,
            "onStreamCreated: Publisher Stream Created. Own stream " + stream.streamId
        )
    }

    /**
     * The own published stream ending also ends the call through disconnectCall.
     */
    override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {
        Log.d(
            LOG_TAG,
            "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.streamId
        )
        disconnectCall()

    }

    /**
     * Unlike the session error, this path closes the screen without disconnectCall; onDestroy
     * disconnects the session.
     */
    override fun onError(publisherKit: PublisherKit, opentokError: OpentokError) {
        Log.e(
            LOG_TAG, "onError: " + opentokError.errorDomain + " : " +
                    opentokError.errorCode + " - " + opentokError.message
        )
        showOpenTokError(opentokError)
    }

    /**
     * Only logs; the session is started by EasyPermissions calling the annotated
     * requestPermissions again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.d(
            "Video Call",
            "onPermissionsGranted:" + requestCode + ":" + perms.size
        )
    }

    /**
     * A permanent denial offers the app settings dialog. An ordinary denial does nothing further,
     * so the screen stays open with no session.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d(
            "Video Call",
            "onPermissionsDenied:" + requestCode + ":" + perms.size
        )

        // Offer the app settings screen when a permission was permanently denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle(getString(R.string.title_settings_dialog))
                .setRationale(getString(R.string.rationale_ask_again))
                .setNegativeButton(getString(R.string.cancel))
                .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                .build()
                .show()
        }
    }

    /**
     * Passing the result to EasyPermissions is what triggers onPermissionsGranted,
     * onPermissionsDenied and the annotated rerun of requestPermissions.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A 60 s countdown whose 1 s ticks are ignored. On finish it saves progress once and starts
     * the 30 s repeats. For example, billing started at t=0 gives saves at 60 s, 90 s, 120 s and
     * on until cancelTimerForSaveCallProgress runs.
     */
    private fun startCallProgressUpdate() {
        val timeoutTimerValue: Long = 60 * 1000 // in ms
        //one second interval where onTick() not used
        val timeIntervelForCallProgressUpdate: Long = 1 * 1000
        cTimerCallProgressServiceFirst = object : CountDownTimer(timeoutTimerValue, timeIntervelForCallProgressUpdate) {

            override fun onTick(millisUntilFinished: Long) {
                //Timer Runs - nothing needed here
            }

            override fun onFinish() {
                Toast.makeText(mContext, "60 Seconds", Toast.LENGTH_LONG).show()
                saveCallProgressAPI()
                startSaveCallProgressServerCall()
                cTimerCallProgressServiceFirst!!.cancel()
            }
        }.start()

    }

    /**
     * Queues the first repeat 30 s after the initial save.
     */
    private fun startSaveCallProgressServerCall() {
        handler?.postDelayed(runnable, 30000)
    }

    /**
     * Saves progress and reposts itself for 30 s later, so it repeats until its callbacks are
     * removed from handler.
     */
    private val runnable = object : Runnable {
        override fun run() {
            saveCallProgressAPI()
            Toast.makeText(mContext, "30 Seconds", Toast.LENGTH_LONG).show()
            handler!!.postDelayed(this, 30000)
        }
    }

    /**
     * Removes any pending post of runnable, which stops the 30 s repeats; disconnectCall and
     * onDestroy call it.
     */
    private fun cancelTimerForSaveCallProgress() {
        if (runnable != null) {
            handler?.removeCallbacks(runnable)
        }
    }

    /**
     * Sends only the schedule time-slot id and the group id. With no network a toast appears, and
     * the next repeat is still scheduled.
     */
    private fun saveCallProgressAPI() {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            val saveCallProgressParamModel = SaveCallProgressParamModel()
            saveCallProgressParamModel.scheduleTimeSlotId = mStrScheduledTimeSlotId
            saveCallProgressParamModel.setmGroupId("com.qualalia.imapractitioner")

            val customLoader = CustomLoader()
            customLoader.loadTask(mContext, loadListener,
                "saveCallProgress", saveCallProgressParamModel)
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called on the UI thread by UpdateCallDurationTask; shows the time since the first remote
     * stream in the calling title.
     */
    fun updateCallDuration() {
        if (mCallStart > 0) {
            mTextViewCalling.visibility = View.VISIBLE
            mTextViewCalling.text = formatTimespan(System.currentTimeMillis() - mCallStart)
        }
    }

    /**
     * Turns milliseconds into HH:MM:SS by integer division. For example, 3,725,000 ms gives 3725
     * s: 3725/60/60 = 1 hour, 3725/60%60 = 2 minutes, 3725%60 = 5 seconds, so "01:02:05". Hours do
     * not wrap at 24.
     */
    private fun formatTimespan(timespan: Long): String {
        return String.format(
            Locale.US, "%02d:%02d:%02d",
            timespan / 1000 / 60 / 60, timespan / 1000 / 60 % 60,
            timespan / 1000 % 60
        )
    }

    /**
     * Once a remote stream is up, the first touch-down while the controls are hidden fades them in
     * and schedules the hide. Further touches are ignored until the hide clears isTouch. The event
     * always goes on to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mFlagStreamReceived)
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (!isTouch) {
                    isTouch = true
                    showAnimToVideoButtonsFadeIn()
                    mLinearLayoutControlButtons.visibility = View.VISIBLE
                    performDisableVideoButtons()
                }
            }
        return super.onTouchEvent(event)
    }

    /**
     * Each call starts a new java.util.Timer whose task runs after 10000 ms on that timer's
     * thread. The task hops to the UI thread to fade out and hide the controls and to reset
     * isTouch.
     */
    private fun performDisableVideoButtons() {
        // Hide the control buttons again after the delay
        val task = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    showAnimToVideoButtonsFadeOut()
                    mLinearLayoutControlButtons.visibility = View.GONE
                    isTouch = false
                }
            }
        }
        Timer().schedule(task, videoButtonDisableTimer)
    }

    private fun showAnimToVideoButtonsFadeIn() {
        val animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        mLinearLayoutControlButtons.startAnimation(animFadeIn)
    }

    internal fun showAnimToVideoButtonsFadeOut() {
        val animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        mLinearLayoutControlButtons.startAnimation(animFadeOut)
    }

    /**
     * Signal Listener
     */
    override fun onSignalReceived(
        session: Session,
        type: String,
        data: String,
        connection: Connection
    ) {
        if (!mActivityBackground) {
            val isRemote = connection != mSession!!.connection
            val currentTime = CommonFunctions.getCurrentDateTimeFormattedString()
            val videoCallTextChat = VideoCallTextChat()
            videoCallTextChat.mRemote = isRemote
            videoCallTextChat.message = data
            videoCallTextChat.dateTime = currentTime
            if (isRemote == false) {
                videoCallTextChat.senderId = SharedPreferenceUtils.getString(mContext, "userId")
            } else {
                if (++messageUnreadCount > 0) {
                    mTextViewChatUnreadCount.visibility = View.VISIBLE
                    mTextViewChatUnreadCount.text = messageUnreadCount.toString()
                }
                CommonFunctions.vibratePhone(this)
                videoCallTextChat.senderId = SharedPreferenceUtils.getString(mContext, "patientId")
                notifyUser()
            }

        }
    }

    /**
     * Tints the chat button with the new-message colour and blinks it and the badge;
     * clearNotification restores the blue tint when chat is opened.
     */
    private fun notifyUser() {
        val background = resources.getDrawable(R.drawable.video_call_button_border)
        background.setColorFilter(resources.getColor(R.color.new_chat_message), PorterDuff.Mode.SRC_ATOP)
        mImageViewChat.background = background
        val animBounce = AnimationUtils.loadAnimation(this, R.anim.blink)
        mImageViewChat.startAnimation(animBounce)
        mTextViewChatUnreadCount.startAnimation(animBounce)
    }

    //Update the UI with the call duration
    internal inner class UpdateCallDurationTask : TimerTask() {
        internal val activity get() = this@VideoCallScreenActivity
        override fun run() {
            mContext.runOnUiThread { updateCallDuration() }
        }
    }

    /**
     * Otto calls this for each String posted on the bus while this screen is registered.
     * "outgoingcallcancelled" marks the shared call status offline and ends the call on the UI
     * thread. Every other value is ignored.
     */
    @Subscribe
    fun getVoipPush(voipPushStatus: String) {
        when (voipPushStatus) {
            "outgoingcallcancelled" -> {
                val voipCallStatus = VOIPCallStatus.Instance()
                voipCallStatus.setVoipCallStatus("callstatusoffline")
                mContext.runOnUiThread(object : Runnable {
                    override fun run() {
                        disconnectCall()
                    }
                })
            }
            else -> {
            }
        }
    }

    private fun checkPreferences() {
    }

    private fun setUpToolBar() {
    }

    /**
     * Back does nothing, so the screen is left only through the end button or one of the teardown
     * callbacks.
     */
    override fun onBackPressed() {
        //Dont perform any action on back press
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The saved instance state is intentionally not restored
    }

    companion object {
        private val LOG_TAG = VideoCallScreenActivity::class.java.simpleName
        private const val RC_SETTINGS_SCREEN_PERM = 123
        private const val RC_VIDEO_APP_PERM = 124
    }

}
