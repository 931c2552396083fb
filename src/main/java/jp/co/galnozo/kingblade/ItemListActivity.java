/*
 * Shows and edits a list of up to 30 colour entries and plays them as a stereo audio signal to a
 * wired headset. onCreate fills the list shared in the RAVE application object, either from its
 * built-in tables or from a text file with an 11-byte header and six lines per entry. Entries are
 * added or edited through TableListActivity, whose results are written back to that file, and the
 * back button saves title and order changes. For playback, each 14-byte frame in wavData is
 * scrambled by mc1, and each byte is spread by SetData into ten 40-sample slots of data, then
 * written to the AudioTrack built by initWave.
 */
package jp.co.galnozo.kingblade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;

import jp.co.galnozo.kingblade.qrcode.QRCodeEncoder;

public class ItemListActivity extends Activity {

	/**
	 * Adapter over rave.rowItems; notified after every change made to that list.
	 */
	ItemListViewAdapter adapter;
	/**
	 * Set only by a drag that moves a row; makeFiles then rewrites the item file in the new order.
	 */
	boolean				isModify = false;
	/**
	 * Index of this list in the caller; 0 selects the built-in read-only list, where nothing is
	 * saved.
	 */
	int					listPos = -1;
	boolean				isNew, isLock;
	/**
	 * Its tag holds the lock state as a Boolean, which onAddItem reads to choose between unlocking
	 * and adding.
	 */
	Button				addBtn;
	TouchListView		listView;
	String				fileName;
	String				strTitle, pid;
	TextView			mDown;
	EditText			eTitletext;
	Button				eEnter;
	String				path;

	private RAVE		rave;

	// カスタムタイトルに使うTextView
	TextView			mTitletext;
	
	// 48000 Hz
	private final int SND_FREQ = 0xBB80;
	
	/**
	 * One 14-byte frame: byte 0 and byte 13 keep their values, bytes 1 to 12 are filled per send
	 * and cleared afterwards.
	 */
	byte[] wavData = {
		(byte)0xAA,			// Preamble
		(byte)0x80,
			0, 0, 0, 0, 0,
			0, 0, 0, 0, 0,
		(byte)0x55, 0x55	// Postamble
	};
	
	/**
	 * Single streaming track created in initWave and released in onDestroy.
	 */
	AudioTrack stream;
	int bufSize;
	
	/**
	 * space is a silent gap, data holds one encoded byte, and high and low are lead-in tones.
	 */
	short[] space, data, high, low;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, otherwise the custom title feature cannot be requested.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_items);
		Intent it = getIntent();
		isNew = it.getExtras().getBoolean("IsNew");
		isLock = it.getExtras().getBoolean("IsLock");
		pid = it.getExtras().getString("ID");
		listPos = it.getExtras().getInt("Pos");
		fileName = it.getExtras().getString("Name");
		strTitle = it.getExtras().getString("Title");

		String state = Environment.getExternalStorageState();
		File extDir;//The folder you want to save your files to
		if (Environment.MEDIA_MOUNTED.equals(state)) { // we can read and write the media
			extDir = getExternalFilesDir(null);//get the folder for this application only
		} else { // internal storage
			extDir = getFilesDir();
		}
		// Shadows the field path. The item file is read from here, while onAddItem,
		// onActivityResult and makeFiles write under rave.path.
		String path;
		// If extDir is null, the call throws and the fallback path under the shared external
		// storage directory is used.
		try {
			path = extDir.getAbsolutePath()+"/"+pid;
		} catch (Exception e) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+pid;
		}

		rave = (RAVE) getApplication();

		TextView tx = (TextView) findViewById(R.id.txtGalnozo);
		tx.setTypeface(rave.typeface);

		LinearLayout ll = (LinearLayout) findViewById(R.id.use_h);
		if (rave.density >= 1.5f) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 0.1f;
			ll.setLayoutParams(params);
		}
		
		mDown = (TextView) findViewById(R.id.down);
		mDown.setTypeface(rave.typeface);
		
		setCustomTitle(strTitle);
		// -1 means no row has its copy/delete bar open.
		rave.iItem = -1;
		if (rave.rowItems != null)
			rave.rowItems.clear();
		else
			rave.rowItems = new ArrayList<RowItem>();

		rave.cPath = path+"/"+fileName;

		// 800 shorts hold 400 stereo frames, so the 12 gaps onDown writes after each frame last
		// 4800 frames, 0.1 s at 48000 Hz.
		space = new short[800];
		Arrays.fill(space, (short)0);

		// Ten slots of 40 shorts each: a start slot, eight bit slots and a final slot, as laid out
		// by SetData.
		data = new short[400];

		// 19200 shorts hold 9600 stereo frames, a lead-in of 0.2 s at 48000 Hz.
		high = new short[400*48];
		low = new short[400*48];
		
		initWave();
		
		// The built-in list comes from rave's parallel tables. Its name is used as both title and
		// description, and the same table value as both colour arguments.
		if (listPos == 0) {
			for (int i = 0; i<rave.deftbl.length; i++)
			{
				RowItem item = new RowItem(rave.defname[i], rave.defname[i], rave.deftbl[i], rave.deftbl[i], rave.defwhite[i], rave.defyellow[i], rave.fake[i]);
				rave.rowItems.add(item);
			}
		} else if (!isNew) {
			File f = new File(path+"/"+fileName);
			int t = 0;
			try {
				Scanner scanner = new Scanner(f);
				// Skips the header line, which holds the lock flag.
				scanner.nextLine();
				while(scanner.hasNext())
				{
					String cTitle = scanner.nextLine();
					String cDesc = scanner.nextLine();
					// nextInt leaves the line end unread, so each nextLine consumes it before the
					// next field. The file stores RGB before base, and the values are passed to
					// RowItem in the same order onActivityResult uses.
					int cColor = scanner.nextInt();scanner.nextLine();
					int cBase = scanner.nextInt();scanner.nextLine();
					int cWhite = scanner.nextInt();scanner.nextLine();
					int cYellow = scanner.nextInt();scanner.nextLine();
					RowItem item = new RowItem(cTitle, cDesc, cBase, cColor, cWhite, cYellow, 0);
					rave.rowItems.add(item);
					t++;
					// Stops after 30 entries, the limit onAddItem also enforces. A malformed file
					// leaves the entries read so far in the list.
					if( t == 30 ) break;
				}
				scanner.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		CheckDownloadBtn();
		
		addBtn = (Button) findViewById(R.id.add);
		addBtn.setTypeface(rave.typeface);
		addBtn.setTag(false);
		if (isLock) {
			addBtn.setText("Unlock");
			addBtn.setTextColor(0xFFDC3A95);
			Drawable lock = getResources().getDrawable(R.drawable.lockicon);
			lock.setAlpha(255);
			lock.setBounds(0, 0, lock.getIntrinsicWidth(), lock.getIntrinsicHeight());
			addBtn.setCompoundDrawables(lock, null, null, null);
			addBtn.setBackgroundResource(R.drawable.btn_rpink);
			addBtn.setTag(true);
		}
		listView = (TouchListView) findViewById(R.id.list);

		// The built-in list hides the add button and has no drop listener, so it cannot be
		// reordered.
		boolean isDefault = (listPos == 0);

		adapter = new ItemListViewAdapter(this, rave, R.layout.itemlist_item,
				rave.rowItems, isDefault);
		listView.setAdapter(adapter);
		if (isDefault) {
			findViewById(R.id.add).setVisibility(View.GONE);
			listView.setDefault();
			listView.setClickable(false);
		} else {
			if (isLock)
				listView.setLock(isLock);
			listView.setDropListener(onDrop);
		}
		listView.setOnItemClickListener(onItemClick);
	}

	/**
	 * Greys out and disables the download button while the list is empty, and re-enables it
	 * otherwise. It is called again after each editor result.
	 */
	public void CheckDownloadBtn() {
		if (rave.rowItems.isEmpty()) {
			mDown.setClickable(false);
			mDown.setBackgroundResource(R.drawable.btn_disable);
		} else {
			mDown.setBackgroundResource(R.drawable.btn_red);
			mDown.setClickable(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if( rave.audio == null )
			rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Saves the user's music volume, because playback raises it to the maximum. onPause
		// restores it, and rave.audio is set here before onPause can run.
		rave.currentVolume = rave.audio.getStreamVolume(AudioManager.STREAM_MUSIC );
	}
	@Override
	protected void onPause() {
		super.onPause();
		rave.audio.setStreamVolume(AudioManager.STREAM_MUSIC , rave.currentVolume, 0);
	}
	@Override
	protected void onDestroy() {
		stream.release();
		super.onDestroy();
	}

	/**
	 * Shows the keyboard for the title field when bState is true and hides it otherwise, returning
	 * the input manager's result.
	 */
	public boolean hideSoftInputWindow(boolean bState) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return bState ? imm.showSoftInput(eTitletext, 0)
				: imm.hideSoftInputFromWindow(eTitletext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Installs the custom title bar and wires its back button, title label and title editor. A new
	 * list opens straight into the editor.
	 */
	public void setCustomTitle(String msg) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		getWindow().findViewById(R.id.back).setVisibility(View.VISIBLE);
		mTitletext = (TextView) getWindow().findViewById(R.id.titname);
		mTitletext.setTypeface(rave.typeface);
		
		eEnter = (Button) getWindow().findViewById(R.id.enterBtn);
		eEnter.setTypeface(rave.typeface);
		
		eTitletext = (EditText)getWindow().findViewById(R.id.etitle);
		eTitletext.setTypeface(rave.typeface);
		eTitletext.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			// フオーカスがなくなったら……
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, an empty title becomes Untitled, and the label shows the title
				// plus " Blade" in place of the editor.
				if (!hasFocus) {
					if (eTitletext.getText().toString().isEmpty())
						eTitletext.setText("Untitled");
					
					mTitletext.setText(eTitletext.getText().toString() + " Blade");
					eTitletext.setVisibility(View.GONE);
					eEnter.setVisibility(View.GONE);
					mTitletext.setVisibility(View.VISIBLE);
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			// 戻るボタン
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitletext.setText(msg + " Blade");
		eTitletext.setText(msg);
		
		mTitletext.setTextColor(Color.WHITE);

		// タイトルのダブルタップで編集
		if (listPos != 0)
			mTitletext.setOnTouchListener(new OnTouchListener() {
	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});

		if (isNew) {
			mTitletext.setVisibility(View.GONE);
			eTitletext.setVisibility(View.VISIBLE);
			eEnter.setVisibility(View.VISIBLE);
		}
	}
	
	public void enterText(View v) {
		eTitletext.clearFocus();
		
		hideSoftInputWindow(false);
	}
	
	@Override
	public void onBackPressed() {
		if (listPos != 0) {
			makeFiles();
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;

		int id = item.getItemId();
		if(id == android.R.id.home)
		{
			onBackPressed();
			retval = true;
		} else if (id == R.id.action_settings) {
			retval = true;
		} else
		{
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	/**
	 * When locked, clears the lock by writing 'U' over the first byte of the item file and
	 * switches the button to its add state. When unlocked, a non-empty title and fewer than 30
	 * entries are required. Any open bar is closed, and the editor opens as a new entry with
	 * request code 1.
	 */
	public void onAddItem(View v) {
		String txt = eTitletext.getText().toString();
		boolean locked = (Boolean)addBtn.getTag();
		if (locked) {
			String fn = rave.path+"/"+fileName;
			File file = new File(fn);
			try {
				RandomAccessFile stream = new RandomAccessFile(file,"rws");
				stream.seek(0);
				stream.write('U');
				if( !file.exists() ){
					stream.writeChars("0000     \n");}
				stream.close();	
				isLock = false;
				addBtn.setTag(false);
				addBtn.setText("Create Color");
				addBtn.setTextColor(0xFFffffff);
				addBtn.setCompoundDrawables(null, null, null, null);
				addBtn.setBackgroundResource(R.drawable.btn_pink);
				listView.setLock(isLock);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else { 
			if (!txt.isEmpty() && rave.rowItems.size() < 30) {
				if (rave.iItem >= 0)
					rave.tvItem.setVisibility(View.GONE);
				rave.iItem = -1;
				rave.tvItem = null;
				Intent intent = new Intent(this, TableListActivity.class);
				intent.putExtra("IsNew", true);
				intent.putExtra("RGB", 0);
				intent.putExtra("BASE", 0);
				intent.putExtra("White", 0);
				intent.putExtra("Yellow", 0);
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Shadows the field isNew. It refers to the entry, not the list.
			boolean isNew = data.getBooleanExtra("IsNew", true);
			int pos = data.getIntExtra("Pos", 0);
			String rTitle = data.getStringExtra("Title");
			String rDesc = data.getStringExtra("Desc");
			int rgb = data.getIntExtra("RGB", 0);
			int base= data.getIntExtra("BASE", 0);
			int white = data.getIntExtra("White", 0);
			int yellow = data.getIntExtra("Yellow", 0);

			try {
				File file = new File(rave.path+"/"+fileName);
				if (!isNew) {
					RandomAccessFile stream = new RandomAccessFile(file,"rws");
					stream.seek(11);
					stream.setLength(11);
					for (int i = 0; i < rave.rowItems.size(); i++) {
						String tTitle = rave.rowItems.get(i).getTitle();
						if (i == pos) tTitle = rTitle;
						stream.write(tTitle.getBytes());
						stream.write('\n');

						String tDesc = rave.rowItems.get(i).getDesc();
						if (i == pos) tDesc = rDesc;
						stream.write(tDesc.getBytes());
						stream.write('\n');

						int color = rave.rowItems.get(i).getRGB();
						if (i == pos) color = rgb;
						stream.write(Integer.toString(color).getBytes());
						stream.write('\n');

						int bcolor = rave.rowItems.get(i).getBase();
						if (i == pos) bcolor = base;
						stream.write(Integer.toString(bcolor).getBytes());
						stream.write('\n');

						int wcolor = rave.rowItems.get(i).getWhite();
						if (i == pos) wcolor = white;
						stream.write(Integer.toString(wcolor).getBytes());
						stream.write('\n');

						int ycolor = rave.rowItems.get(i).getYellow();
						if (i == pos) ycolor = yellow;
						stream.write(Integer.toString(ycolor).getBytes());
						stream.write('\n');
						// The row at pos is replaced only after its lines are written, so the loop
						// reads the old values for every other row.
						if (i == pos) {
							RowItem item = new RowItem(rTitle, rDesc, base, rgb, white, yellow, 0);
							rave.rowItems.remove(pos);
							rave.rowItems.add(pos, item);
							adapter.notifyDataSetChanged();
						}
					}
					stream.close();
				} else {
					FileOutputStream stream = new FileOutputStream(file,isNew);
					if (!file.exists() || file.length() == 0) stream.write("U0000     \n".getBytes());
					stream.write(rTitle.getBytes());
					stream.write('\n');

					stream.write(rDesc.getBytes());
					stream.write('\n');

					stream.write(Integer.toString(rgb).getBytes());
					stream.write('\n');

					stream.write(Integer.toString(base).getBytes());
					stream.write('\n');

					stream.write(Integer.toString(white).getBytes());
					stream.write('\n');

					stream.write(Integer.toString(yellow).getBytes());
					stream.write('\n');
					stream.close();
					RowItem item = new RowItem(rTitle, rDesc, base, rgb, white, yellow, 0);
					rave.rowItems.add(item);
					adapter.notifyDataSetChanged();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		CheckDownloadBtn();
	}

	/**
	 * When the edited title differs from strTitle, it updates the list file under rave.path. A new
	 * list appends its id and title; otherwise the file is truncated and rewritten from
	 * rowListItems starting at index 1, with this id's title replaced. After a reorder, it then
	 * rewrites the item body after the 11-byte header.
	 */
	public void makeFiles() {
		String txt = eTitletext.getText().toString();
		mTitletext.setText(txt+" Blade");
		if (txt.length() > 0) {
			if (strTitle.compareTo(txt) != 0) {
				try {
					FileOutputStream stream = new FileOutputStream(rave.path+"/list",isNew);
					if (isNew) {
						stream.write(fileName.getBytes());
						stream.write('\n');
						stream.write(txt.getBytes());
						stream.write('\n');
					} else {
						for (int i = 1; i<rave.rowListItems.size(); i++) {
							String tid = rave.rowListItems.get(i).getId();
							stream.write(tid.getBytes());
							stream.write('\n');
							if (tid.compareTo(fileName) == 0) stream.write(txt.getBytes());
							else stream.write(rave.rowListItems.get(i).getTitle().getBytes());
							stream.write('\n');
						}
					}
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (isModify) {
			File file = new File(rave.path+"/"+fileName);
			RandomAccessFile stream;
			try {
				stream = new RandomAccessFile(file,"rws");
				stream.seek(11);
				stream.setLength(11);
				for (int i = 0; i < rave.rowItems.size(); i++) {
					String tTitle = rave.rowItems.get(i).getTitle();
					stream.write(tTitle.getBytes());
					stream.write('\n');

					String tDesc = rave.rowItems.get(i).getDesc();
					stream.write(tDesc.getBytes());
					stream.write('\n');

					int color = rave.rowItems.get(i).getRGB();
					stream.write(Integer.toString(color).getBytes());
					stream.write('\n');

					int bcolor = rave.rowItems.get(i).getBase();
					stream.write(Integer.toString(bcolor).getBytes());
					stream.write('\n');

					int wcolor = rave.rowItems.get(i).getWhite();
					stream.write(Integer.toString(wcolor).getBytes());
					stream.write('\n');

					int ycolor = rave.rowItems.get(i).getYellow();
					stream.write(Integer.toString(ycolor).getBytes());
					stream.write('\n');
				}
				stream.close();	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts at pos, shifting later rows down, and refreshes the view.
	 */
	public void AddItem(int pos, RowItem it) {
		rave.rowItems.add(pos, it);
		adapter.notifyDataSetChanged();
	}

	// ロングタップ > 並び替え
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the row through the adapter. A drop back onto the same position is not counted
			// as a change.
			RowItem item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
			if (from != to) isModify = true;
		}
	};

	/**
	 * A tap sends the row's colour and, in an editable list, opens its copy/delete bar. A tap on the
	 * row whose bar is open closes it and edits that colour.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A second tap on the row whose bar is open closes the bar and opens the editor with
			// that row's fields and position. Any other tap plays the colour and, in an unlocked
			// editable list, moves the open bar to the tapped row.
			RowItem item = rave.rowItems.get(position);
			if (rave.iItem == position) {
				rave.tvItem.setVisibility(View.GONE);
				rave.tvItem = null;
				rave.iItem = -1;
				Intent intent = new Intent(ItemListActivity.this, TableListActivity.class);
				intent.putExtra("IsNew", false);
				intent.putExtra("Pos", position);
				intent.putExtra("Title", item.getTitle());
				intent.putExtra("Desc", item.getDesc());
				intent.putExtra("RGB", item.getRGB());
				intent.putExtra("BASE", item.getBase());
				intent.putExtra("White", item.getWhite());
				intent.putExtra("Yellow", item.getYellow());
				startActivityForResult(intent, 1);
				return;
			}
			onSignal(item.getColor(), item.getWhite());
			if (listPos != 0 && !isLock) {
				if (rave.tvItem != null) rave.tvItem.setVisibility(View.GONE);
				rave.tvItem = (LinearLayout) view.findViewById(R.id.cont);
				rave.tvItem.setVisibility(View.VISIBLE);
				rave.iItem = position;
			}
		}
	};

	// カスタムタイトルテキストのダブルタップ編集
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		// リスナーの設定
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mTitletext.setVisibility(View.GONE);
			String st = mTitletext.getText().toString();
			// Removes the 6-character " Blade" suffix that the label always carries, so "Red
			// Blade" puts "Red" back into the editor.
			eTitletext.setText(st.substring(0, st.length() - 6));
			eTitletext.setVisibility(View.VISIBLE);
			eEnter.setVisibility(View.VISIBLE);
			eTitletext.requestFocus();
			hideSoftInputWindow(true);
			return super.onDoubleTap(e);
		}
	});
	
	/**
	 * Requests the minimum buffer for 48000 Hz stereo 16-bit output and fills the lead-in so that
	 * every stereo frame of high is left at maximum and right at minimum.
	 */
	void initWave() {
		bufSize = AudioTrack.getMinBufferSize(SND_FREQ,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		
		stream = new AudioTrack(AudioManager.STREAM_MUSIC,
				SND_FREQ, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufSize,
				AudioTrack.MODE_STREAM);
		
		for (int i = 0; i < high.length; i += 2) {
			high[i] = Short.MAX_VALUE;
			low[i+1] = Short.MAX_VALUE;
			high[i+1] = Short.MIN_VALUE;
			low[1] = Short.MIN_VALUE;
		}
	}

	/**
	* 送信BIT値に対応するSTREO値を設定する
	*/
	public void SetData(int iSet, boolean bMinus, boolean inv) {
		// Slot iSet+1 covers shorts (iSet+1)*40 to +39, so iSet runs from -1 to 8 to fill all 400.
		// With inv false, the first 8 frames and the last 6 are left-max/right-min. The middle 6
		// frames match them for a 1 bit and are flipped for a 0 bit, so a bit 0 in slot 1 gives
		// left-min/right-max there.
		int iTen = (iSet + 1) * 40;
		// PLS  01
		for (int i = iTen; i < iTen + 16; i += 2)
		{
			data[i]   = inv ? Short.MIN_VALUE : Short.MAX_VALUE;
			data[i+1] = inv ? Short.MAX_VALUE : Short.MIN_VALUE;
		}
		// CNT  10
		for (int i = iTen + 16; i < iTen + 28; i += 2)
		{
			if (inv)
			{
				data[i] = bMinus ? Short.MIN_VALUE : Short.MAX_VALUE;
				data[i+1] = bMinus ? Short.MAX_VALUE : Short.MIN_VALUE;
			}
			// MNS  11
			else
			{
				data[i+1] = bMinus ? Short.MIN_VALUE : Short.MAX_VALUE;
				data[i] = bMinus ? Short.MAX_VALUE : Short.MIN_VALUE;
			}
		}
		// END  00
		for (int i = iTen + 28; i < iTen + 40; i += 2)
		{
			data[i] = inv ? Short.MIN_VALUE : Short.MAX_VALUE;
			data[i+1] = inv ? Short.MAX_VALUE : Short.MIN_VALUE;
		}
	}

	public void onMakeQR(View v){

		// Builds a square QR code of the title and every entry. The side is the smaller screen
		// dimension times 7/8, for example 1080×1920 gives 945.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.qr_dialog);

		ImageButton button = (ImageButton)dialog.findViewById(R.id.close);
		TextView tx = (TextView)dialog.findViewById(R.id.titname);
		tx.setTypeface(rave.typeface);
		String txt = eTitletext.getText().toString();
		tx.setText(txt+" Blade");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point point = new Point();

		display.getSize(point);
		int width = point.x;
		int height = point.y;

		if (width < height)
			height = width;
		else
			width = height;

		width = width * 7 / 8;

		// The payload is a fixed first line, then the title, then one line per entry from
		// RowItem.toString.
		String s = "Copyright ACME\n";
		s += eTitletext.getText().toString();

		for(int i = 0; i<rave.rowItems.size(); i++) {
			s += "\n"+rave.rowItems.get(i).toString();
		}

		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(s, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), width);
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			ImageView myImage = (ImageView) dialog.findViewById(R.id.qrview);
			myImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		dialog.show();
	}
	
	/**
	 * Reports whether a wired headset is plugged in. If the query throws, it reports true.
	 */
	public boolean isHdSet() {
		boolean bRet = true;
		// HEADSETの有無を返す
		if (rave.audio == null) rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		try
		{
			bRet = rave.audio.isWiredHeadsetOn();
		}
		catch (Exception e) { }
		return bRet;
	}
	
	/**
	 * Sends the whole list, only while a headset is present, at maximum music volume: the lead-in,
	 * then one frame per entry, then two closing frames carrying the entry count. Each frame is
	 * followed by 0.1 s of silence, and the track is stopped at the end.
	 */
	public void onDown(View v) {

		if (!isHdSet()) return;

		int sz = rave.rowItems.size();
		if (sz <= 0)
			return;

		if(rave.audio == null)
			rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int iMax = rave.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rave.audio.setStreamVolume(AudioManager.STREAM_MUSIC, iMax, 0);
		stream.play();
		// inv is false, so high is the lead-in that gets written.
		boolean inv = false;
		// The start and final slots of data never change between bytes, so they are set once
		// before the loop.
		SetData(-1, false, inv);
		SetData(8, true, inv);
		if (inv)
			stream.write(low, 0, low.length);
		else
			stream.write(high, 0, high.length);
		
		for(int dt = 0; dt <= sz+1; dt++)
		{
			wavData[5] = wavData[4] = wavData[3] = 0;
			if (dt >= sz)
			{
				// Closing frames carry one marker byte for dt == sz and another for dt == sz+1,
				// with the entry count in byte 2.
				wavData[1] = (dt == sz)? (byte)0x9E : (byte)0x9F;	// 終了
				wavData[2] = (byte)sz;								// 電文数
			}
			else
			{
				// Byte 1 numbers the entry from 128, so entry 3 gives 131.
				wavData[1] = (byte)(128+dt);											// 電文開始 (&0xFF)
				wavData[2] = (byte)Color.red(rave.rowItems.get(dt).getColor());		// R,G,B,W
				wavData[3] = (byte)Color.green(rave.rowItems.get(dt).getColor());
				wavData[4] = (byte)Color.blue(rave.rowItems.get(dt).getColor());
				wavData[5] = (byte)rave.rowItems.get(dt).getWhite();
			}
			// Only colour frames get their RGB rescaled.
			mc1(dt < sz);
			for(int i = 0; i <= 13; i++)			// 1バイトずつ8ビットを送信
			{
				// Bytes are sent least significant bit first, into slots 1 to 8. The sign
				// extension from byte to char does not touch the low 8 bits.
				char ch = (char)wavData[i];
				int bitMask = 1;
				for (int j = 0; j < 8; j ++)
				{
					SetData(j, (ch & bitMask) != 0, inv);
					bitMask *= 2;
				}
				stream.write(data, 0, data.length);
			}
			for (int dy = 0; dy < 12; dy ++)	// 電文後の無信号付加
			{
				stream.write(space, 0, space.length);
			}
			// Clears bytes 1 to 12 while bytes 0 and 13 keep their values. Byte 12 is set again by
			// mc1 on the next frame.
			for(int i = 1; i < wavData.length-1; i++)		// データフィールドを０クリアする(FIN)とStartは本来の値でよい。
			{
				wavData[i] = 0;
			}
		}
		stream.stop();
	}

		/**
		* 電文を暗号化する
		*/
		public void mc1(boolean tune) {
			
			// Bytes 1 to 11 are scrambled, and byte 12 receives the check byte.
			final int cntC = 12;		// データ＋ランダム＋チェック のバイト数
			final int cntUnit = 5;		// ランダム読み取り単位
			final int cntS = 1;			// 電文開始
			final int cntE = 0;			// 電文終了
			final int cntR = 0;			// ランダム

			// 暗号キー (17バイト)
			byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			Random rand = new Random();

			if (tune)
			{
				// With tune set, RGB is scaled so its sum is at most 255. For 200,100,0 the sum is
				// 300, giving 170.5, 85.5 and 0.5, which become 170, 85 and 0.
				double r = (double)(wavData[2] & 0xFF);
				double g = (double)(wavData[3] & 0xFF);
				double b = (double)(wavData[4] & 0xFF);
				double sum =  r + g + b;
				if (sum > 255.0)
				{
					/* 方針：RGB三色の合計が255以下になるようにさせる */
					wavData[2] = (byte)((r / sum) * 255.0 + 0.5);
					wavData[3] = (byte)((g / sum) * 255.0 + 0.5);
					wavData[4] = (byte)((b / sum) * 255.0 + 0.5);
				}
			}

			// 暗号化開始

			// ランダムキーの適用
			int rnd = rand.nextInt(256);
			// uc is 0 to 4, so key indices i-1+uc reach at most 10+4 = 14, inside the 17-byte key.
			int uc = rnd % cntUnit;
			for (int i = cntS; i < cntC-cntE-cntR; i++ )
			{
				// Each byte is XORed with the random value and a key byte offset by uc.
				int dt = wavData[i] ;
				dt = dt ^ rnd
					^ key[i -cntS+uc];
				wavData[i] = (byte)dt;
			}

			// キーも合わせて暗号化
			wavData[cntC-cntE] = (byte)(key[wavData[cntS] & 0x0F] ^ rnd);

			// チェックバイトの位置入れ替え
			int dt = (int)wavData[1] & 0xFF;
			// The scrambled byte 1 picks a position from 2 to 11 to swap with the check byte. For
			// example, 87 gives 87%10+2 = 9.
			uc = (dt % 10) + 2;
			byte bc = wavData[uc];
			wavData[uc] = wavData[cntC-cntE];
			wavData[cntC-cntE] = bc;
		}

		/**
		* Voice Data Send
		* @param rgb color
		* @param w white
		*/
		public void onSignal(int rgb, int w) {

			// Plays a single colour frame without trailing silence, under the same headset check,
			// volume raise and bit layout as onDown, then clears bytes 1 to 12.
			if(!isHdSet()) return;

			wavData[1] = 0x41;
			wavData[2] = (byte)Color.red(rgb);
			wavData[3] = (byte)Color.green(rgb);
			wavData[4] = (byte)Color.blue(rgb);
			wavData[5] = (byte)w;
			mc1(true);
			if(rave.audio == null)
				rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			int iMax = rave.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			rave.audio.setStreamVolume(AudioManager.STREAM_MUSIC, iMax, 0 );

			stream.play();
			boolean inv = false;
			SetData(-1, false, inv);
			SetData(8, true, inv);
			if (inv)
				stream.write(low, 0, low.length);
			else
				stream.write(high, 0, high.length);
			
			for(int i = 0; i <= 13; i++)			// 1バイトずつ8ビットを送信
			{
				char ch = (char)wavData[i];
				int bitMask = 1;
				for (int j = 0; j < 8; j ++)
				{
					SetData(j, (ch & bitMask) != 0, inv);
					bitMask *= 2;
				}
				stream.write(data, 0, data.length);
			}
			stream.stop();
			for(int i = 1; i < wavData.length-1; i++)		// データフィールドを０クリアする(FIN)とStartは本来の値でよい。
			{
				wavData[i] = 0;
			}
		}
}
