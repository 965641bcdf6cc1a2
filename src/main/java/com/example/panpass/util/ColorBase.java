/*
 * Two opaque ARGB colors kept as static ints for shared use.
 */
package com.example.panpass.util;

public final class ColorBase {
	public static int RED=0xFFFF0B61;
	public static int ORDER_OK=0xFF5BAC9C;
}
