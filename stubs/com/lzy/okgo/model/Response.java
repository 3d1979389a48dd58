/*
 * Stand-in for OkGo's HTTP response, as the Tuia stand-in hands it with a failure: status code and
 * body.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final int mCode;
    private final T mBody;

    public Response(int code, T body) {
        mCode = code;
        mBody = body;
    }

    public T body() {
        return mBody;
    }

    @Override
    public String toString() {
        return "Response{code=" + mCode + ", body=" + mBody + "}";
    }
}
