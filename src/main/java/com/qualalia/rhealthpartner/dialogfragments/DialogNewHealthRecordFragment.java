/*
 * Lets the user attach one image to a patient's records in three network steps that share this
 * fragment's fields. Opening the view fetches upload keys and a path through CustomLoader; the
 * image picker fills filePath; Save checks both, then a background task starts an S3 upload whose
 * transfer listener, on completion, sends the save request. Both server requests report to the one
 * loadListener, which tells them apart by request name. The progress dialog and the Save button's
 * clickable flag act as shared busy state: each failure path dismisses the dialog and re-enables
 * Save, and success closes the fragment.
 */
package com.qualalia.rhealthpartner.dialogfragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.aws.AWSConstants;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.HealthRecordSaveParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.ImageFilePath;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Adds a file to a patient's health records: the user takes a photo or picks an image and writes a
 * description; Save uploads the image to S3 (keys and folder from "imagePath"), records it with
 * "saveFiles", and then asks the profile screen to reload its files through action 0.
 */
public class DialogNewHealthRecordFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogNewHealthRecordFragment.class.getSimpleName();

    /**
     * Request code matched in onActivityResult, so results of other requests delivered to this
     * fragment are ignored.
     */
    private static final int IMAGE_REQUEST = 1;
    /**
     * Kind of file sent as "dentalType"; this screen only adds images.
     */
    private static final String DENTAL_TYPE = "image";

    private FragmentInterface mFragmentInterface;
    /**
     * Read from the arguments in onViewCreated and sent unchanged with the save request.
     */
    private String mStrPatientId, mStrHospitalId;
    /**
     * All null until the "imagePath" request succeeds; saveHealthRecord refuses to upload while
     * any of them is null. The path value is passed as the bucket argument of the upload and again
     * as folderName in the save request.
     */
    private String mStrAwsAccessKey, mStrAwsSecretKey, mStrAWSBucketName;
    /**
     * Where the camera writes its photo; a gallery pick returns its own Uri instead.
     */
    private Uri mCameraImageUri;
    /**
     * filePath stays null until an image is chosen and is what Save checks first; fileName is only
     * set once an upload starts and is read later when the save request is built.
     */
    private String filePath, fileName;
    private ImageView mImageViewRecord;
    private EditText mEditTextDescription;
    private Button mButtonSave, mButtonCancel;
    /**
     * One dialog serves both the upload and the save request; only its message changes between
     * them.
     */
    private ProgressDialog mProgressDialog;

    /**
     * @param fragmentInterface told action(0, null) once the file is saved
     */
    public static DialogNewHealthRecordFragment newInstance(String patientId, String hospitalId, FragmentInterface fragmentInterface) {
        DialogNewHealthRecordFragment dialogFragment = new DialogNewHealthRecordFragment();
        Bundle args = new Bundle();
        args.putString("patientId", patientId);
        args.putString("patientHospitalId", hospitalId);
        dialogFragment.setArguments(args);
        dialogFragment.mFragmentInterface = fragmentInterface;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_new_health_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These keys must match the ones written in newInstance; the hospital id is stored under
        // "patientHospitalId".
        mStrPatientId = getArguments().getString("patientId");
        mStrHospitalId = getArguments().getString("patientHospitalId");
        mProgressDialog = new ProgressDialog(getActivity());

        mImageViewRecord = view.findViewById(R.id.imageViewNewHealthRecord);
        mEditTextDescription = view.findViewById(R.id.editTextHealthRecordDescription);
        mButtonSave = view.findViewById(R.id.btnSaveHealthRecord);
        mButtonCancel = view.findViewById(R.id.btnCancelHealthRecord);
        mImageViewRecord.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);

        // The key fetch starts as soon as the view exists so the keys can be ready before the user
        // taps Save; this class makes no second attempt, so if it fails, Save keeps showing the
        // "Cannot upload now" message for this dialog.
        getAwsDetailsFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewNewHealthRecord:
                browseImage();
                break;
            case R.id.btnSaveHealthRecord:
                saveHealthRecord();
                break;
            case R.id.btnCancelHealthRecord:
                dismiss();
                break;
        }
    }

    private void getAwsDetailsFromServer() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            // No parameter model is sent; the answer arrives in loadListener.onSuccess under the
            // request name "imagePath".
            new CustomLoader().loadTask(getActivity(), loadListener, "imagePath", null);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the gallery, with the camera as an extra choice that writes into a new MediaStore
     * entry.
     */
    private void browseImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // The title is built from the current time, so each capture entry gets its own title.
        values.put(MediaStore.Images.Media.TITLE, "IMG" + CommonFunctions.getCurrentDateTimeInMilliSecondFormattedString());
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // A MediaStore entry is inserted every time the chooser opens, whether or not the user
        // then picks the camera; its Uri is kept so onActivityResult can fall back to it.
        mCameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Complete action using");
        // The gallery picker is the chooser's main target and the camera intent is offered beside
        // it as an extra entry.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A gallery pick carries its Uri in the result; when the result carries none, as with
            // a capture written to EXTRA_OUTPUT, the Uri inserted in browseImage is used.
            Uri imageUri = (data != null && data.getData() != null) ? data.getData() : mCameraImageUri;
            // If this resolves to null, filePath stays null and Save keeps asking the user to
            // select an image even though a preview may be shown.
            filePath = ImageFilePath.getPath(getActivity(), imageUri);
            // The preview is loaded from the Uri rather than the file path, scaled to fill the
            // view and cropped at the centre.
            Picasso.get().load(imageUri).fit().centerCrop().into(mImageViewRecord);
        }
    }

    private void saveHealthRecord() {
        // Checks run in order image, keys, network, so only the first unmet condition is reported.
        if (filePath == null) {
            Toast.makeText(getActivity(), "Please select an image", Toast.LENGTH_SHORT).show();
        } else if (mStrAwsAccessKey == null || mStrAwsSecretKey == null || mStrAWSBucketName == null) {
            Toast.makeText(getActivity(), "Cannot upload now. Please try after sometime!!", Toast.LENGTH_SHORT).show();
        } else if (CommonFunctions.isNetworkAvailable(getActivity())) {
            // Save is disabled so a second tap cannot start a second upload; each failure path
            // makes it clickable again, and success closes the dialog instead.
            mButtonSave.setClickable(false);
            mProgressDialog.setMessage("Uploading...");
            // Non-cancelable so the user cannot dismiss the progress dialog while the upload or
            // save request is running.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // The chosen path reaches the task as params[0].
            new UploadToAWS().execute(filePath);
        } else {
            Toast.makeText(getActivity(), "Please check network connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the upload off the main thread; the transfer listener then reports how it ends. If
     * the upload cannot even be started, the failure is shown right away.
     */
    private class UploadToAWS extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The client is built from the keys fetched by the "imagePath" request, so it can
                // only be reached after those are set.
                AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(mStrAwsAccessKey, mStrAwsSecretKey));
                s3Client.setRegion(Region.getRegion(AWSConstants.COGNITO_REGION));
                s3Client.setEndpoint(AWSConstants.S3_ENDPOINT);
                // The literal bucket is made to exist and is set as the default bucket below; the
                // upload call itself names mStrAWSBucketName as its bucket.
                if (!s3Client.doesBucketExist("purplehealthfiles")) {
                    s3Client.createBucket("purplehealthfiles");
                }
                TransferUtility transferUtility = TransferUtility.builder()
                        .context(getActivity()).s3Client(s3Client).defaultBucket("purplehealthfiles")
                        .build();
                // Set here, before the upload, so the same name used as the upload key is later
                // sent as imageName.
                fileName = CommonFunctions.getFilename(params[0]);
                // Public, since the profile and full-screen views load the file by its URL.
                TransferObserver transferObserver = transferUtility.upload(mStrAWSBucketName, fileName,
                        new File(params[0]), CannedAccessControlList.PublicRead);
                // The listener is attached after upload() returns; returning true means the
                // transfer was started, not that it finished.
                transferObserverListener(transferObserver);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the client or starting the transfer becomes false,
                // which onPostExecute turns into the failure message.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean started) {
            // A true result needs nothing here, since the transfer listener reports the outcome.
            if (!started) {
                uploadFailed();
            }
        }
    }

    private void transferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // COMPLETED moves on to the save request and FAILED resets the screen; any other
                // state is ignored here.
                if (state.equals(TransferState.COMPLETED)) {
                    performSaveFilesAPI();
                } else if (state.equals(TransferState.FAILED)) {
                    uploadFailed();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                // The transfer also moves to FAILED, which is handled above.
                ex.printStackTrace();
            }
        });
    }

    /**
     * Shared by the start failure in UploadToAWS and the FAILED transfer state; it returns the
     * screen to a state where Save can be tried again.
     */
    private void uploadFailed() {
        mProgressDialog.dismiss();
        mButtonSave.setClickable(true);
        Toast.makeText(getActivity(), "Upload failed!! Please Try Again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the uploaded file for the patient: the S3 folder it went to and its name.
     */
    private void performSaveFilesAPI() {
        // The same progress dialog stays up between upload and save; only its text changes.
        mProgressDialog.setMessage("Please Wait");
        HealthRecordSaveParamModel healthRecordSaveParamModel = new HealthRecordSaveParamModel();
        // The user id comes from the stored preference "userId", not from the arguments.
        healthRecordSaveParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        healthRecordSaveParamModel.setPatientId(mStrPatientId);
        healthRecordSaveParamModel.setHospitalId(mStrHospitalId);
        // The description is trimmed and not checked, so an empty description is sent as an empty
        // string.
        healthRecordSaveParamModel.setDescription(mEditTextDescription.getText().toString().trim());
        healthRecordSaveParamModel.setDentalType(DENTAL_TYPE);
        // folderName and imageName repeat the bucket argument and key used for the upload, so
        // together they point at the uploaded object.
        healthRecordSaveParamModel.setFolderName(mStrAWSBucketName);
        healthRecordSaveParamModel.setImageName(fileName);
        // The answer arrives in loadListener.onSuccess under the request name "saveFiles".
        new CustomLoader().loadTask(getActivity(), loadListener, "saveFiles", healthRecordSaveParamModel);
    }

    /**
     * One listener serves both requests; onSuccess branches on the request name, while both error
     * callbacks reset the progress dialog and Save button for either request.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String requestName) {
            // The cast assumes both requests deliver a ResponseModel.
            ResponseModel responseModel = (ResponseModel) response;
            switch (requestName) {
                case "imagePath":
                    // On failure the keys stay null, so a later Save shows "Cannot upload now"
                    // instead of uploading.
                    if (CommonFunctions.isSuccess(responseModel)) {
                        mStrAwsAccessKey = responseModel.getResult().getAccessKey();
                        mStrAwsSecretKey = responseModel.getResult().getSecretKey();
                        mStrAWSBucketName = responseModel.getResult().getPath();
                    } else {
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "saveFiles":
                    // The progress dialog is dismissed before the outcome is checked, so it closes
                    // on both branches.
                    mProgressDialog.dismiss();
                    if (CommonFunctions.isSuccess(responseModel)) {
                        Toast.makeText(getActivity(), "File saved", Toast.LENGTH_SHORT).show();
                        // The host is called before dismiss, while this fragment is still
                        // attached.
                        mFragmentInterface.action(0, null);
                        dismiss();
                    } else {
                        // The image is already uploaded at this point; tapping Save again runs the
                        // whole upload a second time before retrying the request.
                        mButtonSave.setClickable(true);
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, String requestName) {
            // getString needs the fragment to be attached, so errors arriving after the dialog is
            // gone are dropped.
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            mButtonSave.setClickable(true);
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(Exception exception) {
            // Same reset as onError: progress dialog dismissed, Save enabled, general error shown.
            mProgressDialog.dismiss();
            mButtonSave.setClickable(true);
            Toast.makeText(getActivity(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }
    };
}
