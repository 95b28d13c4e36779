/*
 * Shows a two-page history screen. onCreateView inflates the binding, gets the view model, records
 * a page parameter and then calls setupTabs. setupTabs builds the course and light watch-log
 * fragments, hands them to a pager with swiping turned off, and links that pager to a TabLayout.
 * Each tab gets a custom view whose title colour, weight and icon follow selectedIndex, and a tab
 * listener keeps selectedIndex, the pager page and those views in step. The fragments list is
 * shared with resumeLightWatchLog and onActivityResult, which forward calls to the child pages
 * only after setupTabs has filled it.
 */
package com.zalravia.homeactivity.mine

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.R
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.fragment.YQLifecycleBaseFragment
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.databinding.FragmentMineHistoryBinding
import com.zalravia.homeactivity.viwemodel.YQMineViewModel
import com.zalravia.map.home.YQFragmentPagerAdapter
import com.zalravia.mine.moduleuser.YQLightWatchLogFragment

class YQMineHistoryFragment : YQLifecycleBaseFragment() {

    /**
     * Keyed by view id. findCachedView fills it lazily, and onDestroyView empties it so that views
     * from a destroyed hierarchy are not handed out again.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Position of the highlighted tab. createTabView reads it to style new tab views, and
     * onTabSelected updates it. It starts at 0, which matches the pager's first page.
     */
    private var selectedIndex: Int = 0
    /**
     * Indexed by tab position, so its order must match the fragments list built in setupTabs.
     */
    private val tabTitles: ArrayList<String> =
        arrayListOf("课程","短视频")
    /**
     * Created in setupTabs. Index 0 is the course log and index 1 is the light log, and
     * resumeLightWatchLog and onActivityResult rely on that order.
     */
    private lateinit var fragments: ArrayList<YQBaseFragment>
    lateinit var dataBinding: FragmentMineHistoryBinding
    companion object Factory {
        @JvmStatic
        fun create(): YQMineHistoryFragment {
            return YQMineHistoryFragment()
        }
    }

    lateinit var viewModel: YQMineViewModel

    /**
     * Resolves a theme attribute to a colour resource id, so the colour that
     * ContextCompat.getColor returns follows the active theme; getUnselectedColorAttr works the
     * same way.
     */
    private fun getSelectedColorAttr(): Int {
        return ThemeViewHelper.getInstance()
            .resolveThemeValue(activity, R.attr.color_222222_e0e0e0).resourceId
    }

    private fun getUnselectedColorAttr(): Int {
        return ThemeViewHelper.getInstance()
            .resolveThemeValue(activity, R.attr.color_666666_7c7c7c).resourceId
    }
    /**
     * Inflates a tab view with no parent and styles it for position int. When int equals
     * selectedIndex the title is bold with the selected colour and the icon is visible. Otherwise
     * the title is normal with the unselected colour and the icon is INVISIBLE, so it still keeps
     * its space.
     */
    private fun createTabView(int: Int): View{
        var rootView = LayoutInflater.from(activity).inflate(R.layout.item_mine_history_tab, null)
        val tabIcon: TextView = rootView.findViewById<TextView>(R.id.rl_history_select_icon)
        val tabTitle: TextView = rootView.findViewById<TextView>(R.id.tv_history_tab_title)
        if (!tabTitles.isEmpty()) {
            tabTitle.text = tabTitles.get(int)
        }
        tabTitle.setTextColor(
            ContextCompat.getColor(
                activity,
                if (int == selectedIndex) getSelectedColorAttr() else getUnselectedColorAttr()
            )
        )
        tabTitle.setTypeface(
            Typeface.defaultFromStyle(if (int == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        )

        tabIcon.visibility = if (int == selectedIndex) {View.VISIBLE}
        else {
            View.INVISIBLE
        }
        return rootView
    }
    private fun setupTabs() {
        // Returns early until onCreateView has assigned the binding, so the pager and tabs are
        // never set up without views.
        if (!::dataBinding.isInitialized) return
        fragments = ArrayList()
        val fragmentCourseWatchLog = YQMineCourseWatchLogFragment.newInstance()
        val fragmentLightWatchLog = YQLightWatchLogFragment.newInstance()
        fragments.add(fragmentCourseWatchLog)
        fragments.add(fragmentLightWatchLog)

        dataBinding.viewPager.adapter = YQFragmentPagerAdapter(this,fragments)
        // With swiping turned off, the page changes only through tab selection in onTabSelected.
        dataBinding.viewPager.isUserInputEnabled = false
        // A limit of 2 covers both pages, so switching tabs keeps each child alive instead of
        // recreating it.
        dataBinding.viewPager.offscreenPageLimit = 2
        // The mediator creates the tabs and gives them plain text titles on attach.
        TabLayoutMediator(dataBinding.tabs, dataBinding.viewPager){ tab, position ->
            tab.text = tabTitles.get(position)
        }.attach()

        // The custom views must be set after attach(), because the tabs do not exist before that
        // and getTabAt would return null.
        dataBinding.tabs.getTabAt(0)?.customView = createTabView(0)
        dataBinding.tabs.getTabAt(1)?.customView = createTabView(1)

        dataBinding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Updating selectedIndex here keeps later createTabView calls consistent with the
                // tab the user chose.
                selectedIndex = tab.position
                dataBinding.viewPager.currentItem = tab.position
                var tabIcon: TextView? = tab.customView?.findViewById<TextView>(R.id.rl_history_select_icon)
                tabIcon?.visibility = View.VISIBLE
                var tabTitle: TextView? = tab.customView?.findViewById<TextView>(R.id.tv_history_tab_title)
                tabTitle?.setTextColor(ContextCompat.getColor(activity, getSelectedColorAttr()))
                tabTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }

            // Reverses the selected styling on the tab being left: the icon is hidden and the
            // title becomes normal with the unselected colour.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                var tabIcon: TextView? = tab.customView?.findViewById<TextView>(R.id.rl_history_select_icon)
                tabIcon?.visibility = View.INVISIBLE
                var tabTitle: TextView? = tab.customView?.findViewById<TextView>(R.id.tv_history_tab_title)
                tabTitle?.setTextColor(ContextCompat.getColor(activity, getUnselectedColorAttr()))
                tabTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }
    /**
     * Calls onResume on the light watch-log page at index 1. It does nothing until setupTabs has
     * filled both fragments.
     */
    fun resumeLightWatchLog() {
        if (::fragments.isInitialized && fragments.isNotEmpty() && fragments.size >= 2) {
            fragments[1].onResume()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to both child pages, whichever one started the request.
        if (::fragments.isInitialized && fragments.isNotEmpty() && fragments.size >= 2) {
            fragments[0].onActivityResult(requestCode, resultCode, data)
            fragments[1].onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine_history, container, false)
        viewModel = ViewModelProviders.of(this).get(YQMineViewModel::class.java)
        // Records the map A/B test value from AppConfig under the key map_ab_test.
        recordPageParam("map_ab_test", AppConfig.getInstance().getMapAbTest())
        // Must run after dataBinding is assigned above, because setupTabs returns early without
        // it.
        setupTabs()
        return dataBinding!!.root
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Returns the cached view if there is one. Otherwise it looks the id up in the current
        // view and caches only a non-null result. It returns null when the fragment has no view or
        // the id is absent.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onFirstResume() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
