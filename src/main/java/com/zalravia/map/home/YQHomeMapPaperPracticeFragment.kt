/*
 * Loads the exam papers for mapId from the map function repository and shows them as a list, an
 * empty state, or an error state with a retry button. Each load result sets the three binding
 * flags so that exactly one state is visible, and a successful non-empty load builds a fresh
 * adapter from the returned model. Once the view is ready, an RxBus subscription watches for
 * exam-finished events, marks the matching exam in the kept model as finished and redraws its row.
 * The subscription is registered with DisposableManager.
 */
package com.zalravia.map.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.databinding.FragmentHomePaperPracticeBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel
import io.reactivex.disposables.Disposable

class YQHomeMapPaperPracticeFragment : YQBaseDataBindingFragment<FragmentHomePaperPracticeBinding, YQBaseViewModel>() {

    /**
     * It is 0 when the argument is absent.
     */
    private var mapId: Int = 0
    private var map: YQMap? = null
    private lateinit var mActivity: YQBaseActivity
    /**
     * Kept from the last successful load so that bus events can find exams by id.
     */
    private var examListModel: YQExamListsModel? = null
    private var examAdapter: YQHomePaperPracticeListAdapter? = null
    private var subscription: Disposable? = null

    override fun createViewModel() = YQBaseViewModel()

    override fun initArguments() {
        arguments?.let {
            mapId = it.getInt(ARG_MAP_ID)
        }
    }

    override fun setupView() {
        // The shared map is stored, but the exam request uses only mapId.
        map = StudyDataManager.getInstance().map
        loadExams()
        // Retry repeats the whole request.
        binding.errorLayout.retryButton.setOnClickListener { loadExams() }
    }

    fun loadExams() {
        Injection.provideMapFunctionRepository()
            .getExamList(mapId, true, object : YQMapFunctionDataSource.GetExamListCallback {
                override fun onDataNotAvailable(error: ApiException) {
                    // On error, only showError ends up true.
                    handleRequestError(error)
                    binding.showError = true
                    binding.showContent = false
                    binding.showEmpty = false
                }

                override fun onExamListLoaded(model: YQExamListsModel) {
                    examListModel = model
                    // A null or empty exam list counts as empty, not as an error.
                    if (null == model.exams || model.exams.isEmpty()) {
                        binding.showError = false
                        binding.showContent = false
                        binding.showEmpty = true
                    } else {
                        binding.showContent = true
                        binding.showEmpty = false
                        binding.showError = false
                        showExams(model)
                    }
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showExams(model: YQExamListsModel) {
        val rv = binding.recyclerView
        rv.isNestedScrollingEnabled = false
        rv.layoutManager = LinearLayoutManager(mActivity)
        // A new adapter is made on every successful load, so a retry replaces the previous list.
        examAdapter = YQHomePaperPracticeListAdapter(activity)
        examAdapter?.setNewData(model.getExams())
        rv.adapter = examAdapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = context as YQBaseActivity
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentHomePaperPracticeBinding {
        return DataBindingUtil.inflate<FragmentHomePaperPracticeBinding>(inflater, R.layout.fragment_home_paper_practice, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        // Receives every HashMap posted on the bus; only maps whose POST_DATA_MAP_KEY entry is
        // MAP_FINISH_ONE_EXAM are acted on.
        subscription = RxBus.getInstance().toObservable(HashMap::class.java).subscribe { o ->
            val postData = o as HashMap<String, Any>
            val key = postData["POST_DATA_MAP_KEY"]
            if ("MAP_FINISH_ONE_EXAM" == key) {
                // The exam id must be posted as an Int, or the cast throws.
                val examId = postData["INTENT_EXAM_ID"] as Int
                var position = -1
                if (examListModel != null) {
                    // Stops at the first exam whose id matches; position stays -1 when there is no
                    // model or no match.
                    for (i in 0 until (examListModel?.getExams()?.size ?: 0)) {
                        if (examListModel?.getExams()!![i].id == examId) {
                            examListModel?.getExams()!![i].setFinished(1)
                            position = i
                            break
                        }
                    }
                }
                examAdapter?.notifyItemChanged(position)
            }
        }
        DisposableManager.addDisposable(subscription!!)
    }

    override fun onPreDestroy() {
        super.onPreDestroy()
        DisposableManager.addDisposableSafely(subscription)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
    }

    companion object {
        @JvmStatic
        fun newInstance(missionId: Int) = YQHomeMapPaperPracticeFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MAP_ID, missionId)
            }
        }

        const val ARG_MAP_ID = "MAP_ID"
    }

}
