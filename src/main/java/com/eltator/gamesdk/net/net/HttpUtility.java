/*
 * Makes one blocking HTTP exchange per call and packs the status and body into an HttpCallResult,
 * without throwing to the caller. serverUrl first replaces the origin when the eltator.server
 * property is set. A GET then appends the parameters to the query, while a POST writes them as a
 * form body in the given charset. A status below 400 is read from the normal stream and any other
 * status from the error stream. Any exception leaves the result at state -1 with an empty body.
 * encode prepares form values, and encryptUDID hashes the device id that Util supplies.
 */
package com.eltator.gamesdk.net.net;

import android.util.Log;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.statistics.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP with HttpURLConnection. When the system property eltator.server is set, every
 * request goes to that origin, keeping its path and query.
 */
public class HttpUtility {

    public enum HttpMethod {
        GET, POST
    }

    public static String serverUrl(String url) {
        String server = System.getProperty("eltator.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpCallResult result = new HttpCallResult();
        HttpURLConnection conn = null;
        try {
            String target = serverUrl(url);
            if (method == HttpMethod.GET && params != null && !params.isEmpty()) {
                target += (target.contains("?") ? "&" : "?") + params;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            // Connecting and reading each get 15 s. A timeout is caught below and yields state -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method == HttpMethod.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write((params == null ? "" : params).getBytes(charset));
                out.close();
            }
            result.state = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream on 4xx and 5xx, so error bodies come
            // from getErrorStream. That stream may be null, in which case the loop reads nothing.
            InputStream in = result.state < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            result.result = body.toString(charset);
        } catch (Exception e) {
            Log.e("eltator", "http fail : " + url + " : " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /** Throws when the call got no answer or an HTTP error. */
    public void transformsException(HttpCallResult result) throws Exception {
        // Only 200 passes. 201, 204 and the -1 of a failed call all throw.
        if (result == null || result.state != HttpURLConnection.HTTP_OK) {
            throw new Exception("http call failed : " + (result == null ? "null" : result.state));
        }
    }

    public String encryptUDID() {
        return MD5.getMD5String(Util.getDeviceParams(TwBaseInfo.gContext));
    }

    public String encode(String value) {
        try {
            // Always UTF-8, whatever charset the request uses. A null value becomes an empty
            // string.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
