/*
 * Connects a course-category row layout to one variable, categoryBean, whose name goes into the
 * course name text view. setCategoryBean stores the bean, sets bit 0x1 in the mDirtyFlags bitmask
 * and asks for a rebind. executeBindings then takes and clears the mask under the instance lock.
 * It rewrites the text only when bit 0x1 or the full-rebind bit 0x2 is set. The constructor ends
 * with invalidateAll, so the first pass writes the text even before a bean is given.
 */
package com.zalravia.databinding;

import com.zalravia.R;
import com.zalravia.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * Binds item_course_one_level: looks up its views and applies categoryBean.
 */
@SuppressWarnings("unchecked")
public class ItemCourseOneLevelBindingImpl extends ItemCourseOneLevelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The divider has an id but no bound expression, so mapBindings places it in slot 2 by id.
        // The constructor reads slot 0 as the container and slot 1 as the course name view.
        sViewsWithIds.put(R.id.view_divider, 2);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemCourseOneLevelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 3 covers slots 0 through 2, the highest slot used being the divider at
        // 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCourseOneLevelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout tags by which mapBindings found the two bound views, now that they are
        // stored in fields.
        this.llContainer.setTag(null);
        this.tvCourseName.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set, and the 0x3 mask in executeBindings includes
                // it. So the name is written on the next pass whether or not categoryBean changed.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false without touching state, telling the caller this
        // layout has no such variable.
        if (BR.categoryBean == variableId) {
            setCategoryBean((com.zalravia.logicprocessor.model.course.CourseOneLevelBean.CategoryListBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCategoryBean(@Nullable com.zalravia.logicprocessor.model.course.CourseOneLevelBean.CategoryListBean CategoryBean) {
        this.categoryBean = CategoryBean;
        synchronized(this) {
            // OR keeps bits set by earlier calls that have not yet been bound.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.categoryBean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask in one locked step matters for setters called during
            // binding. Such a setter sets a fresh bit for a later pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.zalravia.logicprocessor.model.course.CourseOneLevelBean.CategoryListBean categoryBean = this.categoryBean;
        java.lang.String categoryBeanName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null categoryBean leaves the name null, and null is what the text view is
                // given.
                if (categoryBean != null) {
                    // read categoryBean.name
                    categoryBeanName = categoryBean.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCourseName, categoryBeanName);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): categoryBean
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
