/*
 * Shows the episode-select screen: ten buttons in a horizontal scroll, each locked, unlocked and
 * labelled from mission statuses read through the DAO singleton. Tapping an episode stores its
 * zero-based index in DAO.curStage, plays a click sound, vibrates and opens a hint dialog whose
 * background matches the episode. The dialog's go button launches SubStage, which reads that index
 * back. When SubStage returns, onActivityResult rebuilds the lock state and progress labels, so
 * progress made there appears without recreating this screen.
 */
package com.jalvorio.android.breakit;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.jalvorio.android.resource.MySoundPlayer;

public class Stage extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStageUI();
	}

	private void initStageUI() {
		// Called with this Activity before any of the no-argument getInstance() calls in this
		// class, which all read the same shared instance.
		DAO.getInstance(this);
		// The layout has to be set first; the findViewById lookups that follow depend on it.
		setContentView(R.layout.stage);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrollView);
		scroll.setHorizontalScrollBarEnabled(false);
		
		final Button stage1 = (Button) findViewById(R.id.stage1);
		final Button stage2 = (Button) findViewById(R.id.stage2);
		final Button stage3 = (Button) findViewById(R.id.stage3);
		final Button stage4 = (Button) findViewById(R.id.stage4);
		final Button stage5 = (Button) findViewById(R.id.stage5);
		final Button stage6 = (Button) findViewById(R.id.stage6);
		final Button stage7 = (Button) findViewById(R.id.stage7);
		final Button stage8 = (Button) findViewById(R.id.stage8);
		final Button stage9 = (Button) findViewById(R.id.stage9);
		final Button stage10 = (Button) findViewById(R.id.stage10);
		
		// Each listener stores a zero-based episode index but passes a one-based hint number:
		// stage1 sets curStage 0 and shows hint 1, stage10 sets curStage 9 and shows hint 10.
		// SubStage turns curStage into mission ids, so the two numbers must stay one apart.
		stage1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 0;
				showHintDialog(1);
			}
		});
		
		stage2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 1;
				showHintDialog(2);
			}
		});
		
		stage3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 2;
				showHintDialog(3);
			}
		});
		
		stage4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 3;
				showHintDialog(4);
			}
		});
		
		stage5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 4;
				showHintDialog(5);
			}
		});
		
		stage6.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 5;
				showHintDialog(6);
			}
		});
		
		stage7.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 6;
				showHintDialog(7);
			}
		});
		
		stage8.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 7;
				showHintDialog(8);
			}
		});
		
		stage9.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 8;
				showHintDialog(9);
			}
		});
		
		stage10.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				DAO.getInstance().curStage = 9;
				showHintDialog(10);
			}
		});
		
		// Applies saved progress once at creation; later updates come from onActivityResult.
		refreshStageButtonStatus();
	}
	
	/**
	 * Builds a new dialog on every call. imageId selects the background h1 to h10, and any value
	 * outside 1 to 10 leaves the layout's own background. The click sound and vibration fire
	 * before the dialog appears.
	 */
	private void showHintDialog(int imageId){
		MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
		Vibrator myVibrator = (Vibrator)this.getSystemService(Service.VIBRATOR_SERVICE);
		myVibrator.vibrate(AppConfig.vibrate_val);
		final Dialog d = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The back key closes the dialog without launching SubStage; only the go button continues.
		d.setCancelable(true);
		d.setContentView(R.layout.dialog_hints);
		RelativeLayout hint_bg = (RelativeLayout)d.findViewById(R.id.hint_bg);
		switch(imageId){
			case 1:
				hint_bg.setBackgroundResource(R.drawable.h1);
				break;
			case 2:
				hint_bg.setBackgroundResource(R.drawable.h2);
				break;
			case 3:
				hint_bg.setBackgroundResource(R.drawable.h3);
				break;
			case 4:
				hint_bg.setBackgroundResource(R.drawable.h4);
				break;
			case 5:
				hint_bg.setBackgroundResource(R.drawable.h5);
				break;
			case 6:
				hint_bg.setBackgroundResource(R.drawable.h6);
				break;
			case 7:
				hint_bg.setBackgroundResource(R.drawable.h7);
				break;
			case 8:
				hint_bg.setBackgroundResource(R.drawable.h8);
				break;
			case 9:
				hint_bg.setBackgroundResource(R.drawable.h9);
				break;
			case 10:
				hint_bg.setBackgroundResource(R.drawable.h10);
				break;
		}
		Button b = (Button) d.findViewById(R.id.hint_go);
		b.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
				Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
				myVibrator.vibrate(AppConfig.vibrate_val);
				// The dialog is dismissed before SubStage starts so it is not still showing over
				// this screen on return. Request code 100 is not checked in onActivityResult.
				d.dismiss();
				Intent intent = new Intent(Stage.this,SubStage.class);
				startActivityForResult(intent, 100);
			}
		});
		d.show();
	}
	
	/**
	 * Recomputes every episode button from the current DAO statuses, so it can be called
	 * repeatedly. It looks the buttons up again rather than holding references from initStageUI.
	 */
	public void refreshStageButtonStatus(){
		Button stage1 = (Button) findViewById(R.id.stage1);
		Button stage2 = (Button) findViewById(R.id.stage2);
		Button stage3 = (Button) findViewById(R.id.stage3);
		Button stage4 = (Button) findViewById(R.id.stage4);
		Button stage5 = (Button) findViewById(R.id.stage5);
		Button stage6 = (Button) findViewById(R.id.stage6);
		Button stage7 = (Button) findViewById(R.id.stage7);
		Button stage8 = (Button) findViewById(R.id.stage8);
		Button stage9 = (Button) findViewById(R.id.stage9);
		Button stage10 = (Button) findViewById(R.id.stage10);
		
		// Episode 2 unlocks only when mission 10 is neither CLOSE nor OPEN, for example
		// OPEN_FINISH or OPEN_STAR. The same pattern uses mission 20 for episode 3, up to mission
		// 90 for episode 10. These literal ids agree with the (buttonId-1)*MISSION_PER_EP check in
		// updateStageButtonText only while MISSION_PER_EP is 10. Episode 1 is never disabled.
		if(DAO.getInstance().getMissionStatus(10) == DAO.CLOSE || DAO.getInstance().getMissionStatus(10) == DAO.OPEN){
			stage2.setEnabled(false);
			stage2.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage2.setEnabled(true);
			stage2.setBackgroundResource(R.drawable.ep2_button);
		}
		
		if(DAO.getInstance().getMissionStatus(20) == DAO.CLOSE || DAO.getInstance().getMissionStatus(20) == DAO.OPEN){
			stage3.setEnabled(false);
			stage3.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage3.setEnabled(true);
			stage3.setBackgroundResource(R.drawable.ep3_button);
		}
		
		if(DAO.getInstance().getMissionStatus(30) == DAO.CLOSE || DAO.getInstance().getMissionStatus(30) == DAO.OPEN){
			stage4.setEnabled(false);
			stage4.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage4.setEnabled(true);
			stage4.setBackgroundResource(R.drawable.ep4_button);
		}
		
		if(DAO.getInstance().getMissionStatus(40) == DAO.CLOSE || DAO.getInstance().getMissionStatus(40) == DAO.OPEN){
			stage5.setEnabled(false);
			stage5.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage5.setEnabled(true);
			stage5.setBackgroundResource(R.drawable.ep5_button);
		}
		
		if(DAO.getInstance().getMissionStatus(50) == DAO.CLOSE || DAO.getInstance().getMissionStatus(50) == DAO.OPEN){
			stage6.setEnabled(false);
			stage6.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage6.setEnabled(true);
			stage6.setBackgroundResource(R.drawable.ep6_button);
		}
		
		if(DAO.getInstance().getMissionStatus(60) == DAO.CLOSE || DAO.getInstance().getMissionStatus(60) == DAO.OPEN){
			stage7.setEnabled(false);
			stage7.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage7.setEnabled(true);
			stage7.setBackgroundResource(R.drawable.ep7_button);
		}
		
		if(DAO.getInstance().getMissionStatus(70) == DAO.CLOSE || DAO.getInstance().getMissionStatus(70) == DAO.OPEN){
			stage8.setEnabled(false);
			stage8.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage8.setEnabled(true);
			stage8.setBackgroundResource(R.drawable.ep8_button);
		}
		
		if(DAO.getInstance().getMissionStatus(80) == DAO.CLOSE || DAO.getInstance().getMissionStatus(80) == DAO.OPEN){
			stage9.setEnabled(false);
			stage9.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage9.setEnabled(true);
			stage9.setBackgroundResource(R.drawable.ep9_button);
		}
		
		if(DAO.getInstance().getMissionStatus(90) == DAO.CLOSE || DAO.getInstance().getMissionStatus(90) == DAO.OPEN){
			stage10.setEnabled(false);
			stage10.setBackgroundResource(R.drawable.ep_disable);
		}
		else{
			stage10.setEnabled(true);
			stage10.setBackgroundResource(R.drawable.ep10_button);
		}
		
		// Labels are set for all ten buttons. When MISSION_PER_EP is 10, a disabled one ends up
		// blank, since the mission that locked it also fails the text check in
		// updateStageButtonText.
		updateStageButtonText(1,stage1);
		updateStageButtonText(2,stage2);
		updateStageButtonText(3,stage3);
		updateStageButtonText(4,stage4);
		updateStageButtonText(5,stage5);
		updateStageButtonText(6,stage6);
		updateStageButtonText(7,stage7);
		updateStageButtonText(8,stage8);
		updateStageButtonText(9,stage9);
		updateStageButtonText(10,stage10);
		
	}
	
	/**
	 * Counts missions (buttonId-1)*MISSION_PER_EP+1 through buttonId*MISSION_PER_EP whose status
	 * is OPEN_FINISH or OPEN_STAR, and shows the count as "count/total". With MISSION_PER_EP 10
	 * and buttonId 3, missions 21 to 30 are checked; seven finished or starred gives "7/10".
	 */
	private void updateStageButtonText(int buttonId,Button button){
		int count = 0;
		int result;
		for(int i=1; i<=DAO.MISSION_PER_EP ;i++){
			result = DAO.getInstance().getMissionStatus((buttonId-1)*DAO.MISSION_PER_EP+i);
			if(buttonId == 1){
				// Episode 1 statuses are also printed to standard output on each refresh.
				System.out.println("result = "+result);
			}
			if(result == DAO.OPEN_FINISH || result == DAO.OPEN_STAR)
				count++;
		}
		// Episode 1 always shows text; any other episode shows it only when the previous episode's
		// last mission is OPEN_FINISH or OPEN_STAR. This is narrower than the enable rule in
		// refreshStageButtonStatus, which accepts any status but CLOSE and OPEN.
		if(buttonId == 1 || DAO.getInstance().getMissionStatus((buttonId-1)*DAO.MISSION_PER_EP) ==DAO.OPEN_FINISH || DAO.getInstance().getMissionStatus((buttonId-1)*DAO.MISSION_PER_EP) ==DAO.OPEN_STAR)
			button.setText(new StringBuilder().append(count).append("/").append(DAO.MISSION_PER_EP).toString());
		else
			button.setText("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on any return, whatever the requestCode or resultCode, so locks and counts reflect
		// whatever SubStage changed.
		refreshStageButtonStatus();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
