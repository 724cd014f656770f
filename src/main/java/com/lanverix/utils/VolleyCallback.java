/*
 * Receives a request's result as a string with its status code, or an error string.
 */
package com.lanverix.utils;

public interface VolleyCallback {
    public void Success(String result, int statusCode);
    public void Failure(String error);
}
