/*
 * Shows the study materials of one level as a list and opens the card detail screen for a tapped
 * row. onCreate copies the launching intent's extras into fields and builds a list whose header
 * holds the level name and a VIP banner. It then resolves map, chapter and level from YQUserMaps
 * before requesting the materials from the repository. A tap stores the row index, may first fetch
 * one ad as JSON, shares the materials through StudyDataManager and passes the same ids on to
 * YQLearnCardDetailsActivityPlanB. The back key, the home button and a "QUESTION_PRACTICE_FINISH"
 * RxBus string each close the screen.
 */
package com.zalravia.map.card

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.databinding.ActivityStudyCardListBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository
import com.zalravia.logicprocessor.model.mission.YQMaterial
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.logicprocessor.model.mission.api.YQMaterialListsModel
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

import io.reactivex.disposables.Disposable

/**
 * Registered with ARouter under this path, so the route and the intent extras read in
 * readIntentExtras must stay in step with callers.
 */
@Route(path = "/card/study_plan_b")
class YQStudyCardListActivityPlanB : YQBaseActivity(), AdapterView.OnItemClickListener {

    /**
     * The id fields default to 0 when an extra is missing and are forwarded unchanged to the
     * detail screen by openCardDetail.
     */
    private var missionId: Int = 0
    private var courseId: Int = 0
    private var realLevelId: Int = 0
    private var repository: YQMapLevelRepository? = null
    private var chapterId = 0
    /**
     * Only read from the intent and passed on again; nothing on this screen uses it.
     */
    private var cardPosition: Int = 0
    private lateinit var listView: ListView
    private lateinit var adapter: YQStudyCardListAdapterPlanB
    /**
     * Replaced by each non-empty load and handed to StudyDataManager just before the detail screen
     * opens.
     */
    private var materials: List<YQMaterial> = ArrayList()
    /**
     * An index into materials, one less than the ListView position because of the header row.
     */
    private var clickPosition = 0
    private var levelId: Int = 0
    private var realChapterId: Int = 0
    /**
     * map, chapter and level stay null when a lookup in loadLevelData fails; onResume then skips
     * the VIP banner check.
     */
    private var map: YQMap? = null
    private var chapter: YQChapter? = null
    private var level: YQLevel? = null
    private var learnCardLevel: Boolean = false
    private var fromSubject: Boolean = false
    /**
     * Once an ad has been stored here, fetchAdsThenOpen makes no further ad requests.
     */
    private var adJson: String? = null
    private lateinit var binding: ActivityStudyCardListBinding
    private var subscription: Disposable? = null
    /**
     * Found in the header by initViews; onResume dereferences it with !!, so initViews must run
     * before the first onResume.
     */
    private var vipLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 700)
        putPageParam("ab_test", "1")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_study_card_list)
        setStatusBarColorAttr(R.attr.color_f6f7f7_121212)
        initToolbarTitle()
        initActionBar()
        // Must come before initViews, because levelTitle compares against realLevelId, and before
        // loadLevelData, which needs every id.
        readIntentExtras()
        initViews()
        loadLevelData()
    }

    private fun readIntentExtras() {
        // Kept so that handleExit can tell which screen opened this one.
        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG")
        missionId = intent.getIntExtra("MISSION_ID", 0)
        courseId = intent.getIntExtra("INTENT_COURSE_ID", 0)
        realLevelId = intent.getIntExtra("REAL_LEVEL_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        cardPosition = intent.getIntExtra("CARD_POSITION", 0)
        levelId = intent.getIntExtra("LEVEL_ID", 0)
        realChapterId = intent.getIntExtra("REAL_CHAPTER_ID", 0)
        learnCardLevel = intent.getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false)
        fromSubject = intent.getBooleanExtra("FROM_SUBJECT", false)
    }

    private fun initViews() {

        // Resolves the theme attribute to a resource id so the toolbar uses the same colour as the
        // status bar set above.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_f6f7f7_121212, typedValue, true)
        setToolbarBackground(typedValue.resourceId)

        val inflater = LayoutInflater.from(this)
        val headerView = inflater.inflate(R.layout.header_study_card_list_plan_b, null)
        val levelTitle = headerView.findViewById<TextView>(R.id.tv_level_name)
        vipLayout = headerView.findViewById(R.id.rl_vip_status)
        levelTitle.text = levelTitle()
        headerView.findViewById<View>(R.id.ll_vip_go).setOnClickListener {
            openVipDetail(it)
        }
        listView = binding.listView
        // The header takes list position 0, which is why onItemClick ignores that position and
        // shifts the others down by one.
        listView.addHeaderView(headerView)
        adapter = YQStudyCardListAdapterPlanB(this)
        listView.adapter = adapter
        listView.onItemClickListener = this
    }

    private fun openVipDetail(view: View) {
        // Opens the VIP detail screen with NEW_TASK and CLEAR_TOP and a fixed exam type, the same
        // string that onResume uses for its VIP status lookup.
        ARouter.getInstance().build("/privilege/vip_detail").withString("INTENT_EXAM_TEST_TYPE", "\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
    }

    /**
     * Walks every chapter and level of StudyDataManager's current map and returns the name of the
     * first level whose realLevelId matches. If there is no map or no match, it falls back to the
     * generic study card title. For example, a missing REAL_LEVEL_ID extra gives 0, which matches
     * only a level whose realLevelId is 0.
     */
    private fun levelTitle(): String? {
        StudyDataManager.getInstance().map?.let { currentMap ->
            currentMap.chapterData.forEach { chapter ->
                chapter.levels.forEach { level ->
                    if (level.realLevelId == realLevelId) {
                        return level.name
                    }
                }
            }
        }

        return getString(R.string.title_activity_study_card)
    }

    /**
     * The repository is assigned before any early return, so the reload button can still call
     * loadMaterials after a failed lookup. Each failed lookup shows a toast and stops, which means
     * no materials are requested.
     */
    private fun loadLevelData() {
        trackPageEvent("real_level_id", realLevelId)
        repository = Injection.provideMapLevelRepository()
        map = YQUserMaps.getInstance().getMapById(missionId)
        if (map == null) {
            showToast(R.string.exception_data)
            return
        }
        // The lookups use chapterId and levelId, while the material request uses realLevelId.
        chapter = map?.getChapterById(chapterId)
        if (chapter == null) {
            showToast(R.string.exception_data)
            return
        }
        level = chapter?.getLevelById(levelId)
        if (level == null) {
            showToast(R.string.exception_data)
            return
        }
        loadMaterials()
    }

    private fun loadMaterials() {
        showLoading()
        // Requests the materials by courseId, missionId and realLevelId; the callback below fills
        // the adapter.
        repository!!.getMaterialList(courseId, missionId, realLevelId, object : YQMapLevelDataSource.GetMaterialListCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onMaterialListLoaded(data: YQMaterialListsModel) {
                // Clears the binding's visible flag that onDataNotAvailable sets.
                binding.setVisible(false)
                hideLoading()
                // An empty result only shows a toast, so the previous materials, the adapter rows
                // and the level's cached list all stay as they were.
                if (data.materials.size == 0) {
                    showToast(R.string.materials_is_empty)
                    return
                }
                materials = data.materials
                adapter.setItems(materials)
                adapter.notifyDataSetChanged()

                // Caches the loaded list on the resolved level as well.
                level?.setMaterialList(data.materials)
            }

            override fun onDataNotAvailable(error: ApiException) {
                showRequestError(this@YQStudyCardListActivityPlanB, error)
                binding.setVisible(true)
            }

        })
    }

    /**
     * Passes the materials through the StudyDataManager singleton rather than as extras; the ids,
     * the tapped index and any ad JSON travel in the intent.
     */
    private fun openCardDetail() {
        StudyDataManager.getInstance().setMaterials(materials)
        val cardIntent = Intent(this, YQLearnCardDetailsActivityPlanB::class.java)
        cardIntent.putExtra("INTENT_FORWARD_TAG", "YQCardStudyActivity")
        cardIntent.putExtra("INTENT_AD", adJson)
        cardIntent.putExtra("INTENT_CLICK_POSITION", clickPosition)
        cardIntent.putExtra("MISSION_ID", missionId)
        cardIntent.putExtra("CHAPTER_ID", chapterId)
        cardIntent.putExtra("CARD_POSITION", cardPosition)
        cardIntent.putExtra("LEVEL_ID", levelId)
        cardIntent.putExtra("REAL_LEVEL_ID", realLevelId)
        cardIntent.putExtra("REAL_CHAPTER_ID", realChapterId)
        cardIntent.putExtra("INTENT_LEARN_CARD_LEVEL", learnCardLevel)
        cardIntent.putExtra("FROM_SUBJECT", fromSubject)
        startActivity(cardIntent)
    }

    private fun fetchAdsThenOpen() {
        // The ad is only requested once and only while online
        if (isPrivacyAgreed || !TextUtils.isEmpty(adJson) || !NetworkUtils.isNetworkAvailable()) {
            openCardDetail()
            return
        }
        val messageRepository = Injection.provideMessageRepository()
        // With a current map, the request carries its exam plus a written suffix, province, course
        // and tag; without one, only the slot name is sent.
        if (StudyDataManager.getInstance().map != null) {
            messageRepository.metaAds("material_new", StudyDataManager.getInstance().map?.exam + getString(R.string.written), StudyDataManager.getInstance().map?.province, StudyDataManager.getInstance().map?.course,
                    StudyDataManager.getInstance().map?.tag, object : YQICourseCallback<YQMetaAdsModel> {
                override fun onSuccess(data: YQMetaAdsModel) {
                    // Only the first ad is kept. A success with no ads leaves adJson empty, so the
                    // next tap requests again.
                    if (data.ads != null && data.ads.size > 0) {
                        adJson = YQGsonUtils.toJson(data.ads[0])
                    }
                    openCardDetail()
                }

                // A failed ad request still opens the detail screen, only without an ad.
                override fun onFailure(error: ApiException) {
                    openCardDetail()
                }
            })
        } else {
            messageRepository.metaAds("material_new", object : YQICourseCallback<YQMetaAdsModel> {
                override fun onSuccess(data: YQMetaAdsModel) {
                    if (data.ads != null && data.ads.size > 0) {
                        adJson = YQGsonUtils.toJson(data.ads[0])
                    }
                    openCardDetail()
                }

                override fun onFailure(error: ApiException) {
                    openCardDetail()
                }
            })
        }
    }

    /**
     * Dispatches by view id; only button_reload does anything, by rerunning the material request.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.button_reload -> loadMaterials()
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        // Position 0 is the header view
        if (position <= 0) return
        // Going offline blocks opening entirely, even though fetchAdsThenOpen could open the
        // detail screen without an ad.
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(resources.getString(R.string.no_network_message))
            return
        }
        // For example, a tap at list position 3 gives clickPosition 2, the third material.
        clickPosition = position - 1
        fetchAdsThenOpen()
    }

    /**
     * The back key is consumed and sent through handleExit, so the practice finish event can be
     * posted first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handleExit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts the practice finish event only when the screen was opened with the
     * "YQPracticeResultActivity" tag, then always finishes.
     */
    private fun handleExit() {
        if (pageTitle != null) {
            if (pageTitle == "YQPracticeResultActivity") {
                EventPublisher.getInstance().postQuestionPracticeFinish()
            }
        }
        finish()
    }

    override fun initViews29() {
        super.initViews29()
        // Closes this screen whenever the string "QUESTION_PRACTICE_FINISH" arrives on the bus.
        subscription = RxBus.getInstance().toObservableWithSticky(String::class.java).subscribe { action ->
            if (action == "QUESTION_PRACTICE_FINISH") {
                finish()
            }
        }
    }

    override fun onDestroyHook() {
        super.onDestroyHook()
        // The subscription goes to DisposableManager instead of being disposed here.
        DisposableManager.addDisposableSafely(subscription)
    }

    /**
     * The banner is only touched when the map's exam equals a fixed string and its type is 1: it
     * is hidden when the VIP status is 1 and shown otherwise. For any other map the banner keeps
     * the visibility set by the header layout.
     */
    override fun onResume() {
        super.onResume()
        if (map != null) {
            if (TextUtils.equals(map?.exam, "\u6559\u5e08\u8d44\u683c\u8bc1")) {
                if (map!!.type == 1) {
                    if (YQUserPrivilege.getInstance().model.getVipStatus("\u6559\u5e08\u8d44\u683c\u8bc1\u7b14\u8bd5") == 1) {
                        vipLayout!!.visibility = View.GONE
                    } else {
                        vipLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

}
