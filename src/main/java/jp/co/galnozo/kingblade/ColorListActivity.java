package jp.co.galnozo.kingblade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

/**
 * The saved colour lists of one model. Row 0 is the built-in list; the others are read from the
 * id/title pairs of rave.path + "/list" and each list's own file.
 */
public class ColorListActivity extends Activity {

	ColorListViewAdapter	adapter;
	ListView				listView;
	String					pid;
	private RAVE			rave;

	// カスタムタイトルに使うTextView
	TextView				mTitletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_color_list);
		rave = (RAVE) getApplication();
		pid = getIntent().getExtras().getString("ID");
		setCustomTitle(getIntent().getExtras().getString("model"));

		// The same folder ItemListActivity reads.
		File extDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			extDir = getExternalFilesDir(null);
		else
			extDir = getFilesDir();
		File dir = new File(extDir, pid);
		dir.mkdirs();
		rave.path = dir.getAbsolutePath();

		rave.rowListItems = new ArrayList<RowListItem>();
		LoadList();
		listView = (ListView) findViewById(R.id.list);
		adapter = new ColorListViewAdapter(this, rave, R.layout.colorlist_item, rave.rowListItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap on the row whose bar is open opens the list.
				if (rave.iList == position) {
					RowListItem item = rave.rowListItems.get(position);
					OpenList(false, item.getLock(), position, item.getId(), item.getTitle());
					return;
				}
				if (rave.tvList != null) rave.tvList.setVisibility(View.GONE);
				rave.tvList = (LinearLayout) view.findViewById(R.id.cont);
				rave.tvList.setVisibility(View.VISIBLE);
				rave.iList = position;
			}
		});
	}

	public void setCustomTitle(String message) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		((TextView) findViewById(R.id.textLine)).setBackgroundColor(0xff3ea7de);
		mTitletext = (TextView) getWindow().findViewById(R.id.titname);
		mTitletext.setTypeface(rave.typeface);
		mTitletext.setText(message);
		mTitletext.setTextColor(0xffffffff);
	}

	/**
	 * Rebuilds the rows in place from the files: the built-in row, then one row per id/title pair
	 * of the list file. A list file starts with 'L' when locked; its six-line records after the
	 * header give at most 30 colours.
	 */
	void LoadList() {
		rave.rowListItems.clear();
		rave.rowListItems.add(new RowListItem("Default", "Default", true, rave.deftbl.length,
				rave.deftbl, rave.defwhite, rave.defyellow));
		rave.iList = -1;
		rave.tvList = null;
		try {
			Scanner list = new Scanner(new File(rave.path + "/list"));
			while (list.hasNextLine()) {
				String tid = list.nextLine();
				String title = list.hasNextLine() ? list.nextLine() : "";
				int[] tbl = new int[30], white = new int[30], yellow = new int[30];
				boolean lock = false;
				int t = 0;
				try {
					Scanner scanner = new Scanner(new File(rave.path + "/" + tid));
					lock = scanner.nextLine().startsWith("L");
					while (scanner.hasNext() && t < 30) {
						scanner.nextLine();
						scanner.nextLine();
						tbl[t] = scanner.nextInt();scanner.nextLine();
						scanner.nextInt();scanner.nextLine();
						white[t] = scanner.nextInt();scanner.nextLine();
						yellow[t] = scanner.nextInt();scanner.nextLine();
						t++;
					}
					scanner.close();
				} catch (Exception e) {
					// A list with no colours yet has no file.
				}
				rave.rowListItems.add(new RowListItem(tid, title, lock, t, tbl, white, yellow));
			}
			list.close();
		} catch (Exception e) {
			// No saved lists yet.
		}
	}

	void OpenList(boolean isNew, boolean isLock, int pos, String name, String title) {
		Intent intent = new Intent(this, ItemListActivity.class);
		intent.putExtra("IsNew", isNew);
		intent.putExtra("IsLock", isLock);
		intent.putExtra("ID", pid);
		intent.putExtra("Pos", pos);
		intent.putExtra("Name", name);
		intent.putExtra("Title", title);
		startActivityForResult(intent, 1);
	}

	public void onAddList(View v) {
		// The new id is made as the adapter's copy makes one.
		String name = new SimpleDateFormat("yyMMddHHmmssS").format(new Date(System.currentTimeMillis()));
		OpenList(true, false, rave.rowListItems.size(), name, "");
	}

	public void AddItem(int pos, RowListItem it) {
		rave.rowListItems.add(pos, it);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor saved its list: new lists, titles, locks and colours are read again.
		LoadList();
		adapter.notifyDataSetChanged();
	}
}
