/*
 * Plain public holder for one item's position, type, value and dynamic flag.
 */
package com.jalvorio.android.mission;

public class ItemDef {
	public float x;
	public float y;
	public String type;
	public float value;
	public boolean dynamic;
}
