/*
 * Runs the keyword search reached from the offline main screen under Robolectric. Each test opens
 * the search screen with searchScreen, enters a keyword with search, and then reads the screen's
 * texts or the intents it started. view walks the view tree for a shown TextView with an exact
 * text. tapRow climbs from that view to its ListView row and fires an item click the way the
 * list's own listener receives it. Expected texts are bracketed runs as Device.texts returns them,
 * so the order of neighbouring entries is part of each assertion.
 */
package com.telnovel.palmchat.palmplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.activity.detail.AppDetailActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlayKeySearchActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlaySearchSingleActivity;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * O9 keyword search on the bus router: the search button of the offline main screen, the compound
 * and single-type results and the screen with all results of one type.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSearchTest {

	/** The offline main screen reached from the launcher, and the search screen its button opens. */
	private static Activity searchScreen() {
		// Device.server() is called before the launch so the router answers while the launcher
		// picks its screen.
		Device.server();
		Device.wifi("Palmchat-Bus01");
		// Device.next returns the activity the launcher started, the offline main screen, whose
		// op1 view opens the search.
		Activity main = Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		main.findViewById(R.id.op1).performClick();
		Activity search = Device.next(main);
		assertTrue(search instanceof PalmPlayKeySearchActivity);
		return search;
	}

	/**
	 * Types the key, taps search and waits up to 10000 ms for a text that only the results show.
	 * The assertions that follow therefore read a filled list. A timeout fails here, because
	 * waitFor's result is asserted.
	 */
	private static void search(Activity screen, String key, String expected) {
		((EditText) screen.findViewById(R.id.search_et)).setText(key);
		screen.findViewById(R.id.search_btn).performClick();
		assertTrue(Device.waitFor(() -> Device.texts(screen).contains(expected), 10000));
	}

	/** The visible view showing this text. */
	private static View view(View root, String text) {
		// Depth-first in child index order, so the first match wins. isShown also checks
		// ancestors, so nothing inside a hidden subtree matches even though the subtree is still
		// walked.
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = view(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Callers use the result without a null check, so a text that is not on screen surfaces as
		// a NullPointerException in them.
		return null;
	}

	/** Taps the visible row of the list that shows this text. */
	private static void tapRow(Activity screen, String text) {
		View row = view(screen.getWindow().getDecorView(), text);
		// Climbs to the direct child of the ListView, because performItemClick needs the row view
		// itself and its adapter position.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// getPositionForView maps the row to its adapter position, so the intended item is clicked
		// even when the list is scrolled.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void compoundResultsOpenTheSingleTypeScreenAndTheDetail() {
		Activity search = searchScreen();
		// "or" hits both apps and pictures, so results come grouped by type, and the app group
		// gets a More entry.
		search(search, "or", "Green Forest");
		String texts = Device.texts(search);
		assertTrue(texts, texts.contains("[App] [More] [Torch Light] [Quick Calculator] [Picture] [Green Forest]"));

		view(search.getWindow().getDecorView(), "More").performClick();
		Intent more = shadowOf(search).getNextStartedActivity();
		assertEquals(PalmPlaySearchSingleActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("or", more.getStringExtra(PalmPlayKeySearchActivity.KEY_SEARCH_KEYWORD));
		// The intent checked here is the one Device.open uses next, so the single-type screen sees
		// exactly the keyword and type that More sent.
		assertEquals(6, more.getIntExtra("detailType", 0));
		Activity single = Device.open(more);
		// The single-type screen lists four apps where the compound screen showed two (Torch
		// Light, Quick Calculator), adding Word Dictionary and World Clock.
		assertTrue(Device.texts(single).contains("[Torch Light] [Quick Calculator] [Word Dictionary] [World Clock]"));

		tapRow(single, "World Clock");
		Intent detail = shadowOf(single).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("app_clock", detail.getStringExtra("ItemID"));
		assertEquals("Offline", detail.getStringExtra("fromPage"));

		// A new search on this screen lists the apps of the new keyword.
		search(single, "er", "Step Counter");
		assertTrue(Device.texts(single).contains("[Sky Weather] [Doc Scanner] [Step Counter]"));
	}

	@Test
	public void resultsOfOneTypeShowAllAtOnceAndBackCloses() {
		Activity search = searchScreen();
		// "te" matches apps only, so the heading is followed directly by all three apps and there
		// is no More entry.
		search(search, "te", "Step Counter");
		String texts = Device.texts(search);
		assertTrue(texts, texts.contains("[App] [Pocket Notes] [City Maps Lite] [Step Counter]"));
		tapRow(search, "City Maps Lite");
		assertEquals("app_maps", shadowOf(search).getNextStartedActivity().getStringExtra("ItemID"));
		// The back key is sent straight to onKeyDown; finishing is the expected result.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(search.isFinishing());
	}

	@Test
	public void shortOrUnknownKeywordsAndAnUnreachableRouter() {
		Activity search = searchScreen();
		((EditText) search.findViewById(R.id.search_et)).setText(" a ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("Please enter at least 2 characters.", ShadowToast.getTextOfLatestToast());

		search(search, "bus", "Bus Chess");
		// "bus" matches a game and a book, so the Book group appears too.
		assertTrue(Device.texts(search), Device.texts(search).contains("[Book] [The River Bus]"));
		search(search, "zebra", "Nothing found");
		// "Bus" occurs in both earlier results, so its absence shows that nothing from the
		// previous search is left on screen.
		assertFalse(Device.texts(search).contains("Bus"));

		// With the router stopped, the search must end on the error text. The finally block brings
		// the router back even if that wait fails, so later steps and tests still reach it.
		Device.server().stop();
		try {
			search(search, "chess", "Network error. Tap to retry.");
		} finally {
			Device.server();
		}
		// Tapping the empty view repeats the last keyword, "chess", which now succeeds against the
		// running router.
		search.findViewById(R.id.layout_listview_emptyview).performClick();
		assertTrue(Device.waitFor(() -> Device.texts(search).contains("Bus Chess"), 10000));
	}

	@Test
	public void tappingASongPlaysItsPreview() {
		// Every data source reports a 30000 ms duration with no preparation delay, so the shadow
		// player can prepare whatever preview URL the row uses.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		Activity search = searchScreen();
		search(search, "in", "Talking Drums");
		// The title view is kept so that its row's progress bar can be looked up after the tap.
		View song = view(search.getWindow().getDecorView(), "Harmattan Rain");
		tapRow(search, "Harmattan Rain");
		// The row's music_progress becoming shown is taken as the sign that the preview started.
		assertTrue(Device.waitFor(() -> ((View) song.getParent()).findViewById(R.id.music_progress).isShown(), 10000));
	}
}
