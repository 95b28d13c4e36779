/*
 * Lets the user take a video file, shows its size and duration, then uploads it and submits it as
 * a homework answer. onCreate either uses a path from the intent and fills the screen at once, or
 * opens the system video picker, whose result onActivityResult turns into a path before
 * updateVideoInfo runs. The bottom button opens a progress dialog and starts a VideoUploader. The
 * uploader's listener sends progress to that dialog. On success it calls submitHomework, which
 * sends request 235 with the homework id and the file key. handleResponse saves the returned
 * homework and closes the screen once the user confirms. filePath and homework must be set before
 * the upload starts.
 */
package com.alsavik.questionbank;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.common.JsonUtils;
import com.alsavik.questionbank.common.ServerClock;
import com.alsavik.questionbank.data.CourseRoomRepository;
import com.alsavik.questionbank.model.Homework;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkSubmitActivity extends BaseActivity2 {
	
    /**
     * Created only in onClick, so postUploadProgress depends on the button having been pressed
     * before any progress arrives.
     */
    com.alsavik.questionbank.dialog.ProgressDialogFragment uploadDialog;
    com.alsavik.questionbank.playback.VideoUploader uploader;
    /**
     * True when the video comes from the picker; only then does updateVideoInfo apply the 500 MB
     * and mp4 checks.
     */
    private boolean localSubmit = false;
    /**
     * Set from the intent extra or from the picker result, then used for the size, the metadata,
     * the file key and the upload.
     */
    String filePath;
	/**
	 * Read from the intent in updateVideoInfo; submitHomework needs it to be non-null.
	 */
	Homework homework;
	
	private com.alsavik.questionbank.playback.UploadListener uploadListener = new com.alsavik.questionbank.playback.UploadListener() {
        @Override
        public void onProgress(int current, int total) {
            // Float math keeps the fraction before the percent is cut to an int, e.g. 512 of 2048
            // gives 25.
            postUploadProgress((int) (current * 100f / total));
        }

        @Override
        public void onSuccess(String rid) {
            // The returned id is not used; the submission is keyed by getFileKey(filePath)
            // instead.
            submitHomework();
        }

        @Override
        public void onFailure() {
            // A failed upload shows a toast and closes the screen, with no retry.
            showToast(R.string.upload_fail);
            finish();
        }
    };
    
    private com.alsavik.questionbank.dialog.ProgressDialogListener dialogListener = new com.alsavik.questionbank.dialog.ProgressDialogListener() {
        @Override
        public void onClickConfirm() {
        }

        @Override
        public void onClickCancel() {
        	// Cancelling from the progress dialog closes the whole screen.
        	finish();
        }
    };

    // 在主线程刷新上传进度
    private void postUploadProgress(final int progress) {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so the dialog is only touched on the UI thread either way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadDialog.setProgress(progress);
            }
        });
    }

    // 上传完成后提交作业
    private void submitHomework() {
        JSONObject params = new JSONObject();
        try {
            params.put("homework_id", homework.getId());
            // This is the same key onClick gave the uploader, so filePath must not change between
            // the upload and the submission.
            params.put("contents", com.alsavik.questionbank.common.UploadUtils.getInstance().getFileKey(filePath));
            // Request code 235 sends the reply to the 235 case in handleResponse.
            sendRequest(params, 235);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }
	
    @Override
    public final void handleResponse(Request request, JSONObject json) {
        super.handleResponse(request, json);
        switch (request.getCode()) {
            case 235:
                // 提交视频作业到服务端
                CourseRoomRepository.saveHomework(JsonUtils.parse(json.optJSONObject("homework_data"), Homework.class));
                // Tapping the left (OK) button closes the screen after a successful submission.
                showMessageDialog(0, getString(R.string.submit_success), R.string.dialog_ok, 0,
                        new com.alsavik.questionbank.dialog.OnDialogClickListener() {
                            @Override
                            public void onClickLeft() {
                                finish();
                            }
                        }, null, false);
                break;
            default:
                break;
        }
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_button: {
                // 弹出上传的progressDialog
                FragmentTransaction fmTransaction = getFragmentManager().beginTransaction();
                uploadDialog = new com.alsavik.questionbank.dialog.ProgressDialogFragment();
                // Back and outside taps cannot dismiss the dialog, so it can only be left through
                // dialogListener.
                uploadDialog.setCancelable(false);
                uploadDialog.setListener(dialogListener);
                Bundle args = new Bundle();
                args.putBoolean("is_upload_use", true);
                uploadDialog.setArguments(args);
                fmTransaction.add(uploadDialog, "uploadDialog");
                // Allows the commit even after state has been saved, at the cost that the dialog
                // may not be restored.
                fmTransaction.commitAllowingStateLoss();

                // 创建文件上传的任务
                String encrypt = com.alsavik.questionbank.common.UploadUtils.getInstance().getFileKey(filePath);
                uploader = new com.alsavik.questionbank.playback.VideoUploader(encrypt, filePath);
                uploader.init();
                uploader.setUploadListener(uploadListener);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns 0 when the file is missing or cannot be read, so 0 also stands for these failures.
     */
    private static long getFileSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = fis.getChannel().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }
    
    private void updateVideoInfo() {
        initToolbar();
        initBackButton();
        long size = getFileSize(filePath);
        homework = getIntent().getParcelableExtra("HOMEWORK_DETAIL");
        TextView textView = (TextView) findViewById(R.id.size_text);
        String fileSize;
        // Examples: 512 gives "512 B"; 50000 gives 48.8 KB, shown as "48.8 KB"; 150000 gives 146.5
        // KB, shown as "146 KB" because it is over 100; 3000000 gives "2.9 MB".
        if (size < 1024) {
            fileSize = String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            float sizeKB = size / 1024f;
            fileSize = String.format(sizeKB > 100 ? "%.0f KB" : "%.1f KB", sizeKB);
        } else {
            float sizeMB = size / (1024f * 1024f);
            fileSize = String.format(sizeMB > 100 ? "%.0f MB" : "%.1f MB", sizeMB);
        }
        textView.setText(getString(R.string.file_size, fileSize));
        
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // 转换到秒
        long t = duration == null ? 0 : Long.valueOf(duration) / 1000;
        textView = (TextView) findViewById(R.id.length_text);
        String videoTime = ServerClock.getInstance().formatDuration(t);
        textView.setText(getString(R.string.video_time, videoTime));
        if (localSubmit) {
            // 500 * 1024 * 1024 = 524288000 fits in an int; larger files disable the submit
            // button.
            if (size > 500 * 1024 * 1024) {
                findViewById(R.id.bottom_button).setEnabled(false);
                ((TextView) findViewById(R.id.tip_text)).setText(R.string.choose_file_500M);
            }
            // Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
            // path is compared. The check is case-sensitive, so ".MP4" fails. If both checks fail,
            // this tip text replaces the size tip.
            if (!filePath.substring(filePath.lastIndexOf(".") + 1).equals("mp4")) {
                findViewById(R.id.bottom_button).setEnabled(false);
                ((TextView) findViewById(R.id.tip_text)).setText(R.string.choose_file_mp4);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Code 3 matches the picker started in onCreate.
            case 3:
                // No result data, as when the picker is dismissed, closes the screen.
                if (data == null) {
                    finish();
                    break;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    // A content URI is resolved to a file path through MediaStore's DATA column;
                    // any other scheme uses the URI path directly.
                    if (uri.getScheme().equals("content")) {
                        String[] filePathColumn = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
                        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor == null) {
                            showToast(R.string.pick_file_fail);
                            finish();
                        } else {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                            if (columnIndex >= 0) {
                                String path = cursor.getString(columnIndex);
                                // A missing or empty DATA value leaves filePath unchanged, which
                                // may still be the intent extra.
                                if (!TextUtils.isEmpty(path)) {
                                    filePath = cursor.getString(columnIndex);
                                }
                            }
                            cursor.close();
                        }
                    } else {
                        filePath = uri.getPath();
                    }
                    // Runs for any non-null URI, even when no path could be resolved.
                    updateVideoInfo();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);
        // The key is read exactly as written, with its trailing space, so the sender must use the
        // same string.
        localSubmit = getIntent().getBooleanExtra("VIDEO_LOCAL_SUBMIT ", false);
        filePath = getIntent().getStringExtra("VIDEO_FILE_PATH");
        if (localSubmit) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                // The chosen video comes back in onActivityResult under code 3. If no app can
                // handle the pick, the exception leads to a toast and the screen closes.
                startActivityForResult(intent, 3);
            } catch (Exception e) {
                showToast(R.string.choose_file_fail);
                finish();
            }
        } else {
            // Without local submit, the path from the intent is used directly.
            updateVideoInfo();
        }
    }
 
}
