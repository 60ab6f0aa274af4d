package com.telnovel.palmchat.palmplay.activity.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.google.gson.Gson;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.activity.PalmPlayWifiOnlyTipsActivity;
import com.telnovel.palmchat.palmplay.activity.EBookReadActivity;
import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.download.DownloadDBManager;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.download.DownloadService;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download manager (D2-D6): its main screen from the store's manager button, the update,
 * downloading, downloaded, music, video, e-book and installed pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	static final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<DownloadService> service;

	/** The router stand-in, and the download service the app keeps running. */
	@Before
	public void start() {
		Device.server();
		service = Robolectric.buildService(DownloadService.class).create();
	}

	/** The download manager lives on between tests: nothing is left queued. */
	@After
	public void stop() {
		for (FileDownloadInfo info : DownloadManager.getInstance().getShadowDownloadingInfoList()) {
			if (info.isGrp && info.downloadStatus == 4) {
				DownloadManager.getInstance().removeDownloadedInfo(info.itemID);
			} else {
				DownloadManager.getInstance().cancelDownload(info.itemID);
			}
		}
		waitFor(() -> DownloadManager.getInstance().getShadowDownloadingInfoListSize() == 0);
		service.destroy();
	}

	@Test
	public void mainScreenCountsUpdatesAndDownloadsAndOpensItsPages() {
		install("com.example.pocketnotes", 10);
		install("com.example.torchlight", 5);
		Activity main = offlineMain();
		queue("music_rain", 2, "Harmattan Rain");
		Activity manager = manager(main);
		assertEquals("1", text(manager, R.id.pbtv_update_count));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_update_1).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.iv_update_2).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.iv_media).getVisibility());
		int[] rows = { R.id.linearlayout_update_total, R.id.relativelayout_downloading, R.id.relativelayout_downloaded,
				R.id.relativelayout_installed, R.id.relativelayout_music, R.id.relativelayout_video,
				R.id.relativelayout_ebook };
		int[] titles = { R.string.text_update, R.string.text_downloading, R.string.text_downloaded,
				R.string.text_installed, R.string.text_music, R.string.text_video, R.string.palmplay_text_ebook };
		String[] content = { "[Pocket Notes]", "", "", "", "[Harmattan Rain]", "", "" };
		for (int i = 0; i < rows.length; i++) {
			Activity page = click(manager, rows[i]);
			settle();
			String texts = Device.texts(page);
			assertTrue(texts, texts.startsWith("[" + app.getString(titles[i]) + "]") && texts.contains(content[i]));
		}
	}

	@Test
	public void updatesOneThenAllFromTheRouter() {
		install("com.example.skyweather", 20);
		install("com.example.streetradio", 10);
		install("com.example.buschess", 2);
		Activity manager = manager(offlineMain());
		assertEquals("3", text(manager, R.id.pbtv_update_count));
		Activity page = click(manager, R.id.linearlayout_update_right_content);
		row(page, "Sky Weather").findViewById(R.id.manage_update).performClick();
		assertEquals("Update", DownloadManager.getInstance().getDownloadingInfo("app_weather").fromPage);
		settle();
		assertFalse(Device.texts(page).contains("Sky Weather"));
		page.findViewById(R.id.btn_update_all).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.relativelayout_bottom).getVisibility());
		assertTrue(waitFor(() -> downloaded("app_weather") && downloaded("app_radio") && downloaded("game_chess")));
		page.finish();
		Activity again = Device.open(new Intent(app, PalmPlayManagerMainActivity.class));
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_update_desc_none).getVisibility());
	}

	@Test
	public void updateOnMobileDataAsksFirst() {
		install("org.example.quicktorch", 1);
		Device.mobileData();
		Activity mainTab = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		Activity page = click(manager(mainTab), R.id.linearlayout_update_right_content);
		View button = row(page, "Quick Torch").findViewById(R.id.manage_update);
		button.performClick();
		ShadowActivity.IntentForResult tip = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1001, tip.requestCode);
		assertEquals(0, tip.intent.getIntExtra("update_position", -1));
		Activity tips = Device.open(tip.intent);
		assertTrue(Device.texts(tips).contains(app.getString(R.string.no_wifi_download_hint)));
		tips.findViewById(R.id.popup_cancel).performClick();
		assertTrue(tips.isFinishing());
		assertNull(DownloadManager.getInstance().getDownloadingInfo("a05"));
		button.performClick();
		tips = Device.open(shadowOf(page).getNextStartedActivityForResult().intent);
		tips.findViewById(R.id.popup_ok).performClick();
		assertTrue(waitFor(() -> downloaded("a05")));
		assertEquals("Update", DownloadManager.getInstance().getDownloadedInfo("a05").fromPage);
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		page.findViewById(R.id.btn_update_all).performClick();
		assertEquals(app.getString(R.string.tips_network_disconnected), ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ helpers

	/** Installs a package on the phone; Android then tells the app. */
	static void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** Launch on the bus router's Wi-Fi: the offline main screen once its router login is done. */
	Activity offlineMain() {
		Device.wifi("Palmchat-Bus01");
		Activity main = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		settle();
		return main;
	}

	/** The manager button of the store, once the manager's update check has been answered. */
	Activity manager(Activity main) {
		InstalledAppsUpdateCache.getInstance().setLastCheckTime(0);
		Activity manager = click(main, R.id.op4);
		settle();
		return manager;
	}

	/** A download the user started in the store (the download button ends in this queue). */
	static FileDownloadInfo queue(String itemID, int type, String name) {
		FileDownloadInfo info = new FileDownloadInfo();
		info.itemID = itemID;
		info.type = type;
		info.name = name;
		info.isOffline = true;
		DownloadManager.getInstance().addDownloadingInfo(info);
		return info;
	}

	static boolean downloaded(String itemID) {
		FileDownloadInfo info = DownloadManager.getInstance().getDownloadedInfo(itemID);
		return info != null && new File(FilePathManager.getDownloadedFilePath(info)).isFile();
	}

	/** The row of a list page that shows this name. */
	static View row(Activity page, String name) {
		ListView list = page.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.item_for_applist_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " is not listed: " + Device.texts(page));
	}

	Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return Device.next(activity);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the app until the condition holds, Android starting the services it asks for. */
	boolean waitFor(BooleanSupplier condition) {
		return Device.waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				service.get().onStartCommand(intent, 0, 1);
			}
			return condition.getAsBoolean();
		}, 10000);
	}

	void settle() {
		Device.waitFor(() -> {
			waitFor(() -> true);
			return false;
		}, 800);
	}
}
