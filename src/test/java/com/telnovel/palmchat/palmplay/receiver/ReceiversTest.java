/*
 * Robolectric tests for how the app reacts to network and package broadcasts, for the route change
 * back to the launch screen, and for the client update. Every test runs between begin() and end()
 * from ManagerTest, which also provides offlineMain, queue, settle, waitFor, downloaded, page,
 * manager, row and install. A test sets the network or packages with Device or the shadows, sends
 * the matching broadcast, calls settle, and then reads DownloadManager's state, the next started
 * activity or the latest popup. The last two tests feed fake signatures and package archive info
 * into the shadow PackageManager and check that the client update is installed only when its
 * signature matches the app's, and that Downloader saves its file under the given version.
 */
package com.telnovel.palmchat.palmplay.receiver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.network.download.Downloader;
import com.telnovel.palmchat.palmplay.PalmPlayOfflineMainActivity;
import com.telnovel.palmchat.palmplay.download.DownloadManager;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.manager.PalmPlayNetworkDownloadStateManager;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telnovel.palmchat.palmplay.activity.manager.ManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network and package receivers, the route change back to the launch screen, the mobile-data
 * tips (D7) and the client self-update after the router login with the APK Downloader (D10).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Before
	public void start() {
		begin();
	}

	@After
	public void stop() {
		end();
	}

	@Test
	public void wifiLossPausesDownloadsAndWifiResumesThem() {
		offlineMain();
		queue("pic_forest", 1, "Green Forest", null, 0);
		queue("pic_city", 1, "City Lights", null, 0);
		DownloadManager.getInstance().pauseDownload("pic_city");
		wifiLost();
		settle();
		// Losing Wi-Fi leaves pic_forest in status 3, the same status pic_city still has after its
		// manual pause.
		assertEquals(3, DownloadManager.getInstance().getDownloadingInfo("pic_forest").downloadStatus);
		// The mobile-data consent is set before Wi-Fi returns, and the last assertion checks that
		// the return cleared it.
		PalmPlayNetworkDownloadStateManager.getInstance().setIsAgreeGPRSDownload(true);
		Device.wifi("Palmchat-Bus01");
		// The broadcast resumes pic_forest, which was paused by the Wi-Fi loss, but not pic_city,
		// which was paused by hand.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> downloaded("pic_forest")));
		assertEquals(3, DownloadManager.getInstance().getDownloadingInfo("pic_city").downloadStatus);
		assertFalse(PalmPlayNetworkDownloadStateManager.getInstance().isAgreeGPRSDownload());
	}

	@Test
	public void routeChangeGoesBackToLaunchInTheForegroundOnly() {
		ActivityController<PalmPlayOfflineMainActivity> main = offlineMainController();
		// The home key broadcast and the stop put the screen in the background before the route
		// changes.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		main.pause().stop();
		Device.mobileData();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// While in the background nothing is launched and the screen stays open.
		assertNull(launched(main.get()));
		assertFalse(main.get().isFinishing());
		main.restart().resume();
		settle();
		// After coming back to the foreground, the pending route change starts the launch screen
		// with KEY_IS_POP_ALL and finishes this one.
		Intent launch = launched(main.get());
		assertTrue(launch.getBooleanExtra("KEY_IS_POP_ALL", false));
		assertTrue(main.get().isFinishing());
		Activity mainTab = Device.next(Device.open(launch));
		assertEquals("MainTab", mainTab.getClass().getSimpleName());
	}

	@Test
	public void mobileDataAfterWifiLossAsksBeforeGoingOn() {
		Activity mainTab = onlineOnWifi();
		// The download is queued on Wi-Fi, so the loss and then mobile data must stop it until the
		// user agrees.
		queue("a09", 6, "Recipe Box", "org.example.recipebox", 6);
		wifiLost();
		settle();
		Device.mobileData();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		Activity tips = Device.next(mainTab);
		assertEquals(PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_STATUS_CHANGE_GRPS_DOWNLOAD_TIP,
				tips.getIntent().getStringExtra("action"));
		assertTrue(Device.texts(tips).contains(app.getString(R.string.no_wifi_download_hint)));
		assertFalse(downloaded("a09"));
		tips.findViewById(R.id.popup_ok).performClick();
		assertTrue(waitFor(() -> downloaded("a09")));
	}

	@Test
	public void resumeOnMobileDataAsksFirst() {
		Activity mainTab = onlineOnWifi();
		queue("a10", 6, "Radio Tuner", "org.example.radiotuner", 9);
		DownloadManager.getInstance().pauseDownload("a10");
		settle();
		Device.mobileData();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		View resume = row(page(manager(mainTab), R.id.relativelayout_downloading), "Radio Tuner")
				.findViewById(R.id.manage_stop);
		// The first pass taps cancel, which must leave status 3; the second taps OK, after which
		// the entry must have moved off status 3 or be gone.
		for (int answer : new int[] { R.id.popup_cancel, R.id.popup_ok }) {
			resume.performClick();
			settle();
			Activity tips = Device.next(mainTab);
			assertEquals("a10", tips.getIntent().getStringExtra(
					PalmPlayNetworkDownloadStateManager.ACTION_NETWORK_CHECK_FOR_RESUME_DOWNLOAD));
			tips.findViewById(answer).performClick();
			settle();
			assertEquals(answer == R.id.popup_ok, DownloadManager.getInstance().getDownloadingInfo("a10") == null
					|| DownloadManager.getInstance().getDownloadingInfo("a10").downloadStatus != 3);
		}
		assertTrue(waitFor(() -> downloaded("a10")));
	}

	@Test
	public void installAndRemovalSwitchTheDownloadedAppsMenu() {
		Activity main = offlineMain();
		queue("app_fit", 6, "Step Counter", "com.example.stepcounter", 6);
		assertTrue(waitFor(() -> downloaded("app_fit")));
		Activity page = page(manager(main), R.id.relativelayout_downloaded);
		// Expected first menu entry at each step: downloaded only, then installed, then removed
		// again; step 0 changes nothing.
		String[] menus = { "Install", "Open", "Install" };
		for (int i = 0; i < menus.length; i++) {
			if (i == 1) {
				install("com.example.stepcounter", 6, null);
			} else if (i == 2) {
				shadowOf(app.getPackageManager()).deletePackage("com.example.stepcounter");
				app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.stepcounter")));
			}
			settle();
			row(page, "Step Counter").performClick();
			// The row click opens a popup menu, and its first entry follows the install state.
			TextView first = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_first);
			assertEquals(menus[i], first.getText().toString());
			shadowOf(app).getLatestPopupWindow().dismiss();
		}
	}

	@Test
	public void routerLoginInstallsANewClientSignedLikeTheAppOnly() {
		PackageManager pm = app.getPackageManager();
		Signature key = new Signature("0a0b0c0d");
		// Gives the running app one signature, which the archive signatures below either match or
		// do not.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		File apk = new File(FilePathManager.myselfNewVersionFilePath());
		for (Signature signed : new Signature[] { key, new Signature("0e0f") }) {
			PackageInfo archive = new PackageInfo();
			archive.packageName = app.getPackageName();
			archive.signatures = new Signature[] { signed };
			shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
			offlineMain();
			// With a matching signature the saved APK is opened with the package-archive MIME
			// type, and new version code 301 is stored in the shared preferences.
			if (signed == key) {
				assertTrue(waitFor(() -> {
					Intent intent = shadowOf(app).getNextStartedActivity();
					return intent != null && "application/vnd.android.package-archive".equals(intent.getType())
							&& apk.getPath().equals(intent.getData().getPath());
				}));
				assertEquals(120000, apk.length());
				assertEquals(301, app.getSharedPreferences("telnovel.Palmchat.share", 0).getInt("new_version_code", 0));
			} else {
				// With a different signature the downloaded file is deleted.
				assertTrue(waitFor(() -> !apk.exists()));
			}
		}
	}

	/** Nothing in the app calls Downloader (the router's client update has its own download): used directly. */
	@Test
	public void downloaderSavesTheApkUnderItsVersion() {
		String url = Device.server().baseUrl() + "/files/client-3.0.1.apk";
		File dir = new File(app.getCacheDir(), "update");
		List<Integer> progress = new ArrayList<Integer>();
		// Downloader saves the file as the given version plus ".apk" and reports progress in
		// bytes, ending at 120000 here.
		new Downloader(url, dir.getPath(), "301").download(progress::add);
		assertEquals(120000, new File(dir, "301.apk").length());
		assertEquals(120000, (int) progress.get(progress.size() - 1));
		// A missing file and a version holding "../" both end with -1 as the last progress value.
		new Downloader(url.replace("client", "none"), dir.getPath(), "302").download(progress::add);
		new Downloader(url, dir.getPath(), "../303").download(progress::add);
		assertEquals(-1, (int) progress.get(progress.size() - 1));
		assertEquals(-1, (int) progress.get(progress.size() - 2));
		// Only 301.apk is left, and nothing was written one level up in the cache dir.
		assertEquals(Arrays.asList("301.apk"), Arrays.asList(dir.list()));
		assertFalse(new File(app.getCacheDir(), "303.apk").exists());
	}

	/** Launch on a home Wi-Fi: the online main screen. */
	static Activity onlineOnWifi() {
		// Wi-Fi is set before launch so that the launch screen goes to the online main screen.
		Device.wifi("HomeNet");
		Activity mainTab = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		settle();
		return mainTab;
	}

	/** The launch screen this screen started, if any. */
	static Intent launched(Activity activity) {
		Intent intent;
		// Drains this screen's started intents until it finds one for LaunchActivity; any other
		// intents taken on the way are lost, and null means none was started.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (LaunchActivity.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}
}
