/*
 * Builds a screen with up to two swipeable tabs, homework and PDFs, for the lessons held in
 * CourseDetailState. onCreate copies the course query and lessons from that shared state,
 * broadcasts the course to listeners and then calls loadTabs. loadTabs scans the lessons once. If
 * any lesson has homework, it waits for the homework request to finish, adds that tab, and then
 * adds the PDF tab through setupPdfTab when any lesson has PDFs. Every path ends by calling
 * setupMagicIndicator and then setupViewPager, so all tabs exist before the tab strip and pager
 * are built.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.play.playhelper.TargetInfoManager
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.view.YQCommonViewPagerHelper
import com.zalravia.base.view.YQScaleTransitionPagerTitleView
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.course.YQCourseQuery
import com.zalravia.logicprocessor.model.course.YQHomeworkListModel
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.map.home.YQFragmentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

@Route(path = "/lessonlist/homework_and_pdf")
class YQHomeworkAndPdfActivity : YQBaseActivity() {
    /**
     * Both lateinit fields are filled from CourseDetailState in onCreate, and that must happen
     * before loadTabs or onBackPressed reads them.
     */
    private lateinit var courseQueryLessons: ArrayList<YQLesson>
    private lateinit var courseQuery: YQCourseQuery
    /**
     * fragments and tabTitles run in parallel: the title at index i labels the page at index i,
     * and both are appended together so the tab strip and the pager agree on count and order.
     */
    private val fragments = ArrayList<YQBaseFragment>()
    private val tabTitles = ArrayList<String>()

    private fun loadTabs() {
        var hasHomework = false
        var hasPdf = false
        // One pass over all lessons decides which tabs exist, and a single lesson with homework or
        // PDFs is enough to set a flag.
        for (lesson in courseQueryLessons) {
            if (lesson.hasHomeWork()) {
                hasHomework = true
            }
            if (lesson.hasPdfInfos()) {
                hasPdf = true
            }
        }
        // The homework tab comes first; the PDF tab follows when any lesson has PDFs
        if (hasHomework) {
            // The homework tab depends on the network call, so building the tabs continues only
            // inside the callback, which clears the loading indicator on success and on failure.
            showLoading()
            YQCourseShowRepository.getInstance()
                .getHomeworkLists(courseQuery.courseId, courseQueryLessons, object : YQICourseCallback<YQHomeworkListModel> {
                    override fun onSuccess(homeworkListModel: YQHomeworkListModel) {
                        hideLoading()
                        CourseDetailState.getInstance().setUserHomeworkTryCount(courseQuery.courseId, homeworkListModel.userCourseTryCount)
                        // The tab title carries the number of returned homework entries; for
                        // example, 4 entries give the homework string formatted with 4.
                        val totalCount = homeworkListModel.homeworkList.size
                        tabTitles.add(getString(R.string.homework, totalCount))
                        fragments.add(YQLessonHomeworkListFragment.newInstance(courseQuery, homeworkListModel.homeworkList))
                        if (hasPdf) {
                            setupPdfTab()
                        } else {
                            setupMagicIndicator()
                            setupViewPager()
                        }
                    }

                    // On failure no homework tab is added, so the screen falls back to the PDF tab
                    // alone, or to a pager with no pages when no lesson has PDFs.
                    override fun onFailure(e: ApiException) {
                        hideLoading()
                        if (hasPdf) {
                            setupPdfTab()
                        } else {
                            setupMagicIndicator()
                            setupViewPager()
                        }
                    }
                })
        } else {
            // With no homework the PDF tab is added without checking hasPdf, so it appears even
            // when its count is 0.
            setupPdfTab()
        }
    }

    private fun setupPdfTab() {
        // The count sums PDF entries across lessons, e.g. lessons with 2 and 3 PDFs give a title
        // with 5, and only the lessons that have PDFs are handed to the fragment.
        var totalCount = 0
        val lessonArrayList = ArrayList<YQLesson>()
        for (lesson in courseQueryLessons) {
            if (lesson.hasPdfInfos()) {
                totalCount += lesson.pdfInfoList.size
                lessonArrayList.add(lesson)
            }
        }
        tabTitles.add(getString(R.string.pdf, totalCount))
        fragments.add(YQLessonPdfListFragment.factory.create(courseQuery, lessonArrayList))
        setupMagicIndicator()
        setupViewPager()
    }

    fun setupViewPager() {
        // The adapter receives the fragments list as it stands, so every tab must already be
        // appended before this call.
        val adapter = YQFragmentPagerAdapter(this, fragments)
        findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each result is forwarded to every page fragment before super; when no tabs have been
        // built yet, the method returns at once.
        if (fragments.isEmpty()) {
            return
        }
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The page count follows tabTitles, which matches fragments because both lists are
                // filled together.
                return tabTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line colour is resolved from a theme attribute, so the indicator follows the
                // active theme.
                indicator.setColors(ContextCompat.getColor(this@YQHomeworkAndPdfActivity, AttrResolver.getInstance().resolveThemeValue(this@YQHomeworkAndPdfActivity, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId))
                indicator.mode = 2
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 11.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.2f)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = YQScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = StringUtils.getInstance().setTwoSizeSpan(tabTitles[index], 15, 11, 2)
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // The tabs share the screen width less 30dp equally; e.g. on a 1080px screen at 3x
                // density, 30dp is 90px, so two tabs are 495px wide each.
                simplePagerTitleView.width = (displayMetrics.widthPixels - ResourceHelper.getInstance().dpToPxContext(this@YQHomeworkAndPdfActivity, 30f)) / tabTitles.size
                simplePagerTitleView.normalColor = ContextCompat.getColor(this@YQHomeworkAndPdfActivity, AttrResolver.getInstance().resolveThemeValue(this@YQHomeworkAndPdfActivity, R.attr.color_666666_7c7c7c).resourceId)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(this@YQHomeworkAndPdfActivity, AttrResolver.getInstance().resolveThemeValue(this@YQHomeworkAndPdfActivity, R.attr.color_222222_e0e0e0).resourceId)
                simplePagerTitleView.minScale = 1f
                // Tapping a title moves the pager to the page at the same index.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager2>(R.id.viewPager).currentItem = index }
                return simplePagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.tabs).navigator = commonNavigator
        YQCommonViewPagerHelper.bind(findViewById(R.id.tabs), findViewById(R.id.viewPager))
    }

    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Each selection first tracks the new tab index and then writes a log entry built from
        // getPageParams.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            trackPageEvent("tab_index", position)
            ActiveLogHelper.logWithParams(20002, getPageParams())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page id is tracked before the layout is set.
        trackPageEvent("page_id", 20000)

        setContentView(R.layout.activity_homework_and_pdf)

        // Shared state is read before the toolbar setup, the broadcasts and loadTabs, all of which
        // rely on these values.
        courseQuery = CourseDetailState.getInstance().courseQuery
        courseQueryLessons = CourseDetailState.getInstance().courseQueryLessons

        initToolbarTitle()
        initActionBar()
        TargetInfoManager.getInstance().register()

        // Listeners receive the course query, then a true initTargetInfo flag, after
        // TargetInfoManager has registered.
        ListenerManagerEase.getInstance().sendBroadCast("course", courseQuery)
        ListenerManagerEase.getInstance().sendBroadCast("initTargetInfo", true)

        // loadTabs may finish later in a callback, so the tracking calls below run before the tabs
        // exist.
        loadTabs()

        trackPageEvent("ab_test_mode", 1)
        trackPageEvent("course_id", courseQuery.courseId)
        trackPageEvent("is_visitor", if (isPrivacyAgreed) 1 else 0)
    }

    override fun onBackPressed() {
        // When the shared isHasLoaded flag equals the night-mode flag, back behaves as usual;
        // otherwise the course details screen opens instead.
        if (CourseDetailState.getInstance().isHasLoaded == isNightMode) {
            super.onBackPressed()
        } else {
            // The route clears activities above the target and passes the course id and this
            // screen's name as the forward tag.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/course_details/details").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).withInt("INTENT_COURSE_ID", courseQuery.courseId).withString("INTENT_FORWARD_TAG", "YQHomeworkAndPdfActivity").navigation()
        }
    }

    // Multiplies the inner RecyclerView's touch slop by 8 via reflection
    private fun increaseViewPagerTouchSlop() {
        // Any exception during the reflective lookup or write is caught, and the touch slop keeps
        // its old value.
        try {
            val mRecyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            mRecyclerViewField.isAccessible = true
            // The fields are looked up by their private names, first ViewPager2's inner
            // RecyclerView and then its touch slop.
            val recyclerView = mRecyclerViewField[findViewById<ViewPager2>(R.id.viewPager)] as RecyclerView

            val mTouchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlopField.isAccessible = true
            val touchSlop = mTouchSlopField[recyclerView] as Int

            // For example, a slop of 10 becomes 80.
            mTouchSlopField[recyclerView] = touchSlop * 8
        } catch (e: Exception) {
        }
    }
}
