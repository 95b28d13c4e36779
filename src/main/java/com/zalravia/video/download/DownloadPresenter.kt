/*
 * Collects playback video details for a batch of requested downloads, builds a pending download
 * record for each one, and passes the batch to the shared PolyvDownloadManager singleton to start.
 * prepareTasks resets the counters and starts a VideoInfoLoader. Each resolved video arrives in
 * onMessageObject. When the callback count reaches the requested count, the view gets the summed
 * duration, and loadLocalTasks can then hand both lists to the manager. Progress, success and
 * failure from the manager are turned into handler messages. On success the record is also stored
 * as finished. The view is set through BaseVodPresenter rather than on this instance.
 */
package com.zalravia.video.download

import android.os.Bundle
import com.pelrinex.livescenes.download.PLVPlaybackCacheVO
import com.zalravia.account.AppContext
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.video.PlaybackVideo
import com.zalravia.base.video.VideoConfig
import com.zalravia.chat.callback.MessageListener
import com.zalravia.chat.callback.SessionListener
import com.zalravia.extensible.video.model.DownloadItemInfo
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

class DownloadPresenter(path: String) : BaseVodPresenter(), MessageListener, PolyvDownloadManager.DownloadListener {
    /**
     * Counts loader callbacks since the last prepareTasks, including those for which no record
     * could be built, so the completion check in onMessageObject still fires.
     */
    private var finishedCount: Int = 0
    /**
     * Sum of playback durations, not byte sizes, of the videos resolved so far.
     */
    private var totalSize: Long = 0
    private var videoCount: Int = 0
    /**
     * Filled in step with playbackVideos, so index i in both lists refers to the same video; the
     * manager pairs them by index only when the two sizes match.
     */
    private val downloadInfos = ArrayList<DownloadInfo>()
    /**
     * Keyed by liveId and filled by prepareTasks; both createDownloadInfo and onSuccess3 read
     * course, page count and video type from it.
     */
    private val videoParamsMap = HashMap<String, VideoConfig>()
    private val playbackVideos = ArrayList<PlaybackVideo>()
    /**
     * Returns null for an empty id or an id with no VideoConfig; otherwise a record at 0 bytes and
     * 0 percent, with startTime in epoch seconds rather than milliseconds.
     */
    private fun createDownloadInfo(liveId: String): DownloadInfo? {
        var downloadInfo: DownloadInfo? = null
        if (liveId.isEmpty()) return null


        val videoConfig = videoParamsMap[liveId]
        if (videoConfig != null) {
            downloadInfo = DownloadInfo()
            downloadInfo.recordId = liveId
            downloadInfo.totalBytes = 0L
            downloadInfo.percent = 0
            downloadInfo.startTime = System.currentTimeMillis() / 1000
            // 100: waiting to download
            downloadInfo.status = 100
            downloadInfo.courseId = videoConfig.courseId.toInt()
            downloadInfo.lessonId = videoConfig.pageCount
            downloadInfo.roomId = videoConfig.videoType
        }
        return downloadInfo
    }

    override fun loadLocalTasks() {
        // The manager clears its own lists and copies these in, so later changes here do not reach
        // an already started batch.
        PolyvDownloadManager.instance.setDownloadItems(this.playbackVideos, this.downloadInfos)
        PolyvDownloadManager.instance.startDownloads()
    }

    fun getFinishedCount(): Int {
        return this.finishedCount
    }

    fun getVideoCount(): Int {
        return this.videoCount
    }

    fun getTotalSize(): Long {
        return this.totalSize
    }

    fun setCallback(callback: SessionListener?) {
        if (callback != null) {
            // A null callback is ignored, which leaves the previously attached view in place.
            BaseVodPresenter.view = callback
        }
    }

    fun setFinishedCount(finishedCount2: Int) {
        this.finishedCount = finishedCount2
    }

    fun setVideoCount(videoCount2: Int) {
        this.videoCount = videoCount2
    }

    fun setTotalSize(totalVideoSize: Long) {
        this.totalSize = totalVideoSize
    }

    override fun onDownloadPaused(liveId: String, status: Int) {

    }

    override fun onProgress2(liveId: String, progress: Int) {
        // Message 4 carries the download id in obj and the progress value in arg1.
        val message = this.handler.obtainMessage(4)
        message.obj = liveId
        message.arg1 = progress
        this.handler.sendMessage(message)
    }

    override fun onReady() {

    }

    override fun onMessageObject(playbackVideoVO: PlaybackVideo) {
        val duration: Long = playbackVideoVO.getDuration()
        // Counted before the record is built. For example, with videoCount 3 and durations 100,
        // 200 and 300, the third callback reports onSessionStart(600) even if one id had no
        // config.
        finishedCount++
        this.totalSize += duration
        // A null result means the video is still counted and its duration summed, but it is not
        // queued for download.
        val createDownloadInfo: DownloadInfo? = createDownloadInfo(playbackVideoVO.getLiveId())
        if (createDownloadInfo != null) {
            createDownloadInfo.playStartTime =
                TimeUtils.getInstance().parseCompactDateTime(playbackVideoVO.getStartTime())
            createDownloadInfo.duration = duration
            createDownloadInfo.percent
            downloadInfos.add(createDownloadInfo)
            playbackVideos.add(playbackVideoVO)
        }
        // all requested videos are resolved: report the total size
        if (this.finishedCount == this.videoCount) {
            BaseVodPresenter.view.onSessionStart(this.totalSize)
        }
    }

    override fun onMessageText(message: String?) {

    }


    override fun onMessageTimed(poolId: String, currentTime: Long, timedIndex: Int) {

    }

    override fun onSuccess3(liveId: String, playbackCacheVO: PLVPlaybackCacheVO) {
        // Message 3 carries a Bundle with the id under "sdkId" and the file path under "path".
        val message = this.handler.obtainMessage(3)
        val bundle = Bundle()
        bundle.putString("sdkId", liveId)
        // A missing path is sent as the string "0", so receivers see a non-null value.
        if (playbackCacheVO.videoPath == null) {
            bundle.putString(
                "path",
                "0"
            )
        } else {
            bundle.putString(
                "path",
                playbackCacheVO.videoPath
            )
        }
        message.data = bundle
        this.handler.sendMessage(message)

        // Stores the finished state on the download's own record, keeping its stored title,
        // duration and times.
        val info = PolyvDownloadManager.instance.findDownloadInfo(liveId) ?: DownloadInfo()
        info.recordId = liveId
        val videoConfig = videoParamsMap[liveId]
        if (videoConfig != null) {
            info.courseId = videoConfig.courseId.toInt()
            info.lessonId = videoConfig.pageCount
            info.roomId = videoConfig.videoType
        }
        // These overwrite whatever the stored record held, marking it complete with the cache's
        // reported size as totalBytes.
        info.percent = 100
        info.totalBytes = playbackCacheVO.videoSize.toLong()
        info.status = 600
        println("mmm==info==playbackCacheVO" + YQGsonUtils.toJson(playbackCacheVO))
        println("mmm==info==info" + YQGsonUtils.toJson(info))
        DownloadStore.insert(info)
    }

    override fun prepareTasks(videoParams: List<VideoConfig>) {

        // Reset first, so counts and lists from an earlier batch do not mix with this one.
        this.videoCount = videoParams.size
        this.finishedCount = 0
        this.totalSize = 0
        downloadInfos.clear()
        playbackVideos.clear()
        videoParamsMap.clear()


        val load = VideoInfoLoader()
        // This presenter receives each resolved video through onMessageObject.
        load.setListener(this)
        load.startDownloads(videoParams)
        for (videoConfigParam in videoParams) {
            videoParamsMap[videoConfigParam.liveId] = videoConfigParam
        }
    }

    override fun onFailure3(liveId: String, errorReason: Int) {
        // Message 5 carries the failure reason in arg1 and the download id in obj.
        val message = this.handler.obtainMessage(5)
        message.arg1 = errorReason
        message.obj = liveId
        this.handler.sendMessage(message)

    }

    override fun deleteTask(downloadId: String) {
        PolyvDownloadManager.instance.deleteDownload(downloadId)
    }

    override fun saveProgress(downloadId: String, status: Int) {
        // Writes the status to the store first, then removes the record and its downloaded
        // content.
        PolyvDownloadManager.instance.deleteDownloadWithStatus(downloadId, status)
    }

    override fun deleteTasks(downloadIds: List<String>) {
        PolyvDownloadManager.instance.deleteDownloads(downloadIds)
    }

    override fun getTaskMap(): Map<String, DownloadItemInfo> {
        return PolyvDownloadManager.instance.videoMap
    }

    override fun getTaskList(): List<DownloadItemInfo> {
        return PolyvDownloadManager.instance.videoList
    }

    override fun pauseUnfinished() {
        // Restarts every stored download whose status is not 600.
        PolyvDownloadManager.instance.startIncompleteDownloads()
    }

    override fun pauseTask(downloadId: String) {
        PolyvDownloadManager.instance.pauseDownload(downloadId)
    }

    override fun pauseAll() {
        PolyvDownloadManager.instance.pauseAll()
    }

    override fun releaseDownloader() {
        PolyvDownloadManager.instance.releaseDownloadManager()
    }

    override fun resumeTask(downloadId: String) {
        PolyvDownloadManager.instance.startDownload(downloadId)
    }

    override fun attachView(callback: SessionListener?) {
        setCallback(callback)
    }

    override fun downloadAll() {
    }

    init {
        // Runs after the property initializers. Registering here makes the most recently built
        // presenter the manager's only listener, replacing any earlier one.
        this.handler = MessageHandler(this)
        this.context = AppContext.sharedInstance().appContext
        PolyvDownloadManager.instance.setDownloadDir(path)
        PolyvDownloadManager.instance.setDownloadListener(this)
    }
}
