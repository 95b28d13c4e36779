/*
 * Lists one lesson's PDF files, which arrive through the launching Intent, and opens the one
 * tapped. A file with a non-empty local path goes straight to the scanner screen. Any other file
 * is fetched through YQOpenPDFDialog after a network check, plus a size confirmation when not on
 * Wi-Fi. The scanner is started for a result with request code 110. When it returns RESULT_OK,
 * every listed PDF has its novice-trying flag cleared.
 */
package com.zalravia.lessonlist.pdf;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * PDF 课件列表页
 */
@Route(path = "/pdf/list")
public class YQPDFListActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnItemClickListener<YQPdfInfo> {

    private String courseName;

    private int courseId;

    private YQLesson lesson;

    private ArrayList<YQPdfInfo> pdfList;

    private boolean fromCivilVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);
        initPdfList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 110 is the request code openPdfScanner passes to navigation, so only scanner results are
        // handled here.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                // pdfList can be null when the Intent had no list extra; then there is nothing to
                // update.
                if (pdfList == null) {
                    return;
                }
                for (YQPdfInfo info : pdfList) {
                    info.setCourseNoviceTrying(false);
                }
            }
        }

    }

    /**
     * 初始化页面信息
     */
    private void initPdfList() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        // isTestEnv comes from the base activity and chooses which title string is shown.
        setTextTitleText(isTestEnv ? getString(R.string.lesson_tea_lecture) : getString(R.string.lesson_lecture));

        Intent intent = getIntent();

        pdfList = intent.getParcelableArrayListExtra("INTENT_TO_PDF_LIST");
        // Defaults to 0 when the extra is missing; that 0 is later passed to path lookups and the
        // dialog.
        courseId = intent.getIntExtra("course_id", 0);
        courseName = intent.getStringExtra("INTENT_COURSE_NAME");
        lesson = intent.getParcelableExtra("INTENT_LESSON");
        fromCivilVip = intent.getBooleanExtra("IS_FROM_CIVIL_VIP", false);

        // Without a course name or a lesson, neither the local path lookup nor the dialog can be
        // built, so the screen closes before the list is set up.
        if (TextUtils.isEmpty(courseName) || lesson == null) {
            finish();
            return;
        }

        YQBaseRecyclerView pdfListView = findViewById(R.id.pdf_list);
        YQPDFListAdapter pdfListAdapter = new YQPDFListAdapter(this);
        pdfListAdapter.setItemClickListener(this);

        pdfListView.setLayoutManager(new LinearLayoutManager(this));
        pdfListView.setItemAnimator(new DefaultItemAnimator());
        pdfListView.setAdapter(pdfListAdapter);
        // The adapter is given the same list object that onActivityResult later changes in place.
        pdfListAdapter.setItems(pdfList);
    }

    /**
     * 打开专有文件的扫描界面
     */
    private void openPdfScanner(YQPdfInfo pdfInfo, String pdfPath, String pdfTitle) {
        // Started for a result with code 110 so that onActivityResult can react when the scanner
        // closes.
        ARouter.getInstance().build("/pdf/scanner")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withString("URL", pdfPath)
                .withString("TITLE_NAME", pdfTitle)
                .withParcelable("INTENT_PDF_INFO", pdfInfo)
                .navigation(this, 110);
    }

    /**
     * 显示打开pdf提示框
     */
    private void showOpenPdfDialog(YQLesson lesson, YQPdfInfo info) {

        FragmentManager fragmentManager = getFragmentManager();
        // The dialog gets the course id, the lesson id and both names, so it does not depend on
        // fields of this activity.
        YQOpenPDFDialog sharePDFDialog = new YQOpenPDFDialog(courseId, lesson.getId(), info, courseName, lesson.getName());
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.add(sharePDFDialog, "openPDFDialog");
        // Committing with state loss allows the dialog to be added even after the activity state
        // has been saved.
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * 重写Item Click 事件
     */
    @Override
    public void onItemClick(YQPdfInfo item, int id) {

        // Negative ids are ignored.
        if (id < 0) {
            return;
        }

        //快速点击检测, 快速的点击报错
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        // An empty string means no local copy of this PDF was found.
        String pdfPath = item.getPdfLocalPath(courseId, this.lesson.getId(), item.getId());

        if (!pdfPath.equals("")) {

            // These fields are filled before the item is sent as a parcelable, so the scanner
            // receives the course and lesson context along with the file.
            item.setCourseName(courseName);
            item.setLessonName(this.lesson.getName());
            item.setCourseId(this.courseId);
            item.setLessonId(this.lesson.getId());

            openPdfScanner(item, pdfPath, item.getName());

        } else {

            // A download needs a connection; with none, only a toast is shown.
            if (!NetworkUtils.isNetworkConnected()) {
                showNoNetworkToast();
                return;
            }

            if (!NetworkUtils.getInstance().isWifiConnected()) {

                // Converts bytes to megabytes with one decimal. For example, 3,670,016 bytes /
                // 1,048,576 gives 3.5, shown as "3.5M".
                DecimalFormat df = new DecimalFormat("#0.0");
                String size = df.format((double) item.getFileSize() / (1024 * 1024)) + "M";
                showConfirmDialog(R.string.network_prompt,
                        getString(R.string.judge_network_pdf_download, size),
                        R.string.continue_download,
                        R.string.cancel, (dialog, which) -> {
                            // The confirm button is throttled too, so a quick double tap cannot
                            // open two dialogs.
                            if (ClickThrottle.isRapidClick()) {
                                showToast(R.string.fast_text);
                            } else {
                                showOpenPdfDialog(lesson, item);
                            }
                        },
                        null
                );
            } else {
                showOpenPdfDialog(lesson, item);
            }
        }

    }


}
