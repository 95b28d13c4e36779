/*
 * Moves to the homework details screen once the homework query returns, then closes the submit
 * activity. On success it passes on the server's homework. On failure it marks the locally held
 * homework finished and passes that on, so the details screen receives an object either way.
 */
package com.zalravia.lessonlist.homework.video

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback

class HomeworkDetailCallback(private val videoLength: Int, private val activity: YQHomeworkSubmitActivity,
                             private val homework: YQHomework) : YQICourseCallback<YQHomework> {

    /**
     * The parameter shadows the constructor's homework, so the server copy, which may be null, is
     * what gets parcelled.
     */
    override fun onSuccess(homework: YQHomework?) {
        ARouter.getInstance().build("/homework/details")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkSubmitActivity")
                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", videoLength)
                .withParcelable("HOMEWORK_DETAIL", homework)
                .navigation()
        activity.finish()
    }

    override fun onFailure(error: ApiException) {
        homework.setIsFinished(1)
        ARouter.getInstance().build("/homework/details")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkSubmitActivity")
                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", videoLength)
                .withParcelable("HOMEWORK_DETAIL", homework)
                .navigation()
        activity.finish()
    }
}
