/*
 * Binds a list of exams grouped under pinned header rows and lets the user act on the one exam
 * chosen with setSelection, whose row expands into action buttons. Group rows (view type 0) show a
 * title and other rows show an exam; all buttons share one click listener that dispatches on view
 * id. Practice clicks set modeType, then either load questions from the local cache and route to
 * an exercise screen (after a continue-or-retake dialog when saved answers exist) or query the
 * exam over the network and report it through ExamQueryListener. Every action reads
 * selectedGroupIndex and selectedChildIndex. Icons and colors pass through shared TypedValue
 * fields, so each apply*Theme helper must run before bindExamItem reads its field.
 */
package com.zalravia.map.exam;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQMockRetryDialog;
import com.zalravia.base.dialog.YQOpenPDFDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.view.recyclerexpandview.expand.RecyclerExpandBaseAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.MockExamDao;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups carry a String title (shown in header rows) and children are YQExam items; groupList and
 * positionList come from the base adapter.
 */
public class YQExamPinnedHeaderAdapter extends RecyclerExpandBaseAdapter<String, YQExam, RecyclerView.ViewHolder> {
	/**
	 * 当前做题模式,0:整卷测试 1:逐题练习
	 */
	private int modeType;
	/**
	 * Called without a null check when an exam row is clicked, so it must be set before rows can
	 * be tapped.
	 */
	private ChildClickListener itemClickListener;
	/**
	 * Receives the loaded exam log; the success callback in loadExamLog calls it directly, so it
	 * must be set before the record button is used.
	 */
	private ExamLogListener examLogListener;
	/**
	 * Receives the loaded exam query; loadExamQuery's success callback calls it directly, so it
	 * must be set before practice can start.
	 */
	private ExamQueryListener examQueryListener;
	/**
	 * Optional; every use is null-checked. It receives tab index 0 for one-by-one practice, 1 for
	 * the whole-paper test and 2 for the record.
	 */
	private TabChangeListener tabChangeListener;
	/**
	 * 用户选中的当前组
	 */
	private int selectedGroupIndex = -1;
	/**
	 * 用户选中的当前组的当前试卷
	 */
	private int selectedChildIndex = -1;
	/**
	 * 选中条目是否使用灰色三角图标
	 */
	private boolean useGrayTriangle;
	/**
	 * Chooses which theme attribute supplies the group header background.
	 */
	private boolean isDarkMode = false;
	/**
	 * Passed unchanged into each getExamQuery request.
	 */
	private YQExamProvinceSegment provinceSegment;
	/**
	 * Forwarded as the MISSION_ID extra on every exercise and result route.
	 */
	private int missionId;
	/**
	 * The constructor's context cast to the base activity; used for theme lookups, toasts, loading
	 * dialogs, fragment transactions and navigation.
	 */
	private YQBaseActivity activity;
	/**
	 * Network source for the exam log and the exam query.
	 */
	private YQMapFunctionRepository mapFunctionRepository;
	/**
	 * Used only in the retake branch, to delete each question's uploaded answer.
	 */
	private final SubjectAnswerStore answerRepository;
	/**
	 * Shared buffer with two roles: onBindViewHolder resolves the status text color of real exams
	 * into it, then applyPracticeEnabledTheme overwrites it with the practice icon before
	 * bindExamItem reads it.
	 */
	private TypedValue practiceIconValue;
	/**
	 * Resolved on every bindExamItem call before moreIconView reads it; the colored branch
	 * replaces the object instead of filling it.
	 */
	private TypedValue triangleIconValue;
	/**
	 * Icon and text-color buffers below are filled by the apply*Theme helpers and read later in
	 * the same bind, so each holds whatever was resolved last.
	 */
	private TypedValue achievementIconValue;
	private TypedValue pdfTabValue;
	private TypedValue practiceTextColorValue;
	private TypedValue achievementTextColorValue;
	private TypedValue pdfTextColorValue;
	private TypedValue shareIconValue;
	private TypedValue shareTextColorValue;
	/**
	 * One instance serves every action button; it tells them apart by view id and, for PDF and
	 * record buttons, reads row positions from view tags.
	 */
	private ExamActionClickListener itemOnClickListener;
	/**
	 * Local store of answers keyed by exam id and mode, where mode 1 is one-by-one practice and 0
	 * the whole-paper test.
	 */
	private MockExamDao examAnswerRepository;

	/**
	 * The context must be a YQBaseActivity, otherwise the cast throws ClassCastException.
	 */
	public YQExamPinnedHeaderAdapter(Context context) {
		super();
		this.activity = (YQBaseActivity) context;
		mapFunctionRepository = Injection.provideMapFunctionRepository();
		answerRepository = new SubjectAnswerStore();

		// The TypedValue buffers are created once here and refilled on each bind.
		pdfTabValue = new TypedValue();
		achievementIconValue = new TypedValue();
		practiceIconValue = new TypedValue();

		pdfTextColorValue = new TypedValue();
		achievementTextColorValue = new TypedValue();
		practiceTextColorValue = new TypedValue();

		triangleIconValue = new TypedValue();
		shareIconValue = new TypedValue();
		shareTextColorValue = new TypedValue();
		itemOnClickListener = new ExamActionClickListener();
		examAnswerRepository = new MockExamDao();
	}

	/**
	 * 点击监听实现
	 */
	private class ExamActionClickListener implements View.OnClickListener {

		/**
		 * Drops throttled taps, then branches on the clicked view's id; ids that match no branch
		 * do nothing.
		 */
		@Override
		public void onClick(View v) {
			// A tap that ClickThrottle reports as too quick only shows a toast and starts nothing.
			if (ClickThrottle.isQuickTap()) {
				activity.showToast(R.string.fast_text);
				return;

			}
			int id = v.getId();
			if (id == R.id.pdf_download) {
				// These tags are written by bindExamItem, which sets them only when the exam has a
				// PDF.
				int pdfPosition = (int) v.getTag(R.id.tag_group_position);
				int position = (int) v.getTag(R.id.tag_position);
				if (pdfPosition < 0 || position < 0) {
					return;
				}
				YQExam pdfExam = groupList.get(pdfPosition).getChildList().get(position);
				if (!pdfExam.pdfIsNull()) {
					TempFileDeleter tempFileDeleter = new TempFileDeleter();
					// Only the first PDF in the exam's list is used.
					YQPdfInfo pdfInfo = pdfExam.getPdfs().get(0);
					String pdfUrl = pdfInfo.getPdfUrl();
					// The file name is the URL text after the last '/', so "a/b/notes.pdf" gives
					// "notes.pdf"; a URL with no '/' keeps the whole string because lastIndexOf
					// returns -1.
					String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
					String localFile = tempFileDeleter.getOrCreateSubdir("/lecture/") + File.separator + pdfName;
					// A file already on disk opens without a network check; a missing file shows
					// the no-network toast when offline, and otherwise opens the same dialog.
					if (isPdfDownloaded(pdfInfo)) {
						showOpenPdfDialog(pdfInfo);
					} else if (!NetworkUtils.isNetworkAvailable()) {
						activity.showNoNetworkToast();
					} else {
						showOpenPdfDialog(pdfInfo);
					}
				}
			} else if (id == R.id.practice_record) {
				if (tabChangeListener != null) {
					tabChangeListener.onTabSelected(2);
				}
				// Uses the stored selection, not the button's tags.
				loadExamLog();
			} else if (id == R.id.tv_one_by_one) {
				// modeType must be set before startPracticeFlow, because later steps use it to key
				// saved answers and to pick the route flag.
				modeType = 1;
				if (tabChangeListener != null) {
					tabChangeListener.onTabSelected(0);
				}
				startPracticeFlow();
			} else if (id == R.id.tv_exam_test) {
				// Same order as above: mode 0 first, then the practice flow.
				modeType = 0;
				if (tabChangeListener != null) {
					tabChangeListener.onTabSelected(1);
				}
				startPracticeFlow();
			} else if (id == R.id.practice_share) {
				onShareClick();
			}
		}
	}

	/**
	 * 设置TAB切换监听器
	 * @param listener TAB切换回调
	 */
	public void setTabChangeListener(TabChangeListener listener) {
		this.tabChangeListener = listener;
	}

	/**
	 * 设置当前选中的试卷
	 * @param groupPosition 组索引
	 * @param position 试卷索引
	 * @param useGrayTriangle 是否使用灰色三角图标
	 */
	public void setSelection(int groupPosition, int position, boolean useGrayTriangle) {
		// Only stores the values; the expanded row changes on the next bind, so the caller must
		// trigger a rebind for it to show.
		this.selectedGroupIndex = groupPosition;
		this.selectedChildIndex = position;
		this.useGrayTriangle = useGrayTriangle;
	}

	/**
	 * 设置试卷查询监听器
	 * @param listener 试卷查询回调
	 */
	public void setExamQueryListener(ExamQueryListener listener) {
		this.examQueryListener = listener;
	}

	/**
	 * 设置是否启用深色模式
	 * @param darkMode 是否深色模式
	 */
	public void setDarkMode(boolean darkMode) {
		// Read only when binding group header rows.
		this.isDarkMode = darkMode;
	}

	/**
	 * 设置当前任务ID
	 * @param missionId 任务ID
	 */
	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	/**
	 * 设置试卷点击监听器
	 * @param listener 点击回调
	 */
	public void setItemClickListener(ChildClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 设置考试记录监听器
	 * @param listener 考试记录回调
	 */
	public void setExamLogListener(ExamLogListener listener) {
		this.examLogListener = listener;
	}

	/**
	 * 设置当前省份分段信息
	 * @param segment 省份分段模型
	 */
	public void setProvinceSegment(YQExamProvinceSegment segment) {
		this.provinceSegment = segment;
	}

	/**
	 * 试卷分享
	 */
	private void onShareClick() {
	}

	/**
	 * positionList maps each adapter position to a group index and a child index within that
	 * group.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		// Type 0 is the group header, matching the layout choice in onCreateViewHolder.
		if (getItemViewType(position) == 0) {
			int packagePosition = positionList.get(position).getGroupPosition();
			GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
			holder.itemView.setTag(groupList.get(packagePosition));
			groupViewHolder.titleView.setText(groupList.get(packagePosition).getGroup());
			// The background is the resource behind one of two theme attributes, chosen by
			// isDarkMode.
			groupViewHolder.titleView.setBackgroundResource(AttrResolver.getInstance().resolveThemeValue(activity, isDarkMode ? R.attr.color_f6f7f7_242424 : R.attr.color_f6f7f7_121212).resourceId);
		} else {
			ExamViewHolder childViewHolder = (ExamViewHolder) holder;
			int packagePosition = positionList.get(position).getGroupPosition();
			final int itemPosition = positionList.get(position).getChildPosition();
			final YQExam exam = groupList.get(packagePosition).getChildList().get(itemPosition);
			holder.itemView.setTag(exam);
			childViewHolder.nameView.setText((exam.getName()));
			// Only real exams get the status line: finished == 1 gives the finished text and
			// color, and any other value gives the not-practiced ones; the statistics block is
			// hidden.
			if (exam.isReal()) {
				if (exam.getFinished() == 1) {
					activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, practiceIconValue, true);
					childViewHolder.timeView.setText(R.string.finished);
				} else {
					activity.getTheme().resolveAttribute(R.attr.color_aaaaaa_7c7c7c, practiceIconValue, true);
					childViewHolder.timeView.setText(R.string.no_practice);
				}
				// Reads the color just resolved into practiceIconValue; bindExamItem may overwrite
				// that buffer later in this bind.
				childViewHolder.timeView.setTextColor(ContextCompat.getColor(activity, practiceIconValue.resourceId));
				childViewHolder.timeView.setVisibility(View.VISIBLE);
				childViewHolder.statisticsInfo.setVisibility(View.GONE);
			}
			// The lambda captures the group and child indices of this bind, so a recycled view
			// reports the row it now shows.
			childViewHolder.rootView.setOnClickListener(view -> onItemButtonClick(packagePosition, itemPosition, view));
			bindExamItem(childViewHolder, exam, packagePosition, itemPosition);
		}
	}

	/**
	 *
	 * @param position 点击的条目
	 */
	private void onItemButtonClick(int position, int itemPosition, View view) {
		// Forwards the group index and the child index to itemClickListener, which must be
		// non-null.
		itemClickListener.onChildClick(position, itemPosition);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder;
		// View type 0 inflates the header layout; any other type inflates the exam row layout.
		if (viewType == 0) {
			View groupView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pinned_header_group, viewGroup, false);
			holder = new GroupViewHolder(groupView);
		} else {
			View childView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paper_practice_list, viewGroup, false);
			holder = new ExamViewHolder(childView);
		}
		return holder;
	}

	/**
	 * 根据选中状态绑定试卷条目
	 * @param holder 试卷条目ViewHolder
	 * @param exam 当前试卷
	 * @param packagePosition 组索引
	 * @param itemPosition 子项索引
	 */
	private void bindExamItem(ExamViewHolder holder, YQExam exam, int packagePosition, int itemPosition) {
		// A row expands only when both its group and child index equal the selection; with
		// selection (1,2), group 1 child 2 expands while group 1 child 1 stays collapsed.
		if (selectedGroupIndex == packagePosition && selectedChildIndex == itemPosition) {
			holder.hiddenLayout.setVisibility(View.VISIBLE);
			holder.hiddenDivider.setVisibility(View.GONE);
			// The flag from setSelection picks the gray or the colored triangle for the expanded
			// row.
			if (useGrayTriangle) {
				activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, triangleIconValue, true);
			} else {
				triangleIconValue = AttrResolver.getInstance().resolveThemeValue(activity, R.attr.act_paper_practice_more_color_triangle_icon);
			}
			// Button labels, states, tags, listeners, icons and colors are set only for real
			// exams.
			if (exam.isReal()) {
				holder.oneByOneView.setText(R.string.practice_by_questions);
				holder.examTestView.setText(R.string.practice_by_test);
				holder.recordView.setText(R.string.the_latest_results);
				holder.shareView.setVisibility(View.GONE);
				// With no PDF the button is hidden, but the disabled theme still fills pdfTabValue
				// and pdfTextColorValue, which are read further down.
				if (exam.pdfIsNull()) {
					applyPdfDisabledTheme();
					holder.pdfDownloadView.setVisibility(View.GONE);
				} else {
					holder.pdfDownloadView.setVisibility(View.VISIBLE);
					// The label depends on hasLocalPdf: the view text when it is true, the
					// download text otherwise.
					holder.pdfDownloadView.setText(exam.hasLocalPdf() ? R.string.see_pdf : R.string.download_pdf);
					holder.pdfDownloadView.setEnabled(true);
					applyPdfEnabledTheme();
					// The click listener reads these tags to find the exam.
					holder.pdfDownloadView.setTag(R.id.tag_group_position, packagePosition);
					holder.pdfDownloadView.setTag(R.id.tag_position, itemPosition);
					holder.pdfDownloadView.setOnClickListener(itemOnClickListener);
				}

				// The record button is clickable only when the exam is finished (finished == 1);
				// otherwise it is disabled and shown with the disabled theme.
				if (exam.getFinished() == 1) {
					holder.recordView.setEnabled(true);
					applyAchievementEnabledTheme();
					holder.recordView.setTag(R.id.tag_group_position, packagePosition);
					holder.recordView.setTag(R.id.tag_position, itemPosition);
					holder.recordView.setOnClickListener(itemOnClickListener);
				} else {
					holder.recordView.setEnabled(false);
					applyAchievementDisabledTheme();
				}
				holder.oneByOneView.setEnabled(true);
				holder.examTestView.setEnabled(true);
				applyPracticeEnabledTheme();
				// Practice buttons get only the child tag; their handler uses the stored
				// selection.
				holder.oneByOneView.setTag(R.id.tag_position, itemPosition);
				holder.examTestView.setTag(R.id.tag_position, itemPosition);
				holder.oneByOneView.setOnClickListener(itemOnClickListener);
				holder.examTestView.setOnClickListener(itemOnClickListener);
			// These reads depend on the helpers called above in this branch: PDF values from
			// applyPdfDisabledTheme or applyPdfEnabledTheme, achievement values from the
			// achievement helpers, and practice values from applyPracticeEnabledTheme.
			holder.pdfDownloadView.setCompoundDrawablesWithIntrinsicBounds(0, pdfTabValue.resourceId, 0, 0);
			holder.recordView.setCompoundDrawablesWithIntrinsicBounds(0, achievementIconValue.resourceId, 0, 0);
			// The one-by-one icon is resolved fresh on each bind instead of through a shared
			// buffer.
			TypedValue oneByOneIconValue = AttrResolver.getInstance().resolveThemeValue(activity, R.attr.ic_one_by_one);
			holder.oneByOneView.setCompoundDrawablesWithIntrinsicBounds(0, oneByOneIconValue.resourceId, 0, 0);
			holder.examTestView.setCompoundDrawablesWithIntrinsicBounds(0, practiceIconValue.resourceId, 0, 0);
			holder.pdfDownloadView.setTextColor(ContextCompat.getColor(activity, pdfTextColorValue.resourceId));
			holder.recordView.setTextColor(ContextCompat.getColor(activity, achievementTextColorValue.resourceId));
			holder.oneByOneView.setTextColor(ContextCompat.getColor(activity, practiceTextColorValue.resourceId));
			holder.examTestView.setTextColor(ContextCompat.getColor(activity, practiceTextColorValue.resourceId));
			}

		} else {
			// Collapsed rows always use the gray triangle and hide the button area.
			activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, triangleIconValue, true);
			holder.hiddenLayout.setVisibility(View.GONE);
			holder.hiddenDivider.setVisibility(View.VISIBLE);
		}
		// Uses the triangle resolved in whichever branch ran.
		holder.moreIconView.setImageResource(triangleIconValue.resourceId);
	}

	/**
	 * 应用PDF已启用的主题资源
	 */
	private void applyPdfEnabledTheme() {
		// Fills pdfTabValue and pdfTextColorValue with the enabled icon and text color, which
		// bindExamItem reads afterwards.
		activity.getTheme().resolveAttribute(R.attr.act_exam_pdf_tab, pdfTabValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, pdfTextColorValue, true);
	}

	/**
	 * 应用PDF已禁用的主题资源
	 */
	private void applyPdfDisabledTheme() {
		// Writes the disabled icon and color into the same two fields as the enabled variant.
		activity.getTheme().resolveAttribute(R.attr.act_exam_pdf_unable_tab, pdfTabValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, pdfTextColorValue, true);
	}

	/**
	 * 应用练习已启用的主题资源
	 */
	private void applyPracticeEnabledTheme() {
		// Fills practiceIconValue and practiceTextColorValue, which bindExamItem reads for both
		// practice buttons.
		activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_practice_able_click_icon, practiceIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, practiceTextColorValue, true);
	}

	/**
	 * 应用练习已禁用的主题资源
	 */
	private void applyPracticeDisabledTheme() {
		// Writes the disabled practice icon and color into the same fields as
		// applyPracticeEnabledTheme.
		activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_practice_unable_click_icon, practiceIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, practiceTextColorValue, true);
	}

	/**
	 * 应用成绩已启用的主题资源
	 */
	private void applyAchievementEnabledTheme() {
		// Fills the achievement icon and color buffers for the record button.
		activity.getTheme().resolveAttribute(R.attr.ic_latest_achievements, achievementIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, achievementTextColorValue, true);
	}

	/**
	 * 应用成绩已禁用的主题资源
	 */
	private void applyAchievementDisabledTheme() {
		// Disabled counterpart, writing into the same achievement buffers.
		activity.getTheme().resolveAttribute(R.attr.ic_latest_achievements_diasble, achievementIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_999999_414141, achievementTextColorValue, true);
	}

	/**
	 * 应用分享已启用的主题资源
	 */
	private void applyShareEnabledTheme() {
		// Fills shareIconValue and shareTextColorValue.
		activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_simulation_share_icon, shareIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, shareTextColorValue, true);
	}

	/**
	 * 应用分享已禁用的主题资源
	 */
	private void applyShareDisabledTheme() {
		// Disabled counterpart, writing into the same share buffers.
		activity.getTheme().resolveAttribute(R.attr.com_act_paper_practice_simulation_share_disable_icon, shareIconValue, true);
		activity.getTheme().resolveAttribute(R.attr.color_cfcfcf_414141, shareTextColorValue, true);
	}

	/**
	 * 检查PDF文件是否已下载到本地
	 * @param pdfInfo PDF信息
	 * @return 是否已下载
	 */
	private boolean isPdfDownloaded(YQPdfInfo pdfInfo) {
		// Returns false for a null info or an empty URL; otherwise checks for a file named after
		// the last URL segment in the "/lecture/" subdirectory, the same path rule the click
		// handler uses.
		YQPdfInfo pdfInfo1 = pdfInfo;
		boolean downloaded = false;
		if (pdfInfo1 != null) {
			String pdfUrl = pdfInfo1.getPdfUrl();
			if (!TextUtils.isEmpty(pdfUrl)) {
				String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1);
				TempFileDeleter tempFileDeleter = new TempFileDeleter();
				String localFile = tempFileDeleter.getOrCreateSubdir("/lecture/") + File.separator + pdfName;
				File file = new File(localFile);
				downloaded = file.exists();
			}
		}
		return downloaded;
	}

	/**
	 * 显示打开PDF对话框
	 * @param pdfInfo PDF信息
	 */
	private void showOpenPdfDialog(YQPdfInfo pdfInfo) {
		// Adds the dialog through the platform FragmentManager, and commitAllowingStateLoss avoids
		// the exception a plain commit throws after state has been saved.
		FragmentManager fragmentManager = activity.getFragmentManager();
		YQOpenPDFDialog dialog = new YQOpenPDFDialog(pdfInfo, true);
		dialog.setDismissListener(new YQOpenPDFDialog.DismissListener() {
			@Override
			public void onDismissed() {
				// Rebinding on dismiss makes each row recompute its PDF button label from
				// hasLocalPdf.
				notifyDataSetChanged();
			}
		});
		android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(dialog, "openPDFDialog");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 加载考试记录
	 */
	private void loadExamLog() {
		// Does nothing without a selection; the loading dialog is hidden in both the failure and
		// the success callback.
		if (selectedChildIndex >= 0 && selectedGroupIndex >= 0) {
			YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
			activity.showLoadingDialog();
			mapFunctionRepository.getExamLog(exam.getId(), new YQMapFunctionDataSource.GetExamLogCallback() {
				@Override
				public void onDataNotAvailable(ApiException exception) {
					activity.hideLoadingDialog();
				}

				@Override
				public void onExamLogLoaded(YQExamLogModel examLogModel) {
					// The listener runs before the loading dialog is hidden.
					examLogListener.onExamLogLoaded2(examLogModel);
					activity.hideLoadingDialog();
				}
			});
		}
	}

	/**
	 * 开始练习流程，根据是否真题/下载状态决定后续动作
	 */
	private void startPracticeFlow() {
		// Real exams that are already downloaded go to the local cache; every other exam triggers
		// a network query.
		if (selectedChildIndex < 0 || selectedGroupIndex < 0) {
			return;
		}
		YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
		if (exam.isReal()) {
			if (selectedChildIndex < 0 || selectedGroupIndex < 0) {
				return;
			}
			// loadExamQuery sets this flag after a successful query.
			if (exam.isDownload()) {
				openMockRetryOrExercise();
			} else {
				loadExamQuery();
			}
		} else {
			loadExamQuery();
		}
	}

	/**
	 * 打开答题页面或重试对话框
	 */
	public void openMockRetryOrExercise() {
		// Reads cached questions for the selected exam and falls back to the network query when
		// the cache is empty. With saved answers, one-by-one mode resumes directly and whole-paper
		// mode asks through the retry dialog; without them it opens the exercise at index 0.
		if (selectedChildIndex >= 0 && selectedGroupIndex >= 0) {
			YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
			ExamCacheDao cacheDao = new ExamCacheDao();
			ArrayList<YQQuestion> questions = cacheDao.getQuestions(exam.getId());
			if (questions.isEmpty()) {
				loadExamQuery();
				return;
			}
			fillRenderModes(questions);
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			YQMockRetryDialog retryDialog = new YQMockRetryDialog();
			Bundle bundle = new Bundle();
			// The saved-answer lookup uses the same mode key (1 or 0) as loading and clearing.
			if (examAnswerRepository.hasAnswered(exam.getId(), modeType == 1 ? 1 : 0)) {
				if (modeType == 1) {
					startExerciseWithSavedAnswers();
				} else {
					// Passes status 1 to the dialog; retryClickListener acts only on views tagged
					// 1.
					bundle.putInt("MOCK_MAKE_UP_STATUS", 1);
					retryDialog.setArguments(bundle);
					retryDialog.setListener(retryClickListener);
					transaction.add(retryDialog, "retestBuyDialog");
					transaction.commitAllowingStateLoss();
				}
			} else {
				// fromType is 4 for real exams and 5 otherwise, the same rule at every route call.
				int fromType = exam.isReal() ? 4 : 5;
				navigateToExercise(activity, fromType, YQGsonUtils.toJson(exam), questions, exam.getId(), missionId, 0);
			}
		}
	}

	/**
	 * Mutates the list in place and only touches questions whose render mode is still 0. The first
	 * type set that contains the question's type wins: single 1, multiple 2, subjective 3,
	 * matching 4, gap filling 5, anything else 6. A mode-0 multiple-choice question becomes 2, and
	 * a question already at 3 is left alone.
	 */
	private void fillRenderModes(List<YQQuestion> questions) {
		for (YQQuestion question : questions) {
			if (question.getRenderMode() == 0) {
				if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
					question.setRenderMode(1);
				} else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
					question.setRenderMode(2);
				} else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
					question.setRenderMode(3);
				} else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
					question.setRenderMode(4);
				} else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
					question.setRenderMode(5);
				} else {
					question.setRenderMode(6);
				}
			}
		}
	}

	/**
	 * 点击继续或重考按钮回调
	 */
	private final YQMockRetryDialog.RetryClickListener retryClickListener = new YQMockRetryDialog.RetryClickListener() {
		// Indexes the selection without a check, so the selection must still be valid when the
		// dialog button is pressed. The positive button continues from saved answers; any other
		// tagged button clears them and restarts.
		@Override
		public void onClick(View view) {
			YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
			ExamCacheDao cacheDao = new ExamCacheDao();
			ArrayList<YQQuestion> questions = cacheDao.getQuestions(exam.getId());
			fillRenderModes(questions);
			int fromType = exam.isReal() ? 4 : 5;
			View tagView = view;
			if ((int) tagView.getTag() == 1) {
				if (view.getId() == R.id.positive) {
					// 继续上次作答，定位到第一道未作答的题
					List<YQQuestion> answeredQuestions = examAnswerRepository.loadAnswerRecords(exam.getId(), modeType == 1 ? 1 : 0);
					int size = questions.size();
					// Starts at the last index and moves to the first question with no non-empty
					// saved answer. With five questions and non-empty answers for 0, 1 and 3, it
					// ends at 2. If all are answered it stays at 4, and an empty list gives -1.
					int currentIndex = size - 1;
					for (int i = 0; i < size; i++) {
						YQQuestion question = questions.get(i);
						boolean find = false;
						for (YQQuestion answered : answeredQuestions) {
							if (question.getId() == answered.getId()) {
								// When several records share an id, the last one decides; a record
								// with an empty answer still copies its time and correctness but
								// does not count as answered.
								find = !TextUtils.isEmpty(answered.getUserAnswer());
								question.setAnswerTime(answered.getAnswerTime());
								question.getUser_answer().setElapsedTime((int) answered.getAnswerTime());
								question.setCorrect(answered.getCorrect());
								question.setUserAnswer(answered.getUserAnswer());
								// Subjective questions keep their own score instead of taking the
								// saved one.
								if (!question.isSubjective()) {
									question.setUserScore(answered.getUserScore());
								}
							}
						}
						if (!find && i < currentIndex) {
							currentIndex = i;
						}
					}
					navigateToExercise(activity, fromType, YQGsonUtils.toJson(exam), questions, exam.getId(), missionId, currentIndex);
				} else {
					// 清空答案，直接考试
					examAnswerRepository.clearAnswers(exam.getId(), modeType == 1 ? 1 : 0);
					for (int i = 0; i < questions.size(); i++) {
						questions.get(i).getUser_answer().setLongAnswer("");
						questions.get(i).getUser_answer().getSelectPhoto().clear();
						answerRepository.deleteUploadedAnswer(questions.get(i).getId(), 2, 1);
					}
					navigateToExercise(activity, fromType, YQGsonUtils.toJson(exam), questions, exam.getId(), missionId, 0);
				}
			}
		}
	};

	/**
	 * Same merge and resume-index rule as the continue branch of retryClickListener, reached
	 * without a dialog. It relies on openMockRetryOrExercise having checked the selection.
	 */
	private void startExerciseWithSavedAnswers() {
		YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
		ExamCacheDao cacheDao = new ExamCacheDao();
		ArrayList<YQQuestion> questions = cacheDao.getQuestions(exam.getId());
		fillRenderModes(questions);
		List<YQQuestion> answeredQuestions = examAnswerRepository.loadAnswerRecords(exam.getId(), modeType == 1 ? 1 : 0);
		int fromType = exam.isReal() ? 4 : 5;
		int size = questions.size();
		int currentIndex = size - 1;
		for (int i = 0; i < size; i++) {
			YQQuestion question = questions.get(i);
			boolean find = false;
			for (YQQuestion answered : answeredQuestions) {
				if (question.getId() == answered.getId()) {
					find = !TextUtils.isEmpty(answered.getUserAnswer());
					question.setAnswerTime(answered.getAnswerTime());
					question.getUser_answer().setElapsedTime((int) answered.getAnswerTime());
					question.setCorrect(answered.getCorrect());
					question.setUserAnswer(answered.getUserAnswer());
					if (!question.isSubjective()) {
						question.setUserScore(answered.getUserScore());
					}
				}
			}
			if (!find && i < currentIndex) {
				currentIndex = i;
			}
		}
		navigateToExercise(activity, fromType, YQGsonUtils.toJson(exam), questions, exam.getId(), missionId, currentIndex);
	}

	/**
	 * Questions travel through the StudyDataManager singleton, not the route extras; the extras
	 * carry ids, the start index and the exam JSON.
	 */
	private void navigateToExercise(YQBaseActivity activity, int fromType, String examJson, ArrayList<YQQuestion> questions, int mockExamId, int missionId, int currentIndex) {
		StudyDataManager.getInstance().setQuestions(questions);
		// Locales listed in the app config's H5 render list go to the plain exercise route, and
		// all others go to the map exercise route.
		if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(LocaleManager.getCurrentLocale())) {
			com.alibaba.android.arouter.launcher.ARouter.getInstance()
					.build("/exam/exercise")
					.withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
					.withInt("MISSION_ID", missionId)
					.withInt("FROM_TYPE", fromType)
					.withInt("MOCK_EXAM_ID", mockExamId)
					.withInt("CURRENT_INDEX", currentIndex)
					.withString("INTENT_EXTRA_STRING", examJson)
					.navigation(activity, 0);
		} else {
			// Only this route gets the loaded flag, which is true for one-by-one mode.
			StudyDataManager.getInstance().setLoaded(modeType == 1);
			com.alibaba.android.arouter.launcher.ARouter.getInstance()
					.build("/exam/map_exercise/test")
					.withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
					.withInt("MISSION_ID", missionId)
					.withInt("FROM_TYPE", fromType)
					.withInt("MOCK_EXAM_ID", mockExamId)
					.withInt("CURRENT_INDEX", currentIndex)
					.withString("INTENT_EXTRA_STRING", examJson)
					.navigation(activity, 0);
		}
	}

	/**
	 * Does nothing without a selection; otherwise it stores the given questions and routes to the
	 * result screen.
	 */
	public void openExamResult(ArrayList<YQQuestion> questions) {
		if (selectedGroupIndex >= 0 && selectedChildIndex >= 0) {
			YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
			StudyDataManager.getInstance().setQuestions(questions);
			int fromType = exam.isReal() ? 4 : 5;
			navigateToResult(activity, YQGsonUtils.toJson(exam), fromType, missionId);
		}
	}

	/**
	 * Parses StudyDataManager's tag as an exam log, and switches to the plan-b result route only
	 * when the data and both knowledge lists are non-null; a JSONException keeps the default
	 * route.
	 */
	private void navigateToResult(YQBaseActivity activity, String examJson, int fromType, int missionId) {
		String path = "/exam/result";
		try {
			String tag = StudyDataManager.getInstance().getTag();
			YQExamLogModel log = YQGsonUtils.fromJson(new JSONObject(tag), YQExamLogModel.class);
			if (log.getData() != null && log.getData().getKnowledgeList() != null && log.getData().getKnowledgeRootList() != null) {
				path = "/exam/result_plan_b";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.alibaba.android.arouter.launcher.ARouter.getInstance()
				.build(path)
				.withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
				.withInt("MISSION_ID", missionId)
				.withInt("FROM_TYPE", fromType)
				.withString("INTENT_EXTRA_STRING", examJson)
				.navigation(activity, 0);
	}

	/**
	 * 加载试卷信息
	 */
	private void loadExamQuery() {
		// Skips the request when there is no selection. The exam is captured now, so the success
		// callback marks that exam downloaded even if the selection has changed meanwhile.
		if (selectedChildIndex >= 0 && selectedGroupIndex >= 0) {
			YQExam exam = groupList.get(selectedGroupIndex).getChildList().get(selectedChildIndex);
			activity.showLoadingDialog();
			mapFunctionRepository.getExamQuery(exam.getMapId(), exam.getId(), true, provinceSegment, new YQMapFunctionDataSource.GetExamQueryCallback() {
				@Override
				public void onDataNotAvailable(ApiException exception) {
					activity.hideLoadingDialog();
				}

				@Override
				public void onExamQueryLoaded(YQExamQueryModel examQueryModel) {
					activity.hideLoadingDialog();
					// Rechecks the selection after the asynchronous reply; when it has been
					// cleared, neither the listener nor the downloaded flag is updated.
					if (selectedChildIndex < 0 || selectedGroupIndex < 0) {
						return;
					}
					examQueryListener.onExamQueryLoaded2(examQueryModel);
					// Setting the flag and rebinding lets the next practice click for this real
					// exam take the local-cache path.
					exam.setDownload(true);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Looks up each view by id once when the holder is created; bindExamItem and onBindViewHolder
	 * then fill them.
	 */
	private static class ExamViewHolder extends RecyclerView.ViewHolder {
		/**
		 * 试卷名字
		 */
		TextView nameView;
		/**
		 * 试卷完成情况
		 */
		TextView timeView;
		/**
		 * 底部按钮区域
		 */
		View hiddenLayout;
		/**
		 * 底部PDF按钮
		 */
		TextView pdfDownloadView;
		/**
		 * 底部记录按钮
		 */
		TextView recordView;
		/**
		 * 逐题练习
		 */
		TextView oneByOneView;
		/**
		 * 试卷测试
		 */
		TextView examTestView;
		/**
		 * 底部模拟分享按钮
		 */
		TextView shareView;
		/**
		 * 分隔线
		 */
		View hiddenDivider;
		/**
		 * 底部做题情况
		 */
		View statisticsInfo;
		/**
		 * 做题取得的成绩
		 */
		TextView numberExamView;
		/**
		 * 做题击败的人数
		 */
		TextView numberDefeatView;
		/**
		 * 考试时间
		 */
		TextView examTimeView;
		/**
		 * 右侧更多按钮
		 */
		ImageView moreIconView;
		/**
		 * The whole row, which is the click target for selecting an exam.
		 */
		View rootView;

		public ExamViewHolder(@NonNull View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.practice_name);
			timeView = itemView.findViewById(R.id.practice_time);
			hiddenLayout = itemView.findViewById(R.id.layout_hidden);
			pdfDownloadView = itemView.findViewById(R.id.pdf_download);
			recordView = itemView.findViewById(R.id.practice_record);
			oneByOneView = itemView.findViewById(R.id.tv_one_by_one);
			examTestView = itemView.findViewById(R.id.tv_exam_test);
			shareView = itemView.findViewById(R.id.practice_share);
			hiddenDivider = itemView.findViewById(R.id.hidden_divider);
			statisticsInfo = itemView.findViewById(R.id.statistics_info);
			numberExamView = itemView.findViewById(R.id.number_exam);
			numberDefeatView = itemView.findViewById(R.id.number_defeat);
			examTimeView = itemView.findViewById(R.id.exam_time);
			moreIconView = itemView.findViewById(R.id.ic_more);
			this.rootView = itemView;
		}
	}

	/**
	 * Holds only the title view of a group header row.
	 */
	private static class GroupViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		public GroupViewHolder(@NonNull View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.name);
		}
	}

	/**
	 * 用户点击监听器
	 */
	public interface ChildClickListener {
		/**
		 * 点击试卷回调
		 * @param position 组索引
		 * @param childPosition 试卷索引
		 */
		void onChildClick(int position, int childPosition);
	}

	/**
	 * 试卷查询回调
	 */
	public interface ExamQueryListener {
		/**
		 * 试卷详情加载成功回调
		 * @param examQueryModel 试卷查询数据模型
		 */
		void onExamQueryLoaded2(YQExamQueryModel examQueryModel);
	}

	/**
	 * 考试记录回调
	 */
	public interface ExamLogListener {
		/**
		 * 考试记录加载成功回调
		 * @param examLog 考试记录数据
		 */
		void onExamLogLoaded2(YQExamLogModel examLog);
	}

	/**
	 * TAB切换回调
	 */
	public interface TabChangeListener {
		/**
		 * TAB切换回调
		 * @param tabIndex 目标TAB索引
		 */
		void onTabSelected(int tabIndex);
	}
}
