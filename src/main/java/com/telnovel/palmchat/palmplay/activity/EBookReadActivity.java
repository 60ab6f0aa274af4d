/*
 * Shows an e-book full screen through a BookPageFactory page view, with a control panel that opens
 * one of three sub-menus: text size, night/day toggle and jump to position. onCreate measures the
 * screen, converts the sp size limits to pixels and binds the views. It then reads the file path,
 * name and item ID from the intent and calls init. init builds the factory, applies the stored
 * night flag and text size, and opens the book at its saved progress. Seek bar and toggle changes
 * are pushed into the factory. saveAttr writes progress, night flag and size back on pause, on
 * state save and before a configuration rebuild.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telnovel.palmchat.log.PalmchatLogUtils;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.model.ebook.Book;
import com.telnovel.palmchat.palmplay.model.ebook.BookMgr;
import com.telnovel.palmchat.palmplay.model.ebook.BookPageFactory;
import com.telnovel.palmchat.palmplay.model.ebook.ImageUtils;
import com.telnovel.palmchat.palmplay.utils.DisplayUtil;
import com.fennolix.gphone.R;

import java.text.NumberFormat;

public class EBookReadActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener {

	private Book book;
	private BookPageFactory factory;
	private BookMgr bookMgr;
	private FrameLayout rootView;
	private LinearLayout controlsView;
	private FrameLayout fullscreen_content;
	private SeekBar seekbar_typeface;
	private ToggleButton tb_night;
	private TextView tv_typeface_text;
	private ImageView iv_typeface;
	private ImageView iv_brightness;
	private FrameLayout framelayout_brightness;
	private TextView tv_brightness_bg;
	private LinearLayout linearlayout_sub_menu_typeface;
	private LinearLayout linearlayout_sub_menu_brightness;
	private SharedPreferences preferences;
	private static final String NAME = "book_setting";
	private static final String IS_NIGHT = "is_night";
	private static final String TEXT_SIZE = "text_size";
	/**
	 * These three are static and not final: initTypefaceSize overwrites them with pixel values, so
	 * 16/32/64 only apply before the first call, and every instance shares the result.
	 */
	private static int MIN_TEXT_SIZE = 16;
	private static int DEF_TEXT_SIZE = 32;
	private static final int MIN_TEXT_SIZE_SP = 8;
	private static final int DEF_TEXT_SIZE_SP = 20;
	private static final int MAX_TEXT_SIZE_SP = 30;
	private static int MAX_TEXT_SIZE = 64;
	private SeekBar seekbar_progress;
	private TextView tv_progress_text;
	private ImageView iv_jump;
	private LinearLayout linearlayout_sub_menu_jump;

	@Override
	public void initTheme() {
		setTheme(R.style.FullscreenTheme);
	}

	private void initViews() {
		rootView = (FrameLayout) findViewById(R.id.root);
		controlsView = (LinearLayout) findViewById(R.id.fullscreen_content_controls);

		fullscreen_content = (FrameLayout) findViewById(R.id.fullscreen_content);
		linearlayout_sub_menu_typeface = (LinearLayout) findViewById(R.id.linearlayout_sub_menu_typeface);
		linearlayout_sub_menu_brightness = (LinearLayout) findViewById(R.id.linearlayout_sub_menu_brightness);
		linearlayout_sub_menu_jump = (LinearLayout) findViewById(R.id.linearlayout_sub_menu_jump);
		seekbar_typeface = (SeekBar) findViewById(R.id.seekbar_typeface);
		seekbar_progress = (SeekBar) findViewById(R.id.seekbar_progress);
		tb_night = (ToggleButton) findViewById(R.id.tb_night);
		// The seek bar runs from 0 to MAX-MIN, and progress + MIN_TEXT_SIZE gives the pixel size;
		// with scaledDensity 2.0 that is 16..60 px, so max is 44.
		seekbar_typeface.setMax(MAX_TEXT_SIZE - MIN_TEXT_SIZE);
		seekbar_typeface.setOnSeekBarChangeListener(seekBarListener);
		seekbar_progress.setOnSeekBarChangeListener(seekBarListener);
		tb_night.setOnCheckedChangeListener(mOnCheckedChangeListener);

		tv_typeface_text = (TextView) findViewById(R.id.tv_typeface_text);

		// The "*" in the string resource is replaced by DEF_TEXT_SIZE converted back to sp; at
		// density 2.0, 40 px shows as 20.
		tv_typeface_text.setText(getString(R.string.text_size).replace("*", px2Sp(DEF_TEXT_SIZE) + ""));
		tv_progress_text = (TextView) findViewById(R.id.tv_progress_text);

		iv_typeface = (ImageView) findViewById(R.id.iv_typeface);
		iv_brightness = (ImageView) findViewById(R.id.iv_brightness);
		iv_jump = (ImageView) findViewById(R.id.iv_jump);
		framelayout_brightness = (FrameLayout) findViewById(R.id.framelayout_brightness);
		tv_brightness_bg = (TextView) findViewById(R.id.tv_brightness_bg);

		iv_typeface.setOnClickListener(this);
		framelayout_brightness.setOnClickListener(this);
		iv_jump.setOnClickListener(this);
	}

	/**
	 * Converts a size in pixels to sp using the display's scaled density.
	 */
	private int px2Sp(float pxValue) {
		// Adding 0.5 before the int cast rounds positive results to nearest: 45 px at density 2.0
		// gives 22.5 + 0.5, so 23.
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * Converts a size in sp to pixels using the display's scaled density.
	 */
	private int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Handles the text size and reading progress seek bars.
	 */
	private SeekBarListener seekBarListener = new SeekBarListener();

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seekbar_typeface:

				// During a drag only the label follows the thumb; the factory receives the new
				// size once the touch ends, in onStopTrackingTouch.
				int tab_textSize = seekBar.getProgress() + MIN_TEXT_SIZE;

				tv_typeface_text.setText(getString(R.string.text_size).replace("*", px2Sp(tab_textSize) + ""));
				break;
			case R.id.seekbar_progress:

				// Shows progress as a fraction of max, formatted as a locale percentage with up to
				// two decimals; progress 250 of max 999 is 0.25025, shown as about 25.03%.
				double c = (double) ((double) progress / ((double) seekBar.getMax()));

				NumberFormat n = NumberFormat.getPercentInstance();
				n.setMaximumFractionDigits(2);
				String str = n.format(c);

				tv_progress_text.setText(str);

				break;

			default:
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			switch (seekBar.getId()) {
			case R.id.seekbar_typeface:

				int tab_textSize = seekBar.getProgress() + MIN_TEXT_SIZE;
				factory.setTextSize(tab_textSize);
				break;
			case R.id.seekbar_progress:
				PalmchatLogUtils.e("EBookRead", "onStopTrackingTouch()=" + seekBar.getProgress() + " getBookLength()="
						+ factory.getBookLength());
				// The progress value is handed to the factory unchanged; onClick sets the bar's
				// max to getBookLength() - 1, so the value falls within the book's length.
				factory.setProgress(seekBar.getProgress());
				break;
			default:
				break;
			}

		}
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// init sets isNight before calling tb_night.setChecked, so that call arrives here with
			// no change and is skipped; this also keeps the first init from touching the factory
			// field before it is assigned.
			if (isChecked != isNight) {

				BookPageFactory factory = EBookReadActivity.this.factory;

				isNight = isChecked;
				iv_brightness.setSelected(isNight);

				if (isNight) {
					// Both backgrounds are scaled to the measured screen size, matching the
					// day/night setup done in init.
					factory.setBookBg(ImageUtils.getBitmap(EBookReadActivity.this, R.drawable.img_palmplay_ebook_bg_night, screenWidth, screenHeight));
					factory.setTextColor(Color.GRAY);
				} else {
					factory.setBookBg(ImageUtils.getBitmap(EBookReadActivity.this, R.drawable.img_palmplay_ebook_bg_day, screenWidth, screenHeight));
					factory.setTextColor(Color.BLACK);
				}
			}

		}
	};

	/**
	 * Stops onConfigurationChanged from starting a second rebuild while one is already running.
	 */
	private boolean isInConfigurationChanging = false;

	/**
	 * The factory calls these on page touches. onShowMenu toggles the panel, and hiding it also
	 * hides all three sub-menus so none reappears with it. Both branches clear the three selected
	 * markers. onHideMenu only closes an open panel.
	 */
	private BookPageFactory.TouchShowMenuListener mTouchShowMenuListener = new BookPageFactory.TouchShowMenuListener() {

		@Override
		public void onShowMenu() {
			if (controlsView.getVisibility() == View.VISIBLE) {
				linearlayout_sub_menu_typeface.setVisibility(View.GONE);
				linearlayout_sub_menu_brightness.setVisibility(View.GONE);
				linearlayout_sub_menu_jump.setVisibility(View.GONE);
				controlsView.setVisibility(View.GONE);

			} else {
				controlsView.setVisibility(View.VISIBLE);
			}

			iv_typeface.setSelected(false);
			tv_brightness_bg.setSelected(false);
			iv_jump.setSelected(false);
		}

		@Override
		public void onHideMenu() {
			if (controlsView.getVisibility() == View.VISIBLE) {
				linearlayout_sub_menu_typeface.setVisibility(View.GONE);
				linearlayout_sub_menu_brightness.setVisibility(View.GONE);
				linearlayout_sub_menu_jump.setVisibility(View.GONE);

				controlsView.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Each button first hides the other two sub-menus, then toggles its own. While the panel is
	 * hidden, a tap always closes the sub-menu rather than opening it. The selected state of
	 * iv_typeface, tv_brightness_bg or iv_jump marks which sub-menu is open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_typeface:
			linearlayout_sub_menu_brightness.setVisibility(View.GONE);
			linearlayout_sub_menu_jump.setVisibility(View.GONE);
			if (linearlayout_sub_menu_typeface.getVisibility() == View.VISIBLE || controlsView.getVisibility() == View.GONE) {

				linearlayout_sub_menu_typeface.setVisibility(View.GONE);
				iv_typeface.setSelected(false);

			} else {
				linearlayout_sub_menu_typeface.setVisibility(View.VISIBLE);
				if (factory != null) {
					// Syncs the bar to the factory's current pixel size before showing it; size 40
					// with MIN 16 gives progress 24.
					seekbar_typeface.setProgress(factory.getTextSize() - MIN_TEXT_SIZE);
					tv_typeface_text.setText(getString(R.string.text_size).replace("*", px2Sp(seekbar_typeface.getProgress() + MIN_TEXT_SIZE) + ""));
				}

				iv_typeface.setSelected(true);
				tv_brightness_bg.setSelected(false);
				iv_jump.setSelected(false);
			}

			break;
		case R.id.framelayout_brightness:
			linearlayout_sub_menu_typeface.setVisibility(View.GONE);
			linearlayout_sub_menu_jump.setVisibility(View.GONE);

			if (linearlayout_sub_menu_brightness.getVisibility() == View.VISIBLE || controlsView.getVisibility() == View.GONE) {

				linearlayout_sub_menu_brightness.setVisibility(View.GONE);
				tv_brightness_bg.setSelected(false);

			} else {
				linearlayout_sub_menu_brightness.setVisibility(View.VISIBLE);
				iv_typeface.setSelected(false);
				tv_brightness_bg.setSelected(true);
				iv_jump.setSelected(false);
			}

			break;

		case R.id.iv_jump:
			linearlayout_sub_menu_typeface.setVisibility(View.GONE);
			linearlayout_sub_menu_brightness.setVisibility(View.GONE);

			if (linearlayout_sub_menu_jump.getVisibility() == View.VISIBLE || controlsView.getVisibility() == View.GONE) {
				linearlayout_sub_menu_jump.setVisibility(View.GONE);
				iv_jump.setSelected(false);

			} else {
				linearlayout_sub_menu_jump.setVisibility(View.VISIBLE);
				if (factory != null) {
					// With a book length of 1000 the max becomes 999, so progress covers positions
					// 0..999.
					seekbar_progress.setMax(factory.getBookLength() - 1);
					seekbar_progress.setProgress(factory.getProgress());
				}

				iv_typeface.setSelected(false);
				tv_brightness_bg.setSelected(false);
				iv_jump.setSelected(true);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PalmchatLogUtils.e("EBookRead", "EBookRead  --> onSaveInstanceState");
		saveAttr();
		outState.putSerializable("book", book);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			book = (Book) savedInstanceState.getSerializable("book");
			if (null != book) {
				mEBookFilePath = book.contentSDPath;
			}
			PalmchatLogUtils.e("EBookRead", "EBookRead  --> onRestoreInstanceState mEBookFilePath=" + (null == mEBookFilePath ? "null" : mEBookFilePath));
			PalmchatLogUtils.e("EBookRead", "EBookRead  --> onRestoreInstanceState " + (null == book ? "book=null" : book.toString()));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PalmchatLogUtils.e("EBookRead", "EBookRead  --> onConfigurationChanged");

		if (!isInConfigurationChanging) {
			isInConfigurationChanging = true;
			saveAttr();
			onConfigurationChangedClear();

			initScreenInfo();
			initTypefaceSize();
			init();
			isInConfigurationChanging = false;
		}

	}

	int screenWidth;
	int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmplay_ebook_read);

		try {
			initScreenInfo();
			initTypefaceSize();
			initViews();
			mEBookFilePath = getIntent().getStringExtra("EBookFilePath");
			mEBookName = getIntent().getStringExtra("EBookName");
			mEBookitemID = getIntent().getStringExtra("EBookItemID");
			PalmchatLogUtils.e("EBookRead", "mEBookFilePath: " + (null == mEBookFilePath ? "null" : mEBookFilePath));

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void initScreenInfo() {
		// On API 17+ getRealMetrics reports the full display size, including system bars. Older
		// versions take the app metrics and add the navigation bar height when DisplayUtil reports
		// one.
		if (Build.VERSION.SDK_INT >= 17) {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			mDisplay.getRealMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		} else {

			DisplayMetrics outMetrics = new DisplayMetrics();
			outMetrics = getResources().getDisplayMetrics();
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			if (DisplayUtil.checkDeviceHasNavigationBar(this)) {
				screenHeight += DisplayUtil.getNavigationBarHeight(this);
			}
		}
	}

	/**
	 * Stores pixel equivalents of 8, 30 and 20 sp in the shared static fields; at density 2.0 that
	 * is 16, 60 and 40.
	 */
	private void initTypefaceSize() {
		MIN_TEXT_SIZE = sp2px(MIN_TEXT_SIZE_SP);
		MAX_TEXT_SIZE = sp2px(MAX_TEXT_SIZE_SP);
		DEF_TEXT_SIZE = sp2px(DEF_TEXT_SIZE_SP);
	}

	private String mEBookFilePath;
	private String mEBookName;
	private String mEBookitemID;

	private void init() {
		try {

			bookMgr = new BookMgr(this);
			SharedPreferences preferences = getSharedPreferences(NAME, android.content.Context.MODE_PRIVATE);
			// With no stored size the reader starts at MAX_TEXT_SIZE, the 30 sp value in pixels.
			int textSize = preferences.getInt(TEXT_SIZE, MAX_TEXT_SIZE);
			isNight = preferences.getBoolean(IS_NIGHT, false);
			this.preferences = preferences;
			iv_brightness.setSelected(isNight);
			tb_night.setChecked(isNight);
			// The Book comes from the intent's "book" extra first, then from BookMgr by file path.
			// Otherwise a new Book is built from the path, name, item ID and the current time.
			Book book = (Book) getIntent().getSerializableExtra("book");
			if (book == null) {
				String path = mEBookFilePath;
				book = bookMgr.findBookBySDPath(path);
				if (book == null) {
					book = new Book();
					book.addTime = System.currentTimeMillis();
					book.contentSDPath = path;
					book.name = mEBookName;
					book.id = mEBookitemID;
				}
			}

			BookPageFactory factory = new BookPageFactory(this, screenWidth, screenHeight, mTouchShowMenuListener);

			if (isNight) {
				factory.setBookBg(ImageUtils.getBitmap(this, R.drawable.img_palmplay_ebook_bg_night, screenWidth, screenHeight));
				factory.setTextColor(Color.GRAY);
			} else {
				factory.setBookBg(ImageUtils.getBitmap(this, R.drawable.img_palmplay_ebook_bg_day, screenWidth, screenHeight));
				factory.setTextColor(Color.BLACK);
			}
			factory.setTextSize(textSize);

			// The stored progress is cast to int and used as the opening position.
			factory.openBook(book.contentSDPath, book.name, (int) book.progress);

			// The page view is added here and removed in onConfigurationChangedClear, so a rebuild
			// leaves only one view in the container.
			FrameLayout fullscreen_content = (FrameLayout) findViewById(R.id.fullscreen_content);
			fullscreen_content.addView(factory.getView());
			// The fields are set only after the book opened without an exception; otherwise book
			// keeps its earlier value, which is null on first launch, and saveAttr then does
			// nothing.
			this.book = book;
			this.factory = factory;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onConfigurationChangedClear() {
		factoryRecycle();
		fullscreen_content.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		factoryRecycle();
	}

	/**
	 * Nulling the field makes a second call, such as onDestroy after a configuration rebuild, do
	 * nothing.
	 */
	private void factoryRecycle() {
		if (null != factory) {
			factory.recycle();
			factory = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveAttr();
	}

	/**
	 * Shared by init, the night toggle listener and saveAttr; the toggle listener compares against
	 * it to detect a real change.
	 */
	boolean isNight;

	private void saveAttr() {
		// Only book is checked; factory and preferences are read as set by the same init. The
		// Book's progress goes to BookMgr, and the night flag and pixel text size go to the
		// "book_setting" preferences, with commit writing synchronously.
		if (book != null) {
			book.progress = factory.getProgress();

			bookMgr.addOrUpdate(book);

			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putBoolean(IS_NIGHT, isNight);
			editor.putInt(TEXT_SIZE, factory.getTextSize());
			editor.commit();
		}

	}

}
