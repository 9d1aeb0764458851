// Small stand-in for OkGo 2.x's GetRequest (com.lzy.okgo.request), written from this app's callers.
package com.lzy.okgo.request;

import okhttp3.Request;

/**
 * GET: 参数都在查询串里
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder buildRequest() {
        return new Request.Builder().url(urlWithParams()).get();
    }
}
