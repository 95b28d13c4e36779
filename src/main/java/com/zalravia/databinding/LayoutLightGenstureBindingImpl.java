/*
 * Builds the concrete binding for layout_light_gensture. A static table maps view ids to slots of
 * a 39-entry array, mapBindings fills that array from the inflated tree, and the private
 * constructor casts each slot into the matching base-class field. The layout has no variables and
 * no expressions of its own, so its only live state is mDirtyFlags plus the included volume and
 * brightness binding, which it observes as local field 0. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also reach the included binding, so it is
 * invalidated, checked, owned and executed together with this one.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.R;

public class LayoutLightGenstureBindingImpl extends LayoutLightGenstureBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to 39 like the bindings array. Entry 0 is the root, and setIncludes below records
        // that the root holds one include, placed at slot 1 and built from
        // R.layout.dialog_volume_brightness.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(39);
        sIncludes.setIncludes(0, 
            new String[] {"dialog_volume_brightness"},
            new int[] {1},
            new int[] {R.layout.dialog_volume_brightness});
        // Maps each view id to its slot in the bindings array. Slots 0 and 1 are absent because
        // the root and the include are found another way. Example: the view with id back lands in
        // slot 13, and the constructor casts bindings[13] to ImageView for the back field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.center_layer_control, 3);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.center_layer, 4);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.center_speed_image, 5);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.text_center_now_time, 6);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.text_center_total_time, 7);
        sViewsWithIds.put(R.id.layout_prompt, 8);
        sViewsWithIds.put(R.id.promote_text, 9);
        sViewsWithIds.put(R.id.promote_watch, 10);
        sViewsWithIds.put(R.id.promote_reload, 11);
        sViewsWithIds.put(R.id.layout_control_top, 12);
        sViewsWithIds.put(R.id.back, 13);
        sViewsWithIds.put(R.id.switching_line, 14);
        sViewsWithIds.put(R.id.report_errors, 15);
        sViewsWithIds.put(R.id.speed, 16);
        sViewsWithIds.put(R.id.computer_class, 17);
        sViewsWithIds.put(R.id.switch_screen, 18);
        sViewsWithIds.put(R.id.function_more, 19);
        sViewsWithIds.put(R.id.video_more, 20);
        sViewsWithIds.put(R.id.share, 21);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.layout_control, 22);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.pause, 23);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.time_now, 24);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.seek_bar, 25);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.time_end, 26);
        sViewsWithIds.put(com.alsavik.questionbank.R.id.zoom_record, 27);
        sViewsWithIds.put(R.id.zoom_live, 28);
        sViewsWithIds.put(R.id.start_video, 29);
        sViewsWithIds.put(R.id.surfaceView, 30);
        sViewsWithIds.put(R.id.switch_line_rl_portrait, 31);
        sViewsWithIds.put(R.id.switch_line_close_portrait, 32);
        sViewsWithIds.put(R.id.switch_line_one_portrait, 33);
        sViewsWithIds.put(R.id.switch_line_two_portrait, 34);
        sViewsWithIds.put(R.id.switch_line_rl_land_space, 35);
        sViewsWithIds.put(R.id.switch_line_close_land_space, 36);
        sViewsWithIds.put(R.id.switch_line_one_land_space, 37);
        sViewsWithIds.put(R.id.switch_line_two_land_space, 38);
    }

    /**
     * Public entry point: mapBindings walks root once and returns the 39 slots that the private
     * constructor needs.
     */
    public LayoutLightGenstureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private LayoutLightGenstureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must keep its own index. The 1 reserves one observable field for the included binding,
        // which onFieldChange sees as id 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.SeekBar) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[16]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.view.SurfaceView) bindings[30]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[20]
            , (com.zalravia.databinding.DialogVolumeBrightnessBinding) bindings[1]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[27]
            );
        this.rootView.setTag(null);
        // Registers the include so that the changes it reports come back through onFieldChange
        // with local field 0.
        setContainedBinding(this.volumeBrightnessBinding);
        setRootTag(root);
        // Marks everything dirty so that a rebind is scheduled and executeBindings runs at least
        // once, which also runs the include's pending work.
        invalidateAll();
    }

    /**
     * Sets bit 0x2, which no other path uses, and invalidates the include before scheduling, so
     * both rebind in the same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        volumeBrightnessBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true while this binding has dirty bits or the include still has work, so a caller
     * waiting on this binding also waits for the include.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (volumeBrightnessBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Forwards the owner so the include's observers follow the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        volumeBrightnessBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included binding, is observed; any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVolumeBrightnessBinding((com.zalravia.databinding.DialogVolumeBrightnessBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x1 and returns true so that a rebind follows. Other field ids leave the
     * flags alone and return false.
     */
    private boolean onChangeVolumeBrightnessBinding(DialogVolumeBrightnessBinding VolumeBrightnessBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flags under the lock first, so a change that arrives while the include runs sets
     * new bits instead of being wiped. The only view work is running the include's pending
     * bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(volumeBrightnessBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
