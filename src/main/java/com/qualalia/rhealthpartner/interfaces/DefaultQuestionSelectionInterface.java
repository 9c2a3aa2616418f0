/*
 * Single callback that hands the implementer the ListView holding the chosen question.
 */
package com.qualalia.rhealthpartner.interfaces;

import android.widget.ListView;

public interface DefaultQuestionSelectionInterface {
    public void onDefaultQuestionSelected(ListView listView);
}
