/*
 * Shows an answer sheet for one practice level and lets the user jump to a question, open the
 * result page or clear the level's record. onCreate reads counts, flags and two JSON status maps
 * from the launching intent, then initViews builds a horizontal list of group types and a vertical
 * list of groups that share the same list. refreshStats recounts the results and writes a colored
 * summary line. Tapping a type scrolls the group list, and an idle scroll highlights the type of
 * the first visible row. deleteRecords clears the server record, rolls back locally stored
 * counters and finishes with clearResultCode.
 */
package com.zalravia.map.exercise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.cache.DraftRecordStore
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository
import com.zalravia.logicprocessor.model.mission.YQQuestion
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.properties.Delegates
import org.json.JSONObject

@Route(path = "/exercise/answer_sheet_type")
class YQExerciseAnswerSheetTypeActivity : YQBaseActivity(), YQQuestionExerciseAnswerSheetTypeAdapter.OnItemClickListener{

    /**
     * Like every Delegates.notNull field here, reading it before onCreate assigns it throws
     * IllegalStateException.
     */
    var repository by Delegates.notNull<YQMapFunctionRepository>()
    var answerSaved: Boolean = false
    /**
     * Taken from CORRECT_COUNT. refreshStats recounts it only in subjective mode; in objective
     * mode it stays as passed in.
     */
    var correctCount by Delegates.notNull<Int>()
    var wrongCount by Delegates.notNull<Int>()
    var emptyCount: Int = 0
    /**
     * Taken from UNANSWERED_COUNT. It bounds indexList and the subjective recount, and both loops
     * run 0..totalCount inclusive.
     */
    var totalCount by Delegates.notNull<Int>()
    var allTotalCount by Delegates.notNull<Int>()
    /**
     * When the intent gives 0, onCreate replaces it with allTotalCount.
     */
    var questionTotalCount by Delegates.notNull<Int>()
    lateinit var type: String
    var missionId by Delegates.notNull<Int>()//关卡ID
    var realLevelId by Delegates.notNull<Int>()
    var isSubjective:Boolean by Delegates.notNull()
    var isOnlyWrongStatus by Delegates.notNull<Boolean>()
    var isSubjectives:Boolean by Delegates.notNull()
    var isObjectAnswer by Delegates.notNull<Boolean>()
    var mapChapterID by Delegates.notNull<Int>()//章节ID
    var mapLevelID by Delegates.notNull<Int>()//等级ID

    lateinit var statsStr: String
    /**
     * Maps a question index, as a string key, to a status. refreshStats counts 1 as correct, 2 as
     * wrong and anything else, including a missing key, as empty.
     */
    lateinit var stats: JSONObject
    lateinit var statsStr1: String
    /**
     * Parsed from INTENT_RESULT_STATUS. It only decides whether the result button is shown,
     * through the unanswered count in refreshStats.
     */
    lateinit var stats1: JSONObject
    //session_key
    var answerStatus by Delegates.notNull<String>()
    var isLearnCard by Delegates.notNull<Boolean>()//是否学习卡关卡
    var realChapterId by Delegates.notNull<Int>()//真实的章节ID
    var currentRecordAnswer by Delegates.notNull<Boolean>()//当前是不是做题记录

    /**
     * Set to 0 in wrong-only mode, otherwise to StudyDataManager's minPage, and handed to the
     * adapter.
     */
    var mMinPage by Delegates.notNull<Int>()
    var refreshPage by Delegates.notNull<Int>()
    var loadMorePage by Delegates.notNull<Int>()
    var adapter: YQQuestionExerciseAnswerSheetTypeAdapter by Delegates.notNull()
    var sheetQuestionCount = 0
    var sheetTypeAdapter: YQSheetTypeAdapter by Delegates.notNull()
    /**
     * The same list instance backs both adapters, so a position in the type list is used directly
     * as a scroll position in continue_rv.
     */
    var groupClassifyList:ArrayList<YQGroupClassifyBean> = ArrayList()
    /**
     * Maps an adapter position to the CURRENT_INDEX returned to the caller. It is filled with
     * 0..totalCount, so position n returns n.
     */
    var indexList:ArrayList<Int> = ArrayList()
    var resultIntent: Intent = Intent()

    companion object {
        // Returned after a successful delete. onActivityResult also treats 100 from the result
        // page as a request to delete.
        val clearResultCode = 100
    }

    /**
     * Starts the server delete. The success callback adjusts the mission's counters in AppConfig:
     * objective mode uses time and state, subjective mode uses price and discount. A failure only
     * shows the error, and the screen stays open.
     */
    fun deleteRecords() {
        repository.deleteExerciseData(missionId, realLevelId, type, object : YQResponseCallback {
            override fun onSuccess() {
                if (!isSubjective) {
                    // Example: time 30 with 5 correct and 3 wrong becomes 22, and state 12 becomes
                    // 7. The counts must be read here, before resetState zeroes them.
                    var time = AppConfig.getInstance().getTime(missionId)
                    time -= (correctCount + wrongCount)
                    AppConfig.getInstance().putTime(missionId, time)
                    AppConfig.getInstance().putState(missionId, AppConfig.getInstance().getState(missionId) - correctCount)
                } else {
                    var price = AppConfig.getInstance().getPrice(missionId)
                    price -= (correctCount + wrongCount)
                    AppConfig.getInstance().putPrice(missionId, price)
                    AppConfig.getInstance().putDiscount(missionId, AppConfig.getInstance().getDiscount(missionId) - correctCount)

                }
                resetState()
                // This runs only after the counters are rolled back and the sheet is cleared, so
                // the caller sees code 100 only for a delete that succeeded.
                setResult(clearResultCode)
                finish()
            }

            override fun onFailure(error: ApiException) {
                showErrorMessage(error.message)
            }
        })
        // This runs as soon as the request is sent, without waiting for its outcome, so the
        // objective drafts are removed even if the server delete later fails.
        if (!isSubjective) {
            DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_OBJECTIVE")
        }

    }

    /**
     * Resolved again on each read. Its resourceId colors the correct-count part of the summary.
     */
    val themeColorValue: TypedValue
        get() = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0)
    /*
     * 传进来的是每个等级里的所有题目，里面把需要的题目提取出来后顺序传出去
     */
    fun extractQuestionsById(list: ArrayList<YQQuestion>): List<YQQuestion> {
        // Orders the questions by StudyDataManager's idList. Each match is removed from the input,
        // so the caller's list is changed and keeps only the unmatched questions. Null ids and ids
        // without a match are skipped. A repeated id takes the next question with that id.
        // Example: idList [3, 1] and list [1, 2, 3] return [3, 1] and leave [2].
        val idList = StudyDataManager.getInstance().idList
        val resultList = ArrayList<YQQuestion>()
        var id: Int
        for (i in idList) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val question = iterator.next()
                id = question.id
                if (i != null && i == id) {
                    resultList.add(question)
                    iterator.remove()
                    break
                }
            }
        }
        return resultList
    }
    fun resetState() {
        // Zeroes the counts, gives the adapter an empty status map, then lets refreshStats redraw
        // the summary and the list. Any exception is only printed.
        try {
            correctCount = 0
            wrongCount = 0
            emptyCount = 0
            stats = JSONObject()
            adapter.stats =stats
            refreshStats()
            if (resultIntent == null) {
                resultIntent = Intent()
                resultIntent.putExtra("CLEAR_RECORDS", true)
            }
            findViewById<View>(com.alsavik.questionbank.R.id.tv_result).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setupSheetTypeList(){
        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // A horizontal LinearLayoutManager makes the type list scroll sideways.
        findViewById<RecyclerView>(R.id.flow_sheet_type)!!.layoutManager = layoutManager
        sheetTypeAdapter = YQSheetTypeAdapter(groupClassifyList)
        findViewById<RecyclerView>(R.id.flow_sheet_type)!!.adapter = sheetTypeAdapter
        //设置监听事件
        sheetTypeAdapter.setOnItemClickListener { adapter, view, position ->
            sheetTypeAdapter.selectItem(position)
            findViewById<RecyclerView>(R.id.continue_rv)!!.scrollToPosition(position)
        }
    }
    /**
     * 统计做对做错的题目数量
     */
    fun refreshStats() {
        // In subjective mode all three counts are rebuilt from stats. In objective mode only
        // emptyCount is derived, e.g. 20 questions minus 3 wrong minus 5 correct gives 12.
        if (isSubjective) {
            correctCount = 0
            wrongCount = 0
            emptyCount = 0
            for (key in 0..totalCount) {
                if (stats.optInt(key.toString()) == 1) {
                    correctCount++
                } else if(stats.optInt(key.toString()) == 2){
                    wrongCount++
                }else{
                    emptyCount++
                }
            }
        } else {
            emptyCount = questionTotalCount - wrongCount - correctCount
        }
        // Counts indices 0 until questionTotalCount whose status in stats1 is neither 1 nor 2.
        var flawNum = 0
        for (key in 0 until questionTotalCount) {
            if (stats1.optInt(key.toString()) == 1||stats1.optInt(key.toString()) == 2) {
                continue
            }
            flawNum++
        }
        // A learn-card level shows the button only when viewing the current record. Otherwise,
        // when not in objective-answer mode, it also needs every question answered.
        // Objective-answer mode always hides it.
        if (isLearnCard) {
            findViewById<TextView>(R.id.tv_result)!!.visibility = if (currentRecordAnswer) View.VISIBLE else View.GONE
        } else if(!isObjectAnswer){
            if (flawNum!=0){
                findViewById<TextView>(R.id.tv_result)!!.visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_result)!!.visibility = if (currentRecordAnswer) View.VISIBLE else View.GONE
            }
        }else{
            findViewById<TextView>(R.id.tv_result)!!.visibility = View.GONE
        }
        // The span offsets are fixed and depend on the wording of the stats_subjective and
        // stats_objective strings, so editing those resources moves the colored ranges.
        val stats: SpannableStringBuilder
        val semicolonIndex: Int
        if (isSubjective) {
            val statsText = getString(R.string.stats_subjective, correctCount, totalCount - correctCount)
            stats = SpannableStringBuilder(statsText)
            stats.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, themeColorValue.resourceId)),
                    4, statsText.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            val statsText = getString(R.string.stats_objective, correctCount, wrongCount, emptyCount)
            stats = SpannableStringBuilder(statsText)
            stats.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, themeColorValue.resourceId)),
                    2, statsText.indexOf(" ") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            /*
             * 这里有点哲学，我觉得这么做有点丑陋
             */
            semicolonIndex = statsText.indexOf(getString(R.string.answer_incorrectly));
            // The wrong count is colored from three characters after the start of the incorrect
            // label to two characters before the unanswered label.
            val incorrectColonIndex = semicolonIndex + 1 + 2;
            val emptyColonIndex = statsText.indexOf(getString(R.string.unanswered)) - 2
            stats.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f77d8c)),
                    incorrectColonIndex, emptyColonIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.text_stats)!!.text = stats
        // Redraws the items from adapter.stats, which resetState may have replaced.
        adapter.notifyDataSetChanged()
    }

    fun initViews() {

        if (isOnlyWrongStatus) {
            // Wrong-only mode hides the whole stats row, but the counts are still computed.
            findViewById<LinearLayout>(R.id.record_stats)!!.visibility = View.GONE
        }
        for(i in 0..totalCount){
            indexList.add(i)
        }
        // With totalCount 10, indexList holds 0..10, so sheetQuestionCount is 11.
        sheetQuestionCount = indexList.size
        setupSheetTypeList()
        findViewById<RecyclerView>(R.id.continue_rv)!!.layoutManager = LinearLayoutManager(this)
        adapter = YQQuestionExerciseAnswerSheetTypeAdapter(groupClassifyList)
        adapter.stats = stats
        adapter.mMinPage = mMinPage
        // Item clicks come back through onItemClick.
        adapter.callBack = this
        adapter.setPageIndex(totalCount)
        // A learn-card level that is viewing the current record just finishes with 105. Otherwise,
        // with a network connection, it opens the result page, and that page's result code is
        // handled in onActivityResult.
        findViewById<TextView>(R.id.tv_result)!!.setOnClickListener {
            if (isLearnCard && currentRecordAnswer) {
                setResult(105)
                finish()
            } else {
                if (!NetworkUtils.isNetworkConnected()){
                    showToast(R.string.network_error)
                    return@setOnClickListener
                }
                ARouter.getInstance().build("/exercise/practice_result")
                        .withInt("UNANSWERED_COUNT",allTotalCount)
                        .withInt("CHAPTER_ID",mapChapterID)
                        .withInt("MISSION_ID", missionId)
                        .withInt("LEVEL_ID",mapLevelID)
                        .withString("INTENT_RESULT_TYPE", type)
                        .withInt("CORRECT_COUNT", correctCount)
                        .withInt("WRONG_COUNT", wrongCount)
                        .withInt("INTENT_ALL_LEVEL_CORRECT_COUNT", correctCount)
                        .withInt("INTENT_ALL_LEVEL_WRONG_COUNT", wrongCount)
                        .withInt("QUESTION_COUNT", intent.getIntExtra("QUESTION_COUNT", 0))
                        .withString("INTENT_RESULT_STATUS", intent.getStringExtra("INTENT_RESULT_STATUS"))
                        .withInt("INTENT_RESULT_TIME", intent.getIntExtra("INTENT_RESULT_TIME", 0))
                        .withBoolean("IS_SUBJECTIVE", intent.getBooleanExtra("IS_SUBJECTIVE", false))
                        .withBoolean("INTENT_IS_LOCK", intent.getBooleanExtra("INTENT_IS_LOCK", false))
                        .withString("CHAPTER_NAME", intent.getStringExtra("CHAPTER_NAME"))
                        .withString("INTENT_QUESTION_NAME", intent.getStringExtra("INTENT_QUESTION_NAME"))
                        .withBoolean("INTENT_IS_LAST", intent.getBooleanExtra("INTENT_IS_LAST", false))
                        .withBoolean("INTENT_LEARN_CARD_LEVEL", isLearnCard)
                        .withInt("REAL_CHAPTER_ID", realChapterId)
                        .navigation(this@YQExerciseAnswerSheetTypeActivity,9)
            }
        }
        // The adapter must be attached and assigned before refreshStats, which reads it and calls
        // notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.continue_rv)!!.adapter = adapter
        refreshStats()
        // Keeps the type list in step with manual scrolling. It updates only when scrolling stops,
        // not on every frame.
        findViewById<RecyclerView>(R.id.continue_rv)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                        //获得第一个和最后一个可见的ItemPosition
                        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                        val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                        sheetTypeAdapter.selectItem(firstVisibleItem)
                    }
                }
            }
        })

    }

    /**
     * Switches on resultCode only, whatever the requestCode. Code 100 deletes records. Codes 101
     * to 104 are passed back unchanged and close the screen. Any other code leaves the screen
     * open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode) {
            100 -> deleteRecords()
            101 -> {
                setResult(101)
                finish()
            }
            102 -> {
                setResult(102)
                finish()
            }
            103 ->{
                setResult(103)
                finish()
            }
            104-> {
                setResult(104)
                finish()
            }
            else ->{
            }
        }
    }

    override fun onBackPressed() {
        // Back always returns RESULT_OK. The intent may carry CLEAR_RECORDS or CURRENT_INDEX if
        // those were set earlier.
        if (resultIntent == null) {
            resultIntent = Intent()
        }
        setResult(Activity.RESULT_OK, resultIntent)

        super.onBackPressed()
    }

    /**
     * Handles the title-bar action. Objective mode asks for confirmation first, and subjective
     * mode deletes at once.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.side_text_title -> if (!isSubjective) {
                // The dialog count uses questionTotalCount. Because onCreate already falls back to
                // allTotalCount, totalCount is shown only when both are 0.
                showConfirmDialog(R.string.clear_question_title, getString(R.string.button_clear_record_content, if (questionTotalCount == 0) totalCount else questionTotalCount), R.string.sure, R.string.cancel,
                        { _, _ -> deleteRecords() }, null)
            } else {
                //删除记录（主观）
                deleteRecords()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id",19200)
        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.activity_exercise_answer_sheet_type)
        initToolbarTitle()
        initActionBar()
        setTitleVisibility(View.VISIBLE)
        setTitleText(R.string.clear_record)
        repository = Injection.provideMapFunctionRepository()
        // Every field is read inside this try. A missing INTENT_GROUP_CLASSIFY, or a status extra
        // that is absent or not a JSON object, throws, because toString turns null into "null".
        // Then the later fields stay unset and initViews is skipped.
        try {
            correctCount = intent.getIntExtra("CORRECT_COUNT",0)
            wrongCount = intent.getIntExtra("WRONG_COUNT", 0)
            totalCount = intent.getIntExtra("UNANSWERED_COUNT",0)
            allTotalCount = intent.getIntExtra("INTENT_ALL_TOTAL_COUNT", 0)
            questionTotalCount = intent.getIntExtra("QUESTION_COUNT",0)
            type = intent.getStringExtra("TYPE").toString()
            missionId = intent.getIntExtra("MISSION_ID", 0)
            realLevelId = intent.getIntExtra("REAL_LEVEL_ID", 0)
            isSubjective = intent.getBooleanExtra("INTENT_EXERCISE_IS_ANSWER", false)
            isOnlyWrongStatus = intent.getBooleanExtra("INTENT_IS_ONLY_WRONG", false)
            isSubjectives = intent.getBooleanExtra("IS_SUBJECTIVE", false)
            isObjectAnswer = intent.getBooleanExtra("INTENT_EXERCISE_IS_ANSWER",false)
            statsStr = intent.getStringExtra("STATS").toString()
            statsStr1 = intent.getStringExtra("INTENT_RESULT_STATUS").toString()
            mapChapterID = intent.getIntExtra("CHAPTER_ID",0)
            mapLevelID = intent.getIntExtra("LEVEL_ID",0)
            answerStatus = StudyDataManager.getInstance().sessionKey.toString()
            isLearnCard = intent.getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false)
            realChapterId = intent.getIntExtra("REAL_CHAPTER_ID", 0)
            currentRecordAnswer = intent.getBooleanExtra("INTENT_CURRENT_RECORD_ANSWER", false)
            groupClassifyList = intent.getParcelableArrayListExtra("INTENT_GROUP_CLASSIFY")!!
            if (isLearnCard){
                overridePendingTransition(R.anim.practice_result_in,R.anim.practice_result_silent)
            }
            // Parsed after all extras are read. A failure here also skips initViews.
            stats = JSONObject(statsStr)
            stats1 = JSONObject(statsStr1)
            mMinPage = if (isOnlyWrongStatus){
                0
            }else{
                StudyDataManager.getInstance().minPage
            }
            refreshPage = mMinPage
            loadMorePage = StudyDataManager.getInstance().maxId
            if (questionTotalCount == 0) {
                questionTotalCount = allTotalCount
            }
            // Called last, because it reads nearly every field set above.
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the chosen question's index to the caller with RESULT_OK and closes the sheet.
     */
    override fun onItemClick(position: Int){
        if (resultIntent == null) {
            resultIntent = Intent()
        }
        resultIntent.putExtra("CURRENT_INDEX", indexList[position])
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
