/*
 * Callback that passes any number of untyped Object arguments to a main fragment.
 */
package com.telnovel.palmchat.palmplay.interfaces;

/**
 * 主fragment刷新数据,可变参数,类型为 object
 */
public interface IMessenger {
    void onMessenger(Object ...params);
}
