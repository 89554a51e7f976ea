package com.albetec.quadcoptercamerasimultor.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * HTTP requests to the app-catalog server. They block, so callers run them off the main thread.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);

        void onCancelled();
    }

    /**
     * GETs Glob.baseUrl + path and reports a 2xx answer to onSuccess, any other answer or a failed
     * request (status 0) to onFailure. params and flag have no role here.
     */
    public static void callGet(String params, String path, boolean flag, ResultCallBack callBack) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Glob.baseUrl + path).openConnection();
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = "";
            if (in != null) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                response = scanner.hasNext() ? scanner.next() : "";
            }
            connection.disconnect();
            if (statusCode / 100 == 2) {
                callBack.onSuccess(statusCode, response);
            } else {
                callBack.onFailure(statusCode, response);
            }
        } catch (Exception e) {
            callBack.onFailure(0, e.toString());
        }
    }
}
