/*
 * Declares the typed view fields for the activity_multiple_questions layout, plus static entry
 * points that either inflate that layout or bind a view already inflated from it. Each of these
 * paths goes through the data binding library, which builds the concrete subclass and fills the
 * fields through the protected constructor.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;

public abstract class ActivityMultipleQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout rlBackExerciseOneByOne;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rvMultiple;

  @NonNull
  public final TextView tvAnswerFunction;

  @NonNull
  public final TextView tvFunction;

  @NonNull
  public final TextView tvManager;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called by the concrete subclass with views already looked up; because the fields are final,
   * each view reference is fixed for the life of the binding.
   */
  protected ActivityMultipleQuestionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBottom, ImageView ivBack,
      RelativeLayout rlBackExerciseOneByOne, RelativeLayout rlTitle, RecyclerView rvMultiple,
      TextView tvAnswerFunction, TextView tvFunction, TextView tvManager, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottom = clBottom;
    this.ivBack = ivBack;
    this.rlBackExerciseOneByOne = rlBackExerciseOneByOne;
    this.rlTitle = rlTitle;
    this.rvMultiple = rvMultiple;
    this.tvAnswerFunction = tvAnswerFunction;
    this.tvFunction = tvFunction;
    this.tvManager = tvManager;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityMultipleQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component; each overload without a component forwards to the
    // deprecated overload that takes one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMultipleQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMultipleQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_multiple_questions; when attachToRoot is true, the inflated tree
    // is added to root.
    return ViewDataBinding.<ActivityMultipleQuestionsBinding>inflateInternal(inflater, R.layout.activity_multiple_questions, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMultipleQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so no layout parameters from a container are
    // applied.
    return ViewDataBinding.<ActivityMultipleQuestionsBinding>inflateInternal(inflater, R.layout.activity_multiple_questions, null, false, component);
  }

  public static ActivityMultipleQuestionsBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMultipleQuestionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_multiple_questions; the library chooses
    // the binding class from that layout id.
    return (ActivityMultipleQuestionsBinding)bind(component, view, R.layout.activity_multiple_questions);
  }
}
