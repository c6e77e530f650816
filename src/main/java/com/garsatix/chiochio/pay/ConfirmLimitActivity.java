/*
 * Lets the user pick or type a recharge amount and pays it through AlipayPayer. Six preset
 * checkboxes act as a single-choice group: checking one unchecks the previous one and copies its
 * tag into the amount field, which stays editable. The pay button sends whatever text the field
 * holds at that moment. The payment-method label comes from the pay_way extra set by
 * RechargeActivity.
 */
package com.garsatix.chiochio.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.alipay.AlipayPayer;

public class ConfirmLimitActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	private String payWay;
	private TextView payWayLabel;
	TextView convertGoldNumber;
	EditText inputPayNumber;
	/**
	 * The currently checked preset. It starts as the ten option, so the first check always has a
	 * previous box to clear.
	 */
	private CompoundButton selectedCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payWay = getIntent().getStringExtra("pay_way");
		initViews();
	}

	private void initViews() {
		// Each preset's tag must be a String holding its amount, since onCheckedChanged casts it
		// and writes it to the field.
		final int[] checkBoxes = new int[]{
				R.id.cash_ten,
				R.id.cash_twenty,
				R.id.cash_fifty,
				R.id.cash_hundred,
				R.id.cash_two_hundred,
				R.id.cash_five_hundred};
		setContentView(R.layout.pay_limit_layout);
		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.choose_money);
		payWayLabel = (TextView) findViewById(R.id.pay_way_label);
		payWayLabel.setText(payWay);
		convertGoldNumber = (TextView) findViewById(R.id.convert_gold_number);
		for (int id : checkBoxes) {
			CheckBox c = (CheckBox) findViewById(id);
			c.setOnCheckedChangeListener(this);
		}
		selectedCheckBox = (CheckBox) findViewById(R.id.cash_ten);
		inputPayNumber = (EditText) findViewById(R.id.input_pay_number);
		// Puts the cursor after any text the layout preloads.
		inputPayNumber.setSelection(inputPayNumber.getText().toString().length());
		inputPayNumber.addTextChangedListener(new AmountTextWatcher(this));
	}
	
	public void backAction(View v) {
		onBackPressed();
	}
	
	public void payAction(View v) {
		String amount = inputPayNumber.getText().toString();
		// An empty field sends nothing; otherwise the text is passed as entered, with no numeric
		// check here.
		if(amount.length() > 0){
			new AlipayPayer(this).pay(amount);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks also fire this with false, including the programmatic uncheck below, and are
		// ignored. Example: with ten checked, checking fifty unchecks ten (that nested call
		// returns at once), then fifty becomes selected and its tag fills the field.
		if (isChecked) {
			if (selectedCheckBox != buttonView) {
				selectedCheckBox.setChecked(false);
			}
			selectedCheckBox = buttonView;
			inputPayNumber.setText((String) selectedCheckBox.getTag());		
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish() after the default back handling closes the activity, and the override then
		// plays a fade-in with a slide out to the right.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
