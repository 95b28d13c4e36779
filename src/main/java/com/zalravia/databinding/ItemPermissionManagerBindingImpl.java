/*
 * Fills a permission list item from one YQPermissionBean. Its name, status string and user go into
 * three text views, and the user text is prefixed by the permission_to_use string resource.
 * setPermission stores the bean, sets bit 0x1 and requests a rebind. executeBindings takes and
 * clears the bits under the lock and rewrites all three texts whenever bit 0x1 or the
 * invalidate-all bit 0x2 is set. Only replacing the bean triggers an update, because no observable
 * field is watched.
 */
package com.zalravia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalravia.R;

public class ItemPermissionManagerBindingImpl extends ItemPermissionManagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three ids map to slots 4 to 6. Slots 1 to 3 are the tagged text views and slot 0 is the
     * root, which gives seven slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_permission_line, 4);
        sViewsWithIds.put(R.id.tv_application_scenarios, 5);
        sViewsWithIds.put(R.id.rv_scene, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemPermissionManagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemPermissionManagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalravia.base.view.YQFullRecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // These three text views were found through binding tags, so their tags are cleared once
        // they are mapped.
        this.tvPermissionName.setTag(null);
        this.tvPermissionStatus.setTag(null);
        this.tvPermissionUser.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone is enough for a full pass, because executeBindings tests 0x3,
                // which covers both bits.
                mDirtyFlags = 0x2L;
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

    /**
     * Only property id 87 is accepted. Any other id returns false and changes nothing, and a value
     * that is not a YQPermissionBean throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (87 == variableId) {
            setPermission((com.zalravia.logicprocessor.model.YQPermissionBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the bean first, then sets bit 0x1 under the lock, notifies id 87 and requests a
     * rebind, so the coming pass reads the new bean.
     */
    @Override
    public void setPermission(@Nullable com.zalravia.logicprocessor.model.YQPermissionBean Permission) {
        this.mPermission = Permission;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a setPermission call made during the
        // pass schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalravia.logicprocessor.model.YQPermissionBean permission = mPermission;
        java.lang.String permissionPermissionName = null;
        java.lang.CharSequence tvPermissionUserResourcesGetStringTvPermissionUserTextVToUseJavaLangStringEmpty = null;
        java.lang.String permissionPermissionUser = null;
        java.lang.String permissionPermissionStatusString = null;
        java.lang.CharSequence tvPermissionUserTextVToUseJavaLangStringEmpty = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null bean the three strings stay null. The name and status views receive
                // null, while the user view still receives the resource text.
                if (permission != null) {
                    // read permission.permissionName
                    permissionPermissionName = permission.getPermissionName();
                    // read permission.permissionStatusString
                    permissionPermissionStatusString = permission.getPermissionStatusString();
                    // read permission.permissionUser
                    permissionPermissionUser = permission.getPermissionUser();
                }

                // read tvPermissionUser.resources.getString(@string/permission_to_use)
                tvPermissionUserResourcesGetStringTvPermissionUserTextVToUseJavaLangStringEmpty = tvPermissionUser.getResources().getString(R.string.permission_to_use);
                // Java string concatenation writes a null as the text "null", so a missing bean or
                // user gives the resource text followed by "null". A user value X gives the
                // resource text directly followed by X, with no separator added here.
                tvPermissionUserTextVToUseJavaLangStringEmpty = tvPermissionUserResourcesGetStringTvPermissionUserTextVToUseJavaLangStringEmpty + permissionPermissionUser;
        }
        // This repeats the test above, and all three texts are written together in the same pass.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvPermissionName, permissionPermissionName);
            TextViewBindingAdapter.setText(this.tvPermissionStatus, permissionPermissionStatusString);
            TextViewBindingAdapter.setText(this.tvPermissionUser, tvPermissionUserTextVToUseJavaLangStringEmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): permission
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
