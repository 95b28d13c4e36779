/*
 * Sets the visibility of six views from five nullable Boolean flags. Each setter stores its value,
 * ORs in its own dirty bit, notifies property observers and requests a rebind. executeBindings
 * later takes and clears the bits under the lock and recomputes only the views whose bit, or the
 * full-refresh bit 0x20, is set. A null flag unboxes to false, so its view is hidden.
 * isShowConfirmEnd drives two views in opposite directions: when it is true, speakEnd is GONE and
 * mboundView5 is VISIBLE.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_video_mic_plan_b: looks up its views and applies isShowConfirmEnd,
 * isShowEndIChange, isShowTeamEnd, isShowYqSpeak, isShowYqTip.
 */
@SuppressWarnings("unchecked")
public class FragmentVideoMicPlanBBindingImpl extends FragmentVideoMicPlanBBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so every slot holds a plain view.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views take slots 7 to 12. Slots 0 to 6 are the root and the views that get a
        // visibility binding, so these numbers must not collide with those.
        sViewsWithIds.put(R.id.voice_speech, 7);
        sViewsWithIds.put(R.id.video_speech, 8);
        sViewsWithIds.put(R.id.speak, 9);
        sViewsWithIds.put(R.id.left_time, 10);
        sViewsWithIds.put(R.id.i_think_again, 11);
        sViewsWithIds.put(R.id.confirm_end, 12);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Shown only when isShowYqSpeak unboxes to true.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shown only when isShowTeamEnd unboxes to true.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * Shown only when isShowEndIChange unboxes to true.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Shown when isShowConfirmEnd is true, the opposite of speakEnd.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    /**
     * Shown only when isShowYqTip unboxes to true.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentVideoMicPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the highest index used, 12, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentVideoMicPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. speakEnd comes from
        // slot 3 because, unlike the other public views, it carries a binding.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (com.alsavik.questionbank.view.RoundProgressBar) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tag on each bound view removes the marker mapBindings used to find it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.speakEnd.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask executeBindings tests (0x21, 0x22, 0x24, 0x28, 0x30), so
                // this one bit makes the next pass recompute all six views. For example, 0x20 &
                // 0x28 is non-zero, so mboundView1 is updated even though isShowYqSpeak never
                // changed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare. A value that is not a Boolean fails
        // the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.isShowConfirmEnd == variableId) {
            setIsShowConfirmEnd((java.lang.Boolean) variable);
        }
        else if (BR.isShowEndIChange == variableId) {
            setIsShowEndIChange((java.lang.Boolean) variable);
        }
        else if (BR.isShowTeamEnd == variableId) {
            setIsShowTeamEnd((java.lang.Boolean) variable);
        }
        else if (BR.isShowYqSpeak == variableId) {
            setIsShowYqSpeak((java.lang.Boolean) variable);
        }
        else if (BR.isShowYqTip == variableId) {
            setIsShowYqTip((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsShowConfirmEnd(@Nullable java.lang.Boolean IsShowConfirmEnd) {
        // Null is accepted and later unboxed to false, which shows speakEnd and hides mboundView5.
        this.mIsShowConfirmEnd = IsShowConfirmEnd;
        synchronized(this) {
            // Only bit 0x1 is set, so the next pass touches just speakEnd and mboundView5, the two
            // views whose masks contain it.
            mDirtyFlags |= 0x1L;
        }
        // Observers hear of the change at once, but the views change only in the later
        // executeBindings pass that requestRebind schedules.
        notifyPropertyChanged(BR.isShowConfirmEnd);
        super.requestRebind();
    }

    public void setIsShowEndIChange(@Nullable java.lang.Boolean IsShowEndIChange) {
        this.mIsShowEndIChange = IsShowEndIChange;
        synchronized(this) {
            // Bit 0x2 reaches only the 0x22 mask, so just mboundView4 is updated.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isShowEndIChange);
        super.requestRebind();
    }

    public void setIsShowTeamEnd(@Nullable java.lang.Boolean IsShowTeamEnd) {
        this.mIsShowTeamEnd = IsShowTeamEnd;
        synchronized(this) {
            // Bit 0x4 reaches only the 0x24 mask, so just mboundView2 is updated.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isShowTeamEnd);
        super.requestRebind();
    }

    public void setIsShowYqSpeak(@Nullable java.lang.Boolean IsShowYqSpeak) {
        this.mIsShowYqSpeak = IsShowYqSpeak;
        synchronized(this) {
            // Bit 0x8 reaches only the 0x28 mask, so just mboundView1 is updated.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isShowYqSpeak);
        super.requestRebind();
    }

    public void setIsShowYqTip(@Nullable java.lang.Boolean IsShowYqTip) {
        this.mIsShowYqTip = IsShowYqTip;
        synchronized(this) {
            // Bit 0x10 reaches only the 0x30 mask, so just mboundView6 is updated.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isShowYqTip);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // With no observed fields registered, no field change is reported as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the same lock as the setters means a setter running
            // during this pass leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each flag is read once into a local, so every view in this pass sees the same values.
        java.lang.Boolean isShowConfirmEnd = mIsShowConfirmEnd;
        java.lang.Boolean isShowEndIChange = mIsShowEndIChange;
        java.lang.Boolean isShowTeamEnd = mIsShowTeamEnd;
        java.lang.Boolean isShowYqSpeak = mIsShowYqSpeak;
        java.lang.Boolean isShowYqTip = mIsShowYqTip;
        // These defaults equal View.VISIBLE's value of 0. Each one is written to a view only under
        // the same mask that computed it, so an unset default never reaches a view.
        int isShowYqSpeakViewVISIBLEViewGONE = 0;
        int isShowTeamEndViewVISIBLEViewGONE = 0;
        int isShowConfirmEndViewGONEViewVISIBLE = 0;
        int isShowEndIChangeViewVISIBLEViewGONE = 0;
        int isShowConfirmEndViewVISIBLEViewGONE = 0;
        int isShowYqTipViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowConfirmEnd = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowEndIChange = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowTeamEnd = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowYqSpeak = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsShowYqTip = false;

        // Worked case: setIsShowConfirmEnd(true) leaves dirtyFlags at 0x1. Since 0x1 & 0x21 is
        // non-zero and safeUnbox gives true, speakEnd gets GONE (8) and mboundView5 gets VISIBLE
        // (0).
        if ((dirtyFlags & 0x21L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowConfirmEnd)
                androidxDatabindingViewDataBindingSafeUnboxIsShowConfirmEnd = androidx.databinding.ViewDataBinding.safeUnbox(isShowConfirmEnd);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowConfirmEnd) ? View.GONE : View.VISIBLE
                isShowConfirmEndViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowConfirmEnd) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowConfirmEnd) ? View.VISIBLE : View.GONE
                isShowConfirmEndViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowConfirmEnd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x22L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowEndIChange)
                androidxDatabindingViewDataBindingSafeUnboxIsShowEndIChange = androidx.databinding.ViewDataBinding.safeUnbox(isShowEndIChange);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowEndIChange) ? View.VISIBLE : View.GONE
                isShowEndIChangeViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowEndIChange) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x24L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowTeamEnd)
                androidxDatabindingViewDataBindingSafeUnboxIsShowTeamEnd = androidx.databinding.ViewDataBinding.safeUnbox(isShowTeamEnd);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowTeamEnd) ? View.VISIBLE : View.GONE
                isShowTeamEndViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowTeamEnd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x28L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowYqSpeak)
                androidxDatabindingViewDataBindingSafeUnboxIsShowYqSpeak = androidx.databinding.ViewDataBinding.safeUnbox(isShowYqSpeak);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowYqSpeak) ? View.VISIBLE : View.GONE
                isShowYqSpeakViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowYqSpeak) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x30L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowYqTip)
                androidxDatabindingViewDataBindingSafeUnboxIsShowYqTip = androidx.databinding.ViewDataBinding.safeUnbox(isShowYqTip);
                // read androidx.databinding.ViewDataBinding.safeUnbox(isShowYqTip) ? View.VISIBLE : View.GONE
                isShowYqTipViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsShowYqTip) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x28L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(isShowYqSpeakViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(isShowTeamEndViewVISIBLEViewGONE);
        }
        // speakEnd takes the inverted value, so it is visible whenever isShowConfirmEnd is false
        // or null.
        if ((dirtyFlags & 0x21L) != 0) {
            // api target 1

            this.speakEnd.setVisibility(isShowConfirmEndViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // api target 1

            this.mboundView4.setVisibility(isShowEndIChangeViewVISIBLEViewGONE);
        }
        // Uses the same mask as speakEnd, so both views switch together in one pass.
        if ((dirtyFlags & 0x21L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(isShowConfirmEndViewVISIBLEViewGONE);
        }
        // Each setVisibility call here writes a different view, so their order does not change the
        // result.
        if ((dirtyFlags & 0x30L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(isShowYqTipViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isShowConfirmEnd
        flag 1 (0x2L): isShowEndIChange
        flag 2 (0x4L): isShowTeamEnd
        flag 3 (0x8L): isShowYqSpeak
        flag 4 (0x10L): isShowYqTip
        flag 5 (0x20L): null
    flag mapping end*/
    //end
}
