/*
 * Sends every form post through one shared AsyncHttpClient, so all screens reuse the same client
 * and its settings.
 */
package com.rs.bsx.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyAsyncHttp {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Returns at once; the handler's onSuccess or onFailure runs later, when the reply arrives.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
