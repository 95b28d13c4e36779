/*
 * Wraps the platform downloader manager as a process-wide singleton. Download records persist in
 * DownloadStore, and each record is tied to its running downloader through downloadMap, keyed by
 * downloader key. Every downloader gets the same callback set. That set updates the stored status
 * (200 on progress, 400 on failure, 600 on success), forwards the event to the single
 * DownloadListener, and on success fetches chapter titles for the recording and saves them.
 * setDownloadListener must run before any downloader reports, and setDownloadItems must run before
 * startDownloads. The listings and lookups read the store afresh on every call.
 */
package com.zalravia.video.download

import android.annotation.SuppressLint
import android.content.Context
import com.gensee.entity.PageInfo
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.rx.PLVRxBaseTransformer
import com.pelrinex.livescenes.download.IPLVDownloader
import com.pelrinex.livescenes.download.IPLVDownloaderListener
import com.pelrinex.livescenes.download.PLVDownloader
import com.pelrinex.livescenes.download.PLVDownloaderManager
import com.pelrinex.livescenes.download.PLVPlaybackCacheVO
import com.pelrinex.livescenes.download.listener.IPLVDownloaderBeforeStartListener
import com.pelrinex.livescenes.net.PLVApiManager
import com.pelrinex.livescenes.playback.video.PLVPlaybackListType
import com.pelrinex.livescenes.previous.model.PLVChapterDataVO
import com.zalravia.account.AppContext
import com.zalravia.base.video.PlaybackVideo
import com.zalravia.download.OfflineVideoStorage
import com.zalravia.extensible.video.model.DownloadItemAdapter
import com.zalravia.extensible.video.model.DownloadItemInfo
import com.zalravia.extensible.video.model.PageInfoAdapter2
import com.zalravia.extensible.video.model.PageItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class PolyvDownloadManager {
    interface DownloadListener {
        fun onSuccess3(downloadId: String, playbackCacheVO: PLVPlaybackCacheVO)
        fun onProgress2(downloadId: String, progress: Int)
        fun onFailure3(downloadId: String, errorReason: Int)
        fun onDownloadPaused(downloadId: String, status: Int)
    }

    private var appContext: Context
    private var chapterListDisposable: Disposable? = null
    /**
     * Default directory built from the offline storage subfolder; setDownloadDir replaces it, and
     * only downloaders created afterwards use the new value.
     */
    private var downloadRootDirectory: String = OfflineVideoStorage.getInstance().getSubDir(
        "/polyvVideos/"
    ) + "/"
    private var downloadInfos: ArrayList<DownloadInfo> =ArrayList<DownloadInfo>()
    private var videoItems: ArrayList<PlaybackVideo> = ArrayList<PlaybackVideo>()
    private var downloaderManager: PLVDownloaderManager
    /**
     * Maps a downloader key to its record so the shared callbacks in bindDownloadListener can
     * recover the record id.
     */
    private var downloadMap: ConcurrentHashMap<String, DownloadInfo>

    /**
     * Being lateinit, reading it before setDownloadListener throws
     * UninitializedPropertyAccessException, so any downloader callback before that fails.
     */
    private lateinit var downloadListener: DownloadListener
    /**
     * Goes through videoList, so it sees the same records as the UI listing, and starts each one
     * that is not finished.
     */
    fun startPendingVideos() {
        for (downloadItemInfo in this.videoList) {
            // 600: download finished
            if (downloadItemInfo.status != 600) startDownload(downloadItemInfo.recordId)
        }
    }

    fun setDownloadListener(listener: DownloadListener) {
        this.downloadListener = listener
    }

    fun setDownloadDir(downloadDir: String) {
        this.downloadRootDirectory = downloadDir
    }

    private fun setDownloadStatus(downloadId: String?, status: Int) {
        DownloadStore.saveStatus(downloadId, status)
    }



    private fun setDownloadSuccess(downloadId: String?, status: Int, playbackCacheVO: PLVPlaybackCacheVO?) {
        DownloadStore.saveSuccess(downloadId, status, playbackCacheVO)
    }

    fun setDownloadMap(downloadMap: ConcurrentHashMap<String, DownloadInfo>) {
        this.downloadMap = downloadMap
    }

    /**
     * Each callback looks up its record by downloader key. A downloader missing from downloadMap
     * reports and stores its status under the id "0".
     */
    fun bindDownloadListener(downloader: PLVDownloader) {
        downloader.setDownloadBeforeStartListener(BeforeStartListener())
        downloader.setDownloadListener(object : IPLVDownloaderListener {
            override fun onProgress(current: Long, total: Long) {
                val downloadInfo = downloadMap[downloader.key]
                val listener = this@PolyvDownloadManager.downloadListener
                var downloadId = downloadInfo?.recordId
                downloadId = if (downloadId == null) "0" else downloadId.toString()
                // current is a byte count converted with toInt, so values above Int.MAX_VALUE do
                // not fit an Int. The stored status is set to 200 on every progress tick.
                listener.onProgress2(downloadId, current.toInt())
                PLVCommonLog.e("下载===下载中 ==进度", current.toString() + "")

                var downloadId2 = downloadInfo?.recordId?: "0"
                setDownloadStatus(downloadId2, 200)
            }

            override fun onSuccess(playbackCacheVO: PLVPlaybackCacheVO) {
                val downloadInfo = downloadMap[downloader.key]
                val listener :DownloadListener = this@PolyvDownloadManager.downloadListener
                var downloadId:String? = downloadInfo?.recordId
                if (downloadId == null) {

                    downloadId = "0"
                }

                // The listener runs first, and the presenter stores the finished record there.
                // saveSuccess then writes status 600 with the cache details.
                listener.onSuccess3(downloadId, playbackCacheVO)

                PLVCommonLog.e("下载===下载成功ID ==", downloadInfo?.recordId ?: "0")
                var downloadId2 = downloadInfo?.recordId ?: "0"
                setDownloadSuccess(downloadId2, 600,playbackCacheVO)
                // With no record, roomId.toString() on the null-safe chain yields "null", which is
                // passed as the channel id.
                loadChapters(downloadInfo?.roomId.toString(), downloadInfo?.recordId?:"0")

            }

            override fun onFailure(errorReason: Int) {
                val downloadInfo = downloadMap[downloader.key]
                PLVCommonLog.e("下载===下载失败==", "downloader onFailure errorReason = $errorReason")
                val listener :DownloadListener = this@PolyvDownloadManager.downloadListener
                var downloadId = downloadInfo?.recordId
                listener.onFailure3(downloadId ?: "0", errorReason)


                var downloadId2 = downloadInfo?.recordId ?: "0"
                // The listener is told first, then the stored status becomes 400.
                updateDownloadStatus(downloadId2, 400)
            }
        })
    }

    /**
     * Built from a fresh videoList on each access; if two records share a recordId, the later one
     * replaces the earlier.
     */
    val videoMap: HashMap<String, DownloadItemInfo>
        get() {
            val list: List<DownloadItemInfo> = this.videoList
            val hashMap = HashMap<String, DownloadItemInfo>()
            for (downloadItemInfo in list) {
                hashMap[downloadItemInfo.recordId] = downloadItemInfo
            }
            return hashMap
        }

    val videoList: List<DownloadItemInfo>
        get() {
            val arrayList: MutableList<DownloadItemInfo> = ArrayList<DownloadItemInfo>()
            if (downloaderManager == null) return arrayList
            // getAll is asserted non-null with !!, so a null result throws NullPointerException
            // here.
            for (downloadInfo in DownloadStore.getAll()!!) {
                downloadInfo.sourceId = ""
                // finished downloads are shown as complete
                if (downloadInfo.status == 600) {
                    downloadInfo.percent = 100
                    // For finished records totalBytes is set to duration, so the listing shows
                    // that value rather than the downloaded byte count.
                    downloadInfo.totalBytes = downloadInfo.duration
                }
                arrayList.add(DownloadItemAdapter(downloadInfo))
            }
            return arrayList


        }

    init {
        downloadMap = ConcurrentHashMap()
        appContext = AppContext.sharedInstance().appContext
        downloaderManager = PLVDownloaderManager.getInstance()
    }

    fun startDownloads() {
        // Each record gets a new downloader registered with the platform manager, is mapped by key
        // and bound, then starts at once.
        for (i in this.downloadInfos.indices) {
            val createDownloader = createDownloader(
                downloadInfos[i]
            )
            downloadMap[createDownloader.key] = downloadInfos[i]
            bindDownloadListener(createDownloader)
            // Records are linked to videos by index only when both lists have the same size. For
            // example, 3 records and 2 videos links none of them, while the downloads still start.
            if (downloadInfos.size == videoItems.size) {
                DownloadStore.linkVideo(downloadInfos[i], videoItems[i])
            }
            downloaderManager.startDownload(createDownloader)
        }
    }

    fun updateDownloadStatus(downloadId: String, status: Int) {
        DownloadStore.markStatus(downloadId, status)
    }

    fun setDownloadItems(playbackVideos: List<PlaybackVideo>, downloadInfoList: ArrayList<DownloadInfo>) {
        downloadInfos.clear()
        downloadInfos.addAll(downloadInfoList)
        videoItems.clear()
        videoItems.addAll(playbackVideos)
    }

    /**
     * Builds a downloader only to get its key, then removes it from the platform manager and
     * downloadMap, deletes its files and drops the stored record. An unknown id does nothing.
     */
    fun deleteDownload(downloadId: String) {
        val findDownloadInfo = findDownloadInfo(downloadId)
        if (findDownloadInfo == null) return
        val createDownloader = createDownloader(findDownloadInfo)
        if (createDownloader == null) return
        downloaderManager.removeDownloader(createDownloader.key)
        downloadMap.remove(createDownloader.key)
        createDownloader.deleteDownloadContent()
        DownloadStore.remove(downloadId)
    }

    fun deleteDownloadWithStatus(downloadId: String, status: Int) {
        DownloadStore.updateStatus(downloadId, status)
        deleteDownload(downloadId)
    }

    fun deleteDownloads(downloadIds: List<String>) {
        for (downloadId in downloadIds) {
            deleteDownload(downloadId)
        }
    }

    /**
     * Scans every stored record on each call and returns the first whose recordId matches as a
     * string, with sourceId blanked.
     */
    fun findDownloadInfo(downloadId: String): DownloadInfo? {
        if (downloaderManager == null) return null
        for (downloadInfo in DownloadStore.getAll()!!) {
            if (downloadId == downloadInfo.recordId.toString()) {
                downloadInfo.sourceId = ""
                return downloadInfo
            }
        }
        return null
    }

    fun getDownloadDir(): String {
        return this.downloadRootDirectory
    }

    fun getDownloadMap(): ConcurrentHashMap<String, DownloadInfo> {
        return this.downloadMap
    }

    fun releaseDownloadManager() {
        if (downloaderManager == null) return
        downloaderManager.releaseDownload()
    }

    /**
     * Same filter as startPendingVideos, but it reads the store directly instead of the adapted
     * list.
     */
    fun startIncompleteDownloads() {
        for (downloadInfo in DownloadStore.getAll()!!) {
            if (downloadInfo.status != 600) {

                startDownload(downloadInfo.recordId)
            }
        }
    }

    fun pauseAll() {
        for (downloadItemInfo in this.videoList) {
            if (downloadItemInfo.status != 600) pauseDownload(downloadItemInfo.recordId)
        }
    }

    /**
     * The downloader is removed from the platform manager while its downloadMap entry is kept, and
     * the status is set to 300.
     */
    fun pauseDownload(downloadId: String) {
        val findDownloadInfo = findDownloadInfo(downloadId)
        if (findDownloadInfo == null) return
        val createDownloader = createDownloader(findDownloadInfo)
        if (createDownloader == null) return
        downloaderManager.removeDownloader(createDownloader.key)
        updateDownloadStatus(downloadId, 300)
    }

    /**
     * Rebinds the mapping and callbacks before starting, so reports from the new downloader
     * resolve to this record; the status is set to 200.
     */
    fun startDownload(downloadId: String) {
        val findDownloadInfo = findDownloadInfo(downloadId)
        if (findDownloadInfo == null) return
        val createDownloader = createDownloader(findDownloadInfo)
        downloadMap[createDownloader.key] = findDownloadInfo
        bindDownloadListener(createDownloader)
        downloaderManager.startDownload(createDownloader)
        updateDownloadStatus(downloadId, 200)
    }

    private fun loadChapters(channelId: String, recordId: String) {
        // Only one chapter request is kept at a time. If a second download succeeds while an
        // earlier request is still pending, the earlier one is disposed and its chapters are not
        // saved.
        chapterListDisposable?.dispose()
        chapterListDisposable = getChapterList2(channelId, recordId)
            .subscribe(
                { dataVOS: List<PLVChapterDataVO> ->
                    onChaptersLoaded(recordId, dataVOS)
                }
            ) { throwable: Throwable -> onChaptersError(throwable) }
    }

    private fun getChapterList2(channelId: String, recordId: String): Observable<List<PLVChapterDataVO>> {
        return PLVApiManager.getPlvChaptersApis().getChaptersList2(channelId, recordId)
            .compose<List<PLVChapterDataVO>>(PLVRxBaseTransformer())
    }

    /**
     * Each chapter becomes a PageInfo of timestamp and title, wrapped as a PageItem. An empty
     * response saves an empty list under the record id.
     */
    private fun onChaptersLoaded(recordId: String, chapters: List<PLVChapterDataVO>) {
        val arrayList: ArrayList<PageItem> = ArrayList<PageItem>()
        for (chapter in chapters) {
            val title = chapter.title
            val timeStamp = chapter.timeStamp
            arrayList.add(
                PageInfoAdapter2(PageInfo(timeStamp, title))
            )
        }
        DownloadStore.saveChapters(recordId, arrayList)
    }

    private fun onChaptersError(throwable: Throwable) {
        PLVCommonLog.exception(throwable)
    }

    /**
     * The downloader uses the record id and room id, the TEMP_STORE list type, and the current
     * root directory. The platform manager returns the downloader registered for it, and its key
     * is what downloadMap uses.
     */
    private fun createDownloader(downloadInfo: DownloadInfo): PLVDownloader {
        return this.downloaderManager.addDownloader(
            IPLVDownloader.Builder(downloadInfo.recordId, downloadInfo.roomId.toString())
                .setPlaybackListType(PLVPlaybackListType.TEMP_STORE).downloadDir(File(downloadRootDirectory))
        )
    }

    /**
     * Only logs when a download is about to start; it does not change any record.
     */
    class BeforeStartListener internal constructor() :
        IPLVDownloaderBeforeStartListener<PLVPlaybackCacheVO?> {
        override fun onBeforeStart(downloader: IPLVDownloader?, vo: PLVPlaybackCacheVO?) {
            PLVCommonLog.e("下载===", "开始下载")
        }
    }

    companion object {

        val TAG: String = "YQPolyvDownloader"
        /**
         * The holder object is initialised on first access, so a single PolyvDownloadManager is
         * created lazily and shared by every caller.
         */
        val instance: PolyvDownloadManager
            get() = SingletonHolder.instance

        private object SingletonHolder {
            @SuppressLint("StaticFieldLeak")
            val instance: PolyvDownloadManager = PolyvDownloadManager()
        }

    }
}
