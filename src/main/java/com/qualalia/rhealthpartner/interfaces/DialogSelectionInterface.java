package com.qualalia.rhealthpartner.interfaces;

/**
 * The positive callback carries the request code the dialog was opened with; the negative one
 * carries the clicked button's id (DialogInterface.BUTTON_NEGATIVE).
 */
public interface DialogSelectionInterface {
    abstract void onPositiveButtonClick(int requestCode);

    abstract void onNegativeButtonClick(int which);
}
