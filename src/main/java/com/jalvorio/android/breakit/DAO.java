/*
 * Game-level facade over the DataMgr key-value store that gives mission progress and the sound
 * setting their own keys and defaults. Mission n is stored as an int under "mission"+n holding one
 * of the CLOSE/OPEN/OPEN_FINISH/OPEN_STAR codes. getInstance(Context) must run before the
 * no-argument getInstance. destroyAll clears this singleton and the store, so the next call builds
 * fresh ones. Only some setters save at once; the others wait for commit().
 */
package com.jalvorio.android.breakit;

import android.content.Context;

public class DAO {
	private static DAO me = null;
	private DataMgr dataMgr = null;
	public static final String PREF_PACKAGE = "com.jalvorio.android.breakit";
	public static final String PREF_ID = "BreakIt";
	public static final String PREF_SOUND = "sound_on";
	public static final int CLOSE = 0;
	public static final int OPEN = 1;
	public static final int OPEN_FINISH = 2;
	public static final int OPEN_STAR = 3;
	public static final int STAR_SCORE = 150;
	public static final int MAX_MISSION = 100;
	public static final int MISSION_PER_EP = 10;
	public int curStage = 0;
	public int curMission = 0;
	
	/**
	 * The Context is not used, and the store is always the shared DataMgr singleton.
	 */
	private  DAO(Context c) {
		dataMgr = DataMgr.getInstance();
	}
		
	public int getMissionStatus(final int id){
		// A mission that was never written reads as CLOSE; for example, getMissionStatus(7) on a
		// new save file yields 0.
		return dataMgr.getInt("mission" + id, CLOSE);
	}
	
	/**
	 * The change stays in memory until commit() or another saving call.
	 */
	public void setMissionStatus(final int id, final int val){
		dataMgr.setInt("mission" + id, val);
	}
	
	public void resetAllMission() {
		// This covers ids 1 to MAX_MISSION inclusive, so mission ids start at 1, and the loop is
		// followed by a single save rather than one save per mission.
		for (int i = 1; i <= MAX_MISSION; i++) {
			dataMgr.setInt("mission" + i, CLOSE);
		}
		dataMgr.save();
	}
	
	public boolean isSoundOn() {
		// Sound counts as on when no value was ever stored.
		return dataMgr.getBoolean(PREF_SOUND, true);
	}
	
	public void setSoundOn(boolean v)  {
		dataMgr.setBoolean(PREF_SOUND, v);
		dataMgr.save();
	}

	public static DAO getInstance(Context c) {
		if (me == null) me = new DAO(c);
		return me;
	}
	
	public static DAO getInstance() {
		// Returns null until getInstance(Context) has run, and again after destroyAll().
		return me;
	}
	
	public boolean getBoolean(String mapName, boolean defaultVal) {
		return dataMgr.getBoolean(mapName, defaultVal);
	}
	
	public void setBoolean(String mapName, boolean val) {
		dataMgr.setBoolean(mapName, val);
	}

	public int getInt(String mapName, int defaultVal) {
		return dataMgr.getInt(mapName, defaultVal);
	}
	
	public void putInt(String mapName, int val) {
		dataMgr.setInt(mapName, val);
	}
	
	public void putInt(String mapName, int val, boolean isAutoCommit) {
		dataMgr.setInt(mapName, val);
		if (isAutoCommit) {
			dataMgr.save();
		}
	}
	
	public void commit() {
		dataMgr.save();
	}

	public static void destroyAll() {
			if(me != null) {
				me.destroy();
			}
			me = null;
	}

	public void destroy() {
		if(dataMgr != null) dataMgr.destroy();
		dataMgr = null;
	}
}
