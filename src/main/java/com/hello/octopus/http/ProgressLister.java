/*
 * Contract for a listener that receives two values of the same type T in one call.
 */
package com.hello.octopus.http;

public interface ProgressLister<T> {
    void handleMessage(T result, T message);
}
