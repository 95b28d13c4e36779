/*
 * Holds final references to the views of the VIP privilege detail layout and offers static ways to
 * get one. inflate builds a new view tree from R.layout.fragment_vip_privilege_detail, while bind
 * attaches to a tree that already exists. The class declares no bindable variables, so it only
 * gives typed access to views. Each reference is set once by the constructor, which a concrete
 * subclass calls with the views it found. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which do the work.
 */
package com.zalravia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.R;

/**
 * Holds the views of fragment_vip_privilege_detail: the member header, the goods and agreement,
 * the privilege sections with their lists, the help entries, the no-network notice and the bottom
 * bar.
 */
public abstract class FragmentVipPrivilegeDetailBinding extends ViewDataBinding {
  /**
   * Every field is final and set only in the constructor, so callers can keep a reference for as
   * long as the binding lives.
   */
  @NonNull
  public final Button button;

  /**
   * failIcon and the three message text views below are plain view references. Nothing in this
   * class changes their content or visibility.
   */
  @NonNull
  public final ImageView failIcon;

  @NonNull
  public final ImageView ivBackground;

  /**
   * ivBookVip, ivCourseVip, ivMapVip and ivVideoVip are ImageViews interleaved with the numbered
   * imageIcon fields. The constructor's order, not the names, decides which view each one
   * receives.
   */
  @NonNull
  public final ImageView ivBookVip;

  @NonNull
  public final ImageView imageIcon4;

  @NonNull
  public final ImageView ivCourseVip;

  @NonNull
  public final ImageView ivMapVip;

  @NonNull
  public final ImageView imageIcon7;

  @NonNull
  public final ImageView imageIcon8;

  @NonNull
  public final ImageView ivVideoVip;

  @NonNull
  public final ImageView ivVipHelpCenter;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final TextView messageAbove;

  @NonNull
  public final TextView messageBelow;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final RelativeLayout relativeLayout5;

  @NonNull
  public final RelativeLayout relativeLayout6;

  @NonNull
  public final RelativeLayout relativeLayout7;

  @NonNull
  public final RelativeLayout relativeLayout8;

  @NonNull
  public final RelativeLayout rlUserDetail;

  @NonNull
  public final RelativeLayout rlVideoCourse;

  @NonNull
  public final RelativeLayout rlVipCourse;

  @NonNull
  public final RelativeLayout relativeLayout12;

  /**
   * The RecyclerView fields are only references. This class sets no adapter, so any list content
   * comes from the caller.
   */
  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView rvCourseList;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final RecyclerView recyclerView4;

  @NonNull
  public final RecyclerView rvVideoList;

  /**
   * Typed as the androidx NestedScrollView, so its nested-scrolling methods are available without
   * a cast.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Typed as SmartRefreshLayout from the com.scwang.smart library, so refresh listeners can be
   * attached directly through this field.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView chooseVipText;

  @NonNull
  public final TextView tvCourseMore;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvCourseNewCount;

  @NonNull
  public final TextView tvDearMember;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  /**
   * Declared as an ImageView despite the tv prefix, so casting it to TextView would fail.
   */
  @NonNull
  public final ImageView tvNoVipUserHeader;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  /**
   * Like tvNoVipUserHeader, this is an ImageView, not a TextView.
   */
  @NonNull
  public final ImageView tvUserHeader;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView tvVideoMore;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoNewCount;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView tvVipHelpCenter;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  /**
   * Parameters arrive in the same order as the fields. A subclass must pass each view in exactly
   * this position, because neighbouring parameters share types and a swap would compile yet wire
   * the wrong view.
   */
  protected FragmentVipPrivilegeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button,
      ImageView failIcon,
      ImageView ivBackground,
      ImageView ivBookVip,
      ImageView imageIcon4,
      ImageView ivCourseVip,
      ImageView ivMapVip,
      ImageView imageIcon7,
      ImageView imageIcon8,
      ImageView ivVideoVip,
      ImageView ivVipHelpCenter,
      LinearLayout linearLayout1,
      LinearLayout linearLayout2,
      LinearLayout linearLayout3,
      LinearLayout linearLayout4,
      LinearLayout linearLayout5,
      LinearLayout linearLayout6,
      LinearLayout linearLayout7,
      TextView messageAbove,
      TextView messageBelow,
      TextView messageTitle,
      RelativeLayout relativeLayout1,
      RelativeLayout relativeLayout2,
      RelativeLayout relativeLayout3,
      RelativeLayout relativeLayout4,
      RelativeLayout relativeLayout5,
      RelativeLayout relativeLayout6,
      RelativeLayout relativeLayout7,
      RelativeLayout relativeLayout8,
      RelativeLayout rlUserDetail,
      RelativeLayout rlVideoCourse,
      RelativeLayout rlVipCourse,
      RelativeLayout relativeLayout12,
      RecyclerView recyclerView1,
      RecyclerView rvCourseList,
      RecyclerView recyclerView3,
      RecyclerView recyclerView4,
      RecyclerView rvVideoList,
      NestedScrollView nestedScrollView,
      SmartRefreshLayout smartRefreshLayout,
      TextView textView4,
      TextView textView5,
      TextView textView6,
      TextView chooseVipText,
      TextView tvCourseMore,
      TextView tvCourseName,
      TextView tvCourseNewCount,
      TextView tvDearMember,
      TextView textView12,
      TextView textView13,
      TextView textView14,
      TextView textView15,
      TextView textView16,
      ImageView tvNoVipUserHeader,
      TextView textView17,
      TextView textView18,
      TextView textView19,
      TextView textView20,
      TextView textView21,
      TextView textView22,
      ImageView tvUserHeader,
      TextView textView23,
      TextView textView24,
      TextView textView25,
      TextView tvVideoMore,
      TextView tvVideoName,
      TextView tvVideoNewCount,
      TextView textView29,
      TextView textView30,
      TextView tvVipHelpCenter,
      TextView textView32,
      TextView textView33) {
    // The base class receives the component, the root and the local field count before any view
    // reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain assignments with no null checks. The @NonNull contract on each field holds
    // only if the subclass passes a found view for every parameter.
    this.button = button;
    this.failIcon = failIcon;
    this.ivBackground = ivBackground;
    this.ivBookVip = ivBookVip;
    this.imageIcon4 = imageIcon4;
    this.ivCourseVip = ivCourseVip;
    this.ivMapVip = ivMapVip;
    this.imageIcon7 = imageIcon7;
    this.imageIcon8 = imageIcon8;
    this.ivVideoVip = ivVideoVip;
    this.ivVipHelpCenter = ivVipHelpCenter;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.linearLayout7 = linearLayout7;
    this.messageAbove = messageAbove;
    this.messageBelow = messageBelow;
    this.messageTitle = messageTitle;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.relativeLayout4 = relativeLayout4;
    this.relativeLayout5 = relativeLayout5;
    this.relativeLayout6 = relativeLayout6;
    this.relativeLayout7 = relativeLayout7;
    this.relativeLayout8 = relativeLayout8;
    this.rlUserDetail = rlUserDetail;
    this.rlVideoCourse = rlVideoCourse;
    this.rlVipCourse = rlVipCourse;
    this.relativeLayout12 = relativeLayout12;
    this.recyclerView1 = recyclerView1;
    this.rvCourseList = rvCourseList;
    this.recyclerView3 = recyclerView3;
    this.recyclerView4 = recyclerView4;
    this.rvVideoList = rvVideoList;
    // The scroll and refresh containers are stored like any other view. This class attaches no
    // listeners to them.
    this.nestedScrollView = nestedScrollView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.chooseVipText = chooseVipText;
    this.tvCourseMore = tvCourseMore;
    this.tvCourseName = tvCourseName;
    this.tvCourseNewCount = tvCourseNewCount;
    this.tvDearMember = tvDearMember;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.tvNoVipUserHeader = tvNoVipUserHeader;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.tvUserHeader = tvUserHeader;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.tvVideoMore = tvVideoMore;
    this.tvVideoName = tvVideoName;
    this.tvVideoNewCount = tvVideoNewCount;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.tvVipHelpCenter = tvVipHelpCenter;
    this.textView32 = textView32;
    // After this last assignment the constructor returns and every field is fixed.
    this.textView33 = textView33;
  }

  /**
   * Inflates a new tree with the default component. With attachToRoot true the inflated view is
   * added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentVipPrivilegeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the deprecated overload, which does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentVipPrivilegeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns its binding, cast to this
    // type.
    return ViewDataBinding.<FragmentVipPrivilegeDetailBinding>inflateInternal(inflater, R.layout.fragment_vip_privilege_detail, root, attachToRoot, component);
  }

  /**
   * Without a parent, the new root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentVipPrivilegeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static FragmentVipPrivilegeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null and false, so the caller must add the returned root view to a hierarchy itself.
    return ViewDataBinding.<FragmentVipPrivilegeDetailBinding>inflateInternal(inflater, R.layout.fragment_vip_privilege_detail, null, false, component);
  }

  /**
   * For a view tree already inflated from this layout; no new views are created.
   */
  public static FragmentVipPrivilegeDetailBinding bind(@NonNull View view) {
    // Uses the default component, like the short inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @Deprecated
  public static FragmentVipPrivilegeDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the binding found for the view is the one for
    // fragment_vip_privilege_detail. The cast assumes that match.
    return (FragmentVipPrivilegeDetailBinding)bind(component, view, R.layout.fragment_vip_privilege_detail);
  }
}
