/*
 * Fills a RecyclerView with home-screen category cards from a list of HomeButton entries, picking
 * each card's label and Picasso-loaded icon from the button's id string. onCreateViewHolder
 * inflates the card layout and gives each HomeCategoryViewHolder the shared context and action
 * callback, and onBindViewHolder then sets the text, badge and icon for each position. Binding
 * also writes shared preferences: the appointment, chat, email and video ids are stored under keys
 * of the same name, and the chat badge count is stored under "unreadChatBadgeCounter". Binding the
 * video card sets the VOIP call status to "callstatusoffline". Taps on a card reach the callback
 * as an adapter position.
 */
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
import com.qualalia.rhealthpartner.interfaces.HomeCategoryActionInterface;
import com.qualalia.rhealthpartner.model.response.HomeButton;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;
import com.qualalia.rhealthpartner.utils.VOIPCallStatus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = HomeCategoryAdapter.class.getSimpleName();
    private Context mContext;
    private HomeCategoryActionInterface mHomeCategoryActionInterface;

    private ArrayList<HomeButton> mCateArrayList;
    /**
     * Holds the id of the item being bound; every onBindViewHolder call overwrites it, so it only
     * means anything during that call.
     */
    private String mStrHomeButtonTypeId;


    public HomeCategoryAdapter(ArrayList<HomeButton> categories, Context context, HomeCategoryActionInterface homeCategoryActionInterface) {
        this.mCateArrayList = categories;
        this.mHomeCategoryActionInterface = homeCategoryActionInterface;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_category, parent, false);

        // Every holder gets the same context and callback, so the static holder can route clicks
        // without a reference to the adapter.
        return new HomeCategoryViewHolder(view, mContext, mHomeCategoryActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The id drives both the fallback label and the switch below.
        mStrHomeButtonTypeId = mCateArrayList.get(position).getId();

        if (holder instanceof HomeCategoryViewHolder) {
            final HomeCategoryViewHolder viewHolder = (HomeCategoryViewHolder) holder;
            // The upper-cased id is the fallback label. An id that matches no case, such as "lab",
            // keeps "LAB", and this method sets no icon for it.
            viewHolder.textView.setText(mStrHomeButtonTypeId.toUpperCase());
            // The badge is hidden first so that a recycled card that showed a count does not keep
            // it. Only the chat and video cases can make it visible again.
            viewHolder.tvCounter.setVisibility(View.GONE);


            // String switch matching is case-sensitive. The profile case needs "Profile" with a
            // capital P, and "profile" falls back to the upper-cased label.
            switch (mStrHomeButtonTypeId) {
                case "appointment": {
                    SharedPreferenceUtils.setString(mContext, "appointment", mStrHomeButtonTypeId);
                    viewHolder.textView.setText("APPOINTMENTS");
                    Picasso.get()
                            .load(R.drawable.ic_appintment)
                            .into(viewHolder.mImageViewCategory);
                    break;
                }

                case "chat": {
                    SharedPreferenceUtils.setString(mContext, "chat", mStrHomeButtonTypeId);

                    // Badge text that is not a decimal integer, such as "" or "abc", shows no
                    // badge, and a negative count such as "-2" still shows.
                    if (mCateArrayList.get(position).getBadgeCount() != null && mCateArrayList.get(position).getBadgeCount().matches("-?\\d+") && Integer.parseInt(mCateArrayList.get(position).getBadgeCount()) != 0) {
                        viewHolder.tvCounter.setVisibility(View.VISIBLE);
                        // The parsed count is saved to preferences and then read back for display,
                        // so the badge shows the stored value. For example, "3" is stored as 3 and
                        // the badge reads "3".
                        SharedPreferenceUtils.setInt(mContext, "unreadChatBadgeCounter", Integer.parseInt(mCateArrayList.get(position).getBadgeCount()));

                        viewHolder.tvCounter.setText(String.valueOf(SharedPreferenceUtils.getInt(mContext, "unreadChatBadgeCounter")));
                    } else {
                        viewHolder.tvCounter.setVisibility(View.GONE);
                    }

                    // The chat id is shown as "SHARED FILES" in place of the fallback "CHAT".
                    viewHolder.textView.setText("SHARED FILES");
                    Picasso.get()
                            .load(R.drawable.chat)
                            .into(viewHolder.mImageViewCategory);

                    break;
                }

                case "email": {
                    SharedPreferenceUtils.setString(mContext, "email", mStrHomeButtonTypeId);
                    viewHolder.textView.setText("EMAIL");
                    Picasso.get()
                            .load(R.drawable.new_message)
                            .into(viewHolder.mImageViewCategory);
                    break;
                }
                case "diabetic": {
                    viewHolder.textView.setText(Constants.GeneralConstants.HOME_BUTTON_DIABETIC);
                    Picasso.get()
                            .load(R.drawable.diabetic)
                            .into(viewHolder.mImageViewCategory);
                    break;
                }
               case "video": {
                   // This runs on every bind of the video card, including when it scrolls back
                   // into view or the list is refreshed. Each time, it resets the shared call
                   // status to "callstatusoffline".
                   VOIPCallStatus.Instance().setVoipCallStatus("callstatusoffline");
                    SharedPreferenceUtils.setString(mContext, "video", mStrHomeButtonTypeId);
                    // The rule is the same as for the chat badge, but here the raw badge string is
                    // shown as is and nothing is saved to preferences.
                    if (mCateArrayList.get(position).getBadgeCount() != null && mCateArrayList.get(position).getBadgeCount().matches("-?\\d+") && Integer.parseInt(mCateArrayList.get(position).getBadgeCount()) != 0) {
                        viewHolder.tvCounter.setVisibility(View.VISIBLE);
                        viewHolder.tvCounter.setText(mCateArrayList.get(position).getBadgeCount());
                    } else {
                        viewHolder.tvCounter.setVisibility(View.GONE);
                    }
                    viewHolder.textView.setText("VIDEO CHAT");
                    Picasso.get()
                            .load(R.drawable.video_button)
                            .into(viewHolder.mImageViewCategory);
                    break;
                }

                case "Profile": {
                    viewHolder.textView.setText("PROFILE");
                    Picasso.get()
                            .load(R.drawable.ic_user_196_doctorapp)
                            .into(viewHolder.mImageViewCategory);
                    break;
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mCateArrayList.size();
    }


    /**
     * Holds the card's views plus the context and callback, and registers itself as the card's
     * click listener in initView.
     */
    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout cardView;
        public ImageView mImageViewCategory;
        public TextView textView, tvCounter;
        public Context mContext;
        public HomeCategoryActionInterface mHomeCategoryActionInterface;


        public HomeCategoryViewHolder(View view, Context context, HomeCategoryActionInterface homeCategoryActionInterface) {
            super(view);
            initView(view);
            this.mContext = context;
            this.mHomeCategoryActionInterface = homeCategoryActionInterface;
        }

        private void initView(View itemView) {
            cardView = itemView.findViewById(R.id.cardViewHome);
            textView = itemView.findViewById(R.id.txtCategoryName);
            mImageViewCategory = itemView.findViewById(R.id.imgCategoryImage);
            tvCounter = itemView.findViewById(R.id.counter);
            // Only the card container gets this listener, so the id check in onClick matches every
            // click that reaches it.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == cardView.getId()) {
                // The position is read when the tap happens, not when the card was bound. It can
                // be RecyclerView.NO_POSITION (-1) while the item is being removed, and that value
                // is passed to the callback unchanged.
                mHomeCategoryActionInterface.onCardViewClick(getAdapterPosition());
            }
        }
    }

}
