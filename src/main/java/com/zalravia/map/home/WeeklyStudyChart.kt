/*
 * Draws a week of study statistics as a combined bar-and-line chart with one slot per day, and
 * lets the user pick a day. setupChart must run first. It stores the activity, chart, mode and
 * flags, fills the bar and line entries and color lists through refreshEntries, and configures the
 * axes and the two-line x-axis renderer. updateChartData must follow: it supplies the date labels
 * read by the x-axis formatter and attaches the entries as chart data. Taps come back through
 * onValueSelected, which records selectedIndex, notifies callBack when it is set, and recolors the
 * x labels.
 */
package com.zalravia.map.home

import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.zalravia.R
import com.zalravia.base.utils.FormatUtils
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.logicprocessor.model.user.DailyStats
import com.zalravia.logicprocessor.model.user.YQCharXDateBean
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

class WeeklyStudyChart : OnChartValueSelectedListener {
    companion object {
        const val MAX_DAY_INDEX = 6
        /**
         * Number of day slots; it fixes the x label count and the size of the list from
         * createWeekColors.
         */
        const val DAYS_PER_WEEK = 7
    }

    lateinit var activity: YQStudyWeeklyActivity
    lateinit var combinedChart: CombinedChart
    /**
     * Only the last element is read, to set the left axis top, so the list must be non-empty.
     */
    lateinit var yBean: List<Int>
    /**
     * Set by updateChartData and indexed by the x formatter as x - 1.
     */
    lateinit var xBeanX: List<YQCharXDateBean>
    lateinit var dailyStats: List<DailyStats>
    /**
     * Optional; onValueSelected checks isInitialized before calling it.
     */
    lateinit var callBack: ChartCallback

    /**
     * Any value other than 0 takes the lesson-duration branch in refreshEntries.
     */
    var mode = 0;//0 new question  1  watch video

    lateinit var currentxAxis: XAxis
    private var showBars = false
    /**
     * When true, mapZeroToOne lifts zero line values to 1.
     */
    private var zeroToOne = false
    private var showOverlay = false
    /**
     * -1 means no preset day; refreshEntries then adds no colors at all.
     */
    private var highlightIndex = -1
    /**
     * Zero-based day index; the chart x position of a day is this plus 1.
     */
    var selectedIndex = -1
    private var barColors = ArrayList<Int>()
    private var lineColors = ArrayList<Int>()
    private var xLabelColors = ArrayList<Int>()

    private val barEntries = ArrayList<BarEntry>()
    private val lineEntries = ArrayList<Entry>()

    fun setupChart(
        activity: YQStudyWeeklyActivity,
        combinedChart: CombinedChart,
        mode: Int,
        yBean: List<Int>,
        dailyStats: List<DailyStats>,
        showBars: Boolean,
        zeroToOne: Boolean,
        showOverlay: Boolean,
        highlightIndex: Int,
    ) {
        this.activity = activity
        this.combinedChart = combinedChart
        this.mode = mode
        this.yBean = yBean
        this.dailyStats = dailyStats
        this.showBars = showBars
        this.zeroToOne = zeroToOne
        this.showOverlay = showOverlay
        this.highlightIndex = highlightIndex

        // Runs before the axes are configured, so xLabelColors is already filled when it is handed
        // to setTextColors below.
        refreshEntries(dailyStats)

        // Entry taps arrive in onValueSelected.
        combinedChart.setOnChartValueSelectedListener(this)

        // BASIC GLOBAL CONFIG
        combinedChart.setScaleMinima(0.9f, 1.0f)
        combinedChart.setNoDataText("没有数据哦")
        combinedChart.setScaleEnabled(false)
        combinedChart.setLogEnabled(true)
        combinedChart.setDoubleTapToZoomEnabled(false)
        combinedChart.setExtraOffsets(0f, 20f, 0f, 20f)
        combinedChart.description.setEnabled(false)//设定隐藏右下角的（description label）
        combinedChart.legend.setEnabled(false)//设定隐藏图例
        combinedChart.animateXY(1000, 1000)

        // X AXIS (DATE) CONFIG
        currentxAxis = combinedChart.xAxis
        currentxAxis.setDrawGridLines(false)
        currentxAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Overridden to 0.5 a few lines down. With a maximum of 8 and entries at x 1 to 7, this
        // leaves a margin on both sides of the bars.
        currentxAxis.setAxisMinimum(0f)
        currentxAxis.setAxisMaximum(8.0f)
        combinedChart.setVisibleXRange(0f, 8f)
        currentxAxis.setLabelCount(DAYS_PER_WEEK)
        currentxAxis.setAxisMinimum(0.5f)
        currentxAxis.setTextSize(11f)
        currentxAxis.setTextColors(xLabelColors)
        // Granularity of 1 keeps labels on whole x values, matching the entries at 1 to 7.
        currentxAxis.setGranularity(1f)
        // Labels carry "date#weekday"; the renderer draws them on two lines
        currentxAxis.setValueFormatter(object : IAxisValueFormatter {
            // Maps x to xBeanX[x - 1]; for example, 3.0 gives xBeanX[2]. Values outside (0, 7],
            // such as the 0.5 axis start, give an empty label. xBeanX must be set by
            // updateChartData before any label is drawn.
            override fun getFormattedValue(index: Int, value: Float, axis: AxisBase?): String {
                return if (value > 0 && value <= 7) "${xBeanX[value.toInt() - 1].date}#${xBeanX[value.toInt() - 1].weekday}" else ""
            }
        })
        currentxAxis.setYOffset(8f)
        val transformer = combinedChart.getTransformer(YAxis.AxisDependency.LEFT)
        val viewPortHandler = combinedChart.viewPortHandler
        val xAxisForRenderer = combinedChart.xAxis
        // Replaces the default renderer with the one that splits the '#' label into two rows.
        combinedChart.setXAxisRenderer(TwoLineXAxisRenderer(viewPortHandler, xAxisForRenderer, transformer))

        // Y AXIS CONFIG
        val axisRight = combinedChart.axisRight
        axisRight.setEnabled(false)
        axisRight.setAxisMinimum(0.0f)//不接受左右两侧多出来的空白

        val axisLeft = combinedChart.axisLeft
        axisLeft.setDrawGridLines(false)
        axisLeft.setGranularityEnabled(true)
        axisLeft.setDrawAxisLine(true)
        axisLeft.setGranularity(1f)
        // Forces exactly six evenly spaced left-axis labels.
        axisLeft.setLabelCount(6, true)
        axisLeft.setAxisMinimum(0f)
        // Throws if yBean is empty.
        val max = yBean[yBean.size - 1].toFloat()
        axisLeft.setLabelXOffset(-8.0f)
        // Adds 25% headroom; a last yBean value of 40 gives an axis top of 50.
        axisLeft.setAxisMaximum(max + max / 4)
        axisLeft.setTextSize(11f)
        axisLeft.setTextColor(ContextCompat.getColor(activity, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_999999_7c7c7c).resourceId))
        // Blanks zero and odd-index labels; see LeftAxisFormatter.
        axisLeft.setValueFormatter(LeftAxisFormatter())
    }

    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        LogUtils2.logErrorFormat("Entry selected", entry.toString())
        LogUtils2.logErrorFormat(
            "LOW HIGH",
            "low: " + combinedChart.lowestVisibleX + ", high: " + combinedChart.highestVisibleX
        )
        LogUtils2.logErrorFormat(
            "MIN MAX",
            "xMin: " +
                    combinedChart.xChartMin +
                    ", xMax: " +
                    combinedChart.xChartMax +
                    ", yMin: " +
                    combinedChart.yChartMin +
                    ", yMax: " +
                    combinedChart.yChartMax
        )
        // Entries sit at x = day + 1, so x 3.0 gives selectedIndex 2. A null entry throws here.
        selectedIndex = (entry!!.getX().toInt() - 1)
        LogUtils2.logError("mmm==" + YQGsonUtils.toJson(entry.getData()))
        // Trigger callback
        if (::callBack.isInitialized) {
            // Passes mode along so the listener knows which metric was tapped.
            callBack.onDaySelected(selectedIndex, mode)
        }
        // Refresh X axis label
        xLabelColors.clear()
        // One color per day in dailyStats: the selected day gets the accent color, the others the
        // theme gray.
        for (i in dailyStats.indices) {
            if (i == selectedIndex) {
                xLabelColors.add(ContextCompat.getColor(activity, R.color.color_0bc8a3))
            } else {
                xLabelColors.add(
                    ContextCompat.getColor(
                        activity,
                        ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_666666_7c7c7c).resourceId
                    )
                )
            }
        }
        currentxAxis.setTextColors(xLabelColors)
        // Makes the chart recompute from its data after the label colors change.
        combinedChart.notifyDataSetChanged()
    }

    override fun onNothingSelected() {
    }

    /**
     * Clears all five lists before rebuilding, so repeated setup calls do not stack old days.
     */
    private fun refreshEntries(dailyStats: List<DailyStats>) {
        barColors.clear()
        lineColors.clear()
        xLabelColors.clear()
        barEntries.clear()
        lineEntries.clear()
        // Modify bar entries based on some conditions (bias for zero)
        for ((index, stats) in dailyStats.withIndex()) {
            // Bars
            if (showBars) {
                // Bars show today's value: the question count in mode 0, otherwise lesson seconds
                // converted by FormatUtils.secondsToMinutes. toBarValue then offsets it. With
                // showBars false, no entries are built and the data sets stay empty.
                val barValue = if (mode == 0) toBarValue(stats.todayQuestionCount) else toBarValue(FormatUtils.secondsToMinutes(stats.todayLessonDuration))
                barEntries.add(BarEntry((index + 1).toFloat(), barValue))
                // Line
                val lineValue = if (mode == 0) mapZeroToOne(stats.pastQuestionCount).toFloat() else mapZeroToOne(FormatUtils.secondsToMinutes(stats.pastLessonDuration)).toFloat()
                // The line shows the past value at the same x, with zero optionally lifted by
                // mapZeroToOne.
                lineEntries.add(Entry((index + 1).toFloat(), lineValue))
            }

            // Highlight
            if(highlightIndex != -1){
                // Colors are only collected when a day is preset. Each day then adds one bar, one
                // line and one label color, so all three lists get dailyStats.size items.
                if (index == highlightIndex) {
                    // The preset day also becomes selectedIndex, which updateChartData uses to
                    // place its first highlight.
                    selectedIndex = index

                    barColors.add(ContextCompat.getColor(activity, R.color.color_0bc8a3))
                    lineColors.add(
                        ContextCompat.getColor(
                            activity,
                            ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_b8e0f3_768d98).resourceId
                        )
                    )
                    xLabelColors.add(ContextCompat.getColor(activity, R.color.color_0bc8a3))

                } else {
                    barColors.add(ContextCompat.getColor(activity, R.color.color_42e3c4))
                    lineColors.add(
                        ContextCompat.getColor(
                            activity,
                            ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_b8e0f3_768d98).resourceId
                        )
                    )
                    xLabelColors.add(
                        ContextCompat.getColor(
                            activity,
                            ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_666666_7c7c7c).resourceId
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns seven colors: blue for highlightIndex and the theme color for the rest. An index
     * outside 0..6 leaves all seven in the theme color.
     */
    fun createWeekColors(highlightIndex: Int): ArrayList<Int> {
        val colors = ArrayList<Int>()
        for (i in 0 until DAYS_PER_WEEK) {
            if (i == highlightIndex) colors.add(ContextCompat.getColor(activity, R.color.color_44b6fe))
            else {
                colors.add(ContextCompat.getColor(activity, ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_b8e0f3_768d98).resourceId))
            }
        }
        return colors
    }

    fun mapZeroToOne(value: Int): Int {
        // Only when zeroToOne is set does 0 become 1; other values pass through unchanged.
        return if (value == 0 && zeroToOne) 1 else value
    }

    fun toBarValue(value: Int): Float {
        // Zero becomes 0.5 so an empty day still shows a stub. Any other value is raised by 1, so
        // 1 gives 2.0 and 3 gives 4.0, always taller than the stub.
        return if (value == 0) 0.5f  // Visually small bars
        else (value + 1).toFloat()
    }

    /**
     * Must follow setupChart, since it reads activity, combinedChart and the entry lists built
     * there.
     */
    fun updateChartData(xBeanX: List<YQCharXDateBean>) {
        this.xBeanX = xBeanX
        val barDataSet = BarDataSet(barEntries, "Bar DataSet")
        barDataSet.setDrawValues(false)
        barDataSet.setColor(ContextCompat.getColor(activity, R.color.color_42e3c4))
        barDataSet.setHighLightColor(ContextCompat.getColor(activity, R.color.color_0bc8a3))
        barDataSet.setHighlightEnabled(true)
        val lineDataSet = LineDataSet(lineEntries, "Line DataSet")
        lineDataSet.setColor(
            ContextCompat.getColor(
                activity,
                ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_b8e0f3_768d98).resourceId
            )
        )
        lineDataSet.setLineWidth(1f)
        lineDataSet.setCircleRadius(5F)
        lineDataSet.setCircleColors(lineColors)
        lineDataSet.setDrawVerticalHighlightIndicator(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(false)
        // The line shares the left axis scale with the bars.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        val barData = BarData(barDataSet)
        val lineData = LineData(lineDataSet)
        // Bars are 0.45 x units wide, less than half the one-unit spacing between days.
        barData.setBarWidth(0.45f)
        val data = CombinedData()
        data.setData(barData)
        data.setData(lineData)

        combinedChart.setData(data)
        // The highlight x is selectedIndex + 1; with selectedIndex -1 it targets x 0, where no
        // entry lies.
        val highlight = Highlight((selectedIndex + 1).toFloat(), 0, 0)
        // Points the highlight at the bar data's position within the combined data.
        highlight.setDataIndex(data.getAllData().indexOf(barData))
        // Passing false keeps this programmatic highlight from calling onValueSelected.
        combinedChart.highlightValue(highlight, false)
    }

    /**
     * Shows a label only for a positive whole value with an even index, so zero and every odd slot
     * stay blank; for example, value 12.7 at index 2 shows "12".
     */
    class LeftAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(index: Int, value: Float, axis: AxisBase?): String {
            val intValue = value.toInt()
            return if (intValue > 0 && index % 2 == 0) intValue.toString() else ""
        }
    }

    /**
     * onDaySelected receives the zero-based day and the current mode.
     */
    interface ChartCallback {
        fun onDaySelected(index: Int, mode: Int)
        fun onSelectionCleared()
    }
}
