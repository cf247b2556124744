/*
 * Single callback that takes a code string, two int commands and an arbitrary result object.
 */
package com.obbero.pinpin.http;

/**
 * 功能描述: 观察者。
 */
public interface ObserverCallBack {

    public void back(String code,int command, int command3, Object object);
}
