/*
 * Volley request that decodes a 200 response body into the given class with Gson and hands the
 * result to the listener. Any other outcome becomes a GsonParseError routed to the
 * GsonErrorListener, including bad JSON and exceptions thrown by the listener.
 */
package com.dorlevo.doduotrip.http;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private Response.Listener<T> listener=null;
    private Gson gson = null;
    private Class<T> dataClass=null;

    private Map<String, String> params = null;// 请求参数

    private final boolean enabled = true;

    public GsonRequest(int method, String url, Class<T> dataClass, Response.Listener<T> listener, GsonErrorListener errorListener, Map<String,String> map) {
        super(method, url, errorListener);
        this.dataClass = dataClass;
        this.listener = listener;
        this.params = map;
        this.gson = new Gson();
        // 60-second timeout with zero retries; the 1.0 backoff multiplier has no effect, since no
        // retry happens.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 0, 1.0f);
        this.setRetryPolicy(retryPolicy);
    }
    
    public GsonRequest(String url, Map<String,String> map, Class<T> dataClass, Response.Listener<T> listener, GsonErrorListener errorListener) {
        // A null map picks GET; any map, even an empty one, picks POST with the map as form
        // parameters.
        this(map == null ? Method.GET : Method.POST, url, dataClass, listener, errorListener, map);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        if(response.statusCode == 200) {
            try {
                // The bytes are decoded with the charset from the response headers. Any exception
                // here, such as malformed JSON, becomes a parse error with that exception as its
                // cause, and its text is what the toast shows.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                android.util.Log.e("Set-jsonStr===========", jsonString);
                result = Response.success(gson.fromJson(jsonString, dataClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                result = Response.error(new GsonParseError(e));
            }
        }else {
            result = Response.error(new GsonParseError(response));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        try {
            this.listener.onResponse(response);
        }catch (Exception e){
            // A listener that throws is reported through the error listener, so the toast shows
            // the exception's text.
            deliverError(new GsonParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() {
        // Created lazily, so a request built with a null map still returns an empty map.
        if(this.params==null) this.params = new HashMap<String,String>();
        android.util.Log.e("+++++++++++===========", "map is "+this.params.keySet());
        return this.params;
    }



}
