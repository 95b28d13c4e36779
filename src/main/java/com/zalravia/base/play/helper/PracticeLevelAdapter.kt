/*
 * Runs the lesson-rating panel inside a video activity, using views found in the given layout:
 * teacher avatar, close button, star rating, a 100-character feedback box, a submit button and a
 * picker for up to three images. The submit button stays disabled until the stars view reports a
 * rating. A click then either submits at once or first uploads each selected image, and submits
 * once every upload has returned a name. Submission builds per-teacher score objects from the rate
 * config and calls the lesson repository; success hides the panel and notifies both registered
 * listeners, which must be set before close or success fires.
 */
package com.zalravia.base.play.helper

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zalravia.R
import com.zalravia.base.adapter.YQFullyGridLayoutManager
import com.zalravia.base.adapter.YQGridImageLittleAdapter
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.OssUploader2
import com.zalravia.base.utils.ToastUtils2
import com.zalravia.base.view.CircleCropTransform
import com.zalravia.cache.CourseDao
import com.zalravia.extensible.request.ApiException
import com.zalravia.lessonlist.lessonlist.view.YQRateStarsView
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.config.YQCourseRateConfig
import com.zalravia.logicprocessor.model.config.YQGetCourseRateConfig

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONObject

class PracticeLevelAdapter(
    activity: YQBaseVideoActivity,
    evaluationView: RelativeLayout,
    videoIntentMessage: YQVideoIntentMessage,
) {

    private val activity: YQBaseVideoActivity
    private val videoIntentMessage: YQVideoIntentMessage
    private val evaluationView: RelativeLayout
    /**
     * Set through registerDismissListener; the close button and a successful submit both call it,
     * so reaching either before registration throws UninitializedPropertyAccessException.
     */
    lateinit var onDismissListener: DismissListener
    lateinit var successListener: SuccessListener
    lateinit var submitButton: TextView
    lateinit var editText: EditText
    /**
     * Starts empty, is replaced by the picker result in onActivityResult, and is passed back to
     * the picker as the preselection.
     */
    lateinit var imageSelectList: List<LocalMedia>
    lateinit var adapter: YQGridImageLittleAdapter
    /**
     * Collects the names returned by image uploads; it is reset at the start of each upload batch
     * and sent with the evaluation.
     */
    lateinit var imageJSONArray: JSONArray
    /**
     * Copy of the shared rate config taken once in setupRateStars; its scores are read at submit
     * time.
     */
    var rateConfig: YQGetCourseRateConfig? = null
    /**
     * Last result reported by the stars view; when the feedback box is empty it chooses between
     * the two prompt texts.
     */
    var starRated = false
    /**
     * These three flags are only read after a successful submit, in the order zero, one, two; the
     * first true one sets appear_type, and if none is true no appear_type is added.
     */
    var appearTypeZero = false
    var appearTypeTwo = false
    var appearTypeOne = false

    val nightMode = AppState.getInstance().isNightMode

    init {
        this.activity = activity
        this.evaluationView = evaluationView
        this.videoIntentMessage = videoIntentMessage
        // setupRateStars runs before setupSubmitButton, but its listener touches submitButton only
        // when a rating arrives, which is after this block completes.
        loadTeacherAvatar()
        bindCloseButton()
        setupRateStars()
        setupFeedbackInput()
        setupSubmitButton()
        setupImageRecycler()
    }

    //region==================界面初始化=============================
    /**
     * 加载老师头像
     */
    private fun loadTeacherAvatar() {
        // The field may hold several comma-separated URLs; only the first is loaded, and a null or
        // empty value loads the local default head instead.
        val teacherImage: String? = videoIntentMessage.teacherImage
        val drawable = if (nightMode) R.drawable.head_big_night else R.drawable.head_big
        val imageView = evaluationView.findViewById<ImageView>(R.id.teacher_image_hor)
        if (TextUtils.isEmpty(teacherImage)) {
            val transformation = CircleCropTransform()
            val options = RequestOptions().transform(transformation)

            GlideImageLoader.getInstance()
                .loadResourceWithOptionsInActivity(activity, drawable, options, imageView)
        } else {
            val teacherImageUrlList = teacherImage?.split(",")
            // The same default drawable serves as placeholder and error image, so a failed URL
            // still shows a circle-cropped head.
            val requestOptions = RequestOptions().placeholder(drawable).error(drawable)
                .transform(CircleCropTransform())

            GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(
                activity,
                teacherImageUrlList?.get(0),
                requestOptions,
                imageView
            )
        }

        if (nightMode) {
            imageView.alpha = 0.7f
        }
    }


    /**
     * 绑定关闭按钮
     */
    private fun bindCloseButton() {
        // Closing hides the panel, records the dialog time under the course and lesson ids (0 when
        // room is null), and reports onDismiss(true); a successful submit reports false instead.
        evaluationView.findViewById<ImageView>(R.id.evaluation_close_hor).setOnClickListener {
            evaluationView.visibility = View.GONE
            val courseId: Int = videoIntentMessage.room?.courseId ?: 0
            val lessonId: Int = videoIntentMessage.room?.lessonId ?: 0
            CourseDao.getInstance().saveRateDialogTime(courseId, lessonId)
            onDismissListener.onDismiss(true)
        }
    }


    /**
     * 初始化评价输入框
     */
    private fun setupFeedbackInput() {
        // The edit area stays hidden until the stars view reports a rating.
        evaluationView.findViewById<View>(R.id.edit_hor).visibility = View.GONE
        editText = evaluationView.findViewById(R.id.feedback_hor)
        val filter0 = InputFilter.LengthFilter(100)
        val inputFilter = arrayOf<InputFilter>(filter0)
        editText.filters = inputFilter
        // The box is cleared before the watcher is attached, so this clear does not run
        // afterTextChanged while submitButton is still unset.
        editText.editableText.clear()
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any text gives the thank-you label; empty text falls back on starRated, e.g. rated
            // and empty shows the asking-for-feedback label.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    submitButton.text = "提交（感谢你的文字评价）"
                } else {
                    if (starRated) {
                        submitButton.text = "提交（期待您的文字反馈）"
                    } else {
                        submitButton.text = "提交"
                    }
                }
                // The length filter stops input at 100, so the toast appears whenever an edit
                // leaves the box full.
                if (length >= 100) {
                    ToastUtils2.show("最多输入100字~")
                }
            }
        })

        // 输入框内滑动时不让外层拦截触摸事件
        editText.setOnTouchListener { v, event ->
            if (v.id == R.id.feedback_hor) {
                // While a touch is in the box the parent may not intercept it, so the box can
                // scroll its own text; ACTION_UP hands control back.
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false lets the EditText go on handling the event normally.
            false
        }
    }


    /**
     * 初始化图片添加
     */
    private fun setupImageRecycler() {
        val imageRecyclerView: RecyclerView = evaluationView.findViewById(R.id.image_recycler_view)
        imageJSONArray = JSONArray()
        imageSelectList = ArrayList()
        // Three columns, matching the three-image limit set below.
        imageRecyclerView.layoutManager = YQFullyGridLayoutManager(this.activity, 3, 1, false)
        // The add-tile callback opens the gallery for images only, one to three of them,
        // compressed and without the camera, with the current list preselected. The result comes
        // back under request code 188, which onActivityResult matches.
        adapter = YQGridImageLittleAdapter(this.activity, {
            PictureSelector.create(activity)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage()).maxSelectNum(3).imageSpanCount(3)
                .isCamera(false)
                .minSelectNum(1)
                .selectionMode(2).enableCrop(false)
                .compress(true)
                .previewImage(true)
                .isOpenStyleCheckNumMode(true)
                .freeStyleCropEnabled(true)
                .selectionMedia(imageSelectList)
                .forResult(188)
        }, true, nightMode)
        adapter.setList(imageSelectList)
        adapter.setSelectMax(3)
        imageRecyclerView.adapter = adapter
    }

    /**
     * 初始化评分系统
     */
    private fun setupRateStars() {
        val starsView = evaluationView.findViewById<YQRateStarsView>(R.id.rate_stars_view)
        val rateConfigModel = YQCourseRateConfig.getInstance().rateConfigModel
        rateConfig = rateConfigModel
        starsView.reset()
        // With no config, no listener is attached, so the submit button is never enabled.
        if (rateConfigModel != null) {
            starsView.bindConfig(rateConfigModel, true)
            starsView.setOnRateSuccessListener(object : YQRateStarsView.OnRateSuccessListener {
                override fun onRateSuccess(scoreResult: Boolean) {
                    starRated = scoreResult
                    submitButton.isEnabled = true
                    val length = editText.length()
                    // Text wins over the rating: with any text the thank-you label shows; a
                    // successful rating with an empty box asks for feedback; otherwise the label
                    // is plain.
                    submitButton.text = if (scoreResult && length == 0) {
                        "提交（期待您的文字反馈）"
                    } else if (length != 0) {
                        "提交（感谢您的文字反馈）"
                    } else {
                        "提交"
                    }
                    evaluationView.findViewById<View>(R.id.edit_hor).visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * 初始化提交按钮
     */
    private fun setupSubmitButton() {
        submitButton = evaluationView.findViewById(R.id.btn_submit_hor)
        submitButton.isEnabled = false
        submitButton.text = "提交"
        submitButton.setOnClickListener(View.OnClickListener {
            // A rapid second click only shows a toast and does nothing else.
            if (ClickThrottle.isRapidClick()) {
                activity.showToast(R.string.fast_text)
                return@OnClickListener
            }
            if (!NetworkUtils.isConnected()) {
                activity.showNetworkError()
            } else {
                // Loading stays up until the activity handles the result; in this class only an
                // upload failure dismisses it.
                activity.showLoading()
                // With no images, the evaluation is submitted at once along with whatever
                // imageJSONArray currently holds.
                if (imageSelectList.isEmpty()) {
                    submitEvaluation()
                } else {
                    uploadImagesThenSubmit()
                }
            }
        })
    }
//endregion

    private fun uploadImagesThenSubmit() {
        // Reset so a retry does not append names from an earlier attempt.
        imageJSONArray = JSONArray()
        for (media in imageSelectList) {
            // Only images with a compressed path are uploaded.
            if (!android.text.TextUtils.isEmpty(
                    media.getCompressPath()
                )
            ) {
                OssUploader2.getInstance().uploadToFolder(media.getCompressPath(), "lessonComment/")
                // The uploader is a shared instance whose single listener is reassigned on every
                // loop pass; every success callback appends to the same array.
                OssUploader2.getInstance().listener =
                    object : OssUploader2.SimpleUploadListener {
                        override fun onUploadSuccess(photoName: JSONArray) {
                            try {
                                // Only the first name in the returned array is kept for each
                                // upload.
                                imageJSONArray.put(photoName[0])
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            val size: Int = imageSelectList.size
                            // Submits once the count of names equals the count of selected images,
                            // e.g. with three images, after the third success.
                            if (size != 0 && size == imageJSONArray.length()) {
                                submitEvaluation()
                            }
                        }

                        // Any failed upload ends loading and shows a message, and nothing is
                        // submitted.
                        override fun onUploadFailed() {
                            activity.dismissLoading()
                            activity.showMessage("上传失败")
                        }
                    }
            }
        }
    }

    private fun submitEvaluation() {
        // A null room sends 0 for each id and false for isLive.
        val courseId: Int = videoIntentMessage.room?.courseId ?: 0
        val lessonId: Int = videoIntentMessage.room?.lessonId ?: 0
        val videoChatId: Int = videoIntentMessage.room?.id ?: 0
        val text = editText.text.toString().trim()
        val isLive: Boolean = videoIntentMessage.room?.isLive ?: false

        // Builds one entry per comma-separated teacher id; each entry carries the same rate
        // details, since the config is not per teacher. A null id string sends an empty list.
        val ids = videoIntentMessage.teacherIds?.split(",")
        val listArray = JSONArray()
        if (ids != null) {
            for (teacherId in ids) {
                val listObject = JSONObject()
                listObject.put("teacher_id", teacherId)
                val rateDetailArray = JSONArray()
                var totalScoreOne = 0

                // With a null config, rate_detail is empty and score is 0.0.
                rateConfig?.rateConfigs?.let { rateConfigs ->
                    for (rateConfig in rateConfigs) {
                        val rateObject = JSONObject()
                        rateObject.put("id", rateConfig.id)
                        rateObject.put("name", rateConfig.name)
                        rateObject.put("score", rateConfig.score)
                        rateObject.put("sort", rateConfig.sort)
                        rateObject.put("score_name", rateConfig.scoreName)
                        // Weighted sum of score times sort, e.g. score 5 with sort 10 plus score 4
                        // with sort 15 gives 110.
                        totalScoreOne += rateConfig.score * rateConfig.sort
                        rateDetailArray.put(rateObject)
                    }
                }

                // The sum is divided by 100 and rounded half-up to one decimal, so 110 becomes
                // 1.1.
                val divide =
                    BigDecimal(totalScoreOne.toString()).divide(BigDecimal("100"), 1, BigDecimal.ROUND_HALF_UP)
                val score = divide.toFloat()
                listObject.put("rate_detail", rateDetailArray)
                listObject.put("score", score)
                listArray.put(listObject)
            }
        }

        val provideLessonRepository = Injection.provideLessonRepository()
        provideLessonRepository.setCourseRateClassroom(
            courseId,
            lessonId,
            videoChatId,
            text,
            isLive,
            false,
            listArray,
            imageJSONArray,
            object : YQResponseCallback {
                // Success hides the panel, notifies both listeners and then logs event 6112 with
                // the activity's params.
                override fun onSuccess() {
                    activity.submitText()
                    activity.showToast(R.string.submission_feedback)
                    successListener.onSuccess()
                    evaluationView.visibility = View.GONE
                    onDismissListener.onDismiss(false)
                    //统计 活跃用户
                    val params = activity.paramsMap
                    when {
                        appearTypeZero -> {
                            params["appear_type"] = "0"
                        }
                        appearTypeOne -> {
                            params["appear_type"] = "1"
                        }
                        appearTypeTwo -> {
                            params["appear_type"] = "2"
                        }
                    }
                    ActiveLogHelper.logWithParams(6112, params)
                }

                // On failure the panel stays visible, so the user can submit again.
                override fun onFailure(e: ApiException?) {
                    activity.submitText()
                    activity.handleRequestFailure(activity, e)
                }
            })
    }

    /**
     * 获取用户的输入文字
     */
    val inputText: String
        get() = editText.text.toString()

    /**
     * Only an OK result with request code 188 replaces the selection; the new list is handed to
     * the adapter and redrawn.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    imageSelectList = PictureSelector.obtainMultipleResult(data)
                    adapter.setList(imageSelectList)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun registerSuccessListener(listener: SuccessListener) {
        successListener = listener
    }

    interface SuccessListener {
        fun onSuccess()
    }

    fun registerDismissListener(listener: DismissListener) {
        onDismissListener = listener
    }

    /**
     * isAutoHide is true when the close button hid the panel and false after a successful submit.
     */
    interface DismissListener {
        fun onDismiss(isAutoHide: Boolean)
    }
}
