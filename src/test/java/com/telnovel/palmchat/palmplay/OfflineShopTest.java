/*
 * Drives the offline shop screens under Robolectric against a local HTTP server. Each test opens
 * the shop's main activity on a named Wi-Fi, then taps groups, rows and buttons. It checks the
 * intents, texts, coin balances and downloaded files that result. The static helpers share state:
 * open sets server and main, serve sets service, and close clears it, so open must run before any
 * helper that reads main or server. serve feeds every service start the app requested into one
 * DownloadService controller, which is why the download checks call serve() inside their waiting
 * conditions.
 */
package com.telnovel.palmchat.palmplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailPageActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PayToDownloadActivity;
import com.telnovel.palmchat.palmplay.cache.ConsumptionRecordCache;
import com.telnovel.palmchat.palmplay.cache.PalmPlayOfflineGrpListCache;
import com.telnovel.palmchat.palmplay.cache.OfflineListCache;
import com.telnovel.palmchat.palmplay.download.DownloadService;
import com.telnovel.palmchat.palmplay.manager.FilePathManager;
import com.telnovel.palmchat.palmplay.model.PalmPlayOfflineGroupDetail;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The offline shop: group list (O6), group item lists and packs (O7), paying for a priced item (O8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OfflineShopTest {
	/**
	 * Set by open; fetch builds relative URLs from its baseUrl.
	 */
	public static StandInServer server;
	/**
	 * The shop's main activity from the latest open; tapGroup and the tests search its window.
	 */
	public static Activity main;
	/**
	 * The single DownloadService controller, created by serve from the first started intent and
	 * destroyed by close. It is back to null between tests, so each open starts without one.
	 */
	private static ServiceController<DownloadService> service;

	@Before
	public void setUp() {
		// Every test starts on this SSID; the hotspot test closes and reopens on another.
		open("Palmchat-Bus01");
	}

	@After
	public void tearDown() {
		close();
	}

	/** Opens the shop on a bus router's Wi-Fi, with storage to spare, and waits for its groups. */
	public static void open(String ssid) {
		// Server, Wi-Fi and storage are set before the activity is built, because setup() drives
		// it through create and resume at once.
		server = Device.server();
		Device.wifi(ssid);
		// 100000 free blocks out of 100000 total makes the whole external storage read as free.
		storage(100000);
		main = Robolectric.buildActivity(PalmPlayOfflineMainActivity.class).setup().get();
		ListView groups = main.findViewById(R.id.listview);
		// Passes only once groups are listed and the account reads as logged in. serve() sits in
		// the condition so service starts requested while loading are run on each check, and it
		// always returns true so it never holds the wait back.
		assertTrue(Device.waitFor(() -> groups.getCount() > 0 && serve() && PhoneDeviceInfo.isLogin(), 10000));
	}

	/** Lets replies still on their way (finish reports) arrive, then stops the service. */
	public static void close() {
		Device.settle(300);
		// Skips tests where nothing started a service; resetting to null lets the next serve build
		// a fresh controller.
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/**
	 * Registers stats for the external storage root with 100000 total blocks, and freeBlocks as
	 * both free and available blocks, so a smaller number makes space short.
	 */
	public static void storage(int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
	}

	/** Runs the services the app started, as Android does; always true. */
	public static boolean serve() {
		Intent intent;
		// Drains the queue of started-service intents; each getNextStartedService call removes
		// one, so a later serve sees only newer starts.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only the first intent creates the service; later starts reuse the same instance, as
			// Android keeps one running service.
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, intent).create();
			}
			// Each start is delivered with flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
		}
		return true;
	}

	/**
	 * Depth-first search for the first shown TextView whose text equals text exactly; returns null
	 * when none matches. A hidden TextView is not a match, but the search still descends into
	 * groups.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		// The instanceof test in the loop condition makes non-group views skip the loop.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the icon of the group with this name on the shop screen; returns what it started. */
	public static Intent tapGroup(String name) {
		View label = find(main.getWindow().getDecorView(), name);
		// Picks the icon next to the matched label: a left or right label clicks its own icon, and
		// any other label falls back to the banner icon. For example, a label with id text_right
		// clicks icon_right in the same parent.
		int icon = label.getId() == R.id.text_left ? R.id.icon_left
				: label.getId() == R.id.text_right ? R.id.icon_right : R.id.icon_banner;
		((View) label.getParent()).findViewById(icon).performClick();
		// Null when the tap starts nothing, as for a group limited to one brand.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens a group's item list from the shop and waits for its items. */
	public static Activity openGroup(String name, String firstItem) {
		Activity list = Device.open(tapGroup(name));
		// The list's texts are the failure message, shown if firstItem never appears.
		assertTrue(Device.texts(list), Device.waitFor(() -> Device.texts(list).contains(firstItem), 10000));
		return list;
	}

	/** The list row that shows this text. */
	public static View row(Activity list, String text) {
		ListView rows = list.findViewById(R.id.offline_item_list);
		View row = find(rows, text);
		// Climbs from the matched text to the ListView's direct child, which is the row. A text
		// not found in the list makes row null and this line throws.
		while (row.getParent() != rows) {
			row = (View) row.getParent();
		}
		return row;
	}

	public static void tapRow(Activity list, String text) {
		ListView rows = list.findViewById(R.id.offline_item_list);
		int position = rows.getPositionForView(row(list, text));
		// Goes through performItemClick with the row's adapter position and id, so the list's item
		// listener runs as it would for a real tap.
		rows.performItemClick(row(list, text), position, rows.getItemIdAtPosition(position));
	}

	public static Intent next(Activity from, Class<?> screen) {
		// Consumes the next started activity and fails unless it targets screen; if nothing was
		// started, intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The bytes the server gives for a URL, or its path on the stand-in. */
	public static byte[] fetch(String path) throws IOException {
		// Paths that don't start with http get the server's base URL in front, e.g.
		// /files/game_racer.apk becomes baseUrl() + "/files/game_racer.apk". The whole body is
		// read.
		try (InputStream in = new URL(path.startsWith("http") ? path : server.baseUrl() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void groupRowsOpenListsPacksAndDetails() {
		String texts = Device.texts(main);
		for (String group : new String[] { "Music on board", "Useful apps", "Games", "Starter pack", "Tecno corner" }) {
			assertTrue(texts, texts.contains(group));
		}
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());

		Bundle apps = tapGroup("Useful apps").getBundleExtra("PalmPlayOfflineItemListActivity");
		assertEquals("g_apps", apps.getString("grpID"));
		assertEquals(6, apps.getInt("detailType"));
		assertFalse(apps.getBoolean("isPack"));

		Bundle pack = tapGroup("Starter pack").getBundleExtra("PalmPlayOfflineItemListActivity");
		assertTrue(pack.getBoolean("isPack"));
		assertEquals("10", pack.getString("coin"));
		assertEquals("A notes app, a song and a wallpaper in one download.", pack.getString("descr"));
		assertTrue(pack.getLong("size") > 0);

		// A group can open a detail screen directly instead of an item list.
		Intent book = tapGroup("Book of the week");
		assertEquals(EBookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("book_stars", book.getStringExtra("ItemID"));
		assertEquals("Offline", book.getStringExtra("fromPage"));

		// the ad carousel's first ad is the "Games for the ride" group
		ViewGroup pager = main.findViewById(R.id.home_ads);
		pager.getChildAt(0).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals("g_ad_games", ad.getBundleExtra("PalmPlayOfflineItemListActivity").getString("grpID"));

		// a group for one brand only
		assertNull(tapGroup("Tecno corner"));
		assertEquals("This item is only available on Tecno phones.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdAfterAPlainGroupKeepsTheIconRowsTogether() {
		// JSON goes straight into the cache, bypassing the server; each group has only grpID and
		// sortV.
		PalmPlayOfflineGrpListCache.getInstance().initCache("{\"grpList\":[{\"grpID\":\"A\",\"sortV\":20},"
				+ "{\"grpID\":\"X\",\"sortV\":1},{\"grpID\":\"B\",\"sortV\":21}]}");
		List<List<PalmPlayOfflineGroupDetail>> rows = PalmPlayOfflineGrpListCache.getInstance().getGroupDetailList();
		assertEquals(1, rows.get(0).size());
		assertEquals("B", rows.get(1).get(1).grpID);
	}

	@Test
	public void appListLoadsTheNextPageAndOpensDetails() {
		Activity list = openGroup("Useful apps", "Pocket Notes");
		// The second page is absent until the footer is tapped; once it loads, the "Load more"
		// label is gone.
		assertFalse(Device.texts(list).contains("Home Recipes"));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(Device.waitFor(() -> Device.texts(list).contains("Home Recipes"), 10000));
		assertFalse(Device.texts(list).contains("Load more"));
		assertTrue(Device.texts(list).contains("Doc Scanner] [5]"));

		tapRow(list, "Pocket Notes");
		Intent detail = next(list, AppDetailActivity.class);
		assertEquals("app_notes", detail.getStringExtra("ItemID"));
		assertEquals("Offline", detail.getStringExtra("fromPage"));
		assertFalse(detail.getBooleanExtra("is_pack", true));
	}

	@Test
	public void musicListPlaysThePreviewOfATrack() {
		List<MediaPlayer> players = new ArrayList<>();
		// Records each MediaPlayer the app creates, so the test can take the newest one after the
		// tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		String preview = server.baseUrl() + "/files/music_rain.mp3";
		// Registers a 30000 ms preview at that URL with no preparation delay; ShadowMediaPlayer
		// refuses a data source that has no media info.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(30000, 0));
		Activity list = openGroup("Music on board", "Harmattan Rain");

		tapRow(list, "Harmattan Rain");
		ShadowMediaPlayer player = Shadow.extract(players.get(players.size() - 1));
		assertTrue(Device.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED, 10000));
		assertEquals(DataSource.toDataSource(preview), player.getDataSource());
		// Advances the main looper 3 s so progress updates are posted and the bar moves past 0.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		View row = (View) find(list.getWindow().getDecorView(), "Harmattan Rain").getParent();
		ProgressBar progress = row.findViewById(R.id.music_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(progress.getProgress() > 0);

		// A second tap on the same row stops playback and hides the bar.
		tapRow(list, "Harmattan Rain");
		assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(Device.waitFor(() -> progress.getVisibility() == View.GONE, 2000));

		// a track the router has no preview for stops showing as playing once the answer comes
		OfflineListCache.getInstance().getMusicPageCache("g_banner_music").getInfo(0).itemID = "music_unknown";
		tapRow(list, "Lagos Sunrise");
		// Gives the failed answer time to arrive before the bar is checked.
		Device.settle(2000);
		assertEquals(View.GONE, row(list, "Lagos Sunrise").findViewById(R.id.music_progress).getVisibility());
	}

	@Test
	public void videoPictureBookAndMixedListsOpenTheirItems() {
		Activity videos = openGroup("Videos", "Coast Road");
		// A video row holds more than one item, so layout_item2 is clicked directly rather than
		// through the list's item click.
		row(videos, "Coast Road").findViewById(R.id.layout_item2).performClick();
		assertEquals("video_coast", next(videos, VideoDetailActivity.class).getStringExtra("ItemID"));

		Activity pictures = Device.open(tapGroup("Wallpapers"));
		// The pictures screen is awaited by its grid image, not by a text. Clicking img_0_1 is
		// expected to send curIndex 1.
		assertTrue(Device.waitFor(() -> pictures.findViewById(R.id.img_0_1) != null, 10000));
		pictures.findViewById(R.id.img_0_1).performClick();
		Intent picture = next(pictures, PictureDetailPageActivity.class);
		assertEquals(1, picture.getIntExtra("curIndex", -1));
		assertTrue(picture.getStringExtra("Picture.List").contains("pic_forest"));

		Activity books = openGroup("E-books", "Counting Stars");
		tapRow(books, "Counting Stars");
		assertEquals("book_stars", next(books, EBookDetailActivity.class).getStringExtra("ItemID"));

		Activity mixed = openGroup("Editor's mix", "Torch Light");
		assertTrue(Device.texts(mixed).contains("[Coast Road] [Video]"));
		tapRow(mixed, "Torch Light");
		assertEquals("app_torch", next(mixed, AppDetailActivity.class).getStringExtra("ItemID"));
		// a music row without a preview on the router does not stay marked as playing
		OfflineListCache.getInstance().getMultiPageCache("g_mixed").getInfo(0).itemID = "music_unknown";
		tapRow(mixed, "Harmattan Rain");
		Device.settle(2000);
		assertEquals(View.GONE, row(mixed, "Harmattan Rain").findViewById(R.id.music_progress).getVisibility());
	}

	/**
	 * Reads the logged-in account from the account database on each call, so the asserts see what
	 * a payment saved.
	 */
	private static AccountInfo account() {
		return PalmPlayAccountDB.getInit().selecAfLoginInfoData();
	}

	/**
	 * Saves the balance through the database so later account() reads return it.
	 */
	private static void setCoins(int coins) {
		AccountInfo account = account();
		account.coin = coins;
		PalmPlayAccountDB.getInit().savePalmAccount(account);
	}

	/**
	 * A downloaded file by display name, under the app's downloaded directory.
	 */
	public static File downloaded(String name) {
		return new File(FilePathManager.getDownloadedDirPath(), name);
	}

	@Test
	public void payingForAPricedItemTakesItsCoinsOnceAndDownloadsIt() throws IOException {
		Activity list = openGroup("Games", "Road Racer");
		// Balance before paying, so the checks hold whatever the test account starts with.
		int coins = account().coin;
		row(list, "Road Racer").findViewById(R.id.item_for_applist_button).performClick();
		Intent payIntent = next(list, PayToDownloadActivity.class);
		Activity pay = Device.open(payIntent);
		assertTrue(Device.texts(pay).contains("This item costs 10 coins. Pay and download it?"));
		pay.findViewById(R.id.dailog_ok).performClick();
		// Paying finishes the pay screen at once. It lowers both the stored account and
		// PhoneDeviceInfo's coin by the price 10, e.g. 50 becomes 40.
		assertTrue(pay.isFinishing());
		assertEquals(coins - 10, account().coin);
		assertEquals(coins - 10, PhoneDeviceInfo.getCoin());
		assertTrue(ConsumptionRecordCache.getInstance().qureConsumptionRecordByItemID("game_racer"));
		byte[] file = fetch("/files/game_racer.apk");
		// Passes when the downloaded file is as long as the server's copy; serve() runs the
		// download service's starts on each check.
		assertTrue(Device.waitFor(() -> serve() && downloaded("Road Racer.apk").length() == file.length, 15000));

		// once paid, the item downloads again for free
		Device.open(payIntent).findViewById(R.id.dailog_ok).performClick();
		assertTrue(ShadowToast.showedToast("You have already paid for this item. It downloads for free."));
		assertEquals(coins - 10, account().coin);
	}

	@Test
	public void packHeaderPaysForThePackAndUnpacksIt() throws IOException {
		Activity pack = openGroup("Starter pack", "Talking Drums");
		assertTrue(Device.texts(pack).contains("[Starter pack] [10] [Download] [A notes app, a song and a wallpaper in one download.]"));
		int coins = account().coin;

		// too few coins: the pay screen offers a recharge and takes nothing
		setCoins(9);
		pack.findViewById(R.id.btn_download).performClick();
		Activity pay = Device.open(next(pack, PayToDownloadActivity.class));
		pay.findViewById(R.id.dailog_ok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Your coin balance is not enough. Recharge now?",
				((TextView) dialog.findViewById(R.id.popup_content)).getText().toString());
		dialog.findViewById(R.id.popup_ok).performClick();
		next(pay, PalmPlayOfflineRechargeActivity.class);
		// Reaching the recharge screen takes no coins.
		assertEquals(9, account().coin);

		setCoins(coins);
		pack.findViewById(R.id.btn_download).performClick();
		Device.open(next(pack, PayToDownloadActivity.class)).findViewById(R.id.dailog_ok).performClick();
		assertEquals(coins - 10, account().coin);
		String[] items = { "Pocket Notes.apk", "Talking Drums.mp3", "Sunset Bay.jpg" };
		// Waits only for the last file to exist, then compares all three byte for byte with the
		// server's copies.
		assertTrue(Device.waitFor(() -> serve() && downloaded(items[2]).exists(), 15000));
		assertArrayEquals(fetch("/files/app_notes.apk"), Files.readAllBytes(downloaded(items[0]).toPath()));
		assertArrayEquals(fetch("/files/music_drums.mp3"), Files.readAllBytes(downloaded(items[1]).toPath()));
		assertArrayEquals(fetch("/files/pic_sunset.jpg"), Files.readAllBytes(downloaded(items[2]).toPath()));
	}

	@Test
	public void onABusHotspotItemsAreFreeButPreviewsNeedMembership() {
		// Closes first so the old service is destroyed before open builds a new main activity on
		// the other SSID.
		close();
		open("Palmchat_Bus07");
		Activity books = openGroup("E-books", "The River Bus");
		assertFalse(Device.texts(books).contains("[3]"));
		row(books, "The River Bus").findViewById(R.id.item_for_applist_button).performClick();
		// The download button starts no pay screen on this network; the file arrives directly.
		assertNull(shadowOf(books).getNextStartedActivity());
		assertTrue(Device.waitFor(() -> serve() && downloaded("The River Bus.ebook").exists(), 15000));

		Activity music = openGroup("Music on board", "Lagos Sunrise");
		tapRow(music, "Lagos Sunrise");
		// A preview here needs membership, so the tap opens the member recharge screen.
		next(music, PalmPlayOfflineMemberRechargeActivity.class);
	}
}
