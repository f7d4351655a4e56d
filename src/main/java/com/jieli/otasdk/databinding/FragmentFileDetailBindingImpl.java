/*
 * Concrete binding for the file detail layout: it maps the inflated views into indexed slots,
 * wires the included top bar as a child binding and tracks pending work in one dirty-flag word.
 * Bit 0 records a whole-object change reported by the top bar and bit 1 a full invalidation.
 * executeBindings clears the word and then runs the top bar's own pending bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each also forward to the top bar so parent and child
 * stay in step.
 */
package com.jieli.otasdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.otasdk.BR;
import com.jieli.otasdk.R;

public class FragmentFileDetailBindingImpl extends FragmentFileDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root LinearLayout, 1 holds the included view_top_bar, and 2 the
        // RecyclerView found by its id; the private constructor reads them back by exactly these
        // indexes.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"view_top_bar"},
            new int[] {1},
            new int[] {R.layout.view_top_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_file_detail, 2);
    }

    public FragmentFileDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFileDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, the single slot for the top bar that
        // onFieldChange handles as localFieldId 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (RecyclerView) bindings[2]
            , (ViewTopBarBinding) bindings[1]
            );
        this.frameLayout.setTag(null);
        // Registering the top bar as a child routes its change notices into onFieldChange with
        // localFieldId 0.
        setContainedBinding(this.viewMainTopBar);
        setRootTag(root);
        // Marks everything pending so the first rebind pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending bit 0 is dropped; the top bar is
                // invalidated next, which already covers its changes.
                mDirtyFlags = 0x2L;
        }
        viewMainTopBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (viewMainTopBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewMainTopBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewMainTopBar((ViewTopBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewMainTopBar(ViewTopBarBinding ViewMainTopBar, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0; a change to a single property returns
        // false and leaves the flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the child runs, so a change arriving
            // during that run sets a fresh bit and is seen on the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(viewMainTopBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewMainTopBar
        flag 1 (0x2L): null
    flag mapping end*/
}
