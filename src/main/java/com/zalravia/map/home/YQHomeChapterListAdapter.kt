/*
 * Binds each chapter row with its name, level and star progress, a number or a completion icon,
 * and a name color that marks the chapter as reachable or locked. Locking is worked out per row
 * from the map's unlock pattern, the unlockBarrier index and the previous chapter's progress in
 * data. loadSelectedId reads the chapter id saved for the current user and map, so the matching
 * row shows a badge. Only rows bound after that call show it.
 */
package com.zalravia.map.home

import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.UserPreferences
import com.zalravia.databinding.ItemHomeChapterListBinding
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQMap

/**
 * 首页-关卡-章节列表的Adapter
 */
class YQHomeChapterListAdapter : YQDataBindingBaseAdapter<YQChapter, ItemHomeChapterListBinding>(
    R.layout.item_home_chapter_list
) {

    /**
     * Must be set before binding any row past the first that is not complete, since bindItem
     * dereferences it with !!.
     */
    var map: YQMap? = null
    var tag: String? = null
    private var selectedChapterId: Int = 0
    /**
     * One TypedValue shared by all rows. Every branch resolves a color into it before its
     * resourceId is read below, so any new branch must resolve one too.
     */
    val themeValue = TypedValue()
    /**
     * Row index up to which chapters are treated as unlocked.
     */
    var unlockBarrier: Int = -1 // -1表示未设置

    override fun bindItem(binding: ItemHomeChapterListBinding?, bean: YQChapter, position: Int) {
        if (binding == null) return
        binding?.tvName?.text = bean.name
        binding?.tvLevelCount?.text = context.getString(
            R.string.mission_map_level_progress,
            bean.levelCount,
            bean.totalLevel
        )
        binding?.tvStar?.text =
            context.getString(R.string.mission_map_level_star, bean.curStar, bean.totalStar)
        // Reset on every bind because rows are recycled and the locked branch dims these to 0.45.
        binding?.tvLevelCount?.alpha = 1F
        binding?.tvStar?.alpha = 1F

        // Complete only when both the level and star totals are reached; the number is then
        // cleared and the complete icon shown.
        if (bean.curLevel >= bean.totalLevel && bean.curStar >= bean.totalStar) {
            context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, themeValue, true)
            binding?.tvNum?.text = ""
            binding?.tvNum?.setBackgroundResource(R.drawable.ic_question_bank_abtest_b_barrier_complete)
        } else {
            binding?.tvNum?.text = (position + 1).toString()
            binding?.tvNum?.setBackgroundResource(R.drawable.ic_question_bank_abtest_b_barrier_default)
            // The first row is never shown as locked.
            if (position == 0) {
                context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, themeValue, true)
            } else {
                // 解锁方式为2时全部解锁；否则未设置或超过unlockBarrier、且尚未开始的章节，
                // 需要上一个章节的关卡全部完成才解锁
                if (map!!.metaData.unlockPattern != 2 && (unlockBarrier == -1 || position > unlockBarrier) && bean.curLevel <= 0) {
                    // Locked (grey, dimmed) when the previous chapter's curLevel differs from its
                    // totalLevel. E.g. unlockPattern 1, unlockBarrier 2, row 3 with curLevel 0 and
                    // row 2 at 4 of 5 levels: row 3 is greyed, while row 2 keeps the normal color.
                    if (data[position - 1].curLevel != data[position - 1].totalLevel) {
                        context.theme.resolveAttribute(R.attr.color_9b9b9b_7c7c7c, themeValue, true)
                        binding?.tvLevelCount?.alpha = .45F
                        binding?.tvStar?.alpha = .45F
                    } else {
                        context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, themeValue, true)
                    }
                } else {
                    context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, themeValue, true)
                }
            }
        }

        binding?.tvName?.setTextColor(
            ContextCompat.getColor(
                context,
                themeValue.resourceId
            )
        )
        // selectedChapterId stays 0 until loadSelectedId finds a saved value.
        binding?.showBadge = selectedChapterId == bean.id
        // Every row but the last shows a divider.
        binding?.showDivider = position != data.size - 1
    }

    override fun prepareInflater() {
    }

    fun loadSelectedId(mapId: Int) {
        val chapterIdKey: String? =
            UserPreferences.getInstance().getString2(UserSession.getInstance().id.toString() + mapId + "KEY_CHALLENGE_QUESTION_BEFORE", null)
        if (!TextUtils.isEmpty(chapterIdKey)) {
            chapterIdKey?.let {
                val result =
                    it.split(",".toRegex()).toTypedArray()
                // The stored value is comma-separated, and its first field is taken as the chapter
                // id; a non-numeric first field throws NumberFormatException.
                selectedChapterId = result[0].toInt()
            }
        }
    }

}
