/*
 * Shows one patient's name, phone number and photo from the fragment arguments, along with a
 * horizontal list of that patient's health files fetched from the server. A floating menu lets the
 * user add a file or start an appointment. The list reloads on every resume, on swipe-to-refresh,
 * and when the new-record dialog calls action with id 0. Each reload goes through CustomLoader,
 * whose loadListener callback refills the shared mArraylistImageDetails and rebuilds the adapter.
 * The host activity must implement FragmentInterface, which supplies the action-bar calls and
 * receives the appointment request.
 */
package com.qualalia.rhealthpartner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.ImageFullScreenView;
import com.qualalia.rhealthpartner.adapters.HealthFilesAdapter;
import com.qualalia.rhealthpartner.dialogfragments.DialogNewHealthRecordFragment;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.HealthFilesParamModel;
import com.qualalia.rhealthpartner.model.response.ImageDetail;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.views.ErrorProgressView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The fragment acts in three roles: click listener for the floating buttons, FragmentInterface
 * callback for the new-record dialog, and row action handler for HealthFilesAdapter.
 */
public class PatientProfileFragment extends Fragment implements View.OnClickListener,FragmentInterface,
        HealthFilesAdapter.MessageActionInterface {

    public static final String TAG = PatientProfileFragment.class.getSimpleName();

    private TextView mTxtViewPatientName, mTxtViewPatientMobileNum,tvEmpty;

    private ImageView mImageViewPatientImage;

    private FloatingActionButton fabAddFiles, fabAddAppointment, fabRefferalDoctors;

    private FloatingActionMenu fam;

    /**
     * Set to the host in onAttach and cleared in onDetach, so it is null before attach and after
     * detach; setActionbarTitle checks it for that reason.
     */
    private FragmentInterface mFragmentInterface;

    /**
     * Copied from the arguments in checkBundle; any key missing from the bundle leaves its field
     * null, and the values are passed unchanged to the dialog and the appointment bundle.
     */
    private String mStrPatientName, mStrPatientMobileNumber, mStrPatientImage,
            mStrPatientId, mStrHospitalId,mStrPatientEmailId,mStrPatientGender,mStrPatientMrNumber;

    /**
     * Backing list shared with HealthFilesAdapter; the load callback clears and refills this same
     * instance, so onCardViewClick indexes exactly the data the adapter shows.
     */
    private ArrayList<ImageDetail> mArraylistImageDetails;

    private ProgressDialog mProgressDialog;

    private RecyclerView mRecyclerViewImageList;

    private ErrorProgressView mErrorProgressView;

    private HealthFilesAdapter mHealthFilesAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts as an empty string so the appointment bundle has a value when there are no arguments;
     * checkBundle overwrites it, with null if the key is absent.
     */
    private String hospitalName="";

    public PatientProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run by this point, so the host is set; onResume repeats the call
        // each time the fragment comes back.
        setActionbarTitle();
    }

    private void setActionbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Profile");
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_patient_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the list must exist before a load can fill it, views must be bound
        // before initValues writes to them, and the arguments must be read before initValues shows
        // them and before onResume sends the patient and hospital ids.
        initArrayList();
        initView(view);
        checkBundle();
        initValues();
        mProgressDialog = new ProgressDialog(getActivity());
        initListners();
        swipeToRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionbarTitle();
        // onResume follows onViewCreated, so this also performs the first load, and returning from
        // the full-screen image or the appointment screen fetches the files again.
        performGetHealthFilesListAPI();
    }

    private void swipeToRefresh() {

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );
    }

    /**
     * Only starts the request, and the reply arrives later through loadListener. The refresh
     * spinner is therefore stopped straight away, and notifyDataSetChanged here redraws the data
     * already held, not the new data.
     */
    public void refreshItems() {
        performGetHealthFilesListAPI();

        // The adapter only exists once a non-empty list has been loaded
        if (mHealthFilesAdapter != null) {
            mHealthFilesAdapter.notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host lacks FragmentInterface, because
        // setActionbarTitle and the appointment button both call into it.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Fragmentinterface");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProgressDialog.dismiss();
    }

    /**
     * Sends the logged-in user id from shared preferences, plus the patient and hospital ids,
     * under the request name healthFileList, which loadListener uses to route the reply. The
     * progress dialog shown here is dismissed in onSuccess or onError, or when the view goes.
     * Without a network only a toast appears and the current list stays on screen.
     */
    private void performGetHealthFilesListAPI() {
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            mProgressDialog.setMessage("Please Wait");
            mProgressDialog.show();
            HealthFilesParamModel healthFilesParamModel = new HealthFilesParamModel();
            healthFilesParamModel.setUsers_Id(SharedPreferenceUtils.getString(getActivity(), "userId"));
            healthFilesParamModel.setPatient_Id(mStrPatientId);
            healthFilesParamModel.setHospital_Id(mStrHospitalId);
            CustomLoader customLoader = new CustomLoader();
            customLoader.loadTask(getActivity(), loadListener, "healthFileList", healthFilesParamModel);
        } else {
            Toast.makeText(getActivity(), "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter over the same list after every successful non-empty load and lays the
     * rows out horizontally, one file after another.
     */
    private void setAdapterForRecyclerView() {

        mHealthFilesAdapter = new HealthFilesAdapter(getActivity(), mArraylistImageDetails, this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewImageList.setAdapter(mHealthFilesAdapter);
        mRecyclerViewImageList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewImageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

    }

    private void initArrayList() {
        mProgressDialog = new ProgressDialog(getActivity());
        mArraylistImageDetails = new ArrayList<>();
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mStrPatientName = bundle.getString("patient_name");
            mStrPatientMobileNumber = bundle.getString("patient_mobile");
            mStrPatientImage = bundle.getString("patientImage");
            mStrHospitalId = bundle.getString("patientHospitalId");
            mStrPatientId = bundle.getString("patientId");
            mStrPatientEmailId = bundle.getString("patientemailid");
            mStrPatientGender = bundle.getString("patient_gender");
            mStrPatientMrNumber = bundle.getString("patient_mrnumber");
            hospitalName = bundle.getString("patientHospitalName");
        }
    }

    private void initView(View view) {

        mTxtViewPatientName = (TextView) view.findViewById(R.id.patient_name);

        mTxtViewPatientMobileNum = (TextView) view.findViewById(R.id.patient_phnNum);

        mImageViewPatientImage = (ImageView) view.findViewById(R.id.user_profile_photo);

        fabAddFiles = (FloatingActionButton) view.findViewById(R.id.fb_add_files);

        fabAddAppointment = (FloatingActionButton) view.findViewById(R.id.fb_add_appointment);

        fabRefferalDoctors = (FloatingActionButton) view.findViewById(R.id.fb_refferal_doctors);

        fam = (FloatingActionMenu) view.findViewById(R.id.fab_menu);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        mRecyclerViewImageList = (RecyclerView) view.findViewById(R.id.rv_recycler_view_health_files);

        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_health_files);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        mRecyclerViewImageList.setHasFixedSize(true);

    }

    private void initValues() {
        mTxtViewPatientName.setText(mStrPatientName);
        mTxtViewPatientMobileNum.setText(mStrPatientMobileNumber);
        // A null, empty or single-space URL falls back to the default drawable; otherwise Picasso
        // shows that same drawable while the real image loads.
        if (mStrPatientImage != null && !mStrPatientImage.isEmpty() && !mStrPatientImage.equalsIgnoreCase(" ")) {

            Picasso.get()
                    .load(mStrPatientImage)
                    .placeholder(R.drawable.ic_user_196_doctorapp)
                    .into(mImageViewPatientImage);
        } else {
            mImageViewPatientImage.setImageResource(R.drawable.ic_user_196_doctorapp);
        }
    }

    private void initListners() {
        fabAddAppointment.setOnClickListener(this);
        fabAddFiles.setOnClickListener(this);
        fabRefferalDoctors.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_add_files:
                // Every button first collapses the floating menu, with animation, if it is open,
                // then performs its own action.
                if (fam.isOpened()) {
                    fam.close(true);
                }

                FragmentManager fragmentManager = getFragmentManager();
                // The dialog gets this fragment as its callback so it can ask for a reload through
                // action with id 0; setCancelable(false) stops back or an outside tap from
                // dismissing it.
                DialogNewHealthRecordFragment dialogFragment = DialogNewHealthRecordFragment
                        .newInstance(mStrPatientId, mStrHospitalId, PatientProfileFragment.this);
                dialogFragment .setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
                dialogFragment.setCancelable(false);
                dialogFragment.show(fragmentManager, DialogNewHealthRecordFragment.TAG);
                break;

            case R.id.fb_add_appointment:
                if(fam.isOpened()){
                    fam.close(true);
                }

                // Repeats the mobile number under two keys, splits the name into first and last
                // and flags the request as coming from the patient list; the bundle goes to the
                // host through action with id 8.
                Bundle bundle = new Bundle();
                bundle.putString("patientId", mStrPatientId);
                bundle.putString("patient_name",mStrPatientName);
                String[] names = (mStrPatientName + " ").split(" ", 2);
                bundle.putString("patient_firstname", names[0]);
                bundle.putString("patient_lastname", names[1].trim());
                bundle.putString("patient_mobile",mStrPatientMobileNumber);
                bundle.putString("patient_phnnumber", mStrPatientMobileNumber);
                bundle.putString("patientemailid", mStrPatientEmailId);
                bundle.putString("patient_gender",mStrPatientGender);
                bundle.putString("patient_mrnumber",mStrPatientMrNumber);
                bundle.putString("patientHospitalName",hospitalName);
                bundle.putString("patientHospitalId",mStrHospitalId);
                bundle.putString("patientId",mStrPatientId);
                bundle.putString("fragment_name", "newAppointmentFragment");
                bundle.putBoolean("fromPatientList", true);
                mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_NEW_APPOINTMENT, bundle);
                break;

            case R.id.fb_refferal_doctors:
                if(fam.isOpened()){
                    fam.close(true);
                }

                break;

        }

    }

    /**
     * Holds the most recent reply in a field; only onSuccess reads it.
     */
    private ResponseModel responseModel;

    /**
     * Routes replies by request name; only healthFileList is handled, and any other name falls
     * through the switch.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object response, String requestName) {
            if (!isAdded()) return;
            // The cast relies on CustomLoader delivering a ResponseModel for this request.
            responseModel = (ResponseModel) response;

            switch (requestName) {
                case "healthFileList":
                    if (CommonFunctions.isSuccess(responseModel)) {
                        // Clear then addAll keeps the list reference the adapter holds. An empty
                        // result hides the recycler and shows tvEmpty, while a failed reply shows
                        // the error view and toasts the server's message.
                        mArraylistImageDetails.clear();
                        mArraylistImageDetails.addAll(responseModel.getResult().getImageDetails());

                        if (mArraylistImageDetails.size() > 0) {
                            tvEmpty .setVisibility(View.GONE);
                            mErrorProgressView.setVisibility(View.GONE);
                            mRecyclerViewImageList.setVisibility(View.VISIBLE);
                            setAdapterForRecyclerView();
                        } else {
                            mRecyclerViewImageList.setVisibility(View.GONE);
                            tvEmpty .setVisibility(View.VISIBLE);
                            mErrorProgressView.setVisibility(View.GONE);
                            mErrorProgressView.setErrorType(1);
                        }

                        mProgressDialog.dismiss();
                    } else {
                        tvEmpty .setVisibility(View.GONE);
                        mProgressDialog.dismiss();
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(2);
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }

        @Override
        public void onError(VolleyError error, String requestName) {
            // Returns early once the fragment is detached, since getActivity and the views would
            // no longer be usable.
            if (!isAdded()) return;
            tvEmpty .setVisibility(View.GONE);
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(2);
        }

        @Override
        public void onResponseError(Exception errorResponse) {
            onError(null, "healthFileList");
        }
    };

    /**
     * Receives callbacks from the new-record dialog: id 0 reloads the list, and every other id is
     * ignored.
     */
    @Override
    public void action(int actionId, Bundle bundle) {
        switch (actionId) {
            case 0:
                performGetHealthFilesListAPI();
                break;
        }
    }

    /**
     * The three action-bar methods of FragmentInterface do nothing here; this fragment drives the
     * host's action bar through mFragmentInterface instead.
     */
    @Override
    public void setActionBarTitle(String title) {

    }

    @Override
    public void showActionBar(boolean showActionBar) {

    }

    @Override
    public void showHomeButton(boolean showHome) {

    }

    /**
     * Opens the tapped file full screen, passing the image and id of the list entry at the adapter
     * position.
     */
    @Override
    public void onCardViewClick(int position) {
        Intent intent = new Intent(getContext(), ImageFullScreenView.class);
        intent.putExtra("fullScreenImage",mArraylistImageDetails.get(position).getImage());
        intent.putExtra("id",mArraylistImageDetails.get(position).getId());
        startActivity(intent);
    }
}
