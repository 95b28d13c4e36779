/*
 * Shows a level's study cards in a horizontal ViewPager2 and lets the learner cross into
 * neighbouring levels, have a card read aloud, and start practice or challenge modes. onCreate
 * reads the intent, resolves map, chapter and level from YQUserMaps, loads the level's cards and
 * then wires the adapter, adapterListener and pageChangeListener. The shared `materials` list
 * holds real cards, which carry a level, plus extra cards that carry only a YQMaterialExercise.
 * onPageSelected tells the two apart and, on an exercise page, extends the list with the
 * neighbouring level's cards. Time spent on each card becomes a YQRecordMaterial when the card is
 * left, and onPause submits the collected records.
 */
package com.zalravia.map.card

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.zalravia.R
import com.zalravia.base.YQAdsDeepLinkActivity
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.dialog.YQImgViewPageDialog
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.YQTextToSpeechManager
import com.zalravia.base.view.AnchorPopup
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.ActivityLearnCardDetailsPlanBBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMaterial
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.YQQuestionPracticeBean
import com.zalravia.logicprocessor.model.mission.YQRecordMaterial
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQMaterialExercise
import com.zalravia.logicprocessor.model.user.YQMaterialStageMode
import com.zalravia.logicprocessor.model.user.YQMaterialTrainingMode
import com.zalravia.logicprocessor.model.user.YQUserRepository
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity
import pl.droidsonroids.gif.GifDrawable
import java.lang.reflect.Field
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered as an ARouter route, so other screens open it by path and pass the ids that
 * readIntentExtras reads.
 */
@Route(path = "/card/card_learn_details_plan_b")
class YQLearnCardDetailsActivityPlanB : YQBaseActivity(), View.OnClickListener {

    /* 视图绑定 */
    lateinit var dataBinding: ActivityLearnCardDetailsPlanBBinding
    /* 图文适配器 */
    lateinit var adapter: YQWebViewPager2Adapter

    /* 广告内容 */
    lateinit var adJson: JSONObject
    /* 广告内容Text */
    private var adJsonText: String? = null
    /* 学习开始时的服务器时间戳 */
    private var studyStartTime: Long = 0
    /* 当前材料 */
    private var currentMaterial: YQMaterial? = null

    /* 触摸开始位置 */
    private var touchStartX: Float = 0.toFloat()

    // 界面状态
    /* 当前地图 */
    private var currentMap: YQMap? = null
    /* 当前章节 */
    private var currentChapter: YQChapter? = null
    /* 任务 id */
    private var missionId: Int = 0
    /* 章节 id */
    private var chapterId: Int = 0
    /* 真实章节 id */
    private var realChapterId: Int = 0
    /**
     * Passed to getExercises to choose which exercise set a level reports. It also controls
     * whether neighbouring-level exercise cards are added only when that level has practice beyond
     * the learn card (true) or always (false).
     */
    private var fromSubject: Boolean = false
    /* 学习卡片的关卡 */
    private var isLearnCardLevel: Boolean = false
    /* 点击的是第几个 item */
    private var clickPosition: Int = 0

    // 声音相关
    /* 是否已开始播放音频 */
    private var isSpeaking = false
    /* 语音播放器 */
    private var ttsManager: YQTextToSpeechManager? = null
    /**
     * Created in initData on the main looper and used only to post and remove playFailureTask. It
     * stays null if initData returns early, which is why it is always reached through safe calls.
     */
    private var mainHandler: Handler? = null

    /* 数据列表 */
    private var materials = ArrayList<YQMaterial>()
    /**
     * True means a tap on ivListen starts fresh speech of the card text. ttsListener.onStart sets
     * it to false, so a tap after a pause resumes the current utterance instead of restarting it.
     */
    private var canListen = true

    /**
     * Set by any tap on ivListen and copied into the next study record as 1 or 0. addStudyRecord
     * resets it so that each card is judged on its own.
     */
    private var hasPlayedAudio = false
    /**
     * -1 means no feedback was chosen on the current card. sendTextbookFeedback stores 5, 3 or 0
     * here; addStudyRecord copies it only when it is not -1 and then resets it.
     */
    private var textbookFeedback = -1
    /* 学习记录 里面存放了学习卡片 */
    private val studyRecords = ArrayList<YQRecordMaterial>()

    /**
     * Filled by loadModuleInfo from module type 1. It stays true when the map has no module info.
     */
    private var stageModeEnabled = true
    /**
     * Filled by loadModuleInfo from module type 2. Together with the level's exercises it decides
     * whether the practice entry is offered.
     */
    private var exerciseModeEnabled = true

    /**
     * Material ids whose exposure event (5401) has already been logged, so each card is logged at
     * most once per screen instance however often it is revisited.
     */
    private val exposedMaterialIds = ArrayList<Int>()

    /**
     * Tracks the drag direction in onPageScrolled so that onPageSelected can decide, when an
     * exercise page is reached, whether to bring in the next level or the previous one.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        // 当前关卡
        var currentLevel: YQLevel? = null

        // ViewPager 滚动状态
        // 上一次页面滚动后的偏移量
        var lastOffsetPixels: Int = 0
        // 滚动时的页码
        var currentPosition: Int = 0
        // 滚动的方向 true 向右
        var scrollingRight = false

        // positionOffsetPixels grows while the user drags toward the following page. For example,
        // 120 followed by 300 sets scrollingRight to true. Callbacks with a zero offset leave the
        // direction unchanged, so the value from the last real movement is what onPageSelected
        // sees.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // 判断是否左右滑动了
            if (positionOffset != 0f) {
                scrollingRight = lastOffsetPixels < positionOffsetPixels
            }
            lastOffsetPixels = positionOffsetPixels
            // ViewPager2 reports the page at the left of the pair being scrolled. Dragging right
            // from page 3 gives 3, so onPageSelected(4) compares 4 with 3.
            currentPosition = position
        }

        // Runs for every selected page. Real cards update headers, audio and logging. Exercise
        // cards hide the card chrome and call navigateToNextLevel or navigateToPreviousLevel,
        // depending on scroll direction and the page scrolled from.
        @SuppressLint("SetTextI18n")
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 获取 bean
            val bean = materials[position]
            val beanLevel: YQLevel? = bean.level

            // Only real cards carry a level. The exercise cards built in appendNextLevelMaterials
            // and prependPreviousLevelMaterials have none, so the else branch handles exactly
            // those pages.
            if (beanLevel != null) {
                // 有关卡的是材料卡片
                if (currentLevel != null) {
                    // Closes the record of the card being left while currentMaterial still points
                    // at it. On the very first selection currentLevel is null, so nothing is
                    // recorded.
                    addStudyRecord()
                }
                // 关卡变化时更新状态
                if (currentLevel != beanLevel) {
                    // 练习模式需要满足两个条件：
                    // 1.当前关卡有学习卡片以外的练习
                    // 2.模块开关是练习模式开的状态
                    val exercises = beanLevel.getExercises(fromSubject)
                    // True when the level has more than one exercise, or exactly one that is not
                    // the learn card. Sizes 0 and "1 learn card" give false; "1 other exercise"
                    // and 2 or more give true.
                    val canShowChallenge = !(exercises.size <= 1 && (exercises.size != 1 || exercises[0].isLearnCard))
                    // fourthFlag and secondFlag are data-binding variables. They are recomputed
                    // only when the level changes, not on every card of the same level.
                    dataBinding.fourthFlag = exerciseModeEnabled && canShowChallenge
                    dataBinding.secondFlag = stageModeEnabled
                    currentLevel = beanLevel
                }
                // 重置状态
                cancelPendingPlayback()
                // The previous card's speech and pending failure toast are cleared before
                // currentMaterial changes; otherwise the old card's audio would keep playing over
                // the new one.
                resetListenState()
                // Must be assigned before showListenButtonIfText and autoPlayAudio, because both
                // read the text of currentMaterial.
                currentMaterial = bean
                showListenButtonIfText()
                autoPlayAudio()

                // 显示对应的布局
                dataBinding.subtitleText.visibility = View.VISIBLE
                dataBinding.footerText.visibility = View.VISIBLE
                dataBinding.topLayout.visibility = View.VISIBLE
                dataBinding.valueText.visibility = View.VISIBLE
                dataBinding.contentLayout.visibility = View.VISIBLE

                // 设置标题和尾部
                dataBinding.subtitleText.text = bean.index.toString()
                // index and total come from the card itself. For example, 3 and 12 show as "3" and
                // "/12".
                dataBinding.footerText.text = "/" + bean.total

                val pageParams = buildPageParams()
                val materialId = bean.id
                // The id is added before logging, so returning to the same card within this screen
                // never triggers a second 5401 event.
                if (exposedMaterialIds.isEmpty() || !exposedMaterialIds.contains(materialId)) {
                    exposedMaterialIds.add(materialId)
                    pageParams["material_id"] = materialId.toString()
                    ActiveLogHelper.logWithParams(5401, pageParams)
                }
            } else {
                // 隐藏标题和尾部
                dataBinding.subtitleText.visibility = View.GONE
                dataBinding.footerText.visibility = View.GONE
                dataBinding.topLayout.visibility = View.GONE
                dataBinding.valueText.visibility = View.GONE
                dataBinding.contentLayout.visibility = View.GONE
                // 重置状态
                cancelPendingPlayback()
                resetListenState()
                // 当前关卡只有一张材料时，从第 0 页右滑也进入下一关
                val levelInstanceIsOne = currentLevel?.materialList?.size == 1
                // With a one-card level the page left can be page 0 even on a forward swipe, so
                // that case is let through here. The next branch excludes page 0 and requires a
                // rightward move to a later page. Every other selection, including leftward
                // swipes, goes to navigateToPreviousLevel.
                if (scrollingRight && levelInstanceIsOne && currentPosition == 0 && position > currentPosition) {
                    navigateToNextLevel(currentLevel, bean, position)
                } else if (scrollingRight && currentPosition != 0 && position > currentPosition) {
                    // 不在第一张并且是右滑的情况下，进入下一关
                    navigateToNextLevel(currentLevel, bean, position)
                } else {
                    navigateToPreviousLevel(currentLevel, bean, position)
                }
            }
        }
    }

    /**
     * Receives events from the adapter's pages: content load completion, taps on exercise-card
     * buttons, and named events with JSON payloads raised by the page content.
     */
    val adapterListener = object : YQWebViewPager2Adapter.Listener {
        // Kept between the "feedback" and "moreSuggest" events, so the follow-up page receives the
        // score chosen last. It starts at 0.
        var feedbackScore = 0

        override fun onMaterialLoaded(bean: YQMaterial) {
            // Pages other than the current one can finish loading later. Only a load for the card
            // being shown restarts the listen button and auto-play; all other loads are ignored.
            currentMaterial ?: return
            if (bean.id == currentMaterial!!.id) {
                cancelPendingPlayback()
                resetListenState()
                showListenButtonIfText()
                autoPlayAudio()
            }
        }

        // bean.currentLevel is the level recorded by navigateToNextLevel or
        // navigateToPreviousLevel, meaning the level the user was on when reaching this exercise
        // card.
        override fun onExerciseClick(v: View, bean: YQMaterialExercise, position: Int) {
            when (v.id) {
                R.id.layout_practice -> startPracticeLevel(bean.currentLevel)
                R.id.layout_challenge -> startChallengeLevel(bean.currentLevel)

                R.id.layout_continue -> {
                    ActiveLogHelper.logWithParams(5406, buildPageParams())
                    // state -1 is set by navigateToPreviousLevel and 1 by navigateToNextLevel.
                    // "Continue" moves one page further in the same direction, onto the cards just
                    // inserted; any other state leaves the page unchanged.
                    if (bean.state == -1) {
                        dataBinding.pager.currentItem = position - 1
                    } else if (bean.state == 1) {
                        dataBinding.pager.currentItem = position + 1
                    }
                }

                // Opens the VIP detail route for the fixed exam type also used by
                // buildMaterialExercise when it decides whether to show this button.
                R.id.ll_vip_go -> {
                    ARouter.getInstance()
                        .build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", "教师资格证笔试")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }
            }
        }

        // Dispatches on the event name. Unrecognised names are ignored; the "image" and "feedback"
        // payloads are parsed as JSON objects.
        override fun onJsPrompt2(event: String, data: String) {
            when (event) {
                "ad" -> {
                    // adJson comes from the INTENT_AD extra, or is empty when that extra is
                    // missing or malformed. Group-type ads open a dialog; all others go through
                    // openAd.
                    val bean = YQGsonUtils.fromJson(adJson, YQAd::class.java)
                    if (bean.isQQGroup) {
                        showQQGroupDialog(bean, "知识卡片图片广告")
                    } else {
                        val link = adJson.optString("link")
                        val id = adJson.optInt("id")
                        val version = adJson.optInt("version")
                        openAd(link, id, version)
                    }
                    // Speech is stopped after the ad is opened, because the user is leaving the
                    // card.
                    cancelPendingPlayback()
                    resetListenState()
                }

                "image" -> {
                    val jsonObject = JSONObject(data)
                    val url = jsonObject.optString("url")
                    val list = ArrayList<String>()
                    list.add(url)
                    YQImgViewPageDialog.newInstance().setImageUrls(list).setWidthRatio(0.9f).show(supportFragmentManager)
                }

                "feedback" -> {
                    val jsonObject = JSONObject(data)
                    val index = jsonObject.optInt("index")
                    // Choice 1 maps to score 5, choice 2 to score 3, and anything else to 0. The
                    // score is then stored and sent by sendTextbookFeedback.
                    feedbackScore = when (index) {
                        1 -> 5
                        2 -> 3
                        else -> 0
                    }
                    sendTextbookFeedback(feedbackScore)
                }

                "moreSuggest" -> openFeedbackPage(feedbackScore)

                "FeedbackExpose" -> reportFeedbackExposure()
            }
        }

        // Reports ad exposure once a page finishes loading. With an empty adJson, optInt returns
        // 0, so the early return skips reporting when there is no ad.
        override fun onPageFinished() {
            val id = adJson.optInt("id")
            val version = adJson.optInt("version")
            if (id <= 0) {
                return
            }
            Injection.provideMessageRepository().adExposure(id, version)
        }
    }

    /**
     * Tries the ad link as a deep link first. Only when matchDeepLink reports no match is the link
     * opened in the web-view route, with the ad id and sharing enabled.
     */
    private fun openAd(link: String, adId: Int, adVersion: Int) {
        val deepLinkActivity = YQAdsDeepLinkActivity(this, "知识卡片图片广告", YQAd(adId, adVersion))
        val isDeepLinkOpened = deepLinkActivity.matchDeepLink(link)
        if (isDeepLinkOpened) {
            return
        }
        ARouter.getInstance()
            .build("/base/web_view")
            .withString("URL", link)
            .withInt("INTENT_AD_ID", adId)
            .withBoolean("INTENT_SHARE", true)
            .withString("INTENT_FORWARD_TAG", "知识卡片图片广告")
            .navigation()
    }


    /**
     * Launches the challenge detail screen with ids as extras. Afterwards it hides the challenge
     * overlay that showChallengeLevel displayed, so the overlay is gone when the user returns.
     */
    private fun openChallengeDetail(
        chapterId: Int, chapterName: String,
        levelId: Int, missionId: Int, levelType: Int,
        realLevelId: Int, submitId: Int
    ) {
        val intent = Intent(this, YQChallengeDetailActivity::class.java)
        intent.putExtra("INTENT_FORWARD_TAG", "YQLevelListActivity")
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("CHAPTER_NAME", chapterName)
        intent.putExtra("LEVEL_ID", levelId)
        intent.putExtra("MISSION_ID", missionId)
        intent.putExtra("LEVEL_TYPE", levelType)
        intent.putExtra("REAL_LEVEL_ID", realLevelId)
        intent.putExtra("INTENT_SUBMIT_ID", submitId)
        intent.putExtra("INTENT_LEARN_CARD_LEVEL", true)
        startActivity(intent)
        findViewById<View>(R.id.layout_material_challenge).visibility = View.GONE
    }

    /**
     * Both callbacks switch views between the static listen icon and the Lottie animation. They
     * are wrapped in runOnUiThread so that view changes run on the main thread whichever thread
     * the manager calls from.
     */
    private val ttsListener: YQTextToSpeechManager.SpeechListener = object : YQTextToSpeechManager.SpeechListener {
        override fun onStart() {
            runOnUiThread {
                // While speaking, ivListen is hidden and canListen is false. Tapping the animation
                // pauses playback, and a later tap on ivListen then resumes instead of restarting.
                canListen = false
                isSpeaking = true
                dataBinding.ivListen.visibility = View.GONE
                dataBinding.lottiePlaying.visibility = View.VISIBLE
                dataBinding.lottiePlaying.playAnimation()
            }
        }

        override fun onFinish() {
            runOnUiThread {
                // Natural end of speech returns everything to the start state, so the next tap on
                // ivListen speaks the card from the beginning.
                canListen = true
                isSpeaking = false
                dataBinding.lottiePlaying.clearAnimation()
                dataBinding.lottiePlaying.visibility = View.GONE
                dataBinding.ivListen.visibility = View.VISIBLE
                dataBinding.ivListen.setImageResource(R.drawable.ic_study_card_listen_plan_b)
            }
        }
    }

    /**
     * Posted 3 s after each speak call. If onStart has not set isSpeaking by then, a failure toast
     * appears. cancelPendingPlayback and both teardown paths remove it.
     */
    private val playFailureTask = Runnable { onSpeechTimeout() }

    /**
     * Opens the feedback route for the current card with the score and source 3, the same source
     * value sendTextbookFeedback sends. It is started with request code 84.
     */
    private fun openFeedbackPage(score: Int) {
        ARouter.getInstance()
            .build("/mission/feed_back")
            .withString("CHAPTER_NAME", currentMaterial!!.material.name)
            .withInt("MATERIAL_ID", currentMaterial!!.material.id)
            .withInt("INTENT_VERSION", currentMaterial!!.material.version)
            .withInt("INTENT_SCORE", score)
            .withInt("INTENT_SOURCE", 3)
            .navigation(this, 84)
    }

    /**
     * Grants access to a level up to one past the last unlocked level in the chapter. With unlock
     * flags [T,T,F,F], last is 1, so indexes 0 to 2 pass and index 3 fails. With none unlocked,
     * only index 0 passes. A level not in the chapter gives false, while the debug switch lets
     * everything through.
     */
    private fun isLevelAccessible(b: YQLevel): Boolean {
        // 开关打开时所有关卡都可以进入
        val debugTag = StudyDataManager.getInstance().isLevelChallengeOff()
        if (debugTag) {
            return true
        }
        // 最后已解锁
        var last = -1
        // Requires currentChapter to be resolved, which initData does before any page can be
        // shown.
        val chapter = currentChapter!!
        val levels = chapter.levels
        for (i in levels.indices.reversed()) {
            if (levels[i].isLevelUnlocked) {
                last = i
                break
            }
        }
        // 可以进入的最远关卡是最后已解锁关卡的下一个
        val count = levels.size
        for (i in 0 until count) {
            if (b.id == levels[i].id) {
                return i <= last + 1
            }
        }
        return false
    }

    /**
     * Reports feedback exposure for the current card. Success is ignored and failure shows the
     * error.
     */
    private fun reportFeedbackExposure() {
        val repository = Injection.provideMapFunctionRepository()
        val id = currentMaterial!!.material.id
        val version = currentMaterial!!.material.version
        repository.getRecruitmentTextBookFeedbackExposure(id, version, object : YQResponseCallback {
            override fun onSuccess() {}
            override fun onFailure(e: ApiException) {
                showError(this@YQLearnCardDetailsActivityPlanB, e)
            }
        })
    }

    /**
     * Shows the challenge overlay with the level name and dims its images in night mode. It then
     * queries the level's questions with argument 1 and opens the detail screen through
     * openLevelWithQuestions.
     */
    private fun showChallengeLevel(b: YQLevel) {
        dataBinding.firstFlag = true
        findViewById<TextView>(R.id.tv_level_name).text = b.name
        if (isNightMode) {
            val top = findViewById<ImageView>(R.id.iv_challenge_top)
            val bottom = findViewById<ImageView>(R.id.iv_challenge_bottom)
            top.alpha = 0.2f
            bottom.alpha = 0.2f
        }
        try {
            // 构建挑战模式下的 exceptions
            val exceptions = JSONArray()
            if (b.type == 1) {
                exceptions.put(b.realLevelId)
            } else if (b.type == 2) {
                val chapter = currentChapter!!
                val levels = chapter.levels
                val count = levels.size
                for (i in 0 until count) {
                    if (levels[i].type != 2) {
                        exceptions.put(levels[i].realLevelId)
                    }
                }
            }
            Injection.provideMapLevelRepository().getQuestionQuery(
                currentMap, currentChapter, b, 1,
                object : YQMapLevelDataSource.GetQuestionQueryCallback {
                    override fun onDataNotAvailable(e: ApiException) {
                        showError(this@YQLearnCardDetailsActivityPlanB, e)
                    }

                    // The detail screen opens after a one-second delay on the main looper, so the
                    // overlay stays on screen for about that long first.
                    override fun onQuestionQueryLoaded(questionQueryModel: YQQuestionQueryModel) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            val questions = questionQueryModel.questions
                            openLevelWithQuestions(b, questions, questionQueryModel.submitId)
                        }, 1000)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the questions over through the StudyDataManager singleton; the intent built in
     * openChallengeDetail carries only ids. An empty chapter name is replaced by a placeholder
     * before launch.
     */
    private fun openLevelWithQuestions(level: YQLevel?, questions: ArrayList<YQQuestion>, submitId: Int) {
        level ?: return
        StudyDataManager.getInstance().setQuestionList(questions)
        val chapterName = if (TextUtils.isEmpty(currentChapter!!.name)) "无效数据" else currentChapter!!.name
        openChallengeDetail(
            chapterId, chapterName, level.id, missionId,
            level.type, level.realLevelId, submitId
        )
    }

    /**
     * 进入挑战模式
     *
     * @param beanLevel 挑战的关卡
     */
    private fun startChallengeLevel(beanLevel: YQLevel?) {
        // Stops audio, logs 5403 with type "1", and then takes the first matching path. A chapter
        // without levels shows a toast and finishes. With the challenge switch off, the challenge
        // opens directly. A level that isLevelAccessible rejects opens the question list with that
        // level highlighted. Otherwise the challenge opens.
        beanLevel ?: return
        cancelPendingPlayback()
        resetListenState()
        val pageParams = buildPageParams()
        if (currentMaterial != null && currentMaterial!!.material != null) {
            pageParams["material_id"] = currentMaterial?.material?.id.toString()
            pageParams["type"] = "1"
            // contentLayout is GONE only on exercise pages (the else branch of onPageSelected), so
            // "1" means the tap came from an exercise card.
            pageParams["is_change_level_page"] = if (dataBinding.contentLayout.visibility != View.GONE) "0" else "1"
        }
        ActiveLogHelper.logWithParams(5403, pageParams)
        if (currentChapter == null || currentChapter!!.levels == null || currentChapter!!.levels.isEmpty()) {
            // 数据异常
            showToastRes(R.string.level_broken)
            finish()
            return
        }
        if (StudyDataManager.getInstance().isLevelChallengeOff()) {
            showChallengeLevel(beanLevel)
            return
        }
        if (!isLevelAccessible(beanLevel)) {
            // 锁关了，跳转到问题列表
            ARouter.getInstance()
                .build("/level/question_list_plan_b")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("HIGH_LIGHT_LEVEL", beanLevel.realLevelId)
                .navigation()
            return
        }
        // 可以进入时跳转挑战模式
        showChallengeLevel(beanLevel)
    }

    /**
     * Logs 5403 with type "0" and shows the practice overlay. When the level offers practice
     * beyond the learn card, it announces the largest exercise on two channels and hides the
     * overlay after 2.3 s. Otherwise it returns without announcing anything.
     */
    private fun startPracticeLevel(beanLevel: YQLevel?) {
        beanLevel ?: return
        cancelPendingPlayback()
        resetListenState()
        val pageParams = buildPageParams()
        if (currentMaterial != null && currentMaterial!!.material != null) {
            pageParams["material_id"] = currentMaterial?.material?.id.toString()
            pageParams["type"] = "0"
            pageParams["is_change_level_page"] = if (dataBinding.contentLayout.visibility == View.GONE) "1" else "0"
        }
        ActiveLogHelper.logWithParams(5403, pageParams)
        dataBinding.thirdFlag = true
        findViewById<TextView>(R.id.tv_practice_name).text = beanLevel.name
        if (isNightMode) {
            val top = findViewById<ImageView>(R.id.iv_practice_top)
            val bottom = findViewById<ImageView>(R.id.iv_practice_bottom)
            top.alpha = 0.2f
            bottom.alpha = 0.2f
        }
        // 按题数量多少排序，越多排在越前面
        val exercises = beanLevel.getExercises(fromSubject)
        if (exercises.size <= 1 && (exercises.size != 1 || exercises[0].isLearnCard)) {
            return
        }
        // Sorts by question count in descending order. Counts [3,10,5] become [10,5,3], so the
        // type of the 10-question exercise is announced.
        exercises.sortWith { o1, o2 -> o2.count - o1.count }
        // 发送消息给首页，更新页面数据
        ListenerManagerEase.getInstance().sendBroadCast(
            "MATERIAL_PRACTICE",
            YQQuestionPracticeBean(
                beanLevel.realLevelId, currentChapter!!.realChapterId,
                exercises[0].type
            )
        )
        // 发送消息给首页，更新页面数据
        EventPublisher.getInstance().postQuestionPracticeUpdate(
            YQQuestionPracticeBean(
                beanLevel.realLevelId, currentChapter!!.realChapterId,
                missionId, exercises[0].type
            )
        )
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ findViewById<View>(R.id.layout_material_exercise).visibility = View.GONE }, 2300)
    }

    /**
     * Stops speech and drops any pending failure toast. It is called before every card or mode
     * change.
     */
    private fun cancelPendingPlayback() {
        if (ttsManager != null) {
            ttsManager!!.stop()
        }
        mainHandler?.removeCallbacks(playFailureTask)
    }

    /**
     * Shows the toast only if speech never started within the 3 s window.
     */
    private fun onSpeechTimeout() {
        if (!isSpeaking) {
            showToast("播放失败")
        }
    }

    /**
     * Pauses speech and shows ivListen with the pause icon. canListen stays false, so the next tap
     * on ivListen resumes rather than restarts.
     */
    private fun pauseListening() {
        if (ttsManager != null) {
            ttsManager!!.pause()
        }
        dataBinding.lottiePlaying.clearAnimation()
        dataBinding.lottiePlaying.visibility = View.GONE
        dataBinding.ivListen.visibility = View.VISIBLE
        dataBinding.ivListen.setImageResource(R.drawable.ic_study_card_pause_plan_b)
    }

    /**
     * 发送知识卡片图文反馈结果
     *
     * @param feedback 反馈分值 (5、3 或 0)
     */
    private fun sendTextbookFeedback(feedback: Int) {
        // Stored first, so the next study record carries the score whether or not the request
        // below succeeds.
        textbookFeedback = feedback
        showLoading()
        val repository = Injection.provideMapFunctionRepository()
        val id = currentMaterial!!.material.id
        val version = currentMaterial!!.material.version
        repository.getRecruitmentTextBookFeedback(
            id, version,
            feedback, 3, null,
            object : YQResponseCallback {
                override fun onSuccess() {
                    hideLoading()
                }

                // On failure, the same id, version, score and source 3 are saved through
                // QuestionDatabase.
                override fun onFailure(e: ApiException) {
                    hideLoading()
                    QuestionDatabase.getInstance().saveMaterialCardFeed(
                        currentMaterial!!.material.id,
                        currentMaterial!!.material.version,
                        feedback, 3
                    )
                }
            }
        )
    }

    /**
     * Does nothing for cards without text. For cards with text, it enables fresh playback and
     * shows the listen icon.
     */
    private fun showListenButtonIfText() {
        if (currentMaterial == null) return
        if (!TextUtils.isEmpty(currentMaterial!!.materialText)) {
            canListen = true
            dataBinding.ivListen.visibility = View.VISIBLE
            dataBinding.ivListen.setImageResource(R.drawable.ic_study_card_listen_plan_b)
        }
    }

    /**
     * Does the same as showListenButtonIfText and also stops and hides the playing animation. It
     * is used when playback must be visibly cancelled.
     */
    private fun resetListenState() {
        if (currentMaterial == null) return
        if (!TextUtils.isEmpty(currentMaterial!!.materialText)) {
            canListen = true
            dataBinding.ivListen.visibility = View.VISIBLE
            dataBinding.ivListen.setImageResource(R.drawable.ic_study_card_listen_plan_b)
            dataBinding.lottiePlaying.clearAnimation()
            dataBinding.lottiePlaying.visibility = View.GONE
        }
    }

    /**
     * Logs 5404 with the current card's material id each time fresh playback is started from the
     * button.
     */
    private fun trackListenEvent() {
        if (currentMaterial == null) return
        val params = buildPageParams()
        params["material_id"] = currentMaterial!!.material?.id.toString()
        ActiveLogHelper.logWithParams(5404, params)
    }

    /**
     * 跳转下一关
     *
     * @param level    当前关卡
     * @param material 材料
     * @param position 页码
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun navigateToNextLevel(level: YQLevel?, material: YQMaterial, position: Int) {
        // Runs on an exercise card reached by swiping forward. The next level is taken as id + 1;
        // a missing next level, one of type 2, or one without materials leaves the list unchanged.
        // It then refreshes the card if the next level's cards are already in the list, appends
        // them if they are cached on the level, or fetches them first.
        level ?: return
        val exercise = material.materialExercise
        if (exercise != null) {
            // 获取下一关
            val nextBeanLevel = currentChapter!!.getLevelById(level.id + 1)
            // 下一关不存在、是类型 2 的关卡或者没有材料时不处理
            if (nextBeanLevel == null || nextBeanLevel.type == 2 || !nextBeanLevel.hasMaterials()) {
                return
            }
            // These fields tell onExerciseClick which way "continue" moves and which level
            // practice and challenge should start.
            exercise.targetLevel = nextBeanLevel
            exercise.state = 1
            // 先保存当前关卡
            exercise.currentLevel = level
            // 如果 materials 已经包含了下一关的数据，那么就刷新一下下一个练习
            if (!nextBeanLevel.materialList.isEmpty()
                && materials.containsAll(nextBeanLevel.materialList)
            ) {
                // The next level's cards are already present, so only this exercise card's
                // practice and stage data are rebuilt for the current level before the card is
                // redrawn.
                val model = buildMaterialExercise(level)
                exercise.trainingMode = model.trainingMode
                exercise.stageMode = model.stageMode
                adapter.notifyItemChanged(position)
                return
            }

            // 下一关的数据已经获取好了
            if (!nextBeanLevel.materialList.isEmpty()) {
                // Appends at the end of the list. For example, [A1,A2,X] with next level [B1,B2]
                // becomes [A1,A2,X,B1,B2], followed by an exercise card for B when
                // appendNextLevelMaterials allows it.
                materials.addAll(nextBeanLevel.getMaterialList())
                appendNextLevelMaterials(nextBeanLevel)
                adapter.notifyDataSetChanged()
                return
            }

            // 下一关的材料数据还没加载
            showLoading()
            Injection.provideMapLevelRepository().getMaterialList(
                0,
                missionId, nextBeanLevel.realLevelId,
                object : YQMapLevelDataSource.GetMaterialListCallback {
                    override fun onDataNotAvailable(e: ApiException) {
                        showToast(e.message)
                        hideLoading()
                    }

                    override fun onMaterialListLoaded(model: YQMaterialListsModel) {
                        hideLoading()
                        // The fetched list is stored on the level, so a later visit finds it
                        // cached and skips the request.
                        exercise.targetLevel.materialList = model.getMaterials()
                        materials.addAll(exercise.targetLevel.getMaterialList())
                        appendNextLevelMaterials(nextBeanLevel)
                        adapter.materials = materials
                        adapter.notifyDataSetChanged()
                    }
                }
            )
        }
    }

    /**
     * 跳转上一关
     *
     * @param level    当前关卡
     * @param material 当前材料
     * @param position 页面 index
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun navigateToPreviousLevel(level: YQLevel?, material: YQMaterial, position: Int) {
        // Works like navigateToNextLevel in the backward direction, with id - 1 and no type-2
        // check. Prepending shifts every index, so the pager is moved back onto the same exercise
        // card.
        level ?: return
        val model = material.materialExercise
        if (model != null) {
            // 获取上一关
            val previousBeanLevel = currentChapter!!.getLevelById(level.id - 1)
            if (previousBeanLevel == null || !previousBeanLevel.hasMaterials()) {
                return
            }
            model.targetLevel = previousBeanLevel
            model.state = -1
            model.currentLevel = level

            if (!previousBeanLevel.materialList.isEmpty() && materials.containsAll(previousBeanLevel.materialList)) {
                val materialExercise = buildMaterialExercise(level)
                model.trainingMode = materialExercise.trainingMode
                model.stageMode = materialExercise.stageMode
                adapter.notifyItemChanged(position)
                return
            }

            // 将上一关的材料数据装进来
            if (!previousBeanLevel.materialList.isEmpty()) {
                val materialListSize = previousBeanLevel.getMaterialList().size
                materials.addAll(0, previousBeanLevel.getMaterialList())
                // For example, the user is on X at index 0 of [X,B1,...] and previous level A has
                // 3 cards: the list becomes [A1,A2,A3,X,...] and the index is 3. If an exercise
                // card for the level before A is also inserted at the front, X moves to index 4.
                var actionPageIndex = materialListSize
                if (prependPreviousLevelMaterials(previousBeanLevel)) {
                    actionPageIndex++
                }
                adapter.notifyDataSetChanged()
                // Jumps without animation, so the user stays on the exercise card that is now at
                // the shifted index.
                dataBinding.pager.setCurrentItem(actionPageIndex, false)
                return
            }

            // 上一关的材料数据还没加载
            showLoading()
            Injection.provideMapLevelRepository().getMaterialList(
                0, missionId,
                previousBeanLevel.realLevelId,
                object : YQMapLevelDataSource.GetMaterialListCallback {
                    override fun onDataNotAvailable(e: ApiException) {
                        showToast(e.message)
                        hideLoading()
                    }

                    override fun onMaterialListLoaded(listsModel: YQMaterialListsModel) {
                        // The fetched cards are stored on the level, then inserted at the front,
                        // shifted as in the cached case above.
                        model.targetLevel.setMaterialList(listsModel.getMaterials())
                        materials.addAll(0, model.targetLevel.getMaterialList())
                        val materialListSize = listsModel.getMaterials().size
                        var actionPageIndex = materialListSize
                        if (prependPreviousLevelMaterials(previousBeanLevel)) {
                            actionPageIndex++
                        }
                        adapter.materials = materials
                        adapter.notifyDataSetChanged()
                        dataBinding.pager.setCurrentItem(actionPageIndex, false)
                        hideLoading()
                    }
                }
            )
        }
    }

    // 通过反射放大 ViewPager2 内部 RecyclerView 的触摸阈值
    private fun increaseTouchSlop() {
        try {
            val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(dataBinding.pager) as RecyclerView
            val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            touchSlopField.set(recyclerView, touchSlop * 4)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the practice and stage data shown on an exercise card for the given level. For
     * example, a largest exercise with count 10, 2 wrong and 3 correct gives questionCount 10 and
     * finishedCount 5. Each part is filled only when its module is enabled; practice also requires
     * more than the learn card.
     */
    private fun buildMaterialExercise(level: YQLevel): YQMaterialExercise {
        val materialExercise = YQMaterialExercise()
        val exercises = level.getExercises(fromSubject)
        // 练习模式需要满足两个条件：
        // 1.当前关卡有学习卡片以外的练习
        // 2.模块开关是练习模式开的状态
        val canShowChallenge = !(exercises.size <= 1 && (exercises.size != 1 || exercises[0].isLearnCard))
        // 1.设置练习模式数据
        if (exerciseModeEnabled && canShowChallenge) {
            val trainingMode = YQMaterialTrainingMode()
            exercises.sortWith { o1, o2 -> o2.count - o1.count }
            trainingMode.questionCount = exercises[0].count
            trainingMode.finishedCount = exercises[0].wrong + exercises[0].correct
            trainingMode.type = exercises[0].type
            materialExercise.trainingMode = trainingMode
        }

        // 2.设置大闯关模式数据
        if (stageModeEnabled) {
            val stageMode = YQMaterialStageMode()
            stageMode.questionCount = level.questions
            stageMode.gotStars = level.star

            // The lock state is written only when isLevelChallengeOn returns true; otherwise the
            // stage mode keeps its default.
            if (StudyDataManager.getInstance().isLevelChallengeOn()) {
                stageMode.setLocked(!isLevelAccessible(level))
            }
            materialExercise.stageMode = stageMode
        }

        // 3.记录vip的显示
        val isNotVip = YQUserPrivilege.getInstance().getModel().getVipStatus("教师资格证笔试") != 1
        // The VIP entry is shown only to users without VIP status for that exam, and only on maps
        // whose exam matches.
        materialExercise.setShowVip(isNotVip && TextUtils.equals("教师资格证", currentMap?.exam))
        return materialExercise
    }

    /**
     * 添加下一关的练习卡片
     *
     * @param level 当前关卡
     */
    private fun appendNextLevelMaterials(level: YQLevel): Boolean {
        // Checks the level after `level` and adds a trailing exercise card built from `level`'s
        // data. When fromSubject is true, that next level must offer practice beyond the learn
        // card; when false, the card is always added. Returns whether a card was appended.
        val nextBeanLevel = currentChapter!!.getLevelById(level.id + 1)
        if (nextBeanLevel == null || nextBeanLevel.type == 2 || !nextBeanLevel.hasMaterials()) {
            return false
        }
        // 准备新的练习数据
        val newMaterialExercise = buildMaterialExercise(level)
        val exercises = nextBeanLevel.getExercises(fromSubject)
        val canShowChallenge = !(exercises.size <= 1 && (exercises.size != 1 || exercises[0].isLearnCard))
        if (fromSubject && canShowChallenge) {
            // 在末尾追加练习卡片
            val lastMaterial = YQMaterial()
            lastMaterial.setMaterialExercise(newMaterialExercise)
            materials.add(lastMaterial)
            return true
        }
        if (!fromSubject) {
            val lastMaterial = YQMaterial()
            lastMaterial.setMaterialExercise(newMaterialExercise)
            materials.add(lastMaterial)
            return true
        }
        return false
    }

    /**
     * 添加上一关的练习卡片
     *
     * @param level 当前关卡
     */
    private fun prependPreviousLevelMaterials(level: YQLevel): Boolean {
        // The mirror of appendNextLevelMaterials, inserting at index 0. Callers use the returned
        // true to shift page indexes by one.
        val previousBeanLevel = currentChapter!!.getLevelById(level.id - 1)
        if (previousBeanLevel == null || !previousBeanLevel.hasMaterials()) {
            return false
        }
        // 准备新的练习数据
        val newMaterialExercise = buildMaterialExercise(level)
        val exercises = previousBeanLevel.getExercises(fromSubject)
        val canShowChallenge = !(exercises.size <= 1 && (exercises.size != 1 || exercises[0].isLearnCard))
        if (fromSubject && canShowChallenge) {
            // 在开头插入练习卡片
            val lastMaterial = YQMaterial()
            lastMaterial.setMaterialExercise(newMaterialExercise)
            materials.add(0, lastMaterial)
            return true
        }
        if (!fromSubject) {
            val lastMaterial = YQMaterial()
            lastMaterial.setMaterialExercise(newMaterialExercise)
            materials.add(0, lastMaterial)
            return true
        }
        return false
    }

    /**
     * Closes the record for the card being left. Exercise cards have no level and are skipped.
     * Duration is server seconds since studyStartTime, so a start of 1000 and now 1045 gives "45".
     * Afterwards the per-card state is reset for the next card.
     */
    private fun addStudyRecord() {
        // 没有当前材料
        if (currentMaterial == null || currentMaterial!!.material == null) {
            return
        }
        if (currentMaterial == null || currentMaterial!!.level == null || currentMaterial!!.material == null) {
            return
        }
        // 构建 metaData 数据
        val metadata = YQRecordMaterial.MaterialMetadata()
        metadata.mapId = missionId
        metadata.levelId = currentMaterial!!.level.id
        metadata.materialGroupId = currentMaterial!!.level.getHasMaterials()
        metadata.materialCardId = currentMaterial!!.material.id
        metadata.contentWordCount = if (!TextUtils.isEmpty(currentMaterial!!.materialText)) currentMaterial!!
            .materialText!!.length else 0
        metadata.contentImageCount = currentMaterial!!.materialImageCount
        if (textbookFeedback != -1) {
            metadata.textbookFeedback = textbookFeedback
        }
        metadata.setIsPlayed(if (hasPlayedAudio) 1 else 0)
        metadata.version = currentMaterial!!.material.version
        // 构建 record 数据
        val material = YQRecordMaterial()
        material.materialId = currentMaterial!!.material.id
        material.startTime = "$studyStartTime"
        material.duration = (TimeUtils.getInstance().serverTimeSeconds - studyStartTime).toString()
        // A view percentage of 99 is reported as 100; every other value passes through unchanged.
        material.progress = if (currentMaterial!!.viewPercent == 99) 100 else currentMaterial!!.viewPercent
        material.metadata = metadata
        // 还原数据
        hasPlayedAudio = false
        textbookFeedback = -1
        // Restarts the timer so that the next card's duration starts now.
        studyStartTime = TimeUtils.getInstance().serverTimeSeconds
        // 添加数据
        studyRecords.add(material)
    }

    override fun onBackPressed() {
        if (ttsManager != null) {
            // The speech manager is released here on the back path, or in onDestroy otherwise.
            // Pending failure toasts are dropped first.
            mainHandler?.removeCallbacks(playFailureTask)
            ttsManager!!.release()
            ttsManager = null
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ttsManager != null) {
            mainHandler?.removeCallbacks(playFailureTask)
            ttsManager!!.release()
        }
    }

    /**
     * Restarting the clock on resume keeps time spent away from the screen out of the current
     * card's duration.
     */
    override fun onResume() {
        super.onResume()
        studyStartTime = TimeUtils.getInstance().serverTimeSeconds
    }

    /**
     * Closes the current card's record and submits a copy of all records. On success, only the
     * submitted entries are removed, so records added while the request runs remain. On failure,
     * everything stays for the next onPause.
     */
    override fun onPause() {
        super.onPause()
        // 界面暂停的时候添加数据，将当前的数据存储到 records 中
        addStudyRecord()
        // 数据为空不保存
        if (studyRecords.isEmpty()) {
            return
        }
        // 发送到服务器
        val sentRecords = ArrayList(studyRecords)
        YQUserRepository.getInstance().submitLearnProgress(
            sentRecords, 1,
            object : YQResponseCallback {
                override fun onSuccess() {
                    studyRecords.removeAll(sentRecords)
                }

                override fun onFailure(e: ApiException) {
                    // 提交失败时保留记录
                }
            }
        )
    }

    /**
     * Hides the practice overlay when the user comes back to this screen.
     */
    override fun onRestart() {
        super.onRestart()
        // 隐藏练习模式
        findViewById<View>(R.id.layout_material_exercise).visibility = View.GONE
    }

    /**
     * Order matters. readIntentExtras must set the ids and the lateinit adJson before initData
     * uses them to look up data and build the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 5400)
        trackPageEvent("hot_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_HOT", 0))
        trackPageEvent("ui_ab_test", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_LEARN_CARD_STYLE", 0))
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_learn_card_details_plan_b)
        setStatusBarColorAttr(R.attr.color_f6f7f8_121212)
        studyStartTime = TimeUtils.getInstance().serverTimeSeconds
        readIntentExtras()
        bindClickListeners()
        initData()
    }
    /**
     * adJson falls back to an empty object when the extra is missing or is not valid JSON, so
     * later optInt and optString calls return 0 and empty values.
     */
    private fun readIntentExtras() {
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG")
        missionId = intent.getIntExtra("MISSION_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        clickPosition = intent.getIntExtra("INTENT_CLICK_POSITION", 0)
        val realLevelId = intent.getIntExtra("REAL_LEVEL_ID", 0)
        realChapterId = intent.getIntExtra("REAL_CHAPTER_ID", 0)
        isLearnCardLevel = intent.getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false)
        adJsonText = intent.getStringExtra("INTENT_AD")
        fromSubject = intent.getBooleanExtra("FROM_SUBJECT", false)
        try {
            adJson = if (TextUtils.isEmpty(adJsonText)) JSONObject() else JSONObject(adJsonText!!)
        } catch (e: JSONException) {
            e.printStackTrace()
            adJson = JSONObject()
        }

        trackPageEvent("real_level_id", realLevelId)
    }
    /**
     * Every listener registered here routes to onClick, which dispatches on the view id.
     */
    private fun bindClickListeners() {
        dataBinding.tvBack.setOnClickListener(this)
        dataBinding.valueText.setOnClickListener(this)
        dataBinding.layoutPractice.setOnClickListener(this)
        dataBinding.valueText.setOnClickListener(this)
        dataBinding.ivListen.setOnClickListener(this)
        dataBinding.lottiePlaying.setOnClickListener(this)
    }

    /**
     * Each failed lookup of map, chapter or level shows a toast and returns before audio, pager
     * and guide are set up. The activity remains open without pages.
     */
    private fun initData() {
        currentMap = YQUserMaps.getInstance().getMapById(missionId) ?: run {
            showToastRes(R.string.exception_data)
            return
        }

        currentChapter = currentMap!!.getChapterById(chapterId) ?: run {
            showToastRes(R.string.exception_data)
            return
        }
        val levelId = intent.getIntExtra("LEVEL_ID", 0)
        val level = currentChapter!!.getLevelById(levelId) ?: run {
            showToastRes(R.string.exception_data)
            return
        }
        loadModuleInfo()

        handleMaterialList(level)

        ttsManager = YQTextToSpeechManager(this)
        ttsManager!!.setSpeechListener(ttsListener)
        mainHandler = Handler(Looper.getMainLooper())

        setupViewPager()
        showGuideIfNeeded()
    }

    private fun handleMaterialList(level: YQLevel) {
        // On a newly created screen the list is empty here, so the level's cards are loaded from
        // the repository.
        if (materials.isEmpty()) {
            loadMaterials(level)
        } else {
            materials.addAll(level.getMaterialList())
            val pageOffset = if (prependPreviousLevelMaterials(level)) 1 else 0
            appendNextLevelMaterials(level)
            clickPosition += pageOffset
        }
    }

    /**
     * 加载关卡的材料列表
     */
    private fun loadMaterials(level: YQLevel) {
        // Loads the level's cards, then adds neighbouring exercise cards. If a card is inserted at
        // the front, clickPosition moves by one so the tapped card is still shown: position 2
        // becomes 3. An empty result shows a toast and adds nothing.
        showLoading()
        Injection.provideMapLevelRepository().getMaterialList(
            0, missionId, level.realLevelId,
            object : YQMapLevelDataSource.GetMaterialListCallback {
                override fun onDataNotAvailable(e: ApiException) {
                    showError(this@YQLearnCardDetailsActivityPlanB, e)
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onMaterialListLoaded(model: YQMaterialListsModel) {
                    hideLoading()
                    if (model.getMaterials().size == 0) {
                        showToastRes(R.string.materials_is_empty)
                        return
                    }
                    level.materialList = model.getMaterials()
                    materials.addAll(level.getMaterialList())


                    // 在首尾添加练习卡片
                    val pageOffset = if (prependPreviousLevelMaterials(level)) 1 else 0
                    clickPosition += pageOffset
                    appendNextLevelMaterials(level)

                    // 刷新适配器
                    adapter.materials = materials
                    adapter.notifyDataSetChanged()

                    // 设置当前项
                    dataBinding.pager.setCurrentItem(clickPosition, false)
                }
            }
        )
    }

    /**
     * The adapter receives the shared materials list, which may still be empty; loadMaterials
     * later fills the same list and notifies the adapter. The page callback is registered before
     * the adapter is set.
     */
    private fun setupViewPager() {
        dataBinding.pager.registerOnPageChangeCallback(pageChangeListener)
        adapter = YQWebViewPager2Adapter(this, materials, adJson, missionId)
        dataBinding.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        dataBinding.pager.setAdapter(adapter)
        dataBinding.pager.setCurrentItem(clickPosition, false)
        adapter.listener = adapterListener
    }

    /**
     * Shows a one-time guide overlay with a darkened status bar. The preference flag is written
     * only when tv_i_know is tapped. The cast requires the guide image to be a GifDrawable.
     */
    private fun showGuideIfNeeded() {
        val guideShown = PreferenceHelper.getInstance()
            .getBoolean("LEARN_CARD_PLAN_B_GUIDE", false)
        if (!guideShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.color_cc000000)
            dataBinding.cardGuide.layoutGuide.visibility = View.VISIBLE
            dataBinding.cardGuide.tvIKnow.setOnClickListener(this)
            // 界面显示后启动动画
            val gifDrawable = dataBinding.cardGuide.ivGuide.drawable as GifDrawable
            gifDrawable.start()
        }
    }

    /**
     * Module type 1 controls the stage mode and type 2 the exercise mode. Other types are ignored,
     * and a later entry of the same type overrides an earlier one.
     */
    private fun loadModuleInfo() {
        val moduleInfos = currentMap!!.getMetaData().getModuleInfos()
        if (moduleInfos == null || moduleInfos.isEmpty()) {
            stageModeEnabled = true
            exerciseModeEnabled = true
            return
        }
        for (moduleInfo in moduleInfos) {
            if (moduleInfo.type == 1) {
                stageModeEnabled = moduleInfo.isShow
            }
            if (moduleInfo.type == 2) {
                exerciseModeEnabled = moduleInfo.isShow
            }
        }
    }

    /**
     * bean is the current card's level. It is null when no card is current or on cards without a
     * level, and then startPracticeLevel and startChallengeLevel return at once.
     */
    override fun onClick(v: View?) {
        val bean = currentMaterial?.level
        when (v?.id) {
            R.id.lottie_playing -> pauseListening()
            R.id.iv_listen -> {
                // Set on every tap, whether it starts fresh speech or resumes paused speech.
                hasPlayedAudio = true
                if (canListen) {
                    trackListenEvent()
                    if (currentMaterial != null && ttsManager != null) {
                        ttsManager!!.speak(currentMaterial!!.materialText)
                    }
                    // The 3 s failure check is armed only for fresh playback, not for a resume.
                    mainHandler?.postDelayed(playFailureTask, 3000)
                } else if (ttsManager != null) {
                    ttsManager!!.resume()
                }
            }
            R.id.layout_practice -> startPracticeLevel(bean)
            R.id.layout_challenge -> startChallengeLevel(bean)
            R.id.tv_back -> onBackPressed()
            R.id.tv_setting -> {
                val anchorPopup = AnchorPopup(this, v)
                anchorPopup.show(AppConfig.getInstance().dpToPxApply(7f))
            }

            // Closes the guide and restarts studyStartTime, so time spent reading the guide is not
            // counted for the first card.
            R.id.tv_i_know -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
                dataBinding.cardGuide.layoutGuide.visibility = View.GONE
                studyStartTime = TimeUtils.getInstance().serverTimeSeconds
                PreferenceHelper.getInstance().putBoolean("LEARN_CARD_PLAN_B_GUIDE", true)
                val gifDrawable = dataBinding.cardGuide.ivGuide.drawable as GifDrawable
                // 结束引导动画
                gifDrawable.stop()
            }
        }
    }

    /**
     * Shows the listen button for cards with text and speaks automatically only when the
     * STUDY_CARD_AUTO_PLAY preference is on, arming the same 3 s failure check.
     */
    private fun autoPlayAudio() {
        if (currentMaterial == null) return
        val materialText = currentMaterial!!.materialText
        if (TextUtils.isEmpty(materialText)) return
        canListen = true
        dataBinding.ivListen.visibility = View.VISIBLE
        dataBinding.ivListen.setImageResource(R.drawable.ic_study_card_listen_plan_b)
        if (PreferenceHelper.getInstance().getBoolean("STUDY_CARD_AUTO_PLAY", false)) {
            if (ttsManager != null) {
                ttsManager!!.speak(materialText)
                mainHandler?.postDelayed(playFailureTask, 3000)
            }
        }
    }

    /**
     * Only on the first or last page, it measures the horizontal distance between finger down and
     * up. More than 200 px toward a missing page shows a toast: on page 0, down at x=100 and up at
     * x=350 gives 250. The event is always passed on to the pager.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val index = dataBinding.pager.currentItem
        val totalPage = materials.size
        if (index != 0 && index != totalPage - 1) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> touchStartX = ev.x
            MotionEvent.ACTION_UP -> {
                val moveOffset = ev.x - touchStartX
                if (index == 0 && moveOffset > 200) {
                    showToast("已经是第一张了")
                } else if (index == totalPage - 1 && touchStartX - ev.x > 200) {
                    showToast("已经是最后一张了")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
