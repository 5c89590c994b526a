/* Stand-in for OkGo's response wrapper (not the real library): converted body, raw okhttp3 response, and the error if any. */
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    private Response(T body, okhttp3.Response raw, Throwable exception) {
        this.body = body;
        this.rawResponse = raw;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        return new Response<>(body, raw, null);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response raw) {
        return new Response<>(null, raw, exception);
    }

    public T body() {
        return body;
    }

    /** HTTP status code, or -1 when no answer was received. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public Throwable getException() {
        return exception;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
