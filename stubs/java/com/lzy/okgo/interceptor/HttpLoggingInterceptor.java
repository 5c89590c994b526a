/* Stand-in for OkGo's logging interceptor (not the real library): logs request/response lines (BASIC) and headers (HEADERS, BODY) to java.util.logging; bodies are not printed. */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;

/**
 * Reads the level once per call, so a concurrent change cannot split one exchange's log; NONE
 * proceeds unlogged, and the response line adds whole milliseconds timed around proceed.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag == null ? "" : tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        if (level != null) colorLevel = level;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level != Level.BASIC;
        logger.log(colorLevel, "--> " + request.method() + ' ' + request.url());
        if (headers) logger.log(colorLevel, request.headers().toString());
        long start = System.nanoTime();
        okhttp3.Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000L;
        logger.log(colorLevel, "<-- " + response.code() + ' ' + request.url() + " (" + ms + "ms)");
        if (headers) logger.log(colorLevel, response.headers().toString());
        return response;
    }
}
