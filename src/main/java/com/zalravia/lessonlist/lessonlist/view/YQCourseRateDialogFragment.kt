/*
 * Shows a bottom-anchored, full-screen dialog in which a viewer rates a lesson's teachers with
 * stars, may add up to 100 characters of text and up to three images, and sends the result through
 * the lesson repository. bindView reads the fragment arguments, then wires the views, teacher
 * header, stars, text field, keyboard listener and image grid in that order. selectList is the
 * single image list, shared by the grid adapter, the picker result and the upload step. Submitting
 * hides the keyboard, throttles repeat taps, checks the network and shows loading. It then either
 * posts at once or first uploads each selected image and posts once the uploaded names match the
 * selection count. The host must call assignDismissListener and assignSuccessListener before the
 * dialog can be dismissed or succeed, since both listeners are lateinit.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.adapter.YQFullyGridLayoutManager
import com.zalravia.base.adapter.YQGridImageLittleAdapter
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.OssUploader2
import com.zalravia.base.utils.SoftKeyboardHelper
import com.zalravia.base.utils.toast.ToastUtils
import com.zalravia.base.view.CircleCropTransform
import com.zalravia.cache.CourseDao
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.config.YQCourseRateConfig
import com.zalravia.logicprocessor.model.config.YQGetCourseRateConfig
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

class YQCourseRateDialogFragment : YQBaseDialogFragment() {
    var videoMessage: YQVideoIntentMessage? = null

    /**
     * Set from the star view's success callback; together with the text length it picks which
     * submit label is shown.
     */
    var updateStarPosition: Boolean = false
    /**
     * Read from the arguments; on a successful submit the first true one among teacherOnly,
     * lessonOnly and classOnly picks the appear_type analytics value.
     */
    var teacherOnly: Boolean = false
    var classOnly: Boolean = false
    var lessonOnly: Boolean = false
    lateinit var adapter: YQGridImageLittleAdapter
    lateinit var closeView: ImageView
    lateinit var teacherPhoto: ImageView
    lateinit var rateStarView: YQRateStarsView
    lateinit var submitButton: TextView

    /**
     * Star configuration whose items become each teacher's rate_detail and score; when null,
     * setupRateStars loads it from the YQCourseRateConfig singleton.
     */
    var rateConfig: YQGetCourseRateConfig? = null
    /**
     * Holds the uploaded image names sent with the rating; it is recreated empty on grid setup and
     * again at the start of each upload run.
     */
    lateinit var imageJSONArray: JSONArray
    /**
     * Images picked in the gallery; replaced wholesale by onActivityResult and handed both to the
     * adapter and to the picker as the preselected media.
     */
    var selectList: List<LocalMedia>? = null

    /**
     * Read once when the fragment is constructed, so a night-mode change while the dialog is open
     * does not change the drawables or alpha chosen here.
     */
    val systemNightMode = AppState.getInstance().isNightMode

    lateinit var editText: EditText
    lateinit var teacherName: TextView
    lateinit var imageRecyclerView: RecyclerView
    lateinit var imageCommentView: View
    lateinit var contentView: View
    lateinit var scrollView: ScrollView

    /**
     * 空白区域，点击隐藏键盘
     */
    lateinit var hideKeyBordEmptyView: View
    lateinit var dismissListener: DismissListener
    /**
     * Passed to dismissListener in onDismiss: the close button sets it to true and a successful
     * submit sets it to false; otherwise it keeps its last value.
     */
    var submitted: Boolean = false
    lateinit var successListener: SuccessListener

    /**
     * 编辑前原始内容
     * */
    var editTextOrigin: String = ""


    override fun getLayoutId(): Int {
        return R.layout.dialog_course_rate_bottom
    }

    /**
     * Every later step touches lateinit views, so bindViews must run first; a null holder returns
     * after the gravity and full-screen flags are set, leaving every view unbound.
     */
    override fun bindView(holder: YQBaseDialogFragment.ViewHolder?, dialogFragment: YQBaseDialogFragment?) {
        setGravityBottom(true)
        setFullScreen(true)


        if (holder == null) {
            return
        }
        // ARG_PARAM1, ARG_PARAM2 and ARG_PARAM3 map to teacherOnly, classOnly and lessonOnly
        // respectively; a missing argument bundle leaves all three false.
        videoMessage = arguments?.getParcelable("ARG_VIDEO_MESSAGE")
        teacherOnly = arguments?.getBoolean("ARG_PARAM1") ?: false
        classOnly = arguments?.getBoolean("ARG_PARAM2") ?: false
        lessonOnly = arguments?.getBoolean("ARG_PARAM3") ?: false

        bindViews(holder)
        bindTeacherInfo()
        setupRateStars()
        initEditText()
        setupKeyboardListener()
        initImageRecyclerView()
    }

    private fun bindViews(holder: YQBaseDialogFragment.ViewHolder) {
        closeView = holder.findView(R.id.close)
        closeView.setOnClickListener { view -> onCloseClick(view) }

        teacherPhoto = holder.findView(R.id.teacher_image)
        teacherName = holder.findView(R.id.teacher_name)
        rateStarView = holder.findView(R.id.rate_stars_view)
        editText = holder.findView(R.id.feedback)
        submitButton = holder.findView(R.id.btn_submit)
        // The button starts disabled and is only enabled from the star view's success callback, so
        // nothing can be submitted before a rating succeeds.
        submitButton.isEnabled = false
        submitButton.setOnClickListener { view -> onSubmitClick(view) }

        hideKeyBordEmptyView = holder.findView(R.id.back)
        hideKeyBordEmptyView.setOnClickListener { view -> onContentClick(view) }

        imageCommentView = holder.findView(R.id.parent_evaluation_shadow)
        imageRecyclerView = holder.findView(R.id.image_recycler_view)
        contentView = holder.findView(R.id.content)
        // This id comes from a different package's R class than the other views.
        scrollView = holder.findView(com.alsavik.questionbank.R.id.scroll_view)
    }

    private fun bindTeacherInfo() {
        val teacherNameValue = videoMessage?.teacherNames
        val teacherImageUrl = videoMessage?.teacherAvatars

        // teacherNames is comma separated and only the first name is shown, followed by the
        // teacher string; e.g. "Li,Wang" shows "Li" plus that string. A null or empty value shows
        // the famous-teacher string instead.
        teacherName.text = if (teacherNameValue.isNullOrEmpty()) {
            getString(R.string.famous_teacher)
        } else {
            getString(R.string.teacher).let {
                "${teacherNameValue.split(",")[0]}${it}"
            }
        }
        val circleCrop = CircleCropTransform()
        val options = RequestOptions()
            .transform(circleCrop)

        // Used directly when there is no avatar URL, and as placeholder and error image when there
        // is one, so the header never stays blank.
        val defaultTeacherDrawable = if (systemNightMode) R.drawable.head_big_night else R.drawable.head_big

        if (teacherImageUrl.isNullOrEmpty()) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInActivity(
                activity,
                defaultTeacherDrawable,
                options,
                teacherPhoto
            )
        } else {
            GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(
                activity,
                teacherImageUrl.split(",")[0],
                RequestOptions()
                    .placeholder(defaultTeacherDrawable)
                    .error(defaultTeacherDrawable)
                    .transform(circleCrop), teacherPhoto
            )
        }

        if (systemNightMode) {
            teacherPhoto.alpha = 0.7f
        }
    }

    private fun setupRateStars() {
        // Keeps a config that was already set and loads the singleton's config only when none
        // exists, so resetState forces a fresh load on the next bind.
        rateConfig ?: run { rateConfig = YQCourseRateConfig.getInstance().rateConfigModel }
        // When no config can be obtained, no listener is set and the stars are not bound, so the
        // submit button stays disabled.
        rateConfig?.let {
            rateStarView.setOnRateSuccessListener(object : YQRateStarsView.OnRateSuccessListener {
                override fun onRateSuccess(score: Boolean) {
                    updateStarPosition = score
                    imageCommentView.setVisibility(View.VISIBLE)
                    submitButton.isEnabled = true

                    // Reflects any text typed before the first rating so the label is right at
                    // once, rather than only after the next edit.
                    val fillEnough = editText.getText().length > 0
                    updateSubmitButtonText(fillEnough)

                    // 内容区铺满，并按屏幕密度调整空白区高度
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    contentView.setLayoutParams(params)
                    val wl = hideKeyBordEmptyView.getLayoutParams()
                    // Sizes the tap-to-hide-keyboard area by screen density: below 3 it becomes
                    // 250dp, otherwise 195dp, converted to pixels for the current activity.
                    with(context!!.getResources().getDisplayMetrics()) {
                        if (this.density < 3) {
                            wl.height = AppConfig.getInstance()
                                .dpToPxContext(activity, 250f)
                        } else {
                            wl.height = AppConfig.getInstance().dpToPxContext(activity, 195f)
                        }
                    }
                    hideKeyBordEmptyView.setLayoutParams(wl)
                }
            })
            // Attaches the config to the star view; the listener is set first so that a rating
            // made afterwards reaches onRateSuccess.
            rateStarView.bindConfig(it, false)
        }
    }

    private fun initEditText() {
        // The length filter caps input at MAX_TEXT_LENGTH characters, so the length check in
        // afterTextChanged can reach the cap but never go past it.
        val lengthFilter = InputFilter.LengthFilter(MAX_TEXT_LENGTH)
        editText.setFilters(arrayOf<InputFilter>(lengthFilter))
        editText.text.clear()
        // Clears the field now and puts editTextOrigin back 200 ms later on the main thread, so
        // text set on the fragment before showing it reappears after binding.
        Handler(Looper.getMainLooper()).postDelayed({ restoreEditText() }, 200)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty implementation
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty implementation
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // Typed text wins over the star flag; with no text the label depends only on
                // whether a rating succeeded, mirroring updateSubmitButtonText.
                when {
                    length > 0 -> submitButton.text = "提交（感谢你的文字评价）"
                    updateStarPosition -> submitButton.text = "提交（期待您的文字反馈）"
                    else -> submitButton.text = "提交"
                }

                // Fires on every edit that leaves the text at the cap, and only when hosted by a
                // YQBaseActivity.
                if (length >= MAX_TEXT_LENGTH && activity is YQBaseActivity) {
                    ToastUtils.show("最多输入${MAX_TEXT_LENGTH}字~")
                }
            }
        })
    }

    private fun restoreEditText() {
        editText.setText(editTextOrigin)
    }

    private fun initImageRecyclerView() {
        // Resets the name list and turns a null selection into an empty list so the adapter and
        // the picker never receive null.
        imageJSONArray = JSONArray()
        if (selectList.isNullOrEmpty()) {
            selectList = ArrayList()
        }

        // Three columns with at most three images keeps the picked images in a single row.
        val gridLayoutManager = YQFullyGridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        imageRecyclerView.layoutManager = gridLayoutManager

        adapter = YQGridImageLittleAdapter(
            activity,
            { openPictureSelector() },
            true,
            systemNightMode
        )
        adapter.setList(selectList)
        adapter.setSelectMax(3)
        imageRecyclerView.adapter = adapter
    }

    private fun openPictureSelector() {
        // Opens an image-only gallery allowing 1 to 3 picks with compression on, preselecting the
        // current list; the picked images come back through onActivityResult under
        // REQUEST_CODE_SELECT_IMAGE.
        PictureSelector.create(activity)
            .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
            .maxSelectNum(3)
            .imageSpanCount(3)
            .isCamera(false)
            .minSelectNum(1)
            .selectionMode(2)
            .enableCrop(false)
            .compress(true)
            .previewImage(true)
            .isOpenStyleCheckNumMode(true)
            .freeStyleCropEnabled(true)
            .selectionMedia(selectList)
            .forResult(REQUEST_CODE_SELECT_IMAGE)
    }

    private fun setupKeyboardListener() {
        val softKeyboardStateUtils = SoftKeyboardHelper(activity)
        softKeyboardStateUtils.setKeyboardListener(object : SoftKeyboardHelper.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                // Scrolls to the bottom when the keyboard appears, then focuses the text field 500
                // ms later on the main thread.
                scrollView.fullScroll(View.FOCUS_DOWN)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable {
                    editText.requestFocus()
                }, 500)
            }

            override fun onKeyboardHidden() {
            }
        })
    }

    private fun onCloseClick(view: View) {
        // Marks the dialog as closed so the dismiss listener receives true, and saves the close
        // time for the course and lesson, each falling back to 0 when missing.
        submitted = true
        val roomId = videoMessage?.room?.courseId ?: 0
        val lessonId = videoMessage?.room?.lessonId ?: 0
        CourseDao.getInstance().saveRateDialogTime(roomId, lessonId)
        hideKeyboard(view.windowToken)
        dismissAllowingStateLoss()
    }

    private fun onSubmitClick(view: View) {
        hideKeyboard(view.windowToken)

        // The throttle check runs before the network check, and both return without showing
        // loading, so the button stays usable for another try.
        if (ClickThrottle.isRapidClick()) {
            (activity as YQBaseActivity).showToast(R.string.fast_text)
            return
        }

        if (!NetworkUtils.isNetworkConnected()) {
            (activity as YQBaseActivity).showNoNetworkToast()
            return
        }

        showLoading()
        // With no images the rating posts at once; otherwise posting waits for the uploads, which
        // call submitCourseRate themselves.
        if (selectList.isNullOrEmpty()) {
            submitCourseRate()
        } else {
            uploadImages()
        }
    }

    private fun onContentClick(view: View) {
        hideKeyboard(view.windowToken)
    }

    private fun uploadImages() {
        imageJSONArray = JSONArray()
        // Only images with a non-empty compressed path are uploaded, each into the courseRate/
        // folder.
        selectList?.forEach { image ->
            if (!TextUtils.isEmpty(image.getCompressPath())) {
                OssUploader2.getInstance().uploadToFolder(image.getCompressPath(), "courseRate/")
                OssUploader2.getInstance().listener = object : OssUploader2.SimpleUploadListener {
                    // Each success adds the first name of the returned array; once the collected
                    // count equals the selection size, the rating is posted with those names. E.g.
                    // three images post after the third success.
                    override fun onUploadSuccess(photoName: JSONArray) {
                        try {
                            imageJSONArray.put(photoName.get(0))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (selectList.isNullOrEmpty()) return
                        if (selectList?.size == imageJSONArray.length()) {
                            submitCourseRate()
                        }
                    }

                    override fun onUploadFailed() {
                        // A failed upload stops the loading indicator and shows a message; nothing
                        // is posted and the names gathered so far stay in imageJSONArray until the
                        // next run.
                        dismissLoading()
                        activity?.let { (it as YQBaseActivity).showMessage("上传失败") }
                    }
                }
            }
        }
    }

    private fun submitCourseRate() {
        // Room, lesson and course ids default to 0 when the message or room is missing; the text
        // is trimmed before sending.
        val roomId = videoMessage?.room?.courseId ?: 0
        val lessonId = videoMessage?.room?.lessonId ?: 0
        val courseId = videoMessage?.room?.id ?: 0
        val content = editText.getText().toString().trim()
        val isLiveLesson: Boolean = videoMessage?.room?.isLive ?: false

        val courseRateArray = JSONArray()
        // teacherIds is comma separated; a null value leaves courseRateArray empty, while an empty
        // string still yields a single record with an empty id.
        val teacherIds: List<String>? = videoMessage?.teacherIds?.split(",")

        /**
         * 每位老师生成一条评分记录
         */
        teacherIds?.let { ids ->
            for (teacherId in ids) {
                val teacherRate = JSONObject()
                teacherRate.put("teacher_id", teacherId)

                val rateDetail = JSONArray()
                var sum = 0
                // Every teacher gets the same detail list, copied from each star config item's id,
                // name, score, sort and score name.
                rateConfig?.getRateConfigs()?.let { configs ->
                    for (starCfg in configs) {
                        val rateDetailObj = JSONObject()
                        rateDetailObj.put("id", starCfg.id)
                        rateDetailObj.put("name", starCfg.name)
                        rateDetailObj.put("score", starCfg.score)
                        rateDetailObj.put("sort", starCfg.sort)
                        rateDetailObj.put("score_name", starCfg.scoreName)
                        rateDetail.put(rateDetailObj)
                        sum += (starCfg.score.toInt() * starCfg.sort.toInt())
                    }
                }

                // sum is the total of score times sort over all items, divided by 100 and rounded
                // half up to one decimal. E.g. scores 5 and 4 with sorts 20 and 80 give 100 + 320
                // = 420, so 4.2.
                val score = BigDecimal(sum.toString())
                val scoreResult =
                    score.divide(BigDecimal("100"), 1, BigDecimal.ROUND_HALF_UP).toFloat()
                teacherRate.put("rate_detail", rateDetail)
                teacherRate.put("score", scoreResult)
                courseRateArray.put(teacherRate)
            }
        }


        Injection.provideLessonRepository().setCourseRateClassroom(
            roomId,
            lessonId,
            courseId,
            content,
            isLiveLesson,
            false,
            courseRateArray,
            imageJSONArray,
            object : YQResponseCallback {
                // Hides loading, shows the thanks toast, clears submitted so the dismiss listener
                // gets false, notifies the success listener, then dismisses before logging
                // analytics.
                override fun onSuccess() {
                    (activity as YQBaseActivity).hideLoading()
                    (activity as YQBaseActivity).showToast(R.string.submission_feedback)
                    submitted = false
                    successListener.onSuccess()
                    dismissLoading()
                    dismissAllowingStateLoss()

                    /**
                     * 数据埋点
                     */
                    if (activity is YQBaseVideoActivity) {
                        (activity as YQBaseVideoActivity).paramsMap.let { params ->
                            if (teacherOnly) {
                                // appear_type follows the order teacherOnly, then lessonOnly, then
                                // classOnly; if all are false the key is left as it was in the
                                // activity's params.
                                params["appear_type"] = "0"
                            } else if (lessonOnly) {
                                params["appear_type"] = "1"
                            } else if (classOnly) {
                                params["appear_type"] = "2"
                            }

                            ActiveLogHelper.logWithParams(
                                6112,
                                params
                            )
                        }
                    }
                }

                // Loading is dismissed before the host activity reports the error; the dialog
                // stays open for another attempt.
                override fun onFailure(exception: ApiException?) {
                    dismissLoading()
                    (activity as YQBaseActivity).handleRequestError(activity as YQBaseActivity, exception)
                }


            })


    }

    /**
     * Does nothing for a null token or when the fragment has no activity, so it is harmless to
     * call during teardown.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        windowToken?.let {
            if (activity != null) {
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the image request changes state: it replaces the selection
        // and redraws the grid.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_IMAGE -> {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    adapter.setList(selectList)
                    adapter.notifyDataSetChanged()
                }

                else -> {}
            }
        }
    }

    /**
     * dismissListener is lateinit, so a host that never called assignDismissListener crashes here
     * on any dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener.onDismissed(submitted)
    }

    fun refreshImageAdapter() {
        adapter.notifyDataSetChanged()
    }

    interface DismissListener {
        fun onDismissed(isSubmit: Boolean)

    }

    interface SuccessListener {
        fun onSuccess()
    }

    fun assignDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    fun assignSuccessListener(successListener: SuccessListener) {
        this.successListener = successListener
    }

    /**
     * Clears the config and selection so that the next bind reloads the star config and opens with
     * an empty image grid.
     */
    fun resetState() {
        rateConfig = null
        selectList = ArrayList()
    }

    /**
     * 根据是否已输入文字更新提交按钮文字：
     * 1、已输入，提交（感谢您的文字反馈）
     * 2、未输入且已评星，提交（期待您的文字反馈）
     */
    private fun updateSubmitButtonText(fullFields: Boolean) {
        // Uses a slightly different thanks label from the one afterTextChanged sets, so the
        // wording on screen depends on which path updated the button last.
        if (fullFields) {
            submitButton.text = "提交（感谢您的文字反馈）"
        } else {
            if (updateStarPosition) {
                submitButton.text = "提交（期待您的文字反馈）"
            } else {
                submitButton.text = "提交"
            }
        }
    }

    companion object {
        /**
         * Matches the code passed to the picker's forResult, so onActivityResult can tell that
         * result apart.
         */
        private const val REQUEST_CODE_SELECT_IMAGE = 188
        /**
         * Shared by the input length filter, the cap check in afterTextChanged and its toast text.
         */
        const val MAX_TEXT_LENGTH: Int = 100
    }
}
