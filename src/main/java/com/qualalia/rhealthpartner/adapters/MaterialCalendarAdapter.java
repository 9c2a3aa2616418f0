package com.qualalia.rhealthpartner.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.fragments.MaterialCalendarFragmentPage;
import com.qualalia.rhealthpartner.model.response.Appointment;
import com.qualalia.rhealthpartner.utils.MaterialCalendar;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Cells of the month grid (7 columns) for the month MaterialCalendar holds: positions 0 to 6 are
 * the weekday names, then MaterialCalendar.mFirstDay blank cells, then one cell per day, so day d
 * sits at mFirstDay + 6 + d. Today's number is drawn in the accent colour, the grid's checked cell
 * (the selected day) on an accent circle, and each day gets one dot per appointment listed for it
 * in MaterialCalendarFragmentPage.mSavedEventDays (up to three).
 */
public class MaterialCalendarAdapter extends BaseAdapter {

    private static final int MAX_DOTS = 3;

    private Context mContext;
    private String[] mWeekDayNames;

    /**
     * @param appointments the displayed month's appointments; the days they fall on are read from
     *                     MaterialCalendarFragmentPage.mSavedEventDays, which the page fills
     *                     together with this list
     */
    public MaterialCalendarAdapter(Context context, ArrayList<Appointment> appointments) {
        this.mContext = context;
        // getShortWeekdays() is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        mWeekDayNames = new String[7];
        for (int i = 0; i < 7; i++) {
            mWeekDayNames[i] = shortWeekdays[i + 1];
        }
    }

    @Override
    public int getCount() {
        return 7 + MaterialCalendar.mFirstDay + MaterialCalendar.mNumDaysInMonth;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only day cells can be clicked and checked; weekday names and blank cells cannot.
     */
    @Override
    public boolean isEnabled(int position) {
        return position > MaterialCalendar.mFirstDay + 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_material_calendar_day, parent, false);
        }
        TextView textViewDay = convertView.findViewById(R.id.calendar_day_text);
        TextView textViewDots = convertView.findViewById(R.id.calendar_day_dots);
        int accent = ContextCompat.getColor(mContext, R.color.colorAccent);

        textViewDay.setBackground(null);
        textViewDay.setTypeface(Typeface.DEFAULT);
        textViewDots.setText("");

        if (position < 7) {
            textViewDay.setText(mWeekDayNames[position]);
            textViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.material_calendar_week_day_name));
            textViewDay.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (position < 7 + MaterialCalendar.mFirstDay) {
            textViewDay.setText("");
        } else {
            int day = position - 6 - MaterialCalendar.mFirstDay;
            textViewDay.setText(String.valueOf(day));

            boolean selected = ((AbsListView) parent).isItemChecked(position);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(accent);
                textViewDay.setBackground(circle);
                textViewDay.setTextColor(Color.WHITE);
            } else if (day == MaterialCalendar.mCurrentDay) {
                textViewDay.setTextColor(accent);
            } else {
                textViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.material_calendar_day_text));
            }
            if (day == MaterialCalendar.mCurrentDay) {
                textViewDay.setTypeface(Typeface.DEFAULT_BOLD);
            }

            int appointments = Collections.frequency(MaterialCalendarFragmentPage.mSavedEventDays, day);
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < Math.min(appointments, MAX_DOTS); i++) {
                dots.append('\u2022');
            }
            textViewDots.setText(dots);
            textViewDots.setTextColor(accent);
        }
        return convertView;
    }
}
