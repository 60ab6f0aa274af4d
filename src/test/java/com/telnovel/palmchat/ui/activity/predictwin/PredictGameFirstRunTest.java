package com.telnovel.palmchat.ui.activity.predictwin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennolix.gphone.R;
import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first opening of the game in a day. The game server turns the wheel once a day and the prediction page asks
 * for announcements once per process; both live as long as the JVM, and each test class has a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictGameFirstRunTest {

	@Test
	public void wheelWinsPointsThenTheListAndAnnouncementsShow() {
		Device.mobileData();
		SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setIsAgreePalmguess("a1000100", true);
		PalmGuessMainTab g = open();
		View list = g.listFragments.get(0).getView().findViewById(R.id.listview);
		assertTrue(Device.waitFor(() -> ((android.widget.ListView) list).getCount() > 2, 5000));
		Dialog won = ShadowDialog.getLatestDialog();
		assertEquals("Congratulations! You won 300 points.", ((TextView) won.findViewById(R.id.tv_content)).getText().toString());
		// A fresh game server: the player's 2,400 points of the data and the 300 won.
		assertEquals(2700, PalmchatApp.getApplication().getMyPoints());
		View banner = g.findViewById(R.id.ll_announcement);
		TextView text = g.findViewById(R.id.tv_announcement);
		assertTrue(Device.waitFor(banner::isShown, 3000));
		assertTrue(text.getText().toString().startsWith("Welcome to the prediction game"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Weekly ranking prizes are sent every Monday.", text.getText().toString());
		g.findViewById(R.id.img_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, banner.getVisibility());

		PalmGuessMainTab again = open();
		assertTrue(Device.waitFor(() -> Device.texts(again).contains("Riverside FC"), 5000));
		assertEquals(won, ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, again.findViewById(R.id.ll_announcement).getVisibility());
	}

	private static PalmGuessMainTab open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalmGuessMainTab.class);
		return Robolectric.buildActivity(PalmGuessMainTab.class, intent.putExtra("display_width", 480)).setup().get();
	}
}
