/*
 * Opens each kind of router item's detail screen the way the main screen's lists do, after a
 * launcher pass on a chosen network. The tests check visible texts, the intents that buttons
 * start, and the retry after a failed load. detail combines starting the router, launching on the
 * bus Wi-Fi and waiting for a text, and item builds the extras these screens read. Wallpaper takes
 * WallpaperManager's place in tests configured with it. The test instance also registers on the
 * EventBus to count picture detail answers. Tests that stop the router restart it in a finally
 * block.
 */
package com.telnovel.palmchat.palmplay.activity.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.activity.PalmPlayVideoPlayActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.cache.DetailCache;
import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * O10 detail screens of router items (app, e-book, video, picture, picture pager, screenshots), as
 * the shop lists and search results open them.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDetailTest {

	/**
	 * On the Wi-Fi of this SSID (or on mobile data for null) the launcher opens the main screen,
	 * from whose lists the user opens this screen.
	 */
	private static Activity open(Intent intent, String ssid) {
		if (ssid != null) {
			Device.wifi(ssid);
		} else {
			Device.mobileData();
		}
		// The launcher's started activity is not used; only the state the launch leaves behind
		// matters before the detail screen opens.
		Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		return Device.open(intent);
	}

	private static Intent item(Class<?> type, String itemID) {
		// Every item opens with an empty name, the offline page as origin and no pack flag, so the
		// screen must take its title from the router's answer.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ItemID", itemID).putExtra("Name", "")
				.putExtra("fromPage", "Offline").putExtra("is_pack", false);
	}

	private static Activity detail(Class<?> type, String itemID, String shows) {
		Device.server();
		Activity screen = open(item(type, itemID), "Palmchat-Bus01");
		// Waits up to 10000 ms for the text, because the detail is loaded after the screen is
		// created.
		assertTrue(shows(screen, shows));
		return screen;
	}

	private static boolean shows(Activity screen, String text) {
		return Device.waitFor(() -> Device.texts(screen).contains(text), 10000);
	}

	@Test
	public void appDetailAndItsScreenshots() {
		Activity app = detail(AppDetailActivity.class, "app_scan", "Doc Scanner");
		// Button, name, size and a count appear in this order on the app screen.
		assertTrue(Device.texts(app), Device.texts(app).contains("[Download] [Doc Scanner] [107.42K] [5]"));

		LinearLayout shots = app.findViewById(R.id.scroll_panel_1);
		assertEquals(2, shots.getChildCount());
		// Tapping the second of the two screenshots must send position 1 together with the full
		// URL list.
		shots.getChildAt(1).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("position", 0));
		ArrayList<String> urls = intent.getStringArrayListExtra("ImageUrlList");
		assertTrue(urls.get(1).endsWith("/img/app_scan_2.png"));

		Activity screenshots = Device.open(intent);
		ViewPager pager = screenshots.findViewById(R.id.picture_pager);
		// The screenshot pager opens on the tapped image (index 1), and only the dot for that
		// index is enabled.
		assertEquals(1, pager.getCurrentItem());
		ViewGroup dots = screenshots.findViewById(R.id.dot_layout);
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		// Tapping a page closes the screenshot viewer.
		pager.getChildAt(0).performClick();
		assertTrue(screenshots.isFinishing());
	}

	@Test
	public void ebookAndVideoDetailWithPreview() {
		Activity book = detail(EBookDetailActivity.class, "book_river", "The River Bus");
		assertTrue(Device.texts(book), Device.texts(book).contains("[The River Bus] [Ada Okafor]"));

		Activity video = detail(VideoDetailActivity.class, "video_coast", "Coast Road");
		video.findViewById(R.id.video_try_and_see).performClick();
		// The preview is not started at once, so the test waits until an intent is queued.
		assertTrue(Device.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null, 5000));
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(PalmPlayVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(Device.server().baseUrl() + "/files/video_coast.mp4", play.getStringExtra("VideoUrl"));
		// Another video's preview starts that video only.
		Activity other = detail(VideoDetailActivity.class, "video_market", "Market Day");
		other.findViewById(R.id.video_try_and_see).performClick();
		assertTrue(Device.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null, 5000));
		assertTrue(shadowOf(other).getNextStartedActivity().getStringExtra("VideoUrl").contains("video_market"));
		// The first video screen started nothing more, so each preview starts only its own video.
		assertEquals(null, shadowOf(video).getNextStartedActivity());

		// On a hotspot bus only members preview, and nothing is downloaded.
		Activity bus = open(item(VideoDetailActivity.class, "video_coast"), "Palmchat_Bus01");
		assertTrue(shows(bus, "Coast Road"));
		assertFalse(Device.texts(bus).contains("Download"));
		bus.findViewById(R.id.video_try_and_see).performClick();
		assertEquals(PalmPlayOfflineMemberRechargeActivity.class.getName(),
				shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The wallpaper service. Robolectric's own shadow of WallpaperManager names a class that SDK 35
	 * lacks, so this one takes its place and keeps the bitmap set.
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Static, so the test can read what the shadow instance received. Each test resets it
		 * first.
		 */
		static Bitmap bitmap;

		@Implementation
		protected void setBitmap(Bitmap set) {
			bitmap = set;
		}
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void pictureZoomAndWallpaper() {
		Wallpaper.bitmap = null;
		// The picture screen shows no title, so its button text is what the test waits for.
		Activity picture = detail(PictureDetailActivity.class, "pic_forest", "Set as wallpaper");
		ImageView shown = picture.findViewById(R.id.image_wp);
		// The bitmap on screen before zooming is the one expected in the wallpaper later.
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();

		shown.performClick();
		View zoom = picture.findViewById(R.id.scale_image_view);
		assertTrue(zoom.isShown());
		// Down and up 50 ms apart at one point form a single tap. The idle second lets the zoom
		// view close before the visibility checks.
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown.isShown());
		assertFalse(zoom.isShown());

		picture.findViewById(R.id.setwp).performClick();
		assertEquals("Setting the wallpaper…", ShadowToast.getTextOfLatestToast());
		// The progress toast comes first, then "Done."; the same bitmap object must reach
		// setBitmap and must not be recycled by the screen.
		assertTrue(Device.waitFor(() -> "Done.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(bitmap, Wallpaper.bitmap);
		assertFalse(bitmap.isRecycled());
	}

	/** Picture detail answers the app's event bus has delivered. */
	private int pictureDetails;

	/**
	 * EventBus finds this method by its name on register and calls it on the main thread. Only the
	 * picture detail action is counted.
	 */
	public void onEventMainThread(EventMainThreadEntity event) {
		if ("PictureDetailActivity.picure.detail".equals(event.getAction())) {
			pictureDetails++;
		}
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void picturePagerFromTheWallpaperList() {
		Wallpaper.bitmap = null;
		// Resets DetailCache so state from earlier tests does not change how many detail answers
		// this test sees.
		DetailCache.resetInstance();
		EventBus.getDefault().register(this);
		// curIndex 1 below selects the second entry, Green Forest, as the first page shown.
		String list = "[{'itemID':'pic_sunset','name':'Sunset Bay'},{'itemID':'pic_forest','name':'Green Forest'},"
				+ "{'itemID':'pic_city','name':'City Lights'}]";
		Device.server();
		Activity pager = open(new Intent(RuntimeEnvironment.getApplication(), PictureDetailPageActivity.class)
				.putExtra("Picture.List", list).putExtra("fromPage", "Offline").putExtra("curIndex", 1)
				.putExtra("is_pack", false), "Palmchat-Bus01");
		assertTrue(shows(pager, "[Green Forest] [Download] [Set as wallpaper]"));
		// Waits a further 1000 ms so that any later answer would be counted before the bus
		// registration ends.
		Device.settle(1000);
		EventBus.getDefault().unregister(this);
		assertEquals(1, pictureDetails); // the page opened first asks for its detail once

		ViewPager pages = pager.findViewById(R.id.picture_pager);
		// Index 2 is City Lights, the third entry of the list.
		pages.setCurrentItem(2);
		assertTrue(shows(pager, "[City Lights] [Download] [Set as wallpaper]"));
		pager.findViewById(R.id.setwp).performClick();
		assertTrue(Device.waitFor(() -> "Done.".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The pager's last child is taken as the City Lights page; its bitmap must be the one set
		// as wallpaper.
		ImageView page = (ImageView) pages.getChildAt(pages.getChildCount() - 1);
		assertEquals(((BitmapDrawable) page.getDrawable()).getBitmap(), Wallpaper.bitmap);
	}

	/** A picture left before its detail arrived, reopened once the router is gone: no image to set, so the failure shows. */
	@Test
	@Config(shadows = Wallpaper.class)
	public void wallpaperOfAPictureWhoseImageDidNotLoadShowsAFailure() {
		Wallpaper.bitmap = null;
		DetailCache.resetInstance();
		Device.server();
		Activity pager = open(new Intent(RuntimeEnvironment.getApplication(), PictureDetailPageActivity.class)
				.putExtra("Picture.List", "[{'itemID':'pic_sunset','name':'Sunset Bay'},{'itemID':'pic_forest','name':'Green Forest'}]")
				.putExtra("fromPage", "Offline").putExtra("curIndex", 1).putExtra("is_pack", false), "Palmchat-Bus01");
		assertTrue(shows(pager, "[Green Forest] [Download] [Set as wallpaper]"));
		// Registers only after the first page has loaded, so only the answers caused by the paging
		// below are counted.
		EventBus.getDefault().register(this);
		ViewPager pages = pager.findViewById(R.id.picture_pager);
		pages.setCurrentItem(0);
		pages.setCurrentItem(1);
		// pictureDetails starts at 0 because JUnit makes a new instance for each test. Paging to
		// Sunset Bay and back must produce exactly one answer.
		assertTrue(Device.waitFor(() -> pictureDetails == 1, 5000));
		EventBus.getDefault().unregister(this);
		pager.findViewById(R.id.back_button).performClick();

		Device.server().stop();
		// Reopening Sunset Bay with the router stopped still shows the button, but there is no
		// image to set.
		Activity picture = Device.open(item(PictureDetailActivity.class, "pic_sunset"));
		assertTrue(shows(picture, "Set as wallpaper"));
		picture.findViewById(R.id.setwp).performClick();
		// Waits until the latest toast is no longer the progress text, then expects the failure
		// text, and setBitmap must never have been called.
		assertTrue(Device.waitFor(() -> !"Setting the wallpaper…".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("Failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Wallpaper.bitmap);
	}

	@Test
	public void onlineVideoPreviewAndDownloadAskForTheQuality() {
		Device.server();
		// A null SSID launches on mobile data, where online items such as v01 are opened.
		Activity video = open(item(VideoDetailActivity.class, "v01"), null);
		assertTrue(shows(video, "The Long Road"));

		video.findViewById(R.id.video_try_and_see).performClick();
		PopupWindow quality = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The preview first asks for a quality, then warns about mobile data, and starts the
		// player only after OK.
		quality.getContentView().findViewById(R.id.pixel_hk).performClick();
		Dialog mobileData = ShadowDialog.getLatestDialog();
		assertEquals("You are not on Wi-Fi. The preview will use mobile data. Continue?",
				((TextView) mobileData.findViewById(R.id.popup_content)).getText().toString());
		mobileData.findViewById(R.id.popup_ok).performClick();
		assertTrue(Device.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null, 5000));
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals(PalmPlayVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("VideoUrl").endsWith("/online/files/v01"));

		// Registers 100000 free and available blocks for external storage, so the download's space
		// check passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		video.findViewById(R.id.video_download).performClick();
		// The same PopupWindow object is used again for the download's quality choice.
		quality.getContentView().findViewById(R.id.pixel_md).performClick();
		Intent tips = shadowOf(video).getNextStartedActivity();
		// The medium quality's size, 160000, must reach the started tips screen in its JSON data.
		assertTrue(tips.getStringExtra("data"), tips.getStringExtra("data").contains("\"sourceSize\":160000"));
	}

	@Test
	public void detailsRetryOnTheRouterAfterANetworkError() {
		Class<?>[] screens = { AppDetailActivity.class, EBookDetailActivity.class, VideoDetailActivity.class,
				PictureDetailActivity.class };
		String[][] items = { { "app_weather", "Sky Weather" }, { "book_stars", "Counting Stars" },
				{ "video_market", "Market Day" }, { "pic_city", "Set as wallpaper" } };
		// Each round: stop the router, open the detail, expect the error text, restart the router,
		// then tap the error area and expect the item's text.
		for (int i = 0; i < screens.length; i++) {
			Device.server().stop();
			Activity screen = open(item(screens[i], items[i][0]), "Palmchat-Bus01");
			try {
				assertTrue(shows(screen, "Network error. Tap to retry."));
			} finally {
				Device.server();
			}
			screen.findViewById(R.id.layout_network_content).performClick();
			assertTrue(items[i][1], shows(screen, items[i][1]));
		}
	}
}
