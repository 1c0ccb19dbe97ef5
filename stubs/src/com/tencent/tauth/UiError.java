/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): the error handed to IUiListener.onError
 * (the app reads nothing of it).
 */
package com.tencent.tauth;

public class UiError {
}
