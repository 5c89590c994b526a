/*
 * Receives the results of weather requests. When used through OkWeatherCallBackImpl, onSuccess
 * gets a null response and the decrypted data field as result, and in the success path these calls
 * arrive on the main thread.
 */
package com.valvozo.azdwchddrcas.net.weather;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface IWeatherCallBack {

    void onStart(Request<String, ? extends Request> request);


    void onSuccess(Response<String> response,String result);

    void onCacheSuccess(Response<String> response);

    void onError(Response<String> response);

    void onFinish();


    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);


    String convertResponse(okhttp3.Response response) throws Throwable;

}
