/*
 * Shows the model screen: a fullscreen window with a custom title bar, two texts in the shared
 * typeface, and buttons that open the color list or a web page. onCreate also builds rowItems from
 * the static parallel arrays, with one entry per title. The window feature must be requested
 * before setContentView, and setCustomTitle may run only after it, because it installs the title
 * layout and then looks up its views.
 */
package jp.co.galnozo.kingblade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ModelsActivity extends Activity {
	/**
	 * These arrays are read at the same index; titles.length sets how many rows are built, so each
	 * of the others needs at least that many entries.
	 */
	public final static String[] titles = {"My Blade List"};
	public final static Integer[] tmodel= {0};
	public final static String[] model  = {"0001"};
	public final static String[] descriptions = {""};
	public final static Integer[] images = {R.drawable._0001, R.drawable.one1};
	List<RowModelItem> rowItems;
	TextView mTitletext;
	ListView listView;
	private RAVE    rave;
	
	@Override
	protected void 		onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //<====Windowのタイトルを使うように適応
		setContentView(R.layout.activity_models);
		rave = (RAVE) (getApplication());
			TextView	tv;
		tv = (TextView)findViewById(R.id.txtGalnozo);
		tv.setTypeface(rave.typeface);
		tv = (TextView)findViewById(R.id.msgExt);
		tv.setTypeface(rave.typeface);

		setCustomTitle( getResources().getText(R.string.title_activity_models).toString() );
		rowItems = new ArrayList<RowModelItem>();
		for (int i = 0; i < titles.length; i++) {
			RowModelItem item = new RowModelItem(images[i], tmodel[i], titles[i], descriptions[i]);
			rowItems.add(item);
		}
	}
	public	void		setCustomTitle(String message){
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		((TextView)findViewById(R.id.textLine)).setBackgroundColor(0xff3ea7de);
		mTitletext = (TextView)getWindow().findViewById(R.id.titname);
		mTitletext.setTypeface(rave.typeface);
		mTitletext.setText(message);
		mTitletext.setTextColor(0xffffffff);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so no items are added here.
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
	public	void	onRave(View v){
		Intent intent = new Intent(this, ColorListActivity.class);
		// Passes the first model's id and title as the extras "ID" and "model"; only index 0 is
		// sent.
		intent.putExtra("ID", model[0]);
		intent.putExtra("model", titles[0]);
		startActivity(intent);
	}
	public	void	onURL(View v){
		String		uri;
	
		uri = "http://vendor.example/kbx3/";
		// ACTION_VIEW lets the system choose the app that opens the parsed address; startActivity
		// throws ActivityNotFoundException if no app can open it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(browserIntent);
	}
}
