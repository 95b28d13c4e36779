package com.zalravia.lessonlist.lessonlist.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;

/**
 * The personal lesson list's title bar (back, title, batch download) and its options bar (the
 * course's WeChat, QQ and customer service entries and the feedback entry): the taps go to the
 * activity, and bind shows the course's title and the entries the course offers.
 */
public class TitleViewHelper {

    private final RelativeLayout toolBar;
    private final RelativeLayout options;

    public TitleViewHelper(Activity activity, RelativeLayout toolBar, RelativeLayout options, ScrollView scrollView) {
        this.toolBar = toolBar;
        this.options = options;
        View.OnClickListener listener = (View.OnClickListener) activity;
        toolBar.findViewById(R.id.back).setOnClickListener(listener);
        toolBar.findViewById(R.id.batch_download).setOnClickListener(listener);
        options.findViewById(R.id.wx_service).setOnClickListener(listener);
        options.findViewById(R.id.qq_service).setOnClickListener(listener);
        options.findViewById(R.id.customer_service).setOnClickListener(listener);
        options.findViewById(R.id.roast).setOnClickListener(listener);
    }

    public void bind(YQMyCourseQuery query) {
        ((TextView) toolBar.findViewById(R.id.title)).setText(query.getCourseData().getName());
        boolean wechat = query.isHasWxKey() || (query.getProgress().getClassInCourseProgress() != null
                && !android.text.TextUtils.isEmpty(query.getProgress().getClassInCourseProgress().getWxNumbers()));
        options.findViewById(R.id.wx_service).setVisibility(wechat ? View.VISIBLE : View.GONE);
        options.findViewById(R.id.qq_service).setVisibility(query.isShowQQGroup(false) ? View.VISIBLE : View.GONE);
        options.findViewById(R.id.customer_service).setVisibility(query.isShowCustomerService() ? View.VISIBLE : View.GONE);
        options.findViewById(R.id.roast).setVisibility(query.getCourseData().getCurrentRMBPrice() <= 0 ? View.GONE : View.VISIBLE);
    }
}
