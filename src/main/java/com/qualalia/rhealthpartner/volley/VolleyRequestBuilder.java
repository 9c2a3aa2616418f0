package com.qualalia.rhealthpartner.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one request queue. It is created on first use from the application context,
 * so the queue does not keep the calling activity alive.
 */
public class VolleyRequestBuilder {

    private static VolleyRequestBuilder mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyRequestBuilder(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequestBuilder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequestBuilder(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
