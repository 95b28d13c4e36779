/*
 * Binds fragment_course_mall_plan_b to its fragment. It observes two local fields, the fragment as
 * field 0 and its searchWord ObservableField as field 1. A change notification or setFragment sets
 * a dirty bit and requests a rebind. executeBindings then uses the bits to choose what to redo:
 * the notice visibilities and the search and watch log click listeners, or only the search bar
 * text. The click listener objects are made once and reused, and each rebind points them at the
 * current fragment.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_course_mall_plan_b to its fragment: the search word text, the failure and empty
 * notices, and the search and watch log clicks.
 */
@SuppressWarnings("unchecked")
public class FragmentCourseMallPlanBBindingImpl extends FragmentCourseMallPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 6 to 9 are found by id; slots 1 to 5 carry expressions and are found by their
        // layout tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.scroll_layout, 6);
        sViewsWithIds.put(R.id.banner_layout, 7);
        sViewsWithIds.put(R.id.one_level_recycler_view, 8);
        sViewsWithIds.put(R.id.fl_two, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The watch log button, which has no id and is reachable only through this slot.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    // variables
    // values
    // listeners
    private OnClickListenerImpl mFragmentOpenSearchAndroidViewViewOnClickListener;
    /**
     * Created on first use in executeBindings and kept for later passes; the open search listener
     * beside it is shared by the search bar and the hot word switcher.
     */
    private OnClickListenerImpl1 mFragmentOpenWatchLogAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers

    public FragmentCourseMallPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, 0 to 9, covering the root, the five tagged views and the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCourseMallPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields, matching cases 0 and 1 in onFieldChange; the slots follow the
        // parent's parameter order, not slot order.
        super(bindingComponent, root, 2
            , (com.zalravia.base.YQLifecycleBannerHelper) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (com.zalravia.base.view.YQVerticalScrollTextView2) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (com.zalravia.base.view.YQDetailLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        // Tags are cleared once mapBindings has used them to find these views, so the tags are
        // free again for other uses.
        this.searchBar.setTag(null);
        this.hotWordSwitcher.setTag(null);
        this.initiallyHiddenView.setTag(null);
        this.initiallyHiddenLayout.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2; it passes both the 0x7 and the 0x5 test in executeBindings, so
                // the first pass applies every binding.
                mDirtyFlags = 0x4L;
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
        // Only BR.fragment is taken; the value must be a YQCourseMallPlanBFragment or null, and
        // any other id returns false.
        if (BR.fragment == variableId) {
            setFragment((com.zalravia.shelf.YQCourseMallPlanBFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.zalravia.shelf.YQCourseMallPlanBFragment Fragment) {
        // Moves the field 0 listener to the new fragment, or drops it when null, so only the
        // current fragment's notifications reach onChangeFragment.
        updateRegistration(0, Fragment);
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x1 makes the next pass recompute the listeners, the notice visibilities and the
            // searchWord lookup.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that BR.fragment changed, then requestRebind schedules
        // the pass.
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field ids come from the updateRegistration calls: 0 is set in setFragment, and 1
                // is set in executeBindings.
                return onChangeFragment((com.zalravia.shelf.YQCourseMallPlanBFragment) object, fieldId);
            case 1 :
                return onChangeFragmentSearchWord((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragment(com.zalravia.shelf.YQCourseMallPlanBFragment Fragment, int fieldId) {
        // Only a whole-object notification (BR._all) marks the fragment dirty; a notification for
        // one property returns false and changes nothing here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFragmentSearchWord(androidx.databinding.ObservableField<java.lang.String> FragmentSearchWord, int fieldId) {
        // A notification on searchWord sets 0x2; in the next pass 0x2 & 0x5 is 0, so the listeners
        // and visibilities are skipped and only the search bar text is set again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalravia.shelf.YQCourseMallPlanBFragment fragment = mFragment;
        boolean fragmentCourseLoadFailed = false;
        boolean fragmentCategoryEmpty = false;
        int fragmentCourseLoadFailedViewVISIBLEViewGONE = 0;
        int fragmentCategoryEmptyViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> fragmentSearchWord = null;
        java.lang.String fragmentSearchWordGet = null;
        OnClickListenerImpl fragmentOpenSearchAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentOpenWatchLogAndroidViewViewOnClickListener = null;

        // 0x7 is any of the three bits: the fragment, searchWord or invalidate.
        if ((dirtyFlags & 0x7L) != 0) {


            // 0x5 is the fragment or invalidate bit, the only ones that can change the fragment's
            // plain fields and its methods.
            if ((dirtyFlags & 0x5L) != 0) {

                    // With a null fragment both flags stay false, so both notices become GONE, and
                    // both listeners stay null, which removes the click handlers.
                    if (fragment != null) {
                        // read fragment.courseLoadFailed
                        fragmentCourseLoadFailed = fragment.courseLoadFailed;
                        // read fragment.categoryEmpty
                        fragmentCategoryEmpty = fragment.categoryEmpty;
                        // read fragment::openSearch
                        fragmentOpenSearchAndroidViewViewOnClickListener = (((mFragmentOpenSearchAndroidViewViewOnClickListener == null) ? (mFragmentOpenSearchAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOpenSearchAndroidViewViewOnClickListener).setValue(fragment));
                        // read fragment::openWatchLog
                        fragmentOpenWatchLogAndroidViewViewOnClickListener = (((mFragmentOpenWatchLogAndroidViewViewOnClickListener == null) ? (mFragmentOpenWatchLogAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mFragmentOpenWatchLogAndroidViewViewOnClickListener).setValue(fragment));
                    }
                    // read fragment.courseLoadFailed ? View.VISIBLE : View.GONE
                    fragmentCourseLoadFailedViewVISIBLEViewGONE = ((fragmentCourseLoadFailed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read fragment.categoryEmpty ? View.VISIBLE : View.GONE
                    fragmentCategoryEmptyViewVISIBLEViewGONE = ((fragmentCategoryEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // Read again on every 0x7 pass, so a fragment whose searchWord object was replaced
                // gets the new object.
                if (fragment != null) {
                    // read fragment.searchWord
                    fragmentSearchWord = fragment.searchWord;
                }
                // Moves the field 1 listener onto the current searchWord object, or drops it when
                // that object is null, so set calls on that object bring a rebind.
                updateRegistration(1, fragmentSearchWord);


                // When fragment or searchWord is null the text stays null, and the search bar is
                // given null text.
                if (fragmentSearchWord != null) {
                    // read fragment.searchWord.get()
                    fragmentSearchWordGet = fragmentSearchWord.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            this.hotWordSwitcher.setOnClickListener(fragmentOpenSearchAndroidViewViewOnClickListener);
            // initiallyHiddenLayout follows categoryEmpty and initiallyHiddenView follows
            // courseLoadFailed; each is VISIBLE when its flag is true and GONE otherwise.
            this.initiallyHiddenLayout.setVisibility(fragmentCategoryEmptyViewVISIBLEViewGONE);
            this.initiallyHiddenView.setVisibility(fragmentCourseLoadFailedViewVISIBLEViewGONE);
            this.mboundView3.setOnClickListener(fragmentOpenWatchLogAndroidViewViewOnClickListener);
            this.searchBar.setOnClickListener(fragmentOpenSearchAndroidViewViewOnClickListener);
        }
        // The text is set on any dirty bit, since a searchWord change alone can change it.
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchBar, fragmentSearchWordGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalravia.shelf.YQCourseMallPlanBFragment value;
        /**
         * Returns null for a null fragment, so the view gets no listener instead of one that would
         * call into null.
         */
        public OnClickListenerImpl setValue(com.zalravia.shelf.YQCourseMallPlanBFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the fragment held since the last pass; setting a new fragment changes the
            // target only after the next executeBindings.
            this.value.openSearch();
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but its click calls openWatchLog.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalravia.shelf.YQCourseMallPlanBFragment value;
        public OnClickListenerImpl1 setValue(com.zalravia.shelf.YQCourseMallPlanBFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openWatchLog();
        }
    }
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): fragment.searchWord
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
