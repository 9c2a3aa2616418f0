/*
 * Shows a list of video-call appointments in a RecyclerView, one card per VideoAppointment, with
 * the patient name, hospital name, a formatted start time and a patient photo. onCreateViewHolder
 * inflates the card and gives the holder the context and the click callback. onBindViewHolder
 * reads the appointment at the position, formats its millisecond start time through convertDate
 * and fills in the holder's views. A tap on a card sends the holder's adapter position back
 * through VideoCallAppointmentsActionInterface, so the owner looks the appointment up in its own
 * list.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.VideoAppointment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VideoCallAppointmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final String TAG = VideoCallAppointmentsAdapter.class.getSimpleName();

  private Context mContext;
  private ArrayList<VideoAppointment> mArraylistVideoCallAppointments;
  /**
   * Scratch values for the row being bound; each bind overwrites them, so they only ever hold the
   * most recently bound row and are not per-row state.
   */
  private String mStrPatientName, mStrHospitalNames, mStrFormatedDateandTime, mStrStartTimeinMS,mStrIsSessionBased;
  private VideoCallAppointmentsActionInterface mVideoCallAppointmentsActionInterface;

  /**
   * The list is stored as passed, not copied, so the owner's later changes to it show up once it
   * notifies the adapter.
   */
  public VideoCallAppointmentsAdapter(Context mContext, ArrayList<VideoAppointment> mArraylistVideoCallAppointments, VideoCallAppointmentsActionInterface mVideoCallAppointmentsActionInterface) {
    this.mContext = mContext;
    this.mArraylistVideoCallAppointments = mArraylistVideoCallAppointments;
    this.mVideoCallAppointmentsActionInterface = mVideoCallAppointmentsActionInterface;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videocall_appointments, parent, false);
    return new VideoCallAppointmentViewHolder(itemView, mContext, mVideoCallAppointmentsActionInterface);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (mArraylistVideoCallAppointments != null) {
      // First and last name are joined with one space; a null part is appended as the text "null"
      // by string concatenation.
      mStrPatientName = mArraylistVideoCallAppointments.get(position).getFirstName() + " " + mArraylistVideoCallAppointments.get(position).getLastName();
      mStrHospitalNames = mArraylistVideoCallAppointments.get(position).getHospitalName();
      mStrStartTimeinMS = mArraylistVideoCallAppointments.get(position).getStartTime();
      // The AM/PM marker from convertDate can come out lowercase depending on the locale, so it is
      // upper-cased here, e.g. "04:30 pm" becomes "04:30 PM".
      mStrFormatedDateandTime=convertDate(mStrStartTimeinMS).replace("am","AM").replace("pm","PM");
      mStrIsSessionBased=mArraylistVideoCallAppointments.get(position).getIsSessionBased();
      String strPatientImage = mArraylistVideoCallAppointments.get(position).getImage();

      if (holder instanceof VideoCallAppointmentViewHolder) {
        VideoCallAppointmentViewHolder videocallAppointmentViewHolder = (VideoCallAppointmentViewHolder) holder;
        videocallAppointmentViewHolder.mTextViewPatientNames.setText(mStrPatientName);
        videocallAppointmentViewHolder.mTextViewHospitalName.setText(mStrHospitalNames);
        videocallAppointmentViewHolder.mTextViewCallDateTime.setText(mStrFormatedDateandTime);
        // Null, empty or a single space all count as no photo; setting the default avatar here
        // also replaces any image left in a recycled row.
        if (strPatientImage == null || strPatientImage.isEmpty() || strPatientImage.equalsIgnoreCase(" ")) {
          videocallAppointmentViewHolder.mImageViewPatientImage.setImageResource(R.drawable.ic_user_196_doctorapp);
        } else {
          // Picasso loads the URL asynchronously into the reused view and shows the default avatar
          // until the image arrives.
          Picasso.get().load(strPatientImage).placeholder(R.drawable.ic_user_196_doctorapp).into(videocallAppointmentViewHolder.mImageViewPatientImage);
        }
      }
    }
  }

  /**
   * Reads the string as epoch milliseconds and formats it in the device time zone as day, short
   * month, year, 12-hour time and marker; a non-numeric value makes Long.parseLong throw
   * NumberFormatException.
   */
  private static String convertDate(String dateInMilliseconds) {
    String dateFormat = "dd MMM yyyy hh:mm aa";

    return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
  }

  @Override
  public int getItemCount() {
    return mArraylistVideoCallAppointments.size();
  }

  /**
   * Looks up the card's views once in initView and forwards card taps to the callback given at
   * creation.
   */
  public static class VideoCallAppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context mContext;
    CardView mCardView;
    TextView mTextViewPatientNames;
    CircleImageView mImageViewPatientImage;
    TextView mTextViewHospitalName;
    TextView mTextViewCallDateTime;
    VideoCallAppointmentsActionInterface mVideoCallAppointmentsActionInterface;

    VideoCallAppointmentViewHolder(@NonNull View itemView, Context mContext, VideoCallAppointmentsActionInterface videoCallAppointmentsActionInterface) {
      super(itemView);
      this.mContext = mContext;
      this.mVideoCallAppointmentsActionInterface = videoCallAppointmentsActionInterface;
      initView(itemView);
    }

    private void initView(View itemView) {
      mCardView = itemView.findViewById(R.id.cardview_videoCall_appointments);
      mTextViewPatientNames = itemView.findViewById(R.id.txtViewPatientName);
      mImageViewPatientImage = itemView.findViewById(R.id.ImgViewPatient);
      mTextViewHospitalName = itemView.findViewById(R.id.txtviewHospitalName);
      mTextViewCallDateTime = itemView.findViewById(R.id.txtviewCallDateTime);
      // Only the card gets this listener, which is why onClick checks for the card's id.
      mCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == mCardView.getId()) {
        // getAdapterPosition gives the item's current place and is RecyclerView.NO_POSITION (-1)
        // while the item is being removed or changes are not yet laid out.
        mVideoCallAppointmentsActionInterface.onCardViewClick(getAdapterPosition());
      }
    }
  }

  /**
   * Implemented by the owner of the list; receives the position of the tapped row.
   */
  public interface VideoCallAppointmentsActionInterface {
    void onCardViewClick(int position);
  }
}
