/*
 * Concrete binding for fragment_dialog_ota_jl that resolves the layout's 18 id-bearing views plus
 * the root once and stores them in the inherited fields. The layout declares no variables.
 * mapBindings fills a 19-slot array, with the FrameLayout root in slot 0 and each id in
 * sViewsWithIds at its listed slot. The private constructor casts those slots in the parent's
 * parameter order. mDirtyFlags, always accessed under synchronized(this), tracks a pending rebind:
 * invalidateAll sets it and requests one, executeBindings clears it and hasPendingBindings tests
 * it.
 */
package com.jieli.otasdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jieli.otasdk.R;

public class FragmentDialogOtaJlBindingImpl extends FragmentDialogOtaJlBinding {

    /**
     * No included layouts exist, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Resource id to array slot, used by mapBindings; every slot must be distinct and less than
     * the array size.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_ota_content, 1);
        sViewsWithIds.put(R.id.tv_auto_test_title, 2);
        sViewsWithIds.put(R.id.group_auto_test_title, 3);
        sViewsWithIds.put(R.id.tv_upgrade_progress, 4);
        sViewsWithIds.put(R.id.tv_ota_file_name, 5);
        sViewsWithIds.put(R.id.pb_upgrade_progress, 6);
        sViewsWithIds.put(R.id.tv_upgrade_hint, 7);
        sViewsWithIds.put(R.id.group_upgrade, 8);
        sViewsWithIds.put(R.id.av_scan_device_loading, 9);
        sViewsWithIds.put(R.id.tv_scan_device_loading, 10);
        sViewsWithIds.put(R.id.group_scan_device_loading, 11);
        sViewsWithIds.put(R.id.iv_upgrade_result_logo, 12);
        sViewsWithIds.put(R.id.tv_upgrade_result_tip, 13);
        sViewsWithIds.put(R.id.tv_upgrade_result_reason, 14);
        sViewsWithIds.put(R.id.tv_upgrade_result_hit, 15);
        sViewsWithIds.put(R.id.view3, 16);
        sViewsWithIds.put(R.id.tv_sure_btn, 17);
        sViewsWithIds.put(R.id.group_upgrade_result, 18);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Array size 19 covers slot 0 for the root plus slots 1–18 from the id map; a new slot beyond
     * 18 would need this number raised.
     */
    public FragmentDialogOtaJlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * Casts follow the parent constructor's parameter order rather than slot order; for example,
     * the second parameter, clOtaContent, takes bindings[1], the slot mapped to
     * R.id.cl_ota_content.
     */
    private FragmentDialogOtaJlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.wang.avi.AVLoadingIndicatorView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[16]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Drops the root's view tag after mapping has used it, before this binding is stored on
        // the root.
        this.mboundView0.setTag(null);
        // Lets DataBindingUtil.getBinding(root) find this binding later.
        setRootTag(root);
        // Narrows the all-ones initial flags to one pending bit and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No variables exist, so a single bit suffices; any non-zero value counts as
                // pending.
                mDirtyFlags = 0x1L;
        }
        // The rebind is scheduled rather than run inline, so the flag must already be set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Tested under the lock shared with invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored because the layout has no variables; any id returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered with zero local fields, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
