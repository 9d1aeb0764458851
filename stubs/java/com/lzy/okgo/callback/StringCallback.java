// Small stand-in for OkGo 2.x's StringCallback (com.lzy.okgo.callback), written from this app's callers.
package com.lzy.okgo.callback;

import okhttp3.Response;

/**
 * 响应正文作为字符串
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
