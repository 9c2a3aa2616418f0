/*
 * Shows a video call's text chat in a RecyclerView, laying out each message as sent by the current
 * user or by the other side. getItemViewType compares a message's sender id with the "userId" kept
 * in shared preferences and returns SELF or REMOTE. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills in the time, the avatar and the HTML-rendered text.
 * addNewMessage turns a ChatTextMessageModel into a VideoCallTextChat, appends it to the list
 * passed to the constructor and notifies the insert, so the caller's list grows too.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.general.ChatTextMessageModel;
import com.qualalia.rhealthpartner.sqlite_room_db.entities.VideoCallTextChat;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoCallTextMessagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * This empty list is replaced by the constructor's argument.
   */
  private List<VideoCallTextChat> mArrayListPreviousChatMessages = new ArrayList<>();
  /**
   * View-type codes returned by getItemViewType and checked in onCreateViewHolder; they only need
   * to be distinct.
   */
  private int SELF = 1000, REMOTE = 2000;
  private Context mContext;

  public VideoCallTextMessagingAdapter(Context mContext, List<VideoCallTextChat> mArrayListPreviousChatMessages) {
    this.mArrayListPreviousChatMessages = mArrayListPreviousChatMessages;
    this.mContext = mContext;
  }

  public void addNewMessage(ChatTextMessageModel chatMessageToSend) {
    VideoCallTextChat videoCallTextChat = new VideoCallTextChat();
    videoCallTextChat.setMessage(chatMessageToSend.getMessageText());
    videoCallTextChat.setDateTime(chatMessageToSend.getmChatTime());

    // Only local messages get a sender id, set to the stored user id; remote ones keep none, so
    // getItemViewType sorts them as REMOTE.
    if (!chatMessageToSend.isRemote()) {
      videoCallTextChat.setSenderId(SharedPreferenceUtils.getString(mContext, "userId"));
    }
    mArrayListPreviousChatMessages.add(videoCallTextChat);

    // The appended item sits at size minus one, e.g. with three messages before the add it lands
    // at index 3; notifying only that insert adds one row instead of rebinding the whole list.
    notifyItemInserted(mArrayListPreviousChatMessages.size() - 1);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = null;
    // Any type other than SELF gets the remote layout; both layouts must contain the four view ids
    // the holder looks up.
    if (viewType == SELF) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_message_local, parent, false);

    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_message_remote, parent, false);
    }
    return new ChatWindowViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final VideoCallTextChat videoCallTextChat = mArrayListPreviousChatMessages.get(position);
    String strTime = getFormattedTime(videoCallTextChat.getDateTime());
    // The cast holds because onCreateViewHolder only ever creates ChatWindowViewHolder.
    ChatWindowViewHolder chatWindowViewHolder = (ChatWindowViewHolder) holder;
    chatWindowViewHolder.mTextViewTime.setText(strTime);
    // Both sides show the same bundled avatar drawable.
    Picasso.get().load(R.drawable.chat_user_avatar).into(chatWindowViewHolder.mImageViewSenderAvatar);
    final String strMessageText = videoCallTextChat.getMessage();
    textMessageVisibility(chatWindowViewHolder);
    // The text is read as HTML, so tags in a message are rendered as formatting instead of shown
    // as text.
    chatWindowViewHolder.mTextViewMessage.setText(Html.fromHtml(strMessageText));
  }

  private void textMessageVisibility(ChatWindowViewHolder chatWindowViewHolder) {
    chatWindowViewHolder.mLinearLayoutTextView.setVisibility(View.VISIBLE);
    chatWindowViewHolder.mTextViewMessage.setVisibility(View.VISIBLE);
  }

  /**
   * Returns the stored timestamp as 12-hour time with an AM/PM marker; if parsing throws, date
   * keeps its initial value of the current time, so the row shows the time it was bound.
   */
  private String getFormattedTime(String dateTime) {
    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss", Locale.US);
    Date date = new Date();
    try {
      date = sdfInput.parse(dateTime);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar c1 = Calendar.getInstance();
    c1.setTime(date);
    SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mm a", Locale.US);

    return sdfOutput.format(c1.getTime());
  }

  @Override
  public int getItemCount() {
    return mArrayListPreviousChatMessages.size();
  }

  @Override
  public int getItemViewType(int position) {
    VideoCallTextChat chatMessage = mArrayListPreviousChatMessages.get(position);
    // A null sender id counts as remote; the stored user id is read again on every call.
    boolean isMe = chatMessage.getSenderId() != null && chatMessage.getSenderId().equals(SharedPreferenceUtils.getString(mContext, "userId"));

    if (isMe) {
      return SELF;
    }
    return REMOTE;
  }

  /**
   * Inner holder for both layouts; it looks up its views once in the constructor.
   */
  private class ChatWindowViewHolder extends RecyclerView.ViewHolder {
    private TextView mTextViewMessage;
    private ImageView mImageViewSenderAvatar;
    private LinearLayout mLinearLayoutTextView;
    private TextView mTextViewTime;

    private ChatWindowViewHolder(@NonNull View itemView) {
      super(itemView);
      mTextViewMessage = itemView.findViewById(R.id.message_text);
      mTextViewTime = itemView.findViewById(R.id.chat_time);
      mImageViewSenderAvatar = itemView.findViewById(R.id.imageViewAvatar);
      mLinearLayoutTextView = itemView.findViewById(R.id.linearLayoutTextView);
    }
  }
}
