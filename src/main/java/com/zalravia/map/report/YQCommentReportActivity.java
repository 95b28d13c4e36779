/*
 * Screen for reporting a comment. It reads the comment id, source, scene and caller type from the
 * intent, loads report reasons from the repository into a single-choice list, and enables the
 * submit view only after a reason with a non-zero id is chosen. Submitting sends the comment id,
 * the chosen reason id and the edit field's text, then finishes with RESULT_OK on success. On
 * failure it calls handleApiError, except for callers marked as coming from video, which still get
 * RESULT_OK. A touch listener on the edit field keeps the enclosing scroll container from taking
 * drags while the text itself can scroll.
 */
package com.zalravia.map.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQReportReason;

import java.util.List;

import okhttp3.ResponseBody;

@Route(path = "/report/result")
public class YQCommentReportActivity extends YQBaseActivity implements View.OnClickListener {

  private EditText feedEdit;
  private TextView commitView;
  private RecyclerView reasonRecycler;
  private YQReportReasonAdapter reasonAdapter;

  /**
   * Null until the load callback fills it; while it is null or empty, submitting stays disabled.
   */
  private List<YQReportReason.YQReasonBean> reasons;
  private int commentId;
  private int commentSource = 0;
  private String fromScene = "";
  private String fromType = "";
  /**
   * 0 means no reason is chosen, so a reason whose id is 0 could never enable submitting.
   */
  private int selectedReasonId;
  /**
   * Rechecks the submit state after each edit, although the typed text itself plays no part in
   * that check.
   */
  private TextWatcher commentWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable editable) {
      updateSubmitState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
  };

  /**
   * j is how far the laid-out text is taller than the visible text area. For a layout of 500, a
   * view of 300 and paddings of 20 + 20, the visible area is 260 and j = 240. At scrollY 0, 0 <
   * 239 holds, so the field can scroll. When the text is shorter than the area, for example j =
   * -50, both tests fail and the result is false. getLayout() has to be non-null, so the view must
   * already be laid out.
   */
  private boolean canScroll(EditText tempEditText) {
    int i = tempEditText.getScrollY();// 滚动条滚动的高度
    int j = tempEditText.getLayout().getHeight()
        - (tempEditText.getHeight() - tempEditText.getCompoundPaddingTop() - tempEditText
        .getCompoundPaddingBottom());
    if (j == 0) {
      return false;
    }
    return i > 0 || i < j - 1;
  }

  private void initViews() {
    // Must run after setContentView, because every view below is found by id in that layout.
    initToolbarTitle();
    initActionBar();
    feedEdit = findViewById(R.id.feed_edit);
    feedEdit.addTextChangedListener(commentWatcher);

    commitView = findViewById(R.id.feed_commit);
    commitView.setOnClickListener(this);

    reasonRecycler = findViewById(R.id.recycler_reason);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    reasonRecycler.setLayoutManager(layoutManager);
    // reasons is still null at this point; rows arrive later through setNewData in
    // loadReportReasons.
    reasonAdapter = new YQReportReasonAdapter(reasons);
    reasonRecycler.setAdapter(reasonAdapter);
    reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        List<YQReportReason.YQReasonBean> dataList = baseQuickAdapter.getData();
        if (dataList != null && reasonAdapter != null) {
          // Marks only the tapped row as selected and stores its id. Tapping row 2 of 4 sets row 2
          // to true and rows 0, 1 and 3 to false.
          for (int i = 0; i < dataList.size(); i++) {
            if (position == i) {
              selectedReasonId = dataList.get(i).getId();
              dataList.get(i).setSelect(true);
            } else {
              dataList.get(i).setSelect(false);
            }
          }
          reasonAdapter.notifyDataSetChanged();
        }
        updateSubmitState();
      }
    });

    // Called after the adapter exists, because the success callback pushes data into
    // reasonAdapter.
    loadReportReasons();

    //解决scrollview中嵌套edittext导致的上下滚动冲突问题
    feedEdit.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.feed_edit) {
          if (canScroll(feedEdit)) {
            // Blocks the parent from intercepting while the finger is down so the edit field
            // scrolls, and releases it on ACTION_UP. Returning false lets the EditText still
            // handle the touch.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
              v.getParent().requestDisallowInterceptTouchEvent(false);
            }
          }
        }
        return false;
      }
    });
  }

  public void loadReportReasons() {
    YQQuestionSceneRepository.getInstance()
        .getCommentReportReason(new YQICourseCallback<YQReportReason>() {
          @Override
          public void onSuccess(YQReportReason reason) {
            if (reason != null) {
              // The field is replaced with the loaded list, but an empty list is not pushed to the
              // adapter.
              reasons = reason.getReason();
              if (reasons.size() != 0) {
                reasonAdapter.setNewData(reasons);
              }
            }
          }

          @Override
          public void onFailure(ApiException exception) {
            handleApiError(YQCommentReportActivity.this, exception);
          }
        });
  }

  private void updateSubmitState() {
    // With no reasons loaded, any earlier selection is cleared so submitting stays off.
    if (reasons == null || reasons.size() == 0) {
      selectedReasonId = 0;
      commitView.setEnabled(false);
    } else {
      if (selectedReasonId != 0) {
        commitView.setEnabled(true);
      } else {
        commitView.setEnabled(false);
      }
    }
  }

  private void submitReport(int commentId, int reasonType, String detail) {
    // Checked here as well as in onClick, so any caller of this method gets the no-network toast.
    if (!NetworkUtils.isNetworkAvailable()) {
      showNoNetworkToast();
      return;
    }

    showLoading();

    YQQuestionSceneRepository.getInstance().questionReportComment(fromScene, commentId, reasonType,
        detail, commentSource, new YQICourseCallback<ResponseBody>() {
          @Override
          public void onSuccess(ResponseBody responseBody) {
            hideLoading();
            setResult(RESULT_OK);
            finish();
          }

          @Override
          public void onFailure(ApiException exception) {
            hideLoading();
            // Callers from video treat a failed report as finished and get RESULT_OK instead of an
            // error message.
            if (fromType != null && fromType.equals("INTENT_FROM_VIDEO")) {
              setResult(RESULT_OK);
              finish();
            } else {
              handleApiError(YQCommentReportActivity.this, exception);
            }

          }
        });
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.feed_commit) {
      if (!NetworkUtils.isNetworkAvailable()) {
        showNoNetworkToast();
        return;
      }

      if (feedEdit != null) {
        // The commit view is enabled only with a non-zero selectedReasonId, and disabled views get
        // no clicks, so a chosen reason is always sent here.
        submitReport(commentId, selectedReasonId, feedEdit.getText().toString());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPageEvent("page_id", 13700);
    setContentView(R.layout.activity_comment_report);
    if (getIntent() != null) {
      // Missing extras leave the ids at 0. Missing strings come back as null, and fromType is
      // null-checked before use.
      commentId = getIntent().getIntExtra("INTENT_COMMENT_ID", 0);
      commentSource = getIntent().getIntExtra("INTENT_COMMENT_SOURCE", 0);
      fromScene = getIntent().getStringExtra("INTENT_FROM_SCENE");
      fromType = getIntent().getStringExtra("FROM_TYPE");
    }
    trackPageEvent("comment_id", commentId);
    // Tracking values are recorded before trackPageStart, and views are built only after the
    // intent extras are read.
    trackPageStart();
    initViews();
  }
}
