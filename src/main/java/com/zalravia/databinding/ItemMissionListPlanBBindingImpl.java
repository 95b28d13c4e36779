/*
 * Implements the row binding for item_mission_list_plan_b by recording which bindable inputs
 * changed in a bit mask and applying only those changes to the views. Each setter stores its
 * value, sets its own bit in mDirtyFlags, sends a property-change notice and asks for a rebind,
 * while setVariable routes numeric variable ids to those setters. When the rebind runs,
 * executeBindings copies and clears the mask under the instance lock, turns each changed Boolean
 * into VISIBLE or GONE on its view, and copies the mission name into nameText. The constructor
 * finds the views, clears their lookup tags and calls invalidateAll so that the first pass applies
 * every input.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemMissionListPlanBBindingImpl extends ItemMissionListPlanBBinding {

    /**
     * The layout has no included sub-layouts, so this table stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to fixed slots 9 to 24 of the 25-slot bindings array; slots 0 to 8 hold
        // the views whose tags the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_line2, 9);
        sViewsWithIds.put(R.id.layout_label, 10);
        sViewsWithIds.put(R.id.progress_challenge, 11);
        sViewsWithIds.put(R.id.text_challenge, 12);
        sViewsWithIds.put(R.id.challenge, 13);
        sViewsWithIds.put(R.id.challenge_progress_symbol, 14);
        sViewsWithIds.put(R.id.challenge_progress_symbol2, 15);
        sViewsWithIds.put(R.id.challenge_symbol, 16);
        sViewsWithIds.put(R.id.progress_star, 17);
        sViewsWithIds.put(R.id.text_star, 18);
        sViewsWithIds.put(R.id.star, 19);
        sViewsWithIds.put(R.id.star_progress_symbol, 20);
        sViewsWithIds.put(R.id.star_progress_symbol2, 21);
        sViewsWithIds.put(R.id.star_symbol, 22);
        sViewsWithIds.put(R.id.tv_people, 23);
        sViewsWithIds.put(R.id.tv_map_status, 24);
    }

    public ItemMissionListPlanBBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the row and fills 25 view slots with the help of the id table; the
        // private constructor then reads views out of that array by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ItemMissionListPlanBBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is watched. Views reach fields by
        // slot number, not by matching names: challengeCount receives slot 13, which the table
        // fills from R.id.challenge, and challengeProgressSymbol receives slot 19, filled from
        // R.id.star.
        super(bindingComponent, root, 0
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[13]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[14]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[15]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (com.zalravia.base.view.YQProcessView) bindings[11]
            , (com.zalravia.base.view.YQProcessView) bindings[17]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[19]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[20]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[21]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[22]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[12]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[24]
            , (com.zalravia.base.view.YQNoPaddingTextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[23]
            );
        // Clears the tags that let mapBindings locate slots 0 to 8, which leaves each view's tag
        // free for other use.
        this.challengeLayout.setTag(null);
        this.starLayout.setTag(null);
        this.cardView.setTag(null);
        this.challengeStatus.setTag(null);
        this.starStatus.setTag(null);
        this.progressLabel.setTag(null);
        this.line1.setTag(null);
        this.nameText.setTag(null);
        this.peopleLabel.setTag(null);
        // Registers this binding on the root view so that a later bind call on the same view can
        // find it.
        setRootTag(root);
        // Schedules the first full pass; without it no input would reach the views until some
        // setter ran.
        invalidateAll();
    }

    /**
     * Sets only bit 0x80, the full-refresh bit; every mask tested in executeBindings includes 0x80
     * (0x81, 0x82 and so on up to 0xc0), so a single pass reapplies all seven inputs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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
        if (84 == variableId) {
            setShowLabel((Boolean) variable);
        }
        else if (81 == variableId) {
            setShowStar((Boolean) variable);
        }
        else if (52 == variableId) {
            setShowProgress((Boolean) variable);
        }
        else if (7 == variableId) {
            setShowTag((Boolean) variable);
        }
        else if (51 == variableId) {
            setShowPeople((Boolean) variable);
        }
        else if (82 == variableId) {
            setMission((com.zalravia.logicprocessor.model.mission.YQMap) variable);
        }
        else if (8 == variableId) {
            setShowChallenge((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowTag(@Nullable Boolean showTag) {
        // Stores the value before setting bit 0x8 under the lock shared with executeBindings, so
        // the bit is never seen before the value it signals has been stored.
        this.showTag = showTag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Id 7 is the id setVariable maps to this setter; listeners hear of the change before the
        // rebind is scheduled.
        notifyPropertyChanged(7);
        // requestRebind only schedules a pass, so several setters called in a row are applied
        // together in one executeBindings run.
        super.requestRebind();
    }
    @Override
    public void setShowChallenge(@Nullable Boolean showChallenge) {
        // Bit 0x40 drives both challengeLayout and starLayout.
        this.showChallenge = showChallenge;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setShowPeople(@Nullable Boolean showPeople) {
        // Bit 0x10 drives the visibility of starStatus.
        this.showPeople = showPeople;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setShowProgress(@Nullable Boolean showProgress) {
        // Bit 0x4 drives the visibility of progressLabel.
        this.showProgress = showProgress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    @Override
    public void setShowStar(@Nullable Boolean showStar) {
        // Bit 0x2 drives the visibility of line1.
        this.showStar = showStar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }
    @Override
    public void setMission(@Nullable com.zalravia.logicprocessor.model.mission.YQMap mission) {
        // Bit 0x20 refills nameText from the mission name; the mission object is not observed, so
        // a later change inside it shows only after another setMission or invalidateAll.
        this.mission = mission;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    @Override
    public void setShowLabel(@Nullable Boolean showLabel) {
        // Bit 0x1 drives the visibility of peopleLabel.
        this.showLabel = showLabel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step; a setter that runs after this point sets a
        // fresh bit and gets a pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The pass works from these local copies rather than rereading the fields partway through.
        java.lang.Boolean showLabel = this.showLabel;
        java.lang.Boolean showStar = this.showStar;
        java.lang.Boolean showProgress = this.showProgress;
        java.lang.Boolean showTag = this.showTag;
        java.lang.Boolean showPeople = this.showPeople;
        java.lang.String missionName = null;
        com.zalravia.logicprocessor.model.mission.YQMap mission = this.mission;
        java.lang.Boolean showChallenge = this.showChallenge;
        int showLabelViewVISIBLEViewVISIBLEGONE = 0;
        int showStarViewVISIBLEViewVISIBLEGONE = 0;
        int showProgressViewVISIBLEViewVISIBLEGONE = 0;
        int showTagViewVISIBLEViewVISIBLEGONE = 0;
        int showPeopleViewVISIBLEViewVISIBLEGONE = 0;
        int showChallengeViewVISIBLEViewVISIBLEGONE = 0;

        if ((dirtyFlags & 0x81L) != 0) {
                // safeUnbox turns a null Boolean into false, so an unset input hides its view.
                // Example: setShowLabel(true) leaves mask 0x1, 0x1 & 0x81 is nonzero, and
                // peopleLabel becomes VISIBLE; setShowLabel(null) makes it GONE.
                boolean showLabelBoolean = safeUnbox(showLabel);
                if ((dirtyFlags & 0x81L) != 0) {
                    dirtyFlags |= showLabelBoolean ? 0x20000L : 0x10000L;
                }
                showLabelViewVISIBLEViewVISIBLEGONE = showLabelBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x82L) != 0) {
                boolean showStarBoolean = safeUnbox(showStar);
                if ((dirtyFlags & 0x82L) != 0) {
                    dirtyFlags |= showStarBoolean ? 0x800L : 0x400L;
                }
                showStarViewVISIBLEViewVISIBLEGONE = showStarBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x84L) != 0) {
                boolean showProgressBoolean = safeUnbox(showProgress);
                if ((dirtyFlags & 0x84L) != 0) {
                    dirtyFlags |= showProgressBoolean ? 0x8000L : 0x4000L;
                }
                showProgressViewVISIBLEViewVISIBLEGONE = showProgressBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x88L) != 0) {
                boolean showTagBoolean = safeUnbox(showTag);
                if ((dirtyFlags & 0x88L) != 0) {
                    dirtyFlags |= showTagBoolean ? 0x80000L : 0x40000L;
                }
                showTagViewVISIBLEViewVISIBLEGONE = showTagBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x90L) != 0) {
                boolean showPeopleBoolean = safeUnbox(showPeople);
                if ((dirtyFlags & 0x90L) != 0) {
                    dirtyFlags |= showPeopleBoolean ? 0x200L : 0x100L;
                }
                showPeopleViewVISIBLEViewVISIBLEGONE = showPeopleBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xa0L) != 0) {
                // With a null mission, missionName stays null and that null is still passed to
                // nameText below.
                if (mission != null) {
                    // read mission.name
                    missionName = mission.getName();
                }
        }
        if ((dirtyFlags & 0xc0L) != 0) {
                boolean showChallengeBoolean = safeUnbox(showChallenge);
                if ((dirtyFlags & 0xc0L) != 0) {
                    dirtyFlags |= showChallengeBoolean ? 0x2000L : 0x1000L;
                }
                showChallengeViewVISIBLEViewVISIBLEGONE = showChallengeBoolean ? View.VISIBLE : View.GONE;
        }

        // A view is touched only when its own input bit or the refresh bit 0x80 is in the
        // snapshot; e.g. a mask of 0x2 from setShowStar updates line1 alone.
        if ((dirtyFlags & 0x81L) != 0) {
            this.peopleLabel.setVisibility(showLabelViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.line1.setVisibility(showStarViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            this.progressLabel.setVisibility(showProgressViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.challengeStatus.setVisibility(showTagViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            this.starStatus.setVisibility(showPeopleViewVISIBLEViewVISIBLEGONE);
        }
        // A single input governs both layouts, so they always share the same visibility.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.challengeLayout.setVisibility(showChallengeViewVISIBLEViewVISIBLEGONE);
            this.starLayout.setVisibility(showChallengeViewVISIBLEViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // The adapter receives the mission name, or null when no mission is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, missionName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showLabel
        flag 1 (0x2L): showStar
        flag 2 (0x4L): showProgress
        flag 3 (0x8L): showTag
        flag 4 (0x10L): showPeople
        flag 5 (0x20L): mission
        flag 6 (0x40L): showChallenge
        flag 7 (0x80L): null
        flag 8 (0x100L): showPeople ? View.VISIBLE : View.GONE
        flag 9 (0x200L): showPeople ? View.VISIBLE : View.GONE
        flag 10 (0x400L): showStar ? View.VISIBLE : View.GONE
        flag 11 (0x800L): showStar ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): showChallenge ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): showChallenge ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): showProgress ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): showProgress ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): showLabel ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): showLabel ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): showTag ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): showTag ? View.VISIBLE : View.GONE
    flag mapping end*/
}
