/*
 * Plane geometry helpers: the Euclidean distance between two points, and a strict less-than test
 * of that distance against a threshold.
 */
package com.jalvorio.android.breakit;

public class ScUtil {
	public static float calDistance(float sx, float sy, float dx, float dy){
    	return (float)Math.sqrt((sx - dx)*(sx - dx) + (sy - dy)*(sy - dy));
    }
	
	public static boolean isTwoPointsNear(float dist, float sx, float sy, float dx, float dy){
		return (calDistance(sx, sy, dx, dy) < dist);
	}
}
