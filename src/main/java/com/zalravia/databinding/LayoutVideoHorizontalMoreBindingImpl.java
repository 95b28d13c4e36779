/*
 * Maps the views of the horizontal "more" panel into binding fields by slot number and tracks a
 * single dirty flag for a layout with no bound expressions. mapBindings walks the root and fills a
 * 22-slot array, with the root at 0 and each id-tagged view at the slot recorded in sViewsWithIds.
 * The constructor then casts each slot to its widget type and passes it in the base constructor's
 * parameter order. invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * the flag.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoHorizontalMoreBindingImpl extends LayoutVideoHorizontalMoreBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots run from 1 to 21 without gaps or repeats, and each must match the index cast in the
    // constructor; for example, ll_copy_link at 18 becomes copyLinkLayout and copy_link at 19
    // becomes copyLinkText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.more_background, 1);
    sViewsWithIds.put(R.id.bottom_more, 2);
    sViewsWithIds.put(R.id.iv_close, 3);
    sViewsWithIds.put(R.id.tv_course_evaluation, 4);
    sViewsWithIds.put(R.id.tv_play_tips, 5);
    sViewsWithIds.put(R.id.tv_play_feedback, 6);
    sViewsWithIds.put(R.id.ll_switch_line, 7);
    sViewsWithIds.put(R.id.rv_switch_line, 8);
    sViewsWithIds.put(R.id.share_title, 9);
    sViewsWithIds.put(R.id.title, 10);
    sViewsWithIds.put(R.id.ll_share_view, 11);
    sViewsWithIds.put(R.id.ll_we_chat, 12);
    sViewsWithIds.put(R.id.we_chat, 13);
    sViewsWithIds.put(R.id.ll_we_chat_zone, 14);
    sViewsWithIds.put(R.id.we_chat_zone, 15);
    sViewsWithIds.put(R.id.ll_sina, 16);
    sViewsWithIds.put(R.id.sina, 17);
    sViewsWithIds.put(R.id.ll_copy_link, 18);
    sViewsWithIds.put(R.id.copy_link, 19);
    // These two entries use the fully qualified R class, which names the same class as the
    // imported R.
    sViewsWithIds.put(com.zalravia.R.id.tips_layout, 20);
    sViewsWithIds.put(com.zalravia.R.id.tips_view, 21);
  }

  private long mDirtyFlags = -1L;

  public LayoutVideoHorizontalMoreBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 22 slots: the root plus the 21 id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  private LayoutVideoHorizontalMoreBindingImpl(DataBindingComponent bindingComponent, View root,
       Object[] bindings) {
    // Argument order follows the base constructor, not slot order: slot 2, the ScrollView, comes
    // first, and slot 0, the root ConstraintLayout, is eleventh.
    super(bindingComponent, root, 0
        , (android.widget.ScrollView) bindings[2]
        , (android.widget.TextView) bindings[19]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[15]
        , (android.widget.LinearLayout) bindings[20]
        , (android.view.View) bindings[21]
        );
    // Clears the root's tag before setRootTag marks the root with this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the initial -1 with 1; the value only needs to be non-zero for
        // hasPendingBindings to report work.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so this always returns false.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the whole pass, since no view takes a bound value.
        mDirtyFlags = 0;
    }
  }
}
