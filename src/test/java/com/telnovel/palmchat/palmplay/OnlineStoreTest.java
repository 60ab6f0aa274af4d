/*
 * Walks the online store screens under Robolectric against a local server with mobile data on.
 * Each test either launches through LaunchActivity into MainTab or opens a screen straight from an
 * intent. It then taps tabs, rows, footers and dialogs and checks what the lists show and what
 * activities start. noNetwork drops the active network mid-test to exercise error and fallback
 * paths, and Device.mobileData restores it. Lists are read through items, which builds each data
 * row from the adapter and joins its visible texts in brackets, so assertions compare against
 * strings such as "[Pocket Notes] [1520]". shownList picks the on-screen list when a pager holds
 * several with one id.
 */
package com.telnovel.palmchat.palmplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.CommentListActivity;
import com.telnovel.palmchat.palmplay.activity.detail.EBookDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.PictureDetailActivity;
import com.telnovel.palmchat.palmplay.activity.detail.VideoDetailActivity;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerOfflineShopActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlaySearchActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlaySearchSingleActivity;
import com.telnovel.palmchat.palmplay.manager.PalmPlayInitManager;
import com.telnovel.palmchat.ui.activity.LaunchActivity;
import com.telnovel.palmchat.ui.activity.MainTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online store through the core stand-in: home ranks, search, detail and comments, offline shops. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStoreTest {

	@Before
	public void online() {
		// Server and mobile data come first so the requests the screens make on launch find a
		// network.
		Device.server();
		Device.mobileData();
	}

	private static MainTab mainTab() {
		// Follows the activity LaunchActivity starts; the assert fails if launch leads anywhere
		// but MainTab.
		Activity main = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		assertTrue(main instanceof MainTab);
		return (MainTab) main;
	}

	private static Activity open(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras come as name, value pairs read two at a time; an odd count reads past the end.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Device.open(intent);
	}

	/** N1: Featured with its ad header (an ad opens its app's detail), its next page from the footer, the Hot tab. */
	@Test
	public void homeRanks() {
		MainTab main = mainTab();
		await(main, "Pocket Notes");
		ListView featured = shownList(main, R.id.listview);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
		ViewGroup ads = (ViewGroup) main.findViewById(R.id.home_ads);
		// Clicks only the ad page whose left edge equals the pager's scroll position, i.e. the
		// page on screen.
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
				ads.getChildAt(i).performClick();
			}
		}
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("a01", ad.getStringExtra("ItemID"));
		// 12 rows on the first page and 15 after the footer load, so the next page adds 3. The
		// footer then hides.
		assertEquals(12, items(featured).size());
		footer(featured);
		assertTrue(Device.waitFor(() -> items(featured).size() == 15, 5000));
		assertTrue(items(featured).get(14).startsWith("[Recipe Box]"));
		assertEquals(View.GONE, featured.findViewById(R.id.xlistview_footer_content).getVisibility());

		tab(main, R.id.tab_hot);
		ListView hot = shownList(main, R.id.listview);
		assertTrue(Device.waitFor(() -> items(hot).size() > 0, 5000));
		assertTrue(items(hot).get(0).startsWith("[Quick Torch] [4120 downloads"));
	}

	/** N1: a tab whose first answer is lost shows the page the app saved the last time. */
	@Test
	public void homeFallsBackToSavedPage() {
		PalmPlayInitManager.releaseOnline(); // the app starts afresh
		MainTab main = mainTab();
		tab(main, R.id.tab_new);
		// The first start loads the New tab's page, which the next start falls back to.
		await(main, "Football Scores");

		// A second fresh start, so the page has to come from what the first start saved.
		PalmPlayInitManager.releaseOnline();
		MainTab again = mainTab();
		again.findViewById(R.id.tab_new).performClick();
		// The network goes only after the tab click, before its answer is handled.
		noNetwork(); // before the answer arrives
		scrollIn(again);
		await(again, "Football Scores");
	}

	/** N2: the tag hints by type; a tag's items, page by page. */
	@Test
	public void searchTags() {
		MainTab main = mainTab();
		main.findViewById(R.id.op1).performClick();
		Activity search = Device.next(main);
		assertTrue(search instanceof PalmPlaySearchActivity);
		ListView tags = (ListView) search.findViewById(R.id.palmplay_search_list);
		// rowOf stays -1 until the tag hints arrive.
		assertTrue(Device.waitFor(() -> rowOf(tags, "Tools") >= 0, 5000));
		String rows = items(tags).toString();
		assertTrue(rows, rows.contains("[Music], [Highlife], [Pop], [Picture], [Nature], [City]"));

		click(tags, "Tools");
		// peek leaves the intent queued, so Device.next below still opens it.
		Intent sent = shadowOf(search).peekNextStartedActivity();
		assertEquals(6, sent.getIntExtra("detailType", 0));
		assertEquals("tag_tools", sent.getStringExtra("tagID"));
		Activity result = Device.next(search);
		ListView list = shownList(result, R.id.palmplay_search_list);
		assertTrue(Device.waitFor(() -> items(list).size() == 12, 5000));
		assertTrue(items(list).get(0).contains("[Pocket Notes]"));
		footer(list);
		assertTrue(Device.waitFor(() -> items(list).size() == 15, 5000));
		assertTrue(items(list).get(14).contains("[Battery Saver]"));
	}

	/** N2: a keyword search, its results by type, then all results of one type page by page. */
	@Test
	public void keywordSearch() {
		Activity search = open(PalmPlaySearchActivity.class);
		((EditText) search.findViewById(R.id.search_et)).setText("e");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(search.getString(R.string.tips_search_key_less_two), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).peekNextStartedActivity());

		((EditText) search.findViewById(R.id.search_et)).setText("er");
		search.findViewById(R.id.search_btn).performClick();
		Activity result = Device.next(search);
		ListView compound = shownList(result, R.id.palmplay_search_list);
		assertTrue(Device.waitFor(() -> items(compound).size() >= 6, 5000));
		// The compound result opens with the App section (label and More link) and its items,
		// followed by the Game section.
		assertTrue(items(compound).toString().startsWith(
				"[[App] [More], [Word Trainer], [Chat Stickers], [Game], [Desert Racer], [Space Defender]"));

		EditText key = (EditText) result.findViewById(R.id.search_et);
		key.setText("zq");
		result.findViewById(R.id.search_btn).performClick();
		// A key with no match empties the list and shows the not-found layout.
		assertTrue(Device.waitFor(() -> items(compound).isEmpty(), 5000));
		assertEquals(View.VISIBLE, result.findViewById(R.id.search_no_found_layout).getVisibility());
		key.setText("er");
		result.findViewById(R.id.search_btn).performClick();
		// Losing the network before the reply shows the list's error view. Once data is back, a
		// tap on that view repeats the search.
		noNetwork(); // before the answer arrives
		View error = result.findViewById(R.id.layout_listview_emptyview);
		assertTrue(Device.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
		Device.mobileData();
		error.performClick();
		assertTrue(Device.waitFor(() -> items(compound).size() >= 6, 5000));
		key.setText("er");
		result.findViewById(R.id.search_btn).performClick();
		assertTrue(Device.waitFor(() -> items(compound).size() >= 6, 5000));
		// The first data row is the App section header; its More link opens all results of that
		// type.
		compound.getChildAt(compound.getHeaderViewsCount()).findViewById(R.id.palmplay_search_item_more).performClick();
		Activity all = Device.next(result);
		assertTrue(all instanceof PalmPlaySearchSingleActivity);
		ListView apps = (ListView) all.findViewById(R.id.palmplay_search_list);
		// 12, then 14 after the footer, so the second page adds 2.
		assertEquals(12, items(apps).size());
		footer(apps);
		assertTrue(Device.waitFor(() -> items(apps).size() == 14, 5000));
		assertTrue(items(apps).get(13).contains("[Battery Saver]"));
	}

	/** N2: a one-letter keyword refused on the one-type results leaves load-more on the shown search. */
	@Test
	public void refusedKeywordLoadsMoreOfShownSearch() {
		Activity search = open(PalmPlaySearchActivity.class);
		((EditText) search.findViewById(R.id.search_et)).setText("er");
		search.findViewById(R.id.search_btn).performClick();
		Activity result = Device.next(search);
		ListView compound = shownList(result, R.id.palmplay_search_list);
		assertTrue(Device.waitFor(() -> items(compound).size() >= 6, 5000));
		compound.getChildAt(compound.getHeaderViewsCount()).findViewById(R.id.palmplay_search_item_more).performClick();
		Activity all = Device.next(result);
		ListView apps = (ListView) all.findViewById(R.id.palmplay_search_list);
		assertEquals(12, items(apps).size());
		((EditText) all.findViewById(R.id.search_et)).setText("e");
		all.findViewById(R.id.search_btn).performClick();
		assertEquals(all.getString(R.string.tips_search_key_less_two), ShadowToast.getTextOfLatestToast());
		footer(apps);
		// The return value is ignored; the next assert reports the count if the wait ran out.
		Device.waitFor(() -> items(apps).size() > 12, 5000);
		// Still 14, as in keywordSearch: the refused key did not change which search load-more
		// continues.
		assertEquals(14, items(apps).size());
		assertTrue(items(apps).get(13).contains("[Battery Saver]"));
	}

	/** N3: an app's detail from the home list, a rating and comment posted, then the whole comment list. */
	@Test
	public void appDetailAndComments() {
		MainTab main = mainTab();
		await(main, "Pocket Notes");
		click(shownList(main, R.id.listview), "Pocket Notes");
		// peek, so Device.next below still opens this intent.
		assertEquals("Featured", shadowOf(main).peekNextStartedActivity().getStringExtra("fromPage"));
		Activity detail = Device.next(main);
		assertTrue(detail instanceof AppDetailActivity);
		await(detail, "[Pocket Notes] [1520] [177.73K] [Free]");
		detail.findViewById(R.id.btn_rating).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.comment_ratingbar)).setRating(2);
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText(" a ");
		dialog.findViewById(R.id.popup_send).performClick();
		assertEquals(detail.getString(R.string.prompt_comment_length_gt_2), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText("Lost my notes twice");
		dialog.findViewById(R.id.popup_send).performClick();
		// The dialog closes once the comment is accepted.
		assertTrue(Device.waitFor(() -> !dialog.isShowing(), 5000));
		assertEquals(detail.getString(R.string.tips_comment_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(items((ListView) detail.findViewById(R.id.comment_list_view)).get(0).endsWith("[Lost my notes twice]"));

		detail.findViewById(R.id.comment_more).performClick();
		Activity comments = Device.next(detail);
		assertTrue(comments instanceof CommentListActivity);
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		assertTrue(Device.waitFor(() -> items(list).size() >= 5, 5000));
		assertTrue(items(list).get(0).endsWith("[Lost my notes twice]"));
		assertTrue(items(list).get(items(list).size() - 1).endsWith("[Nice, but the widget is small.]"));
	}

	/** N3: a detail whose answer is lost shows the error view; a tap on it asks again. */
	@Test
	public void appDetailRetry() {
		MainTab main = mainTab();
		await(main, "Desert Racer");
		click(shownList(main, R.id.listview), "Desert Racer");
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Created first, and the network is dropped before start and resume run, so the detail's
		// request finds no network.
		ActivityController<AppDetailActivity> controller = Robolectric.buildActivity(AppDetailActivity.class, intent).create();
		noNetwork();
		Activity detail = controller.start().postCreate(null).resume().visible().get();
		View error = detail.findViewById(R.id.layout_network_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		Device.mobileData();
		// The retry tap goes on the content area, not on the error view.
		detail.findViewById(R.id.layout_network_content).performClick();
		await(detail, "[Desert Racer] [3480]");
		assertEquals(View.GONE, error.getVisibility());
	}

	/** N3: e-book, video and picture details come from the online HTTP /detail/; a book and a video are rated. */
	@Test
	public void mediaDetails() {
		// Opened straight by intent, with ItemID and fromPage extras.
		Activity book = open(EBookDetailActivity.class, "ItemID", "b01", "fromPage", "Feature");
		await(book, "[Tales of the Baobab] [Ada Okafor] [610]");
		rate(book, "Read it in one night");
		Activity video = open(VideoDetailActivity.class, "ItemID", "v01", "Name", "Video", "fromPage", "Feature");
		await(video, "[The Long Road] [690]");
		rate(video, "Great final scene");
		Activity picture = open(PictureDetailActivity.class, "ItemID", "p01", "fromPage", "Feature");
		await(picture, "[Download] [Set as wallpaper]");
	}

	/** Rates a detail's item with a comment, which then heads its comment list. */
	private static void rate(Activity detail, String comment) {
		detail.findViewById(R.id.btn_rating).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText(comment);
		dialog.findViewById(R.id.popup_send).performClick();
		assertTrue(Device.waitFor(() -> !dialog.isShowing(), 5000));
		assertEquals(detail.getString(R.string.tips_comment_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(items((ListView) detail.findViewById(R.id.comment_list_view)).get(0).endsWith("[" + comment + "]"));
	}

	/** N4: the manager's media icon, its dialog's shop button, the offline shops page by page. */
	@Test
	public void offlineShops() {
		MainTab main = mainTab();
		main.findViewById(R.id.op4).performClick();
		Activity manager = Device.next(main);
		manager.findViewById(R.id.iv_media).performClick();
		// Runs the main looper so the dialog the tap posts is shown.
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.popup_ok).performClick();
		Activity shops = Device.next(manager);
		assertTrue(shops instanceof PalmPlayManagerOfflineShopActivity);
		await(shops, shops.getString(R.string.palmplay_manager_media_offline_shop_title));
		ListView list = (ListView) shops.findViewById(R.id.listview);
		// At least 10 on the first page, exactly 12 after the footer load.
		assertTrue(Device.waitFor(() -> items(list).size() >= 10, 5000));
		assertEquals("[Palm Corner Ikeja] [Lagos, 12 Allen Avenue, Ikeja]", items(list).get(0));
		footer(list);
		assertTrue(Device.waitFor(() -> items(list).size() == 12, 5000));
		assertTrue(items(list).get(11).startsWith("[Palm Corner Kampala]"));
	}

	// ------------------------------------------------------------------ the screen as the user sees it

	private static void await(Activity a, String text) {
		// The failure message lists the screen's texts, showing what was there instead.
		assertTrue(text + " in " + Device.texts(a), Device.waitFor(() -> Device.texts(a).contains(text), 5000));
	}

	/** Runs the main looper for ms of the device's time (animations, pager scrolls). */
	private static void idle(long ms) {
		// idleFor advances the looper's clock and runs whatever falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps a home tab and lets its page scroll in. */
	private static void tab(Activity main, int tab) {
		main.findViewById(tab).performClick();
		scrollIn(main);
	}

	/** Lets the home's pager scroll to its page (it scrolls as the screen draws). */
	private static void scrollIn(Activity main) {
		idle(1000);
		// Nothing draws in a test, so computeScroll is called by hand after 1 s to let the pager's
		// scroller reach its page.
		main.findViewById(R.id.palmplay_viewpager).computeScroll();
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline to code that asks ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Taps the list's "load more" footer. */
	private static void footer(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** The shown list with this id (the visible page of a pager holds one). */
	private static ListView shownList(Activity a, int id) {
		List<View> found = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), id, found);
		for (View v : found) {
			// Returns the first list that is both shown and has a visible rect; pager pages off
			// screen fail getGlobalVisibleRect.
			if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
				return (ListView) v;
			}
		}
		// With none visible, falls back to the first found; if no view had the id, found is empty
		// and this throws.
		return (ListView) found.get(0);
	}

	private static void collect(View v, int id, List<View> out) {
		// Pre-order walk that collects every view with the id, not only the first.
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The texts of each data row of the list (header and footer rows left out), as the row shows them. */
	private static List<String> items(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Runs from after the headers to before the footers. With 1 header, 12 data rows and 1
		// footer the adapter count is 14, and i runs from 1 to 12.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			StringBuilder text = new StringBuilder();
			// A null convertView makes the adapter build a new row, so rows scrolled off screen
			// are read too.
			texts(list.getAdapter().getView(i, null, list), text);
			// trim drops the space after the last bracket.
			rows.add(text.toString().trim());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		// A view that isn't VISIBLE is skipped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so rows carry no "[]" pairs.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The list position of the first data row showing this text, or -1. */
	private static int rowOf(ListView list, String text) {
		List<String> rows = items(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				// Adds the headers back so the result is an adapter position, e.g. index 0 with
				// one header gives 1.
				return i + list.getHeaderViewsCount();
			}
		}
		return -1;
	}

	private static void click(ListView list, String text) {
		int position = rowOf(list, text);
		assertTrue(text + " in " + items(list), position >= 0);
		// Clicks through performItemClick with a freshly built row and the adapter's id, so the
		// list's item listener runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
