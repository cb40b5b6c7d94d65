/*
 * Builds a multipart/form-data body by hand and hands back the server's raw NetworkResponse rather
 * than parsed text. Callers subclass it, overriding getParams for text fields and getByteData for
 * files. getBody then writes every text part, then every file part, then the closing delimiter,
 * all keyed to the boundary that getBodyContentType announces.
 */
package net.lantavia.forrent.Utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts of a multipart/form-data body,
 * and hands the raw response to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request object from the creation time in milliseconds, so the header and
     * every delimiter in the body agree; by the multipart format, it must not occur inside any
     * part's content.
     */
    private final String boundary = "4rent" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Returns null unless a subclass overrides it; with null, getBody writes no file parts.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For params {title=Boat}, this writes --4rent and the millis, CRLF, the
                // Content-Disposition line naming title, a blank line, then Boat and CRLF.
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().fileName
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                body.write(entry.getValue().content, 0, entry.getValue().content.length);
                write(body, "\r\n");
            }
        }
        // The two trailing dashes mark the final delimiter; with no params and no files, the body
        // is this line alone.
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the raw response through, with a cache entry built from its headers for Volley's
        // cache.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * The outer class reads these private fields directly, which Java allows because DataPart is
     * nested in it.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
