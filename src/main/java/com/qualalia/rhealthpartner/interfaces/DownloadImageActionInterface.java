package com.qualalia.rhealthpartner.interfaces;

import android.widget.ImageView;

import java.io.File;

/**
 * Asks the host to fetch the url into the given file and show it in the ImageView.
 */
public interface DownloadImageActionInterface {
    void onDownloadAction(String url, File path, ImageView imageView);
}
