/*
 * Shows a video's pages as a list on a time axis, each page with a start time in seconds, and
 * keeps the highlighted row in step with playback. setPages and setPagesIfPresent rebuild
 * pageInfos and call refreshAxis, which rebuilds timeData, fills the adapter and applies any
 * selection stored by requestSelectOnLoad. The adapter only exists after setupView, so pages set
 * earlier are shown by the refreshAxis call at the end of setupView. Playback calls selectPosition
 * or selectPositionWithListener; both pick a row through findPageIndex and only auto-scroll while
 * the user is not scrolling and the arrow is hidden. Tapping a row seeks the activity and sets
 * forcedIndex so the next lookup returns that row.
 */
package com.zalravia.base.play.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.play.adapter.YQVideoTimeAxisAdapter
import com.zalravia.base.play.view.TimeChangeListener
import com.zalravia.base.play.viewmodel.YQVideoViewModel
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.databinding.FragmentVideoTimeAxisBinding
import com.zalravia.extensible.video.model.PageItem
import com.zalravia.extensible.video.model.YQTimeAxisPageInfo
import io.reactivex.disposables.Disposable

/**
 * 视频时间轴列表板块
 */
class YQVideoTimeAxisFragment : YQBaseDataBindingFragment<FragmentVideoTimeAxisBinding, YQVideoViewModel>(), View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Created in onViewReady from RxBus string events and handed to DisposableManager;
     * onPreDestroy passes it on again.
     */
    private var subscription: Disposable? = null

    /**
     * Set in onAttach by a hard cast, so attaching to any other host throws ClassCastException.
     */
    private var mActivity: YQBaseVideoActivity? = null

    /**
     * Inflated in createBinding and added as the list header in setupView, so page index i sits at
     * list position i + 1.
     */
    private var headerView: View? = null

    /**
     * Set with pendingPosition by requestSelectOnLoad and cleared by refreshAxis once it has
     * applied the selection.
     */
    private var pendingSelect: Boolean = false

    /**
     * Playback position in seconds, not a row index; refreshAxis passes it to selectPosition.
     */
    private var pendingPosition: Int = 0

    /**
     * Null until setupView; refreshAxis, selectPosition and selectPositionWithListener do nothing
     * while it is null.
     */
    private var axisAdapter: YQVideoTimeAxisAdapter? = null

    // 是否为用户手动滚动时间轴列表
    private var scrolling = false

    // 当前视频页的索引
    private var currentIndex = 0

    /**
     * Stored by selectPositionWithListener; onItemClick also notifies it once stored.
     */
    private var timeChange: TimeChangeListener? = null

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks in viewCache first, then in the fragment view; returns null before the view exists,
     * and caches only successful lookups until onDestroyView clears them.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val fragmentView = this.view
            if (fragmentView != null) {
                view = fragmentView.findViewById(id)
                if (view != null) {
                    viewCache[id] = view
                }
            } else {
                view = null
            }
        }
        return view
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    // 时间轴数据源
    private var pageInfos: ArrayList<YQTimeAxisPageInfo> = ArrayList()

    /**
     * Start seconds kept in the same order as pageInfos; refreshAxis rebuilds it, and
     * findPageIndex searches it.
     */
    private var timeData: ArrayList<Int> = ArrayList()

    // 强制时间轴定位到指定页而非跟随播放时间
    private var forcedIndex: Int = -1

    override fun initArguments() {

    }

    /**
     * The header must be added before the adapter is set in refreshAxis, which is why refreshAxis
     * runs last.
     */
    override fun setupView() {
        binding.tvNoData.visibility = View.GONE
        // 添加头部视图到列表上
        headerView?.let {
            binding.videoTimeAxisList.addHeaderView(it)
        }
        axisAdapter = YQVideoTimeAxisAdapter(activity)

        binding.videoTimeAxisList.setOnScrollListener(this)
        binding.videoTimeAxisList.setOnItemClickListener(this)
        binding.ivArrow.setOnClickListener(this)

        refreshAxis()
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

    override fun createViewModel(): YQVideoViewModel {
        return YQVideoViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentVideoTimeAxisBinding {
        // 头部 view，需要先创建，再添加到列表上
        headerView = View.inflate(context, R.layout.header_video_time_axis, null)

        return DataBindingUtil.inflate(inflater, R.layout.fragment_video_time_axis, container, false)
    }

    /**
     * 设置需要显示的时间轴页列表
     *
     * @param pages 页列表数据
     */
    fun setPages(pages: List<PageItem?>) {
        // Null items are skipped, so the list can be shorter than pages; an empty pages list
        // leaves pageInfos empty and refreshAxis then changes nothing.
        if (pageInfos.size > 0) {
            pageInfos.clear()
        } else {
            pageInfos = ArrayList()
        }
        for (e in pages) {
            if(e!=null){
                pageInfos.add(YQTimeAxisPageInfo(e.timeSeconds,e.title))
            }
        }
        refreshAxis()
    }

    /**
     * 设置需要显示的时间轴页列表（null不覆盖）
     *
     * @param pages 页列表数据
     */
    fun setPagesIfPresent(pages: List<PageItem?>?) {
        // A null list keeps the current pages and skips the refresh.
        if (pages != null) {
            if (pageInfos.size > 0) {
                pageInfos.clear()
            } else {
                pageInfos = ArrayList()
            }
            for (e in pages) {
                if(e!=null){
                    pageInfos.add(YQTimeAxisPageInfo(e.timeSeconds,e.title))
                }
            }
            refreshAxis()
        }
    }

    /**
     * 记录待定位的播放位置，在时间轴数据加载后再定位
     *
     * @param index 要定位的播放位置（秒）
     */
    fun requestSelectOnLoad(index: Int) {
        pendingSelect = true
        pendingPosition = index
    }

    private fun refreshAxis() {
        axisAdapter?.let {
            // With no pages, timeData and the adapter keep their old items and any pending
            // selection stays stored.
            if (pageInfos.size > 0) {
                if (timeData.size > 0) {
                    timeData.clear()
                }
                for (index in 0 until pageInfos.size) {
                    timeData.add(pageInfos[index].pageNumber)
                }
                it.setItems(pageInfos)
                binding.videoTimeAxisList.adapter = it
                // Runs only after timeData is filled, so findPageIndex can see the new start
                // times.
                if (pendingSelect) {
                    selectPosition(pendingPosition)
                    pendingSelect = false
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as YQBaseVideoActivity
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // ivArrow is the view registered for clicks in setupView; this jumps the list back to
            // currentIndex and hides the arrow.
            R.id.video_time_axis_arrow -> {
                binding.ivArrow.visibility = View.GONE
                binding.videoTimeAxisList.requestFocusFromTouch()
                binding.videoTimeAxisList.setSelection(currentIndex)
            }
        }
    }

    /**
     * 根据播放位置定位到时间轴列表中对应页的位置
     *
     * @param position 当前播放位置（秒）
     */
    fun selectPosition(position: Int) {
        // Example: timeData [0, 30, 90] with position 45 gives row 1; with position -5 no page
        // qualifies, row -1 is stored and no scroll happens.
        dismissLoading()
        if (null == axisAdapter) return
        if (timeData.size > 0) {
            val smallIndex = findPageIndex(position)

            currentIndex = smallIndex
            if (smallIndex >= 0) {
                axisAdapter!!.setSelectedPosition(currentIndex)
                // 显示返回按钮时不能主动滚动
                if (binding.ivArrow.visibility == View.VISIBLE || scrolling) {
                    if (!scrolling) {
                        updateArrowVisibility()
                    }
                    return
                }
                binding.videoTimeAxisList.post(Runnable {
                    val first = binding.videoTimeAxisList.firstVisiblePosition
                    // With the header in list position 0, row i is at list position i + 1; the
                    // check skips the scroll when that position lies between first and
                    // lastVisiblePosition.
                    val last = binding.videoTimeAxisList.lastVisiblePosition - 1
                    if ((smallIndex >= (first - 1)) && (smallIndex <= last)) {
                        return@Runnable
                    }
                    // setSelection 默认是把 smallIndex+1 的 item 显示在首位
                    binding.videoTimeAxisList.setSelection(smallIndex + 1)
                })
            }

            axisAdapter!!.setSelectedPosition(currentIndex)
            axisAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // The string event HIDE_TIME_AXIS hides the list and shows the no-data text; the view does
        // not change back.
        subscription = RxBus.getInstance().toObservable(String::class.java).subscribe {
            if ("HIDE_TIME_AXIS" == it) {
                binding.videoTimeAxisList.visibility = View.GONE
                binding.tvNoData.visibility = View.VISIBLE
            }
        }
        DisposableManager.addDisposable(subscription)
    }

    /**
     * 根据播放位置定位到时间轴列表中对应页的位置，并通知监听者
     *
     * @param position 当前播放位置（秒）
     */
    fun selectPositionWithListener(position: Int, timeChange: TimeChangeListener) {
        // Does the same as selectPosition, but also stores the listener and reports the page count
        // and current row to it, including row -1.
        this.timeChange = timeChange
        dismissLoading()
        if (null == axisAdapter) return
        if (timeData.size > 0) {
            val smallIndex = findPageIndex(position)

            currentIndex = smallIndex
            if (smallIndex >= 0) {
                axisAdapter!!.setSelectedPosition(currentIndex)
                // 显示返回按钮时不能主动滚动
                if (binding.ivArrow.visibility == View.VISIBLE || scrolling) {
                    // This is the same early return as in selectPosition, so the listener is not
                    // called when the arrow is visible or the user is scrolling.
                    if (!scrolling) {
                        updateArrowVisibility()
                    }
                    return
                }
                binding.videoTimeAxisList.post(Runnable {
                    val first = binding.videoTimeAxisList.firstVisiblePosition
                    val last = binding.videoTimeAxisList.lastVisiblePosition - 1
                    if ((smallIndex >= (first - 1)) && (smallIndex <= last)) {
                        return@Runnable
                    }
                    // setSelection 默认是把 smallIndex+1 的 item 显示在首位
                    binding.videoTimeAxisList.setSelection(smallIndex + 1)
                })
            }

            axisAdapter!!.setSelectedPosition(currentIndex)
            axisAdapter!!.notifyDataSetChanged()
            timeChange.selectPosition(timeData.size, currentIndex)
        }
    }

    override fun onPreDestroy() {
        super.onPreDestroy()

        DisposableManager.addDisposableSafely(subscription)
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (mActivity == null) return
        // The seek happens only when isPlayerPrepared returns false.
        if (mActivity!!.isPlayerPrepared())  return
        // Position 0 is the header, so it is ignored; list position p maps to page p - 1.
        if (pageInfos.size > 0 && position > 0) {
            if (NetworkUtils.isMobileNetwork()) {
                hideProgressBar()
            }
            val index = position - 1
            currentIndex = index
            binding.videoTimeAxisList.post { binding.videoTimeAxisList.setSelection(index) }

            axisAdapter!!.setSelectedPosition(currentIndex)
            axisAdapter!!.notifyDataSetChanged()

            // pageNumber is a start time in seconds, so a page at 30 seeks to 30000 ms.
            this.mActivity!!.seekTo(this.pageInfos[index].pageNumber.times(1000L))
            // 记录本次跳转对应的页索引，下次定位时优先使用
            forcedIndex = index
            binding.ivArrow.visibility = View.GONE
            timeChange?.selectPosition(timeData.size, currentIndex)
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // Turning the scrolling flag off when the list becomes idle lets selectPosition
        // auto-scroll again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 非滚动状态，可以更新箭头并可以主动滚动到选中项目
            scrolling = false
            updateArrowVisibility()
        } else {
            scrolling = true
        }
    }

    private fun updateArrowVisibility() {
        val first = binding.videoTimeAxisList.firstVisiblePosition
        val last = binding.videoTimeAxisList.lastVisiblePosition - 1
        // 列表上部超出显示范围后上滚显示箭头向下返回
        if (currentIndex < first - 1) {
            binding.ivArrow.visibility = View.VISIBLE
            binding.ivArrow.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back_bottom))
            binding.ivArrow.rotation = 180F
        } else if (currentIndex > last) {
            // 列表下部超出显示范围后下滚显示箭头向上返回
            binding.ivArrow.visibility = View.VISIBLE
            binding.ivArrow.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back_bottom))
            binding.ivArrow.rotation = 0F
        } else {
            // 列表滚动状态再次靠近视频进度隐藏箭头
            binding.ivArrow.visibility = View.GONE
        }
    }

    // 当 forcedIndex 不为 -1 时优先使用被跳转页索引，否则取不晚于播放位置的最近一页
    private fun findPageIndex(positionSeconds: Int): Int {
        // forcedIndex is used once and then reset, so later calls search by time again.
        if (forcedIndex != -1) {
            val idx = forcedIndex
            forcedIndex = -1
            return idx
        }
        var smallIndex = -1
        var timePass = (-1).toLong()
        for (index in 0 until timeData.size) {
            if (timeData[index] <= positionSeconds) {
                val pass = (positionSeconds - timeData[index]).toLong()
                // Picks the latest start not after the position; because of >=, duplicate start
                // times resolve to the later row. Example: [0, 30, 90] with position 95 gives pass
                // 5 and returns row 2.
                if (timePass >= pass || timePass == (-1).toLong()) {
                    timePass = pass
                    smallIndex = index
                }
            }
        }
        return smallIndex
    }

    // 供外部直接滚动到当前索引
    fun scrollToSelected() {
        if (binding.ivArrow.visibility == View.VISIBLE) {
            binding.ivArrow.visibility = View.GONE
        }
        // A negative currentIndex, meaning no page matched, is clamped to 0.
        binding.videoTimeAxisList.setSelection(if (currentIndex < 0) 0 else currentIndex)
    }

    companion object {
        /**
         * Builds the fragment with no arguments; initArguments reads none.
         */
        @JvmStatic
        fun newInstance(): YQVideoTimeAxisFragment {
            return YQVideoTimeAxisFragment()
        }
    }

}
