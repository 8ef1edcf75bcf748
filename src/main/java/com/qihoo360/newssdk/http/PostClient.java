/*
 * Sends one POST with a raw octet-stream body to the fixed url and answers the status code with
 * the full body. A status other than 200, or any I/O error, throws IOException. The connection is
 * disconnected in every case.
 */
package com.qihoo360.newssdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a binary (protobuf) body and reads the whole answer. Failures throw IOException.
 */
public final class PostClient {
    private final String url;

    public PostClient(String url) {
        this.url = url;
    }

    public static final class Response {
        public final int code;
        public final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    public Response send(byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each wait at most 15 seconds before throwing.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other code, even another 2xx, throws.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read answers 0 or -1, gathering the whole body in
            // memory.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new Response(code, bytes.toByteArray());
        } finally {
            // Runs after success and after every throw, releasing the connection.
            conn.disconnect();
        }
    }
}
