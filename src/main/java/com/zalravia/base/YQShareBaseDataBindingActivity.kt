/*
 * Base activity for course screens that creates a data binding and view model for subclasses, then
 * turns a lesson into a classroom and opens the video screen. openLesson uses the cached room when
 * RoomStatusCodes.isCode600 accepts the lesson's download status, otherwise fetchClassroom
 * requests the room over the network. Both paths end in startPlayback, which launches the video
 * activity and finishes this one. currentRoom is the state shared between these steps and must be
 * set before startPlayback runs.
 */
package com.zalravia.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.play.view.LessonProvider
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.WatchProgressManager
import com.zalravia.base.viewmodel.LessonIntentBuilder
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.cache.LocalCacheDb
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.video.download.DownloadDatabase
import com.zalravia.video.download.DownloadStore
import com.zalravia.chat.role.RoomStatusCodes

abstract class YQShareBaseDataBindingActivity<T : ViewDataBinding, V : YQBaseViewModel> : YQBaseVideoActivity() {
    /**
     * Set by openLesson, by fetchClassroom's callback or by setCurrentRoom, and read as non-null
     * in startPlayback.
     */
    private var currentRoom: YQRoom? = null
    private lateinit var _binding: T
    private lateinit var _viewModel: V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding and view model must exist before initViews and initData, since subclasses reach
        // them there through getBinding and getViewModel.
        _binding = createBinding()
        // The instance from createViewModel is used only for its class; the provider returns the
        // instance it keeps for this activity.
        _viewModel = ViewModelProvider(this).get(createViewModel().javaClass)
        initViews()
        initData()
    }

    protected fun getBinding(): T {
        return _binding
    }

    protected fun getViewModel(): V {
        return _viewModel
    }

    protected abstract fun createViewModel(): V

    protected abstract fun createBinding(): T

    protected abstract fun initViews()

    protected abstract fun initData()

    override fun playLesson(lessonId: YQLesson) {
        fetchClassroom(lessonId)
    }

    private fun fetchClassroom(currentLesson: YQLesson) {
        val courseData = LessonProvider.courseQuery
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading()

            var vid = 0
            // LessonProvider.courseQuery must be non-null here; a VIP course sends the vid of the
            // user's VIP entry, any other course sends 0.
            if (courseData!!.courseData.isVip) {
                vid = courseData.userValidMaxEndTimeVipBeanInCourseVips.vid
            }
            val lessonRepository = Injection.provideLessonRepository()
            lessonRepository.getCourseClassroom(courseData.courseId, currentLesson, vid, object : YQICourseCallback<YQRoom?> {
                override fun onSuccess(classroom: YQRoom?) {
                    setCurrentRoom(classroom)
                    if (classroom != null) {
                        // A null classroom only hides the loading indicator; a non-null one is
                        // stored and played as not downloaded.
                        startPlayback(classroom.isLive, false, currentLesson)
                    } else {
                        hideLoading()
                    }
                }

                override fun onFailure(error: ApiException) {
                    showRequestError(this@YQShareBaseDataBindingActivity, error)
                }
            })
        } else {
            showNoNetworkToast()
            hideLoading()
        }
    }

    fun getCurrentRoom(): YQRoom? {
        return currentRoom
    }

    fun openLesson(courseId: Int, currentLesson: YQLesson) {
        // Lessons with a local copy play from the cached room
        if (RoomStatusCodes.isCode600(currentLesson.downloadStatus)) {
            val db = LocalCacheDb()
            currentRoom = db.getRoom(courseId, currentLesson.id)
            startPlayback(false, true, currentLesson)
        } else {
            playLesson(currentLesson)
        }
    }

    open fun startPlayback(isLive: Boolean, isDownloaded: Boolean, currentLesson: YQLesson) {
        val courseData = LessonProvider.courseQuery
        courseData?.status

        if (isDownloaded) {
            // For downloaded lessons, notes come from DownloadDatabase or DownloadStore depending
            // on the player flag, and hasNote records whether any exist.
            val notes = if (currentLesson.isUseGenseePlayer) {
                DownloadDatabase.getCourseNotes(currentRoom!!.liveId)
            } else {
                DownloadStore.getNotes(currentRoom!!.liveId)
            }
            currentLesson.hasNote = notes.isNotEmpty()
        }

        AppState.getInstance().setCourse(courseData)
        val intentResult = LessonIntentBuilder(courseData, this)
        // Needs courseQuery and currentRoom to be non-null; loading is hidden only after the video
        // screen has been requested.
        launchVideoActivity(intentResult, courseData!!, currentLesson, currentRoom!!, isDownloaded, isLive, false)
        hideLoading()
    }

    protected open fun launchVideoActivity(
            intentResult: LessonIntentBuilder,
            courseData: YQMyCourseQuery,
            currentLesson: YQLesson,
            room: YQRoom,
            isDownloaded: Boolean,
            isLive: Boolean,
            isPlayback: Boolean
    ) {
        // Restores saved watch progress from the lesson id and the course's progress.
        room.watchProgress = WatchProgressManager.getInstance().getWatchProgress(currentLesson.id, courseData.progress)

        val intentMessage: YQVideoIntentMessage = intentResult.buildIntentMessage(
                currentLesson,
                room,
                isDownloaded,
                isLive,
                isPlayback,
                courseData
        )
        val bundle = Bundle()
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", intentMessage)
        // Starts the video screen with request code 22, then finishes this activity so it does not
        // stay below the video screen.
        navigateVideoForResult(bundle, 22)
        finish()
    }

    fun setCurrentRoom(currentRoom: YQRoom?) {
        this.currentRoom = currentRoom
    }
}
