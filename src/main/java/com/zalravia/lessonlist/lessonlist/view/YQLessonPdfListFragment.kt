/*
 * Lists lessons as rows showing each lesson's name and PDF count, built from the course and
 * lessons handed to create. Tapping a row routes to "/pdf/list" with that lesson, its PDF list,
 * and the course id and name. The fragment must be made through create, because course and lessons
 * are lateinit and onCreateView reads both.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.R
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.databinding.FragmentLessonHomeworkPdfListBinding
import com.zalravia.logicprocessor.model.course.YQCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * The PDF tab of the homework-and-PDF hub: the course's lessons that have handouts, each with its
 * count; a lesson opens its handouts in the PDF list.
 */
class YQLessonPdfListFragment : YQBaseFragment() {
    private lateinit var course: YQCourseQuery
    private lateinit var lessons: ArrayList<YQLesson>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentLessonHomeworkPdfListBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_homework_pdf_list, container, false)
        binding.setIsShow(false)
        // The adapter is given the same lessons list the click handler indexes, so a row position
        // maps straight to its lesson.
        val adapter = object : BaseQuickAdapter<YQLesson, BaseViewHolder>(R.layout.item_lesson_homework, lessons) {
            override fun convert(helper: BaseViewHolder, item: YQLesson) {
                helper.setText(R.id.homework_name, item.name)
                // The count is the size of pdfInfoList placed into the R.string.pdf format; a
                // lesson with 3 handouts is formatted with 3.
                helper.setText(R.id.homework_state, getString(R.string.pdf, item.pdfInfoList.size))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val lesson = lessons[position]
            ARouter.getInstance().build("/pdf/list")
                .withParcelable("INTENT_LESSON", lesson)
                .withParcelableArrayList("INTENT_TO_PDF_LIST", ArrayList(lesson.pdfInfoList))
                .withInt("course_id", course.courseId)
                .withString("INTENT_COURSE_NAME", course.courseName)
                .navigation()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    companion object factory {
        @JvmStatic
        fun create(courseQuery: YQCourseQuery, lessons: ArrayList<YQLesson>): YQLessonPdfListFragment {
            val fragment = YQLessonPdfListFragment()
            fragment.course = courseQuery
            fragment.lessons = lessons
            return fragment
        }
    }
}
