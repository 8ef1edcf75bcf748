/*
 * Fetches a URL with HTTP GET and parses the body as a JSON object or a JSON array. Both public
 * loaders call fetchText and wrap parsing in a catch-all, returning null on any failure. They
 * print the stack trace only when the SDK debug flag was set at class load. fetchText catches its
 * own read errors, so a failed request gives an empty or partial string, and the parse step is
 * what turns that into null.
 */
package com.qihoo360.newssdk.page.app.net;

import com.qihoo360.newssdk.NewsSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpJsonLoader {
    private static boolean debugEnabled = NewsSDK.isDebug();
    /**
     * Empty text, as from a failed fetch, makes the JSONObject constructor throw, which lands in
     * the catch and yields null.
     */
    public static JSONObject loadJsonObject(String url) {
        JSONObject objectResult = null;
        try {
            String result = fetchText(url);
            if (result != null) {
                objectResult = new JSONObject(result);
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return objectResult;
    }

    public static JSONArray loadJsonArray(String url) {
        JSONArray arrayResult = null;
        try {
            String result = fetchText(url);
            if (result != null) {
                arrayResult = new JSONArray(result);
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return arrayResult;
    }

    private static String fetchText(String url) throws IOException {
        StringBuffer sb = new StringBuffer();
        URL urlObj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        // Connect attempts and reads give up after 5 seconds.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream is = null;
        BufferedReader reader = null;
        GZIPInputStream gzipInputStream = null;
        try {
            is = conn.getInputStream();
            String ceStr = conn.getHeaderField("Content-Encoding");
            // Bodies sent with a gzip Content-Encoding are decompressed first. Either way they are
            // decoded as UTF-8, whatever charset the server declares.
            if (ceStr != null && "gzip".equalsIgnoreCase(ceStr)) {
                gzipInputStream = new GZIPInputStream(is);
                reader = new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
            } else {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            }
            String line;
            // readLine strips line terminators, so the returned text is the body with its line
            // breaks removed.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }
}
