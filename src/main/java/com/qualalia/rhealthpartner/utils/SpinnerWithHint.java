/*
 * Sets up a spinner whose first list entry acts as a hint. The adapter disables position 0 so it
 * can't be picked from the drop-down, and draws it grey while the real choices are black. The
 * caller puts the hint text at index 0 of listItems.
 */
package com.qualalia.rhealthpartner.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualalia.rhealthpartner.R;

import java.util.ArrayList;

public class SpinnerWithHint {

    public void createSpinnerWithHint(Context context, ArrayList<String> listItems, Spinner spinner) {
        ArrayAdapter<String> hintAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, listItems) {
            @Override
            public boolean isEnabled(int position) {

                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The parent may reuse convertView, so both branches set the colour, or a recycled
                // row would keep the previous row's colour.
                View view = super.getDropDownView(position, convertView, parent);
                // The cast holds because the drop-down layout set below has a text view as its
                // root.
                TextView textView = (TextView) view;

                if (position == 0) {
                    textView.setTextColor(Color.GRAY);
                } else {
                    textView.setTextColor(Color.BLACK);
                }

                return view;
            }
        };

        hintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(hintAdapter);

    }

}
