/*
 * Drives the prediction game screens through Robolectric as a player would, by tapping views and
 * handing results between activities by hand. Most tests start from open, which prepares the
 * server and mobile data, can store the agreement for ME, and waits for the first prediction page
 * to fill. Assertions check started intents, toasts, the latest dialog, the points the application
 * holds, and list rows. The helpers at the end render rows through the adapter and flatten their
 * texts into bracketed strings, and most checks compare those strings. Two tests replace the
 * application's core with a subclass that intercepts one request, to fail it once or to count it.
 */
package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.AfFriendInfo;
import com.core.AfLottery;
import com.core.AfPalmchat;
import com.core.AfProfileInfo;
import com.core.cache.CacheManager;
import com.core.listener.AfHttpResultListener;
import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.LaunchActivity;
import com.telnovel.palmchat.ui.activity.MainTab;
import com.telnovel.palmchat.ui.activity.payment.PointsRechargeActivity;
import com.telnovel.palmchat.ui.activity.profile.ProfileActivity;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoActivity;
import com.telnovel.palmchat.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prediction game (G1-G10) against the game server stand-in, whose state (points, bets, odds)
 * lives as long as the sandbox: changes are asserted relative to what a test reads first.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictGameTest {

	/**
	 * The afid the game sends as myafid to the agreement screen, and the key under which the
	 * agreement is stored in preferences.
	 */
	private static final String ME = "a1000100";

	@Test
	public void guessOpensFromMainTabWithItsPages() {
		Device.server();
		Device.mobileData();
		Activity main = Robolectric.buildActivity(MainTab.class).setup().get();
		main.findViewById(R.id.btn_predict_win).performClick();
		PalmGuessMainTab g = (PalmGuessMainTab) Device.next(main);
		assertTrue(Device.waitFor(() -> Device.texts(g).contains("[Riverside FC win]"), 5000));
		assertTrue(Device.texts(g).startsWith("[Predict and win]"));
		// Nothing stored an agreement for ME in this test, so the first intent the game starts is
		// the agreement screen; only the intent is checked, and the screen itself is never opened.
		assertEquals(AgreementDialogActivity.class.getName(), nextStarted(g).getComponent().getClassName());
		g.findViewById(R.id.rl_award).performClick();
		// Each tab maps to a pager page: rl_award is page 1 and rl_recharge is page 2, and the
		// selected state moves with the page.
		assertEquals(1, g.viewpager.getCurrentItem());
		assertTrue(g.findViewById(R.id.rl_award).isSelected() && !g.findViewById(R.id.rl_guess).isSelected());
		g.findViewById(R.id.rl_recharge).performClick();
		assertEquals(2, g.viewpager.getCurrentItem());
		// op1 starts the help screen and op2 the awarded records; each click is checked through
		// the next started intent.
		g.findViewById(R.id.op1).performClick();
		assertEquals(PredictWinHelpActivity.class.getName(), nextStarted(g).getComponent().getClassName());
		g.findViewById(R.id.op2).performClick();
		assertEquals(AwardedRecordsfragment.class.getName(), nextStarted(g).getComponent().getClassName());
		g.findViewById(R.id.back_button).performClick();
		assertTrue(g.isFinishing());
	}

	@Test
	public void withoutLotteryInitGoesBackToLaunch() {
		// A profile without an afid: no player is signed in, so the core holds no lottery init.
		CacheManager.getInstance().setMyProfile(new AfProfileInfo());
		// The finally clears the cached profile even when an assertion fails, so the empty profile
		// set above does not reach later code that uses the same CacheManager instance.
		try {
			// Only create() runs, because the game is expected to finish and start LaunchActivity
			// during creation.
			Activity g = Robolectric.buildActivity(PalmGuessMainTab.class, gameIntent()).create().get();
			assertTrue(g.isFinishing());
			assertEquals(LaunchActivity.class.getName(), nextStarted(g).getComponent().getClassName());
		} finally {
			CacheManager.getInstance().setMyProfile(null);
		}
	}

	@Test
	public void agreementFollowsTheOfficialAccount() {
		PalmGuessMainTab g = open(false);
		// open(false) stores no agreement, so the first started intent is the agreement screen,
		// carrying myafid and myCountry.
		Intent ask = nextStarted(g);
		assertEquals(ME, ask.getStringExtra("myafid"));
		Activity a = Device.open(ask);
		TextView terms = a.findViewById(R.id.palmguess_agree);
		URLSpan link = terms.getUrls()[0];
		// The terms link must end with the same country the game passed in myCountry.
		assertTrue(link.getURL().endsWith("termsAndConditions?country=" + ask.getStringExtra("myCountry")));
		a.findViewById(R.id.agree_Ok).performClick();
		assertTrue(a.isFinishing() && shadowOf(a).getResultIntent().getBooleanExtra("isAgree", false));
		// Agreeing adds the account that official() searches for to friend list 6 with type 13;
		// the wait polls because this shows up only after the click returns.
		assertTrue(Device.waitFor(() -> official() != null && official().type == 13, 3000));
		// The agree result is handed back by hand, since Robolectric does not deliver it; the game
		// must stay open afterwards.
		shadowOf(g).receiveResult(ask, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertFalse(g.isFinishing());
		// A second open starts nothing, which shows that the agreement was stored for ME.
		assertNull(nextStarted(open(false)));
	}

	@Test
	public void declinedAgreementClosesTheGame() {
		PalmGuessMainTab g = open(false);
		Intent ask = nextStarted(g);
		Activity a = Device.open(ask);
		a.findViewById(R.id.decline).performClick();
		// The decline result code and intent are handed back as they are; the game finishes and
		// nothing is stored for ME.
		shadowOf(g).receiveResult(ask, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertTrue(g.isFinishing());
		assertFalse(SharePreferenceUtils.getInstance(app()).getIsAgreePalmguess(ME));
	}

	@Test
	public void predictionListLoadsMore() {
		PalmGuessMainTab g = open(true);
		ListView list = list(g, 0);
		// The first page holds 10 rows. The first footer click adds a page that ends with
		// Coastline XI, and the next click finds nothing and shows the No data toast.
		assertEquals(10, rows(list));
		String first = text(row(list, 0));
		assertTrue(first, first.contains("Riverside FC") && first.contains("Harbor United") && first.contains("Draw"));
		assertTrue(text(row(list, 1)).contains("Who scores first in the city derby?"));
		footer(list).performClick();
		assertTrue(Device.waitFor(() -> rows(list) > 10, 3000));
		assertTrue(text(row(list, rows(list) - 1)).contains("Coastline XI"));
		footer(list).performClick();
		assertTrue(Device.waitFor(() -> "No data".equals(ShadowToast.getTextOfLatestToast()), 3000));
	}

	@Test
	public void confirmedBetTakesTheStakeAndLowersTheOdds() {
		PalmGuessMainTab g = open(true);
		ListView list = list(g, 0);
		// number is the count shown on the first option of the first row before the bet, so the
		// later check only expects it to go up by one.
		int number = Integer.parseInt(option(list, 0, 0, R.id.tv_odds_number));
		Intent bet = tapOption(g, list, 0, 0);
		assertEquals("Riverside FC VS Harbor United", bet.getStringExtra("title"));
		assertEquals("1112/1/Riverside FC win", bet.getStringExtra("actionId") + "/" + bet.getStringExtra("itemId") + "/" + bet.getStringExtra("oddItem"));
		// points and odds are read from the bet intent, so the expected values follow whatever the
		// server holds at that moment.
		long points = bet.getLongExtra("MyPoints", 0);
		String odds = bet.getStringExtra("odds");
		Activity d = Device.open(bet);
		d.findViewById(R.id.img_add).performClick();
		assertEquals("200", ((TextView) d.findViewById(R.id.tv_stake_value)).getText().toString());
		// The potential win is the odds times the stake, rounded; for example odds "1.85" with a
		// stake of 200 gives 370.
		assertEquals(String.valueOf(Math.round(Double.parseDouble(odds) * 200)), ((TextView) d.findViewById(R.id.tv_pre_potential_win_value)).getText().toString());
		d.findViewById(R.id.btn_pre_next).performClick();
		assertTrue(Device.waitFor(() -> d.findViewById(R.id.ll_surebet).isShown(), 3000));
		// Idling one second lets the countdown render before its text is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Device.texts(d).contains("[Confirm within 30 seconds]"));
		d.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(Device.waitFor(d::isFinishing, 3000));
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals(points - 200, PalmchatApp.getApplication().getMyPoints());
		// Handing the bet screen's result back raises the shown count by one without a reload;
		// only the pull refresh fetches the lowered odds.
		shadowOf(g).receiveResult(bet, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(String.valueOf(number + 1), option(list, 0, 0, R.id.tv_odds_number));
		pull(list);
		assertTrue(Device.waitFor(() -> Double.parseDouble(option(list, 0, 0, R.id.tv_odds)) < Double.parseDouble(odds), 3000));
	}

	@Test
	public void oddsAreFetchedAgainAfterThe30Seconds() {
		PalmGuessMainTab g = open(true);
		Activity d = Device.open(tapOption(g, list(g, 0), 1, 1));
		d.findViewById(R.id.btn_pre_next).performClick();
		assertTrue(Device.waitFor(() -> d.findViewById(R.id.ll_surebet).isShown(), 3000));
		// Idling 31 seconds runs past the 30-second confirm window, so the button turns into the
		// replace label. Tapping it fetches the odds again and turns it back into confirm, and the
		// second confirm ends the screen with result code 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		TextView confirm = d.findViewById(R.id.btn_comfirm);
		assertEquals(app().getString(R.string.replace), confirm.getText().toString());
		confirm.performClick();
		assertTrue(Device.waitFor(() -> confirm.getText().toString().equals(app().getString(R.string.who_recommend_confirm)), 3000));
		confirm.performClick();
		assertTrue(Device.waitFor(d::isFinishing, 3000));
		assertEquals(2, shadowOf(d).getResultCode());
	}

	@Test
	public void stakeAboveThePointsOffersRecharge() {
		PalmGuessMainTab g = open(true);
		Intent bet = tapOption(g, list(g, 0), 3, 2);
		long points = bet.getLongExtra("MyPoints", 0);
		Activity d = Device.open(bet);
		d.findViewById(R.id.btn_max).performClick();
		// The max button sets the stake to the points rounded down to hundreds, capped at 5000;
		// 2,450 points gives 2400, and 12,000 gives 5000.
		assertEquals(String.valueOf(Math.min(points / 100 * 100, 5000)), ((TextView) d.findViewById(R.id.tv_stake_value)).getText().toString());
		// One more add step takes the stake above the max, so next shows the not-enough-points
		// dialog. Its OK button starts the recharge screen with from_tag_paga 4 and finishes the
		// bet screen.
		d.findViewById(R.id.img_add).performClick();
		d.findViewById(R.id.btn_pre_next).performClick();
		assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && "You do not have enough points."
				.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()), 3000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent recharge = nextStarted(d);
		assertEquals(PointsRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(4, recharge.getIntExtra("from_tag_paga", 0));
		assertTrue(d.isFinishing());
	}

	@Test
	public void rankingsOfTheWeekMonthAndFriends() {
		PalmGuessMainTab g = open(true);
		g.findViewById(R.id.rl_award).performClick();
		RankingFragment ranking = (RankingFragment) g.listFragments.get(1);
		ListView week = ranking.listFragments.get(0).getView().findViewById(R.id.ranking_listview);
		// The week list is filled with 20 rows; its first row, flattened by text(), shows the
		// rank, name, points and percentage.
		assertTrue(Device.waitFor(() -> rows(week) == 20, 3000));
		assertEquals("[1] [Ade Okafor] [2,420] [47%] ", text(row(week, 0)));
		ranking.getView().findViewById(R.id.text_Month).performClick();
		ListView month = ranking.listFragments.get(1).getView().findViewById(R.id.ranking_listview);
		assertTrue(Device.waitFor(() -> rows(month) > 0 && text(row(month, 0)).contains("Bola Ayo"), 3000));
		TextView friendsTab = ranking.getView().findViewById(R.id.text_frineds);
		friendsTab.performClick();
		// The selected tab's text turns log_blue.
		assertEquals(app().getResources().getColor(R.color.log_blue), friendsTab.getCurrentTextColor());
		View friends = ranking.listFragments.get(2).getView();
		ListView list = friends.findViewById(R.id.ranking_listview);
		// The friends ranking holds every cached friend from list 0, plus one row for the player.
		int players = CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).getList().size() + 1;
		assertTrue(Device.waitFor(() -> rows(list) == players, 3000));
		int mine = 0;
		// The search finds the player's own row, and the rank label shown below the list must be
		// that index plus one.
		while (!text(row(list, mine)).contains("Tobi Adewale")) {
			mine++;
		}
		assertEquals(String.valueOf(mine + 1), ((TextView) friends.findViewById(R.id.txt_currentanking_3)).getText().toString());
		// other is a row that is not the player's own, so its follow button opens someone else's
		// profile.
		int other = mine == 0 ? 1 : 0;
		row(list, other).findViewById(R.id.text_follow).performClick();
		Intent profile = nextStarted(g);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The adapter position 1 + other assumes one header view before the data rows, which makes
		// it the same item that row(list, other) rendered.
		assertEquals(((AfLottery.Ranking) list.getAdapter().getItem(1 + other)).afid, profile.getStringExtra(JsonConstant.KEY_AFID));
		friends.findViewById(R.id.text_friends).performClick();
		assertEquals(AddFriendsActivity.class.getName(), nextStarted(g).getComponent().getClassName());
		// Without an active network, the footer click starts no load, so the progress bar stays
		// invisible.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		footer(list).performClick();
		assertEquals(View.INVISIBLE, footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	@Test
	public void weekRankingLoadMoreAfterAFailedOneShowsTheMissedPage() {
		// A one-element array lets the anonymous core subclass below set the flag.
		boolean[] failed = { false };
		PalmchatApp.getApplication().mAfCorePalmchat = new AfPalmchat() {
			@Override
			public int AfHttpPredictRanking(String afid, int start, int limit, String type, AfHttpResultListener l) {
				// The first request past the first page fails once with a network error; every
				// other request goes to the normal core.
				if (start > 0 && !failed[0]) {
					failed[0] = true;
					return answer(l, 204, CODE_NETWORK, null, null);
				}
				return super.AfHttpPredictRanking(afid, start, limit, type, l);
			}
		};
		PalmGuessMainTab g = open(true);
		g.findViewById(R.id.rl_award).performClick();
		ListView week = ((RankingFragment) g.listFragments.get(1)).listFragments.get(0).getView().findViewById(R.id.ranking_listview);
		assertTrue(Device.waitFor(() -> rows(week) == 20, 3000));
		footer(week).performClick();
		String error = app().getString(R.string.tips_network_error);
		assertTrue(Device.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 3000));
		footer(week).performClick();
		// The wait's result is ignored, because the exact count is asserted next.
		Device.waitFor(() -> rows(week) > 20, 3000);
		// 20 rows plus 6 makes 26: the second click asks again for the page that failed instead of
		// skipping it, so the last row carries rank 26.
		assertEquals(26, rows(week));
		assertTrue(text(row(week, 25)).startsWith("[26] "));
	}

	@Test
	public void addFriendSendsAFriendRequest() {
		Activity a = Device.open(new Intent(app(), AddFriendsActivity.class));
		ListView list = a.findViewById(R.id.addfriends_listview);
		assertTrue(Device.waitFor(() -> list.getCount() > 0, 3000));
		AfLottery.Ranking first = (AfLottery.Ranking) list.getAdapter().getItem(0);
		View row = row(list, 0);
		assertTrue(text(row).startsWith("[1] [" + first.name + "]"));
		row.findViewById(R.id.text_follow).performClick();
		assertTrue(Device.waitFor(() -> "Friend request sent.".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// The first broadcast with the FRIEND_REQ_CALLBACK action must name the tapped player in
		// fromAfId.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "FRIEND_REQ_CALLBACK".equals(i.getAction())).findFirst().get();
		assertEquals(first.afid, sent.getStringExtra("fromAfId"));
		// The request time is stored under a key made of ME and the target's afid.
		assertTrue(app().getSharedPreferences("telnovel.Palmchat.share", 0).contains("friend.req.time." + ME + "." + first.afid));
	}

	@Test
	public void inviteAPhonebookContactBySms() {
		// Registers Contacts for the com.android.contacts authority, so every contacts query
		// returns the two rows it builds.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		Activity a = Device.open(new Intent(app(), AddFriendsActivity.class));
		a.findViewById(R.id.op2).performClick();
		// Runs the work that the op2 click posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = a.findViewById(R.id.expandablelistview);
		assertTrue(Device.waitFor(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getChildrenCount(1) == 2, 5000));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 holds the players; group 1 holds the two phone book contacts.
		assertEquals("Kunle Ade", adapter.getChild(0, 0));
		// The child view is built directly from the adapter, so its invite button can be clicked
		// without scrolling.
		View contact = adapter.getChildView(1, 0, false, null, list);
		assertEquals("Ada Nwosu", ((TextView) contact.findViewById(R.id.text_invitefriends)).getText().toString());
		contact.findViewById(R.id.text_follow_invitefriends).performClick();
		Intent sms = nextStarted(a);
		// The stored number "0803 111-2222" reaches the SMS intent with its space and dash
		// removed.
		assertEquals("smsto:08031112222", sms.getDataString());
		assertEquals("Tobi Adewale invites you to play the prediction game. My ID: 1000100", sms.getStringExtra("sms_body"));
	}

	@Test
	public void myPointsShowTheBetHistoryAndRecords() {
		PalmGuessMainTab g = open(true);
		g.findViewById(R.id.rl_recharge).performClick();
		View page = g.listFragments.get(2).getView();
		ListView history = page.findViewById(R.id.listview);
		assertTrue(Device.waitFor(() -> rows(history) >= 4, 3000));
		long points = PalmchatApp.getApplication().getMyPoints();
		// The points are shown with grouping separators; for example 2700 shows as "2,700".
		assertEquals(String.format("%,d", points), ((TextView) page.findViewById(R.id.tv_mypoints_num)).getText().toString());
		String all = "";
		// All history rows are joined into one string, so the checks below do not depend on the
		// order of the rows.
		for (int i = 0; i < rows(history); i++) {
			all += text(row(history, i));
		}
		assertTrue(all, all.contains("[Match cancelled] [Returned 100]") && all.contains("[Lost]") && all.contains("[+570]"));
		page.findViewById(R.id.btn_points_record).performClick();
		Activity records = Device.next(g);
		ListView list = records.findViewById(R.id.listview);
		// The points record screen lists as many rows as the history on the points page.
		assertTrue(Device.waitFor(() -> rows(list) == rows(history), 3000));
		assertTrue(text(row(list, rows(list) - 1)).contains("[-100  +100]"));
	}

	@Test
	public void awardedRecordsLeadToExchangeAndAddress() {
		AfProfileInfo me = CacheManager.getInstance().getMyProfile();
		// The bind state is saved here and put back in the finally, because the profile object
		// belongs to the shared cache.
		boolean bound = me.is_bind_phone;
		me.is_bind_phone = false;
		PalmGuessMainTab g = open(true);
		// Counts the prize-record requests; each test has an app of its own, so the core is not put back.
		int[] asked = { 0 };
		// The counting core is installed after open, so only requests made from the awards screen
		// are counted.
		PalmchatApp.getApplication().mAfCorePalmchat = new AfPalmchat() {
			@Override
			public int AfHttpPredictGiftsExchangeList(String afid, int start, int limit, int type, AfHttpResultListener l) {
				asked[0]++;
				return super.AfHttpPredictGiftsExchangeList(afid, start, limit, type, l);
			}
		};
		g.findViewById(R.id.op2).performClick();
		Activity awards = Device.next(g);
		ListView list = awards.findViewById(R.id.listview);
		assertTrue(Device.waitFor(() -> rows(list) == 5, 3000));
		assertEquals(1, asked[0]);
		assertTrue(text(row(list, 0)).startsWith("[NO.2] [Airtime voucher 500]"));
		// With no bound phone, confirming a prize shows a dialog whose OK opens the account
		// screen.
		row(list, 0).findViewById(R.id.awarded_confirm).performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		bind.findViewById(R.id.btn_ok).performClick();
		assertEquals(MyAccountInfoActivity.class.getName(), nextStarted(awards).getComponent().getClassName());
		me.is_bind_phone = true;
		try {
			row(list, 0).findViewById(R.id.awarded_confirm).performClick();
			Activity web = Device.open(nextStarted(awards));
			assertEquals("http://www.terms.example/game/exchange?gift=g5005", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_exchange)).getLastLoadedUrl());
			// The second prize asks for an address and passes its giftId to the address screen.
			row(list, 1).findViewById(R.id.awarded_confirm).performClick();
			Intent ask = nextStarted(awards);
			assertEquals("g5004", ask.getStringExtra("giftId"));
			Activity address = Device.open(ask);
			((EditText) address.findViewById(R.id.edit_name)).setText("Tobi Adewale");
			((EditText) address.findViewById(R.id.edit_address)).setText("12 Marina Road, Lagos");
			address.findViewById(R.id.btn_save).performClick();
			// Handing the saved address back makes the awards screen request the list again, which
			// raises the count to 2. The next confirm then shows the address.
			shadowOf(awards).receiveResult(ask, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
			assertEquals(2, asked[0]);
			row(list, 1).findViewById(R.id.awarded_confirm).performClick();
			Activity confirm = Device.open(nextStarted(awards));
			assertTrue(Device.texts(confirm).contains("[12 Marina Road, Lagos]"));
		} finally {
			me.is_bind_phone = bound;
		}
	}

	@Test
	public void feedbackIsSentFromTheHelpScreen() {
		PalmGuessMainTab g = open(true);
		g.findViewById(R.id.op1).performClick();
		Activity help = Device.next(g);
		help.findViewById(R.id.op2).performClick();
		// With an empty feedback field, the send button only shows a toast; after text is entered,
		// it finishes the help screen with a thank-you toast.
		assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
		((EditText) help.findViewById(R.id.feedback_edit)).setText("More football questions, please.");
		help.findViewById(R.id.op2).performClick();
		assertTrue(Device.waitFor(help::isFinishing, 3000));
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ helpers

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The game screen as MainTab's "Guess" button opens it, once its prediction list has loaded. */
	private static PalmGuessMainTab open(boolean agreed) {
		Device.server();
		Device.mobileData();
		if (agreed) {
			SharePreferenceUtils.getInstance(app()).setIsAgreePalmguess(ME, true);
		}
		PalmGuessMainTab g = (PalmGuessMainTab) Device.open(gameIntent());
		// Fails the test unless the first prediction page has rows within 5 seconds.
		assertTrue(Device.waitFor(() -> rows(list(g, 0)) > 0, 5000));
		return g;
	}

	private static Intent gameIntent() {
		return new Intent(app(), PalmGuessMainTab.class).putExtra("display_width", 480).putExtra("display_height", 800);
	}

	private static Intent nextStarted(Activity a) {
		// Each call takes the oldest started intent off Robolectric's queue, so repeated calls
		// return later starts and null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static AfFriendInfo official() {
		// Searches friend list 6 for the account with afid r99920024, and returns null while it is
		// absent.
		for (Object o : CacheManager.getInstance().getFriendsCacheSortListEx((byte) 6).getList()) {
			if ("r99920024".equals(((AfFriendInfo) o).afId)) {
				return (AfFriendInfo) o;
			}
		}
		return null;
	}

	private static ListView list(PalmGuessMainTab g, int page) {
		return g.listFragments.get(page).getView().findViewById(R.id.listview);
	}

	private static int rows(ListView list) {
		// Counts data rows only; for example a count of 12 with one header and one footer gives
		// 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a data row, as the list builds it to show it. */
	private static View row(ListView list, int i) {
		// The row is built anew with no view to reuse, so each call returns a new view; the offset
		// skips any header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static View footer(ListView list) {
		// The footer is the last adapter position, and its content view is the one whose click
		// loads more.
		return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static String option(ListView list, int row, int option, int id) {
		// Option children sit in the row's ll_odds group in display order, and id selects the text
		// inside the chosen option.
		ViewGroup odds = row(list, row).findViewById(R.id.ll_odds);
		return ((TextView) odds.getChildAt(option).findViewById(id)).getText().toString();
	}

	/** Taps an odds option of a prediction row and returns the bet screen it opens. */
	private static Intent tapOption(PalmGuessMainTab g, ListView list, int row, int option) {
		((ViewGroup) row(list, row).findViewById(R.id.ll_odds)).getChildAt(option).performClick();
		return nextStarted(g);
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Four events 20 ms apart at x 100: down at y 10, moves to 60 and 200, and up at 400, all
		// sharing the same down time t.
		float[] ys = { 10, 60, 200, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			list.dispatchTouchEvent(e);
			// Each event goes back to the pool after it is dispatched.
			e.recycle();
		}
	}

	/** The texts of a view and its children, in layout order. */
	private static String text(View v) {
		// A view that is not visible adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Each non-empty TextView adds "[text] " with a trailing space; for example a row with "1"
		// and "Ade" gives "[1] [Ade] ".
		String out = v instanceof TextView && ((TextView) v).length() > 0 ? "[" + ((TextView) v).getText() + "] " : "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out += text(((ViewGroup) v).getChildAt(i));
			}
		}
		return out;
	}

	/** The phone book: two contacts with their numbers. */
	private static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same two rows, whatever the uri, projection or selection.
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1" });
			c.addRow(new Object[] { "Ada Nwosu", "0803 111-2222" });
			c.addRow(new Object[] { "Zik Obi", "08035556666" });
			return c;
		}

		@Override
		public boolean onCreate() {
			// The other provider methods change nothing and return empty values.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
