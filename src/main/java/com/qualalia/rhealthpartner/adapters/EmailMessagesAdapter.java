package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.DownloadImageActionInterface;
import com.qualalia.rhealthpartner.model.response.Attachment;
import com.qualalia.rhealthpartner.model.response.Detail;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages of one email thread, newest first: sender, date, text and the attached images. An
 * attachment is shown from its local copy in the app folder; while that copy is missing the host
 * is asked (once per file) to download it, and the host refreshes the list when it arrives.
 */
public class EmailMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Detail> mArraylistEmailMessages;
    private DownloadImageActionInterface mDownloadImageActionInterface;
    /**
     * Attachments already handed to the host for download, so that the rebinds while downloads
     * run do not start the same download again.
     */
    private Set<String> mRequestedDownloads = new HashSet<>();

    public EmailMessagesAdapter(Context context, ArrayList<Detail> arraylistEmailMessages, DownloadImageActionInterface downloadImageActionInterface) {
        this.mContext = context;
        this.mArraylistEmailMessages = arraylistEmailMessages;
        this.mDownloadImageActionInterface = downloadImageActionInterface;
    }

    /**
     * Puts a reply the user has just sent at the top of the thread, as sent by the logged-in
     * doctor.
     *
     * @param dateTime    epoch milliseconds as text
     * @param attachments the uploaded files, by name
     */
    public void addNewMessage(String message, String dateTime, ArrayList<Attachment> attachments) {
        Detail detail = new Detail();
        detail.setSenderId(SharedPreferenceUtils.getString(mContext, "userId"));
        detail.setName(SharedPreferenceUtils.getString(mContext, "firstName") + " "
                + SharedPreferenceUtils.getString(mContext, "lastname"));
        detail.setImage(SharedPreferenceUtils.getString(mContext, "userpofilepic"));
        detail.setMessage(message);
        detail.setDateTime(dateTime);
        detail.setAttachments(attachments);
        mArraylistEmailMessages.add(0, detail);
        notifyItemInserted(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_email_messages, parent, false);
        return new EmailMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmailMessageViewHolder viewHolder = (EmailMessageViewHolder) holder;
        Detail detail = mArraylistEmailMessages.get(position);

        viewHolder.mTextViewName.setText(detail.getName());
        viewHolder.mTextViewDate.setText(CommonFunctions.milliSecToDateInEmail(detail.getDateTime()));
        viewHolder.mTextViewMessage.setText(detail.getMessage());

        String image = detail.getImage();
        if (image != null && !image.isEmpty() && !image.equalsIgnoreCase(" ")) {
            Picasso.get().load(image).placeholder(R.drawable.ic_user_196_doctorapp).into(viewHolder.mImageViewSender);
        } else {
            viewHolder.mImageViewSender.setImageResource(R.drawable.ic_user_196_doctorapp);
        }

        viewHolder.mLinearLayoutAttachments.removeAllViews();
        List<Attachment> attachments = detail.getAttachments();
        // The server leaves out the list for a message without attachments.
        if (attachments == null || attachments.isEmpty()) {
            viewHolder.mLinearLayoutAttachments.setVisibility(View.GONE);
            return;
        }
        viewHolder.mLinearLayoutAttachments.setVisibility(View.VISIBLE);
        for (Attachment attachment : attachments) {
            View attachmentView = LayoutInflater.from(mContext).inflate(R.layout.adapter_email_attachment,
                    viewHolder.mLinearLayoutAttachments, false);
            ImageView imageView = attachmentView.findViewById(R.id.imageViewEmailAttachment);
            viewHolder.mLinearLayoutAttachments.addView(attachmentView);
            showAttachment(attachment.getAttachment(), imageView);
        }
    }

    private void showAttachment(final String fileName, ImageView imageView) {
        File file = new File(CommonFunctions.getAppFileDirectory(mContext), fileName);
        if (file.exists()) {
            Picasso.get().load(file).fit().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
            if (mRequestedDownloads.add(fileName)) {
                mDownloadImageActionInterface.onDownloadAction(fileName, file, imageView);
            }
        }
        // The full-screen view opens the local copy.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.showFullScreenImageLocalData(mContext, fileName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArraylistEmailMessages.size();
    }

    private static class EmailMessageViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mImageViewSender;
        private TextView mTextViewName;
        private TextView mTextViewDate;
        private TextView mTextViewMessage;
        private LinearLayout mLinearLayoutAttachments;

        private EmailMessageViewHolder(View itemView) {
            super(itemView);
            mImageViewSender = itemView.findViewById(R.id.imageViewEmailSender);
            mTextViewName = itemView.findViewById(R.id.textViewEmailSenderName);
            mTextViewDate = itemView.findViewById(R.id.textViewEmailDate);
            mTextViewMessage = itemView.findViewById(R.id.textViewEmailMessage);
            mLinearLayoutAttachments = itemView.findViewById(R.id.linearLayoutEmailAttachments);
        }
    }
}
