package com.zalravia.base.play.view

import com.zalravia.base.video.controller.BaseLiveController
import com.zalravia.extensible.video.model.DownloadRecord
import com.zalravia.extensible.video.model.PageItem
import com.zalravia.extensible.video.model.TestQuestionModel

/**
 * The room events that the plan-B player layout hands on to its screen: chat, documents, answer
 * sheets, the mic and the play progress.
 */
interface VideoPlayInterface {
    fun onProgressChanged(currentTime: Int, totalTime: Int)
    fun onRecordStart()
    fun onGestureBegin()
    fun onStatusChanged()
    fun onVideoSizeChange(width: Int, height: Int)
    fun onVideoStart()
    fun onVideoStop()
    fun onAudioChanged(isPlaying: Boolean)
    fun onMemberJoin(record: DownloadRecord)
    fun onMemberLeave(record: DownloadRecord)
    fun onMemberKicked()
    fun onRoomLeave()
    fun onRecordChanged(open: Boolean)
    fun onMessagesReceived(messages: List<PageItem>)
    fun onDocAdded(answerSheet: TestQuestionModel, player: BaseLiveController)
    fun onDocRemoved(answerSheet: TestQuestionModel, player: BaseLiveController)
}
