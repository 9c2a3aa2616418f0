/*
 * Lists earlier chat conversations as cards showing the sender's name, a one-line message preview,
 * a date and the other party's picture. onBindViewHolder reads the OldChat at each position and
 * strips markers from its message text before showing it. It shows the modified date in place of
 * the created date when one is present. Card taps reach the host through
 * PreviousChatsActionInterface as the adapter position.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.OldChat;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PreviousChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG= HomeCategoryAdapter.class.getSimpleName();

    private ArrayList<OldChat> mArraylistOldChats;
    private Context mContext;
    private PreviousChatsActionInterface mPreviousChatsActionInterface;


    /**
     * Implemented by the host to act on the conversation at the given adapter position.
     */
    public interface PreviousChatsActionInterface {
        void onPreviousChatClick(int pos);
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show only after a notify
     * call.
     */
    public PreviousChatsAdapter(Context context, ArrayList<OldChat> arrayList,
                                PreviousChatsActionInterface previousChatsActionInterface) {

        this.mContext=context;
        this.mArraylistOldChats=arrayList;
        this.mPreviousChatsActionInterface=previousChatsActionInterface;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_active_chats, parent, false);
        return new PreviousChatViewHolder(view, mContext, mPreviousChatsActionInterface);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both checks must pass; with a null list or another holder type the row is left as it
        // was.
        if (mArraylistOldChats != null && holder instanceof PreviousChatViewHolder) {

            String strModifiedOn = mArraylistOldChats.get(position).getModifiedOn();
            String strImageName = mArraylistOldChats.get(position).getSpImagename();

            // A null message throws at the contains call below.
            String strMessage = mArraylistOldChats.get(position).getMessage();

            // Every "~End~" marker is removed wherever it appears, so a message such as
            // "Thanks~End~" previews as "Thanks".
            if (strMessage.contains("~End~")) {

                strMessage = strMessage.replace("~End~", "");

            }

            // A message still holding "~image~" loses its text entirely and previews as the photo
            // label. Every other message is parsed as HTML, so a tag such as <b> renders as bold
            // instead of showing literally.
            if (strMessage.contains("~image~")) {

                // Camera emoji followed by the "photo" label
                strMessage = CommonFunctions.getEmojiByUnicode(0x1F4F7) + " " + mContext.getString(R.string.str_photo);

                ((PreviousChatViewHolder) holder).textViewChatPreview.setText(strMessage);

            } else {

                ((PreviousChatViewHolder) holder).textViewChatPreview.setText(Html.fromHtml(strMessage));

            }

            ((PreviousChatViewHolder) holder).textViewChatSender.setText(mArraylistOldChats.get(position).getMemberName());

            // The modified date is used when it is non-null and non-empty; otherwise the created
            // date is shown. Neither is reformatted.
            if (strModifiedOn != null &&
                    !strModifiedOn.isEmpty() && !strModifiedOn.equals("")) {

                ((PreviousChatViewHolder) holder).textViewDateTime.setText(strModifiedOn);

            } else {

                ((PreviousChatViewHolder) holder).textViewDateTime.setText(mArraylistOldChats.get(position).getCreatedOn());
            }


            // Null, empty or a single space shows the default drawable; any other name is loaded
            // by Picasso, with that drawable as the placeholder while loading.
            if (strImageName != null && !strImageName.isEmpty() && !strImageName.equalsIgnoreCase(" ")) {

                Picasso.get()
                        .load(strImageName)
                        .placeholder(R.drawable.ic_user_196_doctorapp)
                        .into(((PreviousChatViewHolder) holder).mImageViewDoctor);

            } else {

                ((PreviousChatViewHolder) holder).mImageViewDoctor.setImageResource(R.drawable.ic_user_196_doctorapp);

            }


        }


    }

    @Override
    public int getItemCount() {

        return mArraylistOldChats.size();

    }

    /**
     * Holds the conversation card's views and sends card taps to the host callback.
     */
    public static class PreviousChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textViewChatSender, textViewChatPreview, textViewDateTime;
        private CardView cardView;
        private Context mContext;
        private CircleImageView mImageViewDoctor;
        private PreviousChatsActionInterface mPreviousChatsActionInterface;

        public PreviousChatViewHolder(@NonNull View itemView, Context context, PreviousChatsActionInterface previousChatsActionInterface) {
            super(itemView);
            initView(itemView);
            this.mContext=context;
            this.mPreviousChatsActionInterface=previousChatsActionInterface;
        }


        private void initView(View view) {
            cardView = view.findViewById(R.id.cardViewActiveChat);
            textViewChatSender = view.findViewById(R.id.txtViewChatSender);
            textViewChatPreview = view.findViewById(R.id.txtViewChatPreview);
            textViewDateTime = view.findViewById(R.id.txtViewChatDate);
            mImageViewDoctor = view.findViewById(R.id.imgDoctorPreview);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the card is given this listener. getAdapterPosition gives the position at tap
            // time, or NO_POSITION (-1) while the item is pending removal, and either is passed on
            // as is.
            if (view.getId() == cardView.getId()) {

                mPreviousChatsActionInterface.onPreviousChatClick(getAdapterPosition());

            }

        }
    }

}
