/*
 * Opens the e-book reader and the video player directly, with the extras the app's own screens
 * send, on files that downloaded copies from the router into the downloads directory. The reader
 * test turns a page, changes text size and night mode, and tears the activity down. It then checks
 * the progress row in books.db and what a second reader restores. The video test follows the
 * file's bytes: plain while the player is in front, scrambled after EncryptionProgram.encryption,
 * after the player is prepared, and after the screen is gone. tap sends a down/up pair at one
 * point to hit the reader's touch zones.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.utils.EBookUtils;
import com.telnovel.palmchat.palmplay.utils.EncryptionProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D8 reading a downloaded e-book and D9 playing a downloaded or previewed video, opened with the
 * extras the manager's lists and the video detail send.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPlayerTest {

	/**
	 * Used as the context for every intent here and to locate the app's database file.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** An item's file from the router, stored as a finished download leaves it. */
	private static File downloaded(String file, String name) throws Exception {
		// The whole file is read into memory and written under the display name, the way a
		// finished download is stored.
		try (InputStream in = new URL(Device.server().baseUrl() + "/files/" + file).openStream()) {
			File out = new File(FilePathManager.getDownloadedDirPath(), name);
			Files.write(out.toPath(), in.readAllBytes());
			return out;
		}
	}

	private static void tap(View view, float x, float y) {
		// Down at 0 ms and up at 10 ms at the same point make a short tap, not a drag or a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * setup() runs create, start and resume, so the returned reader has already laid out its first
	 * page.
	 */
	private ActivityController<EBookReadActivity> reader(File book) {
		return Robolectric.buildActivity(EBookReadActivity.class, new Intent(app, EBookReadActivity.class)
				.putExtra("EBookFilePath", book.getPath()).putExtra("EBookName", "The River Bus")
				.putExtra("EBookItemID", "book_river")).setup();
	}

	@Test
	public void readAnEBookAndComeBackToTheSamePage() throws Exception {
		File book = downloaded("book_river.ebook", "The River Bus.ebook");
		// The reader is opened on the file after EBookUtils.encryptEBook has rewritten it, as a
		// downloaded book is kept.
		EBookUtils.encryptEBook(book.getPath());
		ActivityController<EBookReadActivity> controller = reader(book);
		EBookReadActivity read = controller.get();
		View page = ((ViewGroup) read.findViewById(R.id.fullscreen_content)).getChildAt(0);
		// A tap near the bottom-right corner turns one page forward. The centre tap that follows
		// shows the controls.
		tap(page, page.getWidth() - 5, page.getHeight() - 5);
		tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
		assertTrue(read.findViewById(R.id.fullscreen_content_controls).isShown());
		// iv_jump opens the progress bar, whose value serves as the page position compared below.
		read.findViewById(R.id.iv_jump).performClick();
		int turned = ((SeekBar) read.findViewById(R.id.seekbar_progress)).getProgress();
		assertTrue(turned > 0);
		String percent = ((TextView) read.findViewById(R.id.tv_progress_text)).getText().toString();
		assertTrue(percent, percent.endsWith("%") && !percent.equals("0%"));

		read.findViewById(R.id.iv_typeface).performClick();
		SeekBar size = read.findViewById(R.id.seekbar_typeface);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called by hand.
		// Step 4 must read as "Text size: 12".
		size.setProgress(4);
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		assertEquals("Text size: 12", ((TextView) read.findViewById(R.id.tv_typeface_text)).getText().toString());
		read.findViewById(R.id.framelayout_brightness).performClick();
		read.findViewById(R.id.tb_night).performClick();
		assertTrue(read.findViewById(R.id.iv_brightness).isSelected());
		// Lets posted main-thread work run before the teardown below.
		shadowOf(Looper.getMainLooper()).idle();
		// The full pause, save, stop and destroy path, so whatever the reader writes on the way
		// out is in the database before it is queried.
		controller.pause().saveInstanceState(new Bundle()).stop().destroy();

		// Flag 0 is OPEN_READWRITE. The query looks for rows keyed by this file's path.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("books.db").getPath(), null, 0);
				Cursor row = db.rawQuery("select progress from t_book where contentSDPath = ? order by _id desc",
						new String[] { book.getPath() })) {
			// Exactly one row for the path: the session left a single progress record.
			assertEquals(1, row.getCount());
			assertTrue(row.moveToFirst());
			assertEquals(turned, row.getInt(0));
		}

		// A second reader on the same file must restore night mode, page and text size from what
		// the first one stored.
		EBookReadActivity again = reader(book).get();
		assertTrue(again.findViewById(R.id.iv_brightness).isSelected());
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_night)).isChecked());
		View pageAgain = ((ViewGroup) again.findViewById(R.id.fullscreen_content)).getChildAt(0);
		SeekBar jump = again.findViewById(R.id.seekbar_progress);
		tap(pageAgain, page.getWidth() / 2f, page.getHeight() / 2f);
		again.findViewById(R.id.iv_jump).performClick();
		assertEquals(turned, jump.getProgress());
		again.findViewById(R.id.iv_typeface).performClick();
		assertEquals("Text size: 12", ((TextView) again.findViewById(R.id.tv_typeface_text)).getText().toString());

		// A tap on the left turns back to the first page.
		tap(pageAgain, 5, page.getHeight() - 5);
		tap(pageAgain, page.getWidth() / 2f, page.getHeight() / 2f);
		again.findViewById(R.id.iv_jump).performClick();
		assertEquals(0, jump.getProgress());
	}

	@Test
	public void playADownloadedVideoDecryptedOnlyWhileInUse() throws Exception {
		File video = downloaded("video_coast.mp4", "Coast Road.mp4");
		byte[] plain = Files.readAllBytes(video.toPath());
		EncryptionProgram.encryption(video);
		// The bytes must differ from the plain copy, or the checks below could not tell the two
		// states apart.
		assertFalse(Arrays.equals(plain, Files.readAllBytes(video.toPath())));

		ActivityController<PalmPlayVideoPlayActivity> controller = Robolectric.buildActivity(PalmPlayVideoPlayActivity.class,
				new Intent(app, PalmPlayVideoPlayActivity.class).putExtra("VideoUrl", video.getPath())).setup();
		VideoView view = controller.get().findViewById(R.id.video_view);
		assertEquals(video.getPath(), shadowOf(view).getVideoPath());
		// Opening the player with a file path rewrites the file back to its plain bytes before
		// playback.
		assertArrayEquals(plain, Files.readAllBytes(video.toPath()));

		// Registers a 90000 ms duration for this path so that prepare() succeeds under the shadow
		// player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(90000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(video.getPath());
		player.prepare();
		// The view's listener is called by hand with a prepared player, as VideoView would call
		// it. After that the file is scrambled again.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		assertFalse(Arrays.equals(plain, Files.readAllBytes(video.toPath())));

		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After stop and 5 s of idling, no task is scheduled, so nothing keeps polling the
		// position.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no position polling
		controller.restart().start().resume();
		// Coming back to the front makes the file plain again.
		assertArrayEquals(plain, Files.readAllBytes(video.toPath()));
		controller.get().findViewById(R.id.video_player_back).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// Finishing and destroying the screen leaves the file scrambled.
		assertFalse(Arrays.equals(plain, Files.readAllBytes(video.toPath())));

		// A preview streams the router's URL; there is no file to decrypt.
		String url = Device.server().baseUrl() + "/files/video_coast.mp4";
		controller = Robolectric.buildActivity(PalmPlayVideoPlayActivity.class,
				new Intent(app, PalmPlayVideoPlayActivity.class).putExtra("VideoUrl", url)).setup();
		view = controller.get().findViewById(R.id.video_view);
		assertEquals(url, shadowOf(view).getVideoPath());
		// A URL has no local file, so the view gets the URL itself and is left in the START state.
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		controller.pause().stop().destroy();
	}

	@Test
	public void videoStartedInLandscapeFillsTheScreenTurnedToPortrait() {
		// Started in landscape and turned to portrait. configurationChange lets the activity
		// handle the rotation, and the surface view must still have a non-zero size.
		RuntimeEnvironment.setQualifiers("+land");
		String url = Device.server().baseUrl() + "/files/video_coast.mp4";
		ActivityController<PalmPlayVideoPlayActivity> controller = Robolectric.buildActivity(PalmPlayVideoPlayActivity.class,
				new Intent(app, PalmPlayVideoPlayActivity.class).putExtra("VideoUrl", url)).setup();
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		View player = controller.get().findViewById(R.id.surface_view);
		assertTrue(player.getWidth() > 0 && player.getHeight() > 0);
	}
}
