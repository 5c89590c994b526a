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
        return null;
    }

    @Override
    public void onSuccess(final Response<String> response) {
        if (response != null) {
            // 在子线程中读取并解密响应体，结果交给主线程处理
            new Thread(() -> {
                try {
                    String resultSrt = SecurityUtil.decryptDES(SecurityUtil.ENCRYPTKEY_KEY_STRING, response.getRawResponse().body().string());
                    Logger.e("WeatherResponse:" + resultSrt);
                    Message message = mainHandler.obtainMessage();
                    message.obj = resultSrt;
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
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

            String data = new JSONObject(result).optString("data");


            iWeatherCallBack.onSuccess(null,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCacheSuccess(Response<String> response) {

    }

    @Override
    public void onError(Response<String> response) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }
}
