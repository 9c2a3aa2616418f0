/*
 * Shows home-screen tiles from HomeButton entries in a RecyclerView. Each tile's title is its
 * upper-cased id, and its background and icon depend on words found in that id. onCreateViewHolder
 * inflates the tile layout and gives each holder the context and action callback, and
 * onBindViewHolder styles the tile by position. The holder reports taps on its container to the
 * callback as an adapter position.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeTilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = HomeTilesAdapter.class.getSimpleName();
    private Context mContext;
    private HomeCategoryActionInterface mHomeCategoryActionInterface;

    private ArrayList<HomeButton> mCateArrayList;
    private String mStrHomeButtonTypeId;


    public HomeTilesAdapter(ArrayList<HomeButton> categories, Context context, HomeCategoryActionInterface homeCategoryActionInterface) {
        this.mCateArrayList = categories;
        this.mHomeCategoryActionInterface = homeCategoryActionInterface;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tile_item, parent, false);

        return new HomeCategoryViewHolder(view, mContext, mHomeCategoryActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast needs no instanceof check because onCreateViewHolder only creates this holder
        // type.
        HomeCategoryViewHolder viewHolder = (HomeCategoryViewHolder) holder;
        viewHolder.title.setText(mCateArrayList.get(position).getId().toUpperCase());
        // The check uses contains, not equals, so an id such as "my_patients" also gets the plain
        // rounded background and team icon. An id that holds both "patients" and "calendar" takes
        // this branch because it is tested first.
        if (mCateArrayList.get(position).getId().contains("patients")) {
            viewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.corner_layout));
            Picasso.get()
                    .load(R.drawable.team)
                    .into(viewHolder.ivTile);
        } else if (mCateArrayList.get(position).getId().contains("calendar")) {
            // Ids containing "calendar" get the yellow rounded background and the calendar icon.
            viewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.corner_layout_yellow));
            Picasso.get()
                    .load(R.drawable.calendar)
                    .into(viewHolder.ivTile);
        } else {
            // Every other id is styled the same way as the patients tile, with the plain
            // background and team icon.
            viewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.corner_layout));
            Picasso.get()
                    .load(R.drawable.team)
                    .into(viewHolder.ivTile);
        }

    }


    @Override
    public int getItemCount() {
        return mCateArrayList.size();
    }


    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public ImageView ivTile;
        public TextView title;
        public Context mContext;
        public HomeCategoryActionInterface mHomeCategoryActionInterface;


        public HomeCategoryViewHolder(View view, Context context, HomeCategoryActionInterface homeCategoryActionInterface) {
            super(view);
            initView(view);
            this.mContext = context;
            this.mHomeCategoryActionInterface = homeCategoryActionInterface;
        }

        private void initView(View itemView) {
            container = itemView.findViewById(R.id.mlinearContainer);
            title = itemView.findViewById(R.id.tv_title);
            ivTile = itemView.findViewById(R.id.iv_tile);
            // Taps are caught on the container, so the id check in onClick matches. The position
            // comes from getAdapterPosition when the tap happens, not from the bind.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == container.getId()) {
                mHomeCategoryActionInterface.onCardViewClick(getAdapterPosition());
            }
        }
    }

}
