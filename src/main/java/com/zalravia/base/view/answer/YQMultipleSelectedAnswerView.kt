/*
 * A LinearLayout that inflates a layout holding a RecyclerView and lists a question's answer
 * selections through YQMultipleErrorAnswerSelectionAdapter. Each constructor inflates the layout
 * and calls setupRecyclerView, so the adapter exists once construction finishes. setQuestionData
 * must run first to store the question and hand its selections to the adapter. updateAnswerStatus
 * then compares the question's answer string with each option's mark and refreshes the list.
 */
package com.zalravia.base.view.answer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalravia.R
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.databinding.LayoutErrorMultipleAnswerViewBinding
import com.zalravia.logicprocessor.model.mission.YQQuestion

/**
 * 选择题答案选择展示View
 */
class YQMultipleSelectedAnswerView : LinearLayout {
  val binding: LayoutErrorMultipleAnswerViewBinding
  /**
   * Holds the constructor's context, which is used to build the layout manager.
   */
  private var context: Context

  private var adapter: YQMultipleErrorAnswerSelectionAdapter? = null
  private lateinit var questionInfoBean: YQQuestion
  private var renderMode = 0

  constructor(context: Context) : super(context) {
    binding =
        DataBindingUtil
            .inflate(
                LayoutInflater.from(getContext()),
                R.layout.layout_error_multiple_answer_view, this, true
            )
    this.context = context
    setupRecyclerView()
  }

  constructor(
    context: Context,
    attr: AttributeSet
  ) : super(context, attr) {
    binding = DataBindingUtil
        .inflate(
            LayoutInflater.from(getContext()),
            R.layout.layout_error_multiple_answer_view, this, true
        )
    this.context = context
    setupRecyclerView()
  }

  constructor(
    context: Context,
    attr: AttributeSet,
    defStyleAttr: Int
  ) : super(context, attr, defStyleAttr) {
    binding = DataBindingUtil
        .inflate(
            LayoutInflater.from(getContext()),
            R.layout.layout_error_multiple_answer_view, this, true
        )
    this.context = context
    setupRecyclerView()
  }

  fun setupRecyclerView() {
    binding.selectRecyclerView.layoutManager = LinearLayoutManager(context)
    adapter = YQMultipleErrorAnswerSelectionAdapter()
    binding.selectRecyclerView.adapter = adapter
  }


  /**
   * Resets the status of every option when not passed; otherwise marks
   * the options whose mark is part of the correct answer.
   */
    fun updateAnswerStatus(isPass: Boolean) {
    // This returns only when the adapter is null and no question has been stored.
    if (adapter == null && !::questionInfoBean.isInitialized) return
    adapter?.apply {
      for (i in data.indices) {
        if (!isPass) {
          data[i].status = 0
        } else {
          // Each character of the answer string is compared with the option's mark, so the answer
          // "AC" sets status 1 on options "A" and "C". Options that match nothing keep their
          // previous status.
          for (j in 0 until questionInfoBean.answer.answer.length) {
            if (data[i].mark == "" + questionInfoBean.answer.answer[j]) {
              data[i].status = 1
            }
          }
        }
      }
      // A full refresh makes convert rebind every row with its new status.
      notifyDataSetChanged()
    }
  }

  /**
   * 设置答案选择题目的数据
   *
   * @param questionInfoBean 需要显示的题目
   */
    fun setQuestionData(questionInfoBean: YQQuestion) {
    if (adapter == null) return
    this.questionInfoBean = questionInfoBean
    val selectionList = questionInfoBean.answerSelections

    LogUtils2.logError("selectionList" + selectionList.size)

    adapter?.setNewData(selectionList)
    // Only render modes 1 and 2 are kept, and any other value is stored as 0.
    when (questionInfoBean.renderMode) {
      RENDER_MODE_1 -> renderMode =
        RENDER_MODE_1
      RENDER_MODE_2 -> renderMode =
        RENDER_MODE_2
      else -> renderMode = 0
    }

  }

  companion object {
    private const val RENDER_MODE_1 = 1
    const val RENDER_MODE_2 = 2
  }
}
