package start;

import android.app.Activity;

import com.telnovel.palmchat.Device;
import com.telnovel.palmchat.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app (not a test): launches LaunchActivity under Robolectric with the stand-ins, on the bus
 * router's Wi-Fi (-Dstart.route=offline, the default) or on mobile data (-Dstart.route=online), and prints the
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Device.server();
		if ("online".equals(System.getProperty("start.route"))) {
			Device.mobileData();
		} else {
			Device.wifi("Palmchat-Bus01");
		}
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Activity screen = Device.next(launch);
		Device.settle(3000);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts:  " + Device.texts(screen));
	}
}
