/*
 * Sends a blocking POST through HttpURLConnection, with an optional body, caller headers and
 * URL-encoded query parameters, and returns the status code paired with text. The URL is built
 * from the parameters and passed through Api.route before the connection is opened. If the server
 * supplies an error body, parseErrorMessage turns it into an ApiException. Otherwise a 204 returns
 * the status message, a 200 returns the body, and any other code returns the status message. Every
 * other exception becomes an ApiException carrying the connection's status code, or -1.
 */
package com.valdanix.sosqr.api;

import androidx.core.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequester {
    /**
     * A null params map throws before any connection exists, so it surfaces as ApiException(-1,
     * "Network failure").
     */
    public static androidx.core.util.Pair<Integer, String> post(String body, HashMap<String, String> headers, HashMap<String, String> params) throws ApiException {
        HttpURLConnection httpsConnection = null;
        BufferedInputStream in = null;
        BufferedReader reader = null;

        int resCode = 0;
        try {
            URL url = new URL("https://api.service.example/hx-services/v2/risk-factors");
            if(params.entrySet() != null) {
                // Example: params {q: "a b", n: "2"} appends "?q=a+b&n=2", because URLEncoder
                // encodes a space as "+". Entries follow HashMap iteration order, not insertion
                // order. An empty map adds no "?".
                StringBuilder querystring = new StringBuilder();
                querystring.append("https://api.service.example/hx-services/v2/risk-factors");
                int paramCount = 0;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if(paramCount == 0 ) {
                        querystring.append("?");
                    } else {
                        querystring.append("&");
                    }
                    querystring.append(entry.getKey());
                    querystring.append("=");
                    querystring.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    paramCount++;
                }
                url = new URL(Api.route(querystring.toString()));
            }
            httpsConnection = (HttpURLConnection) url.openConnection();
            byte[] bodyArray = null;
            httpsConnection.setDoInput(true);
            if (body != null) {
                bodyArray = body.getBytes(StandardCharsets.UTF_8);
                // Fixed-length streaming sends a Content-Length header and does not buffer the
                // body; it has to be set before the connection is opened. With a null body, no
                // length is set and an empty output stream is still opened and closed.
                httpsConnection.setFixedLengthStreamingMode(bodyArray.length);
            }

            // The read timeout is 80 seconds and the connect timeout is 30 seconds, both in
            // milliseconds.
            httpsConnection.setReadTimeout(80000);
            httpsConnection.setConnectTimeout(30000);
            httpsConnection.setUseCaches(false);
            httpsConnection.setDoOutput(true);
            httpsConnection.setRequestMethod("POST");
            if(headers.entrySet() != null) {
                for (Map.Entry<String, String> entry:
                        headers.entrySet()) {
                    httpsConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Set after the caller's headers, so setRequestProperty replaces any User-Agent the
            // caller passed.
            httpsConnection.setRequestProperty("User-Agent", "SOSQr/android 2.0.1.33");

            // Opening the output stream connects and sends the request, and closing it before
            // getResponseCode completes the request body.
            OutputStream out = new BufferedOutputStream(httpsConnection.getOutputStream());
            if(bodyArray != null)
                out.write(bodyArray);
            out.flush();
            out.close();
            resCode  = httpsConnection.getResponseCode();
            // A non-null error stream means the server sent a body with an error status. Then
            // parseErrorMessage throws, and the lines after this block are not reached.
            InputStream errStream = httpsConnection.getErrorStream();
            if (errStream != null) {
                // An error body always ends in an ApiException
                StringBuilder response = new StringBuilder();
                try {

                    in = new BufferedInputStream(errStream);
                    reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    String strError = response.toString();
                    // This always throws. The catch below passes the -1, -5 and -6 codes from
                    // parseErrorMessage on to the caller.
                    parseErrorMessage(strError);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (errStream != null) {
                        errStream.close();
                    }
                }
            }

            if(errStream != null) {
                errStream.close();
            }

            // A 204 has no body, so the status text is returned instead of reading a stream.
            if (resCode == HttpsURLConnection.HTTP_NO_CONTENT) {
                return new Pair<>(resCode, httpsConnection.getResponseMessage());
            }

            InputStream inputStream = httpsConnection.getInputStream();
            try {
                if(inputStream == null) {
                    throw new ApiException(-1, "Network failure");
                }
                // readLine drops line breaks, so a body "{\n}" is returned as "{}".
                if(resCode == HttpsURLConnection.HTTP_OK) {
                    in = new BufferedInputStream(inputStream);
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return new Pair<>(resCode, result.toString());
                } else {
                    // Other non-error codes, such as 201, return the status message and not the
                    // body.
                    return new Pair<>(resCode, httpsConnection.getResponseMessage());
                }
            } finally {
                if(in != null) {
                    in.close();
                }
                if(reader != null) {
                    reader.close();
                }
                if(inputStream != null) {
                    inputStream.close();
                }
                httpsConnection.disconnect();
            }
        } catch (ApiException apiExc) {
            throw apiExc;
        } catch (Exception exc) {
            if(httpsConnection != null) {
                try {
                    // For failures such as a timeout, the status code is read again if possible.
                    // That read can itself throw an IOException, which gives code -1 with that
                    // exception's message.
                    throw new ApiException(httpsConnection.getResponseCode(), exc.getMessage());
                } catch (IOException e) {
                    throw new ApiException(-1, e.getMessage());
                }
            }
            else {
                throw new ApiException(-1, "Network failure");
            }
        } finally {
            if(httpsConnection != null) {
                httpsConnection.disconnect();
            }
        }
    }

    /**
     * Expects nested JSON, where the outer "errorMessage" is a string that holds another object.
     * Example: {"errorMessage":"{\"errorMessage\":\"Bad input\"}"} throws ApiException(-6, "Bad
     * input").
     */
    public static void parseErrorMessage(String strError) throws ApiException {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(strError);

            String strMessage;
            if(jsonObject.has("errorMessage")) {

                strMessage = jsonObject.getString("errorMessage");
            } else {
                // ApiException is not a JSONException, so this -6 passes the catch below and
                // reaches the caller.
                throw new ApiException(-6, "Fatal error");
            }

            // The errorMessage field holds another JSON object with its own errorMessage
            if(strMessage != null) {
                JSONObject newJsonObject = new JSONObject(strMessage);
                strMessage = newJsonObject.getString("errorMessage");
            } else {
                throw new ApiException(-5, "No error message found");
            }

            if(strMessage != null) {
                throw new ApiException(-6, strMessage);
            } else {
                throw new ApiException(-5, "No error message found");
            }

        } catch (JSONException e) {
            String errorMessage = "error message from the server was not valid json";
            // Any JSON failure gives -1 with the raw body on a new line. This covers an outer body
            // that is not JSON, an inner string that is not JSON, or an inner object without
            // "errorMessage".
            throw new ApiException(-1, errorMessage + "\n" + strError);
        }
    }
}
