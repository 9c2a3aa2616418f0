/*
 * Shows a list of measurement dates as clickable cards, one per FilterListModel. For each bind it
 * copies the entry's measured date into a field and reformats it through dateConversion from
 * month/day/year into day, abbreviated month and year. The result goes into the card's text view.
 * Card taps are passed to MeasureActionInterface as the adapter position.
 */
package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.model.general.FilterListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReadingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG= ReadingDetailsAdapter.class.getSimpleName();

    private ArrayList<FilterListModel> mTempArraylistDateBasedAllMeasurements;
    private Context mContext;
    private MeasureActionInterface mMeasureActionInterface;
    /**
     * Scratch fields shared by onBindViewHolder and dateConversion. The bind writes
     * mStrMeasureDate; dateConversion reads it and writes mStrFormattedMeasuredDate, which the
     * bind then shows. They hold only the most recently bound row.
     */
    private String mStrMeasureDate, mStrFormattedMeasuredDate;

    public interface MeasureActionInterface {

        void onCardViewClick(int pos);

    }

    public ReadingDetailsAdapter(Context context, ArrayList<FilterListModel> arrayList, MeasureActionInterface measureActionInterface) {

        this.mContext=context;
        this.mTempArraylistDateBasedAllMeasurements =arrayList;
        this.mMeasureActionInterface = measureActionInterface;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reading_details, parent, false);
        return new ReadingDetailsAdapter.ReadingDetailsViewHolder(view, mContext, mMeasureActionInterface);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A null list binds nothing and leaves the recycled card's text in place.
        if (mTempArraylistDateBasedAllMeasurements != null) {

            mStrMeasureDate = mTempArraylistDateBasedAllMeasurements.get(position).getMeasuredDate();

            // Must run after mStrMeasureDate is set and before the text view is filled, since it
            // works only through the two fields.
            dateConversion();


            if (holder instanceof ReadingDetailsAdapter.ReadingDetailsViewHolder) {

                ((ReadingDetailsViewHolder) holder).textView.setText(mStrFormattedMeasuredDate);

            }

        }

    }



    /**
     * Parses "MM/dd/yyyy" and reprints as "dd-MMM-yyyy" with US month names. The month number
     * becomes a three-letter English abbreviation and the day moves to the front. The parser is
     * lenient by default, so an out-of-range month or day rolls over into a later date instead of
     * raising ParseException.
     */
    private void dateConversion() {


        SimpleDateFormat formatter;

        formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);


        Date measuredDate = null;
        // On a ParseException the stack trace is printed and measuredDate stays null.
        try {

            measuredDate = formatter.parse(mStrMeasureDate);

        } catch (ParseException e) {

            e.printStackTrace();

        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // A null measuredDate from a failed parse falls back to the date string as it came.
        mStrFormattedMeasuredDate = measuredDate != null ? sdf1.format(measuredDate) : mStrMeasureDate;



    }

    @Override
    public int getItemCount() {
        return mTempArraylistDateBasedAllMeasurements.size();

    }

    /**
     * Holds the date card and its text view; the card is the only view given the click listener.
     */
    public static class ReadingDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public CardView mCardView;
        public Context mContext;
        public ReadingDetailsAdapter.MeasureActionInterface mMeasureActionInterface;


        public ReadingDetailsViewHolder(@NonNull View itemView, Context context, ReadingDetailsAdapter.MeasureActionInterface measureActionInterface) {
            super(itemView);
            initView(itemView);
            this.mContext=context;
            this.mMeasureActionInterface=measureActionInterface;
        }

        private void initView(View view) {

            mCardView = view.findViewById(R.id.cardview_date);
            textView = view.findViewById(R.id.txtViewDate);
            mCardView.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {

            if (view.getId() == mCardView.getId()) {

                // The position is read at tap time. RecyclerView returns NO_POSITION (-1) if the
                // row is being removed, and that value is passed on as is.
                mMeasureActionInterface.onCardViewClick(getAdapterPosition());

            }

        }

    }

}
