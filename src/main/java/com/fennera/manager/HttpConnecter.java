/*
 * Performs a blocking GET and parses the body as one JSON object. A relative path is joined to
 * Url.DOMAIN_ROOT, and parameters are URL-encoded and appended as a query string. Any status other
 * than 200, or any exception, yields null, so callers need only a null check.
 */
package com.fennera.manager;

import com.fennera.sdk.Url;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * 서버 GET 요청. 작업 스레드에서 호출하며, 응답을 JSONObject 로 돌려준다. 실패하면 null.
 */
public class HttpConnecter {

    public JSONObject getTypeConnect(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            // Only a leading slash marks a path as relative; for example, "/api" becomes
            // DOMAIN_ROOT + "/api".
            StringBuilder sb = new StringBuilder(url.startsWith("/") ? Url.DOMAIN_ROOT + url : url);
            if (params != null) {
                for (NameValuePair pair : params) {
                    // The separator depends on the URL built so far, so a base that already has a
                    // query continues with '&'; for example, "/a?x=1" plus the pair (y, z) gives
                    // "/a?x=1&y=z".
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    // A null value becomes an empty one, giving "name=".
                    sb.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            LogPrint.d("HttpConnecter", sb.toString());

            conn = (HttpURLConnection) new java.net.URL(sb.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8; a body that is not a JSON object throws and
            // lands in the catch.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LogPrint.e("getTypeConnect() Exception!", e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return.
            if (conn != null) conn.disconnect();
        }
    }
}
