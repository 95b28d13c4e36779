/*
 * Screen that shows source details. It reads an integer TYPE from its launch intent, records
 * page-tracking events including a flag derived from that type, and sets the title text according
 * to the type.
 */
package com.zalravia.map.error.mistakedetail;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;

@Route(path = "/error/source_detail")
public class YQSourceDetailActivity extends YQBaseActivity {

    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 17200);

        setContentView(R.layout.activity_source_detail);

        // A missing TYPE extra counts as 0.
        sourceType = getIntent().getIntExtra("TYPE", 0);
        // Type 0 gives a tracked flag of 1; every other value gives 0.
        boolean isKaoZheng = sourceType == 0;
        trackPageEvent("is_certification", isKaoZheng ? 1 : 0);
        initToolbarTitle();
        initActionBar();
        setSourceTitle();
    }

    private void setSourceTitle() {
        // Only type 1 picks the first label; 0 and any other value fall through to the second.
        if (sourceType == 1) {
            setTextTitleText(getString(R.string.source_detail_title, "\u8003\u7f16"));
        } else {
            setTextTitleText(getString(R.string.source_detail_title, "\u8003\u8bc1"));
        }
    }

}
