/*
 * Drives the download manager screens against the router, with the app's DownloadService created
 * by hand. Robolectric only records started services, so services() passes every recorded start to
 * onStartCommand, and waitFor calls services() on each poll so downloads progress while a test
 * waits. A test installs packages with install, reaches the offline main screen through
 * offlineMainController, opens the manager with manager and its pages with page. It then acts on
 * rows found by row and pop-up entries chosen by pick. DownloadManager is one shared instance, so
 * clear empties its queue before and after each test.
 */
package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.google.gson.Gson;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.PalmPlayOfflineMainActivity;
import com.telnovel.palmchat.palmplay.activity.EBookReadActivity;
import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.download.DownloadDBManager;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadService;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayRouteManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager (D2-D6) from the store's manager button: main screen, update, downloading,
 * downloaded, music, video, e-book and installed pages. Its helpers serve ReceiversTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	/**
	 * Set in begin and read by every helper. It is public so other test classes can use these
	 * helpers.
	 */
	public static Application app;
	/**
	 * One service per test: created in begin, destroyed in end.
	 */
	private static ServiceController<DownloadService> service;

	@Before
	public void start() {
		begin();
	}

	@After
	public void stop() {
		end();
	}

	@Test
	public void mainScreenCountsUpdatesAndOpensItsPages() {
		// Of the two installed versions, only Word Dictionary's is behind the router's, so the
		// update count reads 1.
		install("com.example.worddict", 3, null);
		install("com.example.torchlight", 5, null);
		Activity main = offlineMain();
		queue("book_stars", 11, "Counting Stars", null, 0);
		Activity manager = manager(main);
		// One update shows one icon: iv_update_1 is visible and iv_update_2 is gone.
		assertEquals("1", text(manager, R.id.pbtv_update_count));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_update_1).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.iv_update_2).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.iv_media).getVisibility());
		int[] rows = { R.id.linearlayout_update_total, R.id.relativelayout_downloading, R.id.relativelayout_downloaded,
				R.id.relativelayout_installed, R.id.relativelayout_music, R.id.relativelayout_video,
				R.id.relativelayout_ebook };
		int[] titles = { R.string.text_update, R.string.text_downloading, R.string.text_downloaded,
				R.string.text_installed, R.string.text_music, R.string.text_video, R.string.palmplay_text_ebook };
		String[] content = { "[Word Dictionary]", "", "", "", "", "", "[Counting Stars]" };
		// Each manager row opens a page whose texts start with that row's title. Only the update
		// and e-book pages have known content here.
		for (int i = 0; i < rows.length; i++) {
			String texts = Device.texts(page(manager, rows[i]));
			assertTrue(texts, texts.startsWith("[" + app.getString(titles[i]) + "]") && texts.contains(content[i]));
		}
	}

	@Test
	public void updatesOneThenAllFromTheRouter() {
		install("com.example.skyweather", 20, null);
		install("com.example.streetradio", 10, null);
		install("com.example.buschess", 2, null);
		Activity manager = manager(offlineMain());
		assertEquals("3", text(manager, R.id.pbtv_update_count));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_update_3).getVisibility());
		Activity page = page(manager, R.id.linearlayout_update_right_content);
		// Updating one row queues it with fromPage "Update", and after settling the row leaves the
		// update list.
		row(page, "Sky Weather").findViewById(R.id.manage_update).performClick();
		assertEquals("Update", DownloadManager.getInstance().getDownloadingInfo("app_weather").fromPage);
		settle();
		assertFalse(Device.texts(page).contains("Sky Weather"));
		page.findViewById(R.id.btn_update_all).performClick();
		// Update all hides the bottom bar at once, then all three downloads must finish.
		assertEquals(View.GONE, page.findViewById(R.id.relativelayout_bottom).getVisibility());
		assertTrue(waitFor(() -> downloaded("app_weather") && downloaded("app_radio") && downloaded("game_chess")));
		page.finish();
		Activity again = Device.open(new Intent(app, PalmPlayManagerMainActivity.class));
		settle();
		// A fresh manager screen now finds no update and shows the empty text.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_update_desc_none).getVisibility());
	}

	@Test
	public void updateOnMobileDataAsksFirst() {
		install("org.example.quicktorch", 1, null);
		// On mobile data the launcher goes to the main tab, whose manager button is used as on the
		// offline screen.
		Device.mobileData();
		Activity mainTab = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		Activity page = page(manager(mainTab), R.id.linearlayout_update_right_content);
		View button = row(page, "Quick Torch").findViewById(R.id.manage_update);
		button.performClick();
		// The update asks through a tips screen started for a result. Cancel must queue nothing
		// for the package's item a05.
		Activity tips = Device.open(shadowOf(page).getNextStartedActivityForResult().intent);
		assertTrue(Device.texts(tips).contains(app.getString(R.string.no_wifi_download_hint)));
		tips.findViewById(R.id.popup_cancel).performClick();
		assertTrue(tips.isFinishing());
		assertNull(DownloadManager.getInstance().getDownloadingInfo("a05"));
		button.performClick();
		// OK lets the update download over mobile data, recorded with fromPage "Update".
		Device.open(shadowOf(page).getNextStartedActivityForResult().intent).findViewById(R.id.popup_ok).performClick();
		assertTrue(waitFor(() -> downloaded("a05")));
		assertEquals("Update", DownloadManager.getInstance().getDownloadedInfo("a05").fromPage);
		wifiLost();
		// Without any network, update all only shows the disconnected toast.
		page.findViewById(R.id.btn_update_all).performClick();
		assertEquals(app.getString(R.string.tips_network_disconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadingListPausesResumesAndDeletes() {
		Activity main = offlineMain();
		queue("music_rain", 2, "Harmattan Rain", null, 0);
		queue("video_coast", 3, "Coast Road", null, 0);
		// The network drops before the manager opens, so both queued downloads wait paused.
		wifiLost();
		Activity manager = manager(main);
		assertEquals("2", text(manager, R.id.pbtv_downloading_count));
		Activity page = page(manager, R.id.relativelayout_downloading);
		View stop = row(page, "Harmattan Rain").findViewById(R.id.manage_stop);
		// While paused, the stop button shows the play icon, compared by resource id.
		assertEquals(R.drawable.selector_palmplay_music_play_button, icon(stop));
		// Resuming without a network only shows the toast, and the icon stays on play.
		stop.performClick();
		assertEquals(app.getString(R.string.tips_network_disconnected), ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(R.drawable.selector_palmplay_music_play_button, icon(stop));
		Device.wifi("Palmchat-Bus01");
		stop.performClick();
		// Runs up to 20 main-thread tasks until the manager reports a current download. The pause
		// tap below must hit a running download.
		for (int i = 0; i < 20 && DownloadManager.getInstance().getCurrFileDownloadInfo() == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		stop.performClick();
		settle();
		assertEquals(R.drawable.selector_palmplay_music_play_button, icon(stop));
		assertFalse(downloaded("music_rain"));
		// A second resume finishes the song.
		stop.performClick();
		assertTrue(waitFor(() -> downloaded("music_rain")));
		// Delete removes both the row and the downloading record.
		row(page, "Coast Road").findViewById(R.id.manage_delete).performClick();
		settle();
		assertFalse(Device.texts(page).contains("Coast Road"));
		assertNull(DownloadManager.getInstance().getDownloadingInfo("video_coast"));
	}

	@Test
	public void downloadedPackOpensIntoTheLists() throws Exception {
		// A pack downloaded in an earlier run and never opened: its file and its download record.
		String answer = new String(get(Device.server().baseUrl() + "/Palmplay/preDownload.php?grpID=g_pack"));
		FileDownloadInfo pack = new Gson().fromJson(answer, FileDownloadInfo.class);
		pack.itemID = "g_pack";
		pack.isGrp = pack.isOffline = true;
		pack.downloadStatus = 4;
		File file = new File(FilePathManager.getDownloadedFilePath(pack));
		Files.write(file.toPath(), get(pack.downloadUrl));
		DownloadDBManager.addDowloaded(pack);
		Activity main = offlineMain();
		// the Wi-Fi drops and comes back: the downloaded pack stays downloaded
		wifiLost();
		settle();
		Device.wifi("Palmchat-Bus01");
		// The broadcast tells the app the Wi-Fi is back. The pack must still show the open icon
		// instead of restarting.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Activity page = page(manager(main), R.id.relativelayout_downloading);
		View open = row(page, "Starter pack").findViewById(R.id.manage_stop);
		assertEquals(R.drawable.selector_palmplay_music_open_button, icon(open));
		// Opening the pack unpacks it: its row leaves the list, its three items are downloaded and
		// the pack file is deleted.
		open.performClick();
		assertTrue(waitFor(() -> !Device.texts(page).contains("Starter pack")));
		assertTrue(downloaded("app_notes") && downloaded("music_drums") && downloaded("pic_sunset"));
		assertFalse(file.exists());
	}

	@Test
	public void downloadedFilesOpenInstallAndDelete() {
		Activity main = offlineMain();
		// the router no longer has this one: it is paused and the queue goes on
		queue("app_gone", 6, "Gone App", "com.example.gone", 1);
		queue("music_sunrise", 2, "Lagos Sunrise", null, 0);
		queue("video_market", 3, "Market Day", null, 0);
		queue("book_river", 11, "The River Bus", null, 0);
		queue("app_calc", 6, "Quick Calculator", "com.example.quickcalc", 8);
		assertTrue(waitFor(() -> downloaded("music_sunrise") && downloaded("video_market") && downloaded("book_river")
				&& downloaded("app_calc")));
		assertEquals(3, DownloadManager.getInstance().getDownloadingInfo("app_gone").downloadStatus);
		Activity manager = manager(main);
		// pick returns the intent the menu entry started, and each one must carry the downloaded
		// file's path.
		Intent music = pick(page(manager, R.id.relativelayout_music), "Lagos Sunrise", R.string.text_open);
		assertEquals("audio/mp3", music.getType());
		assertEquals(path("music_sunrise"), music.getData().getPath());
		Intent video = pick(page(manager, R.id.relativelayout_video), "Market Day", R.string.text_open);
		assertEquals(PalmPlayVideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(path("video_market"), video.getStringExtra("VideoUrl"));
		Intent book = pick(page(manager, R.id.relativelayout_ebook), "The River Bus", R.string.text_open);
		assertEquals(EBookReadActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(path("book_river"), book.getStringExtra("EBookFilePath"));
		assertEquals("book_river", book.getStringExtra("EBookItemID"));
		Intent apk = pick(page(manager, R.id.relativelayout_downloaded), "Quick Calculator", R.string.text_install);
		assertEquals("application/vnd.android.package-archive", apk.getType());
		assertEquals(path("app_calc"), apk.getData().getPath());
		// The path is read before deleting, because deleting the song removes its record and
		// path() could no longer find it.
		String song = path("music_sunrise");
		Activity page = page(manager, R.id.relativelayout_music);
		pick(page, "Lagos Sunrise", R.string.text_delete);
		settle();
		assertFalse(Device.texts(page).contains("Lagos Sunrise"));
		// Deleting from the music page removes the file as well as the row.
		assertFalse(new File(song).exists());
	}

	@Test
	public void installedAppsLaunchAndUninstall() {
		install("com.example.worldclock", 3, "World Clock");
		ComponentName clock = new ComponentName("com.example.worldclock", "com.example.worldclock.Main");
		// Only World Clock gets a launcher activity. Budget Book has none, so opening it ends in
		// the "Unable to open" toast.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);
		install("com.example.budgetbook", 9, "Budget Book");
		Activity page = page(manager(offlineMain()), R.id.relativelayout_installed);
		assertTrue(waitFor(() -> Device.texts(page).contains("[World Clock]")));
		assertEquals(clock, pick(page, "World Clock", R.string.text_open).getComponent());
		pick(page, "Budget Book", R.string.text_open);
		assertEquals("Unable to open Budget Book.", ShadowToast.getTextOfLatestToast());
		Intent uninstall = pick(page, "World Clock", R.string.text_uninstall);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.worldclock", uninstall.getDataString());
		// The package is removed and the removal broadcast sent by hand, as Android would. Only
		// World Clock's row leaves.
		shadowOf(app.getPackageManager()).deletePackage("com.example.worldclock");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uninstall.getData()));
		assertTrue(waitFor(() -> !Device.texts(page).contains("World Clock")));
		assertTrue(Device.texts(page).contains("[Budget Book]"));
	}

	// ------------------------------------------------------------------ helpers

	/** The router stand-in, and the download service the app keeps running, with nothing queued. */
	public static void begin() {
		app = RuntimeEnvironment.getApplication();
		Device.server();
		service = Robolectric.buildService(DownloadService.class).create();
		// Empties whatever earlier tests left queued before this test begins.
		clear();
	}

	public static void end() {
		// Clears the queue while the service still exists, and only then destroys it.
		clear();
		service.destroy();
	}

	/** The download manager lives on between tests: no download is left queued. */
	static void clear() {
		for (FileDownloadInfo info : DownloadManager.getInstance().getShadowDownloadingInfoList()) {
			// A finished pack is removed from the downloaded records. Every other entry is
			// cancelled.
			if (info.isGrp && info.downloadStatus == 4) {
				DownloadManager.getInstance().removeDownloadedInfo(info.itemID);
			} else {
				DownloadManager.getInstance().cancelDownload(info.itemID);
			}
		}
		// Waits until the list is empty. The result is not asserted.
		waitFor(() -> DownloadManager.getInstance().getShadowDownloadingInfoListSize() == 0);
	}

	/** Installs a package on the phone; Android then tells the app. */
	public static void install(String pkg, int version, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// A path is filled in because ApplicationInfo is created empty. The label may be null, as
		// most tests pass.
		info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		// The app learns of the package only through this broadcast, as it would from Android.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** Launch on the bus router's Wi-Fi: the offline main screen once its router login is done. */
	public static Activity offlineMain() {
		return offlineMainController().get();
	}

	public static ActivityController<PalmPlayOfflineMainActivity> offlineMainController() {
		Device.wifi("Palmchat-Bus01");
		// The launcher's next started activity is built from its intent. services() runs between
		// create and start so the service starts asked for during create are handled before the
		// screen resumes.
		Intent intent = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
		ActivityController<PalmPlayOfflineMainActivity> main = Robolectric
				.buildActivity(PalmPlayOfflineMainActivity.class, intent).create();
		services();
		main.start().postCreate(null).resume().visible();
		settle();
		return main;
	}

	/** The store's manager button (an hour after the last update check). */
	public static Activity manager(Activity main) {
		// A last check time of 0 lies far in the past, so opening the manager checks for updates
		// again.
		InstalledAppsUpdateCache.getInstance().setLastCheckTime(0);
		return page(main, R.id.op4);
	}

	/** A download the user started in the store: the download buttons end in this queue. */
	public static void queue(String itemID, int type, String name, String pkg, int version) {
		FileDownloadInfo info = new FileDownloadInfo();
		info.itemID = itemID;
		info.type = type;
		info.name = name;
		info.packageName = pkg;
		info.version = version;
		// The record takes its offline flag from the current route, as a download started from the
		// store would.
		info.isOffline = PalmPlayRouteManager.isOffline();
		DownloadManager.getInstance().addDownloadingInfo(info);
	}

	public static boolean downloaded(String itemID) {
		FileDownloadInfo info = DownloadManager.getInstance().getDownloadedInfo(itemID);
		// Needs both the downloaded record and a regular file at its path.
		return info != null && new File(FilePathManager.getDownloadedFilePath(info)).isFile();
	}

	static String path(String itemID) {
		return FilePathManager.getDownloadedFilePath(DownloadManager.getInstance().getDownloadedInfo(itemID));
	}

	/** The row of a list page that shows this name, scrolling to it. */
	public static View row(Activity page, String name) {
		ListView list = page.findViewById(R.id.listview);
		// Scrolls one screen at a time, overlapping one row so no row is skipped. With five
		// visible rows, first goes 0, 4, 8. Math.max keeps a step of 1 when one row or none is
		// visible, so the loop cannot stall.
		for (int first = 0; first < list.getCount(); first += Math.max(1, list.getChildCount() - 1)) {
			if (first > 0) {
				list.setSelection(first);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				if (name.equals(text(row, R.id.item_for_applist_title))) {
					return row;
				}
			}
		}
		// Runs once every position has been shown without a match; it lists the page's texts.
		throw new AssertionError(name + " is not listed: " + Device.texts(page));
	}

	/** Taps the row with this name and the entry of its pop-up menu: the screen that starts, if any. */
	public static Intent pick(Activity page, String name, int entry) {
		// The row's tap opens a pop-up. Its three slots are checked for a shown entry with the
		// wanted label.
		row(page, name).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		for (int id : new int[] { R.id.menu_first, R.id.menu_seconde, R.id.menu_third }) {
			if (menu.findViewById(id).isShown() && text(menu, id).equals(app.getString(entry))) {
				menu.findViewById(id).performClick();
				Intent started = shadowOf(page).getNextStartedActivity();
				// Some entries start their screen from the application context, so both queues are
				// checked. The result is null when neither started one.
				return started != null ? started : shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu entry " + app.getString(entry));
	}

	/** The bus Wi-Fi drops; Android tells the app. */
	public static void wifiLost() {
		// With no active network the app sees no connection once the broadcast arrives.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	static int icon(View button) {
		// Compares icons by the drawable resource id they were created from.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Taps a view and opens the screen it starts. */
	public static Activity page(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Takes the activity the tap started, then lets the app settle before the page is read.
		Activity page = Device.next(activity);
		settle();
		return page;
	}

	static String text(Object view, int id) {
		// Accepts either an Activity, searched from its decor view, or a View.
		View parent = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Runs the app until the condition holds (at most 10 s). */
	public static boolean waitFor(BooleanSupplier condition) {
		return Device.waitFor(() -> {
			// Hands over pending service starts on every poll, so downloads progress while
			// waiting.
			services();
			return condition.getAsBoolean();
		}, 10000);
	}

	/** Hands the service starts the app asked for to the download service, as Android does. */
	static void services() {
		Intent intent;
		// Drains all recorded starts. Each one is passed with flags 0 and startId 1.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.get().onStartCommand(intent, 0, 1);
		}
	}

	public static void settle() {
		// Keeps the app and its service running for 800 ms of wall-clock time.
		long end = System.currentTimeMillis() + 800;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
