/*
 * Drives a video homework submission screen. It reads the video path and the homework from the
 * launch intent, shows the video's thumbnail, size and length, and restores the upload state the
 * homework reports. A tap on the bottom bar requests permission and rejects frames that are not
 * taller than wide. Files above the size cap are shrunk through a transcoder, with a compressor as
 * fallback. The server is then queried before the upload is queued, resumed or cancelled. One
 * shared upload listener drives the progress bar, the label and the tag on re_bottom, whose values
 * 0 to 3 match the STATE_ constants. Leaving mid-upload or cancelling goes through
 * openHomeworkDetail, and HomeworkDetailCallback then opens the details screen and finishes this
 * one.
 */
package com.zalravia.lessonlist.homework.video

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.vincent.videocompressor.VideoCompress
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.SdkInitializer
import com.zalravia.base.utils.StorageUtils
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.download.VideoFileManager
import com.zalravia.download.VideoTranscoder
import com.zalravia.extensible.homeworkvideo.HomeworkStorage
import com.zalravia.extensible.homeworkvideo.HomeworkVideoCallbacks
import com.zalravia.extensible.homeworkvideo.HomeworkVideoUploader
import com.zalravia.extensible.homeworkvideo.VideoFormatStrategy
import com.zalravia.extensible.request.ApiException
import com.zalravia.lessonlist.homework.YQHomeworkCompressDialog
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.remote.YQLessonRemoteDataSource
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal

@Route(path = "/homework/video_submit")
class YQHomeworkSubmitActivity : YQBaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Set in init from the intent extra; onClick and compressLargeVideo check isInitialized before
     * using it.
     */
    lateinit var homework: YQHomework

    /**
     * Path of the video to upload. It starts as the intent path or the homework's local path and
     * is replaced by the compressed output or by a copied file.
     */
    private var filePath: String? = null
    /**
     * Mirrors the check box through onCheckedChanged; when true, submitVideo saves the video to
     * the camera album before uploading.
     */
    private var copyToPhone = false
    /**
     * True when launched with INTENT_FROM_PREVIEW, or once refreshVideoStatus finds status 6, 7 or
     * 8. It skips the check in checkPortraitVideo and stops copyCallback from replacing filePath.
     */
    private var fromPreview = false
    private var uploadPending = false
    /**
     * True once an upload is queued or reports progress, and false after it finishes;
     * onBackPressed uses it to choose between the details screen and a plain back.
     */
    private var uploading = false
    /**
     * Created lazily by ensureUploadListener and shared by every path that registers with the
     * uploader, so the same instance is installed each time.
     */
    private var uploadListener: HomeworkVideoCallbacks.UploadResultListener? = null
    private var videoLength = 0
    /**
     * Kept open from init so the dimension checks can read a frame later; released in onDestroy.
     */
    private var retriever: MediaMetadataRetriever? = null
    private var firstLaunch = true
    /**
     * Set when the uploader reports success for this homework; afterwards the bottom bar and the
     * cancel dialog only lead to the details screen.
     */
    private var uploadDone = false
    private var progressDialog4: ProgressDialog? = null

    lateinit var compressDialog: YQHomeworkCompressDialog
    /**
     * Guards checkVideoDimensions so that a large file is sent to compression at most once per
     * activity.
     */
    private var compressed = false
    /**
     * Byte size read in init; checkVideoDimensions compares it with MAX_VIDEO_SIZE.
     */
    var videoSize: Long = 0

    /**
     * Fallback compressor used when transcoding fails; it writes to the same dstPath. On success
     * it adopts the output as filePath and refreshes the size line, which may re-enable the bottom
     * bar, then goes on to the server check. On failure the bottom bar is disabled.
     */
    private fun compressVideo(dstPath: String, dstDir: String, width: Int, height: Int) {
        try {
            VideoCompress.compressVideoLow(filePath, dstPath, dstDir, width, height,
                object : VideoCompress.CompressListener {
                    override fun onProgress(f1: Float) {
                        Log.e("onProgress", "${f1}ppppp")
                    }

                    override fun onFail(message: String) {
                        Log.e("onFail", "onFail")
                        // An out-of-memory message, matched against the localized resource text,
                        // gets the fail dialog that leads to the details screen; any other message
                        // is shown as a toast.
                        if (message == getString(R.string.memory_not_enough)) {
                            showFailDialog()
                        } else {
                            showToastText(message)
                        }
                        dismissCompressDialog()
                        findViewById<View>(com.alsavik.questionbank.R.id.re_bottom).isEnabled = false
                    }

                    override fun onStart() {
                        Log.e("onStart", "onStart")
                    }

                    override fun onSuccess() {
                        Log.e("onSuccess", "onSuccess")
                        filePath = dstPath
                        dismissCompressDialog()
                        updateVideoSizeText()
                        checkHomeworkStatus()
                    }
                })
        } catch (e: Exception) {
            // If the compressor throws at once, a toast is shown and the dialog closed, while the
            // bottom bar keeps its state.
            e.printStackTrace()
            showToastRes(R.string.file_compress)
            dismissCompressDialog()
        }
    }

    /**
     * Without a network connection nothing happens. With the copy box checked, a file at least as
     * large as the free data space only asks for confirmation and then uploads without copying;
     * otherwise the file is copied to the camera album and the upload starts. Unchecked, Wi-Fi
     * uploads at once and other networks go through the confirm prompt.
     */
    private fun submitVideo() {
        if (NetworkUtils.isNetworkConnected()) {
            if (copyToPhone) {
                if (getFileSize(filePath!!) >= StorageUtils().dataAvailableSize) {
                    showConfirmDialog(0, getString(R.string.phone_memery, formatFileSize(getFileSize(filePath!!))), R.string.continue_upload, R.string.think_about_it, DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                        if (ClickThrottle.isRapidClick()) {
                            showToastRes(R.string.fast_text)
                        } else {
                            startUploadWithNetworkCheck()
                        }
                    }, null)
                } else {
                    val manager = VideoFileManager()
                    manager.setCopyListener(copyCallback)
                    manager.saveToCameraAlbum(filePath)
                    startUploadWithNetworkCheck()
                    // This toast shows only when the check box is disabled; copyCallback shows the
                    // same text when a copy succeeds.
                    if (!findViewById<CheckBox>(R.id.check_box)!!.isEnabled) {
                        showToastRes(R.string.has_copy_phone)
                    }
                }
            } else if (NetworkUtils.getInstance().isWifi()) {
                startUpload()
                startWifiWait()
                findViewById<TextView>(R.id.photo_copy)!!.visibility = View.GONE
            } else {
                startUploadWithNetworkCheck()
            }
        }
    }

    /**
     * Puts the screen in its finished state: the bar is full, the tag is 3 (STATE_FINISHED) and
     * cancel is hidden. The isFinished check posts the homework event only on the first change
     * from 0, even if progress 100 arrives twice.
     */
    private fun showUploadFinished() {
        uploading = false
        hideLoading()
        findViewById<ProgressBar>(R.id.iv_video_progress)!!.progress = 100
        findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 3
        findViewById<TextView>(R.id.upload_text)!!.setText(R.string.finsh_commit_homework_video)
        findViewById<TextView>(R.id.cancel_upload)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_video_warning)!!.visibility = View.INVISIBLE
        // When the copy box was checked, the check box is swapped for the copy notice.
        if (findViewById<CheckBox>(R.id.check_box)!!.isChecked) {
            findViewById<TextView>(R.id.photo_copy)!!.visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.check_box)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_update_pictrue)!!.text = getString(R.string.update_phone_photo)
        }
        if (homework.getIsFinished() == 0) {
            homework.setIsFinished(1)
            EventPublisher.getInstance().postHomework(homework)
        }
        // alertDialog belongs to the base activity; any exception from dismissing it is only
        // logged.
        try {
            if (alertDialog != null && alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Queues the file with the uploader, then installs the shared listener. Setting uploading
     * makes back presses go through the details screen.
     */
    private fun startUpload() {
        HomeworkVideoUploader.getInstance().uploadLater(homework.id, filePath)
        ensureUploadListener()
        HomeworkVideoUploader.getInstance().setListener(uploadListener)
        uploading = true
    }


    /**
     * Scales the frame to fit 480 by 800 and transcodes to dstDir/userId_homeworkId.mp4 with
     * VideoFormatStrategy. A failed or throwing transcode falls back to compressVideo with the
     * same target size. The exception is an out-of-memory failure, which shows the fail dialog
     * instead.
     */
    private fun compressLargeVideo(width: Int, height: Int) {
        if (!::homework.isInitialized) return
        showCompressDialog(0)
        // Dimensions already inside 480 by 800, such as 480x800 itself, skip the scaling and are
        // passed on unchanged.
        var targetWidth = width
        var targetHeight = height
        // Scale down to fit within 480x800, keeping the aspect ratio
        if (width > 480 || height > 800) {
            val ratio: Double
            // Both sides exceed the box, so the larger ratio wins. Example 1080x1920: t1 is 2.25,
            // t2 is 2.40, so the ratio is 2.4 and the target is 450x800. Each ratio is rounded
            // half up to two decimals and each side is truncated by toInt.
            if (width >= 480 && height >= 800) {
                val t1 = BigDecimal(width.toFloat().toString()).divide(BigDecimal(480f.toString()), 2, BigDecimal.ROUND_HALF_UP).toDouble()
                val t2 = BigDecimal(height.toFloat().toString()).divide(BigDecimal(800f.toString()), 2, BigDecimal.ROUND_HALF_UP).toDouble()
                ratio = Math.max(t1, t2)
                targetWidth = (width / ratio).toInt()
                targetHeight = (height / ratio).toInt()
            } else if (width < 480) {
                ratio = BigDecimal(height.toFloat().toString()).divide(BigDecimal(800f.toString()), 2, BigDecimal.ROUND_HALF_UP).toDouble()
                targetWidth = (width / ratio).toInt()
                targetHeight = (height / ratio).toInt()
            } else {
                // Width above 480 with height under 800: 720x640 gives a ratio of 1.50 and a
                // target of 480x426, the height truncated from 426.67.
                ratio = BigDecimal(width.toFloat().toString()).divide(BigDecimal(480f.toString()), 2, BigDecimal.ROUND_HALF_UP).toDouble()
                targetWidth = (width / ratio).toInt()
                targetHeight = (height / ratio).toInt()
            }
        }
        val transcoder = VideoTranscoder()
        val dstDir = HomeworkStorage.getInstance().homeworkDirPath
        val dstPath = StringBuilder().apply {
            append(dstDir).append("/").append(UserSession.getInstance().id)
            append("_").append(homework.id).append(".mp4")
        }.toString()
        try {
            transcoder.transcodeVideo(filePath, dstPath, dstDir, object : VideoTranscoder.TranscodeListener {
                override fun onTranscodeSuccess(output: String) {
                    filePath = output
                    updateVideoSizeText()
                    dismissCompressDialog()
                    checkHomeworkStatus()
                }

                override fun onTranscodeFailed(error: String) {
                    if (error == getString(R.string.memory_not_enough)) {
                        showFailDialog()
                        dismissCompressDialog()
                    } else {
                        compressVideo(dstPath, dstDir, targetWidth, targetHeight)
                    }
                }
            }, VideoFormatStrategy(524288, targetWidth, targetHeight))
        } catch (e: Exception) {
            e.printStackTrace()
            compressVideo(dstPath, dstDir, targetWidth, targetHeight)
        }
    }

    /**
     * Shows the warning line with the wifi_auto text, colored from a theme attribute so it follows
     * the current theme.
     */
    private fun showWifiWarning() {
        findViewById<TextView>(R.id.tv_video_warning)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_video_warning)!!.setText(R.string.wifi_auto)
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true)
        findViewById<TextView>(R.id.tv_video_warning)!!.setTextColor(ContextCompat.getColor(this@YQHomeworkSubmitActivity,
                typedValue.resourceId))
    }

    /**
     * Asks the server for the current homework before acting. The loading dialog appears only
     * while the label is not yet the finished text and the local status is 2. If a teacher is
     * commenting, confirming the message deletes the local video, sets result 55 and closes.
     * Otherwise the local comment status is updated and the local video status picks the action: 2
     * submits, 6 cancels the upload and 7 resumes it, with a prompt off Wi-Fi.
     */
    private fun checkHomeworkStatus() {
        if (findViewById<TextView>(R.id.upload_text)!!.text.toString() != getString(R.string.finsh_commit_homework_video) &&
                homework.currentStatusForVideoHomework == 2) {
            showCompressDialog(1)
        }
        YQLessonRemoteDataSource.getInstance().getHomeworkQuery(homework.id,
                object : YQICourseCallback<YQHomework> {
                    override fun onSuccess(homework: YQHomework?) {
                        dismissCompressDialog()
                        // A null homework only closes the dialog.
                        if (homework != null) {
                            if (homework.isCommenting) {
                                showMessageWithListener(this@YQHomeworkSubmitActivity, R.string.em_tip_request_fail,
                                        getString(R.string.teacher_commenting), DialogInterface.OnClickListener { dialog, which ->
                                    deleteLocalFile()
                                    setResult(55)
                                    finish()
                                })
                                return
                            }
                            this@YQHomeworkSubmitActivity.homework.commentStatus = homework.commentStatus
                            // Branches on this activity's own homework status, last computed from
                            // filePath by refreshVideoStatus or onClick; other values do nothing.
                            when (this@YQHomeworkSubmitActivity.homework.currentStatusForVideoHomework) {
                                2 -> submitVideo()
                                6 -> HomeworkVideoUploader.getInstance().cancelUpload(
                                        this@YQHomeworkSubmitActivity.homework.id)
                                7 -> {
                                    val mobileNetType = NetworkUtils.getInstance().getNetworkTypeName()
                                    if (!NetworkUtils.getInstance().isWifi()) {
                                        showConfirmDialog(R.string.network_prompt, getString(R.string.judge_network_download, mobileNetType), R.string.continue_upload, R.string.think_about_it, DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                                            if (ClickThrottle.isRapidClick()) {
                                                showToastRes(R.string.fast_text)
                                            } else {
                                                HomeworkVideoUploader.getInstance().resumeTaskAsync(this@YQHomeworkSubmitActivity.homework.id)
                                            }
                                        }, null)
                                    } else {
                                        HomeworkVideoUploader.getInstance().resumeTaskAsync(this@YQHomeworkSubmitActivity.homework.id)
                                    }
                                    // For status 7 the listener is installed right away, even
                                    // while the confirm dialog is still open.
                                    ensureUploadListener()
                                    HomeworkVideoUploader.getInstance().setListener(uploadListener)
                                }
                            }
                        }
                    }

                    override fun onFailure(error: ApiException) {
                        dismissCompressDialog()
                        handleRequestError(this@YQHomeworkSubmitActivity, error)
                    }
                })
    }

    /**
     * Called from init. Unless the screen came from preview, a frame whose width is at least its
     * height shows a toast and closes the activity. A missing retriever or frame skips the check.
     */
    private fun checkPortraitVideo(videoSize: Long) {
        val r = retriever ?: return
        if (r.frameAtTime == null) return
        val width = r.frameAtTime!!.width
        val height = r.frameAtTime!!.height

        if (fromPreview) return
        if (width >= height) {
            showToastText("请上传竖屏录制的视频")
            finish()
        }
    }

    private fun startWifiWait() {
        uploadPending = true
        showWifiWarning()
    }

    /**
     * Re-reads the size of filePath and enables the bottom bar, with tag 0 (STATE_NORMAL), only
     * for an mp4 no larger than MAX_VIDEO_SIZE. The extension is the text after the last dot and
     * must equal mp4 exactly. A path without a dot yields the whole path, which does not match.
     */
    private fun updateVideoSizeText() {
        findViewById<TextView>(R.id.tv_video_size)!!.text = getString(R.string.video_size, formatFileSize(getFileSize(filePath!!)))
        val size = getFileSize(filePath!!)
        val format = filePath!!.substring(filePath!!.lastIndexOf(".") + 1)
        if (size <= MAX_VIDEO_SIZE && format == "mp4") {
            findViewById<TextView>(R.id.tv_video_size)!!.text = getString(R.string.video_size, formatFileSize(getFileSize(filePath!!)))
            findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 0
            findViewById<View>(com.alsavik.questionbank.R.id.re_bottom).isEnabled = true
        } else {
            findViewById<View>(com.alsavik.questionbank.R.id.re_bottom).isEnabled = false
            findViewById<TextView>(R.id.tv_video_warning)!!.setTextColor(ContextCompat.getColor(this@YQHomeworkSubmitActivity, R.color.color_fd6060))
            findViewById<TextView>(R.id.tv_video_warning)!!.setText(R.string.upload_file_too_large)
            findViewById<TextView>(R.id.tv_video_warning)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Uses 1024-based units. For example, 1,572,864 bytes gives 1.5 MB and 157,286,400 gives 150
     * MB, since values over 100 drop the decimal. 2,048 gives 2.0 KB and 512 gives 512 B.
     */
    @SuppressLint("DefaultLocale")
    private fun formatFileSize(fileSize: Long): String {
        val kb = 1024L
        val mb = kb * 1024
        var output = ""
        if (fileSize >= mb) {
            val megaBytes = fileSize.toFloat() / mb
            output = String.format(if (megaBytes > 100f) "%.0f MB" else "%.1f MB", megaBytes)
        } else if (fileSize >= kb) {
            val kiloBytes = fileSize.toFloat() / kb
            output = String.format(if (kiloBytes > 100f) "%.0f KB" else "%.1f KB", kiloBytes)
        } else {
            output = String.format("%d B", fileSize)
        }
        return output
    }

    /**
     * Dismisses only the most recent dialog from showCompressDialog, allowing state loss so it
     * works after the state is saved; does nothing if none was ever shown.
     */
    private fun dismissCompressDialog() {
        if (::compressDialog.isInitialized) {
            compressDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Skipped while the activity is finishing; dismiss errors are only logged.
     */
    private fun dismissProgressDialog() {
        if (isFinishing) return
        if (progressDialog4 != null && progressDialog4!!.isShowing) {
            try {
                progressDialog4?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses its own retriever, released at once, to show the nearest sync frame at time 0; with no
     * frame the preview frame stays hidden.
     */
    private fun showVideoThumbnail(videoPath: String) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoPath)
        val thumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        retriever.release()
        if (thumbnail != null) {
            findViewById<ImageView>(R.id.image_submit_video)!!.setImageBitmap(thumbnail)
            findViewById<LinearLayout>(R.id.ll_image_frame)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the size through the file channel; a missing file or any read error yields 0.
     */
    private fun getFileSize(filePath: String): Long {
        var size: Long = 0
        val file = File(filePath)
        if (file.exists()) {
            try {
                FileInputStream(file).use { inputStream ->
                    val channel = inputStream.channel
                    size = channel.size()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return size
    }

    /**
     * Values of 100 or more hand over to showUploadFinished. Smaller ones update the bar and
     * label, set tag 1 (STATE_UPLOADING) and show the cancel button.
     */
    private fun updateUploadProgress(progress: Int) {
        uploading = true
        if (progress >= 100) {
            showUploadFinished()
        } else {
            Log.e("success", progress.toString() + getString(R.string.click_stop))
            findViewById<ProgressBar>(R.id.iv_video_progress)!!.progress = progress
            findViewById<TextView>(R.id.upload_text)!!.text = getString(R.string.uploaded, progress.toString())
            findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 1
            findViewById<TextView>(R.id.cancel_upload)!!.visibility = View.VISIBLE
            setTitleText(R.string.upload_cancel)
            val tv = TypedValue()
            theme.resolveAttribute(R.attr.color_6b6b6b_a0a0a0, tv, true)
            setTitleColor2(tv.resourceId)
        }
    }

    /**
     * Recomputes the homework's video status from filePath and restores the matching screen.
     * Status 3 sets tag 3 and the finished label; 6 or 8 set tag 1 and attach the listener; 7 sets
     * tag 2 (STATE_PAUSED) with the continue label. Statuses 6, 7 and 8 also set fromPreview.
     */
    private fun refreshVideoStatus() {
        homework.refreshCurrentStatusForVideo(filePath)
        when (homework.currentStatusForVideoHomework) {
            3 -> {
                uploadPending = true
                findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 3
                findViewById<TextView>(R.id.upload_text)!!.setText(R.string.finsh_commit_homework_video)
                showWifiWarning()
            }

            6, 8 -> {
                findViewById<TextView>(R.id.upload_text)!!.setText(R.string.click_stop)
                uploadPending = true
                fromPreview = true
                findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 1
                showWifiWarning()
                ensureUploadListener()
                HomeworkVideoUploader.getInstance().setListener(uploadListener)
            }

            7 -> {
                findViewById<RelativeLayout>(R.id.re_bottom)!!.tag = 2
                findViewById<TextView>(R.id.upload_text)!!.text = getString(R.string.continue_upload)
                findViewById<TextView>(R.id.cancel_upload)!!.visibility = View.VISIBLE
                setTitleText(R.string.upload_cancel)
                uploadPending = true
                fromPreview = true
                showWifiWarning()
            }
        }
    }

    /**
     * Order matters here. The homework is read before anything uses it, and the retriever is
     * opened before checkPortraitVideo reads a frame. A missing HOMEWORK_DETAIL extra throws at
     * the cast, and a missing duration makes parseLong throw.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun init() {
        initToolbarTitle()
        initActionBar()
        homework = intent.getParcelableExtra<Parcelable>("HOMEWORK_DETAIL")!! as YQHomework
        if (TextUtils.isEmpty(filePath)) {
            filePath = homework.localFilePath
        }
        if (null != filePath) {
            videoSize = getFileSize(filePath!!)
            showVideoThumbnail(filePath!!)
        }
        // The listener is attached before the box is checked, so copyToPhone follows: it ends true
        // when from preview and false otherwise.
        findViewById<CheckBox>(R.id.check_box)!!.setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        if (fromPreview) {
            findViewById<TextView>(R.id.photo_copy)!!.visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(R.id.check_box)!!.isChecked = false
        }

        initCheckBoxSelector()
        findViewById<ProgressBar>(R.id.iv_video_progress)!!.progress = 100
        findViewById<TextView>(R.id.tv_video_warning)!!.visibility = if (homework.isComment()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_video_warning)!!.setTextColor(ContextCompat.getColor(this@YQHomeworkSubmitActivity, R.color.color_fd6060))
        findViewById<TextView>(R.id.tv_video_size)!!.text = getString(R.string.video_size, formatFileSize(videoSize))
        retriever = MediaMetadataRetriever()
        retriever!!.setDataSource(filePath)
        // Duration metadata is in milliseconds; dividing by 1000 gives whole seconds, so 65,400
        // becomes 65.
        val duration = java.lang.Long.parseLong(retriever!!.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000
        findViewById<TextView>(R.id.tv_video_length)!!.text = getString(R.string.video_length, StringUtils.getInstance().formatDurationFull(duration))
        refreshVideoStatus()
        checkPortraitVideo(videoSize)
    }

    /**
     * Runs after permission is granted. Frames that are not taller than wide close the screen,
     * files above MAX_VIDEO_SIZE go to compression once, and anything else goes straight to the
     * server check. Compression success calls checkHomeworkStatus itself, so this method is not
     * entered again.
     */
    private fun checkVideoDimensions(videoSize: Long) {
        val r = retriever ?: return
        if (r.frameAtTime == null) return
        val width = r.frameAtTime!!.width
        val height = r.frameAtTime!!.height

        if (width >= height) {
            showToastText("请上传竖屏录制的视频")
            finish()
        } else if (videoSize > MAX_VIDEO_SIZE && !compressed) {
            compressLargeVideo(width, height)
            compressed = true
        } else {
            checkHomeworkStatus()
        }
    }

    /**
     * Off Wi-Fi, the upload starts only after the user confirms a dialog naming the network type;
     * a rapid second tap just shows a toast.
     */
    private fun startUploadWithNetworkCheck() {
        if (!NetworkUtils.getInstance().isWifi()) {
            showConfirmDialog(R.string.network_prompt, getString(R.string.judge_network_download, NetworkUtils.getInstance().getNetworkTypeName()), R.string.continue_upload, R.string.think_about_it, DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text)
                } else {
                    startUpload()
                    startWifiWait()
                    findViewById<TextView>(R.id.photo_copy)!!.visibility = View.GONE
                }
            }, null)
        } else {
            startUpload()
            startWifiWait()
            findViewById<TextView>(R.id.photo_copy)!!.visibility = View.GONE
        }
    }

    /**
     * Builds the listener once. Each callback ignores other homework ids and moves its UI work
     * onto the main thread through a view post or runOnUiThread.
     */
    private fun ensureUploadListener() {
        if (uploadListener == null) {
            uploadListener = object : HomeworkVideoCallbacks.UploadResultListener {
                override fun onSuccess(id: Int) {
                    if (id == homework.id) {
                        findViewById<ProgressBar>(R.id.iv_video_progress)!!.post {
                            dismissProgressDialog()
                            updateUploadProgress(100)
                        }
                        // uploadDone is set on the calling thread, before the posted UI update
                        // runs.
                        uploadDone = true
                    }
                }

                override fun onProgress(id: Int, progress: Int) {
                    // uploadPending is set for any id, before the id check.
                    uploadPending = true
                    if (id == homework.id) {
                        findViewById<ProgressBar>(R.id.iv_video_progress)!!.post {
                            updateUploadProgress(progress)
                            dismissProgressDialog()
                        }
                    }
                }

                // A failure only resets the label to continue_upload; the tag on re_bottom keeps
                // its last value.
                override fun onFailure(id: Int, error: String) {
                    if (id != homework.id) return
                    runOnUiThread {
                        Log.e("success", getString(R.string.continue_upload))
                        dismissProgressDialog()
                        findViewById<TextView>(R.id.upload_text)!!.text = getString(R.string.continue_upload)
                    }
                }
            }
        }
    }

    /**
     * Called only after the teacher-commenting message is confirmed; a missing file is ignored.
     */
    private fun deleteLocalFile() {
        val file = File(filePath!!)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Reports the file size against storage and, on acknowledgement, opens the details screen
     * through openHomeworkDetail.
     */
    private fun showFailDialog() {
        showConfirmDialog(0, getString(R.string.sd_over, formatFileSize(getFileSize(filePath!!))), R.string.i_know, 0, DialogInterface.OnClickListener { _, _ ->
            if (ClickThrottle.isRapidClick()) {
                showToastRes(R.string.fast_text)
            } else {
                openHomeworkDetail(homework, videoLength)
            }
        }, null)
    }

    /**
     * Receives copy results from the album save in submitVideo. While copying is on it only shows
     * toasts; otherwise a successful copy replaces filePath unless the screen came from preview.
     */
    var copyCallback: VideoFileManager.CopyListener = object : VideoFileManager.CopyListener {
        override fun onCopySuccess(file: File) {
            if (copyToPhone) {
                showToastRes(R.string.has_copy_phone)
            } else {
                if (!fromPreview) {
                    filePath = file.absolutePath
                }
            }
        }

        override fun onCopyFailed() {
            if (copyToPhone) {
                showToastRes(R.string.file_copy_fail)
            }
        }
    }

    private fun hideCompressDialog() {
        if (::compressDialog.isInitialized) {
            compressDialog.hide()
        }
    }

    /**
     * Creates a fresh dialog on each call and overwrites the field, so the dismiss helpers reach
     * only the newest one. TYPE 0 is used while compressing and 1 while querying the server.
     */
    private fun showCompressDialog(type: Int) {
        compressDialog = YQHomeworkCompressDialog()
        val bundle = Bundle()
        bundle.putInt("TYPE", type)
        compressDialog.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        ft.add(compressDialog, "YQHomeworkCompressDialog")
        ft.commitAllowingStateLoss()
    }

    /**
     * The result goes to HomeworkDetailCallback, which opens the details screen and finishes this
     * activity whether the query succeeds or fails.
     */
    protected fun openHomeworkDetail(homework: YQHomework, videoLen: Int) {
        YQLessonRemoteDataSource.getInstance().getHomeworkQuery(homework.id, HomeworkDetailCallback(videoLen, this@YQHomeworkSubmitActivity, homework))
    }

    /**
     * Keeps one dialog at a time: a call while one is showing is ignored, so the first message
     * stays.
     */
    override fun showLoadingWithMessage(message: String?) {
        if (progressDialog4 != null && progressDialog4!!.isShowing) {
            return
        }

        progressDialog4 = ProgressDialog(this@YQHomeworkSubmitActivity)
        progressDialog4!!.isIndeterminate = true
        progressDialog4!!.setMessage(message)
        progressDialog4!!.setCancelable(true)
        progressDialog4!!.setCanceledOnTouchOutside(false)

        progressDialog4!!.show()
    }

    /**
     * During an upload, back opens the details screen instead. In both paths the shared listener
     * is then unregistered so uploader callbacks stop reaching this activity.
     */
    override fun onBackPressed() {
        if (uploading) {
            openHomeworkDetail(homework, videoLength)
            finish()
        } else {
            super.onBackPressed()
            finish()
        }

        if (uploadListener != null) {
            HomeworkVideoUploader.getInstance().setListener(null)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        copyToPhone = isChecked
    }

    /**
     * Handles taps on cancel_upload and re_bottom, after the rapid-click throttle and the homework
     * check.
     */
    fun onClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            showToastRes(R.string.fast_text)
            return
        }

        if (!::homework.isInitialized) return

        when (view.id) {
            com.alsavik.questionbank.R.id.cancel_upload -> showCustomDialog(0, getString(R.string.cancle_commit_homework), R.string.limit_cancle_homework, R.string.upload_cancel, null, DialogInterface.OnClickListener { _, _ ->
                if (ClickThrottle.isRapidClick()) {
                    showToastRes(R.string.fast_text)
                } else {
                    // Once the upload has finished, cancelling is refused with a toast.
                    if (!uploadDone) {
                        HomeworkVideoUploader.getInstance().cancelTask(homework.id, fromPreview)
                        openHomeworkDetail(homework, videoLength)
                    } else {
                        showToastRes(R.string.video_finished)
                    }
                }
            }, false)
            com.alsavik.questionbank.R.id.re_bottom -> {
                if (!NetworkUtils.isNetworkConnected()) {
                    showNoNetworkToast()
                    return
                }

                if (uploadDone) {
                    openHomeworkDetail(homework, videoLength)
                } else {
                    // The status is refreshed from filePath before the permission request, so the
                    // later server check branches on current data.
                    homework.refreshCurrentStatusForVideo(filePath)

                    SdkInitializer.requestPermission(3, this@YQHomeworkSubmitActivity, object : SdkInitializer.GrantListener {
                        override fun onGranted() {
                            checkVideoDimensions(videoSize)
                        }
                    })
                }
            }
        }
    }

    /**
     * The STATE_ values match the tags set on re_bottom. MAX_VIDEO_SIZE is 524,288,000 bytes and
     * is the limit both for compression and for enabling upload.
     */
    companion object {
        const val STATE_PAUSED = 2

        private const val MAX_VIDEO_SIZE = 500 * 1024 * 1024

        const val STATE_UPLOADING = 1

        const val STATE_NORMAL = 0

        const val STATE_FINISHED = 3
    }

    /**
     * Reads the intent extras before init, which depends on filePath and fromPreview already being
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 18200)
        setContentView(R.layout.activity_homework_submit)
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG")
        filePath = intent.getStringExtra("VIDEO_FILE_PATH")

        fromPreview = intent.getBooleanExtra("INTENT_FROM_PREVIEW", false)
        videoLength = intent.getIntExtra("INTENT_HOMEWORK_VIDEO_LENGTH", 0)

        init()
    }

    /**
     * Detaches the listener from the singleton uploader and releases the retriever opened in init.
     */
    override fun onDestroy() {
        if (uploadListener != null) {
            HomeworkVideoUploader.getInstance().setListener(null)
        }
        retriever?.release()
        retriever = null
        super.onDestroy()
    }

    /**
     * Applies the check box selector taken from the current theme's attribute.
     */
    @SuppressLint("NewApi")
    protected fun initCheckBoxSelector() {
        ThemeViewHelper.getInstance().setBackgroundOfViewByAttr(
                this,
                com.alsavik.questionbank.R.id.check_box,
                R.attr.act_home_submit_video_manager_check_box_selector)
    }
}
