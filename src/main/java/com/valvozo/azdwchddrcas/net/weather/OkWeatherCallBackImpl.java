/*
 * Adapts an OkGo String callback to an IWeatherCallBack and decrypts each reply before passing it
 * on. On success, a worker thread reads and DES-decrypts the raw body, then hands it to a Handler
 * on the main looper. As a result, the caller's onSuccess, onError and onFinish run on the main
 * thread in that path. After a success, onFinish reaches the caller from handleMessage or from the
 * error post; otherwise it comes from OkGo's own onFinish.
 */
package com.valvozo.azdwchddrcas.net.weather;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dbs.Logger;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.valvozo.azdwchddrcas.util.SecurityUtil;

import org.json.JSONObject;

public class OkWeatherCallBackImpl implements Callback<String>, Handler.Callback {

    Handler mainHandler;
    IWeatherCallBack iWeatherCallBack;
    /**
     * Set only when a success arrives. onFinish uses it to decide whether it must still forward
     * the finish, and the failure paths pass it to onError.
     */
    Response<String> response;

    public OkWeatherCallBackImpl(IWeatherCallBack iWeatherCallBack) {
        getMainHandler();
        this.iWeatherCallBack = iWeatherCallBack;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        iWeatherCallBack.onStart(request);
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        // No converted body is produced; onSuccess reads the body itself from the raw OkHttp
        // response.
        return null;
    }

    @Override
    public void onSuccess(final Response<String> response) {
        if (response != null) {
            this.response = response;
            // 在子线程中读取并解密响应体，结果交给主线程处理；读取失败也在主线程通知调用方
            new Thread(() -> {
                try {
                    // Reading the body is blocking I/O, hence the worker thread. decryptDES yields
                    // the empty string on failure, which then fails JSON parsing in handleMessage
                    // and ends in onError.
                    String resultSrt = SecurityUtil.decryptDES(SecurityUtil.ENCRYPTKEY_KEY_STRING, response.getRawResponse().body().string());
                    Logger.e("WeatherResponse:" + resultSrt);
                    Message message = mainHandler.obtainMessage();
                    message.obj = resultSrt;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(() -> {
                        iWeatherCallBack.onError(response);
                        iWeatherCallBack.onFinish();
                    });
                }
            }).start();
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), this);
            return mainHandler;
        } else {
            return mainHandler;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        try {
            String result = (String) message.obj;

            // optString gives the empty string when the decrypted JSON has no data field, so such
            // replies still reach onSuccess.
            String data = new JSONObject(result).optString("data");


            iWeatherCallBack.onSuccess(null,data);
        } catch (Exception e) {
            e.printStackTrace();
            iWeatherCallBack.onError(response);
        }
        iWeatherCallBack.onFinish();
        // Returning false only lets the Handler's default handleMessage run, which does nothing
        // for this plain Handler.
        return false;
    }

    @Override
    public void onCacheSuccess(Response<String> response) {

    }

    @Override
    public void onError(Response<String> response) {
        iWeatherCallBack.onError(response);
    }

    //成功时结果在解密后才交给调用方，onFinish随结果一起转发
    @Override
    public void onFinish() {
        if (response == null) {
            iWeatherCallBack.onFinish();
        }
    }

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }
}
