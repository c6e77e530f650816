/*
 * Walks the recharge flow: login, the profile's money button, then the recharge screen. It then
 * tries two payment ways from the list. The first opens a web page for the user's payment; the
 * second opens a screen that converts a cash amount into coins. The payer is set in start to
 * answer "not paid", so the last step ends in a toast carrying the amount instead of a balance
 * change.
 */
package com.garsatix.chiochio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.chiochio.FragmentContainerActivity;
import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.MediaSteps;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.alipay.AlipayPayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** Recharge, from the profile's money button. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	private Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
		// This is a static setting, so it is made before any pay screen starts and holds for the
		// whole test.
		AlipayPayer.setAnswerPaid(false);
	}

	@After
	public void stop() {
		device.shutdown();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rechargeFromProfileMoneyButton() throws IOException {
		MainActivity main = MediaSteps.openMain(device);
		MediaSteps.login(device, main, "tester", "123456");
		main.findViewById(R.id.menu_edit_profile).performClick();
		Activity profile = device.runUntilShown(FragmentContainerActivity.class, 5000);
		// The short runs after a screen opens let its loading proceed before its views are read.
		device.run(300);
		profile.findViewById(R.id.detail_money).performClick();
		RechargeActivity recharge = device.runUntilShown(RechargeActivity.class, 5000);
		device.run(300);
		// 100 coins and the login reward
		assertEquals("105", device.server.user("tester").optString("money"));
		assertEquals("105", text(recharge, R.id.current_money));
		// The pay way list shows its group title and three ways, in this order.
		assertTrue(Device.visibleTexts(recharge).contains("支付宝\n支付宝网页支付\n支付宝钱包\n支付宝快捷支付\n"));

		ListView ways = (ListView) recharge.findViewById(R.id.pay_way_list);
		// Item 0, the web payment, opens the web screen.
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		ZhiFuBaoWebActivity web = device.runUntilShown(ZhiFuBaoWebActivity.class, 5000);
		String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The page address ends with the logged-in user's id, 1.
		assertEquals(device.server.baseUrl() + "index.php/payment/index/uid/1", page);
		// Fetching that page from the server shows the logged-in user's nickname.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户：Tester"));
		}
		MediaSteps.click(web, "返回");
		device.runUntilShown(RechargeActivity.class, 5000);

		// Item 1 opens the amount screen, labelled with the chosen way.
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		ConfirmLimitActivity limit = device.runUntilShown(ConfirmLimitActivity.class, 5000);
		assertEquals("支付宝快捷支付", text(limit, R.id.pay_way_label));
		limit.findViewById(R.id.cash_fifty).performClick();
		// The amount buttons act as one choice, so picking fifty clears ten.
		assertFalse(((CheckBox) limit.findViewById(R.id.cash_ten)).isChecked());
		assertEquals("50", limit.inputPayNumber.getText().toString());
		// Each unit of cash buys 100 coins: 50 gives 5000, and 5 gives 500.
		assertEquals("可兑换5000个金币", limit.convertGoldNumber.getText().toString());

		// no amount buys nothing, and paying does nothing
		limit.inputPayNumber.setText("");
		assertEquals("可兑换0个金币", limit.convertGoldNumber.getText().toString());
		ShadowToast.reset();
		MediaSteps.click(limit, "确认支付");
		// An empty amount gives 0 coins, and pressing pay shows no toast at all; the toast record
		// was reset just before so this can be told.
		assertNull(ShadowToast.getTextOfLatestToast());

		limit.inputPayNumber.setText("5");
		assertEquals("可兑换500个金币", limit.convertGoldNumber.getText().toString());
		MediaSteps.click(limit, "确认支付");
		// With the payer set to not paid, the toast carries the amount 5.
		assertEquals("支付未完成：5", ShadowToast.getTextOfLatestToast());
	}
}
