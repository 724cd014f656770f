package com.lanverix.utils;

public interface VolleyCallback {
    public void Success(String result,int reqType);
    public void Failure(String error);
}
