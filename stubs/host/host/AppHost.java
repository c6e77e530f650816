// Start command of the app here: runs the app on the Device stand-in (Robolectric as the host)
// against the backend stand-in, from the manifest's launcher activity until the main screen has
// loaded. Each screen that opens is printed with its visible texts and saved as a PNG under
// target/screens/. Where the first-run guide shows, it pages to the end and taps its button, as a
// person would.
package host;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garsatix.chiochio.FeaturesActivity;
import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private int screens;
	private Activity shown;

	@Test
	public void start() throws Exception {
		Device device = new Device();
		System.out.println("backend stand-in at " + device.server.baseUrl());
		print(device.launch(device.launcherIntent()));
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !(shown instanceof MainActivity)) {
			device.run(200);
			print(device.current());
			if (shown instanceof FeaturesActivity) {
				finishGuide(device, (FeaturesActivity) shown);
			}
		}
		device.run(3000);
		shown = null;
		print(device.current());
		device.shutdown();
	}

	private void finishGuide(Device device, FeaturesActivity guide) throws Exception {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.ffa_vp_container);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			// Passing false jumps straight to the page without the scrolling a person's swipe
			// would cause.
			pager.setCurrentItem(page, false);
			device.run(300);
			shown = null;
			print(guide);
		}
		View button = pager.findFocus();
		for (int i = 0; i < pager.getChildCount() && button == null; i++) {
			View candidate = pager.getChildAt(i).findViewById(R.id.ff_Btn_clickin);
			if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
				button = candidate;
			}
		}
		System.out.println("-- tapping the guide's button");
		button.performClick();
	}

	private void print(Activity activity) throws Exception {
		if (activity == null || activity == shown) {
			return;
		}
		shown = activity;
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		System.out.println("== screen " + name);
		System.out.print(Device.visibleTexts(activity));
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("[dialog] " + Device.visibleTexts(ShadowDialog.getLatestDialog().getWindow()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		File png = new File("target/screens/" + name + ".png");
		Device.savePng(activity, png);
		System.out.println("saved " + png);
	}
}
