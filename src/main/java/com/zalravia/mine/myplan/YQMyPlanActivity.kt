/*
 * Shows the user's plans in two pager tabs, trial and bought, each backed by a YQPlanFragment that
 * gets its map list from this activity. onCreate builds the tabs, the pager and the indicator
 * once. Each onResume observes the voucher LiveData, and each voucher emission rebuilds the
 * per-map deduction table and then calls observeViewModel, which observes the map LiveData. Each
 * map emission splits the maps into trial and bought lists, adds maps not yet cached to YQUserMaps
 * and the question database, and passes the lists to the two fragments. The chosen tab index is
 * saved in UserPreferences and restored the next time the page opens.
 */
package com.zalravia.mine.myplan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.view.YQScaleTransitionPagerTitleView
import com.zalravia.cache.QuestionDatabase
import com.zalravia.logicprocessor.model.course.YQUserRewards
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.mine.myplan.viewModel.YQPlanViewModel
import android.widget.RelativeLayout
import android.widget.TextView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 我的计划页
 */
@Route(path = "/mine/my_plan")
class YQMyPlanActivity : YQBaseActivity(), View.OnClickListener {
    /**
     * All fragments are removed in one transaction, and any exception is swallowed so that
     * super.recreate still runs; commitAllowingStateLoss lets the commit go ahead after state has
     * been saved.
     */
    override fun recreate() {
        // Remove the attached fragments before the activity is recreated
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            for (fragment in fragments) {
                fragmentTransaction.remove(fragment)
            }
            fragmentTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
        super.recreate()
    }


    /**
     * fragments and tabTitles are parallel lists: index 0 is the trial tab and index 1 the bought
     * tab, and observeViewModel relies on both this order and a size of 2.
     */
    private val fragments = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()
    /**
     * Both map lists are cleared and refilled on every map emission.
     */
    private val trialMaps = ArrayList<YQMap>()
    private val boughtMaps = ArrayList<YQMap>()
    /**
     * Maps an allowed object id to a voucher's deduct value and is passed only to the trial
     * fragment; a voucher emission with no vouchers leaves the earlier contents in place.
     */
    private var voucherDeductions = HashMap<Int, Int>()
    private lateinit var viewModel: YQPlanViewModel
    private var courseName = ""
    /**
     * Read from the launching intent and passed, with courseName, only to the bought tab's
     * fragment.
     */
    private var userRewards: ArrayList<YQUserRewards>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 9300)
        setContentView(R.layout.activity_my_plan)
        // Set here, before onResume calls observeVouchers, which reads this lateinit property.
        viewModel = ViewModelProviders.of(this).get(YQPlanViewModel::class.java)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Map loading hangs off voucher loading: the map observers are attached only once a
        // voucher emission arrives.
        observeVouchers()
    }

    private fun init() {
        initToolbarTitle()
        initActionBar()
        showTitleDivider()
        initView()
    }

    private fun initView() {
        // The add button sends clicks to onClick, which opens the mission type screen.
        findViewById<TextView>(R.id.tv_add)!!.isSelected = true
        findViewById<TextView>(R.id.tv_add)!!.setOnClickListener(this)
        // Clearing keeps both lists at exactly two entries, the count that observeViewModel
        // checks.
        tabTitles.clear()
        fragments.clear()
        intent?.let {
            userRewards = it.getParcelableArrayListExtra("USER_REWARDS")
            courseName = intent.getStringExtra("INTENT_COURSE_NAME") ?: ""
        }
        findViewById<MagicIndicator>(R.id.tabs)!!.visibility = View.VISIBLE
        tabTitles.add(getString(R.string.try_learning))
        tabTitles.add(getString(R.string.bought))
        // The trial tab gets no rewards and an empty course name; the bought tab gets the values
        // from the intent.
        fragments.add(YQPlanFragment.newInstance(null, ""))
        fragments.add(
            YQPlanFragment.newInstance(userRewards, courseName)
        )
        val fragmentAdapter = YQFragmentPagerAdapter(
            this,
            supportFragmentManager,
            fragments, tabTitles
        )
        findViewById<ViewPager>(R.id.view_pager)!!.adapter = fragmentAdapter
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles evenly across the indicator's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(
                    ContextCompat.getColor(
                        this@YQMyPlanActivity, AttrResolver.getInstance().resolveThemeValue(
                            this@YQMyPlanActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe
                        ).resourceId
                    )
                )
                // MODE_EXACTLY gives the line the fixed 11dp lineWidth instead of the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = ResourceHelper.getInstance().dpToPxApply(3f).toFloat()
                indicator.lineWidth = ResourceHelper.getInstance().dpToPxApply(11f).toFloat()
                indicator.roundRadius = ResourceHelper.getInstance().dpToPxApply(2f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.yOffset = ResourceHelper.getInstance().dpToPxApply(6f).toFloat()
                indicator.endInterpolator = DecelerateInterpolator(1.2f)
                return indicator
            }

            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val simplePagerTitleView = YQScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabTitles[i]
                simplePagerTitleView.textSize = 15f
                // The A/B flag picks the title colors: 0 uses one pair of theme attributes and any
                // other value uses another pair, and each attribute is resolved for the current
                // theme to a resource id and then to a color.
                if (ResourceHelper.getInstance().abTestQuestionExternal == 0) {
                    simplePagerTitleView.normalColor =
                        ContextCompat.getColor(
                            this@YQMyPlanActivity,
                            AttrResolver.getInstance().resolveThemeValue(
                                this@YQMyPlanActivity, R.attr.color_666666_7c7c7c
                            ).resourceId
                        )
                    simplePagerTitleView.selectedColor =
                        ContextCompat.getColor(
                            this@YQMyPlanActivity,
                            AttrResolver.getInstance().resolveThemeValue(
                                this@YQMyPlanActivity, R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0
                            ).resourceId
                        )
                } else {
                    simplePagerTitleView.selectedColor =
                        ContextCompat.getColor(
                            this@YQMyPlanActivity,
                            AttrResolver.getInstance().resolveThemeValue(
                                this@YQMyPlanActivity, R.attr.color_222222_e0e0e0
                            ).resourceId
                        )
                    simplePagerTitleView.normalColor =
                        ContextCompat.getColor(
                            this@YQMyPlanActivity,
                            AttrResolver.getInstance().resolveThemeValue(
                                this@YQMyPlanActivity, R.attr.color_999999_7c7c7c
                            ).resourceId
                        )
                }
                // Unselected titles shrink to 90% of full size, and tapping a title moves the
                // pager to index i.
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.view_pager)!!.currentItem = i
                }
                return simplePagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.tabs)!!.navigator = commonNavigator
        // bind passes the pager's scroll events to the indicator, so the line and the title
        // scaling follow swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.tabs)!!, findViewById<ViewPager>(R.id.view_pager)!!)
        findViewById<ViewPager>(R.id.view_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Saves the chosen tab so that initView can restore it on the next opening; any
            // position other than 0 is saved as the bought tab.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    UserPreferences.getInstance().putInt2("KEY_MY_PLAN_TAB", TAB_TRY_LEARNING)
                } else {
                    UserPreferences.getInstance().putInt2("KEY_MY_PLAN_TAB", TAB_BOUGHT)
                }
            }

        })
        // Restores the saved tab, or 0 (the trial tab) when none has been saved; the stored
        // constants match the pager indexes.
        findViewById<ViewPager>(R.id.view_pager)!!.setCurrentItem(UserPreferences.getInstance().getInt2("KEY_MY_PLAN_TAB", 0))
    }

    /**
     * Runs on each voucher emission and shows loading, which is hidden by the next map or error
     * emission. All error observers owned by this activity are removed before a new one is added,
     * so only one error observer is left.
     */
    fun observeViewModel() {
        showLoading()
        viewModel.errorLiveData().removeObservers(this)
        viewModel.mapsLiveData()
            .observe(this, Observer {
                trialMaps.clear()
                boughtMaps.clear()
                // A map counts as bought when bought is 1 or it was added through VIP; it goes to
                // the trial list only if it is not bought and isTrial is 1. Example: bought 0, not
                // VIP, isTrial 1 goes to trial; bought 1, isTrial 1 goes to bought only; bought 0,
                // not VIP, isTrial 0 appears in neither tab.
                for (yqMap in it) {
                    if (yqMap.bought == 1 || yqMap.isVipAdded) {
                        boughtMaps.add(yqMap)
                    } else if (yqMap.isTrial == 1) {
                        trialMaps.add(yqMap)
                    }
                }
                // Each map whose id is not yet in the user's cached maps is added to that cache
                // and saved to the question database; cached maps are never removed here.
                val userMaps = YQUserMaps.getInstance().myMaps
                for (yqMap in it) {
                    var isContains: Boolean = false
                    for (userMap: YQMap in userMaps) {
                        if (yqMap.id == userMap.id) {
                            isContains = true
                            break
                        }
                    }
                    if (!isContains) {
                        YQUserMaps.getInstance().myMaps.add(yqMap)
                        QuestionDatabase.getInstance().saveMap(yqMap)
                    }
                }
                // The size check makes sure both fragments exist; the trial tab gets the deduction
                // table and the bought tab gets null.
                if (fragments.size == 2) {
                    (fragments[0] as YQPlanFragment).updateMaps(
                        trialMaps, voucherDeductions
                    )
                    (fragments[1] as YQPlanFragment).updateMaps(boughtMaps, null)
                }
                // The empty state looks at the whole emitted list, so maps that fall into neither
                // tab still make the content area visible with both tabs possibly empty.
                if (it.isEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_content)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.plan_empty).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_content)!!.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.plan_empty).visibility = View.INVISIBLE
                }
                hideLoading()
            })

        // Any error hides loading, reports the error through handleRequestError and closes the
        // page.
        viewModel.errorLiveData()
            .observe(this, Observer {
                hideLoading()
                handleRequestError(this, it)
                finish()
            })
    }

    /**
     * Registers the voucher observer; each emission updates voucherDeductions and then
     * (re)attaches the map and error observers through observeViewModel.
     */
    fun observeVouchers() {
        viewModel.voucherLiveData().observe(this, Observer {
            // A null emission or an empty list skips the rebuild but still goes on to load maps.
            val list = it?.getSortVouchersByMap(7)
            if (list != null && list.size != 0) {
                voucherDeductions.clear()
                voucherDeductions = HashMap()
                // Each id keeps the deduct value of the first voucher in list order that allows
                // it. Example: A (ids 3 and 5, value 10) followed by B (ids 5 and 8, value 20)
                // gives 3→10, 5→10, 8→20.
                for (yqVoucher in list) {
                    for (id in yqVoucher.allowedObjectIds) {
                        if (voucherDeductions[id] == null) {
                            voucherDeductions[id] = yqVoucher.deductValue
                        }
                    }
                }
            }
            observeViewModel()
        })
    }

    /**
     * Only tv_add registers this listener. Each click opens the mission type route with the
     * current exam, the written-exam string and recite shown, and passes request code 69 so it
     * starts for a result.
     */
    override fun onClick(v: View?) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mission/type")
            .withString("ENTRY_TYPE", UserSession.getInstance().exam)
            .withString("INTENT_EXAM_TYPE_ARR", getString(R.string.written))
            .withBoolean("INTENT_SHOW_RECITE", true)
            .withInt("MISSION_TYPE_FROM_TYPE", 1)
            .navigation(this, 69)
    }

    /**
     * The values saved under KEY_MY_PLAN_TAB, equal to the pager indexes so that a saved value can
     * go straight to setCurrentItem.
     */
    companion object {
        private const val TAB_TRY_LEARNING = 0
        private const val TAB_BOUGHT = 1
    }
}
