/*
 * Three int constants, numbered 0 to 2, with no behaviour.
 */
package com.fennera.sdk;

public class Rotation {
	public static final int SCALEX = 0;
	public static final int CUBE = 1;
	public static final int TABLE_HORIZONTAL = 2;
}
