/*
 * Opens a local PDF in the given PDFView and keeps the reading panel's page counter and chapter
 * list in step with it. openFile checks that the file exists, then openPdf builds and loads a
 * configurator whose listeners update the panel. The load listener records the page count and
 * converts the bookmark tree into a nested PdfChapter tree plus a flattened copy for the panel.
 * pageNumber is shared by the constructor, the scroll listener and the public setters. The kept
 * configurator lets setPageNumber and setPageFlipEnabled reload the same file, so they work only
 * after a file has been opened.
 */
package com.zalravia.privilege.pdf;

import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.shockwave.pdfium.PdfDocument;
import com.zalravia.base.utils.BookReadSettings;
import com.zalravia.privilege.epub.PdfChapter;
import com.zalravia.privilege.view.YQVipEBookReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟PDf有关的控制类
 */

public class PdfFileController {

    private final static String TAG = "YQPdfFileController";
    private PDFView.Configurator configurator;
    private YQVipEBookReaderActivity mActivity;
    private PDFView pdfView;
    /**
     * One-element final array so the anonymous listeners can write it; after loading it holds the
     * count passed to loadComplete, which is then used as the total page count.
     */
    final int currentPage[] = {1};
    private ReadSettingPanel readerUi;
    /**
     * Passed as defaultPage on every load and overwritten by the scroll listener, setPageNumber
     * and setPageFlipEnabled.
     */
    private int pageNumber;
    private List<PdfChapter> mTocItems;
    private List<PdfChapter> mFlatToc;

    private boolean isPageViewMode;

    public PdfFileController(YQVipEBookReaderActivity activity, PDFView pdfView, ReadSettingPanel readSettingPanel, int page) {
        pageNumber = page;
        this.pdfView = pdfView;
        mActivity = activity;
        readerUi = readSettingPanel;
        // A stored flip setting of 1 selects horizontal swiping; any other value gives vertical
        // scrolling.
        isPageViewMode = BookReadSettings.getInstance().getInt3("PDF_FLIP_BEHAVIOR") == 1;
        readSettingPanel.setCurrentPage(page);
    }

    /**
     * 打平目录树，生成无嵌套的扁平列表
     */
    private void flattenToc(List<PdfChapter> items) {
        // Pre-order walk: each parent is added before its descendants, so the flat list keeps the
        // outline's reading order.
        for (PdfChapter item : items) {
            mFlatToc.add(item);
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                flattenToc(item.getChildren());
            }
        }
    }

    /**
     * 递归构建层级目录
     */
    private void buildToc(List<PdfChapter> list, List<PdfDocument.Bookmark> bookmarks, int level) {
        for (PdfDocument.Bookmark bookmark : bookmarks) {
            PdfChapter item = new PdfChapter();
            item.setTitle(bookmark.getTitle());
            item.setPage((int) bookmark.getPageIdx());
            item.setLevel(level);
            item.setExpanded(false);
            list.add(item);

            // Only bookmarks with children get a child list, one level deeper; leaves get none
            // here, which is why flattenToc checks for null.
            if (bookmark.getChildren() != null && bookmark.getChildren().size() > 0) {
                ArrayList<PdfChapter> children = new ArrayList<>();
                item.setChildren(children);
                buildToc(children, bookmark.getChildren(), level + 1);
            }
        }
    }

    private void closeReader() {
        if (null != mActivity && !mActivity.isFinishing()) {
            mActivity.onBackPressed();
        }
    }

    /**
     * 加载 PdfView 并配置各项参数与监听器
     */
    private void openPdf(String pdfPath) {
        File pdfFile = new File(pdfPath);
        // Kept so later calls can reload the same file with a new start page or swipe direction.
        configurator = pdfView.fromFile(pdfFile);
        configurator.defaultPage(pageNumber)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int page) {
                        currentPage[0] = page;
                        // The shown page is pageNumber plus one, e.g. defaultPage 0 in a 120-page
                        // file shows "1/120".
                        readerUi.setPageInfo((pageNumber + 1) + "/" + currentPage[0]);
                        readerUi.setTotalPages(currentPage[0]);
                        loadOutline();
                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // Estimates the page from the overall scroll fraction times the total:
                        // offset 0.5 of 200 pages gives 100. Any offset below 1/200 truncates to
                        // 0, which is shown as page 1.
                        int mCurrentPage = (int) (positionOffset * currentPage[0]);
                        if (mCurrentPage == 0) {
                            pageNumber = 1;
                        } else {
                            pageNumber = mCurrentPage;
                        }
                        readerUi.setPageInfo(pageNumber + "/" + currentPage[0]);
                        readerUi.setCurrentPage(pageNumber);

                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        showError("pdf打开失败");
                    }
                })
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Returning true marks the tap as consumed once the reading menu has been
                        // toggled.
                        readerUi.toggleMenu();
                        return true;
                    }
                })
                .enableAnnotationRendering(true)
                .swipeHorizontal(isPageViewMode)
                .spacing(1)
                .load();
    }

    /**
     * 加载目录信息
     */
    private void loadOutline() {
        List<PdfDocument.Bookmark> tocRoot = pdfView.getTableOfContents();
        // The tree list is reused across loads, so it is cleared to avoid duplicate chapters,
        // while the flat list is replaced below.
        if (mTocItems != null) {
            mTocItems.clear();
        } else {
            mTocItems = new ArrayList<>();
        }
        buildToc(mTocItems, tocRoot, 1);

        mFlatToc = new ArrayList<>();
        flattenToc(mTocItems);
        readerUi.setPdfChapters(mFlatToc);
    }

    private void notifyReady() {
        if (null != mActivity && !mActivity.isFinishing()) {
            mActivity.dismissProgressDialog();
        }
    }

    private void showError(String errMsg) {
        if (null != mActivity && !mActivity.isFinishing()) {
            mActivity.showMessage(errMsg);
        }
    }

    public void setPageNumber(int page) {
        pageNumber = page;
        // Reloads the whole document at the given page; needs configurator, so it must follow a
        // successful openFile.
        configurator.defaultPage(pageNumber).load();
    }

    public void setPageFlipEnabled(boolean enabled) {
        isPageViewMode = enabled;
        // Reads the current page before reloading, so switching between horizontal and vertical
        // paging keeps the reader's place.
        pageNumber = pdfView.getCurrentPage();
        configurator.defaultPage(pageNumber).swipeHorizontal(isPageViewMode).load();
    }

    /**
     * 外部调用：打开 PDF 文件
     */
    public void openFile(String pdfPath) {
        pdfView.setVisibility(View.VISIBLE);
        File file = new File(pdfPath);
        // A missing file only shows a message and never loads, which leaves configurator unset.
        if (file.exists()) {
            openPdf(pdfPath);
        } else {
            showError("数据异常，请返回重试");
        }
    }
}
