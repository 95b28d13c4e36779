/*
 * Shows one homework, received in the intent extra "HOMEWORK_DETAIL". When online, its remark URL
 * loads in a JavaScript-enabled web view, and updateStatus sets the footer and status text from
 * its state: commented, finished (before or after the three-day score window), past its end time,
 * or still open with a countdown. Clicks open an option dialog, the objective answers, or the
 * media player. Permission results and helper methods start the recorder, submit and objective
 * screens with request code 49. When one of them returns RESULT_OK, the homework is reloaded from
 * CourseRoomRepository, the status is redrawn, and the updated homework becomes this activity's
 * result.
 */
package com.alsavik.questionbank;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavik.questionbank.common.FileCache;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.dialog.OptionDialogFragment2;
import com.alsavik.questionbank.dialog.OptionSelectedListener;
import com.alsavik.questionbank.model.Homework;
import com.alsavik.questionbank.storage.CourseRoomRepository;

public class HomeworkDetailsActivity extends BaseActivity2 {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Read from the intent in onCreate and replaced after a code 49 result. Every method here
     * dereferences it without a null check.
     */
    Homework homework;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_details);

        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        initToolbar();
        initTitle();

        webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both clients are given this activity.
        webView.setWebViewClient(new DetailsWebViewClient(this));
        webView.setWebChromeClient(new DetailsChromeClient(this));

        loadContent();
        updateStatus();
    }

    private void loadContent() {
        // Offline, the error block replaces the web view and the progress bar is hidden. The
        // reload button calls this method again.
        if (!NetworkUtils.isConnected()) {
            findViewById(R.id.error_block).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            hideProgress();
        } else {
            findViewById(R.id.error_block).setVisibility(View.GONE);
            findViewById(R.id.webview).setVisibility(View.VISIBLE);
            webView.loadUrl(homework.getRemark());
        }
    }

    private void updateStatus() {
        TypedValue typedValue = new TypedValue();
        TextView button = (TextView) findViewById(R.id.status_text);
        // The checks run in order, so a commented homework shows the score text even if it is also
        // finished or past its end time.
        if (homework.isCommented()) {
            button.setText(R.string.view_score);
            applyTypeIcon(typedValue);
        } else if (homework.isFinished()) {
            findViewById(R.id.footer).setVisibility(View.GONE);
            // three days (in seconds) after creation
            long limit = homework.getCreateTime() + 259200;
            // For example, with create time 1000 the limit is 260200. After that, the button reads
            // "check" with a right arrow and uses lateClickListener. Before that, a hint shows
            // when the transcript will be published.
            if (ServerClock.getInstance().currentTime() > limit) {
                getTheme().resolveAttribute(R.attr.colorPrimaryTextLarger, typedValue, true);
                button.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                button.setText(R.string.check);
                getTheme().resolveAttribute(R.attr.arrow_right, typedValue, true);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);

                button.setOnClickListener(lateClickListener);
            } else {
                button.setText(R.string.view_rest_score);
                findViewById(R.id.texts).setVisibility(View.VISIBLE);
                TextView hint = (TextView) findViewById(R.id.texts);
                hint.setText(getString(R.string.transcript_publish_hint, ServerClock.getInstance().format(homework.getCreateTime() + 259200, "MM-dd HH:mm")));
            }
            applyTypeIcon(typedValue);
        } else if (homework.isBeyondEndTime()) {
            button.setText(R.string.time_exhausted);
            // Past the end time the footer stays visible but is disabled.
            findViewById(R.id.footer).setEnabled(false);
        } else {
            getTheme().resolveAttribute(R.attr.colorPrimaryTextLarger, typedValue, true);
            button.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            // The countdown is end time minus the server clock's current time, formatted by
            // ServerClock.
            button.setText(getString(R.string.deadline_hint, ServerClock.getInstance().formatDuration(homework.getEndTime() - ServerClock.getInstance().currentTime())));
            findViewById(R.id.footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the caller's TypedValue. It makes the category view visible with the objective or
     * subjective icon as its top drawable.
     */
    private void applyTypeIcon(TypedValue typedValue) {
        findViewById(R.id.category).setVisibility(View.VISIBLE);
        if (homework.isTypeObjective()) {
            getTheme().resolveAttribute(R.attr.ic_objective, typedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.ic_subjective, typedValue, true);
        }
        ((TextView) findViewById(R.id.category)).setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                // The option dialog receives is_objective so it can depend on the homework type;
                // its choice goes to optionListener.
                FragmentTransaction optionFt = getFragmentManager().beginTransaction();
                OptionDialogFragment2 optionDialog = new OptionDialogFragment2();
                optionDialog.setOnOptionSelectedListener(optionListener);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_objective", homework.isTypeObjective());
                optionDialog.setArguments(bundle);
                optionFt.add(optionDialog, "optionDialog");
                optionFt.commitAllowingStateLoss();
                break;
            case R.id.category:
                Intent intent = new Intent();
                // Objective work opens the answers screen without waiting for a result. Subjective
                // work plays the local file if one exists, or streams it on Wi-Fi; on other
                // networks the user must first confirm in a dialog that names the network.
                if (homework.isTypeObjective()) {
                    intent.setClass(this, MyObjectiveActivity.class);
                    intent.putExtra("HOMEWORK_DETAIL", homework);
                    startActivity(intent);
                } else {
                    if (homework.getLocalFilePath() != null) {
                        openPlayer();
                    } else {
                        if (NetworkUtils.getInstance().isWifi()) {
                            openPlayer();
                        } else {
                            showAlertDialog(R.string.notice, getString(R.string.main_ml_hint, NetworkUtils.getInstance().getNetworkName()), R.string.play, R.string.cancel, new DeleteConfirmListener(this), null);
                        }
                    }
                }
                break;
            case R.id.reload:
                loadContent();
                break;
        }
    }

    /**
     * Built when the activity object is constructed, before onCreate sets homework.
     */
    private OptionSelectedListener optionListener = new OptionListener(this);

    // true when more than 300 MB of storage is free
    static boolean hasEnoughStorage(HomeworkDetailsActivity activity, long size) {
        String path = FileCache.getInstance().getRootDirectory();
        FileCache.getInstance();
        return FileCache.getAvailableSize(path) > 314572800L;
    }

    /**
     * A static helper for listener classes; it uses request code 49 so the return goes through the
     * reload path in onActivityResult.
     */
    static void openObjectiveForResult(HomeworkDetailsActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyObjectiveActivity.class);
        intent.putExtra("HOMEWORK_DETAIL", activity.homework);
        activity.startActivityForResult(intent, 49);
    }

    final void openRecorder() {
        Intent intent = new Intent();
        intent.setClass(this, MediaRecordActivity.class);
        intent.putExtra("HOMEWORK_DETAIL", homework);
        startActivityForResult(intent, 49);
    }

    final void openSubmit() {
        Intent intent = new Intent();
        intent.setClass(this, HomeworkSubmitActivity.class);
        // The key includes a trailing space, and the receiving screen must read exactly the same
        // string.
        intent.putExtra("VIDEO_LOCAL_SUBMIT ", true);
        intent.putExtra("HOMEWORK_DETAIL", homework);
        startActivityForResult(intent, 49);
    }

    final void openPlayer() {
        Intent intent = new Intent();
        intent.setClass(this, MediaPlayerActivity.class);
        intent.putExtra("HOMEWORK_DETAIL", homework);
        intent.putExtra("IS_PREVIEW", false);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial does nothing. Code 50 then checks the
        // record-audio permission and requests it as code 33 if it is missing, so the recorder
        // opens only once both grants are held.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 33:
                    openRecorder();
                    break;
                case 50:
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 33);
                    } else {
                        openRecorder();
                    }
                    break;
                case 51:
                    openSubmit();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 49:
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads by id so the status reflects the child screen's changes. The same
                    // object goes into the result intent, which is created if the child returned
                    // none.
                    homework = CourseRoomRepository.getHomework(homework.getId());
                    updateStatus();
                    data = data == null ? new Intent() : data;
                    data.putExtra("HOMEWORK_DETAIL", homework);
                    setResult(Activity.RESULT_OK, data);
                }
                break;
        }
        // The base class sees every result, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attached only when a finished homework is past its three-day window.
     */
    private View.OnClickListener lateClickListener = new DetailsClickListener(this);
}
