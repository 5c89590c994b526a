/* Stand-in for OkGo's callback interface (not the real library): the eight methods this app implements. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /** Runs on the HTTP thread; its result becomes Response.body(). */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
