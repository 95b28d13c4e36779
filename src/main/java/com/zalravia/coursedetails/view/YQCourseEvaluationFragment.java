/*
 * Shows a course's comments in a RecyclerView, with a header of type tabs (all, with images,
 * complaints) and an optional filter built from segment, course, province and city. Each load runs
 * in two steps: loadCommentCount fetches per-type counts, showCommentCount updates the tab labels
 * and visibility, then calls loadComments, whose callback replaces or appends a page. Paging uses
 * lastCommentId as a cursor, where 0 means the first page. The first load waits until the view
 * exists and the fragment is visible to the user, and scrolling records the deepest fully visible
 * row for each tab.
 */
package com.zalravia.coursedetails.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.LoadMoreFooter;
import com.zalravia.coursedetails.adapter.YQCourseEvaluationAdapter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseCommentCount;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseDetailsComments;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseEvaluation;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YQCourseEvaluationFragment
    extends YQBaseFragment
    implements ChildScrollHelper.ContentViewProvider, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
  private View rootView;
  private RecyclerView recyclerView;
  private YQBaseCourseDetailsActivity activity;
  private View headerView;
  private View footerView;
  private View emptyFailView;
  private int courseId;
  private TextView allCommentView;
  private TextView imgCommentView;
  private TextView teasingCommentView;
  private LinearLayout headerLayout;
  /**
   * The adapter is built over this list, and the callbacks change it in place before calling
   * notifyDataSetChanged.
   */
  private List<YQCourseDetailsComments> comments = new ArrayList<>();
  // 1: all, 2: with images, 3: complaints
  private int commentType = 1;
  /**
   * Paging cursor: 0 asks for the first page and makes the list callback clear the list, and
   * load-more sets it to the id of the last loaded comment.
   */
  private int lastCommentId = 0;
  /**
   * A page of exactly this size means more may follow, so load-more is enabled; a shorter page
   * ends the list and shows the footer.
   */
  private int pageSize = 100;
  private boolean userVisible = false;
  /**
   * Guards the first count request so it runs once, whichever of view creation or visibility comes
   * last.
   */
  private boolean needsLoad = true;
  /**
   * Toggled by tv_target_only; when true, both requests use the overloads that also pass segment,
   * course, province and city.
   */
  private boolean targetOnly = false;
  /**
   * Highest last-fully-visible adapter position reached so far, kept separately for each tab and
   * never reset on tab switches.
   */
  private int maxAllPosition = 0;
  private int maxImgPosition = 0;
  private int maxTeasingPosition = 0;

  private String segment;
  /**
   * 当前学习课程
   */
  private String course;
  /**
   * 当前学习省份
   */
  private String province;
  /**
   * 当前学习城市
   */
  private String city;
  private RelativeLayout noNetLayout;
  private RelativeLayout noContentLayout;
  private YQCourseEvaluationAdapter adapter;
  private LinearLayout footLayout;
  private TextView targetOnlyView;
  private LinearLayout typeGroup;
  /**
   * Latest target, stored even while hidden so setUserVisibleHint can apply it once the fragment
   * becomes visible.
   */
  private YQTargetInfoInProgress targetInfo;
  private final YQICourseCallback<YQCourseCommentCount> commentCountCallback = new YQICourseCallback<YQCourseCommentCount>() {
    @Override
    public void onSuccess(YQCourseCommentCount courseCommentCount) {
      // A count result that arrives after the activity is finishing or the fragment is detached is
      // dropped; on success the loading indicator stays up until the list callback hides it.
      if (activity == null || activity.isFinishing() || !isAdded()) {
        return;
      }
      showCommentCount(courseCommentCount);
    }

    @Override
    public void onFailure(ApiException error) {
      hideLoading();
      handleRequestError(error);
    }
  };
  private final YQICourseCallback<YQCourseEvaluation> commentListCallback = new YQICourseCallback<YQCourseEvaluation>() {
    @Override
    public void onSuccess(YQCourseEvaluation courseEvaluation) {
      // With cursor 0 the page replaces the list; otherwise it is appended after the comments
      // already loaded.
      if (lastCommentId == 0) {
        comments.clear();
      }
      adapter.loadMoreComplete();
      // For example, 100 returned comments enable load-more and hide the footer, while 37 disable
      // it and show the footer as the end of the list.
      adapter.setEnableLoadMore(courseEvaluation.getComments().size() == pageSize);
      if (courseEvaluation.getComments().size() == pageSize) {
        footLayout.setVisibility(View.GONE);
      }
      else {
        footLayout.setVisibility(View.VISIBLE);
      }
      comments.addAll(courseEvaluation.getComments());
      adapter.notifyDataSetChanged();
      // An empty list makes the adapter show emptyFailView, and this picks its no-content panel.
      if (comments.isEmpty()) {
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
      }
      else {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
      }
      updateMaxVisiblePosition();
      hideLoading();
    }

    @Override
    public void onFailure(ApiException error) {
      // Chooses the no-network panel or the no-content panel by current connectivity.
      if (!NetworkUtils.isConnected()) {
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
      }
      else {
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
      }
      // Ends any pending load-more so its footer stops showing progress.
      adapter.loadMoreComplete();
      handleRequestError(error);
      hideLoading();
    }
  };

  /**
   * Stores the course id under "INTENT_COURSE_ID", which onCreate reads back.
   */
  public static YQCourseEvaluationFragment newInstance(int courseId) {
    Bundle bundle = new Bundle();
    bundle.putInt("INTENT_COURSE_ID", courseId);
    YQCourseEvaluationFragment fragment = new YQCourseEvaluationFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View getContentView(boolean b) {
    return recyclerView;
  }

  /**
   * Always stores the target, but applies it only when visible, non-null and different from the
   * current fields. The fields are updated before the empty check, so an empty target is
   * remembered too. If the view is not yet created, initView shows the label later. Counts reload
   * only when the filter is already on.
   */
  public void setTargetInfo(YQTargetInfoInProgress target) {
    targetInfo = target;
    if (!userVisible) {
      return;
    }
    if (target == null) {
      return;
    }
    if (isSameTarget(target)) {
      return;
    }
    segment = target.getSegment();
    course = target.getCourse();
    province = target.getProvince();
    city = target.getCity();
    if (isTargetEmpty()) {
      return;
    }
    if (rootView == null) {
      return;
    }
    targetOnlyView.setVisibility(View.VISIBLE);
    targetOnlyView.setText(context.getString(R.string.evaluation_choice_target, buildTargetText()));
    if (targetOnly) {
      loadCommentCount();
    }
  }

  /**
   * True only when all four parts are empty.
   */
  private boolean isTargetEmpty() {
    return TextUtils.isEmpty(segment)
        && TextUtils.isEmpty(course)
        && TextUtils.isEmpty(province)
        && TextUtils.isEmpty(city);
  }

  /**
   * Joins the non-empty parts with a full-width comma and drops a trailing one; for example,
   * segment "A", course "B" and no province or city give "A，B，", which becomes "A，B".
   */
  private String buildTargetText() {
    StringBuilder stringBuilder = new StringBuilder();
    if (!TextUtils.isEmpty(segment)) {
      stringBuilder.append(segment);
      stringBuilder.append("，");
    }
    if (!TextUtils.isEmpty(course)) {
      stringBuilder.append(course);
      stringBuilder.append("，");
    }
    if (!TextUtils.isEmpty(province)) {
      stringBuilder.append(province);
      stringBuilder.append("，");
    }
    if (!TextUtils.isEmpty(city)) {
      stringBuilder.append(city);
    }
    if (stringBuilder.toString().endsWith("，")) {
      stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
    }
    return stringBuilder.toString();
  }

  /**
   * TextUtils.equals treats two nulls as equal, so an unset field matches a null getter.
   */
  private boolean isSameTarget(YQTargetInfoInProgress target) {
    return TextUtils.equals(segment, target.getSegment())
        && TextUtils.equals(course, target.getCourse())
        && TextUtils.equals(province, target.getProvince())
        && TextUtils.equals(city, target.getCity());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be a YQBaseCourseDetailsActivity, or this cast throws.
    activity = ((YQBaseCourseDetailsActivity) context);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      courseId = getArguments().getInt("INTENT_COURSE_ID");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Header, footer and empty views are inflated without being attached; the adapter places them
    // in initView.
    rootView = inflater.inflate(R.layout.fragment_course_evaluation, container, false);
    headerView = inflater.inflate(R.layout.header_course_evaluation, container, false);
    footerView = inflater.inflate(R.layout.footer_course_evaluation, container, false);
    emptyFailView =
        inflater.inflate(R.layout.empty_course_evaluation_view_fail, container, false);
    initView();
    // initView already ended with this call, so this one normally finds needsLoad false and does
    // nothing.
    loadIfNeeded();
    return rootView;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Records scroll depth on stop only when comments exist and the fragment is visible.
    if (comments.size() != 0) {
      if (userVisible) {
        updateMaxVisiblePosition();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;
    loadIfNeeded();
    setTargetInfo(targetInfo);
  }

  private void loadIfNeeded() {
    if (userVisible && rootView != null) {
      if (needsLoad) {
        loadCommentCount();
        needsLoad = false;
      }
    }
  }

  @Override
  public void onClick(View v) {
    // With no connection, every click only shows a toast and changes no state.
    if (!NetworkUtils.isConnected()) {
      activity.showNoNetworkToast();
      return;
    }
    int id = v.getId();
    if (id == R.id.button_reload) {
      // Reload keeps the current tab and filter and restarts from the first page.
      lastCommentId = 0;
      loadComments();
    }
    else if (id == R.id.rb_all) {
      // Each tab click resets the cursor so the new type replaces the old list.
      commentType = 1;
      lastCommentId = 0;
      allCommentView.setSelected(true);
      imgCommentView.setSelected(false);
      teasingCommentView.setSelected(false);
      loadComments();
    }
    else if (id == R.id.rb_img) {
      lastCommentId = 0;
      commentType = 2;
      allCommentView.setSelected(false);
      imgCommentView.setSelected(true);
      teasingCommentView.setSelected(false);
      loadComments();
    }
    else if (id == R.id.rb_teasing) {
      lastCommentId = 0;
      commentType = 3;
      allCommentView.setSelected(false);
      imgCommentView.setSelected(false);
      teasingCommentView.setSelected(true);
      loadComments();
    }
    else if (id == R.id.tv_target_only) {
      // Toggling the filter reloads counts rather than only the list, because counts depend on the
      // filter; showCommentCount then loads the list.
      lastCommentId = 0;
      targetOnly = !targetOnly;
      targetOnlyView.setSelected(targetOnly);
      loadCommentCount();
    }
  }

  private void initView() {
    recyclerView = rootView.findViewById(R.id.rv_evaluation);
    headerLayout = headerView.findViewById(R.id.ll_header);
    typeGroup = headerView.findViewById(R.id.rg_type);
    allCommentView = headerView.findViewById(R.id.rb_all);
    imgCommentView = headerView.findViewById(R.id.rb_img);
    teasingCommentView = headerView.findViewById(R.id.rb_teasing);
    targetOnlyView = headerView.findViewById(R.id.tv_target_only);
    noNetLayout = emptyFailView.findViewById(R.id.rl_no_net);
    noContentLayout = emptyFailView.findViewById(R.id.rl_no_scanner);
    footLayout = footerView.findViewById(R.id.ll_foot);
    emptyFailView.findViewById(R.id.button_reload).setOnClickListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    adapter = new YQCourseEvaluationAdapter(comments);
    recyclerView.setAdapter(adapter);
    adapter.addHeaderView(headerView);
    adapter.addFooterView(footerView);
    adapter.setEmptyView(emptyFailView);
    // Keeps the header visible alongside the empty view, so tabs and the filter toggle stay
    // usable, and hides the footer.
    adapter.setHeaderFooterEmpty(true, false);
    adapter.setLoadMoreView(new LoadMoreFooter());
    allCommentView.setSelected(true);
    imgCommentView.setSelected(false);
    teasingCommentView.setSelected(false);
    targetOnlyView.setSelected(false);
    allCommentView.setOnClickListener(this);
    imgCommentView.setOnClickListener(this);
    teasingCommentView.setOnClickListener(this);
    targetOnlyView.setOnClickListener(this);
    targetOnly = false;
    // Shows the filter label when a target was applied before the view existed.
    if (!isTargetEmpty()) {
      targetOnlyView.setVisibility(View.VISIBLE);
      targetOnlyView.setText(context.getString(R.string.evaluation_choice_target, buildTargetText()));
    }
    adapter.setOnItemChildClickListener(this);
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // Load-more uses the last comment's id as the cursor and sends nothing when the list is
        // empty.
        if (!comments.isEmpty()) {
          lastCommentId = comments.get(comments.size() - 1).getId();
          loadComments();
        }
      }
    }, recyclerView);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Scroll depth is tracked only while the fragment is visible to the user.
        if (!userVisible) {
          return;
        }
        updateMaxVisiblePosition();
      }
    });
    loadIfNeeded();
  }

  /**
   * Credits the position to whichever tab commentType selects.
   * findLastCompletelyVisibleItemPosition returns -1 when no row is fully visible, which never
   * beats the initial 0.
   */
  private void updateMaxVisiblePosition() {
    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
    if (layoutManager != null) {
      int position = layoutManager.findLastCompletelyVisibleItemPosition();
      if (commentType == 1) {
        if (maxAllPosition < position) {
          maxAllPosition = position;
        }
      }
      else if (commentType == 2) {
        if (maxImgPosition < position) {
          maxImgPosition = position;
        }
      }
      else if (commentType == 3) {
        if (maxTeasingPosition < position) {
          maxTeasingPosition = position;
        }
      }
    }
  }

  /**
   * The loading shown here is hidden by the list callback, or by this request's own failure.
   */
  private void loadCommentCount() {
    showLoading();
    if (targetOnly) {
      YQCourseShowRepository.getInstance()
          .lessonCommentCount(courseId, segment, course, province, city, commentCountCallback);
    }
    else {
      YQCourseShowRepository.getInstance().lessonCommentCount(courseId, commentCountCallback);
    }
  }

  private void loadComments() {
    if (targetOnly) {
      YQCourseShowRepository.getInstance()
          .lessonGetComments(
              courseId,
              commentType,
              lastCommentId,
              pageSize,
              segment,
              course,
              province,
              city,
              commentListCallback);
    }
    else {
      YQCourseShowRepository.getInstance()
          .lessonGetComments(courseId, commentType, lastCommentId, pageSize, commentListCallback);
    }
  }

  private void showCommentCount(YQCourseCommentCount courseCommentCount) {
    // All three counts are zero: with the filter on, the header and toggle stay so the user can
    // turn the filter off, and only the tabs hide; without the filter the whole header hides.
    if (courseCommentCount.getHasImageCommentCount() == 0
        && courseCommentCount.getMakeComplaintsCommentCount() == 0
        && courseCommentCount.getAllCommentCount() == 0) {
      if (targetOnly) {
        headerLayout.setVisibility(View.VISIBLE);
        targetOnlyView.setVisibility(View.VISIBLE);
        typeGroup.setVisibility(View.GONE);
      }
      else {
        headerLayout.setVisibility(View.GONE);
      }
    }
    else {
      headerLayout.setVisibility(View.VISIBLE);
      typeGroup.setVisibility(View.VISIBLE);
      Spanned allText =
          UrlBuilder.fromHtmlCompat(
              getResources()
                  .getString(
                      R.string.all_course_evaluation,
                      String.valueOf(courseCommentCount.getAllCommentCount())));
      allCommentView.setText(allText);
      // A tab with zero comments is hidden, which updateTypeSelection then checks.
      if (courseCommentCount.getHasImageCommentCount() == 0) {
        imgCommentView.setVisibility(View.GONE);
      }
      else {
        imgCommentView.setVisibility(View.VISIBLE);
        Spanned imgText =
            UrlBuilder.fromHtmlCompat(
                getResources()
                    .getString(
                        R.string.img_course_evaluation,
                        String.valueOf(courseCommentCount.getHasImageCommentCount())));
        imgCommentView.setText(imgText);
      }
      if (courseCommentCount.getMakeComplaintsCommentCount() == 0) {
        teasingCommentView.setVisibility(View.GONE);
      }
      else {
        teasingCommentView.setVisibility(View.VISIBLE);
        Spanned teasingText =
            UrlBuilder.fromHtmlCompat(
                getResources()
                    .getString(
                        R.string.teasing_course_evaluation,
                        String.valueOf(courseCommentCount.getMakeComplaintsCommentCount())));
        teasingCommentView.setText(teasingText);
      }
    }
    // The list is always reloaded from the first page, even when every count is zero.
    lastCommentId = 0;
    updateTypeSelection();
    loadComments();
  }

  /**
   * Falls back to the all tab when the selected tab is hidden; for example, commentType 2 with an
   * image count of 0 becomes 1, and loadComments then asks for all comments.
   */
  private void updateTypeSelection() {
    if (commentType == 1) {
      allCommentView.setSelected(true);
      imgCommentView.setSelected(false);
      teasingCommentView.setSelected(false);
      commentType = 1;
    }
    else if (commentType == 2) {
      if (imgCommentView.getVisibility() == View.VISIBLE) {
        allCommentView.setSelected(false);
        imgCommentView.setSelected(true);
      }
      else {
        allCommentView.setSelected(true);
        imgCommentView.setSelected(false);
        commentType = 1;
      }
      teasingCommentView.setSelected(false);
    }
    else if (commentType == 3) {
      if (teasingCommentView.getVisibility() == View.VISIBLE) {
        teasingCommentView.setSelected(true);
        allCommentView.setSelected(false);
      }
      else {
        teasingCommentView.setSelected(false);
        allCommentView.setSelected(true);
        commentType = 1;
      }
      imgCommentView.setSelected(false);
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    // iv_content1 to iv_content3 open the preview at image index 0 to 2 of the clicked comment.
    if (id == R.id.iv_content1) {
      openImagePreview(0, position);
    }
    else if (id == R.id.iv_content2) {
      openImagePreview(1, position);
    }
    else if (id == R.id.iv_content3) {
      openImagePreview(2, position);
    }
    else if (id == R.id.iv_title) {
      YQCourseDetailsComments entry = (YQCourseDetailsComments) adapter.getItem(position);
      if (entry == null) {
        return;
      }
      // Reports page 1801 before acting on the avatar click.
      this.reportPageView();
      // Tapping one's own avatar while isShowUserInfo is false opens the user info route with
      // request code 102; any other avatar tap opens the photo in a dimmed dialog, with ""
      // standing in for a null photo URL.
      if (entry.getUserId() == UserSession.getInstance().getDataCenterId()
          && !AppMetaConfig.getInstance().isShowUserInfo()) {
        ARouter.getInstance()
            .build("/mine/user_info_test")
            .navigation(activity, 102);
      }
      else {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (entry.getPhotoUrl() == null) {
          imageUrls.add("");
        }
        else {
          imageUrls.add(entry.getPhotoUrl());
        }
        YQImgViewPageDialog.newInstance()
            .setImageUrls(imageUrls)
            .setStartPosition(0)
            .setDimAmount(0.9f)
            .showDirect(activity.getSupportFragmentManager());
      }
    }
  }

  /**
   * position is the image index passed as ENTRY_INDEX, and entryIndex indexes the adapter data to
   * find the comment.
   */
  private void openImagePreview(int position, int entryIndex) {
    ArrayList<String> imgUrls = ((YQCourseDetailsComments) adapter.getData().get(entryIndex)).getImageUrls();
    ARouter.getInstance()
        .build("/course_details/details_show_img")
        .withInt("ENTRY_INDEX", position)
        .withSerializable("IMAGE_PATH", imgUrls)
        .navigation();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 102 matches the user info request; on RESULT_OK the current user's name and photo are copied
    // onto every comment they wrote, then the list is redrawn.
    if (requestCode != 102 || resultCode != Activity.RESULT_OK) {
      return;
    }
    if (comments != null) {
      for (YQCourseDetailsComments entry : comments) {
        if (entry != null && entry.getUserId() == UserSession.getInstance().getDataCenterId()) {
          entry.setUserName(UserSession.getInstance().getUsername());
          entry.setPhotoUrl(UserSession.getInstance().getPhotoUrl());
        }
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Reports page id 1801 with the parameters from getPageParams.
   */
  public void reportPageView() {
    Map<String, String> pageParams = getPageParams();
    PageTrackManager.getInstance().reportPage(1801, pageParams);
  }
}
