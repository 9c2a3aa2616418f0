/*
 * Lists the measurement readings for one date in a RecyclerView, one card per AllMeasurement.
 * onBindViewHolder copies the entry's value, session and time into fields. It then shows the value
 * with the measurement-unit string appended, plus the session and the time as text. Last, it tints
 * the time icon with the accent color and loads a morning, noon or evening drawable chosen by the
 * time string. The holder only looks up the card's views and handles no clicks.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.response.AllMeasurement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IndividualDateReadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = IndividualDateReadingAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so getItemCount counts
     * whatever list was passed in.
     */
    private ArrayList<AllMeasurement> mTempArraylistDateBasedAllMeasurements = new ArrayList<>();

    /**
     * These three fields only carry the values of the position being bound to the view-setting
     * code below. Each bind overwrites them.
     */
    private String mStrMeasuredValue;
    private String mStrMeasuredsession;
    private String mstrMeasuredTime;

    public IndividualDateReadingAdapter(Context context, ArrayList<AllMeasurement> allMeasurements) {
        this.mTempArraylistDateBasedAllMeasurements = allMeasurements;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_individual_date_reading, parent, false);

        return new IndividualReadingDetailsViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (mTempArraylistDateBasedAllMeasurements != null) {
            mStrMeasuredValue = mTempArraylistDateBasedAllMeasurements.get(position).getMeasuredValue();
            mStrMeasuredsession = mTempArraylistDateBasedAllMeasurements.get(position).getMeasuredSession();
            mstrMeasuredTime = mTempArraylistDateBasedAllMeasurements.get(position).getMeasuredTime();

            if (viewHolder instanceof IndividualDateReadingAdapter.IndividualReadingDetailsViewHolder) {
                final IndividualReadingDetailsViewHolder holder = (IndividualReadingDetailsViewHolder) viewHolder;
                // The value and the unit resource are joined with a single space. For example, a
                // value of "120" shows as "120", a space, then the unit text.
                holder.textViewMeasuredValues.setText(mStrMeasuredValue + " " + mContext.getString(R.string.measurement_units));
                holder.textViewMeasuredSession.setText(mStrMeasuredsession);
                holder.textViewMeasuredTime.setText(mstrMeasuredTime);
            }

            //Image View
            IndividualReadingDetailsViewHolder holder = (IndividualReadingDetailsViewHolder) viewHolder;
            // The color filter stays on the ImageView, so it tints whichever drawable Picasso sets
            // afterwards.
            holder.imgViewMeasuredTime.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));

            // Matching ignores case, so "Morning" and "MORNING" both load the morning icon. Any
            // other time sets no image here, so a recycled card keeps the icon it showed before.
            if (mstrMeasuredTime.equalsIgnoreCase("morning")) {
                Picasso.get()
                        .load(R.drawable.ic_morning)
                        .into(holder.imgViewMeasuredTime);
            } else if (mstrMeasuredTime.equalsIgnoreCase("noon")) {
                Picasso.get()
                        .load(R.drawable.ic_noon)
                        .into(holder.imgViewMeasuredTime);

            } else if (mstrMeasuredTime.equalsIgnoreCase("evening")) {
                Picasso.get()
                        .load(R.drawable.ic_evening)
                        .into(holder.imgViewMeasuredTime);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mTempArraylistDateBasedAllMeasurements.size();
    }

    /**
     * Only looks up the reading card's text and image views. It has no click handling and does not
     * use the stored context itself.
     */
    public static class IndividualReadingDetailsViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView textViewMeasuredValues, textViewMeasuredSession, textViewMeasuredTime;
        public ImageView imgViewMeasuredTime;
        public Context mContext;


        public IndividualReadingDetailsViewHolder(View itemView, Context context) {
            super(itemView);
            initView(itemView);
            this.mContext = context;
        }

        private void initView(View itemView) {
            mCardView = itemView.findViewById(R.id.card_view1);
            textViewMeasuredValues = itemView.findViewById(R.id.textViewMeasuredValues);
            textViewMeasuredSession = itemView.findViewById(R.id.textViewMeasuredSession);
            textViewMeasuredTime = itemView.findViewById(R.id.txtViewMeasuredTime);
            imgViewMeasuredTime = itemView.findViewById(R.id.imgViewMeasuredTime);
        }

    }

}
