// Small stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo.request), written from this app's callers.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个请求: 地址, 参数, 标记; execute 在 OkHttp 的线程上发出, 结果回到主线程
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    protected final Map<String, List<File>> fileParams = new LinkedHashMap<>();
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /**
     * isReplace 缺省或为 true 时替换同名参数, 为 false 时追加
     */
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, File file, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) {
            fileParams.remove(key);
        }
        return addFiles(key, Collections.singletonList(file));
    }

    /**
     * 同一个键下追加文件
     */
    protected R addFiles(String key, List<File> files) {
        List<File> list = fileParams.get(key);
        if (list == null) {
            list = new ArrayList<>();
            fileParams.put(key, list);
        }
        list.addAll(files);
        return self();
    }

    public R tag(Object tag) {
        // The tag is only set on the OkHttp Request. This stub's OkGo has no cancelTag, which in
        // OkGo cancels requests by their tag.
        this.tag = tag;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    /**
     * 地址加上查询参数
     */
    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("无效的地址: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    /**
     * 由子类给出方法, 地址和正文
     */
    protected abstract Request.Builder buildRequest();

    /**
     * 异步执行: 转换在工作线程, onSuccess / onError 在主线程
     */
    public <T> void execute(final AbsCallback<T> callback) {
        // No onBefore or onAfter is called and no cache mode applies. OkGo's execute calls the
        // callback's onBefore first and onAfter last, and honours the request's cache settings.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Call call;
        try {
            call = OkGo.getOkHttpClient().newCall(buildRequest().tag(tag).build());
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("服务器返回 " + response.code() + " " + response.message());
                    }
                    final T result = callback.convertSuccess(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
