/*
 * Process-wide key-value store whose map of Boolean and Integer values is serialized as one object
 * to save.dat in game/breakit under the external storage directory. getInstance builds the single
 * instance and loads the file. Getters load from disk only if no load has happened yet. Setters
 * change only the in-memory map until save() writes the whole map back. A missing file is created
 * by saving the current map, and an unreadable file leaves an empty map in memory.
 */
package com.jalvorio.android.breakit;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataMgr {
	/**
	 * Number is listed because reading an Integer also resolves its serializable superclass.
	 */
	private static final List<String> SAVED_CLASSES = Arrays.asList(HashMap.class.getName(),
			Boolean.class.getName(), Integer.class.getName(), Number.class.getName());
	private static DataMgr me = null;
	/**
	 * This flag is false until loadData has run; once it is true, getters read only the in-memory
	 * map.
	 */
	boolean isUpdateToDate = false;
	HashMap<String, Serializable> dataObj = null;
	
	private DataMgr(){
		me = this; 
		dataObj = new HashMap<String, Serializable>();
		isUpdateToDate = false;
	}
	
	public static DataMgr getInstance(){
		if (me == null) {
			me = new DataMgr();
			// Loading here sets the flag, so the first getter call does not read the disk again.
			me.loadData();
		}
		return me;
	}
	
	public boolean getBoolean(String valName, boolean defaultVal) {
		if (!isUpdateToDate ) this.loadData();
		// A value of another type under the same key throws ClassCastException; for example,
		// setInt("x", 1) followed by getBoolean("x", false) throws.
		return (dataObj != null && dataObj.containsKey(valName)) ? ((Boolean)dataObj.get(valName)).booleanValue() : defaultVal;
	}
	
	public void setBoolean(String valName, boolean val) {
		// dataObj can be null after destroy(), and the setter rebuilds the map instead of failing.
		if(dataObj == null) {
			dataObj = new HashMap<String, Serializable>();
		}
		dataObj.put(valName, new Boolean(val));
	}
	
	public int getInt(String valName, int defaultVal) {
		if (!isUpdateToDate) this.loadData();
		return (dataObj != null && dataObj.containsKey(valName)) ? ((Integer)dataObj.get(valName)).intValue(): defaultVal;
	}
	
	public void setInt(String valName,  int val) {
		if(dataObj == null) {
			dataObj = new HashMap<String, Serializable>();
		}
		dataObj.put(valName, new Integer(val));
	}
	
	public void loadData() {
		File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/game/breakit/save.dat");
		// With no file yet, saving the current map, which may be empty, creates the file so that
		// later loads find one.
		if (!saveFile.exists()) {
			this.save();
		} else {
			try (InputStream is = new FileInputStream(saveFile)) {
				BufferedInputStream bis = new BufferedInputStream(is);
				ObjectInputStream dis = new ObjectInputStream(bis) {
					// Reads back only the classes that save() writes; any other class refuses the file.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!SAVED_CLASSES.contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "not a saved value");
						}
						return super.resolveClass(desc);
					}
				};
				dataObj = (HashMap<String, Serializable>)dis.readObject();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					dataObj = new HashMap<String, Serializable>();
				} catch (IOException e) {
						e.printStackTrace();
						dataObj = new HashMap<String, Serializable>();
				} catch (ClassNotFoundException e) {
					dataObj = new HashMap<String, Serializable>();
				} 
		}
		// The flag is set even after a failed read, so getters do not retry the load.
		isUpdateToDate = true;
	}
	
	public  void save() {
			File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/game/breakit/save.dat");
			if (!saveFile.exists()) {
				try {
					// Creates the game/breakit folders on the first save; if this fails, the
					// IOException printed below is raised.
					saveFile.getParentFile().mkdirs();
					saveFile.createNewFile();
				} catch (IOException e) {
						e.printStackTrace();
				}
			}
			try {
				saveFile.createNewFile();
				try (OutputStream os = new FileOutputStream(saveFile)) {
					BufferedOutputStream bos = new BufferedOutputStream(os);
					ObjectOutputStream dos = new ObjectOutputStream(bos);
					// Writes the whole map each time, and FileOutputStream truncates the old
					// contents first.
					dos.writeObject(dataObj);
					dos.flush();
					dos.close();
				}
				} catch (IOException e) {
					e.printStackTrace();
				}
	}
	
	public void destroy() {
		// Clearing me makes the next getInstance build a new instance and reload from disk, and
		// any changes not yet saved are dropped.
		dataObj = null;
		me = null;
	}
}
