/*
 * Resolves the six views of the consult item and maps three Boolean flags onto the visibility of
 * tvTitle, tvSubtitle and ivImage. Each setter sets its own bit in mDirtyFlags (title 0x1,
 * subtitle 0x2, image 0x4), and invalidateAll sets 0x8. executeBindings takes a snapshot of the
 * mask and clears it under the lock, then tests each view's own bit together with 0x8. Changing
 * one flag therefore touches only the matching view. ivIcon and tvName are exposed to callers but
 * have nothing bound here.
 */
package com.zalravia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalravia.R;

public class ItemVideoPageConsultPlanBBindingImpl extends ItemVideoPageConsultPlanBBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only icon and name are found by id, into slots 4 and 5. Slots 0 to 3 hold the root and
        // the three bound views, which mapBindings finds through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.name, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ItemVideoPageConsultPlanBBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, numbered 0 to 5, hold the root and the five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }
    private ItemVideoPageConsultPlanBBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots feed the parent constructor out of order: tvTitle is slot 3, ivImage slot 2 and
        // tvSubtitle slot 1. ivIcon and tvName take slots 4 and 5 from the id map.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            );
        // Clears the tags on the views that were located by tag, now that they are resolved.
        this.tvTitle.setTag(null);
        this.ivImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at all ones, and this narrows it to 0x8 so the first pass applies all
        // three visibilities. No flag has been set yet, so all three views start out GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the shared bit, included in every mask that executeBindings tests.
                mDirtyFlags = 0x8L;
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
        // Accepts ids 30, 55 and 40, the same ids the setters pass to notifyPropertyChanged. A
        // null variable still passes the cast, and any other id returns false with no side
        // effects.
        if (30 == variableId) {
            setTitleVisible((Boolean) variable);
        }
        else if (55 == variableId) {
            setSubtitleVisible((Boolean) variable);
        }
        else if (40 == variableId) {
            setImageVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleVisible(@Nullable Boolean TitleVisible) {
        this.titleVisible = TitleVisible;
        synchronized(this) {
            // Bit 0x1 is tested only through mask 0x9, so this change updates tvTitle alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setImageVisible(@Nullable Boolean ImageVisible) {
        this.imageVisible = ImageVisible;
        synchronized(this) {
            // Bit 0x4 reaches only ivImage, through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setSubtitleVisible(@Nullable Boolean SubtitleVisible) {
        this.subtitleVisible = SubtitleVisible;
        synchronized(this) {
            // Bit 0x2 reaches only tvSubtitle, through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the snapshot and resets the mask together under the lock, so a flag set during
            // this pass survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean titleVisible = this.titleVisible;
        Boolean subtitleVisible = this.subtitleVisible;
        Boolean imageVisible = this.imageVisible;

        int titleViewTitleVisibleGone = 0;
        int subtitleViewSubtitleVisibleGone = 0;
        int imageViewImageVisibleGone = 0;

        // Mask 0x9 is the title bit 0x1 plus the full bit 0x8. Example: after only
        // setImageVisible(true), dirtyFlags is 0x4. Both 0x4 & 0x9 and 0x4 & 0xa are 0, so title
        // and subtitle are left alone, while 0x4 & 0xc is 0x4 and ivImage becomes VISIBLE.
        if ((dirtyFlags & 0x9L) != 0) {

            titleViewTitleVisibleGone = ViewDataBinding.safeUnbox(titleVisible) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xaL) != 0) {

            subtitleViewSubtitleVisibleGone = ViewDataBinding.safeUnbox(subtitleVisible) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xcL) != 0) {

            imageViewImageVisibleGone = ViewDataBinding.safeUnbox(imageVisible) ? View.VISIBLE : View.GONE;
        }
        // Each view is updated under the same mask that computed its value. The local defaults of
        // 0 equal View.VISIBLE, so applying one without its mask check would wrongly show the
        // view.
        if ((dirtyFlags & 0x9L) != 0) {

            this.tvTitle.setVisibility(titleViewTitleVisibleGone);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivImage.setVisibility(imageViewImageVisibleGone);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.tvSubtitle.setVisibility(subtitleViewSubtitleVisibleGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
