/*
 * Binds one mission list item layout to eight variables: seven nullable Boolean switches and a
 * YQMap mission. Each setter stores its value, sets its own bit in mDirtyFlags, notifies its
 * property id and asks for a rebind. executeBindings later takes and clears those bits under the
 * object's lock and updates only the views whose bit, or the invalidate-all bit 0x100, is set. The
 * Boolean switches become VISIBLE or GONE, with null read as false, and the mission's name fills
 * two text views. mDirtyFlags is the state shared between the setters and the rebind pass, so
 * every read and write of it is synchronized on this object.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalravia.R;

/**
 * Works on a 25-slot view array from mapBindings, with slot 0 the root. Slots 16 to 24 are found
 * by view id through sViewsWithIds, and mapBindings fills the other slots from the layout's tagged
 * views.
 */
public class ItemMissionListPlanCBindingImpl extends ItemMissionListPlanCBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to fixed slots in the bindings array. Every slot listed lies between 16
     * and 24, which fits inside the 25 slots requested in the public constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_line, 16);
        sViewsWithIds.put(R.id.tv_keep_practicing, 17);
        sViewsWithIds.put(R.id.rl_fast_brush, 18);
        sViewsWithIds.put(R.id.tv_enter_map, 19);
        sViewsWithIds.put(R.id.tv_speediness_exercise, 20);
        sViewsWithIds.put(R.id.view_line, 21);
        sViewsWithIds.put(R.id.tv_line_2, 22);
        sViewsWithIds.put(R.id.tv_go, 23);
        sViewsWithIds.put(R.id.tv_shore_more, 24);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    /**
     * mapBindings walks the root view and returns the slot array that the private constructor
     * unpacks. The count of 25 must stay above the highest slot index used, 24.
     */
    public ItemMissionListPlanCBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ItemMissionListPlanCBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects, in that constructor's
        // parameter order. If the layout holds a different view type in a slot, construction fails
        // here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[22]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[3]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[10]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[4]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[5]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[12]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[21]
            );
        // Clears the tags that mapBindings read to locate these views, so those tags do not stay
        // on the views after mapping.
        this.line.setTag(null);
        this.labelLayout.setTag(null);
        // The root and slots 7 and 8 are kept in private fields of this class. Slots 7 and 8
        // follow showProgress in executeBindings.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.challengeText.setTag(null);
        this.challengeLayout.setTag(null);
        this.challengeValue.setTag(null);
        this.starLayout.setTag(null);
        this.nameText1.setTag(null);
        this.nameText2.setTag(null);
        this.nameText3.setTag(null);
        this.nameText4.setTag(null);
        this.nameText5.setTag(null);
        this.nameText6.setTag(null);
        this.bottomLine.setTag(null);
        // setRootTag links the root view back to this binding, and invalidateAll queues a first
        // full pass. With every variable still null, that pass leaves all switched views GONE
        // except starLayout, which becomes VISIBLE because showMap is read as false.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all bits with 0x100 alone. Every branch in executeBindings tests its own bit
     * together with 0x100, so a single pass recomputes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, that is after a setter or invalidateAll runs and before
     * executeBindings clears the bits.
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
     * Routes a value to its typed setter by numeric property id. It returns false for any id not
     * listed, for example 0, and changes nothing in that case. A value of the wrong type for a
     * matched id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (70 == variableId) {
            setShowProgress((java.lang.Boolean) variable);
        }
        else if (69 == variableId) {
            setShowPeople((java.lang.Boolean) variable);
        }
        else if (7 == variableId) {
            setShowTag((java.lang.Boolean) variable);
        }
        else if (67 == variableId) {
            setShowChallenge((java.lang.Boolean) variable);
        }
        else if (77 == variableId) {
            setShowMap((java.lang.Boolean) variable);
        }
        else if (68 == variableId) {
            setShowStar((java.lang.Boolean) variable);
        }
        else if (82 == variableId) {
            setMission((com.zalravia.logicprocessor.model.mission.YQMap) variable);
        }
        else if (44 == variableId) {
            setShowLabel((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * All setters follow one order: store the value, set the variable's bit, notify listeners of
     * its property id, then request a rebind. The bit is set before requestRebind so that the next
     * pass sees it.
     */
    @Override
    public void setShowProgress(@Nullable java.lang.Boolean ShowProgress) {
        this.showProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    @Override
    public void setShowPeople(@Nullable java.lang.Boolean ShowPeople) {
        this.showPeople = ShowPeople;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }
    @Override
    public void setShowTag(@Nullable java.lang.Boolean ShowTag) {
        this.showTag = ShowTag;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setShowChallenge(@Nullable java.lang.Boolean ShowChallenge) {
        this.showChallenge = ShowChallenge;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    @Override
    public void setShowMap(@Nullable java.lang.Boolean ShowMap) {
        this.showMap = ShowMap;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }
    @Override
    public void setShowStar(@Nullable java.lang.Boolean ShowStar) {
        this.showStar = ShowStar;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    /**
     * Only handing in a new reference records a change. Edits made inside the same YQMap object
     * set no bit, because onFieldChange watches nothing.
     */
    @Override
    public void setMission(@Nullable com.zalravia.logicprocessor.model.mission.YQMap Mission) {
        this.mission = Mission;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    @Override
    public void setShowLabel(@Nullable java.lang.Boolean ShowLabel) {
        this.showLabel = ShowLabel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    /**
     * The base class was given a local field count of 0, so no observable fields are registered
     * and there is never a field change to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step. A setter that runs during the pass then
        // sets a fresh bit and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read into locals once, so the whole pass works from one consistent set
        // of values.
        java.lang.Boolean showProgress = this.showProgress;
        java.lang.Boolean showPeople = this.showPeople;
        java.lang.Boolean showTag = this.showTag;
        java.lang.Boolean showChallenge = this.showChallenge;
        java.lang.Boolean showMap = this.showMap;
        java.lang.Boolean showStar = this.showStar;
        com.zalravia.logicprocessor.model.mission.YQMap mission = this.mission;
        java.lang.Boolean showLabel = this.showLabel;
        java.lang.String missionName = null;
        int showProgressViewVISIBLEViewGONE = 0;
        int showPeopleViewVISIBLEViewGONE = 0;
        int showTagViewVISIBLEViewGONE = 0;
        int showChallengeViewVISIBLEViewGONE = 0;
        int showMapViewVISIBLEViewGONE = 0;
        int showMapViewGONEViewVISIBLE = 0;
        int showStarViewVISIBLEViewGONE = 0;
        int showLabelViewVISIBLEViewGONE = 0;

        // Example: setShowProgress(true) sets 0x1, so this branch runs and yields VISIBLE.
        // setShowProgress(null) also runs it, and safeUnbox turns null into false, which gives
        // GONE.
        if ((dirtyFlags & 0x101L) != 0) {
                boolean safeUnboxShowProgress = ViewDataBinding.safeUnbox(showProgress);
                dirtyFlags |= safeUnboxShowProgress ? 0x1000L : 0x800L;
                showProgressViewVISIBLEViewGONE = safeUnboxShowProgress ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x102L) != 0) {
                boolean safeUnboxShowPeople = ViewDataBinding.safeUnbox(showPeople);
                dirtyFlags |= safeUnboxShowPeople ? 0x400L : 0x200L;
                showPeopleViewVISIBLEViewGONE = safeUnboxShowPeople ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x104L) != 0) {
                boolean safeUnboxShowTag = ViewDataBinding.safeUnbox(showTag);
                dirtyFlags |= safeUnboxShowTag ? 0x1000000L : 0x800000L;
                showTagViewVISIBLEViewGONE = safeUnboxShowTag ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x108L) != 0) {
                boolean safeUnboxShowChallenge = ViewDataBinding.safeUnbox(showChallenge);
                dirtyFlags |= safeUnboxShowChallenge ? 0x40000L : 0x20000L;
                showChallengeViewVISIBLEViewGONE = safeUnboxShowChallenge ? View.VISIBLE : View.GONE;
        }
        // showMap drives two opposite values. True gives challengeLayout VISIBLE and starLayout
        // GONE, while false or null gives the reverse.
        if ((dirtyFlags & 0x110L) != 0) {
                boolean safeUnboxShowMap = ViewDataBinding.safeUnbox(showMap);
                dirtyFlags |= safeUnboxShowMap ? 0x4000L : 0x2000L;
                showMapViewVISIBLEViewGONE = safeUnboxShowMap ? View.VISIBLE : View.GONE;
                boolean notShowMap = !safeUnboxShowMap;
                dirtyFlags |= notShowMap ? 0x100000L : 0x80000L;
                showMapViewGONEViewVISIBLE = notShowMap ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x120L) != 0) {
                boolean safeUnboxShowStar = ViewDataBinding.safeUnbox(showStar);
                dirtyFlags |= safeUnboxShowStar ? 0x400000L : 0x200000L;
                showStarViewVISIBLEViewGONE = safeUnboxShowStar ? View.VISIBLE : View.GONE;
        }
        // When mission is null, missionName stays null and is still passed to both text views.
        if ((dirtyFlags & 0x140L) != 0) {
                if (mission != null) {
                    // read mission.name
                    missionName = mission.getName();
                }
        }
        if ((dirtyFlags & 0x180L) != 0) {
                boolean safeUnboxShowLabel = ViewDataBinding.safeUnbox(showLabel);
                dirtyFlags |= safeUnboxShowLabel ? 0x10000L : 0x8000L;
                showLabelViewVISIBLEViewGONE = safeUnboxShowLabel ? View.VISIBLE : View.GONE;
        }
        // The write phase repeats each test, so a view is touched only when its input changed. For
        // example, after setShowStar alone, only challengeText is updated.
        if ((dirtyFlags & 0x101L) != 0) {
            this.line.setVisibility(showProgressViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(showProgressViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(showProgressViewVISIBLEViewGONE);
        }
        // labelLayout follows showChallenge, not showLabel.
        if ((dirtyFlags & 0x108L) != 0) {
            this.labelLayout.setVisibility(showChallengeViewVISIBLEViewGONE);
        }
        // challengeText follows showStar.
        if ((dirtyFlags & 0x120L) != 0) {
            this.challengeText.setVisibility(showStarViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            this.challengeLayout.setVisibility(showMapViewVISIBLEViewGONE);
            this.starLayout.setVisibility(showMapViewGONEViewVISIBLE);
        }
        // challengeValue follows showTag.
        if ((dirtyFlags & 0x104L) != 0) {
            this.challengeValue.setVisibility(showTagViewVISIBLEViewGONE);
        }
        // Both name text views receive the same mission name.
        if ((dirtyFlags & 0x140L) != 0) {
            TextViewBindingAdapter.setText(this.nameText1, missionName);
            TextViewBindingAdapter.setText(this.nameText2, missionName);
        }
        // The four views nameText3 to nameText6 share the showPeople value.
        if ((dirtyFlags & 0x102L) != 0) {
            this.nameText3.setVisibility(showPeopleViewVISIBLEViewGONE);
            this.nameText4.setVisibility(showPeopleViewVISIBLEViewGONE);
            this.nameText5.setVisibility(showPeopleViewVISIBLEViewGONE);
            this.nameText6.setVisibility(showPeopleViewVISIBLEViewGONE);
        }
        // bottomLine follows showLabel.
        if ((dirtyFlags & 0x180L) != 0) {
            this.bottomLine.setVisibility(showLabelViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showProgress
        flag 1 (0x2L): showPeople
        flag 2 (0x4L): showTag
        flag 3 (0x8L): showChallenge
        flag 4 (0x10L): showMap
        flag 5 (0x20L): showStar
        flag 6 (0x40L): mission
        flag 7 (0x80L): showLabel
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
