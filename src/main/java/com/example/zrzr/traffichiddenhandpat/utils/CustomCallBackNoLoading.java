/*
 * OkGo callback base that turns the response body into T with Gson, finding T in the subclass's
 * generic superclass, and logs success and failure with the caller's class name. Subclasses must
 * be declared with a concrete type argument, e.g. new CustomCallBackNoLoading<UpImgBean>(ctx)
 * {...}, or the cast to ParameterizedType fails.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调 (不显示加载框): 用 Gson 把返回的 JSON 转成匿名子类的泛型类型 T
 */
public abstract class CustomCallBackNoLoading<T> extends AbsCallback<T> {

    private static final String TAG = "CustomCallBack";
    private final Context mContext;

    public CustomCallBackNoLoading(Context context) {
        this.mContext = context;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        Type genType = getClass().getGenericSuperclass();
        // The first type argument of the direct superclass is used, so a subclass of a subclass
        // that is not itself parameterised breaks this lookup.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // string() reads the whole body into memory and can be called only once per response.
        String body = response.body().string();
        T t = new Gson().fromJson(body, type);
        // Gson returns null for an empty body; that case becomes an error carrying the URL.
        if (t == null) {
            throw new IllegalStateException("返回内容为空: " + response.request().url());
        }
        return t;
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        // Subclasses that override this to handle the result skip this log unless they call super.
        Log.d(TAG, where() + " 请求成功: " + response.request().url());
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        Log.e(TAG, where() + " 请求失败: " + (call != null ? call.request().url() : ""), e);
    }

    private String where() {
        return mContext == null ? "" : mContext.getClass().getSimpleName();
    }
}
