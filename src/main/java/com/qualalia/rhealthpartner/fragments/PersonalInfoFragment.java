/*
 * Lets a doctor edit their profile: name, mobile number, date of birth, gender and an optional new
 * profile picture. The screen is pre-filled from fragment arguments, and a server lookup fetches
 * storage credentials when the view is created. Pressing update collects the edits and, when
 * anything differs, asks for confirmation. On confirm, a chosen picture is first uploaded to S3 by
 * a background task, and the profile request is sent only after that transfer completes; without a
 * picture the request goes straight out. Both server calls go through CustomLoader and return to
 * one shared listener, which tells them apart by a type string and stores the returned profile in
 * shared preferences.
 */
package com.qualalia.rhealthpartner.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.AWSCredentials;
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
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.UpdateProfileParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.ImageFilePath;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VersionUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Receives its own button and view clicks, and the confirmation dialog's button callbacks through
 * DialogSelectionInterface.
 */
public class PersonalInfoFragment extends Fragment implements View.OnClickListener, DialogSelectionInterface {

    public static final String TAG = PersonalInfoFragment.class.getSimpleName();

    /**
     * Request code for the storage and camera permission request; no result handler for it appears
     * here.
     */
    private static final int READ_REQ_CODE = 20;
    private EditText mEditTxtFirstName;
    private EditText mEditTxtLastName;
    private EditText mEditTxtMobilenum;
    private EditText mEditTxtDob;
    private TextView mTxtViewEmailId;
    private TextView mTxtViewAddress;
    private ImageView mImgViewFirstName;
    private ImageView mImgViewLastName;
    private ImageView mImgViewMobile;
    private ImageView mImgViewDob;
    private ImageView mImgViewGender;
    private ImageView mImgViewLocation;
    private RadioGroup mRadioGroup;
    private LinearLayout mLinearDob;
    private TextView mTxtViewDob;
    private Button mBtnUpdate;
    private CircleImageView roundedImageViewProfile;
    private RadioButton radioButtonMale;
    private RadioButton radioButtonFemale;
    private Uri imageUri;
    private File file;
    private int mYear;
    private int mMonth;
    private int mDay, mHour, mMinute;
    /**
     * The mDrStr fields hold the values being submitted: text fields are read at update time, and
     * date of birth and gender are set by their pickers and fall back to the mStr originals.
     */
    private String mDrStrFirstName;
    private String mDrStrLastName;
    private String mDrStrMobileNum;
    private String mDrStrD0b;
    private String mDrStrProfilePic;
    private String mDrStrGender;
    /**
     * The mStr fields hold the current profile, first from the arguments and then from the
     * server's reply after a successful update; performUpdateprofile compares the mDrStr values
     * against them.
     */
    private String mStrFirstName;
    private String mStrLastName;
    private String mStrUserName;
    private String mStrMobileNum;
    private String mStrD0b;
    private String mStrGender;
    private String mStrAddress;
    private String mStrCity;
    private String mStrState;
    private String mStrCountry;
    private String mStrPin;
    /**
     * Device path of the picked image, resolved from the content Uri; UploadToAWS reads it to
     * build the file to send.
     */
    private String filePath;
    private String fileName;
    private String[] fileNames;
    /**
     * These four values are filled by the "imagePath" response and must be set before UploadToAWS
     * runs, or the credentials are built from nulls.
     */
    private String mStrAWSBucketName;
    private String mStrAwsSecretKey;
    private String mStrAwsAccessKey;
    private String mStrDoctorImagePath;
    private String mStrImageUpdation;
    private String mStrUpdationwithoutImageUpload;
    private String mStrProfilePic;
    private FragmentInterface mFragmentInterface;
    private ProgressDialog mProgressDialog;
    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private int IMAGE_REQUEST = 1;
    /**
     * Becomes true once an image is picked and is never reset here, so later updates from the same
     * screen keep taking the upload path.
     */
    private boolean mFlagProfilePic = false;
    private String updateFunctionality;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; otherwise this cast throws
        // ClassCastException during attach.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the interface is normally set; the null check in setToolbarTitle
        // covers the detached case.
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Edit Profile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments must be read before initValues copies them into the views, and
        // views must be bound before listeners and values are applied.
        checkBundle();
        initView(view);
        initListener();
        initObjects();
        initValues();
        getAwsDetailsFromServer();
        requestUsesPermission();
    }

    private void requestUsesPermission() {
        if (VersionUtils.checkMashMarshmallow()) {
            // On Android, granted is 0 and denied is -1, so the summed checks are zero only when
            // all three permissions are granted, and any denial triggers a request for all three.
            int storagePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) + ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (storagePermission + permissionCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, READ_REQ_CODE);
            }
        }
    }

    private void initListener() {
        mLinearDob.setOnClickListener(this);
        mTxtViewDob.setOnClickListener(this);
        mEditTxtDob.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        roundedImageViewProfile.setOnClickListener(this);
    }

    /**
     * Missing keys leave the matching fields null, and the null checks in initValues then leave
     * those widgets empty.
     */
    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStrFirstName = bundle.getString("drFirstName");
            mStrLastName = bundle.getString("drLastName");
            mStrMobileNum = bundle.getString("drMobile");
            mStrUserName = bundle.getString("drUserName");
            mStrD0b = bundle.getString("drDob");
            mStrGender = bundle.getString("drGender");
            mStrAddress = bundle.getString("drAddress");
            mStrCity = bundle.getString("drCity");
            mStrState = bundle.getString("drState");
            mStrCountry = bundle.getString("drcountry");
            mStrPin = bundle.getString("drPin");
            mStrProfilePic = bundle.getString("drImage");
        }
    }

    private void initView(View view) {
        mEditTxtFirstName = view.findViewById(R.id.editTextFirstName);
        mEditTxtLastName = view.findViewById(R.id.editTextLastName);
        mEditTxtMobilenum = view.findViewById(R.id.editTextMobile);
        mEditTxtDob = view.findViewById(R.id.editTextdob);
        mTxtViewEmailId = view.findViewById(R.id.txtViewEmailId);
        mTxtViewAddress = view.findViewById(R.id.textViewAddress);
        mImgViewFirstName = view.findViewById(R.id.imgViewFirstName);
        mImgViewLastName = view.findViewById(R.id.imgViewLastName);
        mImgViewMobile = view.findViewById(R.id.imgViewMobile);
        mImgViewDob = view.findViewById(R.id.imgViewDob);
        mImgViewGender = view.findViewById(R.id.imgViewGender);
        mImgViewLocation = view.findViewById(R.id.imglocation);
        mRadioGroup = view.findViewById(R.id.radioGrpGender);
        radioButtonMale = view.findViewById(R.id.radioMale);
        radioButtonFemale = view.findViewById(R.id.radioFemale);
        mLinearDob = view.findViewById(R.id.linearDob);
        mTxtViewDob = view.findViewById(R.id.textViewdob);
        mBtnUpdate = view.findViewById(R.id.btnUpdate);
        roundedImageViewProfile = (CircleImageView) view.findViewById(R.id.user_profile_photo);

    }

    private void initObjects() {
        mProgressDialog = new ProgressDialog(getActivity());
    }

    private void initValues() {
        /* setting colour of drawable to colour accent */
        mImgViewFirstName.setColorFilter(getResources().getColor(R.color.colorAccent));
        mImgViewLastName.setColorFilter(getResources().getColor(R.color.colorAccent));
        mImgViewMobile.setColorFilter(getResources().getColor(R.color.colorAccent));
        mImgViewDob.setColorFilter(getResources().getColor(R.color.colorAccent));
        mImgViewGender.setColorFilter(getResources().getColor(R.color.colorAccent));
        mImgViewLocation.setColorFilter(getResources().getColor(R.color.colorAccent));

        mTxtViewEmailId.setText(mStrUserName);
        // Builds a single line such as "street, city, state, country pin." from the argument
        // fields.
        mTxtViewAddress.setText(mStrAddress + ", " + mStrCity + ", " + mStrState + ", " + mStrCountry + " " + mStrPin + ".");
        if (mStrFirstName != null) {
            if (!mStrFirstName.isEmpty()) {
                mEditTxtFirstName.setText(mStrFirstName);
            } else {
                mEditTxtFirstName.setText("");
            }
        }

        if (mStrLastName != null) {
            if (!mStrLastName.isEmpty()) {
                mEditTxtLastName.setText(mStrLastName);
            } else {
                mEditTxtLastName.setText("");
            }
        }
        if (mStrMobileNum != null) {
            if (!mStrMobileNum.isEmpty()) {
                mEditTxtMobilenum.setText(mStrMobileNum);
            } else {
                mEditTxtMobilenum.setText("");
            }
        }

        // Any non-null value, including an empty string, reaches the else branch and is shown as
        // is.
        if (mStrD0b != null) {
            if (mStrD0b.isEmpty() && mStrD0b.equals(" ") && mStrD0b.equals("")) {
                mEditTxtDob.setText("");
            } else {
                mEditTxtDob.setText(mStrD0b);
            }
        }

        // The literal values "Male" and "Female" must match exactly; any other non-null value
        // clears the group.
        if (mStrGender != null) {
            if (mStrGender.equals("Male")) {
                radioButtonMale.setChecked(true);
            } else if (mStrGender.equals("Female")) {
                radioButtonFemale.setChecked(true);
            } else {
                mRadioGroup.clearCheck();
            }
        }
        // Blank or single-space image names fall back to the bundled placeholder; otherwise
        // Picasso loads the URL and shows the placeholder until it arrives.
        if (mStrProfilePic != null && !mStrProfilePic.equalsIgnoreCase("") && !mStrProfilePic.equalsIgnoreCase(" ")) {
            Picasso.get().load(mStrProfilePic).fit().centerCrop().placeholder(R.drawable.ic_user_196_doctorapp).into(roundedImageViewProfile);
        } else {
            roundedImageViewProfile.setImageResource(R.drawable.ic_user_196_doctorapp);
        }


        // This listener is attached after the initial setChecked calls, so pre-filling does not
        // set mDrStrGender; only a user change does, and getUserData otherwise falls back to
        // mStrGender.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioMale:
                        mDrStrGender = "Male";
                        break;
                    case R.id.radioFemale:
                        mDrStrGender = "Female";
                        break;


                }
            }
        });
    }

    /**
     * Final step of the update chain, called directly after confirmation or from the transfer
     * listener once the upload completes; invalid input yields null and no request is sent.
     */
    private void getValuesForUpdateProfile() {
        UpdateProfileParamModel updateProfileParamModel = getUserData();
        if (updateProfileParamModel != null) {
            UpdateProfileApiCall(updateProfileParamModel);


        }
    }

    /**
     * Re-reads the text fields at send time, so edits made while the upload ran are included; the
     * image name is the uploaded file name only when a picture was picked, else an empty string.
     */
    private UpdateProfileParamModel getUserData() {
        mDrStrFirstName = mEditTxtFirstName.getText().toString();
        mDrStrLastName = mEditTxtLastName.getText().toString();
        mDrStrMobileNum = mEditTxtMobilenum.getText().toString();
        if (mDrStrD0b == null || mDrStrD0b.isEmpty()) {
            mDrStrD0b = mStrD0b;
        }
        if (mDrStrGender == null || mDrStrGender.isEmpty()) {
            mDrStrGender = mStrGender;
        }

        if (mFlagProfilePic) {
            mDrStrProfilePic = fileName;
        } else {
            mDrStrProfilePic = "";
        }

        if (inputValidation(mDrStrFirstName, mDrStrLastName, mDrStrMobileNum, mDrStrD0b)) {
            return getPostParameters(mDrStrFirstName, mDrStrLastName, mStrUserName, mDrStrMobileNum, mDrStrD0b, mDrStrGender);
        } else {
            return null;
        }
    }

    private void UpdateProfileApiCall(UpdateProfileParamModel updateProfileParamModel) {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            // The "updateProfile" type string is how loadListener routes the reply back to the
            // update branch.
            new CustomLoader().loadTask(getActivity(), loadListener, "updateProfile", updateProfileParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by both server calls; the type string passed to loadTask selects the branch.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        private ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String type) {
            // Replies can arrive after the fragment is detached, when getActivity would be null,
            // so each callback returns early in that case.
            if (!isAdded()) {
                return;
            }
            responseModel = (ResponseModel) object;
            switch (type) {
                case "updateProfile":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                        // Adopting the server's reply as the new baseline means a second update
                        // with no further edits compares equal and skips the confirmation.
                        mStrFirstName = responseModel.getResult().getNewUserDetails().getFirstName();
                        mStrLastName = responseModel.getResult().getNewUserDetails().getLastName();
                        mStrMobileNum = responseModel.getResult().getNewUserDetails().getPhoneNumber();
                        mStrD0b = responseModel.getResult().getNewUserDetails().getDateOfBirth();
                        mStrGender = responseModel.getResult().getNewUserDetails().getGender();
                        mStrProfilePic = responseModel.getResult().getNewUserDetails().getImageName();
                        // These preference keys are spelled exactly as stored; other screens
                        // reading them must use the same strings.
                        SharedPreferenceUtils.setString(getActivity(), "user_date_of _birth", mStrD0b);
                        SharedPreferenceUtils.setString(getActivity(), "userGender", mStrGender);
                        SharedPreferenceUtils.setString(getActivity(), "firstName", mStrFirstName);
                        SharedPreferenceUtils.setString(getActivity(), "lastname", mStrLastName);
                        SharedPreferenceUtils.setString(getActivity(), "userMobile", mStrMobileNum);
                        SharedPreferenceUtils.setString(getActivity(), "userpofilepic", mStrProfilePic);
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.dlg_box_update_profile_complete), Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The credentials lookup is started without showing the progress dialog, so this
                // branch has nothing to dismiss.
                case "imagePath":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        if (responseModel.getResult().getAccessKey() != null && responseModel.getResult().getAccessKey() != null) {
                            mStrAwsAccessKey = responseModel.getResult().getAccessKey();
                            mStrAwsSecretKey = responseModel.getResult().getSecretKey();
                            // The path field from this reply is kept as the bucket name, and the
                            // doctor image path is what the upload uses as its bucket argument.
                            mStrAWSBucketName = responseModel.getResult().getPath();
                            mStrDoctorImagePath = responseModel.getResult().getDoctorImagePath();
                        }
                    } else {
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError volleyError, String type) {
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(),
                    getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseError(Exception e) {
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(),
                    getString(R.string.error_general), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The user name field fills the email parameter, the doctor id comes from the "userId"
     * preference, and the image name is whatever getUserData just put in mDrStrProfilePic.
     */
    private UpdateProfileParamModel getPostParameters(String drStrFirstName, String drStrLastName, String drStrEmail, String drStrMobileNumber, String d0b, String gender) {
        UpdateProfileParamModel updateProfileParamModel = new UpdateProfileParamModel();
        updateProfileParamModel.setmFirstName(drStrFirstName);
        updateProfileParamModel.setmLastName(drStrLastName);
        updateProfileParamModel.setmEmailID(drStrEmail);
        updateProfileParamModel.setmPhonenumber(drStrMobileNumber);
        updateProfileParamModel.setmDob(d0b);
        updateProfileParamModel.setmGender(gender);
        updateProfileParamModel.setmDoctorId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        updateProfileParamModel.setmDoctorImage(mDrStrProfilePic);
        updateProfileParamModel.setmGroupId("com.qualalia.imapractitioner");
        return updateProfileParamModel;
    }

    /**
     * Checks fields in order and stops at the first failure, showing a Snackbar on that field and
     * focusing it. Names must be non-empty, pass isAlpha and fit the character limit, and the
     * limit failure reuses the alphabets message. The mobile number must pass isValidMobile, and
     * date of birth is only checked for being non-empty.
     */
    private boolean inputValidation(String firstName, String lastName, String mobileNumber, String dob) {
        if (firstName == null || firstName.isEmpty()) {
            Snackbar.make(mEditTxtFirstName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtFirstName);

            return false;
        } else if (!CommonFunctions.isAlpha(firstName)) {
            Snackbar.make(mEditTxtFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtFirstName);

            return false;
        } else if (!CommonFunctions.isWithinCharacterLimit(firstName)) {
            Snackbar.make(mEditTxtFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtFirstName);
            return false;
        }

        if (lastName == null || lastName.isEmpty()) {
            Snackbar.make(mEditTxtLastName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtLastName);

            return false;
        } else if (!CommonFunctions.isAlpha(lastName)) {
            Snackbar.make(mEditTxtLastName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtLastName);

            return false;
        } else if (!CommonFunctions.isWithinCharacterLimit(lastName)) {
            Snackbar.make(mEditTxtLastName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtLastName);
            return false;
        }

        if (mobileNumber == null || mobileNumber.isEmpty()) {
            Snackbar.make(mEditTxtMobilenum, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtMobilenum);
            return false;
        } else if (!CommonFunctions.isValidMobile(mobileNumber)) {
            Snackbar.make(mEditTxtMobilenum, getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtMobilenum);
            return false;
        }
        if (dob == null || dob.isEmpty()) {
            Snackbar.make(mEditTxtDob, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtDob);
            return false;
        } else {
            return true;
        }
    }

    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * The request code is handed back through onPositiveButtonClick or onNegativeButtonClick; the
     * dialog can't be dismissed by back or an outside tap, so one of those buttons must be chosen.
     */
    private void customDialog(int requestCode, String msg, boolean flag) {
        FragmentManager fragmentManager = getFragmentManager();
        DialogFragment dialogFragment;
        dialogFragment = DialogSelectionFragment
                .newInstance("", msg, "OK", "CANCEL", flag, this, requestCode);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fragmentManager, "Dialog");
    }

    private void showDatePicker() {
        // Opens the picker on today's date rather than on the stored birth date.
        getCurrentDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        // Storing the formatted date in mDrStrD0b keeps it from being replaced by
                        // the original value in getUserData.
                        mDrStrD0b = formatDate(year, monthOfYear, dayOfMonth);
                        mEditTxtDob.setText(mDrStrD0b);


                    }

                }, mYear, mMonth, mDay);
        datePickerDialog.show();


    }

    /**
     * Calendar months are zero-based, so a month argument of 0 prints as "01" in the MM/dd/yyyy
     * output; Locale.US keeps the digits ASCII whatever the device language.
     */
    private static String formatDate(int year, int month, int dayOfMonth) {

        Calendar c = Calendar.getInstance();
        // Starts from a fixed instant so the current time of day and milliseconds don't carry
        // over; the next line replaces only the year, month and day.
        c.setTimeInMillis(0);
        c.set(year, month, dayOfMonth);
        Date chosenDate = c.getTime();

        DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return df.format(chosenDate);

    }

    /**
     * Stores today's year, zero-based month and day of month in the fields the date picker opens
     * on.
     */
    private void getCurrentDate() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Collects the edited values the same way getUserData does, so the change check and the later
     * request see the same data.
     */
    private void performUpdateprofile() {
        mDrStrFirstName = mEditTxtFirstName.getText().toString();
        mDrStrLastName = mEditTxtLastName.getText().toString();
        mDrStrMobileNum = mEditTxtMobilenum.getText().toString();
        if (mDrStrD0b == null || mDrStrD0b.isEmpty()) {
            mDrStrD0b = mStrD0b;
        }
        if (mDrStrGender == null || mDrStrGender.isEmpty()) {
            mDrStrGender = mStrGender;
        }

        if (mFlagProfilePic) {
            // Re-resolves the path from the stored Uri and sets fileName, which the request later
            // sends as the image name.
            filePath = ImageFilePath.getPath(getActivity(), imageUri);
            fileNames = new String[]{filePath};
            file = new File(filePath);
            mDrStrProfilePic = CommonFunctions.getFilename(filePath);
            fileName = mDrStrProfilePic;

        } else {
            mDrStrProfilePic = "";
        }
        // ask for confirmation only when something was changed
        if (mStrFirstName.equals(mDrStrFirstName) && mStrLastName.equals(mDrStrLastName) && mStrMobileNum.equals(mDrStrMobileNum) && mStrD0b.equals(mDrStrD0b) && mStrGender.equals(mDrStrGender) && !mFlagProfilePic) {

        } else {
            // The confirmation's positive button continues in onPositiveButtonClick with this
            // request code.
            customDialog(Constants.DialogFragmentConstants.ACTION_EDITTEXT_FOCUS_SUCCESS, getString(R.string.dlg_box_editText_focus), true);

        }


    }

    @Override
    public void onClick(View v) {
        // All three date views open the same picker, so tapping anywhere on the row works.
        switch (v.getId()) {
            case R.id.textViewdob:
                showDatePicker();
                break;
            case R.id.editTextdob:
                showDatePicker();
                break;
            case R.id.linearDob:
                showDatePicker();
                break;
            case R.id.btnUpdate:
                performUpdateprofile();
                break;
            case R.id.user_profile_photo:
                browseImageFromGallery(IMAGE_REQUEST);

                break;
        }
    }

    /**
     * Must finish before an upload starts, because its reply supplies the keys and paths
     * UploadToAWS reads.
     */
    private void  getAwsDetailsFromServer(){
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            new CustomLoader().loadTask(getActivity(), loadListener, "imagePath", null);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type lets any image provider answer, and the chooser
     * lists them; the result comes back to onActivityResult under the given request code.
     */
    private void browseImageFromGallery(int requestCode) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-cancelled, OK result with a data Uri marks a picture as chosen; any other
        // outcome leaves mFlagProfilePic unchanged.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == IMAGE_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();


                        if (roundedImageViewProfile.getDrawable() != null) {

                            // Shows the picked image at once as a preview, before any upload
                            // happens.
                            Picasso.get().load(imageUri).fit().centerCrop().placeholder(R.drawable.ic_user_196_doctorapp).into(roundedImageViewProfile);
                            filePath = ImageFilePath.getPath(getActivity(), imageUri);
                            fileNames = new String[]{filePath};
                            mFlagProfilePic = true;

                        } else {
                            Toast.makeText(getActivity(), "no image  ", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs the S3 setup and starts the transfer off the main thread; the transfer's outcome
     * arrives later through transferObserverListener, not through onPostExecute.
     */
    private class UploadToAWS extends AsyncTask<String[], Void, Void> {

        private AWSCredentials credentials;
        private Exception failure;

        @Override
        protected Void doInBackground(String[]... params) {
            try {
                // Keys come from the "imagePath" response stored earlier in loadListener.
                credentials = new BasicAWSCredentials(mStrAwsAccessKey, mStrAwsSecretKey);
                AmazonS3Client s3Client = new AmazonS3Client(credentials);
                s3Client.setRegion(Region.getRegion(AWSConstants.COGNITO_REGION));
                s3Client.setEndpoint(AWSConstants.S3_ENDPOINT);
                // Checks for a fixed bucket and creates it when absent; the transfer utility uses
                // it as its default bucket.
                if (!s3Client.doesBucketExist("purplehealthfiles")) {
                    s3Client.createBucket("purplehealthfiles");
                }

                TransferUtility transferUtility = TransferUtility.builder()
                        .context(getActivity()).s3Client(s3Client).defaultBucket("purplehealthfiles")
                        .build();
                // Rebuilds the file and its name from filePath, the same source
                // performUpdateprofile used, so fileName matches what the profile request sends.
                file = new File(filePath);
                fileName = CommonFunctions.getFilename(filePath);
                // Uses the server's doctor image path as the bucket argument and the file name as
                // the object key, uploaded with public read access.
                TransferObserver transferObserver = transferUtility.upload(mStrDoctorImagePath, fileName, file, CannedAccessControlList.PublicRead);
                transferObserverListener(transferObserver);

            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions thrown while setting up or starting the transfer land here;
                // failures during the transfer are reported to the transfer listener.
                failure = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Shows the failure only if the fragment is still attached, since getActivity is
            // needed for the Toast.
            if (failure != null && isAdded()) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Image Upload Failed. Please try again later", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Links upload completion to the profile update: COMPLETED sends the request, FAILED closes
     * the progress dialog and tells the user.
     */
    public void transferObserverListener(TransferObserver transferObserver) {

        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {

                // Intermediate states such as in-progress or waiting fall through both branches
                // and do nothing.
                if (state.equals(TransferState.COMPLETED)) {
                    getValuesForUpdateProfile();
                } else if (state.equals(TransferState.FAILED)) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), "Image Upload Failed. Please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // Shows a Toast only; the progress dialog stays up unless a FAILED state also
                // arrives.
                Toast.makeText(getActivity(), "Upload failed!! Please Try Again.", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // Only the update confirmation uses this request code; any other code is ignored.
        if (requestCode == Constants.DialogFragmentConstants.ACTION_EDITTEXT_FOCUS_SUCCESS) {
            if (mFlagProfilePic) {

                if (CommonFunctions.isNetworkAvailable(getActivity())) {
                    // Validates again before a long upload so bad input is caught before any bytes
                    // are sent; getUserData validates a third time just before the request.
                    if (inputValidation(mDrStrFirstName, mDrStrLastName, mDrStrMobileNum, mDrStrD0b)) {
                        mProgressDialog.setMessage("Processing...");
                        mProgressDialog.show();
                        // Stays non-cancelable so the user can't leave the dialog while the upload
                        // and request chain runs.
                        mProgressDialog.setCancelable(false);
                        UploadToAWS uploadFileTask = new UploadToAWS();
                        // The file path array is passed as the AsyncTask's single argument.
                        uploadFileTask.execute(new String[][]{fileNames});
                        // fileName was already set from the same path in performUpdateprofile, so
                        // this keeps the image name in line before the async task finishes.
                        mDrStrProfilePic = fileName;
                    }
                } else {
                    Toast.makeText(getActivity(), "Please check network connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (inputValidation(mDrStrFirstName, mDrStrLastName, mDrStrMobileNum, mDrStrD0b)) {
                    // No picture was chosen, so the request sends an empty image name.
                    mDrStrProfilePic = "";
                    mProgressDialog.setMessage("Processing...");
                    mProgressDialog.show();
                    // Skips the upload and sends the profile request straight away; loadListener
                    // dismisses the progress dialog when the reply arrives.
                    getValuesForUpdateProfile();
                }


            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared action bar each time the screen returns, since other screens may have
        // changed it.
        setToolbarTitle();
    }

    /**
     * Cancel does nothing, so the edits stay in the form and can be submitted again.
     */
    @Override
    public void onNegativeButtonClick(int requestCode) {
    }
}
