/*
 * Callback contract whose single method takes any number of untyped arguments.
 */
package com.comm;

public interface AppCallback {
    void callback(Object... args);
}
