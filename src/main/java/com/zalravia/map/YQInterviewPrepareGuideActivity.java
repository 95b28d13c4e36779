/*
 * Shows interview preparation guidance passed as HTML in the TITLE_NAME intent extra, under a
 * blank toolbar title, and records a page event. Missing or empty content shows a data-error toast
 * and finishes before the toolbar is set up.
 */
package com.zalravia.map;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

@Route(path = "/mission/interview_perpare_guide")
public class YQInterviewPrepareGuideActivity extends YQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 15800);
        setContentView(R.layout.activity_interview_prepare_guide);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        String guideContent = getIntent().getStringExtra("TITLE_NAME");
        if(TextUtils.isEmpty(guideContent)){
            showToast(R.string.exception_data);
            finish();
            return;
        }

        initToolbarTitle();
        setTextTitleText("");
        initActionBar();

        TextView tvPrepareGuide = findViewById(R.id.prepare_guide);
        // Html.fromHtml renders the markup as styled text; any exception is printed and leaves the
        // text view as inflated.
        try {
            tvPrepareGuide.setText(Html.fromHtml(guideContent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
