/*
 * Builds a non-cancelable alert dialog from options kept in the arguments bundle and passes button
 * clicks to a DialogSelectionInterface callback. newInstance stores the title, message, button
 * labels, negative-button flag and action code. It also stores the caller's fragment id when the
 * callback is a fragment. onCreateDialog recovers the callback if the field is null, then builds
 * the dialog with or without a title. onStart colours the buttons once the dialog is showing.
 */
package com.qualalia.rhealthpartner.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;

import com.qualalia.rhealthpartner.interfaces.DialogSelectionInterface;

public class DialogSelectionFragment extends DialogFragment {

    private static DialogSelectionFragment sDialogSelection;
    /**
     * Only newInstance sets this directly, so it is null after the system recreates the fragment
     * with its no-argument constructor; onCreateDialog then fills it from the caller found through
     * the arguments.
     */
    private DialogSelectionInterface mDialogInterfaceObj;

    /**
     * Every option travels in the arguments bundle except the callback, which is held in the
     * field; a fragment caller's container id travels too, so a recreated dialog finds the caller
     * again (an activity caller is the host activity). The last instance built is also kept in the
     * static field.
     */
    public static DialogSelectionFragment newInstance(String strTitle, String message, String positiveButtonTitle, String negativeButtonTitle, Boolean isNegative, DialogSelectionInterface dialogInterface, int action) {

        sDialogSelection = new DialogSelectionFragment();
        Bundle args = new Bundle();
        args.putString("title", strTitle);
        args.putString("positiveButtonTitle", positiveButtonTitle);
        args.putString("negativeButtonTitle", negativeButtonTitle);
        // isNegative is unboxed here, so passing a null Boolean throws NullPointerException.
        args.putBoolean("negative", isNegative);
        args.putInt("action", action);
        args.putString("message", message);
        if (dialogInterface instanceof Fragment) {
            args.putInt("callerId", ((Fragment) dialogInterface).getId());
        }
        sDialogSelection.setArguments(args);
        sDialogSelection.mDialogInterfaceObj = dialogInterface;
        return sDialogSelection;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // If the caller fragment is not in this dialog's fragment manager, the lookup yields null,
        // the instanceof check fails and the buttons then do nothing.
        Object caller = getArguments().containsKey("callerId") ? getFragmentManager().findFragmentById(getArguments().getInt("callerId")) : getActivity();
        if (mDialogInterfaceObj == null && caller instanceof DialogSelectionInterface) {
            mDialogInterfaceObj = (DialogSelectionInterface) caller;
        }
        String title = getArguments().getString("title");
        // A null title becomes an empty span, so the TextUtils.isEmpty check below picks the
        // untitled branch.
        SpannableString s = new SpannableString(title == null ? "" : title);
        String positiveButtonTitle = getArguments().getString("positiveButtonTitle");
        String negativeButtonTitle = getArguments().getString("negativeButtonTitle");
        Boolean isNegative = getArguments().getBoolean("negative");
        final int action = getArguments().getInt("action");
        final String message = getArguments().getString("message");

        // setCancelable(false) means back presses and outside taps do not close the dialog; only
        // the buttons do.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setCancelable(false);

        // Both branches set the same message and buttons; they differ only in whether a title is
        // set.
        if (!TextUtils.isEmpty(s)) {
            alertDialogBuilder.setTitle(s).setMessage(message).setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDialogInterfaceObj != null) {
                        // The positive button passes the action code given to newInstance, so one
                        // callback can tell several dialogs apart.
                        mDialogInterfaceObj.onPositiveButtonClick(action);
                    }
                }
            });
            if (isNegative) {
                alertDialogBuilder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogInterfaceObj != null) {
                            // The negative button passes which, the framework's BUTTON_NEGATIVE
                            // constant, not the action code; dismiss runs only when a callback is
                            // present.
                            mDialogInterfaceObj.onNegativeButtonClick(which);
                            dismiss();
                        }
                    }
                });
            }
        } else {
            alertDialogBuilder.setMessage(message).setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDialogInterfaceObj != null) {
                        mDialogInterfaceObj.onPositiveButtonClick(action);
                    }
                }
            });
            if (isNegative) {
                alertDialogBuilder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogInterfaceObj != null) {
                            mDialogInterfaceObj.onNegativeButtonClick(which);
                            dismiss();
                        }
                    }
                });
            }

        }

        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog first, so the buttons exist by the time they are coloured
        // black.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
