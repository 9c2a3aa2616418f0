/*
 * Renders a chat conversation in a RecyclerView from a list of ChatMessage objects that the caller
 * supplies and that addNewMessage appends to. getItemViewType sorts each message into one of four
 * row kinds: it compares the message's sender id with the stored userId and looks for the ~image~
 * marker. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row with
 * the time, a date header shown only where the day changes, an avatar, and a body chosen by
 * markers in the text. Image rows load through Picasso with a local-file fallback and pass files
 * that are not yet on disk to DownloadImageActionInterface. The ~End~ marker notifies
 * ChatWindowActionInterface.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.ChatWindowActionInterface;
import com.qualalia.rhealthpartner.interfaces.DownloadImageActionInterface;
import com.qualalia.rhealthpartner.model.general.ChatTextMessageModel;
import com.qualalia.rhealthpartner.model.response.ChatMessage;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for shared preference lookups, the app name string that builds local image paths, and
     * the full-screen image viewer.
     */
    private Context mContext;

    /**
     * After the constructor runs this is the caller's own list object, so messages appended by
     * addNewMessage also appear in the list the caller holds.
     */
    private ArrayList<ChatMessage> mArrayListPreviousChatMessages = new ArrayList<ChatMessage>();
    /**
     * Told when a bound row's text contains the ~End~ marker.
     */
    private ChatWindowActionInterface mChatWindowActionInterface;
    /**
     * Told about image files that are not yet on disk when an image row is bound.
     */
    private DownloadImageActionInterface mDownloadImageActionInterface;
    /**
     * View type codes returned by getItemViewType. A message with no sender id and no image marker
     * is the patient's text, REMOTE.
     */
    private int SELF = 100,REMOTE = 200, SELF_IMAGE=300, REMOTE_IMAGE = 400;
    /**
     * Shared across all rows, not stored per holder. It is set by getItemViewType and
     * onCreateViewHolder, so it holds whatever value the last of those calls left, not necessarily
     * the bound row's; onBindViewHolder goes by the holder's own view type instead.
     */
    private Boolean localImageFlag;
    /**
     * Scratch value overwritten on every bind; it only means something within the onBindViewHolder
     * call that sets it.
     */
    private String imageAvatar;


    /**
     * Stores references only; no copy of the message list is made.
     */
    public ChatWindowAdapter(Context context, ArrayList<ChatMessage> arrayListPreviousChatMessages,ChatWindowActionInterface chatWindowActionInterface,final DownloadImageActionInterface downloadImageActionInterface) {
        this.mArrayListPreviousChatMessages = arrayListPreviousChatMessages;
        this.mContext = context;

        this.mChatWindowActionInterface = chatWindowActionInterface;
        this.mDownloadImageActionInterface = downloadImageActionInterface;
    }

    /**
     * Converts a typed message into a ChatMessage and appends it at the end. Local messages get
     * the stored userId as their sender id, so getItemViewType maps them to SELF or SELF_IMAGE.
     * Remote ones get no sender id here, which getItemViewType treats as remote when it stays
     * null.
     */
    public void addNewMessage(ChatTextMessageModel chatTextMessageModel){
        ChatMessage chatMessage = new ChatMessage();

        chatMessage.setMessage(chatTextMessageModel.getMessageText());
        chatMessage.setCreatedOnMillSec(chatTextMessageModel.getmChatTime());


        if(!chatTextMessageModel.isRemote()){

            chatMessage.setSenderId(SharedPreferenceUtils.getString(mContext, "userId"));
        }
        mArrayListPreviousChatMessages.add(chatMessage);

        // Announces only the new last index, so existing rows are not rebound; a list that held 5
        // items reports an insert at 4.
        notifyItemInserted(mArrayListPreviousChatMessages.size() - 1);

    }

    /**
     * Looks up the row's views once per inflation so that each bind reuses them instead of calling
     * findViewById again.
     */
    private class ChatWindowViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private TextView mTextViewName;
        private TextView mTextViewTime;
        private TextView mTextViewDate;
        private ImageView mImageViewPhotoChat;
        private ProgressBar mProgressBar;
        private ImageView mImageViewSenderAvatar;
        private RelativeLayout mLinearLayoutImageView;
        private LinearLayout mLinearLayoutTextView;


        private ChatWindowViewHolder(View itemView) {
            super(itemView);
            mTextViewName = itemView.findViewById(R.id.message_text);
            mTextViewTime = itemView.findViewById(R.id.chat_time);
            mTextViewDate = itemView.findViewById(R.id.tv_date);
            mImageViewPhotoChat = itemView.findViewById(R.id.imgViewPhotoChat);
            mProgressBar = itemView.findViewById(R.id.progressBarFullScreen);
            mImageViewSenderAvatar = itemView.findViewById(R.id.imageViewAvatar);
            mLinearLayoutImageView = itemView.findViewById(R.id.linearLayoutImageView);
            mLinearLayoutTextView = itemView.findViewById(R.id.linearLayoutTextView);

            // The holder listens to photo clicks by default; binding an image row replaces this
            // with a listener that opens the full-screen view.
            mImageViewPhotoChat.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            v.getId();
        }
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any code other than SELF, SELF_IMAGE or REMOTE_IMAGE, including REMOTE, falls through to
        // the remote text layout.
        if (viewType == SELF) {
            localImageFlag = true;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_message_local, parent, false);
        } else if (viewType == SELF_IMAGE) {
            localImageFlag = true;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_image_local, parent, false);
        } else if (viewType == REMOTE_IMAGE) {
            localImageFlag = false;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_image_remote, parent, false);
        } else {
            localImageFlag = false;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_window_message_remote, parent, false);
        }
        return new ChatWindowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final String messageText;

        ChatMessage chatMessage = mArrayListPreviousChatMessages.get(position);

        // messageText must be non-null, because every body check below calls contains on it.
        messageText = chatMessage.getMessage();
        chatMessage.getMessageType();
        // This formatted string is parsed again by both getFormattedTime and getFormattedDate
        // below.
        String created_on_Time = CommonFunctions.milliSecToDate(chatMessage.getCreatedOnMillSec());


        // The avatar source depends on the row's view type: the user's stored profile picture for
        // local rows, the sender image from the message otherwise.
        if(holder.getItemViewType() == SELF || holder.getItemViewType() == SELF_IMAGE){
            imageAvatar = SharedPreferenceUtils.getString(mContext, "userpofilepic");
        }else {
            imageAvatar = chatMessage.getSenderImage();
        }

        String timeTextToDisplay = getFormattedTime(created_on_Time);
        ((ChatWindowViewHolder) holder).mTextViewTime.setText(timeTextToDisplay);

        // The header appears on the first row and on any row whose day differs from the previous
        // message's day. For example, three messages sent on the same day show the header only
        // above the first. Both days go through getFormattedDate, so the current day is compared
        // as Today on both sides.
        String dateTextToDisplay = getFormattedDate(created_on_Time);
        if(position == 0){
            ((ChatWindowViewHolder) holder).mTextViewDate.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mTextViewDate.setText(dateTextToDisplay);
        }else {
            ChatMessage previousChatMessage = mArrayListPreviousChatMessages.get(position - 1);
            String created_on_Time_previous = CommonFunctions.milliSecToDate(previousChatMessage.getCreatedOnMillSec());
            String dateTextToDisplayPrevious = getFormattedDate(created_on_Time_previous);
            if(dateTextToDisplayPrevious.equalsIgnoreCase(dateTextToDisplay)){
                ((ChatWindowViewHolder) holder).mTextViewDate.setVisibility(View.GONE);
            }else {
                ((ChatWindowViewHolder) holder).mTextViewDate.setVisibility(View.VISIBLE);
                ((ChatWindowViewHolder) holder).mTextViewDate.setText(dateTextToDisplay);
            }
        }

        // A null, empty or single-space URL uses the bundled avatar; otherwise Picasso shows that
        // bundled avatar as a placeholder until the remote picture arrives.
        if(imageAvatar !=null && !imageAvatar.isEmpty() && !imageAvatar.equalsIgnoreCase(" ")) {
            Picasso.get().load(imageAvatar).placeholder(R.drawable.chat_user_avatar).into(((ChatWindowViewHolder) holder).mImageViewSenderAvatar);
        }else {
            ((ChatWindowViewHolder) holder).mImageViewSenderAvatar.setImageResource(R.drawable.chat_user_avatar);
        }


        // If chat contains "<br>
        if(messageText.contains("<br>")){

            ((ChatWindowViewHolder) holder).mLinearLayoutTextView.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mTextViewName.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
            ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.GONE);
            ((ChatWindowViewHolder) holder).mTextViewName.setText(Html.fromHtml(messageText).toString());


        }else
        if(messageText.contains("</p>")){
            ((ChatWindowViewHolder) holder).mLinearLayoutTextView.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mTextViewName.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
            ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.GONE);

            // Only the text before the first <a> is shown; a message without <a> is kept whole.
            // This branch runs only when no <br> was found, because the body checks take the first
            // match in this order: <br>, </p>, ~image~, ~End~, the red end notice, then plain
            // text.
            String messageArray[] = messageText.split("<a>");
            String listOfChat = messageArray[0];

            ((ChatWindowViewHolder) holder).mTextViewName.setText(Html.fromHtml(listOfChat).toString().trim());
        }else
        //if the messages contains "~image~"
        if(messageText.contains("~image~")) {
            ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
            ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.VISIBLE);


            String myImagePath = chatMessage.getMessage();
            // The marker ~image~ is seven characters long, so when a message starts with it,
            // substring(7) drops it. For example, ~image~scan.jpg yields scan.jpg, which is
            // appended to getImageAddressPath to form the remote URL.
            String replace_str = myImagePath.substring(7);
            String fileName = CommonFunctions.getFileNameForDownload(replace_str);



            String path = Environment.getExternalStorageDirectory().getPath();
            // The local copy is looked for under the external storage root, in a folder named
            // after the app; the same fileName is used for the download callback and the
            // full-screen viewer.
            final File file = new File(path + "/" + mContext.getString(R.string.app_name) + "/" + fileName);

            final Uri uriTemplocation = Uri.fromFile(file);

            // Any exception thrown while the loads are set up is caught and ignored, so the row
            // keeps the visibility set just above.
            try {
                //if local imagepath is not available then load image from url
                if (!file.exists()) {

                    // When no local copy exists, the callback receives the target file and the
                    // image view, while the row meanwhile loads the remote URL itself.
                    mDownloadImageActionInterface.onDownloadAction(fileName, file, ((ChatWindowViewHolder) holder).mImageViewPhotoChat);

                    // The photo becomes visible only when Picasso reports success; on error only
                    // the spinner is hidden and the photo stays hidden.
                    Picasso.get().load(chatMessage.getImageAddressPath() + replace_str)
                            .into(((ChatWindowViewHolder) holder).mImageViewPhotoChat, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.GONE);
                                    ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.GONE);
                                }
                            });




                } else {

                                //If fetching of image from url is failed then try to fetch it from local source
                    Picasso.get().load(chatMessage.getImageAddressPath() + replace_str)
                            .into(((ChatWindowViewHolder) holder).mImageViewPhotoChat, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.VISIBLE);
                                    ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Reached only when the file existed at bind time and the
                                    // remote load failed; the local copy is tried next, and if it
                                    // also fails the photo stays hidden.
                                    Picasso.get().load(new File(uriTemplocation.getPath()))
                                            .into(((ChatWindowViewHolder) holder).mImageViewPhotoChat, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.VISIBLE);
                                                    ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    ((ChatWindowViewHolder) holder).mProgressBar.setVisibility(View.GONE);


                                                }
                                            });

                                }
                            });
                }

            } catch (Exception e) {
            }

            // On clicking on image, it'll call the method to display the full screen image
            ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Opens the full-screen viewer by file name, not by URL.
                        CommonFunctions.showFullScreenImageLocalData(mContext, fileName);
                }
            });


        }else
            //if chat contains "~End~" the marker is stripped, the rest of the message is displayed and the chat window is told the chat has ended
            if(messageText.contains("~End~")){
                // Runs on every bind of this row, including rebinds while scrolling, so the
                // callback can fire more than once for the same message.
                mChatWindowActionInterface.onEndChatMessageReceived();
                ((ChatWindowViewHolder) holder).mLinearLayoutTextView.setVisibility(View.VISIBLE);
                ((ChatWindowViewHolder) holder).mTextViewName.setVisibility(View.VISIBLE);
                ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
                ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.GONE);
                // The marker is removed before HTML rendering, so Thanks~End~ is shown as Thanks.
                String endMSGText = messageText.replace("~End~","");
                ((ChatWindowViewHolder) holder).mTextViewName.setText(Html.fromHtml(endMSGText).toString());
        }else if(messageText.contains("<font color='red'>Your chat has been ended.</font>")){

            ((ChatWindowViewHolder) holder).mLinearLayoutTextView.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mTextViewName.setVisibility(View.VISIBLE);
            ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
            ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.GONE);
            String endMSGText = messageText.replace("~End~","");
            ((ChatWindowViewHolder) holder).mTextViewName.setText(Html.fromHtml(endMSGText).toString());
        }
        else {
                // Unlike the other text branches, this passes the Spanned from Html.fromHtml
                // straight to the TextView, so its styling survives; the other branches call
                // toString and keep only plain text.
                String mSG = chatMessage.getMessage();
                ((ChatWindowViewHolder) holder).mLinearLayoutTextView.setVisibility(View.VISIBLE);
                ((ChatWindowViewHolder) holder).mTextViewName.setVisibility(View.VISIBLE);
                ((ChatWindowViewHolder) holder).mImageViewPhotoChat.setVisibility(View.GONE);
                ((ChatWindowViewHolder) holder).mLinearLayoutImageView.setVisibility(View.GONE);
                ((ChatWindowViewHolder) holder).mTextViewName.setText(Html.fromHtml(mSG));
        }


    }

    /**
     * Parses the milliSecToDate string and returns its clock time in hh:mm a form, so a parsed
     * time of 14:05 is shown as 02:05 PM. If parsing fails, the stack trace is printed and date
     * keeps its new Date() value, so the current time is shown.
     */
    private String getFormattedTime(String created_on_Time) {

        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss", Locale.US);


        Date date = new Date();
        try {
            date = currentDate.parse(created_on_Time);
        } catch (ParseException e) {
            e.printStackTrace();
        }



        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns Today when the parsed day, written as dd MMM yyyy, equals the current day written
     * the same way; otherwise it returns that dd MMM yyyy text. If parsing fails, date stays at
     * the current time, so the result is Today.
     */
    private String getFormattedDate(String created_on_Time) {

        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);


        Date date = new Date();
        Date currentDates =new Date();
        try {
            date = currentDate.parse(created_on_Time);
            Calendar calendar = Calendar.getInstance();
            currentDates = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String dateValue = dateFormat.format(date);
        String currentDateValue = dateFormat.format(currentDates);

        // The comparison covers day, month and year only, so any two times on the current calendar
        // day both give Today.
        if(dateValue.equalsIgnoreCase(currentDateValue)){
            return "Today";
        }
        return dateFormat.format(date);
    }




    @Override
    public int getItemCount() {
        // Assumes the list is non-null.
        return mArrayListPreviousChatMessages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A sender equal to the stored userId gives SELF_IMAGE if the text contains ~image~
        // anywhere, or SELF otherwise; any other sender, or a null sender, gives REMOTE_IMAGE or
        // REMOTE by the same test. For example, a matching sender with the text hi gives SELF
        // (100), and a null sender with ~image~a.png gives REMOTE_IMAGE (400). The message text
        // must be non-null.
        ChatMessage chatMessage = mArrayListPreviousChatMessages.get(position);
        if (chatMessage.getSenderId() != null) {
            if (chatMessage.getSenderId().equals(SharedPreferenceUtils.getString(mContext, "userId"))) {

                localImageFlag = true;
                if(chatMessage.getMessage().contains("~image~")){

                    localImageFlag = true;
                    return SELF_IMAGE;
                }
                return SELF;
            }else {

                if(chatMessage.getMessage().contains("~image~")){
                    localImageFlag = false;
                    return REMOTE_IMAGE;
                }
                localImageFlag = false;
                return REMOTE;
            }
        }else {

            if (chatMessage.getMessage().contains("~image~")) {
                localImageFlag = false;
                return REMOTE_IMAGE;
            }

            return REMOTE;
        }


    }
}
