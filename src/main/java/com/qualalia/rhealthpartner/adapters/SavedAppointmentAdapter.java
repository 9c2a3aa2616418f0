/*
 * Fills a ListView with saved appointments, each row showing patient name, start and end time,
 * hospital, status text and an icon for the appointment type. getView takes a recycled row's
 * ViewHolder from its tag, or inflates a new row and tags it, then stores that holder in the
 * static mHolder field. The set helpers take no arguments and work only through mHolder. Each must
 * therefore run after getView has assigned mHolder and filled the matching string field. Every row
 * also replays a top-down animation each time it is shown.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.Appointment;
import com.qualalia.rhealthpartner.utils.CommonFunctions;

import java.util.ArrayList;

public class SavedAppointmentAdapter extends BaseAdapter {

    private ArrayList<Appointment> mArraylistSavedAllAppointments = new ArrayList<>();

    private Context mContext;
    /**
     * Static, so one field is shared by every instance of this adapter and points at the holder
     * getView filled most recently; the helper methods read it.
     */
    private static ViewHolder mHolder;


    public SavedAppointmentAdapter(Context context, ArrayList<Appointment> appointments) {

        this.mContext = context;
        // Replaces the initial empty list with the caller's list by reference, so changes the
        // caller makes appear after notifyDataSetChanged.
        this.mArraylistSavedAllAppointments=appointments;

    }

    @Override
    public int getCount() {

        return mArraylistSavedAllAppointments.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to recycle. A new layout is inflated and its
        // holder is kept as the view's tag. A later call that passes this view as convertView
        // takes the else branch and reads the same holder back without repeating the findViewById
        // lookups.
        if(convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.adapter_saved_appointment_item, parent, false);
            mHolder = new ViewHolder();

            if(convertView != null) {

                mHolder.mTxtViewPatientName = convertView.findViewById(R.id.textView_patient_name);
                mHolder.mTxtViewAppointmentTime = convertView.findViewById(R.id.textView_appointment_date);
                mHolder.mTxtViewHospitalName = convertView.findViewById(R.id.txtview_hospital_name);
                mHolder.mImageViewStatus = convertView.findViewById(R.id.saved_event_imageView);
                mHolder.mTxtViewAppointmentStatusName = convertView.findViewById(R.id.txtViewAppointmentStatusName);
                convertView.setTag(mHolder);

            }

        } else {

            mHolder = (ViewHolder) convertView.getTag();

        }

        Animation animation;
        // The animation is loaded and started on every call, recycled rows included, so each row
        // replays it whenever it comes into view.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.listview_top_down);

        if (convertView != null && animation != null) {

            convertView.startAnimation(animation);
        }

        // Each block checks its view first, so a view missing from the layout just leaves that
        // field unfilled. The string is stored on the holder before the matching set helper runs,
        // because the helper reads it from there.
        if (mHolder.mTxtViewPatientName != null) {

            mHolder.mStrPatientName = mArraylistSavedAllAppointments.get(position).getPatientName();
            setPatientName();

        }

        if (mHolder.mTxtViewAppointmentTime != null) {

            // Start and end times arrive as milliseconds and are turned into strings by
            // CommonFunctions.milliSecToTime before being joined.
            mHolder.mStrStartTime = CommonFunctions.milliSecToTime(mArraylistSavedAllAppointments.get(position).getStartTimeMillSec());
            mHolder.mStrEndTime = CommonFunctions.milliSecToTime(mArraylistSavedAllAppointments.get(position).getEndTimeMillSec());
            setAppointmentTime();

        }

        if (mHolder.mTxtViewHospitalName != null) {

            mHolder.mStrHospitalName = mArraylistSavedAllAppointments.get(position).getHospitalName();
            setHospitalName();

        }

        if (mHolder.mTxtViewAppointmentStatusName != null) {

            mHolder.mStrAppointmentStatusName = mArraylistSavedAllAppointments.get(position).getStatusName();
            setStatusName();

        }

        if (mHolder.mImageViewStatus != null) {

            mHolder.mStrAppointmentTypeName = mArraylistSavedAllAppointments.get(position).getAppointmentType();
            setStatusImage();

        }

        return convertView;
    }



    private void setPatientName() {

        mHolder.mTxtViewPatientName.setText(mHolder.mStrPatientName);
    }

    private void setAppointmentTime() {

        // Start and end are joined by a hyphen with no spaces.
        mHolder.mTxtViewAppointmentTime.setText(mHolder.mStrStartTime + "-" + mHolder.mStrEndTime);
    }

    private void setHospitalName() {

        mHolder.mTxtViewHospitalName.setText(mHolder.mStrHospitalName);
    }

    private void setStatusName() {

        // The status "CONFIRM" in any letter case is shown as "CONFIRMED". Every other status,
        // such as "confirmed" or "Cancelled", is shown exactly as stored.
        if (mHolder.mStrAppointmentStatusName.equalsIgnoreCase("CONFIRM")) {

            mHolder.mTxtViewAppointmentStatusName.setText("CONFIRMED");
        }
        else{

            mHolder.mTxtViewAppointmentStatusName.setText(mHolder.mStrAppointmentStatusName);
        }

    }

    private void setStatusImage() {


        // The accent tint is set before the icon is chosen. With SRC_IN, whichever icon is drawn
        // into this view appears in the accent color.
        mHolder.mImageViewStatus.setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // Type names are matched, ignoring case, against four fixed labels. A type matching none
        // of them sets no drawable, so a recycled row keeps the icon it showed before.
        if (mHolder.mStrAppointmentTypeName.equalsIgnoreCase("In Person")) {

            mHolder.mImageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_inperson));

        } else if (mHolder.mStrAppointmentTypeName.equalsIgnoreCase("Walk In")) {

            mHolder.mImageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_walkin));

        } else if (mHolder.mStrAppointmentTypeName.equalsIgnoreCase("Video")) {

            mHolder.mImageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));

        } else if (mHolder.mStrAppointmentTypeName.equalsIgnoreCase("Call A Doctor")) {

            mHolder.mImageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_telephone));

        }



    }

    /**
     * Per-row cache of the looked-up views plus the strings of the row being bound, kept on the
     * row as its tag.
     */
    private static class ViewHolder {

        TextView mTxtViewPatientName, mTxtViewAppointmentTime, mTxtViewAppointmentStatusName, mTxtViewHospitalName;
        ImageView mImageViewStatus;
        View mDivider;
        String mStrPatientName, mStrAppointmentTypeName, mStrStartTime, mStrEndTime, mStrAppointmentStatusName, mStrHospitalName;

    }

}
