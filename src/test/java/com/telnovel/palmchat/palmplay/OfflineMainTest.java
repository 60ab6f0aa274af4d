/*
 * Drives the app under Robolectric from LaunchActivity onto the offline main screen over a
 * bus-router Wi-Fi SSID, and checks auto-login, the offline account row, the coin and member
 * recharge forms, the network banner, the manager badge and the login-failed tip. Each test starts
 * from the state freshInstall leaves: the database instance reset, its file deleted, the login
 * flag cleared and the HTTP server started. Router answers come on other threads, so the tests
 * wait through Device.waitFor and Device.settle, which run the main looper while they poll. The
 * helpers read results back through the database (account), the latest popup window and the
 * intents the screens started.
 */
package com.telnovel.palmchat.palmplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.palmplay.accountcenter.offline.PalmPlayAccountDB;
import com.telnovel.palmchat.palmplay.activity.manager.PalmPlayManagerMainActivity;
import com.telnovel.palmchat.palmplay.activity.offline.LoginFailedTipsActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberHelpActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineMemberRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.offline.PalmPlayOfflineRechargeActivity;
import com.telnovel.palmchat.palmplay.activity.search.PalmPlayKeySearchActivity;
import com.telnovel.palmchat.palmplay.cache.InstalledAppsUpdateCache;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.ui.activity.LaunchActivity;
import com.telnovel.palmchat.util.accountcenter.db.AccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * O1-O5: the offline main screen reached from LaunchActivity on the bus router's Wi-Fi, the offline
 * account (router /register/, Palm.db), coin and member recharge, and the login-failed tip.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMainTest {

	/** A fresh install in a fresh process: no account in Palm.db, nobody logged in. */
	@Before
	public void freshInstall() {
		// The database object outlives a single test in the same process, so one left open by an
		// earlier test is reset before its file is removed; when nothing has initialised it yet
		// there is nothing to reset.
		if (PalmPlayAccountDB.isInit) {
			PalmPlayAccountDB.getInit().reset();
		}
		// File.delete just returns false when the file is absent, so a first run with no database
		// goes through unharmed.
		new File(PalmPlayAccountDB.DB_save_path_Offline + PalmPlayAccountDB.DATABASE_NAME).delete();
		PhoneDeviceInfo.setIsLogin(false);
		// Built again after the login flag is cleared; the permission test does the same after
		// changing the phone-state permission, so what it reads from the device follows each
		// test's setup.
		new PhoneDeviceInfo(RuntimeEnvironment.getApplication());
		// The server answers both the router's /register/ login and the store calls; tests that
		// need it down call stop on the server they get back.
		Device.server();
	}

	/**
	 * Wi-Fi is set before LaunchActivity is built, since the launch decides from the network which
	 * screen to open; the result is whatever activity it started.
	 */
	private static Activity launch(String ssid) {
		Device.wifi(ssid);
		return Device.next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
	}

	private static Activity launchLoggedIn(String ssid) {
		Activity main = launch(ssid);
		// Auto-login answers arrive from other threads; waitFor pumps the main looper for up to 3
		// × 30000 = 90000 ms before the assertion fails.
		assertTrue("auto-login", Device.waitFor(PhoneDeviceInfo::isLogin, 30000));
		return main;
	}

	/** Taps a tab and lets the pager scroll to its page. */
	private static void tap(Activity main, int tab) {
		main.findViewById(tab).performClick();
		// Advancing the looper clock by one second lets the pager's scroll run its course;
		// computeScroll is then called by hand so the pager takes its final position without a
		// draw pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.viewpager).computeScroll();
	}

	private static View popupView(int id) {
		// Only the latest popup is read, so callers tap the head button right before reading a
		// value from it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	private static String popupText(int id) {
		return ((TextView) popupView(id)).getText().toString();
	}

	private static AccountInfo account() {
		// Reset first so the row comes from a freshly opened database, which also holds after its
		// files were deleted under it.
		PalmPlayAccountDB.getInit().reset();
		return PalmPlayAccountDB.getInit().selecAfLoginInfoData();
	}

	/** Opens the screen the activity started for a result, checking the request code. */
	private static Activity openForResult(Activity from, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// A wrong request code would send the result to a different branch of the main screen's
		// result handling, so it is asserted before the screen is opened.
		assertEquals(requestCode, started.requestCode);
		return Device.open(started.intent);
	}

	private static void submit(Activity form, int numberId, int passwordId, String number, String password) {
		((EditText) form.findViewById(numberId)).setText(number);
		((EditText) form.findViewById(passwordId)).setText(password);
		// Both recharge forms use the same confirm button id; only the field ids differ.
		form.findViewById(R.id.dailog_ok).performClick();
	}

	private static String startedClass(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// screen started, not the same one.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchOnBusWifiOpensStoreTabAndLogsInThroughThePortal() {
		Device.server().stop(); // a router that has not seen this phone yet
		Device.server();
		Activity main = launchLoggedIn("Palmchat-Bus01");

		assertEquals(PalmPlayOfflineMainActivity.class, main.getClass());
		assertTrue(main.findViewById(R.id.layout_palmplay).isSelected());
		// The stored account id is "a" followed by the device uid, e.g. uid "1234" gives afid
		// "a1234".
		assertEquals("a" + PhoneDeviceInfo.getUid(), account().afid);
		main.findViewById(R.id.op1).performClick();
		assertEquals(PalmPlayKeySearchActivity.class.getName(), startedClass(main));
		main.findViewById(R.id.op4).performClick();
		assertEquals(PalmPlayManagerMainActivity.class.getName(), startedClass(main));

		tap(main, R.id.layout_home);
		// The home page hides the search and manager entries that the store page shows.
		assertEquals(View.GONE, main.findViewById(R.id.op1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_op4).getVisibility());
		assertTrue(Device.texts(main).contains(main.getString(R.string.palmplay_offline_home_content)));
		tap(main, R.id.layout_palmplay);
		assertEquals(View.VISIBLE, main.findViewById(R.id.op1).getVisibility());

		// Back on the offline main screen is handled without finishing it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
	}

	@Test
	public void launchOnBusWifiWithoutPhoneStatePermissionLogsInWithTheDefaultDeviceId() {
		// Denying READ_PHONE_STATE makes the IMEI fall back to the default device id, which must
		// still be enough to log in.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		new PhoneDeviceInfo(RuntimeEnvironment.getApplication());
		Activity main = launchLoggedIn("Palmchat-Bus01");

		assertEquals(PalmPlayOfflineMainActivity.class, main.getClass());
		assertEquals(PhoneDeviceInfo.getDefaultDeviceID(), PhoneDeviceInfo.getImei());
		assertEquals("a" + PhoneDeviceInfo.getUid(), account().afid);
	}

	@Test
	public void offlineBannerFollowsTheNetworkAndOpensSettings() {
		Activity main = launch("Palmchat-Bus01");
		View banner = main.findViewById(R.id.view_offline);
		// No active network at all, then the connectivity broadcast the screen listens for;
		// settle(100) lets the receiver run on the main looper.
		shadowOf((ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Device.settle(100);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		Device.wifi("Palmchat-Bus01");
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Device.settle(100);
		assertEquals(View.GONE, banner.getVisibility());

		// the wake-up broadcast redraws the banner as well
		shadowOf((ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent("com.telnovel.palmchat.WakeUpScroll"));
		Device.settle(100);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void managerBadgeShowsAnUpdateForAnOlderInstalledApp() {
		InstalledAppsUpdateCache.getInstance().setLastCheckTime(0); // the last check is over an hour old
		PackageInfo torch = new PackageInfo();
		torch.packageName = "com.example.torchlight";
		torch.versionCode = 1;
		torch.applicationInfo = new android.content.pm.ApplicationInfo();
		torch.applicationInfo.packageName = torch.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(torch);
		// The package-added broadcast tells the app about the installed version-1 app, so the
		// update check started at launch has something to compare.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + torch.packageName)));

		Activity main = launch("Palmchat-Bus01");
		View badge = main.findViewById(R.id.bptv_op4);
		// The badge appears only once the store's answer to the update check has arrived.
		assertTrue("update badge", Device.waitFor(() -> badge.getVisibility() == View.VISIBLE, 30000));
	}

	@Test
	public void accountIsKeptInPalmDbAndShownInTheCoinPopup() {
		Activity main = launchLoggedIn("Palmchat-Bus01");
		// Captured from the first login so the relaunch below can be compared with it.
		int coin = PhoneDeviceInfo.getCoin();
		String uid = PhoneDeviceInfo.getUid();
		main.findViewById(R.id.back_button).performClick();
		assertEquals(String.valueOf(coin), popupText(R.id.tv_coin));
		assertEquals(coin, account().coin);

		// Next start: the account comes from Palm.db.
		PhoneDeviceInfo.setIsLogin(false);
		// With coin zeroed in memory, the popup can show the old value only if the relaunch reads
		// it back from the database.
		PhoneDeviceInfo.setCoin(0);
		main = launchLoggedIn("Palmchat-Bus01");
		assertEquals(uid, PhoneDeviceInfo.getUid());
		main.findViewById(R.id.myProfile_Name).performClick();
		assertEquals(String.valueOf(coin), popupText(R.id.tv_coin));

		// Palm.db deleted while logged in: the next head tap writes the account back as it was.
		account();
		// File.delete fails on a folder that still holds files, so its files go first and the
		// folder after.
		for (File file : new File(PalmPlayAccountDB.DB_save_path_Offline).listFiles()) {
			file.delete();
		}
		new File(PalmPlayAccountDB.DB_save_path_Offline).delete();
		main.findViewById(R.id.back_button).performClick();
		// The row read after the tap proves the account was written again with the same id.
		assertEquals("a" + uid, account().afid);
	}

	@Test
	public void coinCardRechargeAddsItsCoins() {
		Activity main = launchLoggedIn("Palmchat-Bus01");
		// Read from the database, so the expected toast and balance are built from what is stored,
		// e.g. 100 becomes 150.
		int coin = account().coin;
		main.findViewById(R.id.back_button).performClick();
		popupView(R.id.btn_recharge).performClick();
		Activity recharge = openForResult(main, PalmPlayOfflineMainActivity.PalmPlayOfflineRechargeActivity_requestCode);
		assertEquals(PalmPlayOfflineRechargeActivity.class, recharge.getClass());

		// This card adds 50 coins.
		submit(recharge, R.id.account_edit, R.id.password_edit, "80010001", "12345");
		assertTrue(Device.waitFor(recharge::isFinishing, 30000));
		assertEquals("Recharged 50 coins. You now have " + (coin + 50) + " coins in this shop.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
		assertEquals(coin + 50, account().coin);
		main.findViewById(R.id.back_button).performClick();
		assertEquals(String.valueOf(coin + 50), popupText(R.id.tv_coin));
	}

	@Test
	public void rechargeFormChecksTheCardAndShowsTheRouterError() {
		Activity main = launchLoggedIn("Palmchat-Bus01");
		int coin = account().coin;
		Activity recharge = Device.open(new Intent(main, PalmPlayOfflineRechargeActivity.class));
		// Each case fails a check in the form itself, so no request is sent and the toast shows at
		// once.
		String[][] cases = { { "", "12345", "Please enter the card number." },
				{ "8001", "12345", "The card number is too short." },
				{ "80010002", "", "Please enter the card password." },
				{ "80010002", "123", "The card password is too short." } };
		for (String[] c : cases) {
			submit(recharge, R.id.account_edit, R.id.password_edit, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The router rejects this password with code 2001, which the app formats through
		// core_error_store.
		submit(recharge, R.id.account_edit, R.id.password_edit, "80010002", "99999");
		String error = recharge.getString(R.string.core_error_store, 2001);
		assertTrue(Device.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 30000));
		// On a router error the form stays open and the stored balance is unchanged.
		assertFalse(recharge.isFinishing());
		assertEquals(coin, account().coin);
	}

	@Test
	public void memberRechargeOnTheBusActivatesTheMemberTime() {
		Activity main = launchLoggedIn("Palmchat_Bus01");
		ImageView head = main.findViewById(R.id.back_button);
		// Before any member recharge the head shows the unactivated icon.
		assertEquals(R.drawable.selector_palmplay_offline_unactivate_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
		head.performClick();
		popupView(R.id.palmplay_offline_member_help).performClick();
		assertEquals(PalmPlayOfflineMemberHelpActivity.class.getName(), startedClass(main));
		head.performClick();
		popupView(R.id.palmplay_offline_member_vip).performClick();
		Activity member = openForResult(main, PalmPlayOfflineMainActivity.PalmPlayOfflineMemberRechargeActivity_requestCode);
		assertEquals(PalmPlayOfflineMemberRechargeActivity.class, member.getClass());

		submit(member, R.id.member_account_edit, R.id.member_password_edit, "90020001", "11111");
		assertTrue(Device.waitFor(member::isFinishing, 30000));
		assertEquals("Membership activated for 2 hours.", ShadowToast.getTextOfLatestToast());
		// The result is handed to the main screen by hand, since Robolectric does not deliver it
		// when the member screen finishes.
		shadowOf(main).receiveResult(new Intent(main, PalmPlayOfflineMemberRechargeActivity.class),
				shadowOf(member).getResultCode(), null);
		assertEquals(R.drawable.selector_palmplay_offline_activate_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
		head.performClick();
		// Two hours of membership show as 120 minutes.
		assertEquals("Member time remaining: 120 min", popupText(R.id.palmplay_offline_member_vip));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // stops its minute timer
	}

	@Test
	public void loginFailedTipRetriesUntilTheRouterAnswers() {
		// With the server down the auto-login fails and the app opens the login-failed tip
		// instead.
		Device.server().stop();
		Activity main = launch("Palmchat-Bus01");
		main.findViewById(R.id.back_button).performClick();
		Activity tip = nextTip(main);
		assertTrue(Device.texts(tip).contains("Login to the shop failed."));
		tip.findViewById(R.id.popup_ok).performClick(); // the router is still down: the tip comes back
		assertTrue(tip.isFinishing());
		tip = nextTip(main);

		tip.findViewById(R.id.popup_cancel).performClick();
		assertTrue(tip.isFinishing());
		// Gives any login attempt left pending time to finish, so the assertion below shows that
		// cancelling did not log in.
		Device.settle(500);
		assertFalse(PhoneDeviceInfo.isLogin());

		// The tip a priced download opens has no action: Retry logs in by itself once the router is back.
		Device.server();
		tip = Device.open(new Intent(main, LoginFailedTipsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		tip.findViewById(R.id.popup_ok).performClick();
		// Retry alone logs in once the router answers again.
		assertTrue(Device.waitFor(PhoneDeviceInfo::isLogin, 30000));
	}

	private static Activity nextTip(Activity main) {
		// The tip may be started from the application context rather than the activity, so the
		// application's queue is peeked, and Device.next falls back to it.
		assertTrue(Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000));
		assertFalse(PhoneDeviceInfo.isLogin());
		Activity tip = Device.next(main);
		assertEquals(LoginFailedTipsActivity.class, tip.getClass());
		return tip;
	}
}
