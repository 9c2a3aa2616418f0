/*
 * Shows past video calls in a RecyclerView, one card per CallHistory with the patient name, billed
 * amount in rupees, call date, hospital and patient photo. onCreateViewHolder inflates the card
 * and gives the holder the context and the click callback. onBindViewHolder reads the CallHistory
 * at the position, rewrites its date through dateConversion and fills in the holder. A tap on a
 * card reports the holder's adapter position through VideoCallHistoryActionInterface. The list is
 * kept by reference, so the owner changes it and then notifies the adapter.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.CallHistory;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoCallHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final String TAG = VideoCallHistoryAdapter.class.getSimpleName();

  private Context mContext;
  private ArrayList<CallHistory> mArraylistVideoCallHistory;
  private VideoCallHistoryActionInterface mVideoCallHistoryActionInterface;

  /**
   * The list is stored as passed, not copied; mContext is kept for resolving the rupee symbol
   * string.
   */
  public VideoCallHistoryAdapter(Context mContext, ArrayList<CallHistory> mArraylistVideoCallHistory, VideoCallHistoryActionInterface mVideoCallHistoryActionInterface) {
    this.mContext = mContext;
    this.mArraylistVideoCallHistory = mArraylistVideoCallHistory;
    this.mVideoCallHistoryActionInterface = mVideoCallHistoryActionInterface;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_call_history, parent, false);
    return new VideoCallViewHolder(itemView, mContext, mVideoCallHistoryActionInterface);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (mArraylistVideoCallHistory != null) {
      // Values are read into locals, so nothing carries over from one bind to the next.
      String strPatientName = mArraylistVideoCallHistory.get(position).getPatientName();
      String strBilledAmount = mArraylistVideoCallHistory.get(position).getActualBilledAmount();
      String strCallDate = mArraylistVideoCallHistory.get(position).getCallDate();
      String strHospitalName = mArraylistVideoCallHistory.get(position).getHospitalName();
      String strPatientImage = mArraylistVideoCallHistory.get(position).getPatientImage();

      if (holder instanceof VideoCallViewHolder) {
        VideoCallViewHolder videoCallViewHolder = (VideoCallViewHolder) holder;
        videoCallViewHolder.mTextViewPatientNames.setText(strPatientName);
        // The rupee symbol resource and a space are put in front of the amount, which is shown as
        // received with no number formatting; a null amount shows as "null".
        videoCallViewHolder.mTextviewBilledAmount.setText(mContext.getString(R.string.rupees_symbol)+" "+strBilledAmount);
        // dateConversion falls back to the raw string when it cannot parse it, so the row still
        // shows a date.
        videoCallViewHolder.mTextViewCallDate.setText(dateConversion(strCallDate));
        videoCallViewHolder.mTextViewHospitalName.setText(strHospitalName);
        // Null, empty or a single space count as no photo; setting the default avatar also
        // replaces an image left in a recycled row.
        if (strPatientImage == null || strPatientImage.isEmpty() || strPatientImage.equalsIgnoreCase(" ")) {
          videoCallViewHolder.mImageViewPatientImage.setImageResource(R.drawable.ic_user_196_doctorapp);
        } else {
          // Picasso loads asynchronously and shows the default avatar until the image arrives.
          Picasso.get().load(strPatientImage).placeholder(R.drawable.ic_user_196_doctorapp).into(videoCallViewHolder.mImageViewPatientImage);
        }
      }
    }
  }

  /**
   * Parses a month/day/year string and rewrites it as two-digit day, short English month name and
   * four-digit year, e.g. month 03 day 07 becomes "07 Mar"; Locale.US keeps month names in English
   * whatever the device language, and parsing is lenient by default, so out-of-range fields roll
   * over instead of failing.
   */
  private String dateConversion(String strDate) {
    SimpleDateFormat inputFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    Date startDate = null;
    try {
      startDate = inputFormatter.parse(strDate);
    } catch (Exception e) {
      e.printStackTrace();
      // On any parse error the input string is returned unchanged.
      return strDate;
    }
    SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    return outputFormatter.format(startDate);
  }

  @Override
  public int getItemCount() {
    return mArraylistVideoCallHistory.size();
  }

  /**
   * The public fields let the adapter write straight into the views; all of them are looked up
   * once in initView.
   */
  public static class VideoCallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context mContext;
    public CardView mCardView;
    public TextView mTextViewPatientNames;
    public TextView mTextViewCallDate;
    public CircleImageView mImageViewPatientImage;
    public TextView mTextviewBilledAmount;
    public TextView mTextViewHospitalName;
    public VideoCallHistoryActionInterface mVideoCallHistoryActionInterface;

    public VideoCallViewHolder(@NonNull View itemView, Context mContext, VideoCallHistoryActionInterface videoCallHistoryActionInterface) {
      super(itemView);
      this.mContext = mContext;
      this.mVideoCallHistoryActionInterface = videoCallHistoryActionInterface;
      initView(itemView);
    }

    private void initView(View itemView) {
      mCardView = itemView.findViewById(R.id.cardview_videoCall_history);
      mTextViewPatientNames = itemView.findViewById(R.id.txtViewPatientName);
      mImageViewPatientImage = itemView.findViewById(R.id.ImgViewPatient);
      mTextviewBilledAmount = itemView.findViewById(R.id.txtViewActualBilledAmount);
      mTextViewCallDate = itemView.findViewById(R.id.txtviewCallDate);
      mTextViewHospitalName = itemView.findViewById(R.id.txtviewHospitalName);
      // Only the card gets this listener, which is why onClick checks for the card's id.
      mCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == mCardView.getId()) {
        // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being removed or
        // changes are not yet laid out.
        mVideoCallHistoryActionInterface.onCardViewClick(getAdapterPosition());
      }
    }
  }

  /**
   * Implemented by the owner of the list; receives the position of the tapped row.
   */
  public interface VideoCallHistoryActionInterface {
    void onCardViewClick(int position);
  }
}
