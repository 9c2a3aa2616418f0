package com.qualalia.rhealthpartner.interfaces;

import android.widget.ImageView;

import java.io.File;

/**
 * Asks the host to fetch the S3 object key into the given file and show it in the ImageView.
 */
public interface DownloadImageActionInterface {
    void onDownloadAction(String key, File file, ImageView imageView);
}
