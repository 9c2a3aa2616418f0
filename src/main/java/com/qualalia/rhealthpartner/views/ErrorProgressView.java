package com.qualalia.rhealthpartner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;

/**
 * Placeholder shown in place of a list that has nothing to show: an icon and a message picked by
 * setErrorType. The screens show and hide it themselves with setVisibility.
 */
public class ErrorProgressView extends LinearLayout {

    private ImageView mImageViewError;
    private TextView mTextViewError;

    public ErrorProgressView(Context context) {
        super(context);
        init(context);
    }

    public ErrorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_error_progress, this, true);
        mImageViewError = findViewById(R.id.error_progress_image);
        mTextViewError = findViewById(R.id.error_progress_message);
    }

    /**
     * 1: the list came back empty; 2: the request failed; 5: the server could not be reached;
     * 6: there are no notifications.
     */
    public void setErrorType(int errorType) {
        switch (errorType) {
            case 1:
                mImageViewError.setImageResource(android.R.drawable.ic_menu_info_details);
                mTextViewError.setText(R.string.error_progress_no_data);
                break;
            case 2:
                mImageViewError.setImageResource(android.R.drawable.ic_dialog_alert);
                mTextViewError.setText(R.string.error_progress_request_failed);
                break;
            case 5:
                mImageViewError.setImageResource(android.R.drawable.ic_dialog_alert);
                mTextViewError.setText(R.string.error_progress_network);
                break;
            case 6:
                mImageViewError.setImageResource(android.R.drawable.ic_popup_reminder);
                mTextViewError.setText(R.string.error_progress_no_notifications);
                break;
        }
    }
}
