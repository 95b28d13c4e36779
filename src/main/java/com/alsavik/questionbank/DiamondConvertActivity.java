/*
 * Lets the user pick how many crystals to convert and returns that number to the calling screen.
 * The current diamond balance and the maximum convertible amount are shown with highlighted parts.
 * The money value of that maximum comes from AppSettings.crystalsToMoney. The confirm button hides
 * the keyboard and finishes with RESULT_OK, passing the entered count as an extra.
 */
package com.alsavik.questionbank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.model.UserInfo;

public class DiamondConvertActivity extends BaseActivity2 {

	EditText amountInput;
	Button confirmButton;
	TextView rateText;
	/**
	 * Upper limit passed in as MAX_CRYSTALS_PAY; it is 0 when the caller omits it.
	 */
	int maxCrystals;

	public void onClick(View view) {
		switch (view.getId()) {
		// Integer.valueOf throws NumberFormatException on empty or non-numeric input, so confirm
		// with a blank field ends in that exception instead of returning.
		case R.id.confirm:
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(confirmButton.getWindowToken(), 0);
			}
			// The intent is never started; it only carries the count back through setResult.
			Intent intent = new Intent(this, ConfirmActivity.class);
			intent.putExtra("INTENT_CONVERT_DIAMOND_COUNT",
					Integer.valueOf(this.amountInput.getText().toString()));
			this.setResult(-1, intent);
			this.finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_diamond_convert);
		this.initToolbar();
		this.initHomeButton();
		this.maxCrystals = this.getIntent().getIntExtra(
				"MAX_CRYSTALS_PAY", 0);
		this.amountInput = (EditText) this
				.findViewById(R.id.amount_input);
		AmountTextWatcher textWatcher = new AmountTextWatcher(this);
		this.amountInput.addTextChangedListener(textWatcher);
		this.confirmButton = (Button) this.findViewById(R.id.confirm);
		this.rateText = (TextView) this.findViewById(R.id.convert_rate_value);
		TypedValue typedValue = new TypedValue();
		this.rateText.setText(this.getString(R.string.finisheduser_convert_unit,
				Double.toString(0.0D)));
		int convertedCount = this.getIntent().getIntExtra(
				"INTENT_CONVERTED_DIAMOND_COUNT", 0);
		String text;
		// A previous count of 0 keeps the "0.0" rate text and an empty field; for example, a count
		// of 50 fills the field with "50" and shows crystalsToMoney(50).
		if (convertedCount != 0) {
			this.rateText.setText(this.getString(R.string.finisheduser_convert_unit,
					Double.toString(AppSettings.getInstance().crystalsToMoney(convertedCount))));
			this.amountInput.setText(String.valueOf(convertedCount));
		}
		// The theme attribute gives the colour resource used for every highlighted range;
		// typedValue is reused for the second span.
		this.getTheme().resolveAttribute(R.attr.value_h3, typedValue, true);
		ForegroundColorSpan span = new ForegroundColorSpan(
				ContextCompat.getColor(this, typedValue.resourceId));
		text = this.getString(R.string.settlement_amount,
				Integer.valueOf(UserInfo.getInstance().getDiamond()));
		SpannableString spannableString = new SpannableString(text);
		// Highlights from character 5 to the end of the balance text; 33 equals
		// SPAN_EXCLUSIVE_EXCLUSIVE.
		spannableString.setSpan(span, 5, text.length(), 33);
		TextView diamondView = (TextView) this
				.findViewById(R.id.diamond_value);
		diamondView.setText(spannableString);
		String spanText = Integer.toString(this.maxCrystals);
		text = this.getString(R.string.user_current_exchange_text, spanText,
				Double.toString(AppSettings.getInstance().crystalsToMoney(this.maxCrystals)));
		spannableString = new SpannableString(text);
		// The offsets are fixed positions in the formatted text: with maxCrystals 120, spanText is
		// "120", so this span covers 8 to 11 and the next one starts at 14.
		spannableString
				.setSpan(span, 8, 8 + spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second span object is needed because setting the same object again would move the
		// first range instead of adding another.
		span = new ForegroundColorSpan(ContextCompat.getColor(
				this, typedValue.resourceId));
		spannableString.setSpan(span, 11 + spanText.length(), text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView maxCrystalView = (TextView) this
				.findViewById(R.id.convert_remain_amount);
		maxCrystalView.setText(spannableString, TextView.BufferType.EDITABLE);
	}
}
