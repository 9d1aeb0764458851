// Small stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo.callback), written from this app's callers.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求的回调: convertSuccess 在工作线程把响应变成 T, onSuccess / onError 在主线程
 */
public abstract class AbsCallback<T> {

    /**
     * 工作线程: 把响应转换成 T
     */
    public abstract T convertSuccess(Response response) throws Exception;

    /**
     * 主线程: 请求成功且转换成功
     */
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * 主线程: 请求失败, 非 2xx 的响应, 或转换失败; call 与 response 可能为 null
     */
    public void onError(Call call, Response response, Exception e) {
    }
}
