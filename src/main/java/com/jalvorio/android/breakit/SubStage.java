/*
 * Shows the ten missions of the episode whose zero-based index Stage stored in DAO.curStage,
 * styling each button from its DAO status. Tapping an open mission stores its id in DAO.curMission
 * and starts Battle. On return the grid is rebuilt, with a toast when Battle reports result code
 * 999.
 */
package com.jalvorio.android.breakit;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.jalvorio.android.resource.MySoundPlayer;

public class SubStage extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The layout is set before refreshMissionStatus, whose findViewById lookups depend on it.
		setContentView(R.layout.mission);
		refreshMissionStatus();
	}

	public void refreshMissionStatus() {
		int curStage = DAO.getInstance(this).curStage;
		Button m1 = (Button) findViewById(R.id.m1);
		Button m2 = (Button) findViewById(R.id.m2);
		Button m3 = (Button) findViewById(R.id.m3);
		Button m4 = (Button) findViewById(R.id.m4);
		Button m5 = (Button) findViewById(R.id.m5);
		Button m6 = (Button) findViewById(R.id.m6);
		Button m7 = (Button) findViewById(R.id.m7);
		Button m8 = (Button) findViewById(R.id.m8);
		Button m9 = (Button) findViewById(R.id.m9);
		Button m10 = (Button) findViewById(R.id.m10);
		// Mission ids are curStage*MISSION_PER_EP plus 1 to 10. With curStage 2 and MISSION_PER_EP
		// 10, the buttons cover missions 21 to 30.
		initMissionButton(m1, curStage * DAO.MISSION_PER_EP + 1);
		initMissionButton(m2, curStage * DAO.MISSION_PER_EP + 2);
		initMissionButton(m3, curStage * DAO.MISSION_PER_EP + 3);
		initMissionButton(m4, curStage * DAO.MISSION_PER_EP + 4);
		initMissionButton(m5, curStage * DAO.MISSION_PER_EP + 5);
		initMissionButton(m6, curStage * DAO.MISSION_PER_EP + 6);
		initMissionButton(m7, curStage * DAO.MISSION_PER_EP + 7);
		initMissionButton(m8, curStage * DAO.MISSION_PER_EP + 8);
		initMissionButton(m9, curStage * DAO.MISSION_PER_EP + 9);
		initMissionButton(m10, curStage * DAO.MISSION_PER_EP + 10);
	}
	
	private void initMissionButton(Button m, final int missionId) {
		int mStatus = DAO.getInstance().getMissionStatus(missionId);
		// Mission 1 is shown as OPEN even when stored as CLOSE, so the first mission is always
		// playable. Only the local copy changes, not the stored status.
		if(missionId == 1 && mStatus==DAO.CLOSE)
			mStatus=DAO.OPEN;
		// Position within the episode, 1 to MISSION_PER_EP. With 10 per episode, mission 23 shows
		// 3, and mission 30 gives remainder 0 and shows 10.
		final int missionTxt = missionId % DAO.MISSION_PER_EP == 0 ? DAO.MISSION_PER_EP : missionId % DAO.MISSION_PER_EP;
		
		m.setTextColor(Color.BLACK);
		
		boolean clickable = true;
		
		System.out.println(new StringBuilder().append(missionId).append(",").append(mStatus).toString());
		
		// CLOSE disables the button and blanks its label. OPEN_STAR gets the complete background.
		// OPEN and every other status, such as OPEN_FINISH, get the active background.
		if(mStatus==DAO.CLOSE){
			m.setBackgroundResource(R.drawable.inactive_mission_button);
			m.setText(" ");
			clickable = false;
		}	
		else if(mStatus==DAO.OPEN){
			m.setText(new StringBuilder().append(missionTxt).toString());
			m.setBackgroundResource(R.drawable.active_mission_button);
		}	
		else if(mStatus==DAO.OPEN_STAR){
			m.setText(new StringBuilder().append(missionTxt).toString());
			m.setBackgroundResource(R.drawable.complete_mission_button);
		}
		else{
			m.setText(new StringBuilder().append(missionTxt).toString());
			m.setBackgroundResource(R.drawable.active_mission_button);
		}
		
		if(clickable){ 
			m.setEnabled(true);
			m.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Vibrator myVibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
					myVibrator.vibrate(AppConfig.vibrate_val);
					MySoundPlayer.playSoundInPool(MySoundPlayer.button_snd);
					// Set before startBattle so the shared field already holds this mission when
					// Battle starts.
					DAO.getInstance().curMission = missionId;
					startBattle();
				}
			});
		}
		else
			m.setEnabled(false);
	}
	
	private void startBattle(){
		Intent intent = new Intent(SubStage.this,Battle.class);
		startActivityForResult(intent, 100);
	}
	
	private void showStageClearMessage(int resultCode){
		if(resultCode == 999){
			Toast.makeText(this, "Episode clear!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The toast comes first, then statuses are re-read so changes made during Battle appear.
		// Any requestCode is accepted.
		showStageClearMessage(resultCode);
		refreshMissionStatus();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
