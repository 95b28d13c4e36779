/*
 * Shows every test site of every card chapter in a ViewPager2, one card per page, starting at the
 * test site whose id came in the intent. The card pages report their loaded material through the
 * adapter callback. Each page change and each pause turn the card being left into a progress
 * record, timed from startTime. onPause sends all pending records, and only a successful request
 * removes the ones it sent, so failed records are sent again on the next pause.
 */
package com.zalravia.homeactivity.learncard

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.databinding.ActivityLibraryCardDetailPlanBBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.learncard.YQCardTestSiteBean
import com.zalravia.logicprocessor.model.mission.YQMaterial
import com.zalravia.logicprocessor.model.mission.YQRecordMaterial
import com.zalravia.logicprocessor.model.user.YQUserRepository

/**
 * 学习卡详情 (plan B): the test sites of the card's chapters, one page each, swiped sideways from
 * the one tapped in the card list. The time spent and the part of each card read are sent as learn
 * progress when the page is left, as the plan A page does.
 */
@Route(path = "/learncard/details_plan_b")
class YQLibraryCardDetailPlanBActivity : YQBaseDataBindingActivity<ActivityLibraryCardDetailPlanBBinding, YQLibraryCardDetailViewModel>(),
    View.OnClickListener {

    /** The page's requests, for the card pages. */
    val viewModel: YQLibraryCardDetailViewModel
        get() = getViewModel()

    /**
     * All chapters' test sites flattened into one list, in chapter order; page positions index
     * into it.
     */
    private val cards = ArrayList<YQCardTestSiteBean>()
    /**
     * Keyed by page position. Only cards whose material has loaded have an entry, and only those
     * can be recorded.
     */
    private val materials = HashMap<Int, YQMaterial>()
    /**
     * Records waiting to be sent; they stay here until a submit succeeds.
     */
    private val records = ArrayList<YQRecordMaterial>()
    private lateinit var adapter: YQLibraryCardDetailPagerAdapterB
    /**
     * Sent as the material card id in each record's metadata.
     */
    private var tabId = -1
    private var currentPosition = 0
    /**
     * The server second at which timing of the current card began.
     */
    private var startTime = 0L

    override fun createBinding(): ActivityLibraryCardDetailPlanBBinding =
        DataBindingUtil.setContentView(this, R.layout.activity_library_card_detail_plan_b)

    override fun createViewModel() = YQLibraryCardDetailViewModel()

    override fun initView() {
        getBinding().backIcon.setOnClickListener(this)
        adapter = YQLibraryCardDetailPagerAdapterB(this, cards)
        adapter.hotVisible = intent.getBooleanExtra("INTENT_IS_SHOW_FILTER_BY_HOT", false)
        adapter.callBack = object : YQLibraryCardDetailPagerAdapterB.MaterialProgressCallback {
            override fun onMaterialReady(materialBean: YQMaterial, position: Int) {
                // A later report for the same position replaces the earlier one.
                materials[position] = materialBean
            }
        }
        getBinding().viewPager.adapter = adapter
        getBinding().viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The record is made before currentPosition changes, so it belongs to the card
                // being left.
                recordProgress()
                currentPosition = position
                getBinding().currentCountText.text = (position + 1).toString()
            }
        })
    }

    override fun initData() {
        tabId = intent.getIntExtra("TAB_ID", -1)
        val testSiteId = intent.getIntExtra("TEST_SITE_ID", -1)
        // A null chapter list, or a chapter without test sites, adds nothing.
        StudyDataManager.getInstance().cardChapters?.forEach { chapter ->
            chapter.allTestSiteList?.let { cards.addAll(it) }
        }
        adapter.updateCardList(cards)
        getBinding().totalCountText.text = "/" + cards.size
        // indexOfFirst gives -1 when the id is missing, and coerceAtLeast turns that into the
        // first page. For example, an unknown id 57 opens page 0.
        val start = cards.indexOfFirst { it.id == testSiteId }.coerceAtLeast(0)
        startTime = TimeUtils.getInstance().serverTimeSeconds
        getBinding().viewPager.setCurrentItem(start, false)
        currentPosition = start
        getBinding().currentCountText.text = (start + 1).toString()
    }

    /** Keeps what was read of the card being left: its time and how far it was scrolled. */
    private fun recordProgress() {
        // With no material loaded for the card, no record is made and the timer is not restarted.
        val material = materials[currentPosition]?.material ?: return
        val metadata = YQRecordMaterial.MaterialMetadata()
        metadata.setLevelId(cards[currentPosition].groupId)
        metadata.setMaterialGroupId(cards[currentPosition].materialGroupId)
        metadata.setVersion(material.version)
        metadata.setMaterialCardId(tabId)
        val record = YQRecordMaterial()
        record.setMaterialId(material.id)
        record.setStartTime(startTime.toString())
        // Duration is now minus startTime. For example, start 1000 and now 1030 gives "30".
        record.setDuration((TimeUtils.getInstance().serverTimeSeconds - startTime).toString())
        record.setProgress(materials[currentPosition]!!.viewPercent)
        record.setMetadata(metadata)
        records.add(record)
        // Restarts timing for the next card.
        startTime = TimeUtils.getInstance().serverTimeSeconds
    }

    override fun onResume() {
        super.onResume()
        // Time spent away from the page is not counted.
        startTime = TimeUtils.getInstance().serverTimeSeconds
    }

    override fun onPause() {
        super.onPause()
        recordProgress()
        if (records.isEmpty()) {
            return
        }
        // Sends a copy, so records added while the request is running are kept. On success only
        // the sent ones are removed; on failure all of them stay.
        val sentRecords = ArrayList(records)
        YQUserRepository.getInstance().submitLearnProgress(sentRecords, 2, object : YQResponseCallback {
            override fun onSuccess() {
                records.removeAll(sentRecords)
            }

            override fun onFailure(e: ApiException) {
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_details_back) {
            finish()
        }
    }
}
