package com.qualalia.rhealthpartner.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.activities.ImageFullScreenView;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.network_utils.BaseUrl;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: reply and network checks, device ids, input checks, file
 * names, and the date and time texts the app sends and parses. Every date pattern uses Locale.US
 * and the device's time zone; epoch times are milliseconds as text. A helper that is given text it
 * cannot parse returns an empty string.
 */
public class CommonFunctions {

    /**
     * Names and other person fields longer than this are refused.
     */
    private static final int CHARACTER_LIMIT = 30;

    /**
     * How long isConnected waits for the server to accept a connection.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * True only for a reply whose success is 1; a missing reply or success counts as a failure.
     */
    public static boolean isSuccess(ResponseModel responseModel) {
        return responseModel != null && responseModel.getSuccess() != null
                && responseModel.getSuccess().equals(Constants.NetworkConstants.SUCCESS);
    }

    /**
     * True when the device has a connected network. It says nothing about whether the server
     * answers; see isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when the server accepts a connection within CONNECT_TIMEOUT_MS. The connection is made
     * on a worker thread and the caller waits for it, so it may be called from the UI thread.
     */
    public static boolean isConnected() throws InterruptedException, IOException {
        final URL url = new URL(BaseUrl.getBaseUrl());
        final int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        final boolean[] reachable = {false};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(url.getHost(), port), CONNECT_TIMEOUT_MS);
                    reachable[0] = true;
                } catch (IOException e) {
                    reachable[0] = false;
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        thread.join();
        return reachable[0];
    }

    /**
     * The device's ANDROID_ID, which the server uses to tell the doctor's devices apart.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address as the system reports it (a fixed placeholder on Android 6 and
     * later). Needs the ACCESS_WIFI_STATE permission.
     */
    public static String getMacId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * The folder on external storage, named after the app, where downloaded images are kept.
     */
    public static File getAppFileDirectory(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name));
    }

    /**
     * Opens a downloaded image from the app folder in the full-screen image view.
     */
    public static void showFullScreenImageLocalData(Context context, String fileName) {
        File file = new File(getAppFileDirectory(context), fileName);
        Intent intent = new Intent(context, ImageFullScreenView.class);
        intent.putExtra("fullScreenImage", Uri.fromFile(file).toString());
        context.startActivity(intent);
    }

    /**
     * The last part of a path, e.g. "IMG_1.jpg" for "/storage/DCIM/IMG_1.jpg".
     */
    public static String getFilename(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * The file name of an image's bucket path, under which its local copy is stored.
     */
    public static String getFileNameForDownload(String path) {
        return getFilename(path);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A mobile number is exactly ten digits.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("[0-9]{10}");
    }

    /**
     * Letters and spaces only.
     */
    public static boolean isAlpha(String name) {
        return name != null && name.matches("[a-zA-Z ]+");
    }

    /**
     * True when the text is within the limit.
     */
    public static boolean isWithinCharacterLimit(String text) {
        return text.length() <= CHARACTER_LIMIT;
    }

    public static String newLine() {
        return System.getProperty("line.separator");
    }

    public static String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTimeFormattedString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Now as epoch milliseconds.
     */
    public static String getCurrentDateTimeInMilliSecondFormattedString() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Today as "MM/dd/yyyy".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String milliSecToDate(String milliSec) {
        return formatMilliSec(milliSec, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Epoch milliseconds as "hh:mm a", e.g. "04:30 PM", the form the time pickers show.
     */
    public static String milliSecToTime(String milliSec) {
        return formatMilliSec(milliSec, "hh:mm a");
    }

    /**
     * Epoch milliseconds as "dd MMM yyyy, hh:mm a"; the inbox shows the part before the comma.
     */
    public static String milliSecToDateInEmail(String milliSec) {
        return formatMilliSec(milliSec, "dd MMM yyyy, hh:mm a");
    }

    /**
     * A "hh:mm a" time, e.g. "04:30 PM", as "HH:mm:ss", e.g. "16:30:00".
     */
    public static String convertTo24Hour(String time) {
        return reformat(time, "hh:mm a", "HH:mm:ss");
    }

    /**
     * A "dd MMM yyyy" date, e.g. "05 Mar 2021", as "MM/dd/yyyy", e.g. "03/05/2021".
     */
    public static String getDateFormat(String date) {
        return reformat(date, "dd MMM yyyy", "MM/dd/yyyy");
    }

    /**
     * Gives a short vibration, e.g. for a chat message that arrives during a call.
     */
    public static void vibratePhone(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Dims the view while it is pressed. The click itself is left to the view's click listener.
     */
    public static void buttonClickEffect(View button, Context context) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }

    private static String formatMilliSec(String milliSec, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(milliSec));
            return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String reformat(String text, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(text);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return "";
        }
    }
}
