/*
 * Screen with a yes/no question where either answer hides both buttons and shows the strategy
 * text. onCreate sets the layout before setupViews, which needs the views to exist, and setupViews
 * then themes the toolbar and the text color.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

@Route(path = "/base/strategy_img")
public class YQStrategyImgActivity extends YQBaseActivity implements View.OnClickListener {

    private void setupViews() {
        initToolbarTitle();
        TypedValue typedValue3 = new TypedValue();
        // Resolves the theme attribute to a resource id so the toolbar background follows the
        // current theme.
        YQStrategyImgActivity.this.getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue3, true);
        setToolbarBackground(typedValue3.resourceId);
        initActionBar();
        TextView already = findViewById(R.id.tv_already_strategy);

        // The test environment and the normal build use different theme color attributes for the
        // text that is shown.
        if (isTestEnv) {
            already.setTextColor(ContextCompat.getColor(this,
                    ThemeViewHelper.getInstance().resolveAttribute(this, R.attr.color_4bcbbe_7c7c7c).resourceId));
        } else {
            already.setTextColor(ContextCompat.getColor(this,
                    ThemeViewHelper.getInstance().resolveAttribute(this, R.attr.color_38b0fb_7c7c7c).resourceId));
        }

        findViewById(R.id.tv_confusion_yes).setOnClickListener(this);
        findViewById(R.id.tv_confusion_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The handler does not check which button was tapped, so both answers give the same
        // result.
        findViewById(R.id.tv_confusion_yes).setVisibility(View.GONE);
        findViewById(R.id.tv_confusion_no).setVisibility(View.GONE);
        //点击是与否按钮后，隐藏两个按钮并显示攻略
        findViewById(R.id.tv_already_strategy).setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_strategy_img);
        setupViews();
    }
}
