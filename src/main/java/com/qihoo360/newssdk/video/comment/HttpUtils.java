/*
 * Makes blocking HTTP GET and form-POST calls with Apache HttpClient, and offers string helpers
 * that read, parse and rewrite URL query parameters. Each request builds its own client with
 * 10-second connect and read timeouts, reads the body through readResponse, which unpacks gzip,
 * and shuts that client down in a finally block. Any failure is printed and turned into a null
 * result. The shared static charset is used both to encode POST forms and to decode response
 * bodies. The query helpers work on the raw URL text and never URL-decode names or values.
 */
package com.qihoo360.newssdk.video.comment;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpUtils {
    /**
     * Public and mutable, so changing it affects the form encoding and body decoding of every
     * later request.
     */
    public static String charset = "UTF-8";

    public static String get(String url) {
        return get(url, null);
    }

    /**
     * The status code is never checked, so an error page's body comes back as text just like a
     * success; only exceptions give null.
     */
    public static String get(String url, String cookie) {
        String s;
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            applyTimeouts(httpParameters);
            httpClient = new DefaultHttpClient(httpParameters);
            HttpGet request = new HttpGet(url);
            if (!TextUtils.isEmpty(cookie)) {
                request.addHeader("Cookie", cookie);
            }
            HttpResponse httpResponse = httpClient.execute(request);
            s = readResponse(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        } finally {
            if (httpClient != null) {
                // The client is created per call, so shutting its connection manager down here
                // releases its sockets and nothing is reused across calls.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return s;
    }

    /**
     * A null params list sends a POST with no body; otherwise the pairs are form-encoded with
     * charset.
     */
    public static String post(String url, List<NameValuePair> params, String cookie) {
        String s;
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            applyTimeouts(httpParameters);
            httpClient = new DefaultHttpClient(httpParameters);
            HttpPost post = new HttpPost(url);
            if (params != null) {
                post.setEntity(new UrlEncodedFormEntity(params, charset));
            }
            if (!TextUtils.isEmpty(cookie)) {
                post.addHeader("Cookie", cookie);
            }
            HttpResponse httpResponse = httpClient.execute(post);
            s = readResponse(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return s;
    }

    // Reads the whole body as text, unpacking it when the server sent it gzip-encoded.
    private static String readResponse(HttpResponse httpResponse) throws IOException {
        InputStream inputStream = null;
        GZIPInputStream gz = null;

        StringBuilder sb = new StringBuilder();
        BufferedReader reader;
        try {
            inputStream = httpResponse.getEntity().getContent();
            boolean useGzip = false;
            Header[] contentEncoding = httpResponse.getHeaders("Content-Encoding");
            if (contentEncoding != null) {
                for (Header h : contentEncoding) {
                    if (null != h && "gzip".equalsIgnoreCase(h.getValue())) {
                        useGzip = true;
                        break;
                    }
                }
            }
            // Lines are appended with no separator, so a body of "a\nb" comes back as "ab".
            reader = new BufferedReader(new InputStreamReader(useGzip ? (gz = new GZIPInputStream(inputStream)) : inputStream, charset), 8);
            String line;
            while (null != (line = reader.readLine())) {
                sb.append(line);
            }
        } finally {
            // Both the gzip wrapper and the raw entity stream are closed even when reading throws.
            if (null != gz) {
                gz.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
        }
        return sb.toString();
    }

    private static void applyTimeouts(HttpParams httpParams) {
        // Both values are in milliseconds: 10 * 1000 gives 10 seconds to connect and 10 seconds of
        // allowed silence while reading.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
    }

    /**
     * Splits everything after the first "?" on "&", then each piece on its first "=". For example,
     * "h?a=1&b=x=y&c" gives {a=1, b=x=y}, and "c" is dropped because it has no "=". A repeated
     * name keeps its last value, and any "#" fragment stays inside the last value. An empty URL,
     * or one with no "?", gives an empty map, as does any error.
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> res = new HashMap<String, String>();
        if (!TextUtils.isEmpty(url)) {
            try {
                int pos = url.indexOf("?");
                if (pos >= 0) {
                    String params = url.substring(pos + 1);
                    String[] paramArray = params.split("&");
                    if (paramArray != null && paramArray.length > 0) {
                        for (int i = 0; i < paramArray.length; ++i) {
                            String param = paramArray[i];
                            String[] pair = param.split("=", 2);
                            if (pair != null && pair.length == 2) {
                                res.put(pair[0], pair[1]);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return res;
    }

    /**
     * Returns the raw value up to the next "&" or the end of the string, or null when the name is
     * absent. For example, with "h?a=1&b=2" and "b", the "&b=" match starts the value and no later
     * "&" exists, so the result is "2".
     */
    public static String getUrlParam(String url, String pname) {
        String res = null;
        if (!TextUtils.isEmpty(url)) {
            String match1 = "&" + pname + "=";
            String match2 = "?" + pname + "=";
            // The "&name=" form is tried first, so a name that occurs both right after "?" and
            // later in the query resolves to its later occurrence.
            if (url.contains(match1)) {
                int start = url.indexOf(match1);
                int end = -1;
                try {
                    end = url.indexOf("&", start + match1.length());
                } catch (Exception e) {
                }
                if (end >= 0) {
                    res = url.substring(start + match1.length(), end);
                } else {
                    res = url.substring(start + match1.length());
                }
            } else if (url.contains(match2)) {
                int start = url.indexOf(match2);
                int end = -1;
                try {
                    end = url.indexOf("&", start + match2.length());
                } catch (Exception e) {
                }
                if (end >= 0) {
                    res = url.substring(start + match2.length(), end);
                } else {
                    res = url.substring(start + match2.length());
                }
            }
        }
        return res;
    }

    // Sets the query parameter pname to pval, appending it if absent; a null pval removes it.
    public static String replaceUrlParam(String url, String pname, String pval) {
        // res starts as the input, so an empty URL or name, or an absent name with a null pval,
        // returns the URL unchanged.
        String res = url;
        if (!TextUtils.isEmpty(res) && !TextUtils.isEmpty(pname)) {
            String match1 = "&" + pname + "=";
            String match2 = "?" + pname + "=";
            if (url.contains(match1)) {
                int start = url.indexOf(match1);
                int end = -1;
                try {
                    end = url.indexOf("&", start + match1.length());
                } catch (Exception e) {
                }
                if (end >= 0) {
                    // Cutting from the match start up to the next "&" keeps that "&", so
                    // "x?c=0&a=1&b=2" with "a" becomes "x?c=0&b=2" before the new value is
                    // appended.
                    res = res.substring(0, start) + res.substring(end);
                } else {
                    res = res.substring(0, start);
                }
                if (pval != null) {
                    res += match1 + pval;
                }
            } else if (url.contains(match2)) {
                int start = url.indexOf(match2);
                int end = -1;
                try {
                    end = url.indexOf("&", start + match2.length());
                } catch (Exception e) {
                }
                if (end >= 0) {
                    // The parameter sat right after "?" with others following: for example,
                    // "h?a=1&b=2" with a=9 gives "h?" + "b=2" + "&a=9", which moves the parameter
                    // to the end.
                    res = res.substring(0, start) + "?" + res.substring(end + 1);
                    if (pval != null) {
                        res += match1 + pval;
                    }
                } else {
                    // The parameter was the whole query, so the "?" goes with it, and a null pval
                    // leaves a URL with no query.
                    res = res.substring(0, start);
                    if (pval != null) {
                        res += match2 + pval;
                    }
                }
            } else {
                if (pval != null) {
                    // A URL that already has a query gets "&name=value"; otherwise "?name=value"
                    // starts one.
                    if (url.contains("?")) {
                        res += match1 + pval;
                    } else {
                        res += match2 + pval;
                    }
                }
            }
        }
        return res;
    }
}
