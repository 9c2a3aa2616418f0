/*
 * Sends HTTP requests through the Volley queue from VolleyRequestBuilder and reports the results
 * to listener callbacks. loadTask, loadGetTask and loadHome turn a PostParamModel into a string
 * map with PostParams and pick a URL, then all meet in callWeb, which queues a CustomRequest. A
 * successful reply goes through setResponse and parseResponse, which convert it to a ResponseModel
 * for the LoadListener. triggerVolleyService is a separate path that POSTs a raw JSONObject and
 * gives the raw JSON reply to a JsonLoadListener. The caller's tag chooses the URL and is passed
 * to every callback, so one listener can tell replies apart.
 */
package com.qualalia.rhealthpartner.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.qualalia.rhealthpartner.model.param.PostParamModel;
import com.qualalia.rhealthpartner.model.param.PostParams;
import com.qualalia.rhealthpartner.model.response.ResponseModel;
import com.qualalia.rhealthpartner.network_utils.SubUrls;
import com.qualalia.rhealthpartner.volley.CustomRequest;
import com.qualalia.rhealthpartner.volley.VolleyRequestBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomLoader {
    public static final String TAG = CustomLoader.class.getSimpleName();

    /**
     * Overwritten by every load call and read by parseResponse when a reply arrives, so when one
     * instance has requests in flight at once, every success goes to the listener set last; errors
     * use the listener captured in callWeb.
     */
    private LoadListener loadListener;
    /**
     * Overwritten by each triggerVolleyService call and read inside its response callbacks.
     */
    private JsonLoadListener jsonLoadListener;

    public void loadTask(Context context, LoadListener loadListener, String tag, PostParamModel paramModel) {
        callService(context, loadListener, tag, paramModel, Request.Method.POST);
    }

    public void loadGetTask(Context context, LoadListener loadListener, String tag, PostParamModel paramModel) {
        callService(context, loadListener, tag, paramModel, Request.Method.GET);
    }

    /**
     * Builds the URL as BASE_URL + tag + id instead of looking it up, e.g. tag "home?userId=" with
     * id "42" gives BASE_URL followed by "home?userId=42". The reply is only parsed if the tag
     * exactly matches a case in setResponse, as "home?userId=" does.
     */
    public void loadHome(Context context, LoadListener loadListener, String tag, PostParamModel paramModel,String id) {
        final String url = SubUrls.BASE_URL.concat(tag.concat(id));
        this.loadListener = loadListener;
        WeakReference<Context> mCtx = new WeakReference<>(context);
        HashMap<String, String> postParams = PostParams.getMap(tag, paramModel);
        Log.d(TAG, "callService: " + url);
        Log.d(TAG, "callService: " + postParams);
        callWeb(loadListener, tag, mCtx, postParams, url, Request.Method.GET);
    }

    /**
     * Gets the URL from SubUrls by tag, so the same tag both picks the endpoint and labels the
     * reply.
     */
    private void callService(Context context, LoadListener loadListener, String tag, PostParamModel paramModel, int method) {
        this.loadListener = loadListener;
        WeakReference<Context> mCtx = new WeakReference<>(context);
        HashMap<String, String> postParams = PostParams.getMap(tag, paramModel);
        String url = SubUrls.getUrl(tag);
        Log.d(TAG, "callService: " + url);
        Log.d(TAG, "callService: " + postParams);
        callWeb(loadListener, tag, mCtx, postParams, url, method);
    }

    private void callWeb(final LoadListener loadListener, final String tag
            , WeakReference<Context> mCtx, HashMap<String, String> postParams
            , String url, int method) {
        // The error listener uses the listener captured here, while the success path reads the
        // field in parseResponse.
        CustomRequest request = new CustomRequest(method, url, postParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        setResponse(tag, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ", error);
                if (loadListener != null)
                    loadListener.onError(error, tag);
            }
        });
        // Under Volley's DefaultRetryPolicy, a zero timeout times the backoff stays zero on every
        // attempt, and a max retry count of -1 means the first failure is final, with no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A null context gives an empty reference, so the request is never queued and no callback
        // of any kind fires.
        if (mCtx.get() != null) {
            VolleyRequestBuilder.getInstance(mCtx.get()).addToRequestQueue(request);
        }
    }

    /**
     * Only the listed tags are parsed; a reply for any other tag is dropped without calling the
     * listener.
     */
    private void setResponse(String tag, JSONObject response) {
        Gson gson = new Gson();
        switch (tag) {
            case "home?userId=":
            case "register_webview":
            case "fragment_login":
            case "get_list_of_all_doctors":
            case "book":
            case "userprofile":
            case "payment":
            case "saveChatPayment":
            case "startChat":
            case "saveChat":
            case "favourities":
            case "getChatQuestions":
            case "getOldChatQuestions":
            case "getPreviousChatMessages":
            case "call":
            case "email":
            case "imagePath":
            case "getemailinbox":
            case "emailViewDetails":
            case "emailreply":
            case "getallsvedappoinments":
            case "updateChatIsRead":
            case "createnewAppointment":
            case "deleteAppointment":
            case "getDropdownConfigurations":
            case "editAppointment":
            case "sendChatAsMail":
            case "forgotPassword":
            case "searchPatient":
            case "getAllNotifications":
            case "markNotificationAsRead":
            case "saveDeviceToken":
            case "unsubscribePush":
            case "getHomedata":
            case "get_readings":
            case "fragment_register":
            case "sendotp":
            case "changePassword":
            case "updateProfile":
            case "getVideoCallHistory":
            case "getVideoUpcomingAppointments":
            case "enterVideoChat":
            case "updateDoctorAvailability":
            case "acceptIncomingCall":
            case "startBilling":
            case "saveCallProgress":
            case "disconnectVideoCall":
            case "saveChangeDoctor":
            case "verifyotp":
            case "save_password":
            case "getPatientList":
            case "getHospitalList":
            case "healthFileDelete":
            case "saveFiles":
            case "savePatient":
            case "healthFileList":
                parseResponse(tag, response, gson);
                break;

        }
    }

    private void parseResponse(String tag, JSONObject response, Gson gson) {
        // The catch also traps exceptions thrown from the listener's own onSuccess and reports
        // them through onResponseError.
        try {
            ResponseModel responseModel = gson.fromJson(response.toString(), ResponseModel.class);
            // A null model still reaches the listener; without a listener the reply is dropped.
            if (responseModel != null && loadListener != null) {
                loadListener.onSuccess(responseModel, tag);
            } else if (loadListener != null) {
                loadListener.onSuccess(responseModel, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "parseResponse: " + e.getLocalizedMessage());
            if (loadListener != null)
                loadListener.onResponseError(e);
        }
    }

    /**
     * POSTs the JSONObject as the request body to the URL SubUrls gives for urlType; unlike
     * callWeb, it does not check that the context is non-null before queueing.
     */
    public void triggerVolleyService(final JsonLoadListener jsonLoadListener, Context context, final String urlType, JSONObject postParamModel) {
        this.jsonLoadListener = jsonLoadListener;
        String serviceUrl = SubUrls.getUrl(urlType);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, serviceUrl, postParamModel, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An exception from the listener is only printed; because logging comes after the
                // callback, a throwing listener also skips the log line.
                try {
                    if (CustomLoader.this.jsonLoadListener != null) {
                        CustomLoader.this.jsonLoadListener.onSuccess(response, urlType);
                    }
                    Log.d(TAG, response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (CustomLoader.this.jsonLoadListener != null) {
                    CustomLoader.this.jsonLoadListener.onError(error, urlType);
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        // One retry is allowed: after the first failure the retry count becomes 1, which is still
        // within the maximum of 1, so there are two attempts in total, each with a zero timeout.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(retryPolicy);
        VolleyRequestBuilder.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * onSuccess receives the parsed ResponseModel, possibly null, as an Object together with the
     * tag; onError reports Volley failures; onResponseError reports exceptions raised while
     * parsing or delivering the reply.
     */
    public interface LoadListener {
        void onSuccess(Object response, String tag);

        void onError(VolleyError error, String tag);

        void onResponseError(Exception e);
    }

    public interface JsonLoadListener {
        void onSuccess(JSONObject response, String tag);

        void onError(VolleyError error, String tag);

        void onResponseError(Exception e);
    }
}
