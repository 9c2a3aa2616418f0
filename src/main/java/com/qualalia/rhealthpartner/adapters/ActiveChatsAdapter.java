/*
 * Binds a list of active chat summaries to card rows, showing the sender, a message preview, a
 * time, an unread badge and an avatar. Taps on a card are passed to the supplied callback with the
 * row's adapter position. The adapter keeps the caller's list reference rather than a copy, so the
 * caller's edits show once it notifies the adapter. Each view holder receives the shared callback
 * and looks up its child views once, when it is created.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.ActiveChat;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActiveChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = HomeCategoryAdapter.class.getSimpleName();
    private Context mContext;
    private ActiveChatActionInterface mActiveChatActionInterface;
    private ArrayList<ActiveChat> mArraylistActiveChats;

    /**
     * The list reference is stored as given, and the callback is handed to every holder created
     * later.
     */
    public ActiveChatsAdapter(Context context, ArrayList<ActiveChat> arraylist, ActiveChatActionInterface actionInterface) {
        mContext = context;
        mArraylistActiveChats = arraylist;
        mActiveChatActionInterface = actionInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_active_chats, parent, false);
        return new ActiveChatViewHolder(itemView, mContext, mActiveChatActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String modifiedOn, unReadCount, chatSpeaker, lastMessage, spImageName;
        // The message, member name and modified time are dereferenced below without null checks,
        // so each must be non-null for every item.
        if (mArraylistActiveChats != null && holder instanceof ActiveChatViewHolder) {
            modifiedOn = mArraylistActiveChats.get(i).getModifiedOn();
            unReadCount = mArraylistActiveChats.get(i).getUnreadCount();
            chatSpeaker = mArraylistActiveChats.get(i).getMemberName();
            lastMessage = mArraylistActiveChats.get(i).getMessage();
            spImageName = mArraylistActiveChats.get(i).getSpImagename();
            // A message containing the "~image~" marker is replaced with an emoji plus the
            // localized photo label. Any other message is rendered as HTML, so tags in it are
            // formatted rather than shown.
            if (lastMessage.contains("~image~")) {
                lastMessage = CommonFunctions.getEmojiByUnicode(0x1F4F7) + " " + mContext.getString(R.string.str_photo);
                ((ActiveChatViewHolder) holder).textViewChatPreview.setText(lastMessage);
            } else {
                ((ActiveChatViewHolder) holder).textViewChatPreview.setText(Html.fromHtml(lastMessage));
            }
            // An empty member name falls back to the admin label.
            if (!chatSpeaker.equals("")) {
                ((ActiveChatViewHolder) holder).textViewChatSender.setText(chatSpeaker);
            } else {
                ((ActiveChatViewHolder) holder).textViewChatSender.setText(R.string.str_admin);
            }
            // When the modified time is empty, the row shows the creation time instead.
            if (modifiedOn.isEmpty() && modifiedOn.equals("")) {
                ((ActiveChatViewHolder) holder).textViewTimeDate.setText(mArraylistActiveChats.get(i).getCreatedOn());
            } else {
                ((ActiveChatViewHolder) holder).textViewTimeDate.setText(modifiedOn);
            }
            displayUnreadCount((ActiveChatViewHolder) holder, unReadCount);
            // A null, empty or single-space image name shows the default doctor drawable.
            // Otherwise Picasso loads the name as an image source and shows the same drawable
            // until the load completes.
            if (spImageName == null || spImageName.isEmpty() || spImageName.equalsIgnoreCase(" ")) {
                ((ActiveChatViewHolder) holder).mImageViewDoctor.setImageResource(R.drawable.ic_user_196_doctorapp);
            } else {
                Picasso.get().load(spImageName)
                        .placeholder(R.drawable.ic_user_196_doctorapp)
                        .into(((ActiveChatViewHolder) holder).mImageViewDoctor);
            }
        }
    }

    /**
     * A null count hides the badge. Otherwise the string is parsed, so it must be numeric: "3"
     * shows the badge with 3, while "0" or a negative value hides it. INVISIBLE keeps the badge's
     * space in the layout.
     */
    private void displayUnreadCount(ActiveChatViewHolder holder, String unreadCount) {
        if (unreadCount != null) {
            int intUnReadCount = Integer.parseInt(unreadCount);
            if (intUnReadCount > 0) {
                holder.mTextViewUnreadCount.setVisibility(View.VISIBLE);
                holder.mTextViewUnreadCount.setText(String.valueOf(intUnReadCount));
            } else {
                holder.mTextViewUnreadCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mTextViewUnreadCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The list passed to the constructor must be non-null here, since size() is called without a
     * check.
     */
    @Override
    public int getItemCount() {
        return mArraylistActiveChats.size();
    }

    /**
     * Receives the adapter position of the tapped card.
     */
    public interface ActiveChatActionInterface {
        public void onActiveChatClick(int position);
    }

    private static class ActiveChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context mContext;
        private CircleImageView mImageViewDoctor;
        private TextView textViewChatSender, textViewChatPreview, textViewTimeDate, mTextViewUnreadCount;
        private CardView cardView;
        private ActiveChatActionInterface mActiveChatActionInterface;

        private ActiveChatViewHolder(View itemView, Context context, ActiveChatActionInterface actionInterface) {
            super(itemView);
            initView(itemView);
            mContext = context;
            mActiveChatActionInterface = actionInterface;
        }

        private void initView(View itemView) {
            cardView = (CardView) itemView.findViewById(R.id.cardViewActiveChat);
            textViewChatSender = (TextView) itemView.findViewById(R.id.txtViewChatSender);
            textViewChatPreview = (TextView) itemView.findViewById(R.id.txtViewChatPreview);
            textViewTimeDate = (TextView) itemView.findViewById(R.id.txtViewChatDate);
            mTextViewUnreadCount = (TextView) itemView.findViewById(R.id.txtViewUnreadCount);
            mImageViewDoctor = (CircleImageView) itemView.findViewById(R.id.imgDoctorPreview);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which can be
            // RecyclerView.NO_POSITION (-1) while a removed item is still laid out.
            if (view.getId() == cardView.getId()) {
                mActiveChatActionInterface.onActiveChatClick(getAdapterPosition());
            }
        }
    }
}
