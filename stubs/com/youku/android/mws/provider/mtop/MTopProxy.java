// Stand-in for the host's MTop client: POSTs a request's params as JSON to
// <domain>/<api>/<version> and returns the body. The domain is the setting "mtop.domain".
package com.youku.android.mws.provider.mtop;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MTopProxy {
    private static final String TAG = "MTopProxy";
    private static final MTopProxy sProxy = new MTopProxy();

    public static MTopProxy getProxy() {
        return sProxy;
    }

    public String getDomain(boolean https) {
        return System.getProperty("mtop.domain", "http://127.0.0.1:8080");
    }

    public String requestMTop(MTopRequest request) throws Exception {
        String domain = request.domain != null ? request.domain : getDomain(true);
        String body = request.params == null ? "{}" : request.params.toString();
        Log.i(TAG, "request " + request.api + "/" + request.version + " " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(domain + "/" + request.api + "/" + request.version).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String answer = read(in);
            Log.i(TAG, "answer " + code + " " + answer);
            if (code / 100 != 2) {
                throw new MTopException(code, answer);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
