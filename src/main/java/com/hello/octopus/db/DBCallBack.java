/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package com.hello.octopus.db;

public interface DBCallBack<T> {
    void onResult(T object);
}
