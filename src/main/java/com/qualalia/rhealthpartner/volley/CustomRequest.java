package com.qualalia.rhealthpartner.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that sends its parameters as a form body and expects a JSON object back. The reply
 * body is parsed with the charset its headers name (UTF-8 when none); a body that is not a JSON
 * object reaches the error listener as a ParseError.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final HashMap<String, String> mParams;

    public CustomRequest(int method, String url, HashMap<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mParams = params;
    }

    /**
     * Volley's form encoder refuses null values, while the parameter maps keep a field whose
     * value is null. Such a field is sent as an empty value.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
