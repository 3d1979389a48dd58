/*
 * Declares an IOException subtype that carries only a detail message, for failures while getting
 * base64 data.
 */
package com.evvenix.anzoplayer.http;

import java.io.IOException;

/**
 * 这个类是一个{@Link java.io.IOException},它在获取base64类型数据时被抛出。
 * 
 */
public class Base64DataException extends IOException {

    public Base64DataException(final String detailMessage) {
        super(detailMessage);
    }
}
