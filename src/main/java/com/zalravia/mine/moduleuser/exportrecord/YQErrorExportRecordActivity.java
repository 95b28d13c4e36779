/*
 * Fetches export records from the user repository page by page into a list shared with the
 * adapter: page 0 replaces the list, later pages append. On page 0, rows whose url is empty are
 * still being generated, so a prompt is shown; if a later page-0 load, such as a pull refresh,
 * finds no such row while the prompt is visible, the first record's PDF is downloaded and opened.
 * Row buttons either download the PDF and open the scanner route, or load the questions into
 * StudyDataManager and open an explain route. jumpPage arrives in the launching intent and is
 * forwarded unchanged to the scanner.
 */
package com.zalravia.mine.moduleuser.exportrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.YQErrorExportRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of wrong-question export records. onItemChildClick handles row clicks, onRefresh handles refresh and onLoadMoreRequested
 * handles loading the next page.
 */
@Route(path = "/mine/export_record")
public class YQErrorExportRecordActivity extends YQBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private LinearLayout emptyView;
    private LinearLayout promptLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to the adapter, so clear and addAll here change the
     * adapter's data directly and each change needs notifyDataSetChanged.
     */
    private List<YQErrorExportRecordBean.ListBean> records = new ArrayList<>();
    private YQErrorExportRecordAdapter adapter;
    /**
     * Zero-based page to request next. It advances only after a full page and is reset to 0 by onRefresh.
     */
    private int pageIndex = 0;
    /**
     * A response of exactly this many rows is taken to mean another page may follow.
     */
    private int pageSize = 50;
    /**
     * Set by addRecords to the index of the first row with an empty url in a page-0 list.
     */
    private int loadingPosition = 0;
    boolean hasLoadingItem;
    /**
     * Read from the "record_jump_page" extra, defaulting to 0, and passed on unchanged to the PDF
     * scanner route.
     */
    private int jumpPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_record);
        trackPageEvent("page_id", 5500);
        initToolbarTitle();
        initActionBar();
        initViews();
        // initViews must run first, because the callback touches adapter, refreshLayout and
        // emptyView.
        loadRecords();
    }

    private void initViews() {
        jumpPage = getIntent().getIntExtra("record_jump_page",0);

        emptyView = findViewById(R.id.ll_record_no_data);
        promptLayout = findViewById(R.id.ll_record_prompt);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.record_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new YQErrorExportRecordAdapter(records);

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemChildClickListener(this);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        recyclerView.setAdapter(adapter);
    }

    public void onClickRecordPrompt(View view) {
        // autoRefresh shows the refresh header and calls onRefresh, which reloads from page 0.
        refreshLayout.autoRefresh();
    }

    private void loadRecords() {
        showLoading();
        Injection.provideUserRepository().getExportRecord(pageIndex, pageSize, new YQICourseCallback<YQErrorExportRecordBean>() {
            @Override
            public void onSuccess(YQErrorExportRecordBean responseData) {
                hideLoading();
                adapter.loadMoreComplete();
                // Captured before pageIndex is advanced, so a full first page still takes the
                // replace branch: pageIndex 0 with 50 rows sets pageIndex to 1 while firstPage
                // stays true.
                boolean firstPage = pageIndex == 0;
                // 50 rows request page 1 next; 30 rows turn load-more off. If the total is an
                // exact multiple of 50, one more call returns an empty page, which appends nothing
                // and turns load-more off.
                if (responseData.getList().size() == pageSize) {
                    pageIndex++;
                } else {
                    adapter.setEnableLoadMore(false);//禁止
                }

                // Only page 0 goes through addRecords and its empty-url check; an empty page 0
                // hides the list and shows emptyView.
                if (firstPage) {
                    records.clear();
                    refreshLayout.finishRefresh();
                    if (!responseData.getList().isEmpty()) {
                        addRecords(responseData.getList());
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Later pages are appended without the empty-url scan, so the prompt reflects page
                // 0 only.
                records.addAll(responseData.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
                refreshLayout.finishRefresh();
                // A failure on a later page keeps the loaded rows and marks load-more as failed.
                if (pageIndex != 0) {
                    adapter.loadMoreFail();
                    return;
                }
                // A first-page failure hides the list and shows the empty view.
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds the first row with an empty url, then picks one of three outcomes. For urls [a, "", b]
     * it sets loadingPosition to 1, toasts and shows the prompt. If every url is set and the
     * prompt is already visible, the first row's PDF is downloaded and the prompt hidden;
     * otherwise the prompt is just hidden. The size check keeps get(0) off an empty list.
     */
    private void addRecords(List<YQErrorExportRecordBean.ListBean> list) {
        boolean canClick = false;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getUrl())) {
                canClick = true;
                loadingPosition = i;
                hasLoadingItem = true;
                break;
            }
        }
        records.addAll(list);
        adapter.notifyDataSetChanged();

        if (canClick) {
            showToast("错题文件还在加载中，请耐心等待");
            promptLayout.setVisibility(View.VISIBLE);
        } else if (promptLayout.getVisibility() != View.VISIBLE || list.size() == 0) {
            promptLayout.setVisibility(View.GONE);
        } else {
            downloadPdf(list.get(0));
            promptLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The adapter's data is the records list, so i indexes records.
        final YQErrorExportRecordBean.ListBean bean = (YQErrorExportRecordBean.ListBean) baseQuickAdapter.getData().get(i);
        if (view.getId() == R.id.tv_record_pdf) {
            // The PDF button only acts on a row whose file is ready.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                downloadPdf(bean);
            }
        } else if (view.getId() == R.id.tv_record_look_analyze) {
            loadQuestionsAndAnalyze(bean);
        } else if (view.getId() == R.id.ll_record) {
            // A row click only reacts while the file is still being generated.
            if (TextUtils.isEmpty(bean.getUrl())) {
                //文件未生成
                showDownloadWaitDialog();
            }
        }
    }

    private void loadQuestionsAndAnalyze(YQErrorExportRecordBean.ListBean bean) {
        showLoading();
        Injection.provideUserRepository().getLookAnalyze(bean.getId(), new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                hideLoading();
                // The questions go into the shared StudyDataManager before navigating; the explain
                // route itself receives only ids.
                StudyDataManager.getInstance().setQuestions(questions);
                openExplain(bean);
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void downloadPdf(final YQErrorExportRecordBean.ListBean bean) {
        showLoading();
        PdfDownloadController controller = new PdfDownloadController();
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(bean.getUrl());
        // Both fields are strings parsed with Integer.parseInt, which throws NumberFormatException
        // on non-numeric text; id "12" and questionCount "8" become download(12, 8, ...).
        final int courseId = Integer.parseInt(bean.getId());
        final int lessonId = Integer.parseInt(bean.getQuestionCount());

        controller.download(courseId, lessonId, pdfInfo, true, new PdfDownloadController.DownloadCallback() {
            @Override
            public void onComplete(String filePath) {
                hideLoading();
                openPdfPage(bean, courseId, lessonId, filePath);
            }

            // Progress is ignored; the loading view stays until onComplete or onError.
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(Throwable e) {
                showToast("下载失败，请重试");
                hideLoading();
            }
        });
    }

    /**
     * Builds a full YQPdfInfo of type 1 for the scanner; URL carries the local filePath from the
     * download, while the remote url goes inside the YQPdfInfo.
     */
    private void openPdfPage(YQErrorExportRecordBean.ListBean bean, int courseId, int lessonId, String filePath) {
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(bean.getUrl());
        pdfInfo.setCourseId(courseId);
        pdfInfo.setLessonId(lessonId);
        pdfInfo.setId(Integer.parseInt(bean.getId()));
        pdfInfo.setType(1);
        pdfInfo.setName(bean.getTitle());
        ARouter.getInstance().build("/pdf/scanner")
                .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                .withString("URL", filePath)
                .withString("START_TIME", bean.getCreateTimeByDivideLine())
                .withString("TITLE_NAME", "错题下载" + bean.getQuestionCount() + "道")
                .withParcelable("INTENT_PDF_INFO", pdfInfo)
                .withInt("record_jump_page", jumpPage)
                .navigation();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current pageIndex, which the previous full page has already advanced.
        loadRecords();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Load-more is turned back on because a short page earlier turned it off.
        pageIndex = 0;
        adapter.setEnableLoadMore(true);
        loadRecords();
    }

    private void openExplain(YQErrorExportRecordBean.ListBean bean) {
        // The route depends on whether the current screen key is among the supported keys; both
        // routes get the record id as root and knowledge id, with FROM_TYPE 21.
        if (AppMetaConfig.getInstance().getSupportedKeys().contains(ScreenUtils2.getCurrentKey())) {
            ARouter.getInstance().build("/error/explain")
                    .withString("INTENT_FORWARD_TAG", "YQErrorExportRecordActivity")
                    .withInt("INTENT_ROOT_KNOWLEDGE_ID", Integer.parseInt(bean.getId()))
                    .withInt("INTENT_KNOWLEDGE_ID", Integer.parseInt(bean.getId()))
                    .withInt("FROM_TYPE", 21)
                    .navigation(this);
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withString("INTENT_FORWARD_TAG", "YQErrorExportRecordActivity")
                    .withInt("INTENT_ROOT_KNOWLEDGE_ID", Integer.parseInt(bean.getId()))
                    .withInt("INTENT_KNOWLEDGE_ID", Integer.parseInt(bean.getId()))
                    .withInt("FROM_TYPE", 21)
                    .navigation(this);
        }
    }

    private void showDownloadWaitDialog() {
        // Confirm-only dialog: cancel is hidden and confirm just dismisses it.
        YQConfirmDialog.newInstance()
                .setTitleText(getString(R.string.error_question_load))
                .setContentText(getString(R.string.error_wait_refresh))
                .setHideCancel(true)
                .setConfirmTextRes(R.string.known)
                .setListener(new YQConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(YQBaseDialogFragment yqBaseDialogFragment) {
                        yqBaseDialogFragment.dismiss();
                    }

                    @Override
                    public void onCancel(YQBaseDialogFragment yqBaseDialogFragment) {
                    }
                })
                .setWidthMarginDp(40)
                .showDirect(getSupportFragmentManager());
    }
}
