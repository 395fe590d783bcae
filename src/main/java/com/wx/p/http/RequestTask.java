package com.wx.p.http;

import android.os.AsyncTask;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.net.HttpURLConnection;

/**
 * Runs an HttpRequest off the main thread and hands its Response, or the error, to the callback
 * on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Void, Object> {
    private final HttpRequest request;
    private final HttpURLConnection connection;
    private final HttpCallBack callBack;

    public RequestTask(HttpRequest request, HttpURLConnection connection, HttpCallBack callBack) {
        this.request = request;
        this.connection = connection;
        this.callBack = callBack;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            // An already opened connection is only read; otherwise the whole call runs here.
            return connection != null ? request.readResponse(connection) : request.execute2();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callBack == null) {
            return;
        }
        if (result instanceof Exception) {
            callBack.onFailure((Exception) result);
        } else {
            callBack.onSuccess((Response) result);
        }
    }
}
