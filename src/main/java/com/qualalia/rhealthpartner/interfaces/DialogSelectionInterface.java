package com.qualalia.rhealthpartner.interfaces;

/**
 * Both callbacks carry the position of the item the dialog was opened for.
 */
public interface DialogSelectionInterface {
    abstract void onPositiveButtonClick(int position);

    abstract void onNegativeButtonClick(int position);
}
