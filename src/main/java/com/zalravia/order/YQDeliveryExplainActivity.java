/*
 * Shows an explanation text passed in the launching intent under INTENT_DELIVERY_EXPLAIN.
 */
package com.zalravia.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

@Route(path = "/order/delivery_explain")
public class YQDeliveryExplainActivity extends YQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 16700);
        setContentView(R.layout.activity_delivery_explain);
        initToolbarTitle();
        initActionBar();

        TextView textView = findViewById(R.id.deliver_explain_text);
        String text = getIntent().getStringExtra("INTENT_DELIVERY_EXPLAIN");
        // A missing or empty extra leaves the text view with whatever text its layout defines,
        // instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
