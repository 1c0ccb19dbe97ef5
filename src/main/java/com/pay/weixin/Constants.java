/*
 * Declares an empty public class with no fields or methods.
 */
package com.pay.weixin;

public class Constants {
}
