/*
 * Confirms an exam submission and offers the next mock group to join. init reads GROUP_ID and
 * END_TIME, fills the marking-time text and themed images, and gets the activity repository.
 * loadMockFinish then asks the repository for the finish data of that group. showNextGroup reveals
 * the next-group panel only when a next group with a non-zero id exists; it stores the model in
 * finishModel and lists each of the group's exams with its time range. Tapping the status button
 * calls joinNextGroup, which registers for the stored next group. On success it switches the
 * button to a disabled "already entered" look and starts the push-time service when the group has
 * exams.
 */
package com.zalravia.mock.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.service.YQPushTimeService;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.api.YQActivityRepository;
import com.zalravia.logicprocessor.model.activitys.api.YQMockFinishModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 考试提交成功活动页
 */
@Route(path = "/mock/submit_success")
public class YQMockSubmitSuccessActivity extends YQBaseActivity {

    /**
     * Assigned in init, which onCreate calls before loadMockFinish, so the request always has a
     * repository.
     */
    private YQActivityRepository repository;
    private int groupId;
    /**
     * Set only by showNextGroup after its id check; until then joinNextGroup returns without a
     * request.
     */
    private YQMockFinishModel finishModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        putPageParam("page_id", "18900");
        setContentView(R.layout.activity_mock_submit_success);

        initToolbar();
        setupBackButton();
        initToolbarStyle();

        init();
        loadMockFinish();
    }

    private void loadMockFinish() {
        showLoading();
        repository.getMockFinish(groupId, new YQICourseCallback<YQMockFinishModel>() {
            @Override
            public void onSuccess(YQMockFinishModel model) {
                hideLoading();

                // A null model leaves the next-group panel hidden.
                if (model != null) {
                    showNextGroup(model);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQMockSubmitSuccessActivity.this, e);
            }
        });
    }

    private void joinNextGroup() {
        if (finishModel == null || finishModel.getNextGroup() == null) {
            return;
        }

        // Registration uses the stored next group's id, not the submitted groupId.
        repository.getMockJoin(finishModel.getNextGroup().getId(), new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess() {

                // The button is disabled first so the same group cannot be joined twice from this
                // screen.
                showAlreadyEntered();
                showToast(getString(R.string.successful_registration));
                if (finishModel.getNextGroup() != null) {
                    // The push service is started only when the next group has at least one exam.
                    if (finishModel.getNextGroup().getExams().size() > 0) {
                        startPushService();
                    }
                }
            }
        });
    }

    /**
     * start and end are character offsets; setSpan throws IndexOutOfBoundsException if end exceeds
     * the text length, so callers' fixed offsets must fit the formatted resource string.
     */
    private Spannable highlightText(String content, int start, int end, TypedValue typedValue) {
        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, typedValue.resourceId));
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void showNextGroup(YQMockFinishModel model) {

        // An id of 0 is treated like no next group, and the panel stays hidden.
        if (model.getNextGroup() == null || model.getNextGroup().getId() == 0) {
            return;
        }
        findViewById(R.id.layout_mock).setVisibility(View.VISIBLE);
        finishModel = model;
        TextView groupName = findViewById(R.id.group_name);
        groupName.setText(finishModel.getNextGroup().getName());
        // getExams() is dereferenced here without a null check, so the model is expected to carry
        // a list, possibly empty.
        if (!finishModel.getNextGroup().getExams().isEmpty()) {
            LinearLayout examsLayout = findViewById(R.id.container);
            examsLayout.setVisibility(View.VISIBLE);
            //开始时间显示
            String content = getString(R.string.exam_time_start,
                    ServerTimeProvider.getInstance().formatChineseMonthDayShort(finishModel.getNextGroup().getExams().get(0).getStartTime()),
                    ServerTimeProvider.getInstance().formatTimestampString(finishModel.getNextGroup().getExams().get(0).getStartTime() + ""));
            TextView examTimeView = findViewById(R.id.exam_time);
            // The highlight covers everything from offset 5 to the end of the formatted text.
            Spannable ss = highlightText(content, 5, content.length(), resolveHighlightColor());
            examTimeView.setText(ss);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (YQMockExam exam : finishModel.getNextGroup().getExams()) {
                // Each exam gets its own inflated row, appended in list order below the header.
                View nextGroupView = inflater.inflate(R.layout.item_mock_next_list_info, null);
                TextView mockName = nextGroupView.findViewById(R.id.mock_name);
                mockName.setText(exam.getCourse());
                TextView mockTime = nextGroupView.findViewById(R.id.mock_time);
                mockTime.setText(getString(R.string.time_split, ServerTimeProvider.getInstance().formatHourMinuteShort(exam.getStartTime()),
                        ServerTimeProvider.getInstance().formatHourMinuteShort(exam.getEndTime())));
                examsLayout.addView(nextGroupView);
            }
        }
        // A positive join status means the user is already registered, so the button starts
        // disabled.
        if (finishModel.getNextGroup().getJoinStatus() > 0) {
            showAlreadyEntered();
        }
    }

    private void showAlreadyEntered() {
        Button joinBtn = findViewById(R.id.button_status);
        TypedValue typedValue = new TypedValue();
        // One TypedValue is reused: first for the waiting background drawable, then for the text
        // color.
        getTheme().resolveAttribute(R.attr.com_act_common_button_status_wait_drawable, typedValue, true);
        joinBtn.setBackgroundResource(typedValue.resourceId);
        joinBtn.setEnabled(false);
        getTheme().resolveAttribute(R.attr.color_d7d7d7_7c7c7c, typedValue, true);
        joinBtn.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
        joinBtn.setText(R.string.already_enter);
    }

    private TypedValue resolveHighlightColor() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    private void startPushService() {
        Intent service = new Intent(this, YQPushTimeService.class);
        // The service receives flagOut=1 as its only extra here.
        service.putExtra("flagOut", 1);
        startService(service);
    }

    private void init() {
        repository = Injection.provideActivityRepository();

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        // GROUP_ID defaults to 0 when missing, and that value is still sent to getMockFinish.
        groupId = getIntent().getIntExtra("GROUP_ID", 0);

        // END_TIME defaults to 0; the formatted hour:minute is placed into the wait-for-marking
        // string.
        String content = getString(R.string.submit_paper_success_wait_mark,
                ServerTimeProvider.getInstance().formatHourMinuteShort(getIntent().getLongExtra("END_TIME", 0)));
        TextView markTimeText = findViewById(R.id.mark_time);
        // Offsets 9 to 14 highlight a fixed five-character slice of the formatted string.
        Spannable ss = highlightText(content, 9, 14, resolveHighlightColor());
        markTimeText.setText(ss);

        ImageView imageView = findViewById(R.id.image_view);
        TypedValue typedValue = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_mock_submit_success_icon);
        imageView.setImageResource(typedValue.resourceId);

        // Although named btnBack, this is the same button_status view that onClick maps to
        // joinNextGroup and showAlreadyEntered restyles.
        Button btnBack = findViewById(R.id.button_status);
        typedValue = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_common_button_bg_drawable);
        btnBack.setBackgroundResource(typedValue.resourceId);
    }

    public void onClick(View view) {

        // Repeated taps within the base class's fast-click window are ignored.
        if (checkFastClick()) {
            return;
        }

        if (view.getId() == R.id.button_status) {
            joinNextGroup();
        }
    }
}
