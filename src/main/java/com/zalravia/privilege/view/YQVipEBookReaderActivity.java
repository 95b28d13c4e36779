/*
 * Shows a book file passed in the launching intent, using the EPUB path when FILE_PATH ends in
 * "epub" and the PDF path otherwise. EpubController and PdfFileController share one
 * ReadSettingPanel, which holds the menus, title, chapter name and page state. The public setter
 * methods below push reader settings into the page view, the window or the PDF controller. On back
 * press the reading position is read from the panel and the page view, returned to the caller as
 * the activity result and recorded as the last-read book. For PDFs it is also sent to the server
 * before the activity finishes.
 */
package com.zalravia.privilege.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.barteksc.pdfviewer.PDFView;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.EBookLastReadStore;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.privilege.YQPrivilegeRepository;
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege;
import com.zalravia.privilege.epub.YQEPubPageView;
import com.zalravia.privilege.epub.YQEPubRealPageView;
import com.zalravia.privilege.pdf.EpubController;
import com.zalravia.privilege.pdf.PdfFileController;
import com.zalravia.privilege.pdf.ReadSettingPanel;

import okhttp3.ResponseBody;

@Route(path = "/privilege/e_book_reader")
public class YQVipEBookReaderActivity extends YQBaseActivity {

    private static final String TAG = "BookReaderActivity";

    /**
     * Passed into both controllers' constructors and queried in onBackPressed for progress,
     * chapter and page numbers, so it must be created before either controller.
     */
    private ReadSettingPanel menuController;
    /**
     * Renders EPUB pages, but onBackPressed reads its positions for every format and puts them
     * into the result.
     */
    private YQEPubRealPageView epubPageView;

    private EpubController epubController;
    private PdfFileController pdfController;

    private String filePath;
    private int bookId;
    /**
     * Taken from the launch intent, defaulting to 0, and stored with bookId in EBookLastReadStore
     * on exit.
     */
    private int examTestTypePosition;

    private String titleName;

    /**
     * Set once in onCreate from the file extension. It decides which controller opens the file and
     * whether onBackPressed waits for a server save before finishing.
     */
    private boolean isEpub;

    /*保存阅读进度*/
    private ProgressDialog progressDialog3;
    /**
     * Both outcomes finish through super.onBackPressed, which skips this class's override so the
     * result and save steps do not run again. On failure a toast is shown first, so the reader
     * closes once the request returns either way.
     */
    private final YQICourseCallback<ResponseBody> saveCallback =
            new YQICourseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    YQVipEBookReaderActivity.super.onBackPressed();
                }

                @Override
                public void onFailure(ApiException error) {
                    showToast("进度保存失败，请重新进入");
                    YQVipEBookReaderActivity.super.onBackPressed();
                }
            };

    /**
     * Does nothing once the activity is finishing. Any exception thrown by dismiss is only logged.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            try {
                progressDialog3.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * showProgressDialog attaches this to each dialog it creates, so every dismissal is routed to
     * onDialogDismissed.
     */
    private final DialogInterface.OnDismissListener dismissListener3 = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismissed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 6600);

        // All int extras default to 0 when absent. FILE_PATH has no default and must be non-null,
        // because endsWith is called on it below.
        filePath = getIntent().getStringExtra("FILE_PATH");
        bookId = getIntent().getIntExtra("INTENT_TEXT_BOOK_ID", 0);
        titleName = getIntent().getStringExtra("TITLE_NAME");
        int lastChapterIndex = getIntent().getIntExtra("EBOOK_CHAPTER_INDEX", 0);
        int chapterIndex = getIntent().getIntExtra("EBOOK_CHAPTER_INDEX", 0);
        int chapterWordIndex = getIntent().getIntExtra("EBOOK_CHAPTER_WORD_INDEX", 0);
        int pdfPage = getIntent().getIntExtra("INTENT_TO_CURRENT_PAGE", 0);
        examTestTypePosition = getIntent().getIntExtra("INTENT_EXAM_TEST_TYPE_POSITION", 0);

        // The layout must be set before the findViewById calls that follow, or they would find no
        // views.
        setContentView(R.layout.activity_vip_e_book_reader);
        isEpub = filePath.endsWith("epub");
        epubPageView = findViewById(R.id.read_page_view);
        PDFView pdfView = findViewById(R.id.pdfview);
        View rlParent = findViewById(R.id.rl_parent);
        View topTitleBar = findViewById(R.id.top_title_bar);
        View bottomSettingBar = findViewById(R.id.bottom_setting_bar);

        // Built before both controllers because each one takes it as a constructor argument.
        menuController = new ReadSettingPanel(this, rlParent, topTitleBar, bottomSettingBar, isEpub);

        /*电子书*/
        epubController = new EpubController(this, epubPageView, menuController, lastChapterIndex,
                chapterIndex, chapterWordIndex);

        /*PDF*/
        pdfController = new PdfFileController(this, pdfView, menuController, pdfPage);

        menuController.setBookTitle(titleName);

        // EPUB opening is deferred to the layout callback set in iniPageView. A PDF opens
        // immediately and then shows the font-size guide overlay.
        if (isEpub) {
            iniPageView();
        } else {
            pdfController.openFile(filePath);

            /*使用指南*/
            showFontSizeGuide();
        }

        // Reads the VIP status from the YQUserPrivilege singleton's model and reports it as a
        // second page event.
        int vipStatus = YQUserPrivilege.getInstance().getModel().getVipStatus();
        trackPageEvent("vip_status", vipStatus);
    }

    /**
     * The EPUB file is opened only after the page view reports a successful layout measurement.
     * Taps, chapter and page-info changes and page turns from the view are forwarded to the panel
     * or to EpubController.
     */
    private void iniPageView() {
        epubPageView.setVisibility(View.VISIBLE);
        epubPageView.setOnLayoutMeasureSuccessListener(new YQEPubRealPageView.OnLayoutMeasureSuccessListener() {
            @Override
            public void onLayoutMeasureSuccess() {
                epubController.openFile(filePath);
            }
        });

        epubPageView.setPageViewListener(new YQEPubPageView.PageViewListener() {
            @Override
            public void onTap() {
                menuController.hideMenu();
            }

            @Override
            public void onChapterChanged(String chapterName) {
                // A null or empty chapter name falls back to the book title, so the panel shows
                // the title instead of a blank label.
                if (TextUtils.isEmpty(chapterName)) {
                    menuController.setChapterName(titleName);
                } else {
                    menuController.setChapterName(chapterName);
                }
            }

            @Override
            public void onMenuToggle() {
                menuController.toggleMenu();
            }

            @Override
            public void onDismissMenu() {
                menuController.hideMenu();
            }

            @Override
            public void onPageInfoChanged(String pageInfo) {
                menuController.setPageInfo(pageInfo);
            }

            @Override
            public void onPrevPage() {
                epubController.previousPage();
            }

            @Override
            public void next() {
                epubController.nextPage();
            }
        });
    }

    /**
     * Reacts only to the view with id view_dialog_layer; clicks from any other view are ignored.
     * The menu and the dialog layer are hidden together.
     */
    public void onLayerClick(View view) {
        if (view.getId() == R.id.view_dialog_layer) {
            menuController.hideMenu();
            menuController.hideDialogLayer();
        }
    }

    /**
     * Returns early while a dialog is already showing, so only one is visible at a time. Otherwise
     * a new indeterminate dialog replaces the old reference; it cannot be cancelled by back press
     * or by touching outside.
     */
    private void showProgressDialog(String message) {
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            return;
        }
        progressDialog3 = new ProgressDialog(this);
        progressDialog3.setIndeterminate(true);
        progressDialog3.setCancelable(false);
        progressDialog3.setCanceledOnTouchOutside(false);
        progressDialog3.setOnDismissListener(dismissListener3);
        progressDialog3.show();
    }

    /**
     * Makes the PDF guide overlay visible and plays its frame animation until the overlay is
     * tapped.
     */
    private void showFontSizeGuide() {
        final View fontGuideView = findViewById(R.id.view_pdf_font_guide);
        fontGuideView.setVisibility(View.VISIBLE);

        final ImageView guideImage = findViewById(R.id.iv_font_size_guide);
        guideImage.setBackgroundResource(R.drawable.anim_pdf_font_size_guide_select);
        final AnimationDrawable animation = (AnimationDrawable) guideImage.getBackground();
        // Stopping first makes start() restart the animation, because AnimationDrawable.start has
        // no effect while the animation is already running.
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();

        fontGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides the overlay and stops the animation it started.
                fontGuideView.setVisibility(View.GONE);

                animation.stop();
            }
        });
    }

    /*设置菜单控制*/
    public void setPageTurningMethod(int pageTurningMethod) {
        epubController.setFontSize(pageTurningMethod);
    }

    /**
     * Both colors are set before a single refreshPage, so the current page is redrawn once with
     * the new pair.
     */
    public void setBgAndTextColor(int bgColor, int textColor) {
        epubPageView.setBgColor(bgColor);
        epubPageView.setTextColor(textColor);

        epubPageView.refreshPage();
    }

    /**
     * Changes brightness for this window only. A value from 0 to 1 sets a level, and a negative
     * value uses the user's preferred brightness.
     */
    public void setScreenBrightness(float light) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = light;
        getWindow().setAttributes(lp);
    }

    public void setTextSize(int fontSize) {
        // The value passes through AppConfig.dpToPxScaled before it reaches the page view, so
        // callers give the unconverted size.
        epubPageView.setTextSize(AppConfig.getInstance().dpToPxScaled(fontSize));
    }

    public void setPdfPage(int page) {
        pdfController.setPageNumber(page);
    }

    public void setPdfScrollEnabled(boolean enable) {
        pdfController.setPageFlipEnabled(enable);
    }

    @Override
    public void onBackPressed() {
        // All six values are read up front, for both formats, before anything is saved or
        // finished.
        final int useProgress = menuController.getProgressPercent();
        final int currentIndex = menuController.findCurrentChapterIndex();
        final int firstPos = epubPageView.getFirstPos();
        final int secondPos = epubPageView.getSecondPos();
        final int currentPage = menuController.getCurrentPage();
        final int totalPage = menuController.getTotalPages();

        // The result is set before any finishing path runs. The caller receives it whether the
        // activity closes at once (EPUB) or after the save request (PDF).
        Intent intent = new Intent();
        intent.putExtra("USE_PROGRESS", useProgress);
        intent.putExtra("EBOOK_CHAPTER_INDEX", currentIndex);
        intent.putExtra("EBOOK_CHAPTER_INDEX", firstPos);
        intent.putExtra("EBOOK_CHAPTER_WORD_INDEX", secondPos);
        intent.putExtra("INTENT_TO_CURRENT_PAGE", currentPage);
        setResult(RESULT_OK, intent);

        /*最后一次阅读*/
        EBookLastReadStore.getInstance().saveLastRead(examTestTypePosition, bookId);

        // 调用API存储信息
        final YQPrivilegeRepository repository = Injection.providePrivilegeRepository();
        // For PDFs the activity stays open until saveCallback finishes it. Status is 100 only at
        // exactly 100 percent: useProgress 99 sends 0, while 100 sends 100, along with totalPage
        // and the raw percent.
        if (!isEpub) {
            int status = useProgress == 100 ? 100 : 0;
            repository.savePdfBookInfo(bookId, status, totalPage, useProgress, saveCallback);
        } else {
            // EPUB closes at once with no server save. Its position reaches the caller only
            // through the result intent.
            super.onBackPressed();
        }
    }
}
