/*
 * Shows a list of PDF entries passed in the INTENT_TO_PDF_LIST extra and opens one on tap. A tap
 * checks whether the file named by the last segment of the PDF's URL already exists in the
 * "/lecture/" temp subdirectory. If it does, the local path goes to the PDF viewer route. If not,
 * and the network is available, a download-and-open dialog is shown. When that dialog is dismissed
 * the adapter is redrawn so rows can reflect newly downloaded files.
 */
package com.zalravia.mock.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.mock.adapter.YQMockPdfListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 模考PDF列表
 */

@Route(path = "/mock/pdf_list")
public class YQMockExamPdfListActivity extends YQBaseActivity implements AdapterView.OnItemClickListener {

    private ArrayList<YQPdfInfo> pdfList;
    private ListView listView;
    private YQMockPdfListAdapter pdfAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mock_pdf_list_layout);

        initViews();
    }

    /**
     * getOrCreateSubdir also creates the directory when it is absent, so the returned path can be
     * used directly.
     */
    private String getPdfDirectory() {
        TempFileDeleter tempFileDeleter = new TempFileDeleter();
        return tempFileDeleter.getOrCreateSubdir("/lecture/");
    }

    private void initViews() {
        initToolbar();
        setupBackButton();
        initToolbarStyle();

        // The adapter is handed this list as-is after it is attached to the ListView.
        pdfList = getIntent().getParcelableArrayListExtra("INTENT_TO_PDF_LIST");

        listView = findViewById(R.id.message_listview);
        listView.setVisibility(View.VISIBLE);

        pdfAdapter = new YQMockPdfListAdapter(this);

        listView.setAdapter(pdfAdapter);

        pdfAdapter.setItems(pdfList);

        listView.setOnItemClickListener(this);
    }

    private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
        // check whether pdf is downloaded first
        if ( pdfInfo != null ) {
            String pdfUrl = pdfInfo.getPdfUrl();
            if ( !TextUtils.isEmpty(pdfUrl) ) {
                // The local file name is everything after the last '/'. Example: ".../docs/a.pdf"
                // gives "a.pdf". With no '/', lastIndexOf returns -1, so the whole URL is used.
                String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                String filePath = new TempFileDeleter().getOrCreateSubdir("/lecture/") + File.separator + fileName;
                // Only existence is checked, not size or completeness.
                return new File(filePath).exists();
            }
        }
        return false;
    }

    private void showOpenPdfDialog(YQPdfInfo pdfInfo) {
        FragmentManager fm = getFragmentManager();
        YQOpenPDFDialog openPDFDialog = new YQOpenPDFDialog(pdfInfo, true);
        openPDFDialog.setDismissListener(new YQOpenPDFDialog.DismissListener() {
            @Override
            public void onDismissed() {
                // Redraws the rows after the dialog closes so per-row download state can be
                // re-read.
                pdfAdapter.notifyDataSetChanged();
            }
        });
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(openPDFDialog, "openPDFDialog");
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Repeated taps within the base class's fast-click window are ignored.
        if (checkFastClick()) {
            return;
        }
        YQPdfInfo pdfInfo = pdfAdapter.getItem(position);


        if (pdfInfo != null) {

            if (isPdfDownloaded(pdfInfo)) {

                String pdfUrl = pdfInfo.getPdfUrl();
                // This rebuilds the same path that isPdfDownloaded checked, so the viewer gets the
                // file just found to exist.
                String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
                String filePath = getPdfDirectory() + File.separator + fileName;

                // The viewer gets the local file path plus the PDF info, and KEY_IS_FROM_MOCK_EXAM
                // set to true.
                ARouter.getInstance().build("/pdf/scanner")
                        .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                        .withString("URL", filePath)
                        .withString("TITLE_NAME", pdfInfo.getName())
                        .withBoolean("KEY_IS_FROM_MOCK_EXAM", true)
                        .withParcelable("INTENT_PDF_INFO", pdfInfo)
                        .navigation();


            } else {
                // The network is only required for files not yet on disk; downloaded files open
                // offline.
                if ( !NetworkUtils.isNetworkAvailable() ) {
                    showNoNetworkToast();
                    return;
                }
                showOpenPdfDialog(pdfInfo);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
