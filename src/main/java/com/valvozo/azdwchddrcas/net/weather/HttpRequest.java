/*
 * Sets up the shared OkGo HTTP client and sends requests either directly or through an encrypting
 * proxy. initHTTP has to run first, because it initializes OkGo with the application and the
 * client built there. The two proxy methods wrap the target URL in a JSON object and DES-encrypt
 * it with the process-wide key from SecurityUtil. They post the result to one fixed proxy
 * endpoint, with that key RSA-encrypted in the enKey header. requestForPOST hands the reply
 * straight to an OkGo callback, while requestForPOST2 routes it through OkWeatherCallBackImpl so
 * it is decrypted first.
 */
package com.valvozo.azdwchddrcas.net.weather;

import android.app.Application;

import com.dbs.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.valvozo.azdwchddrcas.util.SecurityUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Sends the URL as it is, with no proxy, extra headers or encryption.
     */
    public static void requestForGET(String url, Callback<String> callback) {
        OkGo.<String>get(url)
                .execute(callback);
    }


    public static void requestForPOST(String url, Callback<String> callback) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json;UTF-8");
        // The proxy needs the DES key to read the body, so the key travels here under RSA; if that
        // encryption fails, the header is the empty string.
        headers.put("enKey", SecurityUtil.encryptRSA(SecurityUtil.PUBLIC_KEY_STRING, SecurityUtil.ENCRYPTKEY_KEY_STRING));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            // encryptDES returns the empty string on failure, and in that case an empty body is
            // posted.
            String entyStr = SecurityUtil.encryptDES(SecurityUtil.ENCRYPTKEY_KEY_STRING, jsonObject.toString());
            Logger.e("" + jsonObject.toString());
            Logger.e("" + url);
            // The custom body writes the prepared Base64 text verbatim; Base64 is pure ASCII, so
            // the default charset used by getBytes does not change the bytes.
            RequestBody reqBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/json;UTF-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(entyStr.getBytes());
                }
            };

            OkGo.<String>post("http://203.0.113.1:9632/requestproxy/v1/proxy")
                    .headers(headers)
                    .upRequestBody(reqBody)
                    .execute(callback);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the callback is never called.
            e.printStackTrace();
        }
    }

    public static void requestForPOST2(String url, IWeatherCallBack callback) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json;UTF-8");
        headers.put("enKey", SecurityUtil.encryptRSA(SecurityUtil.PUBLIC_KEY_STRING, SecurityUtil.ENCRYPTKEY_KEY_STRING));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            String entyStr = SecurityUtil.encryptDES(SecurityUtil.ENCRYPTKEY_KEY_STRING, jsonObject.toString());
            Logger.e("" + jsonObject.toString());
            Logger.e("" + url);
            RequestBody reqBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/json;UTF-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(entyStr.getBytes());
                }
            };

            // Unlike requestForPOST, the reply goes through OkWeatherCallBackImpl, which decrypts
            // it with the same DES key and passes on only its data field.
            OkGo.<String>post("http://203.0.113.1:9632/requestproxy/v1/proxy")
                    .headers(headers)
                    .upRequestBody(reqBody)
                    .execute(new OkWeatherCallBackImpl(callback));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void initHTTP(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // weather.server (a base URL) sends every request to that scheme, host and port instead.
        String server = System.getProperty("weather.server");
        if (server != null) {
            HttpUrl base = HttpUrl.get(server);
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build())
                    .build()));
        }

        //超时时间设置，60秒
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        OkGo.getInstance()
                .init(application)
                .setOkHttpClient(builder.build());
    }

}
