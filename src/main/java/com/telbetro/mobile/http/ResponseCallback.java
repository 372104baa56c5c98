/*
 * Receives the status code and the response bytes; the body may be null.
 */
package com.telbetro.mobile.http;

public interface ResponseCallback {
    void onResponse(int statusCode, byte[] body);
}
