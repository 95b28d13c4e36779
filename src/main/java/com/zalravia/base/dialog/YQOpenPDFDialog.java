/*
 * A progress dialog downloads a course or mock-exam PDF through PdfDownloadController, then either
 * opens the "/pdf/scanner" route or passes the local path to a SuccessCallback. One of the
 * argument constructors supplies pdfInfo, and onActivityCreated starts the download with this
 * dialog as the callback. onProgress, onComplete and onError then update or close the dialog. The
 * downloadFinished flag is shared across the lifecycle methods: once it is set, dismissal leaves
 * the controller alone. Any other dismissal, whether from a click, onStop or onError, cancels the
 * download in onDismiss.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

public class YQOpenPDFDialog extends DialogFragment implements PdfDownloadController.DownloadCallback, View.OnClickListener {
    /**
     * Created only when pdfInfo is present, so onDismiss skips the cancel call when no download
     * was started.
     */
    private PdfDownloadController pdfDownloader;

    private TextView messageView;

    private int courseId;
    private int lessonId;
    private YQPdfInfo pdfInfo;
    private String courseName;
    private String lessonName;
    /**
     * Set to true only through the two-argument constructor.
     */
    private boolean isMockExam = false;

    private SuccessCallback successCallback;
    private DismissListener dismissListener;
    /**
     * Set first in onComplete so that the dismissal it triggers is not treated as an abort.
     */
    private boolean downloadFinished = false;

    public YQOpenPDFDialog() {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the no-argument constructor pdfInfo stays null, so nothing is downloaded and the
        // message keeps its initial 0 percent.
        if (pdfInfo == null)
            return;
        pdfDownloader = new PdfDownloadController();
        pdfDownloader.download(courseId, lessonId, pdfInfo, isMockExam, this);
    }

    @Override
    public void onProgress(int progress) {
        if (getActivity() == null)
            return;
        // The int progress is joined with a literal "%", so 42 becomes "42%" in pdf_download_size.
        messageView.setText(getActivity().getString(R.string.pdf_download_size, progress + "%"));
    }

    @SuppressLint("ShowToast")
    @Override
    public void onComplete(String localPath) {
        // This must come before dismissAllowingStateLoss, because onDismiss cancels the controller
        // while the flag is false.
        downloadFinished = true;
        dismissAllowingStateLoss();
        if (getActivity() == null)
            return;
        String pdfLocalPath = pdfInfo.getPdfLocalPath(courseId, lessonId, pdfInfo.getId());
        // The "not found" toast appears only when both the stored path and the path reported by
        // the controller are empty.
        if (TextUtils.isEmpty(pdfLocalPath) && TextUtils.isEmpty(localPath)) {
            Toast.makeText(getActivity(), R.string.pdf_no_exist, Toast.LENGTH_SHORT).show();
        } else {
            pdfInfo.setLessonName(lessonName);
            pdfInfo.setCourseName(courseName);
            pdfInfo.setCourseId(courseId);
            pdfInfo.setLessonId(lessonId);
            if (successCallback == null) {
				// The stored local path is used only for a downloadable item that is neither a
				// mock exam nor a novice trial; otherwise the controller's localPath is passed.
				// For example, a mock exam always uses localPath.
				boolean canUseLocalPath = !isMockExam && !pdfInfo.isCourseNoviceTrying() && pdfInfo.isCanDownload();
				ARouter.getInstance().build("/pdf/scanner")
					.withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
					.withString("URL", canUseLocalPath ? pdfInfo.getPdfLocalPath(courseId, lessonId, pdfInfo.getId()) : localPath)
					.withString("TITLE_NAME", pdfInfo.getName())
					.withBoolean("KEY_IS_FROM_MOCK_EXAM", isMockExam)
					.withParcelable("INTENT_PDF_INFO", pdfInfo)
					.navigation();
            } else {
                // The callback receives the stored local path, not the localPath argument.
                successCallback.onSuccess(pdfInfo.getPdfLocalPath(courseId, lessonId, pdfInfo.getId()));
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if (getActivity() == null)
            return;
        // The dismissal happens only while attached; a detached dialog ignores the error.
        dismissAllowingStateLoss();
    }

    @SuppressLint("ValidFragment")
    public YQOpenPDFDialog(YQPdfInfo pdfInfo, boolean isMockExam) {
        // Delegating to this() applies the translucent style before the fields are set.
        this();
        this.pdfInfo = pdfInfo;
        this.isMockExam = isMockExam;
    }

    @SuppressLint("ValidFragment")
    public YQOpenPDFDialog(int courseId, int lessonId, YQPdfInfo pdfInfo, String courseName, String lessonName) {
        // With this constructor isMockExam stays false. The two-argument one leaves the ids at 0
        // and the names null, and those values are later copied into pdfInfo.
        this();
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.pdfInfo = pdfInfo;
        this.courseName = courseName;
        this.lessonName = lessonName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_open_pdf, container);
        messageView = rootView.findViewById(R.id.message);

        // The initial label uses the percent_sign resource, while onProgress appends a literal
        // "%".
        messageView.setText(getActivity().getString(R.string.pdf_download_size, "0" + getString(R.string.percent_sign)));

        TextView cancelView = rootView.findViewById(R.id.cancel);
        RelativeLayout window = rootView.findViewById(R.id.dialog_window);

        cancelView.setOnClickListener(this);
        // Both the cancel text and the window root go to onClick, so tapping anywhere on the
        // dialog dismisses it.
        window.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // The dialog is 70 percent of the screen width, for example 1080 px gives 756 px, with
            // height wrapping the content.
            dialog.getWindow().setLayout((int) (0.7 * width), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground before completion dismisses the dialog, and onDismiss then
        // cancels the download.
        if (getActivity() != null && !downloadFinished) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The listener hears about every dismissal, finished or aborted, before any cancel.
            dismissListener.onDismissed();
        }
        if (!downloadFinished && pdfDownloader != null) {
            pdfDownloader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click listener here simply closes the dialog.
        dismissAllowingStateLoss();
    }

    public interface DismissListener {
        void onDismissed();
    }

    public interface SuccessCallback {
        void onSuccess(String PdfLocalPath);
    }
}
