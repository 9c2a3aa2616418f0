/*
 * Shows one message thread from the server, lets the user reply with text and up to three picked
 * images, and loads S3 attachments on request. When the view is created it requests the storage
 * credentials and the thread through the shared loadListener, which routes each response by its
 * request-code string. A send with images first uploads each image on its own background task.
 * Each completed upload raises a shared counter, and when the counter reaches the selection size
 * the keys are pipe-joined and the reply request goes out. After a successful reply the message is
 * added to the adapter locally and the selection is cleared.
 */
package com.qualalia.rhealthpartner.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.adapters.EmailMessagesAdapter;
import com.qualalia.rhealthpartner.aws.AWSConstants;
import com.qualalia.rhealthpartner.aws.AWSDownloader;
import com.qualalia.rhealthpartner.interfaces.DownloadImageActionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.EmailReplyParamModel;
import com.qualalia.rhealthpartner.model.param.EmailViewDetailsParamModel;
import com.qualalia.rhealthpartner.model.response.Attachment;
import com.qualalia.rhealthpartner.model.response.Detail;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VersionUtils;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click, touch and attachment-download listener, so the buttons, the list and
 * the adapter all call back into this one instance and share its fields.
 */
public class EmailMessagesFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DownloadImageActionInterface {

    private static final int READ_REQ_CODE = 20;
    public static final String TAG = EmailMessagesFragment.class.getSimpleName();
    private String mStrEmailMessageGroupId;
    private String mStrEmailMessageSub;
    private EditText mEdittextEmailMessageSub;
    private Button mButtonEmailSend;
    private ProgressDialog mProgressDialog;
    private ArrayList<Detail> mArraylistEmailMessages;
    private RecyclerView mRecyclerViewEmailMessage;
    private LinearLayoutManager mLinearLayoutManager;
    private EmailMessagesAdapter mEmailMessage_Adapter;
    private FragmentInterface mFragmentInterface;
    private LinearLayout mLinearEmailMsgBox;
    private ImageButton mImageBtnAddAttachment;
    private ViewGroup mSelectedImagesContainer;

    /**
     * Images chosen in the picker. Each picker result replaces the whole list, its size is the
     * number of uploads a send waits for, and it is emptied after a successful reply.
     */
    ArrayList<Uri> mArraylistSelectedImagesUri=new ArrayList<>();
    private String filePath;
    private static final int INTENT_REQUEST_GET_IMAGES = 12;
    private String mStrEmailIsAttachments;
    private int mIntEmailFreeFollowUps;
    private TextView mTextviewFreeFollowUps;
    /**
     * Object keys of the uploaded images, added by each upload task as it runs. They are joined
     * into the reply's attachment string and reused to build the local copy of the sent message.
     */
    private ArrayList<String> mArrayListFiles;
    /**
     * Number of uploads that reached COMPLETED for the current send. It is reset to zero on each
     * send tap and compared with the selection size to decide when to send the reply.
     */
    private int mCount = 0;
    private NestedScrollView mScrollViewEmailMessages;
    /**
     * Filled from the imagePath response. Until all three are set, onDownloadAction refuses to
     * download.
     */
    private String mStrAwsAccessKey, mStrAwsSecretKey,mStrAWSBucketName;
    private File file;
    private ImageView mImageViewAttachments;
    /**
     * Pipe-separated attachment keys sent with the reply, or empty for a text-only reply.
     */
    private String mStrAttachmentFileNames = "";
    /**
     * True until the attach button is first tapped, so the permission check made during view
     * creation only asks for permissions and never opens the picker by itself.
     */
    private boolean isPermissionFirstTime=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so the host interface is
        // normally available here.
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        // mFragmentInterface is null after onDetach; in that case the action bar is left alone.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Ask The Doctor");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Credentials are requested first. The imagePath branch of loadListener rebuilds the
        // adapter if the thread's list is already showing by then.
        getAwsDetailsFromServer();

        checkBundle();
        // Must come before performGetEmailMessageAPI, which shows mProgressDialog, and before any
        // response, since loadListener appends to the message list created here.
        initArrayList();
        performGetEmailMessageAPI();
        initView(view);
        initListener();

        // isPermissionFirstTime is still true here, so this call only requests missing
        // permissions.
        requestUsesPermission();
    }

    private void requestUsesPermission() {
        if (VersionUtils.checkMashMarshmallow()) {
            // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
            // only when all three are granted. With only the camera denied it is 0 + 0 + -1 = -1,
            // and all three are requested again.
            int isGranted = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) +
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

            if (isGranted != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                        READ_REQ_CODE);
            } else {
                if (!isPermissionFirstTime)
                showGalleryLibrary();
            }
        } else {
            // On this branch no runtime check is made, so only the first-time flag decides whether
            // the picker opens.
            if (!isPermissionFirstTime)
            showGalleryLibrary();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, read storage, is tested, and the request code is not checked. A
        // granted read permission opens the picker once the attach button has been used.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionFirstTime)
            showGalleryLibrary();
        }
    }

    private void initControl(int mIntEmailFreeFollowUps) {
        // Runs after the thread loads and after a reply succeeds. Clearing the container removes
        // the thumbnails of the images just sent.
        mTextviewFreeFollowUps.setText(getActivity().getString(R.string.free_follow_ups) +" "+ mIntEmailFreeFollowUps);
        //if selected files were uploaded
        mSelectedImagesContainer.removeAllViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; any other host fails at once with a
        // RuntimeException.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Fragmentinterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    /**
     * One listener serves every request this fragment makes. The requestCode string passed to
     * loadTask picks the branch, and each branch casts the response to ResponseModel.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String requestCode) {
            responseModel = (ResponseModel) response;
            switch (requestCode) {
                case "emailViewDetails":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Appended to the list made in initArrayList. A new list is made on each
                        // view creation, so loading the thread again in a new view does not
                        // duplicate messages.
                        mArraylistEmailMessages.addAll(responseModel.getResult().getDetails());
                        mProgressDialog.dismiss();
                        // A new adapter is built around the same list each time, which also lets
                        // the imagePath branch rebuild it after the credentials arrive.
                        setAdapterForRecyclerView();
                        mIntEmailFreeFollowUps = responseModel.getResult().getFreeFollowUps();
                        initControl(mIntEmailFreeFollowUps);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "emailreply":
                    // Re-enabled on both outcomes; it was disabled when the uploads started.
                    mButtonEmailSend.setClickable(true);
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mProgressDialog.dismiss();
                        mEdittextEmailMessageSub.getText().clear();
                        // The free follow-up count is shown again unchanged; only a thread load
                        // updates it.
                        initControl(mIntEmailFreeFollowUps);
                        // showEmailMessage reads the selection and the uploaded keys before
                        // clearing them, so the local copy carries the attachments just sent.
                        showEmailMessage(mStrEmailMessageSub);
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case "imagePath":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        if (responseModel.getResult().getAccessKey() != null && responseModel.getResult().getAccessKey() != null) {
                            // These three values gate onDownloadAction and supply the credentials
                            // and bucket path used by UploadToAWS and AWSDownloader.
                            mStrAwsAccessKey = responseModel.getResult().getAccessKey();
                            mStrAwsSecretKey = responseModel.getResult().getSecretKey();
                            mStrAWSBucketName = responseModel.getResult().getPath();
                            // the thread came first and its attachments were refused: ask for them again
                            if (mEmailMessage_Adapter != null) setAdapterForRecyclerView();
                        }
                    } else {
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }

        @Override
        public void onError(VolleyError error, String requestCode) {
            Log.i("EmailList:Error", "" + requestCode);
            // Once the fragment is no longer added its views may be gone, so the handler returns
            // before touching the dialog or button.
            if (!isAdded())
                return;
            mProgressDialog.dismiss();
            mButtonEmailSend.setClickable(true);
        }

        @Override
        public void onResponseError(Exception error) {
            Log.i("Inbox:ResponseError", "" + error.toString());
            mProgressDialog.dismiss();
            mButtonEmailSend.setClickable(true);
        }
    };

    private void getAwsDetailsFromServer() {
        // Without a network no credentials are fetched for this view, so attachment downloads stay
        // refused until the fragment is created again.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(getActivity(), loadListener, "imagePath", null);

        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void performGetEmailMessageAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            EmailViewDetailsParamModel emailViewDetailsParamModel = new EmailViewDetailsParamModel();
            // The user id comes from shared preferences and the message group id from the fragment
            // arguments read in checkBundle.
            emailViewDetailsParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            emailViewDetailsParamModel.setMessageGroupId(mStrEmailMessageGroupId);
            emailViewDetailsParamModel.setmGroupId("com.qualalia.imapractitioner");
            // The response is handled in the emailViewDetails branch of loadListener.
            customLoader.loadTask(getActivity(), loadListener, "emailViewDetails",
                    emailViewDetailsParamModel);

        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void performEmailReplyMessageAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            CustomLoader customLoader = new CustomLoader();
            EmailReplyParamModel emailReplyParamModel = new EmailReplyParamModel();
            emailReplyParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
            emailReplyParamModel.setMessageGroupId(mStrEmailMessageGroupId);
            emailReplyParamModel.setEmailMessages(mStrEmailMessageSub);
            // Empty for a text-only reply, otherwise the pipe-joined upload keys, for example
            // "a.jpg|b.jpg".
            emailReplyParamModel.setEmailAttachments(mStrAttachmentFileNames);
            emailReplyParamModel.setmGroupId("com.qualalia.imapractitioner");
            customLoader.loadTask(getActivity(), loadListener, "emailreply",
                    emailReplyParamModel);

        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the group id stays null for both requests.
            mStrEmailMessageGroupId = bundle.getString("emailmsggroupid");
            mStrEmailIsAttachments = bundle.getString("emailisAttachment");
        }

    }

    private void setAdapterForRecyclerView() {
        // The fragment is passed as the DownloadImageActionInterface, so the adapter can ask for
        // attachment downloads through onDownloadAction.
        mEmailMessage_Adapter = new EmailMessagesAdapter(getActivity(), mArraylistEmailMessages, this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewEmailMessage.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewEmailMessage.setAdapter(mEmailMessage_Adapter);
        mRecyclerViewEmailMessage.setItemAnimator(new DefaultItemAnimator());
    }

    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistEmailMessages = new ArrayList<>();
        mArrayListFiles = new ArrayList<>();
    }

    private void initListener() {
        mButtonEmailSend.setOnClickListener(this);
        mImageBtnAddAttachment.setOnClickListener(this);
        // Touching the list hides the keyboard through onTouch.
        mRecyclerViewEmailMessage.setOnTouchListener(this::onTouch);
    }

    private void initView(View view) {
        mLinearEmailMsgBox = view.findViewById(R.id.linearEmailMsgBox);
        mImageBtnAddAttachment = view.findViewById(R.id.imageButtonAddAttachment);
        mTextviewFreeFollowUps = view.findViewById(R.id.TextviewFreeFollowUps);
        mEdittextEmailMessageSub = (EditText) view.findViewById(R.id.edittextEmailMessageSub);
        mButtonEmailSend = (Button) view.findViewById(R.id.emailsendButton);
        mRecyclerViewEmailMessage = (RecyclerView) view.findViewById(R.id.rv_recycler_view_email_doctor_inbox);
        mSelectedImagesContainer = view.findViewById(R.id.selected_photos_container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showEmailMessage(String mStrEmailMessageSub) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat mSDF = new SimpleDateFormat("MMM  dd, yyyy h:mm:ss a", Locale.US);
        String formattedDate = mSDF.format(currentTimeMillis);
        ArrayList<Attachment> arrayList = new ArrayList<>();
        // Pairs the i-th selected image with the i-th uploaded key. Both lists are the same size
        // once every upload has completed, which is when the reply is sent; for a text-only reply
        // the loop does not run.
        for(int i = 0 ; i<mArraylistSelectedImagesUri.size() ; i++){
           Attachment model = new Attachment();
           model.setAttachment(mArrayListFiles.get(i));
           arrayList.add(model);
        }
        // The timestamp is the device's current time in milliseconds as a string, not a time from
        // the server.
        mEmailMessage_Adapter.addNewMessage(mStrEmailMessageSub, String.valueOf(currentTimeMillis),arrayList);
        // Clearing here ends the send, so the next send has no images unless the picker is used
        // again.
        mArraylistSelectedImagesUri.clear();
        mArrayListFiles.clear();
        mRecyclerViewEmailMessage.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.emailsendButton:
                Toast.makeText(getActivity(),"Processing...",Toast.LENGTH_LONG).show();
                // Resetting both per send stops the completion count and keys of an earlier
                // attempt from mixing with this one.
                mCount = 0;
                mArrayListFiles.clear();
                // An empty message stops the send even when images are selected.
                if (!mEdittextEmailMessageSub.getText().toString().isEmpty()) {
                    mStrEmailMessageSub = mEdittextEmailMessageSub.getText().toString();

                          if (mArraylistSelectedImagesUri.size() > 0) {
                                      //upload attachment
                                      if (CommonFunctions.isNetworkAvailable(getActivity())) {
                                          try {
                                              if (CommonFunctions.isConnected()) {
                                                  // Disabled to block a second send while uploads run.
                                                  // It is re-enabled by the reply response, a request
                                                  // error or an upload failure.
                                                  mButtonEmailSend.setClickable(false);
                                                  uploadAttachments();
                                              } else {
                                                  Toast.makeText(getActivity(), "Weak Internet Connection", Toast.LENGTH_SHORT).show();
                                              }
                                          } catch (InterruptedException | IOException e) {
                                              e.printStackTrace();
                                          }
                                      } else {
                                          Toast.makeText(getActivity(), "Please check network connection", Toast.LENGTH_SHORT).show();
                                      }
                                  } else {
                                      // Cleared so a text-only reply does not resend keys from an
                                      // earlier reply.
                                      mStrAttachmentFileNames = "";
                                      performEmailReplyMessageAPI();
                                  }



                } else {
                    Toast.makeText(getActivity(), "Enter your message!!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imageButtonAddAttachment:
                // From here on, every path that grants permission may open the picker.
                isPermissionFirstTime = false;
                requestUsesPermission();
                break;
        }
    }

    private void uploadAttachments() {

        // Starts one background task per image, each given a one-element array with that image's
        // path. mArrayListFiles receives keys in the order the tasks run.
        for(int i = 0 ; i<mArraylistSelectedImagesUri.size() ; i++) {
            String[] uris = {mArraylistSelectedImagesUri.get(i).getPath()};
            filePath = mArraylistSelectedImagesUri.get(i).getPath();
            new UploadToAWS().execute(uris);
        }

    }

    private void showGalleryLibrary() {
        // Only sets the text; the dialog is not shown here.
        mProgressDialog.setMessage("Opening Gallery...");

        Config config = new Config();
        config.setCameraHeight(R.dimen.app_camera_height);
        config.setToolbarTitleRes(R.string.select_three_photos);
        config.setSelectionLimit(3);
        config.setSelectedBottomHeight(R.dimen.bottom_height);
        config.setFlashOn(true);
        getImages(config);

    }

    private void getImages(Config config) {

        ImagePickerActivity.setConfig(config);
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        if (mArraylistSelectedImagesUri != null) {
            // Hands the current selection to the picker under the same key the result is read
            // from.
            intent.putParcelableArrayListExtra("image_uris", mArraylistSelectedImagesUri);
        }
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            // The old list is cleared and then replaced by the picker's list, which holds the full
            // new selection rather than additions.
            mArraylistSelectedImagesUri.clear();
            mArraylistSelectedImagesUri = intent.getParcelableArrayListExtra("image_uris");
            if (mArraylistSelectedImagesUri != null) {
                showMedia();

            }

        }
    }

    private void showMedia() {
        // Remove all views before
        // adding the new ones.
        mSelectedImagesContainer.removeAllViews();
        // Made visible when there is at least one image; an empty result does not hide it here.
        if(mArraylistSelectedImagesUri.size()>=1){
            mSelectedImagesContainer.setVisibility(View.VISIBLE);
        }
        // Converts 100 dp to pixels for the current screen; at a density of 2.0 this is 200 px per
        // side.
        int wdpx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        int htpx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        ImageView imageView;
        View imageHolder;

        for (Uri uri : mArraylistSelectedImagesUri) {
            imageHolder = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_multiple_image_preview, null);
            imageView = imageHolder.findViewById(R.id.media_image);
            // The Uri's string form is used directly as a file path for the thumbnail.
            Picasso.get().load(new File(uri.toString())).fit().into(imageView);
            mSelectedImagesContainer.addView(imageHolder);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(wdpx, htpx));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Thumbnails exist only after the attach button has cleared the flag, so a tap
                    // reopens the picker with the current selection.
                    if (!isPermissionFirstTime)
                    showGalleryLibrary();
                }
            });

        }
    }

    /**
     * Attaches the callbacks for one image upload. All observers share mCount, the progress dialog
     * and the send button.
     */
    public void transferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                // S3 onError
                mProgressDialog.dismiss();
                mButtonEmailSend.setClickable(true);
                Toast.makeText(getActivity(), "Upload failed!! Please Try Again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // S3 onProgressChanged
                mProgressDialog.setMessage("Uploading Images ("+(mCount+1)+"/"+mArraylistSelectedImagesUri.size()+")");
                mProgressDialog.show();
            }

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state.equals(TransferState.COMPLETED)) {
                    // Counts completions across all upload tasks of this send.
                    mCount++;
                    // send the reply once every selected image is uploaded
                    if(mCount==mArraylistSelectedImagesUri.size()){
                    mProgressDialog.dismiss();
                      // With two images, the second COMPLETED makes mCount 2, equal to the
                      // selection size, so the keys are joined before the reply request reads
                      // them.
                      createAttachedFileNameString();
                      performEmailReplyMessageAPI();
                    }

                }
            }});
    }

    /**
     * Runs one image upload off the main thread, using the AsyncTask class from the imported
     * io.fabric concurrency package.
     */
    private class UploadToAWS extends AsyncTask<String[], Void, Void> {

        @Override
        protected Void doInBackground(String[]... arrParams) {

            /* Initialize SDK */
            try {

                BasicAWSCredentials basicAWSCredentials;
                basicAWSCredentials = new BasicAWSCredentials(mStrAwsAccessKey,mStrAwsSecretKey);

                AmazonS3Client s3Client = new AmazonS3Client(basicAWSCredentials);
                s3Client.setRegion(Region.getRegion(AWSConstants.COGNITO_REGION));
                s3Client.setEndpoint(AWSConstants.S3_ENDPOINT);
                // Creates the fixed-name bucket when it is missing, before any transfer starts. A
                // failure here goes to the catch below.
                if (!s3Client.doesBucketExist("purplehealthfiles")) {
                    s3Client.createBucket("purplehealthfiles");
                }
                //initialize new transferUtility(s3 client object, app context)

                TransferUtility transferUtility = new TransferUtility(s3Client, getActivity());
                filePath = String.valueOf(arrParams[0][0]);
                File file = new File(filePath);
                // The object key is the file name CommonFunctions takes from the path. It is
                // recorded before the upload starts so the reply can list it.
                String strFileName = CommonFunctions.getFilename(filePath);
                mArrayListFiles.add(strFileName);
                // Uploads with a private ACL to the path from the imagePath response.
                // TransferUtility runs the transfer and reports through the observer, so this task
                // ends right after starting it.
                TransferObserver transferObserver = transferUtility.upload(mStrAWSBucketName, strFileName, file, CannedAccessControlList.Private);
                transferObserverListener(transferObserver);

            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground is off the main thread, so the UI reset is posted through the
                // send button's handler.
                mButtonEmailSend.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        mButtonEmailSend.setClickable(true);
                        Toast.makeText(getActivity(), "Upload failed!! Please Try Again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

    }

    private void createAttachedFileNameString() {
        String strFileNames = "";
        // Builds "key|" for each entry and then strips the last pipe: ["a.jpg","b.jpg"] gives
        // "a.jpg|b.jpg|" and then "a.jpg|b.jpg".
        for(int i=0 ; i<mArrayListFiles.size() ; i++){
            strFileNames += mArrayListFiles.get(i)+"|";
        }

        try {
            // On an empty list the end index is -1, so substring throws. The catch logs it and the
            // field keeps its previous value.
            mStrAttachmentFileNames = strFileNames.substring( 0, strFileNames.length()-1 ).trim();
        } catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager)getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = getActivity().getWindow().getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false;
    }

    @Override
    public void onDownloadAction(String key, File file,ImageView imageView) {
        // Stored in fields for the download callback; a later call overwrites them, so only the
        // most recent target is kept.
        mImageViewAttachments = imageView;
        this.file = file;
        // Downloads need all three values from the imagePath response. Before it arrives the user
        // gets a message to try later.
        if(mStrAwsAccessKey != null && mStrAwsSecretKey != null && mStrAWSBucketName !=null) {
            new DownloadFromS3().execute(key);
        }
        else{
            Toast.makeText(getActivity(),"Cannot Load Attachments. Please Try After Sometime!!",Toast.LENGTH_SHORT).show();
        }
    }

    /*Download */
    private class DownloadFromS3 extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                performTransferListenerDownload(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void performTransferListenerDownload(String key) throws Exception {
            AWSDownloader awsDownloader = new AWSDownloader();
            // AWSDownloader builds the transfer from the stored credentials and bucket path, and
            // the listener set on the returned observer refreshes the list.
            awsDownloader.download(getActivity(), mStrAWSBucketName, key,
                    "purplehealthfiles", mStrAwsAccessKey,
                    mStrAwsSecretKey, getActivity().getString(R.string.app_name))
                    .setTransferListener(new TransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // The state is compared by name, ignoring case.
                            if (state.toString()
                                    .equalsIgnoreCase("COMPLETED")) {
                                // Refreshes only while attached to an activity;
                                // notifyDataSetChanged makes the adapter rebind every row after
                                // the download.
                                if (getActivity() != null && Uri.fromFile(file) != null && file != null) {
                                    mEmailMessage_Adapter.notifyDataSetChanged();
                                }

                            }
                        }

                        @Override
                        public void onProgressChanged(int id,
                                                      long bytesCurrent, long bytesTotal) {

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

}
