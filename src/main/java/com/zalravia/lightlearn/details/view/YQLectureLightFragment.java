/*
 * Shows a lecture handout PDF with a page counter. When the view is created it fetches the video's
 * details from the repository. If those details carry a handout with a non-empty URL, it downloads
 * the PDF named in the fragment arguments and renders the downloaded file in a vertically
 * scrolling PDFView. Page load and scroll callbacks keep a "current /total" label up to date, and
 * load or download errors show a toast.
 */
package com.zalravia.lightlearn.details.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.lightlearn.YQLightDetailsInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQILightLearnCallback;
import com.zalravia.logicprocessor.model.lightlearn.repository.YQLightLearnRepository;

import java.io.File;

/**
 * pdf文件
 */
public class YQLectureLightFragment extends YQBaseFragment {

    private static final String VIDEO_ID_KEY = "VIDEO_ID";
    private static final String PDF_URL_KEY = "PDF_URL";

    private View rootView;
    private PDFView pdfView;
    private TextView pagesNumView;
    private int videoId;
    /**
     * Taken from the arguments; this is the address that is downloaded, while the handout URL in
     * the details response only decides whether a download happens.
     */
    private String pdfUrl;
    private YQLightLearnDetailsActivity activity33;

    /**
     * Downloads the PDF, passing videoId for both id parameters, and opens it when complete. The
     * progress callback does nothing; a failed download shows a toast.
     */
    private void downloadPdf(String url) {
        String urlString = url;

        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(urlString);

        PdfDownloadController pdfDownloadController = new PdfDownloadController();
        pdfDownloadController.download(videoId, videoId, pdfInfo, true, new PdfDownloadController.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                showPdf(path);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(Throwable e) {
                showToast(getString(R.string.pdf_error));
            }
        });
    }

    private void initViews() {
        pdfView = rootView.findViewById(R.id.pdf_lecture_view);
        pagesNumView = rootView.findViewById(R.id.tv_lecture_pages_num);
        // Runs from onCreateView, so videoId and pdfUrl from onCreate are already set when the
        // request goes out.
        loadDetailsInfo();
    }

    public static Fragment newInstance(int videoId, String pdfUrl) {
        Fragment fragment = new YQLectureLightFragment();
        Bundle args = new Bundle();
        args.putInt(VIDEO_ID_KEY, videoId);
        args.putString(PDF_URL_KEY, pdfUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NewApi")
    private void showPdf(String path) {
        // An array so the anonymous listeners can update the count; it stays 1 until loading
        // reports the real page total.
        final int[] pageCount = {1};
        // A null or empty path leaves the view blank.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            pageCount[0] = nbPages;
                            // The label starts at page 1, e.g. a 12-page file shows "1 /12".
                            pagesNumView.setText(String.format("%s /%s", 1, nbPages));
                        }
                    })
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            // Estimates the page as the total times the scroll offset, truncated,
                            // with 0 shown as 1: with 10 pages an offset of 0.35 gives 3, an
                            // offset of 0.05 gives 0 and so shows 1, and an offset of 1.0 gives
                            // 10.
                            int pageNumber = (int) (pageCount[0] * positionOffset) == 0 ? 1 : (int) (pageCount[0] * positionOffset);
                            pagesNumView.setText(String.format("%s /%s", pageNumber, pageCount[0]));
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // Rendering errors use the same toast as download failures.
                            showToast(getString(R.string.pdf_error));
                        }
                    })
                    .enableAnnotationRendering(true)
                    .swipeHorizontal(false)
                    .spacing(1)
                    .load();
        }
    }

    public void loadDetailsInfo() {
        YQLightLearnRepository.getInstance().getDetailsInfo(videoId, new YQILightLearnCallback<YQLightDetailsInfoBean>() {
            @Override
            public void onSuccess(YQLightDetailsInfoBean bean) {

                if (bean != null && bean.getVideoExtraInfo() != null
                        && bean.getVideoExtraInfo().getHandout() != null) {

                    // Only a non-empty handout URL starts the download; otherwise nothing is shown
                    // and no error is raised.
                    if (!TextUtils.isEmpty(bean.getVideoExtraInfo().getHandout().getUrl())) {
                        downloadPdf(pdfUrl);
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                // Request failures show the server message as a short toast.
                showShortToast(exception.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQLightLearnDetailsActivity; any other context makes this cast throw
        // ClassCastException.
        activity33 = (YQLightLearnDetailsActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, videoId stays 0 and pdfUrl stays null.
            videoId = getArguments().getInt(VIDEO_ID_KEY);
            pdfUrl = getArguments().getString(PDF_URL_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_light_lecture, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            // Guarded because the view may never have been created by the time the fragment is
            // destroyed.
            pdfView.destroyDrawingCache();
        }
    }
}
