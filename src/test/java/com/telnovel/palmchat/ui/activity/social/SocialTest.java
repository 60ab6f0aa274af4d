/*
 * Tests the settings and social screens by reaching them as a user does: fromProfile taps a button
 * on MyProfileActivity, and fromMain taps one on MainTab with mobile data. Saved settings are
 * checked in up to three places: the server's copy of the profile, the profile loaded from CoreDb,
 * and the profile cached in CacheManager. The tag page helpers find posts by mid, scroll their
 * rows into view, and read like counts. Images are compared by the resource id they were created
 * from. Several waits use Device.settle or Device.waitFor, because the results show up after the
 * click returns.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.AfDatingInfo;
import com.core.AfProfileInfo;
import com.core.AfResponseComm.AfChapterInfo;
import com.core.AfResponseComm.AfLikeInfo;
import com.core.CoreDb;
import com.core.SocialServer;
import com.core.cache.CacheManager;
import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.constant.JsonConstant;
import com.telnovel.palmchat.ui.activity.MainTab;
import com.telnovel.palmchat.ui.activity.profile.MyProfileActivity;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoActivity;
import com.telnovel.palmchat.ui.activity.setting.MyAccountInfoBindPhoneFailureActivity;
import com.telnovel.palmchat.ui.activity.social.tagpage.TagPageActivity;
import com.telnovel.palmchat.ui.customview.SideBar;
import com.telnovel.palmchat.util.SharePreferenceUtils;
import com.telnovel.palmchat.util.VoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social and settings screens (S1-S7) as their users reach them: the settings screens from the own
 * profile, the tag page (posts, filter menu, voice composer) and the contacts from the online main screen.
 * The core stand-in's server state lives for the whole run, so each test uses its own posts and phone
 * numbers and compares with what it read first.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private static Activity fromProfile(int button) {
		// setup() takes the profile screen through create, start and resume, so its buttons are
		// ready to click.
		Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(button).performClick();
		return Device.next(profile);
	}

	private static int imageRes(Activity a, int id) {
		// The drawable's shadow reports the resource it was loaded from, so checks compare against
		// R.drawable ids rather than images.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void permissionChoiceIsStoredAndShown() {
		Activity screen = fromProfile(R.id.btn_bc_permission);
		// With nothing stored, the all option is selected. Choosing connections stores 1, and a
		// newly opened screen selects connections and clears all.
		assertEquals(R.drawable.radiobutton_press, imageRes(screen, R.id.img_all_permission));
		screen.findViewById(R.id.r_connections).performClick();
		assertEquals(1, SharePreferenceUtils.getInstance(screen).getBCPurview());
		Activity again = fromProfile(R.id.btn_bc_permission);
		assertEquals(R.drawable.radiobutton_press, imageRes(again, R.id.img_connections));
		assertEquals(R.drawable.radiobutton_normal, imageRes(again, R.id.img_all_permission));
	}

	private static AfDatingInfo serverDating() {
		// Reads the dating part of the player's own profile as the server holds it.
		return SocialServer.get().profile(SocialServer.get().myAfid()).dating;
	}

	private static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void privacyOptionsUploadPhoneAndStar() {
		AfDatingInfo before = serverDating();
		Activity screen = fromProfile(R.id.btn_privacy_options);
		// rl1 toggles phone visibility and rl2 toggles the star. After saving, the server, the
		// database and the cache all hold the toggled values.
		screen.findViewById(R.id.rl1).performClick();
		screen.findViewById(R.id.rl2).performClick();
		screen.findViewById(R.id.save_btn).performClick();
		assertTrue(Device.waitFor(screen::isFinishing, 3000));
		assertEquals(!before.is_show_dating_phone, serverDating().is_show_dating_phone);
		assertEquals(!before.is_show_star, serverDating().is_show_star);
		AfDatingInfo saved = CoreDb.loadProfile(SocialServer.get().myAfid()).dating;
		assertEquals(!before.is_show_star, saved.is_show_star);
		assertEquals(!before.is_show_dating_phone, CacheManager.getInstance().getMyProfile().dating.is_show_dating_phone);
	}

	@Test
	public void privacyOptionsKeepThePhoneChangeWhenTheStarGoesBack() {
		AfDatingInfo before = serverDating();
		Activity screen = fromProfile(R.id.btn_privacy_options);
		screen.findViewById(R.id.rl1).performClick();
		screen.findViewById(R.id.rl2).performClick();
		// A second tap on rl2 puts the star back, so saving changes only the phone flag.
		screen.findViewById(R.id.rl2).performClick();
		screen.findViewById(R.id.save_btn).performClick();
		assertTrue(Device.waitFor(screen::isFinishing, 3000));
		// Settles after the screen finishes, so any later upload would have reached the server
		// before it is read.
		Device.settle(200);
		assertEquals(!before.is_show_dating_phone, serverDating().is_show_dating_phone);
		assertEquals(before.is_show_star, serverDating().is_show_star);
	}

	@Test
	public void privacyOptionsBackAsksAndLeavesWithoutSaving() {
		AfDatingInfo before = serverDating();
		Activity screen = fromProfile(R.id.btn_privacy_options);
		screen.findViewById(R.id.rl2).performClick();
		// With an unsaved change, back shows the changes dialog instead of finishing.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!screen.isFinishing());
		assertEquals(screen.getString(R.string.information_changes_changes),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		// Cancel leaves with result code 1 and uploads nothing, so the star stays as it was.
		dialogButton(R.id.btn_cancel);
		Device.settle(200);
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals(before.is_show_star, serverDating().is_show_star);
	}

	@Test
	public void lookAroundSetsPhoneVisibilityAndFlowers() {
		Activity screen = fromProfile(R.id.btn_set_phone);
		screen.findViewById(R.id.p1).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_edit)).setText("8035550101");
		dialogButton(R.id.btn_ok);
		// p2 is clicked only when it is unchecked, so the phone ends up shown whatever earlier
		// tests left on the server.
		boolean shown = ((CheckBox) screen.findViewById(R.id.p2_value)).isChecked();
		if (!shown) {
			screen.findViewById(R.id.p2).performClick();
		}
		assertTrue(screen.findViewById(R.id.p3).isClickable());
		screen.findViewById(R.id.p3).performClick();
		((RadioButton) ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group)).getChildAt(4)).setChecked(true);
		dialogButton(R.id.btn_ok);
		assertEquals("30", ((TextView) screen.findViewById(R.id.p3_value)).getText().toString());
		screen.findViewById(R.id.save_btn).performClick();
		assertTrue(Device.waitFor(screen::isFinishing, 3000));
		AfDatingInfo dating = serverDating();
		assertEquals("8035550101", dating.dating_phone);
		assertTrue(dating.is_show_dating_phone);
		assertEquals(30, dating.dating_phone_flower);
		assertEquals(30, CacheManager.getInstance().getMyProfile().dating.dating_phone_flower);
	}

	@Test
	public void lookAroundWantsAPhoneNumber() {
		String before = serverDating().dating_phone;
		Activity screen = fromProfile(R.id.btn_set_phone);
		screen.findViewById(R.id.p1).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_edit)).setText("");
		dialogButton(R.id.btn_ok);
		screen.findViewById(R.id.save_btn).performClick();
		Device.settle(200);
		assertEquals(screen.getString(R.string.please_enter_phone), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		assertEquals(before, serverDating().dating_phone);
	}

	/** The code of the last SMS the phone got. */
	private static String smsCode() {
		String sms = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getSendContent();
		// Keeps only the digits of the stored message; for example "Your code is 4821." gives
		// "4821".
		return sms.replaceAll("[^0-9]", "");
	}

	private static Activity bindScreen(String phone) {
		// Updating the number finishes the account screen and starts the code screen, which is
		// returned.
		Activity account = fromProfile(R.id.btn_my_account);
		((EditText) account.findViewById(R.id.edit_phone)).setText(phone);
		account.findViewById(R.id.btn_update_phone_bind).performClick();
		assertTrue(Device.waitFor(account::isFinishing, 3000));
		return Device.next(account);
	}

	private static void typeCode(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.edit_code)).setText(code);
		screen.findViewById(R.id.next_button).performClick();
		// Settles after next so the toast and any finish have happened before the caller checks
		// them.
		Device.settle(200);
	}

	@Test
	public void bindPhoneChecksTheSmsCodeAndBinds() {
		Activity screen = bindScreen("8031112222");
		assertEquals(screen.getString(R.string.my_account), ((TextView) screen.findViewById(R.id.title_text)).getText());
		typeCode(screen, "");
		assertEquals(screen.getString(R.string.verification_code_not_empty), ShadowToast.getTextOfLatestToast());
		String code = smsCode();
		// 9999 is used as the wrong code unless it is the real one, in which case 1111 is, so the
		// code typed always differs from the sent one.
		typeCode(screen, code.equals("9999") ? "1111" : "9999");
		assertEquals(screen.getString(R.string.verification_code_not_correct), ShadowToast.getTextOfLatestToast());
		String sms = SharePreferenceUtils.getInstance(screen).getSendContent();
		SharePreferenceUtils.getInstance(screen).setSendContent(null); // no SMS to check against
		// Clears earlier toasts, so the check that follows cannot pass on the same message shown
		// before.
		ShadowToast.reset();
		typeCode(screen, code);
		assertEquals(screen.getString(R.string.verification_code_not_correct), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		SharePreferenceUtils.getInstance(screen).setSendContent(sms);
		// With the SMS restored, the real code binds. The phone appears in the cache and on the
		// server at once, and in the database only later, so that check polls.
		typeCode(screen, code);
		assertTrue(Device.waitFor(screen::isFinishing, 3000));
		AfProfileInfo me = CacheManager.getInstance().getMyProfile();
		assertTrue(me.is_bind_phone);
		assertEquals("8031112222", me.phone);
		assertEquals("8031112222", SocialServer.get().profile(me.afId).phone);
		assertTrue(Device.waitFor(() -> "8031112222".equals(CoreDb.loadProfile(me.afId).phone), 3000));
	}

	@Test
	public void bindPhoneTakenByAnotherAccountFails() {
		// The server holds this number for another account, so the code is accepted but binding
		// fails with the phone-used toast.
		Activity screen = bindScreen("8020000101");
		typeCode(screen, smsCode());
		assertEquals(screen.getString(R.string.core_error_phone_used), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void bindPhoneResendsTheCodeOrGoesBackToChangeTheNumber() {
		Activity screen = bindScreen("8031113333");
		// The stored SMS is cleared first, so the wait below sees only a message sent by the
		// resend.
		SharePreferenceUtils.getInstance(screen).setSendContent(null);
		screen.findViewById(R.id.resend_button).performClick();
		dialogButton(R.id.btn_ok);
		assertTrue(Device.waitFor(() -> SharePreferenceUtils.getInstance(screen).getSendContent() != null, 3000));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.resend_button).performClick();
		// Cancel in the resend dialog goes back to the account screen with state 1 and a country
		// code starting with "+", and finishes this screen.
		dialogButton(R.id.btn_cancel);
		Intent change = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyAccountInfoActivity.class.getName(), change.getComponent().getClassName());
		assertEquals(1, change.getByteExtra("state", (byte) 0));
		assertTrue(change.getStringExtra("code").startsWith("+"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bindPhoneBindsTheEditedNumberTheCodeWasResentTo() {
		Activity screen = bindScreen("8031115555");
		((EditText) screen.findViewById(R.id.edit_phone)).setText("8031116666");
		SharePreferenceUtils.getInstance(screen).setSendContent(null);
		screen.findViewById(R.id.resend_button).performClick();
		dialogButton(R.id.btn_ok);
		assertTrue(Device.waitFor(() -> SharePreferenceUtils.getInstance(screen).getSendContent() != null, 3000));
		typeCode(screen, smsCode());
		assertTrue(Device.waitFor(screen::isFinishing, 3000));
		AfProfileInfo me = CacheManager.getInstance().getMyProfile();
		assertEquals("8031116666", me.phone);
		assertEquals("8031116666", SocialServer.get().profile(me.afId).phone);
		assertTrue(Device.waitFor(() -> "8031116666".equals(CoreDb.loadProfile(me.afId).phone), 3000));
	}

	@Test
	public void signUpByPhoneSendsACodeAndOpensTheCodeScreen() {
		Activity login = fromProfile(R.id.btn_login);
		((EditText) login.findViewById(R.id.edit_account)).setText("8031114444");
		login.findViewById(R.id.btn_sign_up).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the sign-up dialog starts nothing. Choosing the phone-number option sends a
		// 4-digit code and opens the code screen titled sign up, with the number filled in.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		login.findViewById(R.id.btn_sign_up).performClick();
		dialogButton(R.id.btn_phoneNumber);
		assertTrue(Device.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 3000));
		Activity screen = Device.next(login);
		assertEquals(MyAccountInfoBindPhoneFailureActivity.class, screen.getClass());
		assertEquals(screen.getString(R.string.sign_up), ((TextView) screen.findViewById(R.id.title_text)).getText());
		assertEquals("8031114444", ((EditText) screen.findViewById(R.id.edit_phone)).getText().toString());
		assertEquals(4, smsCode().length());
	}

	private static Activity fromMain(int button) {
		Device.mobileData();
		Activity main = Robolectric.buildActivity(MainTab.class).setup().get();
		main.findViewById(button).performClick();
		return Device.next(main);
	}

	private static ListView posts(Activity tagPage) {
		// Settles first, so the list shows any update a previous tap posted.
		Device.settle(50);
		return (ListView) tagPage.findViewById(R.id.broadcast_tagposts_listview_id);
	}

	/** The listed post mid, or null. */
	private static AfChapterInfo post(Activity tagPage, String mid) {
		ListView list = posts(tagPage);
		for (int i = 0; i < list.getCount(); i++) {
			// Items are compared by mid; the found item is returned, and it is null when the post
			// is not listed.
			if (mid.equals(((AfChapterInfo) list.getItemAtPosition(i)).mid)) {
				return (AfChapterInfo) list.getItemAtPosition(i);
			}
		}
		return null;
	}

	/** The row of the listed post mid, scrolled to as a user would. */
	private static View row(Activity tagPage, String mid) {
		ListView list = posts(tagPage);
		for (int i = 0; i < list.getCount(); i++) {
			// setSelection scrolls to the matching position; after settling, only the laid-out
			// children are searched, comparing items by identity.
			if (list.getItemAtPosition(i) == post(tagPage, mid)) {
				list.setSelection(i);
			}
		}
		Device.settle(50);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == post(tagPage, mid)) {
				return list.getChildAt(i);
			}
		}
		// The post is listed but not laid out on screen.
		throw new AssertionError(mid + " not on screen");
	}

	private static String likeText(Activity tagPage, String mid) {
		return ((TextView) row(tagPage, mid).findViewById(R.id.txt_like)).getText().toString();
	}

	/** Status of the one like row in the core database (1024 sent, 256 done), 0 without one. */
	private static int likeStatus() {
		// Only the first row of the like table is read; try-with-resources closes the cursor.
		try (Cursor c = CoreDb.db().rawQuery("SELECT status FROM " + CoreDb.TABLE_BC_LIKE, null)) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	private static boolean serverLiked(String mid) {
		for (AfChapterInfo p : SocialServer.get().posts()) {
			if (p.mid.equals(mid)) {
				return p.isLike;
			}
		}
		// A mid the server does not hold counts as not liked.
		return false;
	}

	@Test
	public void likeAPostCountsItOnceAndReachesTheServer() {
		Activity tagPage = fromMain(R.id.btn_tag_page);
		int before = Integer.parseInt(likeText(tagPage, "bc9003"));
		TextView like = (TextView) row(tagPage, "bc9003").findViewById(R.id.txt_like);
		like.performClick();
		// The shown count rises by one at once. The wait then needs the database status 256 and
		// the server's like, and a second tap leaves the count unchanged.
		assertEquals(String.valueOf(before + 1), likeText(tagPage, "bc9003"));
		assertTrue(Device.waitFor(() -> likeStatus() == 256, 3000));
		assertTrue(serverLiked("bc9003"));
		like.performClick();
		assertEquals(String.valueOf(before + 1), likeText(tagPage, "bc9003"));
	}

	@Test
	public void aLikeTheServerRefusesIsTakenBackFromTheList() {
		Activity tagPage = fromMain(R.id.btn_tag_page);
		String before = likeText(tagPage, "bc9001");
		List<String> likers = likers(post(tagPage, "bc9001"));
		// The server records operation 157 for the player on this post before the tap. After the
		// tap, the shown count and the likers go back to the values read first.
		SocialServer.get().postOperation(157, SocialServer.get().myAfid(), "bc9001");
		row(tagPage, "bc9001").findViewById(R.id.txt_like).performClick();
		Device.settle(300);
		assertEquals(before, likeText(tagPage, "bc9001"));
		assertEquals(likers, likers(post(tagPage, "bc9001")));
	}

	private static List<String> likers(AfChapterInfo post) {
		// The likers' afids in list order, so the comparison also checks their order.
		List<String> afids = new ArrayList<String>();
		for (AfLikeInfo like : post.list_likes) {
			afids.add(like.afid);
		}
		return afids;
	}

	private static void more(Activity tagPage, String mid) {
		row(tagPage, mid).findViewById(R.id.view_more).performClick();
		dialogButton(R.id.btn_ok);
		// Settles long enough for the server's answer to show as a toast.
		Device.settle(300);
	}

	@Test
	public void deleteOwnPostRemovesItEverywhere() {
		Activity tagPage = fromMain(R.id.btn_tag_page);
		// The database _id is read before the delete, because the post is no longer listed
		// afterwards.
		int id = post(tagPage, "bc9002")._id;
		more(tagPage, "bc9002");
		assertEquals(tagPage.getString(R.string.bc_del_success), ShadowToast.getTextOfLatestToast());
		assertEquals(null, post(tagPage, "bc9002"));
		// A newly opened tag page must not list the post either, and the chapter table must have
		// lost its row.
		assertEquals(null, post(Device.open(new Intent(tagPage, TagPageActivity.class)), "bc9002"));
		try (Cursor c = CoreDb.db().rawQuery("SELECT _id FROM " + CoreDb.TABLE_BC_CHAPTER + " WHERE _id=?",
				new String[] { String.valueOf(id) })) {
			assertTrue(!c.moveToFirst());
		}
	}

	@Test
	public void reportAPostOrFindItGone() {
		Activity tagPage = fromMain(R.id.btn_tag_page);
		((ViewGroup) row(tagPage, "bc9003").findViewById(R.id.bimglayout)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_abuse).performClick();
		dialogButton(R.id.btn_ok);
		Device.settle(300);
		assertEquals(tagPage.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
		assertTrue(post(tagPage, "bc9003") != null);
		// The server records operation 156 by a1000112 on bc9004, so the next action on it reports
		// that the post no longer exists and drops it from the list.
		SocialServer.get().postOperation(156, "a1000112", "bc9004");
		more(tagPage, "bc9004");
		assertEquals(tagPage.getString(R.string.the_broadcast_doesnt_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(null, post(tagPage, "bc9004"));
	}

	@Test
	public void filterMenuListsPostsOfWomenOfMenOrAll() {
		Activity tagPage = fromMain(R.id.btn_tag_page);
		tagPage.findViewById(R.id.op3).performClick();
		Device.settle(50);
		View menu = tagPage.findViewById(R.id.filter_container);
		assertTrue(Device.texts(tagPage).contains("[View female only] [View male only] [View all]"));
		int all = posts(tagPage).getCount();
		for (int text : new int[] { R.string.view_female_only, R.string.view_male_only }) {
			clickText(menu, tagPage.getString(text));
			assertTrue(menu.getVisibility() != View.VISIBLE);
			ListView list = posts(tagPage);
			for (int i = 0; i < list.getCount(); i++) {
				// Female-only rows must all have sex 1 and male-only rows sex 0.
				assertEquals(text == R.string.view_female_only ? 1 : 0, ((AfChapterInfo) list.getItemAtPosition(i)).profile.sex);
			}
			// Both filtered counts are subtracted from the full count, so ending at 0 means every
			// post was listed as female or male.
			all -= list.getCount();
			// Reopens the menu, because choosing a filter hides it.
			tagPage.findViewById(R.id.op3).performClick();
		}
		assertEquals(0, all);
		clickText(menu, tagPage.getString(R.string.view_all));
		assertEquals(SocialServer.get().posts().size(), posts(tagPage).getCount());
	}

	private static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text contains the given text; ArrayList.get throws when none
		// matches.
		found.get(0).performClick();
		Device.settle(50);
	}

	private static int background(View root, int id) {
		// The resource id that the view's background drawable was loaded from.
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void recordedVoicePlaysPausesAndIsRemoved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity compose = fromMain(R.id.btn_tag_page);
		compose.findViewById(R.id.tagpage_bottom_sendvoice_id).performClick();
		compose = Device.next(compose);
		// The first tap starts recording and the second stops it, saving broadcast_voice.amr in
		// the app's files.
		compose.findViewById(R.id.btn_record).performClick();
		compose.findViewById(R.id.btn_record).performClick();
		File voice = new File(compose.getFilesDir(), "broadcast_voice.amr");
		// Registers a 2000 ms media length for the file with no preparation delay, so the player
		// can open it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		GridView grid = (GridView) compose.findViewById(R.id.gridview);
		Device.settle(50);
		View cell = grid.getChildAt(0);
		assertEquals("1s", ((TextView) cell.findViewById(R.id.play_time_to_voice)).getText().toString());
		cell.findViewById(R.id.r_1).performClick();
		assertTrue(VoiceManager.getInstance().isPlaying());
		assertEquals(R.drawable.voice_pause_icon, background(cell, R.id.play_icon));
		// Each tap on r_1 toggles playback, and the icon switches between pause and play.
		cell.findViewById(R.id.r_1).performClick();
		assertTrue(!VoiceManager.getInstance().isPlaying());
		assertEquals(R.drawable.voice_play_icon, background(cell, R.id.play_icon));
		// With storage removed, play shows a toast instead. Remove then empties the grid and
		// deletes the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		cell.findViewById(R.id.r_1).performClick();
		assertEquals(compose.getString(R.string.without_sdcard_cannot_play_voice_and_so_on), ShadowToast.getTextOfLatestToast());
		cell.findViewById(R.id.click_remove).performClick();
		Device.settle(50);
		assertEquals(0, grid.getCount());
		assertTrue(!voice.exists());
	}

	/** Touches the letter bar on letter. */
	private static void touchLetter(Activity contacts, String letter) {
		View bar = contacts.findViewById(R.id.sidrbar);
		// Aims at the middle of the letter's band; for example, with 27 letters and a 270-pixel
		// bar, "C" at index 2 gives 2.5 × 270 / 27 = 25.
		float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		Device.settle(50);
	}

	/** Scrolls to the group header at position and taps it. */
	private static void tapHeader(ExpandableListView list, int position) {
		// Scrolling the header to the top makes it child 0, which is the view passed to the click.
		list.setSelection(position);
		Device.settle(50);
		list.performItemClick(list.getChildAt(0), position, position);
		Device.settle(50);
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void contactsShowGroupChatsAndFriendsWithTheLetterBar() {
		Activity contacts = fromMain(R.id.btn_contacts);
		Device.settle(50);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandableListView);
		int friends = CacheManager.getInstance().getFriendsCacheSortListEx((byte) 0).getList().size();
		// The group headers show their counts; the friends count must match the cached friend
		// list.
		assertEquals("[Contacts] [Group chats] [2] [Friends] [" + friends + "]", Device.texts(contacts));
		tapHeader(list, 1);
		touchLetter(contacts, "C");
		assertTrue(Device.texts(contacts).contains("[Contacts] [Chidi Eze]"));
		// The first visible row after touching C is Chidi Eze, and tapping it starts the profile
		// for a1000103.
		list.getChildAt(0).performClick();
		Intent profile = shadowOf(contacts).getNextStartedActivity();
		assertEquals("a1000103", profile.getStringExtra(JsonConstant.KEY_AFID));
		tapHeader(list, 0);
		assertTrue(Device.texts(contacts).contains("[Contacts] [Group chats] [2] [Bus Crew]"));
		touchLetter(contacts, "H");
		// With group chats expanded at the top, touching H leaves the group chats in view.
		assertTrue(Device.texts(contacts).contains("[Contacts] [Group chats] [2] [Bus Crew]"));
	}
}
