/*
 * Shows an input for an assistant code and hands the entered text back to the calling activity.
 * Typing toggles the confirm button's enabled state and text color. Confirming puts the code into
 * the result intent under INTENT_INPUT_ASSISTANT_CODE with RESULT_OK, then finishes.
 */
package com.zalravia.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

@Route(path = "/order/assistant_code")
public class YQAssistantCodeActivity extends YQBaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private EditText codeInput;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 14200);
        setContentView(R.layout.activity_assistant_code);
        initToolbarTitle();
        initActionBar();
        // bindViews must run after setContentView, since it finds the button and input in that
        // layout.
        bindViews();
    }

    @Override
    public void onClick(View v) {
        // checkFastClick guards against repeated taps; when it returns true, the click is dropped.
        if (checkFastClick()) {
            return;
        }

        if (v.getId() == R.id.assistant_button_confirm) {
            // An empty input leaves the screen open with no result set, even though
            // afterTextChanged normally keeps the button disabled in that case.
            if (TextUtils.isEmpty(codeInput.getText())) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("INTENT_INPUT_ASSISTANT_CODE", codeInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any nonzero length, even a single space, enables confirm with the e0e0e0-variant text
        // color, and clearing the field disables it again. Until the first edit, the button keeps
        // the state its layout gives it.
        if (codeInput.getText().length() > 0) {
            confirmButton.setEnabled(true);
            setConfirmTextColor(R.attr.color_ffffff_e0e0e0);
        } else {
            confirmButton.setEnabled(false);
            setConfirmTextColor(R.attr.color_ffffff_121212);
        }
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.assistant_button_confirm);
        confirmButton.setOnClickListener(this);

        codeInput = findViewById(R.id.assistant_code_input);
        codeInput.addTextChangedListener(this);
    }

    /**
     * Takes a theme attribute, not a color resource: it resolves colorId to a resource id first,
     * then loads that color.
     */
    private void setConfirmTextColor(int colorId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(colorId, typedValue, true);
        int textColor = ContextCompat.getColor(this, typedValue.resourceId);
        confirmButton.setTextColor(textColor);
    }

}
