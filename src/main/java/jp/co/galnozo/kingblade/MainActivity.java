/*
 * Shows a start screen that moves to ModelsActivity one second after creation, or sooner when
 * onStart is tapped. onCreate also fills the shared RAVE object with the font, the base color
 * list, the audio manager and the screen size, so later screens can read them from there. Both
 * paths post a message with what 0 to mHandler, and the gMsg flag lets only the first of these
 * messages act.
 */
package jp.co.galnozo.kingblade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

public class MainActivity extends Activity {
	RAVE	rave;
	/**
	 * Stays -1 until a message is handled or the activity pauses; once it holds 0 or more, later
	 * messages do nothing.
	 */
	int		gMsg = -1;
	Handler mHandler = new Handler() {
		@Override
		public void 		handleMessage(Message msg){
			int m;
			
			m = msg.arg1;
			if(gMsg < 0){
				// An empty message carries arg1 0, which matches the what 0 it was sent with, so
				// this drops the other pending start message.
				mHandler.removeMessages(m);
				gMsg = m;
				if(m == 0){
					Intent intent = new Intent(MainActivity.this, ModelsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade,R.anim.hold);
					finish();
				}
			}
		}
	};
    /**
     * Builds one BaseColor per deftbl entry. defname, defwhite and defyellow are read at the same
     * index, so they need at least deftbl.length entries.
     */
    protected       void        SetBaseColor(){
    	BaseColor		bc;
    	int				i;
    	
	    rave.baseColor = new ArrayList<BaseColor>(rave.deftbl.length);
	    for(i = 0; i < rave.deftbl.length; i++){
    		// Color.red, green and blue split each packed value into 0-255 channels and drop
    		// alpha, e.g. 0xffff2300 gives 255, 35, 0.
    		bc = new BaseColor( rave.defname[i], 
    							Color.red(rave.deftbl[i]),
    							Color.green(rave.deftbl[i]),
    							Color.blue(rave.deftbl[i]),
    							rave.defwhite[i],
    							rave.defyellow[i]);
    		rave.baseColor.add(bc);
    	}
    }
	@Override
	protected void 		onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rave = (RAVE)(getApplication());
		rave.setFont(this.getAssets());
		if(rave.baseColor == null){
			SetBaseColor();
		}
		rave.audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mHandler.sendEmptyMessageDelayed(0, 1000);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		rave.density = dm.density;
		// Stores the shorter side as width and the longer side as height whatever the rotation, so
		// 1920x1080 and 1080x1920 both give 1080 and 1920.
		rave.deviceW = dm.widthPixels < dm.heightPixels? dm.widthPixels : dm.heightPixels;
	    rave.deviceH = dm.widthPixels > dm.heightPixels? dm.widthPixels : dm.heightPixels;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void 	    onPause(){
		super.onPause();
		// Marks the handler as done, so a start message still pending after the pause does
		// nothing.
		gMsg = 0;
		finish();
	}
	public 	void 		onStart(View v){
		mHandler.sendEmptyMessage(0);
	}
}
