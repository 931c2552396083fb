/*
 * An activity group that lets the user pick a base colour from a list tab and tune red, green,
 * blue and white levels on seek bars in a second tab, then hands the values back to its caller in
 * a result intent. Starting values come from the launching intent's extras. The mred, mgreen,
 * mblue and mwhite fields hold the current levels and are shared by the seek-bar callbacks,
 * SetColor, finishFromChild and onDone. When the levels change and a wired headset is reported,
 * they are copied into the static wavData packet, scrambled by mc1 and played by onSignal as
 * square-wave stereo audio at full music volume; onPause restores the volume saved in onResume.
 */
package jp.co.galnozo.kingblade;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.Random;

public class TableListActivity extends ActivityGroup implements OnSeekBarChangeListener {

	/**
	 * Minimum buffer size for 48 kHz stereo 16-bit output, used as the AudioTrack buffer in
	 * initWave.
	 */
	int bufSize;
	float Light;
	/**
	 * Set true by onStartTrackingTouch only when the touched bar has id seekVal; SetColor clears
	 * it.
	 */
	boolean isLight = false;
	private RAVE rave;
	ListView listView;
	EditText eTitletext;
	TextView mTitletext;
	TextView mText0, mText1, mText2, mText3, mText4;
	TextView mMsgView;
	ProgressBar mBright;
	SeekBar mSeekRed, mSeekGreen, mSeekBlue, mSeekWhite;
	Button mDone;

	TabHost tab_host;
	TableListViewAdapter adapter;
	EditText eDesctext;
	TextView mDesctext;
	/**
	 * mPos and myellow are carried from the launching extras back into the result unchanged unless
	 * SetColor replaces myellow; mbase is the packed base colour that finishFromChild splits into
	 * levels.
	 */
	int mPos = 0, mbase = 0, mred = 0, mgreen = 0, mblue = 0, mwhite = 0, myellow = 0;
	TextView mTagMsg;
	Button eEnter;
	int mTab = 0;
	float[] hsl = new float[3];
	double[] hsi = new double[3];

	boolean isNew = false;
	/**
	 * Packet that onSignal plays byte by byte; indices 2 to 5 receive red, green, blue and white,
	 * mc1 scrambles indices 1 to 12 in place, and onSignal afterwards zeroes indices 2 to 12 and
	 * restores index 1. Being static, it is shared by every instance of this activity.
	 */
	static byte[] wavData = { (byte) 0xAA, 'A', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x55, 0x55 };
	static protected final int RESULT_CODE = 0;

	/**
	 * Created in initWave and started and stopped around each transmission in onSignal.
	 */
	AudioTrack stream = null;
	/**
	 * One byte frame of 10 slots, each slot 40 shorts (20 stereo frames): a start slot, eight data
	 * slots and an end slot, filled by SetData.
	 */
	short[] data = null;
	/**
	 * 9600 shorts, or 4800 stereo frames, which is 0.1 s at 48 kHz, written before the bytes as a
	 * lead-in.
	 */
	short[] high = null;
	short[] low = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or the framework throws;
		// setCustomTitle depends on this custom title feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_table);

		Intent in = getIntent();
		// Every extra is read from getExtras(), so the launching intent must carry a bundle with
		// these keys.
		isNew = in.getExtras().getBoolean("IsNew");
		mPos = in.getExtras().getInt("Pos");
		int rgb = in.getExtras().getInt("RGB");
		mbase = in.getExtras().getInt("BASE");
		mred = Color.red(rgb);
		mgreen = Color.green(rgb);
		mblue = Color.blue(rgb);
		mwhite = in.getExtras().getInt("White");
		myellow = in.getExtras().getInt("Yellow");
		String title = in.getExtras().getString("Title");
		String desc = in.getExtras().getString("Desc");

		rave = (RAVE) getApplication();
		setCustomTitle(isNew ? "Default Color List" : title);

		Button bt = (Button) findViewById(R.id.backdef);
		bt.setTypeface(rave.typeface);
		mDone = (Button) findViewById(R.id.done);

		bt = (Button) findViewById(R.id.init);
		bt.setTypeface(rave.typeface);

		// The arrays must exist before initWave, which fills high and low.
		data = new short[20 * 10 * 2];
		high = new short[20 * 480 * 2];
		low = new short[20 * 480 * 2];
		initWave();

		mSeekRed = (SeekBar) findViewById(R.id.seekRed);
		mSeekRed.setOnSeekBarChangeListener(this);
		mSeekGreen = (SeekBar) findViewById(R.id.seekGreen);
		mSeekGreen.setOnSeekBarChangeListener(this);
		mSeekBlue = (SeekBar) findViewById(R.id.seekBlue);
		mSeekBlue.setOnSeekBarChangeListener(this);
		mSeekWhite = (SeekBar) findViewById(R.id.seekWhite);
		mSeekWhite.setOnSeekBarChangeListener(this);

		mSeekRed.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(255, 0, 0)));
		mSeekGreen.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(0, 255, 0)));
		mSeekBlue.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(0, 0, 255)));
		mSeekWhite.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(255, 255, 255)));

		// For an existing entry the thumbs are resized now; for a new one this waits until
		// SetColor.
		if (!isNew) {
			setSeek(mSeekRed);
			setSeek(mSeekGreen);
			setSeek(mSeekBlue);
			setSeek(mSeekWhite);
		}

		mBright = (ProgressBar) findViewById(R.id.progressBar1);
		mBright.setSecondaryProgress(2);

		mText1 = (TextView) findViewById(R.id.msgExt);
		mText1.setTypeface(rave.typeface);
		mText2 = (TextView) findViewById(R.id.textView2);
		mText2.setTypeface(rave.typeface);
		mText3 = (TextView) findViewById(R.id.textView3);
		mText3.setTypeface(rave.typeface);
		mText4 = (TextView) findViewById(R.id.textView4);
		mText4.setTypeface(rave.typeface);
		mText1.setText("Red: 0");
		mText2.setText("Green: 0");
		mText3.setText("Blue: 0");
		mText4.setText("White: 0");

		mMsgView = (TextView) findViewById(R.id.msgView);
		mMsgView.setTypeface(rave.typeface);
		TextView tv = (TextView) findViewById(R.id.msgMsg);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setTypeface(rave.typeface);
		mTagMsg = (TextView) findViewById(R.id.tabmsg);

		mDesctext = (TextView) findViewById(R.id.desc);
		mDesctext.setText(desc);
		eDesctext = (EditText) findViewById(R.id.edesc);
		eDesctext.setText(desc);
		eDesctext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus) {
					mDesctext.setText(eDesctext.getText().toString());
					eDesctext.setVisibility(View.GONE);
					mDesctext.setVisibility(View.VISIBLE);
				}
			}
		});
		mDesctext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return gestureDescDetector.onTouchEvent(event);
			}
		});

		listView = (ListView) findViewById(R.id.list);
		adapter = new TableListViewAdapter(this, rave, R.layout.tablelist_item, rave.baseColor);
		listView.setAdapter(adapter);

		// Looks for the list entry whose name equals the incoming description; on a match the row
		// is selected, title becomes rave.coName and the index rave.rgbPos. Without a match rgbPos
		// stays 0.
		if (!isNew) {
			rave.rgbPos = 0;
			for (int i = 0; i < rave.baseColor.size(); i++) {
				if (desc.equals(rave.baseColor.get(i).getName())) {
					rave.coName = title;
					rave.rgbPos = i;
					listView.setSelection(i);
					break;
				}
			}
		}

		tab_host = (TabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab call.
		tab_host.setup(getLocalActivityManager());

		setupTab(new TextView(this), "Table", "Select Color", R.id.tab1);
		setupTab(new TextView(this), "%", "Adjust Color", R.id.tab2);
		// A new entry cannot open the adjust tab until a colour is picked; finishFromChild enables
		// it again.
		if (isNew) tab_host.getTabWidget().getChildAt(1).setEnabled(false);
		tab_host.setCurrentTab(isNew ? 0 : 1);

		if (!isNew) CheckDownloadBtn();
	}

	/**
	 * Must run after setContentView, since it fills the custom title layout and looks up views
	 * inside it.
	 */
	public void setCustomTitle(String msg) {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
		getWindow().findViewById(R.id.back).setVisibility(View.VISIBLE);
		mTitletext = (TextView) getWindow().findViewById(R.id.titname);
		mTitletext.setTypeface(rave.typeface);
		mTitletext.setText(msg);
		eEnter = (Button) getWindow().findViewById(R.id.enterBtn);
		eEnter.setTypeface(rave.typeface);
		eTitletext = (EditText) getWindow().findViewById(R.id.etitle);
		eTitletext.setTypeface(rave.typeface);
		eTitletext.setText(msg);
		eTitletext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus) {
					mTitletext.setText(eTitletext.getText().toString());
					eTitletext.setVisibility(View.GONE);
					eEnter.setVisibility(View.GONE);
					mTitletext.setVisibility(View.VISIBLE);
				}
			}
		});
		// Builds the result through onDone before leaving by the normal back path.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDone(null);
				onBackPressed();
			}
		});
		mTitletext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// On the list tab the touch is consumed here, so double-tap editing of the title
				// only works on the adjust tab.
				return tab_host.getCurrentTab() == 0 || gestureTitleDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Returns to the list tab and shows the list heading in place of the colour name.
	 */
	public void onBackDef(View v) {
		tab_host.setCurrentTab(0);
		mTitletext.setText("Default Color List");
	}
	
	/**
	 * Posted so it runs once the bar has been laid out. On API 16 and later the thumb height is
	 * set from dp: at density 2.0 it is 40 dp, or 80 px, giving bounds from -10 to 85; at lower
	 * densities 80 dp is used.
	 */
	private void setSeek(final SeekBar sb) {
	    sb.post(new Runnable() {
	    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void run() {
				final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		    		float ht_px = dpToPx(rave.density >= 2.0f ? 40 : 80);
		    		Drawable dr = sb.getThumb();
		    		dr.setBounds(0, -10, dr.getIntrinsicWidth(), (int)ht_px + 5);  
		    		dr = new ScaleDrawable(dr, 0, 1.0f, 1.0f).getDrawable();
		    		sb.setThumb(dr);  
		    		sb.setThumbOffset(dr.getIntrinsicWidth() / 2 - (rave.density >= 2.0f ? 16 : 8));
				}
	        }
	    });		
	}
	
	/**
	 * Truncates, so 40 dp at density 1.5 gives 60 px, and 3 dp at 1.5 gives 4 rather than 4.5.
	 */
	public static int dpToPx(int dp) {
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	public static int pxToDp(int px) {
	    return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}	

	/**
	 * The tab indicator is inflated from tabs_bg with the given name; the content is the view with
	 * the given id already in the layout.
	 */
	private void setupTab(final View view, final String tag, final String name, int id) {
		View tabview = createTabView(tab_host.getContext(), name);
		TabSpec tabSpec = tab_host.newTabSpec(tag).setIndicator(tabview).setContent(id);
		tab_host.addTab(tabSpec);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Runs both when focus is gained and when it is lost, pushing the stored levels onto the bars
	 * and resetting their plain gradients.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		SetAllGradient(mred, mgreen, mblue, mwhite, true);
		SetPlatGrad();
	}

	/**
	 * Also fires for programmatic setProgress calls, such as those from SetAllGradient, so the
	 * labels and fields stay in step either way.
	 */
	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

		if (sb.getId() == R.id.seekRed) {
			mred = sb.getProgress();
			String s = String.format("Red: %d", mred);
			mText1.setText(s);
		}
		else if (sb.getId() == R.id.seekGreen) {
			mgreen = sb.getProgress();
			String s = String.format("Green: %d", mgreen);
			mText2.setText(s);
		}
		else if (sb.getId() == R.id.seekBlue) {
			mblue = sb.getProgress();
			String s = String.format("Blue: %d", mblue);
			mText3.setText(s);
		}
		else if (sb.getId() == R.id.seekWhite) {
			mwhite = sb.getProgress();
			String s = String.format("White: %d", mwhite);
			mText4.setText(s);
		}		
		// Brightness is white plus the colour sum capped at 255: red 200, green 100, blue 0 and
		// white 50 give a sum of 300, capped to 255, so progress is 305.
		int sum = (mred + mgreen + mblue);
		if (sum > 255) sum = 255;
		mBright.setProgress(mwhite + sum);
		SetAllGradient(mred, mgreen, mblue, mwhite, false);
	}

	/**
	 * For grey input the white boost is the full white level; otherwise it is white times 2.5/3.
	 * Example: red 100, green 50, blue 0, white 30 give w0 = 25 and d = 100. The boost step makes
	 * r 206.5 and g 141.5, halving toward the original maximum makes r 153.25 and g 120.75, and
	 * adding w0 gives rgb(178, 145, 25).
	 */
	protected int GetNewRGB(int red, int green, int blue, int white) {
		double r = red, g = green, b = blue, w = white, d;
		int w0 = (int) (w * 2.5 / 3);
		if (red == green && red == blue) w0 = white;
		else {
			d = Math.max(r, Math.max(g, b));
			// d is taken before this boost, so the halving step below pulls boosted channels back
			// toward the original peak.
			if (d < 255) {
				if (red != 0) r += (255 + r) * 0.3;
				if (green != 0) g += (255 + g) * 0.3;
				if (blue != 0) b += (255 + b) * 0.3;
			}
			if (red != 0 && r != d) r += (d - r) / 2;
			if (green != 0 && g != d) g += (d - g) / 2;
			if (blue != 0 && b != d) b += (d - b) / 2;
		}
		r += w0;
		g += w0;
		b += w0;

		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;
		return Color.rgb((int) r, (int) g, (int) b);
	}

	protected void SetPlatGrad() {
		mSeekRed.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(255, 0, 0)));
		mSeekGreen.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(0, 255, 0)));
		mSeekBlue.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(0, 0, 255)));
		mSeekWhite.setProgressDrawable(SetGradient(Color.rgb(0, 0, 0), Color.rgb(255, 255, 255)));
	}

	/**
	 * Only a true pos updates the bars; false does nothing.
	 */
	protected void SetAllGradient(int r, int g, int b, int w, boolean pos) {
		if (pos) {
			mSeekRed.setProgress(r);
			mSeekGreen.setProgress(g);
			mSeekBlue.setProgress(b);
			mSeekWhite.setProgress(w);
		}
	}

	/**
	 * Gives hue in degrees from 0 up to 360, with saturation and lightness from 0 to 1. Example
	 * 0xFF8000: r 1, g 0.5, b 0, c 1, hue 0.5 × 60 = 30, lightness 0.5, saturation 1. Any alpha
	 * bits are masked off.
	 */
	public static void rgbToHsl( int rgb, float[] hsl ) {
	    float r = ((0xff0000 & rgb) >> 16)/255f;
	    float g = ((0xff00 & rgb) >> 8)/255f;
	    float b = ((0xff & rgb))/255f;

	    float max = Math.max(Math.max(r, g), b);
	    float min = Math.min(Math.min(r, g), b);
	    float c = max - min;

	    float h_ = 0f;
	    if (c == 0f) h_ = 0f; 
	    else if (max == r ) {
	    	h_ = (g-b)/c;
	    	if (h_ < 0f) h_ += 6;
	    }
	    else if (max == g ) h_ = (b-r)/c + 2;
	    else if (max == b ) h_ = (r-g)/c + 4;

	    float h = 60 * h_;
	    float l = 0.5f *(max + min);

	    float s;
	    if (c == 0f) s = 0f;
	    else s = c / ( 1 - Math.abs(2*l-1));
	    hsl[0] = h;
	    hsl[1] = s;
	    hsl[2] = l;
	  }

	/**
	 * Inverse of rgbToHsl for H from 0 up to 360. h_mod2 is h_ mod 2 for h_ below 6. Example H 30,
	 * S 1, L 0.5: c 1, x 0.5, m 0, so r 255, g 128, b 0, which is 0xFF8000 again.
	 */
	public static int hslToRgb(float H, float S, float L) {
	    float c = (1 - Math.abs(2 * L - 1)) * S;
	    float h_ = H / 60;
	    float h_mod2 = h_;
	    if (h_mod2 >= 4) h_mod2 -= 4;
	    else if (h_mod2 >= 2) h_mod2 -= 2;
	    float x = c * (1 - Math.abs(h_mod2 - 1));
	    float r_, g_, b_;
	    if (h_ < 1) {
	      r_ = c;
	      g_ = x;
	      b_ = 0;
	    } else if (h_ < 2) {
	      r_ = x;
	      g_ = c;
	      b_ = 0;
	    } else if (h_ < 3) {
	      r_ = 0;
	      g_ = c;
	      b_ = x;
	    } else if (h_ < 4) {
	      r_ = 0;
	      g_ = x;
	      b_ = c;
	    } else if (h_ < 5) {
	      r_ = x;
	      g_ = 0;
	      b_ = c;
	    } else {
	      r_ = c;
	      g_ = 0;
	      b_ = x;
	    }
	    float m = L - 0.5f * c;

	    int r = (int)((r_+m)*255 + 0.5f);
	    int g = (int)((g_+m)*255 + 0.5f);
	    int b = (int)((b_+m)*255 + 0.5f);

	    // No alpha byte is set in the result.
	    return (r << 16) | (g << 8) | (b) ;
	  }

	/**
	 * ORing in 0xFF000000 makes both gradient stops fully opaque, even when the colour has no
	 * alpha.
	 */
	protected GradientDrawable SetGradient(int start, int end) {
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFF000000 | start, 0xFF000000 | end });
		gd.setCornerRadius(0f);
		return gd;
	}

	/**
	 * On double tap the title label is replaced by the edit field and Enter button, and the
	 * keyboard is requested; enterText or a loss of focus reverses this.
	 */
	final GestureDetector gestureTitleDetector = new GestureDetector(new SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mTitletext.setVisibility(View.GONE);
			eTitletext.setText(mTitletext.getText());
			eEnter.setVisibility(View.VISIBLE);
			eTitletext.setVisibility(View.VISIBLE);
			eTitletext.requestFocus();
			hideSoftInputWindow(true);
			return super.onDoubleTap(e);
		}
	});

	/**
	 * Same swap for the description, without asking for the keyboard.
	 */
	final GestureDetector gestureDescDetector = new GestureDetector(new SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mDesctext.setVisibility(View.GONE);
			eDesctext.setText(mDesctext.getText());
			eDesctext.setVisibility(View.VISIBLE);
			eDesctext.requestFocus();
			return super.onDoubleTap(e);
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Saves the current music volume so onPause can undo the maximum volume that onSignal
		// sets.
		if (rave.audio == null) rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		rave.currentVolume = rave.audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		rave.audio.setStreamVolume(AudioManager.STREAM_MUSIC, rave.currentVolume, 0);
	}

	@Override
	protected void onDestroy() {
		stream.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/* Wired headset check; assumes connected if the query fails */
	public boolean isHdSet() {
		if (rave.audio == null) rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean r = true;
		try {
			r = rave.audio.isWiredHeadsetOn();
		}
		catch (Exception e) {
		}
		return r;
	}

	/**
	 * Loads a picked colour: it sets the names and levels, switches to the adjust tab and resizes
	 * the thumbs. The bar update is posted after the setSeek runnables, and the packet is sent
	 * when a headset is reported.
	 */
	public void SetColor(final String name, final int r, final int g, final int b, final int w, final int y) {
		mTitletext.setText(name);
		eTitletext.setText(name);
		eDesctext.setText(name);
		mbase = Color.rgb(r, g, b);
		mred = r;
		mgreen = g;
		mblue = b;
		mwhite = w;
		myellow = y;
		isLight = false;
		tab_host.setCurrentTab(1);

		CheckDownloadBtn();
		setSeek(mSeekRed);
		setSeek(mSeekGreen);
		setSeek(mSeekBlue);
		setSeek(mSeekWhite);

		mSeekWhite.post(new Runnable() {
			public void run() {
				SetAllGradient(mred, mgreen, mblue, mwhite, true);
				SetPlatGrad();
			}
		});
		// The byte cast keeps only the low 8 bits of each level.
		wavData[2] = (byte) mred;
		wavData[3] = (byte) mgreen;
		wavData[4] = (byte) mblue;
		wavData[5] = (byte) mwhite;
		if (isHdSet()) onSignal();
	}

	/**
	 * Result keys match those onCreate reads, so a caller can relaunch with the same bundle.
	 */
	public void onDone(View v) {
		if (isNew && eTitletext.getText().toString().isEmpty() && eDesctext.getText().toString().isEmpty()) super.onBackPressed(); 
		if (mwhite == 0 && mred == 0 && mgreen == 0 && mblue == 0) super.onBackPressed();
		final Intent intent = new Intent();
		intent.putExtra("IsNew", isNew);
		intent.putExtra("Pos", mPos);
		intent.putExtra("Title", eTitletext.getText().toString());
		intent.putExtra("Desc", eDesctext.getText().toString());
		intent.putExtra("BASE", mbase);
		intent.putExtra("RGB", Color.rgb(mred, mgreen, mblue));
		intent.putExtra("White", mwhite);
		intent.putExtra("Yellow", myellow);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * True shows the keyboard for the title field; false hides it.
	 */
	public boolean hideSoftInputWindow(boolean bState) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return bState ? imm.showSoftInput(eTitletext, 0) : imm.hideSoftInputFromWindow(eTitletext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void enterText(View v) {
		// Clearing focus triggers the title focus listener, which copies the edited text back to
		// the label.
		eTitletext.clearFocus();
		hideSoftInputWindow(false);
	}

	/**
	 * Leaves without setting a result.
	 */
	public void onInit(View v) {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.table_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called when a child activity in the group finishes. If rave.checkRGB is set, the title
	 * becomes rave.coName and the levels come from mbase with white reset to 0; the packet is sent
	 * when a headset is reported, otherwise only the Done button state is refreshed.
	 */
	@Override
	public void finishFromChild(Activity aChild) {
		if (rave.checkRGB) {
			if (isNew) tab_host.getTabWidget().getChildAt(1).setEnabled(true);
			mTitletext.setText(rave.coName);
			eTitletext.setText(rave.coName);
			mTab = 0;
			mred = Color.red(mbase);
			mgreen = Color.green(mbase);
			mblue = Color.blue(mbase);
			mwhite = 0;

			wavData[2] = (byte) mred;
			wavData[3] = (byte) mgreen;
			wavData[4] = (byte) mblue;
			wavData[5] = (byte) mwhite;
			if (isHdSet()) onSignal();
			else CheckDownloadBtn();
			tab_host.setCurrentTab(1);
		}
	}

	void initWave() {
		bufSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		stream = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		// For each stereo frame, high holds the left sample at Short.MAX_VALUE and the right at
		// Short.MIN_VALUE.
		for (int i = 0; i < high.length; i += 2) {
			high[i] = Short.MAX_VALUE;
			low[i + 1] = Short.MAX_VALUE;
			high[i + 1] = Short.MIN_VALUE;
			low[1] = Short.MIN_VALUE;
		}
	}

	/**
	 * Writes slot iSet, from -1 to 8, at offset (iSet+1)×40, so slot 3 covers shorts 160 to 199.
	 * Each slot has 8 outer frames, 6 middle frames and 6 outer frames. A true bMinus gives the
	 * middle the same polarity as the outer frames, and a false one reverses it; inv swaps the
	 * left and right polarity throughout.
	 */
	public void SetData(int iSet, boolean bMinus, boolean inv) {
		int iTen = (iSet + 1) * 40;
		int i;

		for (i = iTen; i < iTen + 16; i += 2) // 8step: -
		{
			data[i] = inv ? Short.MIN_VALUE : Short.MAX_VALUE;
			data[i + 1] = inv ? Short.MAX_VALUE : Short.MIN_VALUE;
		}
		for (i = iTen + 16; i < iTen + 28; i += 2) // 6step: +/-
		{
			if (inv) {
				data[i] = bMinus ? Short.MIN_VALUE : Short.MAX_VALUE;
				data[i + 1] = bMinus ? Short.MAX_VALUE : Short.MIN_VALUE;
			}
			else {
				data[i + 1] = bMinus ? Short.MIN_VALUE : Short.MAX_VALUE;
				data[i] = bMinus ? Short.MAX_VALUE : Short.MIN_VALUE;
			}
		}
		for (i = iTen + 28; i < iTen + 40; i += 2) // 6step: -
		{
			data[i] = inv ? Short.MIN_VALUE : Short.MAX_VALUE;
			data[i + 1] = inv ? Short.MAX_VALUE : Short.MIN_VALUE;
		}
	}

	/**
	 * If red, green and blue add up to more than 255, they are scaled down to a total of about
	 * 255: 200, 100 and 0 become 170, 85 and 0. A random byte, XORed with key bytes from a random
	 * offset of 0 to 4, then masks indices 1 to 11. Index 12 takes a key byte picked by the low
	 * nibble of the masked index 1, and is then swapped with a position from 2 to 11 chosen by
	 * that byte mod 10.
	 */
	public void mc1() {
		Random random = new Random();
		// device key placeholder
		byte key[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		double r = wavData[2] & 0xff;
		double g = wavData[3] & 0xff;
		double b = wavData[4] & 0xff;
		double sum = r + g + b;
		if (sum > 255) {
			wavData[2] = (byte) (int) (r / sum * 255 + 0.5);
			wavData[3] = (byte) (int) (g / sum * 255 + 0.5);
			wavData[4] = (byte) (int) (b / sum * 255 + 0.5);
		}
		int xor = random.nextInt(256);
		int uc = xor % 5;
		for (int i = 1; i <= 11; i++) {
			int dt = ((int) wavData[i]);
			dt = dt ^ xor ^ key[i - 1 + uc];
			wavData[i] = (byte) dt;
		}
		wavData[12] = (byte) ((key[wavData[1] & 0xf]) ^ xor);
		uc = (wavData[1] & 0xff);
		uc = (uc % 10) + 2;
		int dt = (int) wavData[uc];
		wavData[uc] = wavData[12];
		wavData[12] = (byte) dt;
	}

	/**
	 * Two lowercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0aff" and an empty array
	 * gives "".
	 */
	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * mc1 must run first, since it rewrites the packet played here. Each byte is sent as a 10-slot
	 * frame of 200 stereo frames, about 4.2 ms, with data bits least significant first after the
	 * 0.1 s lead-in. Writes in stream mode wait until the data is queued.
	 */
	public void onSignal() {
		mc1();
		if (rave.audio == null) rave.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = rave.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		rave.audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

		stream.play();
		for (int loop = 0; loop < 1; loop++) {
			boolean inv = (loop != 0);
			// The start and end slots stay fixed; only slots 0 to 7 are rewritten for each byte.
			SetData(-1, false, inv); // + start bit
			SetData(8, true, inv); // - end bit
			if (inv) stream.write(low, 0, low.length);
			else stream.write(high, 0, high.length);
			for (int i = 0; i <= 13; i++) {
				int ich = 1;
				char ch = (char) wavData[i];
				for (int j = 0; j < 8; j++) {
					SetData(j, (ch & ich) != 0, inv);
					ich = ich << 1;
				}
				stream.write(data, 0, data.length);
			}
		}
		stream.stop();
		// Clears the levels and scrambled bytes so the next send starts from fresh values; index
		// 13 is left as it is.
		for (int i = 2; i < wavData.length - 1; i++)
			wavData[i] = 0;
		wavData[1] = 'A';
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isLight = seekBar.getId() == R.id.seekVal;
	}
	
	/**
	 * Done is disabled and false is returned only when all four levels are zero.
	 */
	public boolean CheckDownloadBtn() {
		boolean r = true;
		if (mred == 0 && mgreen == 0 && mblue == 0 && mwhite == 0) {
			mDone.setClickable(false);
			mDone.setBackgroundResource(R.drawable.btn_disable);
			r = false;
		}
		else {
			mDone.setBackgroundResource(R.drawable.btn_pink);
			mDone.setClickable(true);
		}
		return r;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Sending happens when a drag ends rather than on every progress step, so one drag plays
		// at most one packet.
		wavData[2] = (byte) mred;
		wavData[3] = (byte) mgreen;
		wavData[4] = (byte) mblue;
		wavData[5] = (byte) mwhite;
		if (CheckDownloadBtn() && isHdSet()) onSignal();
	}
	
	public void onExplain(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.msg_dialog);
		dialog.setCancelable(true);

		Drawable d = new ColorDrawable(Color.BLACK);
		// An alpha of 130 out of 255 makes the dialog backdrop a translucent black.
		d.setAlpha(130);
		dialog.getWindow().setBackgroundDrawable(d);

		TextView tv = (TextView) dialog.findViewById(R.id.oneView);
		tv.setTypeface(rave.typeface);
		ImageView x1_button = (ImageView) dialog.findViewById(R.id.x1_button);
		x1_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
