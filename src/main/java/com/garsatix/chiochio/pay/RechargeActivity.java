/*
 * Shows the user's gold balance and a list of two payment methods; tapping one starts the screen
 * for that method. Each row is a Map whose image, name and description keys feed a SimpleAdapter,
 * while an extra item_intent key, bound to no view, holds the Intent to launch. The row's
 * description is passed on as pay_way, which ConfirmLimitActivity shows as its label.
 */
package com.garsatix.chiochio.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	private TextView balanceLabel;
	private int goldBalance;
	private ListView payWayList;
	private SimpleAdapter adapter;
	private List payWays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; the label is not refreshed when the user comes back from a
		// payment screen.
		goldBalance = AppBase.getInstance().userInfo.money;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.recharge_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.recharge_str);
		balanceLabel = (TextView) findViewById(R.id.current_money);
		balanceLabel.setText(String.valueOf(goldBalance));
		payWayList = (ListView) findViewById(R.id.pay_way_list);
		payWayList.setOnItemClickListener(this);
		// Must exist before loadPayWays fills it and before the adapter wraps it.
		payWays = new ArrayList();
		
		loadPayWays();
		
		// The key and view-id arrays pair by index: item_img goes to the icon, item_name to the
		// name and item_desc to the description. item_intent is left unbound.
		adapter = new SimpleAdapter(this, payWays, R.layout.pay_way_item, 
				new String[]{"item_img", "item_name", "item_desc"}, new int[]{R.id.pay_way_icon, R.id.pay_way_name, R.id.pay_way_describle});
		payWayList.setAdapter(adapter);
	}

	/**
	 * Insertion order sets the click positions: 0 opens the web payment page and 1 opens the
	 * amount screen.
	 */
	private void loadPayWays() {
		
		Map item1 = new HashMap();
		item1.put("item_img", R.drawable.icon_zhifubao);
		item1.put("item_name", "支付宝");
		item1.put("item_desc", "支付宝网页支付");
		item1.put("item_intent", new Intent(this, ZhiFuBaoWebActivity.class));
		payWays.add(item1);
		
		Map item2 = new HashMap();
		item2.put("item_img", R.drawable.icon_aliapay);
		item2.put("item_name", "支付宝钱包");
		item2.put("item_desc", "支付宝快捷支付");
		item2.put("item_intent", new Intent(this, ConfirmLimitActivity.class));
		payWays.add(item2);
	}
	
	public void backAction(View v) {
		onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The same Intent object is reused on every tap of a row, so putExtra overwrites pay_way
		// each time rather than building a new intent.
		Intent intent = (Intent) ((Map)payWays.get(position)).get("item_intent");
		intent.putExtra("pay_way", (String)((Map)payWays.get(position)).get("item_desc"));
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onBackPressed() {
		// finish() after the default back handling closes the activity, and the transition fades
		// in while this screen slides out to the right.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
