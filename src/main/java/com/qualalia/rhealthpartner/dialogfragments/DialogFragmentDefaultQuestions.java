/*
 * Shows a list of preset question strings in a dialog and passes the filled ListView back to a
 * caller-supplied listener. The caller must call setDefaultQuestionListener before the view is
 * created, because onViewCreated reads both stored values: the list backs the adapter, and the
 * listener is called once, after the adapter is attached, so what a tap does is decided outside
 * this class.
 */
package com.qualalia.rhealthpartner.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.DefaultQuestionSelectionInterface;

import java.util.ArrayList;

/**
 * Lists the doctor's default questions. The list view is handed to the listener, which installs
 * its own item click (send the question, close this dialog).
 */
public class DialogFragmentDefaultQuestions extends DialogFragment {
    public static final String TAG = DialogFragmentDefaultQuestions.class.getSimpleName();

    private DefaultQuestionSelectionInterface mDefaultQuestionSelectionInterface;
    private ArrayList<String> mArrayListDefaultQuestions;

    /**
     * Both values are kept only in fields, not in the arguments Bundle, so they exist only on the
     * instance this was called on; a null listener or list would fail in onViewCreated.
     */
    public void setDefaultQuestionListener(DefaultQuestionSelectionInterface defaultQuestionSelectionInterface, ArrayList<String> arrayListDefaultQuestions) {
        this.mDefaultQuestionSelectionInterface = defaultQuestionSelectionInterface;
        this.mArrayListDefaultQuestions = arrayListDefaultQuestions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_default_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listViewQuestions = view.findViewById(R.id.listViewDefaultQuestions);
        // Each string becomes one row of the built-in single-line layout, in list order, so row
        // position n is element n of the list.
        listViewQuestions.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mArrayListDefaultQuestions));
        // Called only after setAdapter, so the listener receives a list that already holds its
        // rows and can map a clicked position back to a question.
        mDefaultQuestionSelectionInterface.onDefaultQuestionSelected(listViewQuestions);
    }
}
