/*
 * Shows one health file image full screen and lets the user delete it. onCreate sets up the
 * toolbar and finds the views, then getValues reads the image URL from "fullScreenImage" and the
 * file id from "id" and loads the image with Picasso while a progress bar shows. The delete menu
 * item opens a yes/no DialogSelectionFragment with this activity as its listener. A positive
 * answer sends the stored id to CustomLoader as task "healthFileDelete", and a successful response
 * closes the screen.
 */
package com.qualalia.rhealthpartner.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.dialogfragments.DialogSelectionFragment;
import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;
import com.qualalia.rhealthpartner.loader.CustomLoader;
import com.qualalia.rhealthpartner.model.param.HealthFileDeleteParamModel;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.MenuTintUtils;
import com.squareup.picasso.Picasso;

public class ImageFullScreenView extends AppCompatActivity implements DialogSelectionInterface {

    private ImageView imageViewfullScreen;
    private Toolbar mToolBar;
    private Context mContext = this;
    private ProgressBar mProgressBar;
    /**
     * Set in getValues from the "id" extra and read only when the delete request is built; it is
     * null when the extra is absent.
     */
    private String imageFileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        setUpToolBar();
        initViews();
        // getValues runs after initViews because it uses mProgressBar and imageViewfullScreen,
        // which stay null until initViews finds them.
        getValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuTintUtils.tintAllIcons(menu, R.color.colorAccent, this);
        // main_menu is inflated as it is, so the delete item is made visible and the title item is
        // hidden for this screen.
        menu.findItem(R.id.item_delete).setVisible(true);
        menu.findItem(R.id.title).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.item_delete) {

            // Request code 208 goes to the dialog and comes back in the click callbacks;
            // cancelable true lets the user dismiss the dialog without choosing.
            customDialog(Constants.DialogFragmentConstants.ACTION_DELETE_HEALTH_FILE, "Do you want to delete this file??", true);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void customDialog(int requestcode, String message, boolean cancelable) {
        FragmentManager fm = getSupportFragmentManager();
        String title = "HEALTH FILES";
        String positiveText = "Yes";
        String negativeText = "No";
        Boolean isCancelable = cancelable;
        DialogSelectionInterface listener = this;
        // The dialog gets this activity as its listener, so its buttons call back into
        // onPositiveButtonClick and onNegativeButtonClick with the request code.
        DialogSelectionFragment alertDialog = DialogSelectionFragment.newInstance(title, message, positiveText, negativeText, isCancelable, listener, requestcode);
        alertDialog.show(fm, "Dialog");
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        // requestCode is not checked; 208 is the only code this activity uses, so any positive
        // click sends the delete.
        performDeleteApi();
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    private void performDeleteApi() {
        // When offline, only the toast appears; no request is sent and the screen stays open.
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            CustomLoader mCustomLoader = new CustomLoader();
            HealthFileDeleteParamModel mHealthFileDeleteParamModel = new HealthFileDeleteParamModel();
            mHealthFileDeleteParamModel.setHealthFileId(imageFileId);
            // The task name "healthFileDelete" is what loadListener's onSuccess switches on, so
            // the two strings must match.
            mCustomLoader.loadTask(mContext, loadListener, "healthFileDelete", mHealthFileDeleteParamModel);
        } else {
            Toast.makeText(mContext, "Please connect to the network!!", Toast.LENGTH_SHORT).show();
        }
    }


    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        private ResponseModel responseModel;

        @Override
        public void onSuccess(Object result, String task) {
            responseModel = (ResponseModel) result;
            switch (task) {
                case "healthFileDelete":
                    // The screen closes only when CommonFunctions.isSuccess accepts the response;
                    // otherwise it stays open showing the image.
                    if (CommonFunctions.isSuccess(responseModel)) {
                        finish();
                    }
                    break;
            }

        }

        @Override
        public void onError(VolleyError error, String task) {

        }

        @Override
        public void onResponseError(Exception exception) {

        }
    };


    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Health Files");
    }

    private void getValues() {

        Intent intent = getIntent();
        if (intent != null) {
            String image = intent.getStringExtra("fullScreenImage");
            imageFileId = intent.getStringExtra("id");
            // Without a URL or the image view, no load starts and the progress bar is left as it
            // is.
            if (image != null && imageViewfullScreen != null) {
                // The progress bar is shown before loading and hidden in both Picasso callbacks,
                // so it goes away whether the image loads or fails.
                mProgressBar.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(image)
                        .into(imageViewfullScreen, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                mProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    private void initViews() {
        imageViewfullScreen = (ImageView) findViewById(R.id.fullScreenImageView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarFullScreen);
    }
}
