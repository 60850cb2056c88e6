/*
 * Small record attached to a physics body, holding a type code and a score, plus named constants
 * for those codes.
 */
package com.jalvorio.android.obstacle;

/**
 * Store body custom data
 */
public class BodyData {
	public static final int NONE = 0x00000000;
	public static final int EXPLOSION = 0x00000001;
	public static final int BROKEN = 0x00000002;

	/**
	 * The RED constants are negative ints and the GREEN constants are positive ones, so the sign
	 * alone separates the two sets.
	 */
	public static final int RED_1 = 0xFFFFFFF8;
	public static final int RED_2 = 0xFFFFFFF0;
	public static final int RED_4 = 0xFFFFFFE0;
	public static final int RED_5 = 0xFFFFFFD8;
	public static final int RED_10 = 0xFFFFFFB0;

	public static final int GREEN_1 = 0x00000008;
	public static final int GREEN_2 = 0x00000010;
	public static final int GREEN_4 = 0x00000020;
	public static final int GREEN_5 = 0x00000028;
	public static final int GREEN_10 = 0x00000050;

	public static final int KILL = 0x80000000;

	public int type = NONE;
	public int score = 0;

	/**
	 * The constructor overwrites both field defaults, so the NONE and zero initialisers never
	 * survive construction.
	 */
	public BodyData(int type, int score) {
		super();
		this.type = type;
		this.score = score;
	}
}
