/*
 * Concrete binding for fragment_dialog_seek_bar that resolves its views once and stores them in
 * the inherited fields; it has no variables. mapBindings fills a 10-slot array, with the root
 * ConstraintLayout in slot 0 and the nine ids from sViewsWithIds in slots 1–9. The private
 * constructor casts each slot for the matching parent parameter. mDirtyFlags, guarded by
 * synchronized(this), is set by invalidateAll, cleared by executeBindings and tested by
 * hasPendingBindings.
 */
package com.jieli.otasdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;

public class FragmentDialogSeekBarBindingImpl extends FragmentDialogSeekBarBinding {

    /**
     * The layout includes no other layouts, so there are no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Resource id to array slot; slots must be distinct and below the size given to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_dialog_title, 1);
        sViewsWithIds.put(R.id.indicatorStayLayout, 2);
        sViewsWithIds.put(R.id.seek_bar, 3);
        sViewsWithIds.put(R.id.tv_min, 4);
        sViewsWithIds.put(R.id.tv_max, 5);
        sViewsWithIds.put(R.id.view2, 6);
        sViewsWithIds.put(R.id.bt_left, 7);
        sViewsWithIds.put(R.id.bt_right, 8);
        sViewsWithIds.put(R.id.view1, 9);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDialogSeekBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 = root slot 0 + id slots 1–9; a tenth id would need this raised to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentDialogSeekBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters are filled by name, not slot order; for example, btLeft comes first but sits
        // in bindings[7], and seekBar takes bindings[3].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.warkiz.widget.IndicatorStayLayout) bindings[2]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root ConstraintLayout's tag after mapping, before the binding is stored on
        // it.
        this.mboundView0.setTag(null);
        // Makes this binding retrievable from root through DataBindingUtil.getBinding.
        setRootTag(root);
        // Sets the single pending bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough with no variables; non-zero means pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is accepted and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag completes the rebind, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
