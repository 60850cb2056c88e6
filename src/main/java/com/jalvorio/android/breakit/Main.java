/*
 * Drives the game's title screen. onCreate opens the DAO singleton first, then builds the buttons,
 * stores the screen size in AppConfig and prepares sound; onDestroy releases the sound player and
 * the DAO. Play starts the Stage activity, the sound toggle keeps the DAO flag, MySoundPlayer and
 * the button image in step, and every link goes through startWebView. More than ten taps on a
 * hidden text view open a dialog, and the code typed into it marks every mission either finished
 * or closed in the DAO. Both managed dialogs are built by onCreateDialog from their integer ids.
 */
package com.jalvorio.android.breakit;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.android.resource.MySoundPlayer;

public class Main extends Activity {
	final int DIALOG_SQUARE_ADS = 1;
	final int DIALOG_CHEATCODE = 2;
	/**
	 * Counts taps on the hidden cheat-code view; it is reset to 0 when the dialog opens, so the
	 * dialog needs another run of taps each time.
	 */
	int cheatCodeClickNum = 0;
	
	/**
	 * Both codes are compared case-insensitively against the dialog input, so "FinishAllLevels"
	 * matches as well.
	 */
	final String CHEATCODE_FINISH_ALL_LEVELS = "finishalllevels";
	final String CHEATCODE_RESET_ALL_LEVELS = "resetalllevels";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is created with this context before initUI, which calls DAO.getInstance()
        // without a context to read the sound setting.
        initDB();
        initUI();
        // Stored in static AppConfig fields, in pixels, after the layout has been set.
        AppConfig.DEVICE_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        AppConfig.DEVICE_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
        initSound();
    }
    
    private void initSound(){
    	// Makes the hardware volume keys adjust the music stream while this activity is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	MySoundPlayer.resetAllSound(this);
    }
    
    private void initDB(){
    	DAO.getInstance(this);
    }
    
    private void setAllDBComplete(){
    	DAO dao = DAO.getInstance();
    	// Mission keys are 1-based, "mission1" up to "mission" + MAX_MISSION, and all the puts are
    	// followed by a single commit after the loop.
    	for (int i = 1; i <= DAO.MAX_MISSION; i++){
    		dao.putInt("mission" + i, DAO.OPEN_FINISH);
    	}
    	dao.commit();
    }
    
    private void clearDB(){
    	DAO dao = DAO.getInstance();
    	for (int i = 1; i <= DAO.MAX_MISSION; i++){
    		// Uses the same keys as setAllDBComplete but writes DAO.CLOSE, so the two cheat codes
    		// undo each other.
    		dao.putInt("mission" + i, DAO.CLOSE);
    	}
    	dao.commit();
    }
    
    private void initUI(){
    	setContentView(R.layout.main);
    	
    	//play button
    	Button startBtn = (Button)findViewById(R.id.play_btn);
    	startBtn.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
    			MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
    			Intent intent = new Intent(Main.this, Stage.class);	
            	startActivity(intent);
    		}
    	});
    	//more button
    	Button moreBtn = (Button)findViewById(R.id.more_btn);
    	moreBtn.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
    			MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
    			startWebView("market://search?q=pub:ExampleStudio");
    		}
    	});
    	
    	//credit button
    	Button creditBtn = (Button)findViewById(R.id.credit_btn);
    	creditBtn.setOnClickListener(new OnClickListener(){
    		public void onClick(View v){
    			MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
    			((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
    			// Unlike the managed dialogs, the credit dialog is built anew on each click, with
    			// fresh listeners each time.
    			final Dialog d = new Dialog(Main.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
       	    	d.setContentView(R.layout.dialog_credit);
       	    	
       	    	//set onclick listener on links
       	    	TextView jalvorioBtn = (TextView)d.findViewById(R.id.link1);
       	    	TextView simplythebestBtn = (TextView)d.findViewById(R.id.link2);
       	    	TextView soundjayBtn = (TextView)d.findViewById(R.id.link3);
       	    	TextView pacdvBtn = (TextView)d.findViewById(R.id.link4);
       	    	jalvorioBtn.setOnClickListener(new OnClickListener(){
        			public void onClick(View v){
        				startWebView("http://www.studio.example/");
        			}
        		});
       	    	simplythebestBtn.setOnClickListener(new OnClickListener(){
        			public void onClick(View v){
        				startWebView("http://simplythebest.net/");
        			}
        		});
       	    	soundjayBtn.setOnClickListener(new OnClickListener(){
        			public void onClick(View v){
        				startWebView("http://www.soundjay.com/");
        			}
        		});
       	    	pacdvBtn.setOnClickListener(new OnClickListener(){
        			public void onClick(View v){
        				startWebView("http://www.pacdv.com/sounds/");
        			}
        		});
       	    	
       	    	//set up back button
       	    	Button b = (Button)d.findViewById(R.id.credit_back_btn);
       	    	b.setOnClickListener(new OnClickListener(){
        			public void onClick(View v){
        				MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
        				((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
        				d.dismiss();
         	    	}
       	    	});
       	    	d.show();
    		}
    	});
    	
    	//sound button
    	final Button snd_btn = (Button)findViewById(R.id.sound_btn);
    	// The button image and MySoundPlayer's flag are both set from the stored DAO setting each
    	// time the UI is built, so the user's choice carries across launches.
    	if (DAO.getInstance().isSoundOn()){
    		MySoundPlayer.setSoundOn(true);
    		snd_btn.setBackgroundResource(R.drawable.sound_on);
    	}else{
    		MySoundPlayer.setSoundOn(false);
    		snd_btn.setBackgroundResource(R.drawable.sound_off);
    	}
    	snd_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
				// Toggles from the stored flag, not from the button image; the click sound is
				// played only in the branch that turns sound on, after MySoundPlayer has been
				// enabled.
				if (DAO.getInstance().isSoundOn()){
					DAO.getInstance().setSoundOn(false);
					MySoundPlayer.setSoundOn(false);
					snd_btn.setBackgroundResource(R.drawable.sound_off);
				}else{
					DAO.getInstance().setSoundOn(true);
					MySoundPlayer.setSoundOn(true);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					snd_btn.setBackgroundResource(R.drawable.sound_on);
				}
			}
		});
    	
    	//cheatCodeButton
    	TextView cheatCodeButton = (TextView)findViewById(R.id.cheatCodeButton);
    	cheatCodeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				cheatCodeClickNum++;
				// The test is strictly greater than 10, so the dialog appears on the 11th tap and
				// the count restarts at 0.
				if (cheatCodeClickNum > 10){
					cheatCodeClickNum = 0;
					showDialog(DIALOG_CHEATCODE);
				}
			}
		});
    }
    
    /**
     * Sends an ACTION_VIEW intent for the URL to whatever app handles it, market: links as well as
     * http. Any exception, such as no app being able to handle the intent, is only printed, so the
     * click then does nothing visible.
     */
    public void startWebView(String linkURL){
    	try{
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(linkURL));
			startActivity(i);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onDestroy(){
    	// Both the sound player and the DAO are released here, so the next onCreate must set them
    	// up again.
    	MySoundPlayer.destroy();
    	DAO.destroyAll();
    	
    	super.onDestroy();
    }
    
    private void showPopupSquareBanner(){
    	showDialog(DIALOG_SQUARE_ADS);
    }
    
    /**
     * Shows the square banner dialog after 500 ms, posted to a Handler created on the calling
     * thread.
     */
    private void delayShowPopupSquareBanner(){
    	Handler myHandler = new Handler();
    	myHandler.postDelayed(new Runnable(){
			public void run() {
				showPopupSquareBanner();
			}}, 500);
    }
    
    /**
     * showDialog calls this only the first time an id is shown. The activity caches the returned
     * Dialog, so the listeners and the EditText set up here are reused on later showings.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	
    	if (id == DIALOG_SQUARE_ADS){
    		// do the work to define the square banner Dialog
        	final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        	d.setContentView(R.layout.dialog_square_banner);
        	d.setCancelable(true);
        	
        	//do GO button
        	Button close_btn = (Button) d.findViewById(R.id.ads_square_go);
        	// Despite its name, this button only dismisses the banner.
        	close_btn.setOnClickListener(new OnClickListener(){
    			public void onClick(View v){
    				((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
    				MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
    				d.dismiss();
    			}
    		});
        	//do Image button
        	ImageView image_btn = (ImageView) d.findViewById(R.id.ads_square_img);
        	image_btn.setOnClickListener(new OnClickListener(){
    			public void onClick(View v){
    				((Vibrator)getSystemService(Service.VIBRATOR_SERVICE)).vibrate(AppConfig.vibrate_val);
    				MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
    				startWebView("market://details?id=com.example.android.diagrams");
    			}
    		});
        	
        	dialog = d;
    	}else if(id == DIALOG_CHEATCODE){
    		// do the work to define the cheatcode Dialog
        	final Dialog d = new Dialog(this, android.R.style.Theme_Dialog);
        	d.setContentView(R.layout.dialog_cheatcode);
        	d.setTitle("Input Cheat Code:");
        	final EditText cheatCodeInput = (EditText)d.findViewById(R.id.cheatCodeInput);
        	
        	//do confirm button
        	Button confirmBtn = (Button) d.findViewById(R.id.confirmBtn);
        	confirmBtn.setOnClickListener(new OnClickListener(){
    			public void onClick(View v){
    				// Every branch dismisses the dialog, so after a wrong code another eleven taps
    				// are needed to try again.
    				if (cheatCodeInput.getText().toString().equalsIgnoreCase(CHEATCODE_FINISH_ALL_LEVELS)){
    					setAllDBComplete();
    					Toast.makeText(Main.this, "All levels are opened!", Toast.LENGTH_LONG).show();
    					d.dismiss();
    				}else if (cheatCodeInput.getText().toString().equalsIgnoreCase(CHEATCODE_RESET_ALL_LEVELS)){
    					clearDB();
    					Toast.makeText(Main.this, "All levels are reset!", Toast.LENGTH_LONG).show();
    					d.dismiss();
    				}else{
    					Toast.makeText(Main.this, "Incorrect", Toast.LENGTH_LONG).show();
    					d.dismiss();
    				}
    			}
    		});
        	
        	dialog = d;
    	}else{
    		// Unknown ids fall back to the Activity default.
    		dialog = super.onCreateDialog(id);
    	}
    	return dialog;
    }	
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
}
