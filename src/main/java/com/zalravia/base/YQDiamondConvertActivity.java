/*
 * Handles a screen where the user types a diamond count to convert into money. init reads the
 * per-payment maximum from the intent, wires the input watcher, then fills the labels and any
 * preset count. After each edit the watcher checks the count against zero, multiples of 10, the
 * maximum and the user's balance. It shows the converted price and enables submit only when every
 * check passes. Submitting returns the count to the caller through setResult and finishes.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 钻石兑换界面
 */
@Route(path = "/base/diamond_convert")
@SuppressLint("Registered")
public class YQDiamondConvertActivity extends YQBaseActivity {
    private EditText diamondCountInput;
    private Button submitButton;
    private TextView priceText;
    /**
     * Read from the "MAX_CRYSTALS_PAY" extra in init, with a default of 0, before the views are
     * set up.
     */
    private int maxCrystals;

    private void showDiamondInfo() {
        NumberFormat formatter = new DecimalFormat(getString(R.string.decimal_format));
        TextView convertCount = findViewById(R.id.convert_count);
        TypedValue typedValue = new TypedValue();
        Theme theme = this.getTheme();

        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
        // A non-zero preset count is written into the input. That fires the watcher, which checks
        // it again and sets the button state.
        int convertInfoDiamond = getIntent().getIntExtra("INTENT_CONVERTED_DIAMOND_COUNT", 0);
        if (convertInfoDiamond != 0) {
            priceText.setText(getString(R.string.rmb_price
                    , formatter.format(AppConfig.getInstance().yuanValue(convertInfoDiamond))));
            diamondCountInput.setText(String.valueOf(convertInfoDiamond));
            diamondCountInput.setSelection(String.valueOf(convertInfoDiamond).length());
        }

        theme.resolveAttribute(R.attr.color_ff8f64_fd6060, typedValue, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId));
        int currentDiamondCount = UserSession.getInstance().getCrystals();
        String diamondCountText = getString(R.string.user_diamond, currentDiamondCount);
        SpannableString diamondCountSpan = new SpannableString(diamondCountText);
        // Colours the balance text from character 5 to the end.
        diamondCountSpan.setSpan(foregroundColorSpan, 5, diamondCountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView userDiamond = findViewById(R.id.user_diamond);
        userDiamond.setText(diamondCountSpan);
        String crystalPayMax = Integer.toString(maxCrystals);
        String userDiamondConvert = getString(R.string.user_diamond_convert_money
                , crystalPayMax
                , formatter.format(AppConfig.getInstance().yuanValue(maxCrystals)));
        SpannableString diamondConvertSpan = new SpannableString(userDiamondConvert);
        // Two ranges are coloured: the maximum count, which starts at character 8, and everything
        // from 3 characters after that number to the end. For example, a maximum of "200" colours
        // 8 to 11, then 14 to the end.
        diamondConvertSpan.setSpan(foregroundColorSpan
                , 8, 8 + crystalPayMax.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        diamondConvertSpan.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(this, typedValue.resourceId))
                , 8 + crystalPayMax.length()+3
                , userDiamondConvert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        convertCount.setText(diamondConvertSpan, TextView.BufferType.EDITABLE);
    }

    /**
     * 实时监测输入框的变化，提示用户输入的合法性并控制button的enable
     */
    private void initViews() {
        diamondCountInput = findViewById(R.id.convert_diamond_count);
        diamondCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checks run in order and the first match wins. For example, "25" fails the
                // multiple-of-10 check. With a maximum of 100 and a balance of 50, "120" fails the
                // limit check, "60" fails the balance check and "30" enables submit with its
                // price.
                String text = diamondCountInput.getText().toString().trim();

                if (TextUtils.isEmpty(text)) {
                    priceText.setText(getString(R.string.rmb_price, new DecimalFormat(getString(R.string.decimal_format)).format(0.00)));
                    submitButton.setEnabled(false);
                } else {
                    NumberFormat formatter = new DecimalFormat(getString(R.string.decimal_format));
                    int count = Integer.valueOf(text);
                    if (count == 0) {
                        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
                        submitButton.setEnabled(false);
                    } else if (text.length() <= 1) {
                        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
                        submitButton.setEnabled(false);
                    } else if (count % 10 != 0) {
                        diamondCountInput.setError(getString(R.string.input_by_10));
                        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
                        submitButton.setEnabled(false);
                        return;
                    } else if (count > maxCrystals) {
                        diamondCountInput.setError(getString(R.string.diamond_top_limit, maxCrystals));
                        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
                        submitButton.setEnabled(false);
                    } else if (count > UserSession.getInstance().getCrystals()) {
                        diamondCountInput.setError(getString(R.string.diamond_not_enough));
                        priceText.setText(getString(R.string.rmb_price, formatter.format(0.00)));
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                        priceText.setText(getString(R.string.rmb_price, formatter.format(AppConfig.getInstance().yuanValue(count))));
                    }
                }
            }
        });
        // These fields are assigned before showDiamondInfo sets the preset text. That setText
        // fires afterTextChanged, which uses both fields.
        submitButton = findViewById(R.id.button_submit);
        priceText = findViewById(R.id.current_convert);
        onInitComplete();
    }

    protected void onInitComplete() {
    }

    private void init() {
        initToolbarTitle();
        initActionBar();

        Intent diamondData = getIntent();
        maxCrystals = diamondData.getIntExtra("MAX_CRYSTALS_PAY", 0);
        initViews();
        showDiamondInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 14100);
        setContentView(R.layout.activity_diamond_convert);
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Toggles the soft keyboard's current visibility when the screen is created.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        init();
    }

    public void onClick(View v) {
        // A click that comes too soon after the last one only shows a toast.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        switch (v.getId()) {
            case R.id.button_submit:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
                }
                Intent data = new Intent(this, YQConfirmActivity.class);
                // Submit is enabled only after the watcher accepts the text, so it parses here as
                // a positive multiple of 10 within both limits. The caller gets it under the
                // "INTENT_CONVERT_DIAMOND_COUNT" key.
                data.putExtra("INTENT_CONVERT_DIAMOND_COUNT", Integer.valueOf(diamondCountInput.getText().toString()));
                setResult(RESULT_OK, data);
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden using the decor view's window token, since the activity is
        // already finishing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }
}
