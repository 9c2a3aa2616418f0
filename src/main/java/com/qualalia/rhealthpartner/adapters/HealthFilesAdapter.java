/*
 * Binds a list of image details to cards showing the loaded image and its description, and passes
 * card taps to a MessageActionInterface. The listener given to the constructor is handed to every
 * view holder as it is created. Each holder registers itself as its card's click listener and
 * reports the row position at the moment of the tap.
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
import com.qualalia.rhealthpartner.model.response.ImageDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A patient's health files as a row of cards, each the image and its description; a tap on a
 * card is reported with its position.
 */
public class HealthFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied, so getItemCount follows its size; the caller
     * must notify the adapter after changing it.
     */
    private ArrayList<ImageDetail> mArraylistImageDetails;
    private MessageActionInterface mMessageActionInterface;

    public HealthFilesAdapter(Context context, ArrayList<ImageDetail> arraylistImageDetails, MessageActionInterface messageActionInterface) {
        this.mArraylistImageDetails = arraylistImageDetails;
        this.mMessageActionInterface = messageActionInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_health_files, parent, false);
        return new HealthFileViewHolder(view, mMessageActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picasso shows the gallery icon until the image arrives; fit() waits until the view is
        // measured and scales to its size, and centerCrop fills it and crops the overflow.
        Picasso.get()
                .load(mArraylistImageDetails.get(position).getImage())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .fit()
                .centerCrop()
                .into(((HealthFileViewHolder) holder).mImageViewHealthFile);
        ((HealthFileViewHolder) holder).mTextViewDescription.setText(mArraylistImageDetails.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return mArraylistImageDetails.size();
    }

    public static class HealthFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView mCardView;
        public ImageView mImageViewHealthFile;
        public TextView mTextViewDescription;
        public MessageActionInterface mMessageActionInterface;

        public HealthFileViewHolder(View itemView, MessageActionInterface messageActionInterface) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cardview_health_file);
            mImageViewHealthFile = itemView.findViewById(R.id.imageViewHealthFile);
            mTextViewDescription = itemView.findViewById(R.id.textViewHealthFileDescription);
            mMessageActionInterface = messageActionInterface;
            // Set once per holder rather than on each bind, so rebinding a recycled holder never
            // stacks listeners.
            mCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so a recycled holder reports the row it now shows.
            // It can be RecyclerView.NO_POSITION (-1) while the row is being removed or a layout
            // is pending.
            mMessageActionInterface.onCardViewClick(getAdapterPosition());
        }
    }

    /**
     * Implemented by the patient profile screen to open the tapped file.
     */
    public interface MessageActionInterface {
        void onCardViewClick(int position);
    }
}
