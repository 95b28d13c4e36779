/*
 * Locates the 22 views of the more panel with a single mapBindings walk and hands them, cast to
 * their widget types, to the abstract binding's constructor. No variables or observable fields are
 * bound, so the dirty flag only tracks whether a rebind is pending. invalidateAll sets it to 1 and
 * requests a rebind, executeBindings resets it to 0, and hasPendingBindings reports whether it is
 * nonzero.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class LayoutVideoVerticalMoreBindingImpl extends LayoutVideoVerticalMoreBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Keys are view ids and values are array slots. Slot 0 is reserved for the root, so the ids
    // run from 1 to 21.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.more_background, 1);
    sViewsWithIds.put(R.id.bottom_more, 2);
    sViewsWithIds.put(R.id.iv_close, 3);
    sViewsWithIds.put(R.id.tv_play_tips, 4);
    sViewsWithIds.put(R.id.tv_play_feedback, 5);
    sViewsWithIds.put(R.id.ll_switch_line, 6);
    sViewsWithIds.put(R.id.rv_switch_line, 7);
    sViewsWithIds.put(R.id.share_title, 8);
    sViewsWithIds.put(R.id.title, 9);
    sViewsWithIds.put(R.id.ll_share_view, 10);
    sViewsWithIds.put(R.id.ll_we_chat, 11);
    sViewsWithIds.put(R.id.we_chat, 12);
    sViewsWithIds.put(R.id.ll_we_chat_zone, 13);
    sViewsWithIds.put(R.id.we_chat_zone, 14);
    sViewsWithIds.put(R.id.ll_sina, 15);
    sViewsWithIds.put(R.id.sina, 16);
    sViewsWithIds.put(R.id.ll_copy_link, 17);
    sViewsWithIds.put(R.id.copy_link, 18);
    // These three ids are written fully qualified but resolve to the same R class as the rest.
    // Their slots, 19 to 21, feed the last three constructor arguments.
    sViewsWithIds.put(com.zalravia.R.id.tv_course_evaluation, 19);
    sViewsWithIds.put(com.zalravia.R.id.tips_layout, 20);
    sViewsWithIds.put(com.zalravia.R.id.tips_view, 21);
  }

  public LayoutVideoVerticalMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses 22 slots: the root plus the 21 ids above. The count must exceed the highest slot,
    // which is 21.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private LayoutVideoVerticalMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast index must agree with the slot given to that id above. For example, moreBackground
    // reads slot 1 (more_background) and rootLayout reads slot 0, the root itself. A wrong index
    // either throws ClassCastException or silently binds the wrong view of the same type.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.TextView) bindings[18]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[19]
        , (android.widget.LinearLayout) bindings[20]
        , (android.view.View) bindings[21]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and schedules the first rebind. Until executeBindings runs,
    // hasPendingBindings returns true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
