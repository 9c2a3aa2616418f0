package com.qualalia.rhealthpartner.opentok_utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qualalia.rhealthpartner.volley.VolleyRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches OpenTok session data ({apiKey, sessionId, token}) from a session server and hands it
 * to the listener.
 */
public class WebServiceCoordinator {

    private Context mContext;
    private Listener mListener;

    public WebServiceCoordinator(Context context, Listener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * GETs the url; a reply with apiKey, sessionId and token goes to onSessionConnectionDataReady,
     * a network error or a reply missing one of them to onWebServiceCoordinatorError.
     */
    public void fetchSessionConnectionData(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            mListener.onSessionConnectionDataReady(response.getString("apiKey"),
                                    response.getString("sessionId"), response.getString("token"));
                        } catch (JSONException e) {
                            mListener.onWebServiceCoordinatorError(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListener.onWebServiceCoordinatorError(error);
            }
        });
        VolleyRequestBuilder.getInstance(mContext).addToRequestQueue(request);
    }

    public interface Listener {
        void onSessionConnectionDataReady(String apiKey, String sessionId, String token);

        void onWebServiceCoordinatorError(Exception error);
    }
}
