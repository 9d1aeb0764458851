// Small stand-in for the OkGo 2.x HTTP library (com.lzy.okgo), written from this app's callers.
// It hands the work on to OkHttp 3: one shared client, callbacks posted to the main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkHttpClient client;

    private OkGo() {
    }

    /**
     * GET 请求, 参数放在地址的查询串里
     */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * POST 请求, 参数作为表单字段 (有文件时为 multipart), 或 upJson 给出的 JSON 正文
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * 所有请求共用的 OkHttpClient
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
