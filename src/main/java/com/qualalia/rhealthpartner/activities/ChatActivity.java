/*
 * Runs a text chat screen. It loads past messages, default questions and other doctors from the
 * server through CustomLoader, and shows them in a RecyclerView through ChatWindowAdapter. It then
 * connects an OpenTok session whose signals carry every new message. Typed text goes out as a
 * signal, and showMessage adds each received signal to the list. Own messages are then saved to
 * the server, and remote ones mark the chat read. Images are picked or photographed, compressed
 * and uploaded to S3 with keys fetched from the server, then sent as an "~image~" signal. The
 * navigationFrom extra read in checkBundle steers the signal type, menu, back and disconnect
 * behaviour, so checkBundle must run before anything reads it.
 */
package com.qualalia.rhealthpartner.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.VolleyError;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.ChatWindowAdapter;
import com.qualalia.rhealthpartner.aws.AWSConstants;
import com.qualalia.rhealthpartner.aws.AWSDownloader;
import com.qualalia.rhealthpartner.dialogfragments.DialogChangeDoctorFragment;
import com.qualalia.rhealthpartner.dialogfragments.DialogFragmentDefaultQuestions;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.ChatWindowActionInterface;
import com.qualalia.rhealthpartner.interfaces.DefaultQuestionSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.DownloadImageActionInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.general.ChatTextMessageModel;
import com.qualalia.rhealthpartner.model.param.GetOldChatMessagesParamModel;
import com.qualalia.rhealthpartner.model.param.SaveChatMessageParamModel;
import com.qualalia.rhealthpartner.model.param.SendChatAsMailParamModel;
import com.qualalia.rhealthpartner.model.param.UpdateChatReadParamModel;
import com.qualalia.rhealthpartner.model.response.ChatMessage;
import com.qualalia.rhealthpartner.model.response.OtherDoctor;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig;
import com.qualalia.rhealthpartner.opentok_utils.WebServiceCoordinator;
import com.qualalia.rhealthpartner.utils.ChangeStatusColor;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.HelperApplication;
import com.qualalia.rhealthpartner.utils.ImageFilePath;
import com.qualalia.rhealthpartner.utils.MenuTintUtils;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VersionUtils;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Text chat screen running over an OpenTok session,
 * with image sharing through S3
 */
public class ChatActivity extends AppCompatActivity implements
        WebServiceCoordinator.Listener, Session.SessionListener,
        Session.SignalListener, View.OnClickListener, View.OnTouchListener, ChatWindowActionInterface, DialogSelectionInterface, DownloadImageActionInterface {

    /**
     * Request code passed with the storage and camera permission request;
     * onRequestPermissionsResult reacts to the result without comparing the code.
     */
    private static final int READ_REQ_CODE = 20;
    //Context
    private Context mContext = this;
    //Tag
    private String TAG = ChatActivity.class.getSimpleName();
    /**
     * Signal type for ordinary chats; chats opened from a video call send "VideoTextChat" instead,
     * and onSignalReceived accepts both.
     */
    public static final String SIGNAL_TYPE = "TextChat";
    //Recycler View for chat history
    private RecyclerView mRecyclerViewChatHistory;
    //Widgets
    private EditText mMessageEditTextView;
    public Button mButtonPayment;

    private ImageView mImageViewSend, mImageViewDefaultQuestions;
    private ImageView mImageViewAttachment;
    /**
     * Panel that showMessage hides as soon as any message is shown.
     */
    private RelativeLayout mRelativeLayoutAnswers;
    //Layout Manager for Recycler view
    private LinearLayoutManager mLinearLayoutManager;
    //Chat  adapter
    private ChatWindowAdapter mChatWindowAdapter;
    //chat array
    private ArrayList<ChatMessage> mArrayListPreviousChatMessages;
    //default question array
    private ArrayList<String> mArrayListDefaultQuestions;

    //Opentok Session
    private Session mSession;

    //Progress Dialog global declaration
    private ProgressDialog mProgressDialog, mProgressDialogChatConfig, mProgressUploader;
    /**
     * The bucket name comes from the "getPreviousChatMessages" response and the access and secret
     * keys from the "imagePath" response. fileName is written by UploadToAWS on a background
     * thread and read later by the upload listener when the transfer completes.
     */
    private String mStrAWSBucketName, mStrAwsAccessKey, mStrDoctorName, mStrPatientName, mStrAwsSecretKey, fileName;

    private String mStrPayableAmount;

    /**
     * Read from shared preferences in initValues and sent with every server request and with the
     * change-doctor dialog.
     */
    private String mStrChatGroupId;

    /**
     * MediaStore row created before the camera is launched; when the camera returns no data,
     * onActivityResult reads the full-size picture back from this Uri.
     */
    Uri imageUri;


    /**
     * currentTime holds epoch milliseconds as a string, written by getCurrentTimeinMilliSec.
     * filePath is the local image path that UploadToAWS reads in the background.
     */
    private String currentTime, filePath;

    /**
     * Values compared in this class are "video", "fromPreviousChat" and
     * "from_unknown_speciality_menu"; it stays null when the intent has no extras.
     */
    private String navigationFrom;
    /**
     * Filled from the chat history response and handed to the change-doctor dialog.
     */
    private ArrayList<OtherDoctor> mArrayListOtherDoctor;

    //flag to control the display of change doctor list menu
    private boolean otherDoctorFlag = false;
    /**
     * Set by onDownloadAction together with mImageViewHolder before each download starts.
     */
    public File file;
    /**
     * Footer hidden by onEndChatMessageReceived.
     */
    public View viewIncludeFooter;



    //First time request for image permission check
    private boolean isPermissionFirstTime = true;

    //ImageView used in chat to show and download thumbnail of the file
    private ImageView mImageViewHolder;

    /**
     * Request code for the image chooser; every branch in onActivityResult requires it.
     */
    private int IMAGE_REQUEST = 1;

    /**
     * One listener shared by every CustomLoader request in this screen; onSuccess branches on the
     * request name, so a new request needs its own case here.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        //Response callback model
        private ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String requestName) {
            // Assumes every response is a ResponseModel; the field is overwritten on each
            // callback.
            responseModel = (ResponseModel) response;

            switch (requestName) {
                // Clears all three lists before refilling them, so a repeated load replaces the
                // data instead of appending duplicates. It also records the bucket name used by
                // uploads and downloads.
                case "getPreviousChatMessages":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        mArrayListPreviousChatMessages.clear();
                        mArrayListDefaultQuestions.clear();
                        mArrayListOtherDoctor.clear();
                        mStrAWSBucketName = responseModel.getResult().getChatGroup().getS3bucketName();
                        if (responseModel.getResult().getChatGroup().getChatMessage() != null) {

                            mArrayListPreviousChatMessages.addAll(responseModel.getResult().getChatGroup().getChatMessage());

                            // The adapter is built only when history exists; otherwise showMessage
                            // builds it on the first message.
                            setWindowAdapter(mArrayListPreviousChatMessages);
                        }


                        if (responseModel.getResult().getDefaultQuestions() != null) {

                            mArrayListDefaultQuestions.addAll(responseModel.getResult().getDefaultQuestions());
                        }


                        // Offers the change-doctor menu only when other doctors came back and the
                        // chat was not reopened from previous chats. invalidateOptionsMenu makes
                        // onCreateOptionsMenu run again and read otherDoctorFlag.
                        if (responseModel.getResult().getOtherDoctors() != null && !navigationFrom.equals("fromPreviousChat")) {

                            otherDoctorFlag = true;

                            invalidateOptionsMenu();
                            mArrayListOtherDoctor.addAll(responseModel.getResult().getOtherDoctors());

                        }
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "updateChatIsRead":
                    // The read-status response needs no screen change, so only the success check
                    // runs.
                    CommonFunctions.isSuccess(responseModel);
                    break;

                case "imagePath":

                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Keys are stored only when both are present; otherwise the earlier
                        // values, possibly null, stay in place.
                        if (responseModel.getResult().getAccessKey() != null && responseModel.getResult().getSecretKey() != null) {
                            mStrAwsAccessKey = responseModel.getResult().getAccessKey();
                            mStrAwsSecretKey = responseModel.getResult().getSecretKey();
                            // the messages came first and their images found no keys: ask for them again
                            if (mChatWindowAdapter != null) mChatWindowAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(mContext, responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "sendChatAsMail":
                    // The dialog is dismissed whatever the result, but the confirmation toast
                    // appears only on success.
                    mProgressDialog.dismiss();
                    if (CommonFunctions.isSuccess(responseModel)) {
                        Toast.makeText(mContext, "Chat has been successfully send to your registered email ID ", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        // Any failed request dismisses the general progress dialog; the chat-config dialog is not
        // touched here.
        @Override
        public void onError(VolleyError error, String requestName) {
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception error) {

        }
    };


    /**
     * Order matters: checkBundle fills navigationFrom and the patient name before the toolbar and
     * later steps read them, and initViews must run before initListeners and initObjects before
     * the dialogs are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Lets the screen light up and show over the lock screen, and keeps it on while the chat
        // is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        checkBundle();

        setUpToolBar();
        initViews();//initialise views
        initListeners();
        initObjects();
        initValues();

        //show progress bar
        mProgressDialogChatConfig.setMessage("Configuring Chat Setup");
        // This dialog is dismissed by onConnected, by the session onError, or by the no-network
        // branch below.
        mProgressDialogChatConfig.show();
        mProgressDialogChatConfig.setCancelable(false);

        //fetch aws access and secret keys
        getAwsDetailsFromServer();
        // Runs while isPermissionFirstTime is still true, so a grant here does not open the image
        // picker; only the attachment button does.
        requestUsesPermission(); // get storage and camera permissions

        if (navigationFrom.equalsIgnoreCase("video")) {
            ChangeStatusColor.darkenStatusBar(this, R.color.is_online);
        }

        // The unknown-speciality chat has no server history, so a single local greeting message
        // carrying the current time is shown instead.
        if (!navigationFrom.equals("from_unknown_speciality_menu")) {

            getOldChatsFromServer();

        } else {
            //dont know speciality chat..
            getCurrentTimeinMilliSec();
            mArrayListPreviousChatMessages.clear();
            ChatMessage objChatMessageModel = new ChatMessage();
            objChatMessageModel.setCreatedOnMillSec(currentTime);
            objChatMessageModel.setMessage("Hi " + SharedPreferenceUtils.getString(mContext, "firstName") + getString(R.string.dont_know_speciality_default_chat));
            mArrayListPreviousChatMessages.add(objChatMessageModel);
            setWindowAdapter(mArrayListPreviousChatMessages);
        }


        // The session is started only with a network; otherwise the config dialog is closed and
        // the input stays as the layout left it.
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            attachHandlersToUI();
            initChatSessionConfig();
        } else {
            mProgressDialogChatConfig.dismiss();
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initValues() {

        mStrChatGroupId = SharedPreferenceUtils.getString(mContext, "chatGroupId");

    }

    /**
     * Builds the menu on creation and after each invalidateOptionsMenu. Change-doctor follows
     * otherDoctorFlag, and the email option is hidden for chats opened from video.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_options_menu, menu);
        MenuTintUtils.tintAllIcons(menu, R.color.colorAccent, ChatActivity.this);

        MenuItem changeDoctorItem = menu.findItem(R.id.menu_change_doctor);
        MenuItem menuEmailChat = menu.findItem(R.id.menu_chat_send_mail);

        if (otherDoctorFlag) {

            changeDoctorItem.setVisible(true);
        } else {
            changeDoctorItem.setVisible(false);

        }

        if (navigationFrom.equalsIgnoreCase("video")) {
            menuEmailChat.setVisible(false);

        } else {
            menuEmailChat.setVisible(true);

        }

        return true;
    }

    /**
     * Fetches the AWS access and secret keys from the server
     */
    private void getAwsDetailsFromServer() {
        // Sends the "imagePath" request with no parameters; the keys arrive in the loadListener
        // case of the same name.
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            new CustomLoader().loadTask(mContext, loadListener, "imagePath", null);
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Function used for setting toolbar
     * Function is used for setting up the toolbar
     */
    private void setUpToolBar() {
        Toolbar toolbarChat = (Toolbar) findViewById(R.id.toolbarChat);
        setSupportActionBar(toolbarChat);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Without a patient name, for example when opened without extras, the fixed fallback
            // title is shown.
            if (mStrPatientName != null) {
                getSupportActionBar().setTitle(mStrPatientName);
            } else {
                getSupportActionBar().setTitle("Don't Know Speciality");

            }

        }
    }


    /**
     * Function used for setting listeners on widgets
     */
    private void initListeners() {
        mImageViewSend.setOnClickListener(this);
        mImageViewAttachment.setOnClickListener(this);
        mButtonPayment.setOnClickListener(this);
        mImageViewDefaultQuestions.setOnClickListener(this);
        // Touching the message list runs onTouch, which hides the keyboard.
        mRecyclerViewChatHistory.setOnTouchListener(this);
    }

    /**
     * Function is used for setting the adapter on recyclerview
     *
     * @param arrayListPreviousChatMessages contains the chat data
     */
    private void setWindowAdapter(ArrayList<ChatMessage> arrayListPreviousChatMessages) {
        //chat message binder
        mChatWindowAdapter = new ChatWindowAdapter(mContext, arrayListPreviousChatMessages, this,this);
        // A new adapter is built on every call over the same message list, and this activity is
        // passed as both its action and download callback.
        mRecyclerViewChatHistory.setAdapter(mChatWindowAdapter);
        mChatWindowAdapter.notifyDataSetChanged();
        scrollToBottom(3);
    }

    /**
     * Function is sorts the array list of chat message with respect to time
     * @param arrayListPreviousChatMessage
     */
    private void sortChatsByTime(ArrayList<ChatMessage> arrayListPreviousChatMessage) {
        // Compares the millisecond values as strings, which matches numeric order only for equal
        // digit counts: "999" sorts after "1000".
        Collections.sort(arrayListPreviousChatMessage, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage lhs, ChatMessage rhs) {
                return lhs.getCreatedOnMillSec().compareTo(rhs.getCreatedOnMillSec());
            }
        });
    }

    /**
     * Function used for recyclerview scroll and detect the last position
     *
     * @param step typicall set to number less than mArrayListPreviousChatMessages.size()
     */
    public void scrollToBottom(final int step) {
        final Handler scrollToBottomHandler = new Handler();
        scrollToBottomHandler.postDelayed(new Runnable() {
            // The start is fixed when the runnable is built, but the size is re-read on each run.
            // For size 10 and step 3, count starts at 7 and the list scrolls to 8, then 9, then 10
            // at 150 ms intervals, then stops.
            int count = mArrayListPreviousChatMessages.size() - step;

            @Override
            public void run() {
                if (count < mArrayListPreviousChatMessages.size()) {
                    mRecyclerViewChatHistory.scrollToPosition(++count);

                    scrollToBottomHandler.postDelayed(this, 150);
                }
            }

        }, 150);
    }


    /**
     * function is used for getting data form bundle
     */
    private void checkBundle() {
        // Without extras every field read here stays null.
        if (getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            navigationFrom = mBundle.getString("navigationFrom");
            mStrDoctorName = mBundle.getString("doctor_name");
            mStrPatientName = mBundle.getString("patient_name");
            mStrPayableAmount = mBundle.getString("chatPayableAmount");

        }
    }

    /**
     * Function used for initialising the chat configuration and session
     */
    private void initChatSessionConfig() {
        //start chat session using the config
        if (null == OpenTokConfig.CHAT_SERVER_URL) {
            if (OpenTokConfig.areHardCodedConfigsValid()) {
                initializeSession(OpenTokConfig.API_KEY, OpenTokConfig.SESSION_ID, OpenTokConfig.TOKEN);
            } else {
                showConfigError("Configuration Error", OpenTokConfig.hardCodedConfigErrorMessage);
            }
        } else {
            if (OpenTokConfig.isWebServerConfigUrlValid()) {
                new WebServiceCoordinator(mContext, this).fetchSessionConnectionData(OpenTokConfig.SESSION_INFO_ENDPOINT);
            } else {
                showConfigError("Configuration Error", OpenTokConfig.webServerConfigErrorMessage);
            }
        }
    }

    /**
     * Function is used for initialising the global objects
     */
    private void initObjects() {
        mArrayListPreviousChatMessages = new ArrayList<>();
        mArrayListOtherDoctor = new ArrayList<>();
        mArrayListDefaultQuestions = new ArrayList<>();
        mProgressDialog = new ProgressDialog(mContext);//initialise progress dialog
        mProgressDialogChatConfig = new ProgressDialog(mContext);
        mProgressUploader = new ProgressDialog(mContext);


        // Touching outside does not close any of the three dialogs, so they close only where the
        // code dismisses them.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialogChatConfig.setCanceledOnTouchOutside(false);
        mProgressUploader.setCanceledOnTouchOutside(false);

    }


    /**
     * Shows a dialog listing the other doctors available for this chat
     */
    private void otherDoctorsList() {
        FragmentManager fm = getSupportFragmentManager();
        // The live session is passed so the dialog can act on the chat; the dialog cannot be
        // cancelled.
        DialogChangeDoctorFragment mDialogChangeDoctorFragment =
                new DialogChangeDoctorFragment(mArrayListOtherDoctor, mStrChatGroupId, mSession);
        mDialogChangeDoctorFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
        mDialogChangeDoctorFragment.setCancelable(false);
        mDialogChangeDoctorFragment.show(fm, DialogChangeDoctorFragment.TAG);

    }

    /**
     * Fetches old chats between doctor and patient from the server
     */
    private void getOldChatsFromServer() {

        if (CommonFunctions.isNetworkAvailable(mContext)) {
            // The progress dialog is closed in loadListener, either in the
            // "getPreviousChatMessages" case or in onError.
            mProgressDialog.setMessage("Fetching Messages");//set message
            mProgressDialog.show();
            CustomLoader customLoaderService = new CustomLoader();

            GetOldChatMessagesParamModel paramModel = new GetOldChatMessagesParamModel();
            paramModel.setUserId(SharedPreferenceUtils.getString(mContext, "userId"));
            paramModel.setChatGroupId(mStrChatGroupId);
            paramModel.setmGroupId("com.qualalia.imapractitioner");
            paramModel.setHospitalId("");

            customLoaderService.loadTask(mContext, loadListener, "getPreviousChatMessages", paramModel);

        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the keyboard when the done action is pressed on the message field
     */
    private void attachHandlersToUI() {
        // Done only hides the keyboard and does not send; returning true consumes the action.
        mMessageEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Function used for initialisation of widgets
     */
    private void initViews() {
        mMessageEditTextView = (EditText) findViewById(R.id.message_txt);
        mButtonPayment = (Button) findViewById(R.id.btnPayment);
        mRecyclerViewChatHistory = (RecyclerView) findViewById(R.id.message_list);
        mImageViewSend = (ImageView) findViewById(R.id.send_btn);
        mImageViewDefaultQuestions = (ImageView) findViewById(R.id.imgViewDefaultQuestions);
        mImageViewAttachment = (ImageView) findViewById(R.id.imgViewAddAttachment);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Keeps a short chat pinned to the bottom, next to the input field.
        mLinearLayoutManager.setStackFromEnd(true); //fill the list from the bottom
        mRecyclerViewChatHistory.setHasFixedSize(true);
        mRecyclerViewChatHistory.setLayoutManager(mLinearLayoutManager);
        viewIncludeFooter = findViewById(R.id.include_layout_footer);
        mRelativeLayoutAnswers = (RelativeLayout) findViewById(R.id.relativeLayoutAnswers);


    }

    /**
     * Function used for showing the error when chat server throws config error
     *
     * @param title
     * @param message
     */
    private void showConfigError(String title, String message) {
        // The dialog cannot be cancelled, and OK finishes the activity, so a config error always
        // ends the screen.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume pairs keep the session and the visibility flag in step with the
        // screen; showMessage reads that flag before marking remote messages read.
        if (mSession != null) {
            mSession.onPause();
        }
        HelperApplication.activityPaused();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSession != null) {
            mSession.onResume();
        }
        HelperApplication.activityResumed();

    }

    /**
     * Function used for initialising the opentok session
     *
     * @param apiKey    - opentok api key
     * @param sessionId - opentok session id
     * @param token     - opentok user token
     */
    private void initializeSession(String apiKey, String sessionId, String token) {

        // Listeners are set before connect so that the connected, error and signal callbacks are
        // not missed.
        mSession = new Session.Builder(this, apiKey, sessionId).build();
        mSession.setSessionListener(this);
        mSession.setSignalListener(this);
        mSession.connect(token);

    }


    /**
     * Does not add the message to the list itself. The session delivers the signal back to the
     * sender too, and onSignalReceived then shows and saves it. The field is cleared only after a
     * send was attempted.
     */
    public void sendMessage(String message) {
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            if (mSession != null) {
                ChatTextMessageModel objChatTextMessageModel = new ChatTextMessageModel(message);
                if (navigationFrom.equalsIgnoreCase("video")) {
                    mSession.sendSignal("VideoTextChat", objChatTextMessageModel.getMessageText());

                } else {
                    mSession.sendSignal(SIGNAL_TYPE, objChatTextMessageModel.getMessageText());

                }
                mMessageEditTextView.setText("");
            } else {
                Toast.makeText(mContext, "Chat Session cannot started!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Please connect to the internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Displays the trimmed text, but saves the untrimmed text for local messages. Remote messages
     * are marked read only while this screen is in the foreground.
     */
    private void showMessage(String message, boolean isRemote) {

        getCurrentTimeinMilliSec();
        ChatTextMessageModel objChatTextMessageModel = new ChatTextMessageModel();

        objChatTextMessageModel.setMessageText(message.trim());
        objChatTextMessageModel.setRemote(isRemote);
        objChatTextMessageModel.setmChatTime(currentTime);

        // Creates the adapter on the first live message when no history was loaded.
        if (mChatWindowAdapter == null) setWindowAdapter(mArrayListPreviousChatMessages);
        mChatWindowAdapter.addNewMessage(objChatTextMessageModel);
        scrollToBottom(3);
        if (mRelativeLayoutAnswers.getVisibility() == View.VISIBLE) {
            mRelativeLayoutAnswers.setVisibility(View.GONE);
        }

        if (!isRemote) {
            saveMessageAPI(message);

        } else {

            if (HelperApplication.isActivityVisible()) {
                updateChatIsReadAPI();
            }
        }
    }

    /**
     * Formatting to seconds and parsing back drops the milliseconds, so 12:00:05.734 becomes the
     * epoch value for 12:00:05.000. On failure currentTime keeps its previous value.
     */
    private void getCurrentTimeinMilliSec() {

        try {
            Date dt = new Date();//send current date to string format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = sdf.format(dt);

            Date objCurrentDate = sdf.parse(currentDateTime);

            currentTime = Long.toString(objCurrentDate.getTime());

        } catch (Exception e) {
        }

    }

    /**
     * Api call used to update the chat read status either doctor or patient
     */
    private void updateChatIsReadAPI() {
        CustomLoader customLoaderService = new CustomLoader();

        UpdateChatReadParamModel paramModel = new UpdateChatReadParamModel();
        paramModel.setmUserId(SharedPreferenceUtils.getString(mContext, "userId"));
        paramModel.setmChatGroupId(mStrChatGroupId);
        paramModel.setmGroupId("com.qualalia.imapractitioner");

        // No case in loadListener handles this request except the generic success check.
        customLoaderService.loadTask(mContext, loadListener, "updateChatIsRead", paramModel);

    }


    @Override
    public void onConnected(Session session) {
        mProgressDialogChatConfig.dismiss();
        // Typing is enabled once the session is connected.
        mMessageEditTextView.setEnabled(true);//enable editext when session connected

    }

    @Override
    public void onDisconnected(Session session) {

        // Only chats opened from a video call close when the session disconnects; other chats stay
        // open.
        if (navigationFrom != null) {
            if (navigationFrom.equalsIgnoreCase("video")) {
                finish();

            }
        }

    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        // For video-launched chats, a dropped stream means the call ended, so the chat closes with
        // it.
        if (navigationFrom != null) {
            if (navigationFrom.equalsIgnoreCase("video")) {
                finish();

            }
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        mProgressDialogChatConfig.dismiss();
        logOpenTokError(opentokError);
    }

    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        // A message is remote when its sender connection differs from this session's own
        // connection; signals of other types are ignored.
        boolean isRemote = !connection.equals(mSession.getConnection());
        if (type != null && (type.equals(SIGNAL_TYPE) || type.equals("VideoTextChat"))) {

            showMessage(data, isRemote);
        }

    }

    /**
     * Function is used for saving chat string to server
     */

    private void saveMessageAPI(String message) {
        // The "saveChat" response reaches loadListener but matches no case there.
        CustomLoader customLoaderService = new CustomLoader();

        SaveChatMessageParamModel paramModel = new SaveChatMessageParamModel();
        paramModel.setUserId(SharedPreferenceUtils.getString(mContext, "userId"));
        paramModel.setChatGroupId(mStrChatGroupId);
        paramModel.setMessage(message);
        paramModel.setmGroupId("com.qualalia.imapractitioner");

        customLoaderService.loadTask(mContext, loadListener, "saveChat", paramModel);
    }

    private void logOpenTokError(OpentokError opentokError) {

    }

    @Override
    public void onSessionConnectionDataReady(String apiKey, String sessionId, String token) {

        // Called by WebServiceCoordinator once the session data is fetched; this starts the same
        // connect path as the hard-coded config.
        initializeSession(apiKey, sessionId, token);

    }

    @Override
    public void onWebServiceCoordinatorError(Exception error) {
        showConfigError("Web Service error", error.getMessage());
    }


    /**
     * Opens a chooser with the gallery as the main choice and the camera as an extra option. An
     * empty MediaStore row is inserted first so the camera has an output Uri to write the full
     * image to.
     */
    private void browseImageFromGallery(int imageRequest) {

        final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG"+CommonFunctions.getCurrentDateTimeInMilliSecondFormattedString());
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Complete action using");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
        // Launch
        startActivityForResult(chooserIntent, imageRequest);

    }

    /**
     * Saves the bitmap into the MediaStore and returns the Uri of the new entry; the path string
     * from insertImage is parsed directly.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path from the DATA column of the first row returned for the Uri.
     */
    public String getRealPathFromURI(Uri uri){
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Handles three result shapes. A data Uri from the gallery is resolved through ImageFilePath.
     * A "data" thumbnail bitmap is saved to the MediaStore first. No data means the camera wrote
     * the full image to imageUri. Every path ends in an UploadToAWS run when a network is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Uri uriObj;

        if (resultCode != Activity.RESULT_CANCELED) {

            if (requestCode == IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                uriObj = data.getData();
                Toast.makeText(mContext, "Please Wait...", Toast.LENGTH_LONG).show();

                filePath = ImageFilePath.getPath(this, uriObj);
                if (CommonFunctions.isNetworkAvailable(mContext)) {
                    new UploadToAWS().execute(new String[][]{{filePath}});

                } else {
                    Toast.makeText(mContext, "Please check network connection", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                Uri tempUri = getImageUri(getApplicationContext(), thumbnail);
                if (tempUri != null) {
                    filePath = getRealPathFromURI(tempUri);
                    if (filePath != null) {
                        if (CommonFunctions.isNetworkAvailable(mContext)) {
                            new UploadToAWS().execute(new String[][]{{filePath}});

                        } else {
                            Toast.makeText(mContext, "Please check network connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }else if(requestCode == IMAGE_REQUEST && resultCode == Activity.RESULT_OK){
                Toast.makeText(mContext, "Please Wait...", Toast.LENGTH_LONG).show();
                try {

                    // Camera branch: loads the full image from imageUri and applies its EXIF
                    // rotation. Mirrored orientations fall to the default case and stay as shot.
                    Bitmap thumbnail = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), imageUri);

                    Bitmap bmRotated=null;

                    ExifInterface ei = new ExifInterface(getRealPathFromURI(imageUri));
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    switch(orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bmRotated = rotateImage(thumbnail, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bmRotated = rotateImage(thumbnail, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bmRotated = rotateImage(thumbnail, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            bmRotated = thumbnail;
                    }

                    // Saving the rotated bitmap creates a new MediaStore entry, whose path is the
                    // one uploaded.
                    Uri tempUri = getImageUri(getApplicationContext(), bmRotated);

                    // CALL THIS METHOD TO GET THE ACTUAL PATH
                    if (tempUri != null) {
                        filePath = getRealPathFromURI(tempUri);
                        if (filePath != null) {
                            if (CommonFunctions.isNetworkAvailable(mContext)) {
                                new UploadToAWS().execute(new String[][]{{filePath}});

                            } else {
                                Toast.makeText(mContext, "Please check network connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Drops everything up to and including the first slash: "root/chats/7" becomes "chats/7". With
     * no slash indexOf returns -1, so the whole string is kept.
     */
    private String getExtractedBucketPath(String s){
        return s.substring(s.indexOf("/") + 1);
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new bitmap by applying the rotation matrix; filtering is enabled for smoother
        // edges.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void transferObserverListener(TransferObserver transferObserver) {

        // This listener owns the upload's user-visible result. Progress updates show the general
        // dialog, an error dismisses it with a toast, and completion dismisses it and sends the
        // image message.
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state.equals(TransferState.COMPLETED)) {
                    mProgressDialog.dismiss();
                    // With bucket "root/chats/7" and fileName "a.jpg" the signal text is
                    // "~image~chats/7/a.jpg". fileName is read when the transfer completes, not
                    // when it starts.
                    sendMessage("~image~" + getExtractedBucketPath(mStrAWSBucketName) + "/" + fileName);  // send the uploaded image's bucket path

                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                //upload progress
                mProgressDialog.setMessage("Sending Image");
                mProgressDialog.show();

            }

            @Override
            public void onError(int id, Exception ex) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "Upload failed!! Please Try Again.", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * function is used for getting list of assigned doctor.
     */
    public void doctorListForChat() {
        // Returns to the doctor list inside GeneralActivity, starting a new task with cleared
        // history, and closes this chat.
        Intent doctorListIntent = new Intent(mContext, GeneralActivity.class);
        Bundle doctorListBundle = new Bundle();
        doctorListBundle.putString("fragment_name", "chatOptionsHomeFragment");
        doctorListIntent.putExtras(doctorListBundle);
        doctorListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(doctorListIntent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // A video-launched chat just closes and returns to the call; other chats go back to the
        // doctor list.
        if (navigationFrom.equalsIgnoreCase("video")) {
            finish();

        } else {
            doctorListForChat();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        switch (menuId) {
            case R.id.menu_change_doctor:
                otherDoctorsList();
                break;

            case R.id.menu_chat_send_mail:
                showCustomDialog(Constants.DialogFragmentConstants.ACTION_SEND_CHAT_AS_MAIL, getString(R.string.dlg_box_send_chat_as_email_action_msg), true);
                break;
            // Home is handled fully here and returns true; the other items fall through to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function used for showing the custom dialog
     *  @param mCode
     * @param mMessage
     * @param mFlagSingleButton
     */
    private void showCustomDialog(int mCode, String mMessage, boolean mFlagSingleButton) {
        // The dialog reports back through onPositiveButtonClick and onNegativeButtonClick with the
        // given code.
        String mHeaderTitle = this.getString(R.string.app_name);

        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dFrag = DialogSelectionFragment.newInstance(mHeaderTitle, mMessage, "Yes", "No", mFlagSingleButton, ChatActivity.this, mCode);
        dFrag.setCancelable(false);
        dFrag.show(fm, "Dialog");

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // Sends the chat by mail whatever the code, since the email menu item is the only caller
        // of showCustomDialog here.
        sendChatAsMailApi();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    /**
     * Function is used for sending chat as mail to registered user email id
     */
    private void sendChatAsMailApi() {
        // The dialog closes in loadListener, in the "sendChatAsMail" case or in onError.
        mProgressDialog.setMessage("Processing");//set message
        mProgressDialog.show();
        CustomLoader customLoaderService = new CustomLoader();

        SendChatAsMailParamModel paramModel = new SendChatAsMailParamModel();
        paramModel.setUserId(SharedPreferenceUtils.getString(mContext, "userId"));
        paramModel.setChatGroupId(mStrChatGroupId);
        paramModel.setmGroupId("com.qualalia.imapractitioner");

        customLoaderService.loadTask(mContext, loadListener, "sendChatAsMail", paramModel);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.imgViewAddAttachment:
                // Clearing the flag makes the permission path open the picker, either right away
                // when already granted or after the grant callback.
                isPermissionFirstTime = false;
                requestUsesPermission();

                break;
            case R.id.send_btn:

                // Only a completely empty field is skipped; whitespace-only text is still sent and
                // later shown trimmed.
                if (!mMessageEditTextView.getText().toString().isEmpty()) {
                    sendMessage(mMessageEditTextView.getText().toString());
                }

                break;
            case R.id.imgViewDefaultQuestions:

                if (mArrayListDefaultQuestions.size() > 0) {
                    showDefaultQuestions();
                } else {
                    Toast.makeText(mContext, "No Questions Available", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Function is used to show dialog with list of default questions
     * asked by doctor to patient
     */
    private void showDefaultQuestions() {

        FragmentManager defaultQuestionsfragManager = getSupportFragmentManager();
        if (mArrayListDefaultQuestions != null) {
            final DialogFragmentDefaultQuestions mDialogFragmentDefaultQuestions = new DialogFragmentDefaultQuestions();
            mDialogFragmentDefaultQuestions.setCancelable(true);
            // The dialog hands back its ListView. A tap closes the dialog and sends the tapped
            // question as a chat message, trimmed, by position in the same list.
            mDialogFragmentDefaultQuestions.setDefaultQuestionListener(new DefaultQuestionSelectionInterface() {
                @Override
                public void onDefaultQuestionSelected(ListView listview) {
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mDialogFragmentDefaultQuestions.dismiss();  //dismiss dialog after answer selection
                            sendMessage(mArrayListDefaultQuestions.get(position).trim());
                        }
                    });
                }
            }, mArrayListDefaultQuestions);
            mDialogFragmentDefaultQuestions.show(defaultQuestionsfragManager, DialogFragmentDefaultQuestions.TAG);
        }
    }

    @Override
    public void onEndChatMessageReceived() {
        // Hides the input footer when the adapter reports an end-of-chat message.
        viewIncludeFooter.setVisibility(View.GONE);
    }


    /**
     * Function used to get permission for accessing the gallery to upload the image
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestUsesPermission() {
        if (VersionUtils.checkMashMarshmallow()) {
            int hasReadAccessPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteAccessPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCamereAccessPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);

            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three are granted; any denial makes it negative and requests all three again.
            if (hasReadAccessPermission + hasWriteAccessPermission + hasCamereAccessPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, READ_REQ_CODE);
                return;

            } else {
                if (!isPermissionFirstTime) {
                    browseImageFromGallery(IMAGE_REQUEST);
                }
            }
        } else {
            // Below Marshmallow, permissions are granted at install, so only the first-time flag
            // is checked.
            if (!isPermissionFirstTime) {
                browseImageFromGallery(IMAGE_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, read storage, is checked before the picker opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) // permission provided by user
        {
            if (!isPermissionFirstTime) {
                browseImageFromGallery(IMAGE_REQUEST);
            }
        }
    }

    /**
     * Runs the upload setup off the main thread. The wait dialog closes in onPostExecute once the
     * transfer is queued. The transfer itself keeps running under TransferUtility, and its
     * listener drives the general progress dialog.
     */
    private class UploadToAWS extends AsyncTask<String[], Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressUploader.setMessage("Please Wait");
            mProgressUploader.setCancelable(false);
            mProgressUploader.show();
        }

        @Override
        protected Void doInBackground(final String[]... params) {
            try {


                // Uses the keys from the "imagePath" response together with the region and
                // endpoint constants from AWSConstants.
                BasicAWSCredentials credentials = new BasicAWSCredentials(mStrAwsAccessKey, mStrAwsSecretKey);
                AmazonS3Client s3Client = new AmazonS3Client(credentials);
                s3Client.setRegion(Region.getRegion(AWSConstants.COGNITO_REGION));
                s3Client.setEndpoint(AWSConstants.S3_ENDPOINT);
                //creating a bucket if it does not exist

                if (!s3Client.doesBucketExist("purplehealthfiles")) {
                    s3Client.createBucket("purplehealthfiles");
                }


                TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
                // Reads the shared filePath field rather than the task parameters.
                File ipFilePath = new File(filePath);//get file path

                // Recompresses at quality 75 before upload; the object key is the original file
                // name.
                File compressedImageFile = new Compressor(getApplicationContext())
                        .setQuality(75)
                        .compressToFile(ipFilePath);

                fileName = CommonFunctions.getFilename(filePath);
                TransferObserver transferObserver = transferUtility.upload(mStrAWSBucketName, fileName, compressedImageFile, CannedAccessControlList.Private);
                transferObserverListener(transferObserver);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressUploader.dismiss();
        }
    }


    @Override
    public void onDownloadAction(String key, File file, ImageView imageviewDownloadAction) {

        // Stores the target view and file for the adapter flow, then starts the download of the
        // given key.
        mImageViewHolder = imageviewDownloadAction;
        this.file = file;
        new DownloadFromS3().execute(key);
    }

    private class DownloadFromS3 extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Failures while setting up the download are only printed; the image stays as the
                // adapter left it.
                performTransferListenerDownload(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void performTransferListenerDownload(final String key) throws Exception {
            //download image from aws
            AWSDownloader downloader = new AWSDownloader();
            // AWSDownloader starts the transfer with the same bucket name, keys and fixed bucket
            // name as uploads, and returns its observer.
            TransferObserver transferObserver = downloader.download(mContext, mStrAWSBucketName, key, "purplehealthfiles", mStrAwsAccessKey, mStrAwsSecretKey, mContext.getString(R.string.app_name));


            transferObserver.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {

                    // The state is matched by name; on completion the whole list rebinds so the
                    // downloaded image can be shown.
                    if (state.toString().equalsIgnoreCase("COMPLETED")) {
                        mChatWindowAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onError(int id, Exception ex) {
                    Log.e("ERROR", "" + ex.getMessage());
                }
            });

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Hides the keyboard from whichever view has focus, and returns false so the RecyclerView
     * still receives the touch and scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View focused = this.getWindow().getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
