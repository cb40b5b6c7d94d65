/*
 * Wraps Volley string requests behind three methods that differ only in the HTTP method they pass
 * to send. send builds a StringRequest whose success and error callbacks forward to the caller's
 * OnCompleteListener. It then queues the request on the one shared VolleySingleton queue, so each
 * call returns at once and the answer arrives later through the listener.
 */
package net.lantavia.forrent.Utils.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * String requests through the shared Volley queue. The map goes out as form parameters; a GET
 * sends no body, so there it is not used.
 */
public class APIHelper {

    /**
     * Per request, Volley calls one of the two: onSuccess with the response body as text, or
     * onFailure with its error.
     */
    public interface OnCompleteListener {
        void onSuccess(String response);

        void onFailure(VolleyError error);
    }

    public void getFormData(Context context, HashMap<String, String> params, String url, OnCompleteListener listener) {
        send(context, Request.Method.GET, params, url, listener);
    }

    public void postFormData(Context context, HashMap<String, String> params, String url, OnCompleteListener listener) {
        send(context, Request.Method.POST, params, url, listener);
    }

    public void patchFormData(Context context, HashMap<String, String> params, String url, OnCompleteListener listener) {
        send(context, Request.Method.PATCH, params, url, listener);
    }

    private void send(Context context, int method, final HashMap<String, String> params, String url, final OnCompleteListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
