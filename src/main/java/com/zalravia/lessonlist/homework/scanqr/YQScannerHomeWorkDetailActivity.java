/*
 * Shows the scanned homework's name and, on submit, fetches the homework again to check whether
 * anything was actually uploaded. Content is found when the fetched homework has a submit-result
 * URL or non-empty contents. In that case the screen sets RESULT_OK, closes and opens the homework
 * details route with the fetched record. When a teacher is commenting, a dialog is shown first.
 * When nothing is found, the user stays here to try again.
 */
package com.zalravia.lessonlist.homework.scanqr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

@Route(path = "/homework/scanner_upload_homework_detail")
public class YQScannerHomeWorkDetailActivity extends YQBaseActivity
{
    private YQHomework homework;
    private String homeworkEndTime;
    private int homeworkType;
    private TextView titleView;

    /**
     * 查询作业信息
     */
    private void queryHomework()
    {
        // Uses the id from the homework extra, so readIntentExtras must run before this. A failed
        // request only shows the error message.
        Injection.provideLessonRepository().getHomeworkQuery(homework.getId(), new YQICourseCallback<YQHomework>()
        {
            @Override public void onFailure(ApiException e)
            {
                showMessage(e.getMessage());
            }

            @Override public void onSuccess(final YQHomework detail)
            {
                // A null submit result or an empty URL both count as no uploaded file. Text
                // contents alone are also enough to continue.
                boolean hasUrl = detail.getSubmitResult() != null && !TextUtils.isEmpty(detail.getSubmitResult().getUrl());
                if (hasUrl || !TextUtils.isEmpty(detail.getContents()))
                {
                    // When commenting, setting the result and moving on wait for the dialog to be
                    // clicked. The else branch does the same steps right away.
                    if (detail.isCommenting())
                    {
                        showMessageWithListener(YQScannerHomeWorkDetailActivity.this, R.string.em_tip_request_fail, getString(R.string.teacher_commenting), new DialogInterface.OnClickListener()
                        {
                            @Override public void onClick(DialogInterface dialog, int which)
                            {
                                // RESULT_OK makes the scanner screen that started this one set
                                // result 55 and close as well.
                                setResult(Activity.RESULT_OK);
                                finish();
                                // The fetched detail is forwarded, not the original extra, along
                                // with the end time and type passed in.
                                ARouter.getInstance().build("/homework/details")
                                        .withParcelable("HOMEWORK_DETAIL", detail)
                                        .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                        .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                        .navigation(YQScannerHomeWorkDetailActivity.this);
                            }
                        });
                    }
                    else
                    {
                        setResult(Activity.RESULT_OK);
                        finish();
                        ARouter.getInstance().build("/homework/details")
                                .withParcelable("HOMEWORK_DETAIL", detail)
                                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                                .navigation(YQScannerHomeWorkDetailActivity.this);
                    }
                }
                else
                {
                    // The OK listener is empty, so the dialog just closes and the screen stays
                    // open for another submit.
                    showConfirmDialog(R.string.pc_scanner_title_failue, getString(R.string.pc_scanner_failue), R.string.ok, 0, new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Defaults the type to 0 when the extra is missing.
     */
    private void readIntentExtras()
    {
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
    }

    private void setupViews()
    {
        initToolbarTitle();

        // Resolves the theme attribute to its resource id, so the toolbar background follows the
        // active theme.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        setToolbarBackground(typedValue.resourceId);
        initActionBar();

        titleView = findViewById(R.id.tv_title);
        titleView.setText(homework.getName());
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_detail);

        readIntentExtras();

        setupViews();
    }

    /**
     * Each call sends a new query. Nothing blocks repeated taps.
     */
    public void submit(View view)
    {
        queryHomework();
    }
}
