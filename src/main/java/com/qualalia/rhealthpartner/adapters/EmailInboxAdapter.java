/*
 * Shows received mail items as cards in a RecyclerView. Each bind fills in the name, a shortened
 * date, the subject and the body text, sets the unread and attachment markers from string flags,
 * and loads the sender picture with Picasso. A tap on a card reaches the holder's click handler,
 * which reports the row's adapter position through MessageActionInterface; the adapter keeps no
 * selection state of its own.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.Recieved;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EmailInboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = EmailInboxAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Kept by reference. onBindViewHolder checks it for null, but getItemCount does not.
     */
    private ArrayList<Recieved> mArraylistEmailInbox;
    private MessageActionInterface mMessageActionInterface;


    public EmailInboxAdapter(Context mContext, ArrayList<Recieved> mArraylistEmailInbox, MessageActionInterface messageActionInterface) {
        this.mContext = mContext;
        this.mArraylistEmailInbox = mArraylistEmailInbox;
        this.mMessageActionInterface = messageActionInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_email_inbox, parent, false);

        // Each holder gets the context and the callback, so it can report taps without a reference
        // back to the adapter.
        return new EmailInboxViewHolder(view, mContext, mMessageActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mArraylistEmailInbox != null) {


            String displayDate = CommonFunctions.milliSecToDateInEmail(mArraylistEmailInbox.get(position).getDateTime());

            // Keeps only the text before the first comma of the formatted date, so a value A, B
            // shows A. With no comma the whole string is kept, and an empty string makes nextToken
            // throw NoSuchElementException.
            StringTokenizer tk = new StringTokenizer(displayDate, ",");

            String finalDate = tk.nextToken();
            String isRead = mArraylistEmailInbox.get(position).getIsRead();
            String isAttachment = mArraylistEmailInbox.get(position).getIsAttachment();
            String senderId = mArraylistEmailInbox.get(position).getSenderId();
            String image = mArraylistEmailInbox.get(position).getImage();

            if (holder instanceof EmailInboxViewHolder) {

                ((EmailInboxViewHolder) holder).mTxtViewNames.setText(mArraylistEmailInbox.get(position).getName());
                ((EmailInboxViewHolder) holder).mTxtviewDates.setText(finalDate);
                ((EmailInboxViewHolder) holder).mTxtViewSubject.setText(mArraylistEmailInbox.get(position).getSubject());
                ((EmailInboxViewHolder) holder).mTxtViewMessages.setText(mArraylistEmailInbox.get(position).getMessage());

                // Set before the sender check below, which can hide the dot again.
                displayIsReadIndicator((EmailInboxViewHolder) holder, isRead);

                displayIsAttachmentIndicator((EmailInboxViewHolder) holder, isAttachment);



                // Same fallback as the avatar rule: null, empty or a single space shows the
                // bundled picture, and anything else loads with that picture as the placeholder.
                if (image != null && !image.isEmpty() && !image.equalsIgnoreCase(" ")) {

                    Picasso.get().load(image).placeholder(R.drawable.ic_user_196_doctorapp).into(((EmailInboxViewHolder) holder).mImgViewPatient);
                } else {
                    ((EmailInboxViewHolder) holder).mImgViewPatient.setImageResource(R.drawable.ic_user_196_doctorapp);
                }

                // Runs after displayIsReadIndicator, so it wins: an item sent by the stored user
                // never shows the unread dot. senderId must be non-null, because equals is called
                // on it.
                if (senderId.equals(SharedPreferenceUtils.getString(mContext, "userId"))) {
                    ((EmailInboxViewHolder) holder).mImageViewIsReadIndicator.setVisibility(View.INVISIBLE);
                }

            }

        }
    }



    /**
     * Only the exact string false shows the dot; any other non-empty value hides it. Null or empty
     * returns early and leaves whatever visibility a recycled holder already had.
     */
    private void displayIsReadIndicator(final EmailInboxViewHolder viewHolder, String isRead){
        if(isRead == null || isRead.isEmpty()){
            return;
        }
        if(isRead.equals("false")){
            viewHolder.mImageViewIsReadIndicator.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mImageViewIsReadIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the exact string true shows the attachment marker; null or empty returns early and
     * keeps the recycled holder's previous state.
     */
    private void displayIsAttachmentIndicator(final EmailInboxViewHolder viewHolder, String isAttachments){
        if(isAttachments == null || isAttachments.isEmpty()){
            return;
        }
        if(isAttachments.equals("true")){
            viewHolder.mImageViewIsAttachmentsIndicator.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mImageViewIsAttachmentsIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return mArraylistEmailInbox.size();
    }


    public static class EmailInboxViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public CardView mCardView;
        public TextView mTxtViewNames, mTxtviewDates,
                mTxtViewSubject, mTxtViewMessages;
        public CircleImageView mImgViewPatient;
        public ImageView mImageViewIsReadIndicator, mImageViewIsAttachmentsIndicator;


        public Context mContext;
        public MessageActionInterface mMessageActionInterface;


        public EmailInboxViewHolder(View itemView, Context context, MessageActionInterface messageActionInterface) {
            super(itemView);
            initView(itemView);
            mContext = context;


            mMessageActionInterface = messageActionInterface;

        }

        private void initView(View itemView) {
            mCardView = itemView.findViewById(R.id.cardview_emailInbox);
            mTxtViewNames = itemView.findViewById(R.id.txtViewPatientName);
            mTxtviewDates = itemView.findViewById(R.id.mtxtViewDate);
            mTxtViewSubject = itemView.findViewById(R.id.mTxtviewSub);
            mTxtViewMessages = itemView.findViewById(R.id.mtxtViewmsg);
            mImgViewPatient = itemView.findViewById(R.id.ImgViewPatient);

            mImageViewIsAttachmentsIndicator = itemView.findViewById(R.id.imageViewIsAttachmentIndicator);
            mImageViewIsReadIndicator = itemView.findViewById(R.id.imageViewIsReadIndicator);

            // Only the card is registered, so onClick only ever sees the card's id.
            mCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == mCardView.getId() ) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while an adapter update is
                // pending; it is passed on unchanged.
                mMessageActionInterface.onCardViewClick(getAdapterPosition());
            }
        }
    }


    /**
     * Receives the adapter position of the tapped card, which matches the index in the adapter's
     * list.
     */
    public interface MessageActionInterface {
        void onCardViewClick(int position);
    }
}
