/*
 * Builds the weekly study binding from an inflated activity_study_weekly tree and keeps its two
 * included study-progress bindings in step with it. The static tables map fifty slots: the root,
 * the wrapper, the two includes and forty-six views located by id. The constructor casts each slot
 * into the base class's parameter order, registers both child bindings and invalidates everything.
 * Nothing on this screen is bound to data, so dirty flags only record that work is pending;
 * executeBindings clears them and runs first, then second. invalidateAll, hasPendingBindings and
 * setLifecycleOwner forward to both children.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ActivityStudyWeeklyBindingImpl extends ActivityStudyWeeklyBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Fifty slots. setIncludes(1, ...) places two layout_study_progress includes under slot 1
    // (wrapperLayout), filling slots 2 and 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(50);
    sIncludes.setIncludes(1, 
        new String[] {"layout_study_progress", "layout_study_progress"},
        new int[] {2, 3},
        new int[] {com.zalravia.R.layout.layout_study_progress, com.zalravia.R.layout.layout_study_progress});
    // Each id maps to a fixed slot. For example, R.id.tv_back goes to slot 5, which the
    // constructor below hands to the ivBack parameter.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.zalravia.R.id.ll_title, 4);
    sViewsWithIds.put(com.zalravia.R.id.tv_back, 5);
    sViewsWithIds.put(com.zalravia.R.id.study_name, 6);
    sViewsWithIds.put(com.zalravia.R.id.tv_share, 7);
    sViewsWithIds.put(com.zalravia.R.id.weekly_view_line, 8);
    sViewsWithIds.put(com.zalravia.R.id.cl_this_week_total, 9);
    sViewsWithIds.put(com.zalravia.R.id.tv_this_week, 10);
    sViewsWithIds.put(com.zalravia.R.id.gudie_line_1, 11);
    sViewsWithIds.put(com.zalravia.R.id.gudie_line_2, 12);
    sViewsWithIds.put(com.zalravia.R.id.tv_study_day, 13);
    sViewsWithIds.put(com.zalravia.R.id.tv_study_txt, 14);
    sViewsWithIds.put(com.zalravia.R.id.tv_brush_question, 15);
    sViewsWithIds.put(com.zalravia.R.id.tv_brush_question_txt, 16);
    sViewsWithIds.put(com.zalravia.R.id.tv_attended_lectures, 17);
    sViewsWithIds.put(com.zalravia.R.id.tv_attended_lectures_txt, 18);
    sViewsWithIds.put(com.zalravia.R.id.rg_today_study, 19);
    sViewsWithIds.put(com.zalravia.R.id.rb_brush_question, 20);
    sViewsWithIds.put(com.zalravia.R.id.rb_attended_lectures, 21);
    sViewsWithIds.put(com.zalravia.R.id.guide_center, 22);
    sViewsWithIds.put(com.zalravia.R.id.view_guide_left, 23);
    sViewsWithIds.put(com.zalravia.R.id.view_guide_right, 24);
    sViewsWithIds.put(com.zalravia.R.id.ll_my_questions_top, 25);
    sViewsWithIds.put(com.zalravia.R.id.tv_my_questions_total, 26);
    sViewsWithIds.put(com.zalravia.R.id.tv_my_questions_total_count, 27);
    sViewsWithIds.put(com.zalravia.R.id.ll_average_questions, 28);
    sViewsWithIds.put(com.zalravia.R.id.tv_rectangle, 29);
    sViewsWithIds.put(com.zalravia.R.id.tv_average_questions, 30);
    sViewsWithIds.put(com.zalravia.R.id.empty_view_fail, 31);
    sViewsWithIds.put(com.zalravia.R.id.tv_average_questions_count, 32);
    sViewsWithIds.put(com.zalravia.R.id.combined_chart, 33);
    sViewsWithIds.put(com.zalravia.R.id.tv_question_empty, 34);
    sViewsWithIds.put(com.zalravia.R.id.combined_chart_lesson, 35);
    sViewsWithIds.put(com.zalravia.R.id.tv_lesson_empty, 36);
    sViewsWithIds.put(com.zalravia.R.id.iv_previous, 37);
    sViewsWithIds.put(com.zalravia.R.id.iv_later, 38);
    sViewsWithIds.put(com.zalravia.R.id.iv_lesson_previous, 39);
    sViewsWithIds.put(com.zalravia.R.id.iv_lesson_later, 40);
    sViewsWithIds.put(com.zalravia.R.id.view_today_study_top, 41);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_mon, 42);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_tue, 43);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_wed, 44);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_thurs, 45);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_fri, 46);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_sat, 47);
    sViewsWithIds.put(com.zalravia.R.id.iv_today_study_sun, 48);
    sViewsWithIds.put(com.zalravia.R.id.view_bottom_line, 49);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityStudyWeeklyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills the 50-entry array from the two tables above; the private
    // constructor then unpacks that array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
  }
  private ActivityStudyWeeklyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 matches the two child bindings watched in onFieldChange. Slot 3 becomes
    // studyProgressSecond and slot 2 becomes studyProgressFirst, so the slot order runs opposite
    // to the names.
    super(bindingComponent, root, 2
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (com.github.mikephil.charting.charts.CombinedChart) bindings[33]
        , (com.github.mikephil.charting.charts.CombinedChart) bindings[35]
        , (android.widget.LinearLayout) bindings[31]
        , (androidx.constraintlayout.widget.Guideline) bindings[11]
        , (androidx.constraintlayout.widget.Guideline) bindings[12]
        , (androidx.constraintlayout.widget.Guideline) bindings[22]
        , (android.widget.ImageView) bindings[38]
        , (android.widget.ImageView) bindings[40]
        , (android.widget.ImageView) bindings[39]
        , (android.widget.ImageView) bindings[37]
        , (android.widget.ImageView) bindings[46]
        , (android.widget.ImageView) bindings[42]
        , (android.widget.ImageView) bindings[47]
        , (android.widget.ImageView) bindings[48]
        , (android.widget.ImageView) bindings[45]
        , (android.widget.ImageView) bindings[43]
        , (android.widget.ImageView) bindings[44]
        , (com.zalravia.databinding.LayoutStudyProgressBinding) bindings[3]
        , (com.zalravia.databinding.LayoutStudyProgressBinding) bindings[2]
        , (android.widget.LinearLayout) bindings[28]
        , (android.widget.LinearLayout) bindings[25]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.RadioButton) bindings[21]
        , (android.widget.RadioButton) bindings[20]
        , (android.widget.RadioGroup) bindings[19]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[32]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[36]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[29]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[49]
        , (android.view.View) bindings[23]
        , (android.view.View) bindings[24]
        , (android.widget.LinearLayout) bindings[41]
        , (android.view.View) bindings[8]
        );
    // Both children are registered before the invalidateAll at the end, so their rebind requests
    // there already go through this binding.
    setContainedBinding(this.studyProgressSecond);
    setContainedBinding(this.studyProgressFirst);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // wrapperLayout hosts the includes and is not in the id table, so it is found by tag, and its
    // tag is cleared like the root's.
    this.wrapperLayout.setTag(null);
    setRootTag(root);
    // Resets the flags from -1 to 0x4 and invalidates both children, so hasPendingBindings reports
    // true until the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // No code here tests single bits; only zero versus non-zero matters, in
        // hasPendingBindings.
        mDirtyFlags = 4L;
    }
    // Children are invalidated first, then second, the same order executeBindings runs them.
    studyProgressFirst.invalidateAll();
    studyProgressSecond.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either child makes the whole binding pending, even when this binding's own
    // flags are zero.
    if (studyProgressFirst.hasPendingBindings()) {
        return true;
    }
    if (studyProgressSecond.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The base call comes first, then each child gets the same owner so the included layouts
    // follow the same lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    studyProgressFirst.setLifecycleOwner(lifecycleOwner);
    studyProgressSecond.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 maps to studyProgressSecond and 1 to studyProgressFirst, matching bits 0x1
    // and 0x2 in the flag mapping.
    switch (localFieldId) {
      case 0 :
        return onChangeStudyProgressSecond((LayoutStudyProgressBinding) object, fieldId);
      case 1 :
        return onChangeStudyProgressFirst((LayoutStudyProgressBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeStudyProgressSecond(LayoutStudyProgressBinding studyProgressSecond, int fieldId) {
    // 0 is the id for "all properties changed"
    if (fieldId == 0) {
      synchronized(this) {
          // A true result tells the base class the change needs a rebind; any other fieldId
          // returns false and is ignored.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeStudyProgressFirst(LayoutStudyProgressBinding studyProgressFirst, int fieldId) {
    // Same rule as the handler above: fieldId 0 sets bit 0x2, and any other id changes nothing.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared without being read, because no view of this layout takes a bound
      // value; the pass exists to drive the children.
      mDirtyFlags = 0;
    }
    // Runs each child's pending bindings in the same pass, studyProgressFirst before
    // studyProgressSecond.
    executeBindingsOn(studyProgressFirst);
    executeBindingsOn(studyProgressSecond);
  }
  // dirty flag
  private  long mDirtyFlags = -1L;
  /* flag mapping
      flag 0 (0x1L): studyProgressSecond
      flag 1 (0x2L): studyProgressFirst
      flag 2 (0x4L): null
  flag mapping end*/
}
