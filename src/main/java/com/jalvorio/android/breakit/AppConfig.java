/*
 * Holds the screen width and height, zero until assigned, and a constant vibration value.
 */
package com.jalvorio.android.breakit;

public class AppConfig {
	public static int DEVICE_WIDTH = 0;
	public static int DEVICE_HEIGHT = 0;
	
	public static final int vibrate_val = 10;
	
}
