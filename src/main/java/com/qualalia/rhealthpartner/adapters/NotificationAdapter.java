/*
 * Lists notifications in a RecyclerView, one card per GetAllNotification, showing the message, the
 * date-time, the sender image and a read/unread dot. onBindViewHolder fills in the texts and hands
 * the dot to displayIsReadIndicator. It loads the sender image with Picasso, using a default user
 * drawable both as the placeholder and as the fallback when no image is given. Each holder keeps
 * the click callback and reports taps on its card as an adapter position.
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
import com.qualalia.rhealthpartner.interfaces.NotificationCardClickInterface;
import com.qualalia.rhealthpartner.model.response.GetAllNotification;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = NotificationAdapter.class.getSimpleName();

    private NotificationCardClickInterface mNotificationCardClickInterface;
    private ArrayList<GetAllNotification> mArraylistGetAllNotifications;
    private Context mContext;


    public NotificationAdapter(Context context, ArrayList<GetAllNotification> allNotifications, NotificationCardClickInterface notificationCardClickInterface) {
        // The empty list created here is replaced by the caller's list three lines down. The
        // adapter then works on the caller's list object itself.
        this.mArraylistGetAllNotifications = new ArrayList<>();
        this.mContext = context;
        this.mNotificationCardClickInterface = notificationCardClickInterface;
        this.mArraylistGetAllNotifications = allNotifications;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_get_all_notification, parent, false);

        return new GetAllNotificationViewHolder(view, mContext, mNotificationCardClickInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mArraylistGetAllNotifications != null) {

            // Both values are read before the holder check so that the bind code below can use
            // them directly.
            String strIsRead = mArraylistGetAllNotifications.get(position).getIsRead();
            String strSenderImage = mArraylistGetAllNotifications.get(position).getSenderImage();

            if (holder instanceof GetAllNotificationViewHolder) {
                final GetAllNotificationViewHolder viewHolder = (GetAllNotificationViewHolder) holder;
                viewHolder.textViewMessages.setText(mArraylistGetAllNotifications.get(position).getMessage());
                viewHolder.textViewDateTime.setText(mArraylistGetAllNotifications.get(position).getDateTime());

                displayIsReadIndicator(viewHolder, strIsRead);

                // A sender image that is null, empty or exactly one space falls back to the
                // default drawable. Any other string goes to Picasso, which shows the placeholder
                // until the load finishes.
                if (strSenderImage != null && !strSenderImage.isEmpty() && !strSenderImage.equalsIgnoreCase(" ")) {
                    Picasso.get()
                            .load(strSenderImage)
                            .placeholder(R.drawable.ic_user_196_doctorapp)
                            .into(viewHolder.mImageViewDoctor);
                } else {
                    // The image is set explicitly here so that a recycled card does not keep the
                    // previous sender's picture.
                    viewHolder.mImageViewDoctor.setImageResource(R.drawable.ic_user_196_doctorapp);
                }

            }
        }

    }

    private void displayIsReadIndicator(GetAllNotificationViewHolder holder, String strIsRead) {
        //hide the dot for read notifications ("1"), show it otherwise
        if (strIsRead != null) {
            if (strIsRead.equals("1")) {
                // INVISIBLE, unlike GONE, keeps the dot's space in the layout. Any value other
                // than "1", such as "0" or "true", falls to the else branch and shows the dot.
                holder.mImageViewIsReadIndicator.setVisibility(View.INVISIBLE);
            } else {
                holder.mImageViewIsReadIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // This counts the list passed to the constructor. The null check in onBindViewHolder does
        // not cover this call.
        return mArraylistGetAllNotifications.size();
    }


    public static class GetAllNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        public TextView textViewMessages, textViewDateTime;
        public ImageView mImageViewIsReadIndicator;
        public CircleImageView mImageViewDoctor;
        public Context mContext;
        private NotificationCardClickInterface mNotificationCardClickInterface;


        public GetAllNotificationViewHolder(View view, Context context, NotificationCardClickInterface notificationCardClickInterface) {
            super(view);
            initView(view);
            this.mContext = context;
            this.mNotificationCardClickInterface = notificationCardClickInterface;
        }

        private void initView(View itemView) {
            cardView = itemView.findViewById(R.id.cardViewGetAllNotification);
            textViewMessages = itemView.findViewById(R.id.txtViewGetAllNotificationMessages);
            textViewDateTime = itemView.findViewById(R.id.txtViewGetAllNotificationDate);
            mImageViewDoctor = itemView.findViewById(R.id.imgDoctorNotification);
            mImageViewIsReadIndicator = itemView.findViewById(R.id.imageViewIsReadIndicator);

            // Only the card gets this listener, which is why onClick does not compare view ids.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens. It can be RecyclerView.NO_POSITION (-1)
            // while the item is being removed, and that value is passed on unchanged.
            mNotificationCardClickInterface.onNotificationCardClick(getAdapterPosition());
        }
    }

}
