/*
 * Robolectric tests that drive downloads from the router's list screen and the online home screen,
 * then check the saved files, the button states and the finish reports. The helpers open,
 * openGroup, row, fetch, serve, downloaded, storage and close come from OfflineShopTest: open and
 * openGroup must run before any button is clicked, and close runs after each test. A test clicks a
 * row's button and then polls with Device.waitFor, where serve() must return true before the file
 * or count is checked. The saved bytes are compared with what the router or OnlineStore serves,
 * and the counts are read back to see that each finished download was reported once.
 */
package com.telnovel.palmchat.palmplay.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.activity.PalmPlayWifiOnlyTipsActivity;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.FileDownloadInfo;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.OnlineStore;

import static com.telnovel.palmchat.palmplay.OfflineShopTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** D1: download buttons, the download engine, resume, the finish reports (offline router and online core). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DownloadTest {

	@After
	public void tearDown() {
		// Runs after every test, even a failed one, so the session open() started is always
		// closed.
		close();
	}

	/**
	 * Finds the action button inside the list row whose item matches the given name; row is the
	 * OfflineShopTest helper.
	 */
	private static Button button(Activity list, String item) {
		return row(list, item).findViewById(R.id.item_for_applist_button);
	}

	/** The router's download count of an item of the "Useful apps" group. */
	private static int routerCount(String itemID) throws IOException {
		// A page size of 99 asks for the whole group in one page, so the loop below can reach any
		// item; an item that is not listed fails with its id.
		String page = new String(fetch("/Palmplay/itemList.php?grpID=g_apps&pageIndex=0&pageSize=99"));
		for (JsonElement item : JsonParser.parseString(page).getAsJsonObject().getAsJsonArray("itemList")) {
			if (itemID.equals(item.getAsJsonObject().get("itemID").getAsString())) {
				return item.getAsJsonObject().get("downloadCount").getAsInt();
			}
		}
		throw new AssertionError(itemID);
	}

	/**
	 * Turns an IOException into false so the check can sit inside a waitFor lambda, which cannot
	 * throw checked exceptions; a failed fetch just means polling again until the timeout.
	 */
	private static boolean routerCounted(String itemID, int count) {
		try {
			return routerCount(itemID) == count;
		} catch (IOException e) {
			return false;
		}
	}

	/** The online store's download count of an item. */
	private static int onlineCount(String itemID) {
		// Reads detail.downloadCount straight from OnlineStore's detail JSON, not over HTTP.
		return JsonParser.parseString(OnlineStore.get().detailJson(itemID)).getAsJsonObject().getAsJsonObject("detail")
				.get("downloadCount").getAsInt();
	}

	@Test
	public void downloadButtonsQueueFilesThatArriveAndAreReported() throws IOException {
		open("Palmchat-Bus01");
		Activity list = openGroup("Useful apps", "World Clock");
		// Counts are taken before any click, so the later +1 checks hold whatever earlier tests
		// left on the router.
		int clocks = routerCount("app_clock"), calcs = routerCount("app_calc");

		button(list, "World Clock").performClick();
		assertEquals("Download started.", ShadowToast.getTextOfLatestToast());
		button(list, "Quick Calculator").performClick();
		File clock = downloaded("World Clock.apk"), calc = downloaded("Quick Calculator.apk");
		// Both files are awaited in one 15-second poll, and the && stops at serve() when it
		// returns false.
		assertTrue(Device.waitFor(() -> serve() && clock.exists() && calc.exists(), 15000));
		assertArrayEquals(fetch("/files/app_clock.apk"), Files.readAllBytes(clock.toPath()));
		assertArrayEquals(fetch("/files/app_calc.apk"), Files.readAllBytes(calc.toPath()));
		// The button reads "Install" once the finished file is known to the list.
		assertTrue(Device.waitFor(() -> "Install".contentEquals(button(list, "World Clock").getText()), 5000));
		// Finish reports reach the router asynchronously, so each count is polled until it is
		// exactly one higher.
		assertTrue(Device.waitFor(() -> routerCounted("app_clock", clocks + 1) && routerCounted("app_calc", calcs + 1), 10000));
	}

	/** A download whose file cannot be saved is paused after its retries, and the next queued one starts. */
	@Test
	public void downloadThatKeepsFailingIsPausedAndTheNextQueuedOneStarts() {
		open("Palmchat-Bus01");
		Activity list = openGroup("Useful apps", "Bus Chat");
		FileDownloadInfo chat = new FileDownloadInfo();
		chat.itemID = "app_chat";
		// Only itemID is set, which is enough to get the temp path; making that path a non-empty
		// directory means the APK cannot be written there, so every attempt fails.
		assertTrue(new File(FilePathManager.getDownloadingTempFilePath(chat), "in the way").mkdirs());
		button(list, "Bus Chat").performClick();
		button(list, "Step Counter").performClick();
		File fit = downloaded("Step Counter.apk");
		assertTrue(Device.waitFor(() -> {
			// Each poll moves the main looper on by one second, so retry delays posted there can
			// run out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return serve() && fit.exists();
		}, 15000));
		// "Continue" shows the failing download ended up paused, not cancelled, while Step Counter
		// still finished.
		assertEquals("Continue", button(list, "Bus Chat").getText().toString());
		// Cancels the paused entry this test leaves in the shared DownloadManager.
		DownloadManager.getInstance().cancelDownload("app_chat");
	}

	@Test
	public void pausedDownloadResumesWithWhatItHasAfterARestart() throws IOException {
		open("Palmchat-Bus01");
		Activity list = openGroup("Useful apps", "Street Radio");
		button(list, "Street Radio").performClick();
		// The first click starts the download and the second pauses it.
		button(list, "Street Radio").performClick();
		assertTrue(Device.waitFor(() -> serve() && "Continue".contentEquals(button(list, "Street Radio").getText()), 5000));

		// the ride ends half way: the app is closed with half of the file (marked, to see it kept)
		byte[] served = fetch("/files/app_radio.apk");
		byte[] expected = served.clone();
		// The first half is filled with 7s: if resuming fetched the whole file again, those bytes
		// would be replaced with the served ones and the final comparison would fail.
		Arrays.fill(expected, 0, served.length / 2, (byte) 7);
		FileDownloadInfo info = DownloadManager.getInstance().getDownloadingInfo("app_radio");
		// Overwrites the temp file with only the marked first half, as if the app stopped half
		// way.
		Files.write(new File(FilePathManager.getDownloadingTempFilePath(info)).toPath(),
				Arrays.copyOf(expected, served.length / 2));
		close();
		open("Palmchat-Bus01");
		Activity again = openGroup("Useful apps", "Street Radio");
		TextView size = row(again, "Street Radio").findViewById(R.id.downloading_size);
		// The size shows bytes kept over total in K of 1024; for a file of about 150000 bytes,
		// half gives 73.24K and the whole 146.48K.
		assertEquals("73.24K/146.48K", size.getText().toString());

		assertEquals("Continue", button(again, "Street Radio").getText().toString());
		button(again, "Street Radio").performClick();
		File apk = downloaded("Street Radio.apk");
		assertTrue(Device.waitFor(() -> serve() && apk.exists(), 15000));
		// only the missing half was fetched (HTTP Range)
		assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void downloadButtonChecksStorageAndNetworkFirst() {
		open("Palmchat-Bus01");
		Activity list = openGroup("Useful apps", "Budget Book");
		// Too little free space must stop the click before anything is queued.
		storage(1);
		button(list, "Budget Book").performClick();
		assertEquals("Not enough storage space.", ShadowToast.getTextOfLatestToast());

		storage(100000);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the second check fails on the network instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		button(list, "Budget Book").performClick();
		assertEquals("The network is unavailable.", ShadowToast.getTextOfLatestToast());
		// Neither failed check leaves an entry in DownloadManager or changes the button.
		assertNull(DownloadManager.getInstance().getDownloadingInfo("app_budget"));
		assertEquals("Download", button(list, "Budget Book").getText().toString());
	}

	@Test
	public void onlineDownloadWaitsForWifiThenRunsThroughTheCore() throws IOException {
		Device.server();
		Device.mobileData();
		storage(100000);
		// Device.next returns the screen LaunchActivity moves on to, which lists the online
		// store's apps.
		Activity home = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		assertTrue(Device.waitFor(() -> serve() && find(home.getWindow().getDecorView(), "Word Trainer") != null, 10000));
		int count = onlineCount("a04");
		// Goes up two parents from the matched title view to the row holding the button.
		View row = (View) find(home.getWindow().getDecorView(), "Word Trainer").getParent().getParent();
		row.findViewById(R.id.item_for_applist_button).performClick();
		// On mobile data the click opens the Wi-Fi-only tips screen, and its data extra carries
		// the item as JSON.
		Intent tip = next(home, PalmPlayWifiOnlyTipsActivity.class);
		assertTrue(tip.getStringExtra("data").contains("\"itemID\":\"a04\""));

		// Once on Wi-Fi, the same click downloads straight away without the tips screen.
		Device.wifi("HomeNet");
		row.findViewById(R.id.item_for_applist_button).performClick();
		File apk = downloaded("Word Trainer.apk");
		assertTrue(Device.waitFor(() -> serve() && apk.exists(), 15000));
		assertArrayEquals(OnlineStore.get().fileBytes("a04"), Files.readAllBytes(apk.toPath()));
		// The online count is polled because the report to the core arrives after the file is
		// saved.
		assertTrue(Device.waitFor(() -> serve() && onlineCount("a04") == count + 1, 5000));
	}
}
