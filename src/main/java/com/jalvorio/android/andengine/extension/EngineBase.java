/*
 * Base game activity that routes the hardware volume keys to the music stream, prints lifecycle
 * events and state flags to standard output, and sends the menu item whose id equals Menu.FIRST to
 * the reset() hook while passing every other item to the superclass.
 */
package com.jalvorio.android.andengine.extension;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public abstract class EngineBase extends MyBaseGameActivity {
	private static final int MENU_RESET = Menu.FIRST;

	@Override	
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Makes the device volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		System.out.println("EngineBase::onCreate");
		System.out.println("EngineBase::onCreate log infomation");
		System.out.println("Game load = " +isMGameLoaded());
		System.out.println("Window Focus = "+isMHasWindowFocused());
		System.out.println("Pause = "+isMPaused());
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		return super.onCreateOptionsMenu(pMenu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu pMenu) {
		return super.onPrepareOptionsMenu(pMenu);
	}

	@Override
	public boolean onMenuItemSelected(final int pFeatureId, final MenuItem pItem) {
		boolean returnVal = false;
		// Returning true marks the reset item as handled, and other ids fall through so the
		// superclass still handles its own items.
		switch(pItem.getItemId()) {
		case MENU_RESET:
			this.reset();
			returnVal = true;
			break;
	    default:
	    	returnVal = super.onMenuItemSelected(pFeatureId, pItem);
		}
		return returnVal;
	}

	/**
	 * This hook is empty at this level, and a subclass can override it to act on the reset menu
	 * item.
	 */
	public void reset() {
		
	}	

   protected void onDestroy() {
	   System.out.println("EngineBase::onDestroy");
       super.onDestroy();
   }

   protected void onPause() {
	   System.out.println("EngineBase::onPause");
	    super.onPause();
	}
   
   protected void onResume() {
	   System.out.println("EngineBase::onResume");
	    super.onResume();
	}
   
}
