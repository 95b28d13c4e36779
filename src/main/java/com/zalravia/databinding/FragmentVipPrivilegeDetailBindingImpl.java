/*
 * Binds the VIP privilege detail fragment layout to a FragmentVipPrivilegeDetailBinding, so
 * callers reach its views through fields instead of lookups. The static table maps each view id to
 * a slot in the array that mapBindings fills from the inflated tree. The private constructor casts
 * those slots into the superclass fields and keeps slot 0 as the root RelativeLayout. There are no
 * layout variables or observable fields, so the dirty flag only records that one pass is pending:
 * invalidateAll raises it, hasPendingBindings reports it, and executeBindings clears it without
 * touching any view.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class FragmentVipPrivilegeDetailBindingImpl extends FragmentVipPrivilegeDetailBinding  {

    /**
     * Null because the layout includes no other layouts that need their own binding objects.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the bindings array. Slot 0 is kept for the root, so the
     * indices here run from 1 to 72.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id must appear once, because a second put with the same id replaces the earlier
        // index and leaves that slot unfilled, so its cast in the constructor passes null on.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is later cast to SmartRefreshLayout, so a view of any other type under this id
        // fails with ClassCastException during construction.
        sViewsWithIds.put(R.id.swipe_layout, 1);
        // Three ids are read from com.alsavik.questionbank.R rather than com.zalravia.R. A
        // view fills its slot only if the int in that class equals the id on the inflated view.
        sViewsWithIds.put(com.alsavik.questionbank.R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.ll_scroll, 3);
        sViewsWithIds.put(R.id.rl_user_detail, 4);
        sViewsWithIds.put(R.id.iv_background, 5);
        sViewsWithIds.put(R.id.rl_no_vip_layout, 6);
        sViewsWithIds.put(R.id.tv_no_vip_user_header, 7);
        sViewsWithIds.put(R.id.iv_no_vip_user_vip_status, 8);
        sViewsWithIds.put(R.id.tv_no_vip_user_vip_status, 9);
        sViewsWithIds.put(R.id.tv_no_vip_user_name, 10);
        sViewsWithIds.put(R.id.tv_vip_login_title, 11);
        sViewsWithIds.put(R.id.tv_vip_login, 12);
        sViewsWithIds.put(R.id.rl_vip_layout, 13);
        sViewsWithIds.put(R.id.tv_user_header, 14);
        sViewsWithIds.put(R.id.iv_user_vip_status, 15);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.tv_user_name, 16);
        sViewsWithIds.put(R.id.tv_user_vip_status, 17);
        sViewsWithIds.put(R.id.tv_user_vip_status_manager, 18);
        sViewsWithIds.put(R.id.tv_privilege_title, 19);
        sViewsWithIds.put(R.id.tv_intent_pay, 20);
        sViewsWithIds.put(R.id.rl_due_remind, 21);
        sViewsWithIds.put(R.id.tv_dear_member, 22);
        sViewsWithIds.put(R.id.tv_due_remind_content, 23);
        sViewsWithIds.put(R.id.ll_goods_list, 24);
        sViewsWithIds.put(R.id.tv_choose_vip, 25);
        sViewsWithIds.put(R.id.rv_goods_list, 26);
        sViewsWithIds.put(R.id.tv_pay_desc, 27);
        sViewsWithIds.put(R.id.tv_to_pay, 28);
        sViewsWithIds.put(R.id.rl_agreement, 29);
        sViewsWithIds.put(R.id.rl_check_agreement, 30);
        sViewsWithIds.put(R.id.iv_check_agreement, 31);
        sViewsWithIds.put(R.id.tv_to_agreement, 32);
        sViewsWithIds.put(R.id.ll_not_vip_privilege, 33);
        sViewsWithIds.put(R.id.rl_video_course, 34);
        sViewsWithIds.put(R.id.iv_video_vip, 35);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.tv_video_name, 36);
        sViewsWithIds.put(R.id.tv_video_new_count, 37);
        sViewsWithIds.put(R.id.tv_video_more, 38);
        sViewsWithIds.put(R.id.rv_video_list, 39);
        sViewsWithIds.put(R.id.rl_book_course, 40);
        sViewsWithIds.put(R.id.iv_book_vip, 41);
        sViewsWithIds.put(R.id.tv_book_name, 42);
        sViewsWithIds.put(R.id.tv_book_new_count, 43);
        sViewsWithIds.put(R.id.tv_book_more, 44);
        sViewsWithIds.put(R.id.rv_book_list, 45);
        sViewsWithIds.put(R.id.rl_map, 46);
        sViewsWithIds.put(R.id.iv_map_vip, 47);
        sViewsWithIds.put(R.id.tv_map_name, 48);
        sViewsWithIds.put(R.id.tv_map_new_count, 49);
        sViewsWithIds.put(R.id.tv_map_more, 50);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.rv_map_list, 51);
        sViewsWithIds.put(R.id.rl_vip_course, 52);
        sViewsWithIds.put(R.id.iv_course_vip, 53);
        sViewsWithIds.put(R.id.tv_course_name, 54);
        sViewsWithIds.put(R.id.tv_course_new_count, 55);
        sViewsWithIds.put(R.id.tv_course_more, 56);
        sViewsWithIds.put(R.id.rv_course_list, 57);
        sViewsWithIds.put(R.id.ll_vip_privilege, 58);
        sViewsWithIds.put(R.id.rl_help_center, 59);
        sViewsWithIds.put(R.id.iv_vip_help_center, 60);
        sViewsWithIds.put(R.id.tv_vip_help_center, 61);
        sViewsWithIds.put(R.id.ll_question_url, 62);
        sViewsWithIds.put(R.id.ll_feedback, 63);
        sViewsWithIds.put(R.id.rl_no_net, 64);
        sViewsWithIds.put(R.id.fail_icon, 65);
        sViewsWithIds.put(R.id.message_title, 66);
        sViewsWithIds.put(R.id.message_above, 67);
        sViewsWithIds.put(R.id.message_below, 68);
        sViewsWithIds.put(R.id.button_reload, 69);
        sViewsWithIds.put(R.id.ll_vip_bottom, 70);
        sViewsWithIds.put(R.id.tv_vip_bottom_txt, 71);
        sViewsWithIds.put(R.id.tv_vip_bottom, 72);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    /**
     * Works on a root that is already inflated: mapBindings walks the tree once and returns 73
     * slots, one for the root and one for each index in sViewsWithIds, and a slot whose id is not
     * found stays null.
     */
    public FragmentVipPrivilegeDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 73, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match both the view's type in the layout and the position of the matching
     * superclass constructor parameter, since arguments are matched by position alone; for example
     * slot 69 (button_reload) goes first as the Button and slot 65 (fail_icon) second as an
     * ImageView.
     */
    private FragmentVipPrivilegeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks, which is why onFieldChange
        // never has anything to handle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[69]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[62]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[66]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.RelativeLayout) bindings[64]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[52]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (androidx.recyclerview.widget.RecyclerView) bindings[57]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[51]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // The root is in slot 0 rather than in the id table, so it is kept here and not handed to
        // the superclass.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag once mapping is done, so the tag slot is free for other code.
        this.rootLayout.setTag(null);
        // Records this binding on the root view, so a later lookup of the binding for that view
        // returns this instance.
        setRootTag(root);
        // Schedules a first executeBindings pass right after construction.
        invalidateAll();
    }

    /**
     * Only bit 0x1 is used because there are no variables; the lock keeps this write from racing
     * the clear in executeBindings before requestRebind schedules the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, because mDirtyFlags starts
     * with every bit set and invalidateAll sets 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id and stores nothing, since no variable is declared for this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Zeroes the flag under the same lock as invalidateAll, so hasPendingBindings turns false
     * after this pass; no view is changed here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * No observable fields are registered, so no field change can require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
