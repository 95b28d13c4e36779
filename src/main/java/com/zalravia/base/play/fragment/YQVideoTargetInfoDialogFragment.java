/*
 * Shows a bottom sheet where the user picks a study segment, a subject and a province for the
 * current course, then either opens the lesson list or starts a purchase. setupDialog inflates the
 * layout and calls setupViews, which builds only the tag rows that the course's target info has
 * values for and preselects earlier picks passed in the arguments. Picking a segment refilters the
 * subject row through tagClickListener. submit validates the picks into progress before
 * dismissing, and onDismiss copies whatever is selected into progress again and hands it to the
 * listener, so a set listener is also called when the sheet is closed without submitting.
 */
package com.zalravia.base.play.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.play.playhelper.TargetInfoManager;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.view.YQFlowLayout;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQTargetInfo;

import java.util.List;

public class YQVideoTargetInfoDialogFragment extends BottomSheetDialogFragment
    implements View.OnClickListener {
  /**
   * Argument key for an optional parcelable YQTargetInfoInProgress holding earlier picks; without
   * it setupViews starts from an empty one.
   */
  public static final String TARGET_INFO_KEY = "TARGET_INFO";
  /**
   * Keys given to each flow layout with setKey; tagClickListener receives them back to tell which
   * row was tapped, and only the segment key leads to any action.
   */
  private static final String SEGMENT_KEY = "KEY_SEGMENT";
  private static final String COURSE_KEY = "KEY_COURSE";
  private static final String PROVINCE_KEY = "KEY_PROVINCE";
  private YQBaseActivity activity;
  private YQFlowLayout segmentLayout;
  private YQFlowLayout courseLayout;
  private YQFlowLayout provinceLayout;
  /**
   * Selections being edited; created in setupViews, filled in by submit and onDismiss, and this
   * same object is passed to the activity or the listener.
   */
  private YQTargetInfoInProgress progress;
  private TargetInfoListener listener;
  /**
   * Set together with courseLayout and only when the course has subjects, which is why
   * courseLayout is checked before this view is touched.
   */
  private View courseContainer;

  private YQFlowLayout.OnTagItemClickListener tagClickListener =
          new YQFlowLayout.OnTagItemClickListener() {
            @Override
            public void onTagItemClick(String key, String value) {
              // Only segment taps are handled: the new segment becomes the subject row's filter
              // and the row is shown, or the row is hidden if setFilter throws.
              switch(key) {
                case SEGMENT_KEY: {
                  try {
                    if (courseLayout != null) {
                      courseLayout.setFilter(value);
                      courseContainer.setVisibility(View.VISIBLE);
                    }
                  } catch (Exception e) {
                    if (courseLayout != null) {
                      courseContainer.setVisibility(View.GONE);
                    }
                  }
                }
              }
            }
          };

  private BottomSheetBehavior.BottomSheetCallback sheetCallback =
          new BottomSheetBehavior.BottomSheetCallback() {
    @Override
    public void onStateChanged(@NonNull View view, int i) {
      // Swiping the sheet fully away hides it, so the fragment is dismissed as well, which also
      // runs onDismiss.
      if (i == BottomSheetBehavior.STATE_HIDDEN) {
        YQVideoTargetInfoDialogFragment.this.dismiss();
      }
    }

    @Override
    public void onSlide(@NonNull View view, float v) {
      // ignored
    }
  };

  /**
   * Modifies the given list in place and returns that same list. For [A, B, C] with C selected,
   * the match at index 2 removes C and reinserts it at 0, giving [C, A, B]; the loop then ends
   * because the index has reached the size.
   */
  private List<String> moveSelectedToFront(String selected, List<String> items) {
    // move first
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals(selected)) {
        items.remove(selected);
        items.add(0, selected);
      }
    }
    return items;
  }

  protected TypedValue getTextBgAttr(){
    return  AttrResolver.getInstance().resolveThemeValue(
            this.getActivity(),R.attr.fra_common_score_text_drawable);
  }

  protected TypedValue getBuyBgAttr(){
    return AttrResolver.getInstance().resolveThemeValue(
            this.getActivity(),R.attr.fra_common_score_zhi_bo_drawable);
  }
  /**
   * Requires getArguments() to be non-null and a course to be available, either from the video
   * activity or from the shared course detail state. Each of the three tag rows is shown only when
   * the course target lists values for it; otherwise its layout field stays null and submit and
   * onDismiss skip that row.
   */
  @SuppressLint("NewApi")
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  private void setupViews(View contentView) {
    contentView.findViewById(R.id.close).setOnClickListener(this);
    contentView.findViewById(R.id.see_lesson_list).setOnClickListener(this);
    contentView.findViewById(R.id.buy).setOnClickListener(this);

    TextView listButton = contentView.findViewById(R.id.see_lesson_list);
    TextView buyButton = contentView.findViewById(R.id.buy);
    listButton.setBackground(
            ContextCompat.getDrawable(this.activity, this.getTextBgAttr().resourceId));
    buyButton.setBackground(
            ContextCompat.getDrawable(this.activity, this.getBuyBgAttr().resourceId));
    YQCourse course = null;
    if (activity instanceof YQBaseVideoActivity) {
      course = ((YQBaseVideoActivity) activity).getCurrentCourse();
    } else {
      course = CourseDetailState.Companion.getInstance().courseQuery;
    }

    // Arguments read here decide whether the lesson-list button is shown and what label the buy
    // button gets.
    boolean isHasLessonList = getArguments().getBoolean(
            "TARGET_SHOW_LESSON_LIST", false);
    String buyText = getArguments().getString(
            "TARGET_SET_LESSON_BUY_TEXT");


    YQTargetInfo courseTarget = course.getCourseData().getTargetInfo();
    progress = (YQTargetInfoInProgress) getArguments().getParcelable(TARGET_INFO_KEY);
    if (progress == null) {
      progress = new YQTargetInfoInProgress();
    }

    if (!courseTarget.getSegments().isEmpty()) {
      contentView.findViewById(R.id.layout_segment).setVisibility(View.VISIBLE);
      segmentLayout = contentView.findViewById(R.id.segments);
      segmentLayout.setTagBackgroundFromValue(getExtraInfoBgAttr());
      segmentLayout.setSelectedValue(progress.getSegment());
      // Add Listener
      segmentLayout.setOnTagItemClickListener(tagClickListener);
      segmentLayout.setTags(courseTarget.getSegments());
      segmentLayout.setKey(SEGMENT_KEY);
    }
    if (!courseTarget.getCourses().isEmpty()) {
      courseContainer = contentView.findViewById(R.id.layout_course);
      courseContainer.setVisibility(View.VISIBLE);
      courseLayout = contentView.findViewById(R.id.courses);
      courseLayout.setTagBackgroundFromValue(getExtraInfoBgAttr());
      courseLayout.setSelectedValue(progress.getCourse());
      // Add Listener
      courseLayout.setOnTagItemClickListener(tagClickListener);
      courseLayout.setTags(courseTarget.getCourses());
      courseLayout.setAllTags(courseTarget.getCourses());
      courseLayout.setKey(COURSE_KEY);
      // filter courses by the selected segment, hide them if that fails
      try {
        courseLayout.setFilter(progress.getSegment());
      } catch (Exception e) {
        courseContainer.setVisibility(View.GONE);
      }

    }
    if (!courseTarget.getProvinces().isEmpty()) {
      contentView.findViewById(R.id.layout_province).setVisibility(View.VISIBLE);
      provinceLayout = contentView.findViewById(R.id.provinces);
      provinceLayout.setTagBackgroundFromValue(getExtraInfoBgAttr());
      provinceLayout.setSelectedValue(progress.getProvince());
      // Add Listener
      provinceLayout.setOnTagItemClickListener(tagClickListener);
      // A previously chosen province is moved to the front of the course's own province list
      // before the tags are set.
      if (!TextUtils.isEmpty(progress.getProvince())) {
        provinceLayout.setTags(moveSelectedToFront(progress.getProvince(), courseTarget.getProvinces()));
      } else {
        provinceLayout.setTags(courseTarget.getProvinces());
      }
      provinceLayout.setKey(PROVINCE_KEY);
    }

    if (isHasLessonList) {
      listButton.setVisibility(View.VISIBLE);
    } else {
      listButton.setVisibility(View.GONE);
    }

    buyButton.setText(buyText);
    buyButton.setBackground(ContextCompat.getDrawable(this.activity, this.getBuyBgAttr().resourceId));
    // The buy button stays enabled only when its label is exactly the to_buy or add_course string;
    // any other label leaves it visible but disabled.
    if (!buyText.equals(activity.getString(R.string.to_buy)) && !buyText.equals(activity.getString(R.string.add_course))) {
      buyButton.setEnabled(false);
    }

  }

  /**
   * Checks segment, then subject, then province; the first missing pick shows a prompt and returns
   * without dismissing, with earlier accepted values already written into progress. A kindergarten
   * segment, or a course with no subject row, clears the subject. With isBuy the progress goes to
   * the video activity, or other hosts start a purchase through TargetInfoManager; in every case
   * that passes validation dismiss follows, which runs onDismiss.
   */
  @SuppressLint("NewApi")
  private void submit(boolean isBuy) {
    if (segmentLayout != null) {
      if (TextUtils.isEmpty(segmentLayout.getSelectedValue())) {
        activity.showMessage(getString(R.string.choose_period));
        return;
      } else {
        progress.setSegment(segmentLayout.getSelectedValue());
      }
    }

    // KEY for course selection
    if (courseLayout != null) {
      if (segmentLayout != null && !TextUtils.isEmpty(segmentLayout.getSelectedValue()) &&
              segmentLayout.getSelectedValue().equals(getString(R.string.kindergarten))) {
        progress.setCourse(null); // kindergarten no course
      } else {
        if (TextUtils.isEmpty(courseLayout.getSelectedValue())) {
          activity.showMessage(getString(R.string.choose_subject));
          return;
        } else {
          progress.setCourse(courseLayout.getSelectedValue());
        }
      }
    } else {
      progress.setCourse(null); // no course for selection
    }

    // KEY for selection province
    if (provinceLayout != null) {
      if (TextUtils.isEmpty(provinceLayout.getSelectedValue())) {
        activity.showMessage(getString(R.string.choose_area));
        return;
      } else {
        progress.setProvince(provinceLayout.getSelectedValue());
      }
    }

    if (isBuy) {
      if (activity instanceof YQBaseVideoActivity) {
        ((YQBaseVideoActivity)activity).onTargetInfoLoaded(progress);
      } else {
        TargetInfoManager.getInstance().startPurchase(activity);
      }
    }

    dismiss();
  }

  /**
   * Resolves the extra-info background attribute from the host activity's theme, following
   * references, for use as the tag rows' background.
   */
  @SuppressLint("NewApi")
  protected TypedValue getExtraInfoBgAttr() {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = activity.getTheme();
    theme.resolveAttribute(R.attr.act_extra_info_bg, typedValue, true);
    return typedValue;
  }

  public void setListener(TargetInfoListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host must be a YQBaseActivity, since the cast fails for any other context; every method
    // that uses activity relies on this having run.
    activity = (YQBaseActivity)context;
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.close) {
      dismiss();
    } else if (id == R.id.see_lesson_list) {
      submit(false);
    } else if (id == R.id.buy) {
      // When the activity's isPrivacyAgreed flag is true, the tap is passed to
      // interceptBasicWithActivity with 997 and nothing is submitted.
      if (this.activity.isPrivacyAgreed) {
        this.activity.interceptBasicWithActivity(this.activity, 997);
        return;
      }
      submit(true);
    }
  }

  /**
   * Runs on every dismissal, including the close button and swipe-away. Unlike submit it does no
   * validation: it copies the current picks, possibly empty, into progress and reports them,
   * applying the same kindergarten rule to the subject.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if (listener != null) {
      if (segmentLayout != null) {
        progress.setSegment(segmentLayout.getSelectedValue());
      }
      if (courseLayout != null) {
        if (segmentLayout != null && !TextUtils.isEmpty(segmentLayout.getSelectedValue())
            && segmentLayout.getSelectedValue().equals(activity.getString(R.string.kindergarten))) {
          progress.setCourse(null);
        } else {
          progress.setCourse(courseLayout.getSelectedValue());
        }
      } else {
        progress.setCourse(null);
      }
      if (provinceLayout != null) {
        progress.setProvince(provinceLayout.getSelectedValue());
      }

      listener.onTargetInfoSelected(progress);
    }
  }

  /**
   * The content view is inflated and filled before setContentView, and it has a parent only after
   * setContentView, so the behavior lookup has to come last.
   */
  @SuppressLint("RestrictedApi")
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);

    View contentView = View.inflate(getContext(), R.layout.fragment_video_add_course_target, null);
    setupViews(contentView);
    dialog.setContentView(contentView);

    //Get the coordinator layout behavior
    CoordinatorLayout.LayoutParams layoutParams =
        (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
    //Set callback
    if (behavior instanceof BottomSheetBehavior) {
      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      // Peek height is given in pixels.
      bottomSheetBehavior.setPeekHeight(1600);
      bottomSheetBehavior.setBottomSheetCallback(sheetCallback);
    }
  }

  /**
   * Receives the progress from onDismiss each time the sheet closes while a listener is set.
   */
  public interface TargetInfoListener {
    void onTargetInfoSelected(YQTargetInfoInProgress progress);
  }
}
