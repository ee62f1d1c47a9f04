/*
 * Binds the relocate layout's views without writing any data into them. The id table puts each
 * view in a slot of a ten-slot array, and the constructor passes those views to the superclass.
 * setRelocate only stores the model; it sets no dirty bit and asks for no rebind. No observable is
 * registered, and executeBindings just clears the flags, so after each pass hasPendingBindings
 * returns false.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.moonbeam_v2.R;

public class ActivityRelocateBindingImpl extends ActivityRelocateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 9 come from this table; slot 0 is the root layout.
        sViewsWithIds.put(R.id.relocateTitle, 1);
        sViewsWithIds.put(R.id.relocateDescription, 2);
        sViewsWithIds.put(R.id.relocateDeviceLabel, 3);
        sViewsWithIds.put(R.id.relocateSelectDevice, 4);
        sViewsWithIds.put(R.id.relocateSiteLabel, 5);
        sViewsWithIds.put(R.id.relocateSelectSite, 6);
        sViewsWithIds.put(R.id.relocateCancel, 7);
        sViewsWithIds.put(R.id.relocateSave, 8);
        sViewsWithIds.put(R.id.guideline2, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityRelocateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the root plus the nine views listed in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityRelocateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is observed, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and asks for a pass; that pass only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class sets; any nonzero value counts as pending.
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
        // Only id 7 (the relocate variable) is accepted; other ids return false.
        if (7 == variableId) {
            setRelocate((com.talbelia.moonbeam_v2.viewmodel.RelocateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRelocate(@Nullable com.talbelia.moonbeam_v2.viewmodel.RelocateViewModel Relocate) {
        // Only stores the model, so views are not changed and no pass is scheduled by this call.
        this.mRelocate = Relocate;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables were registered, so no change is ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is written; clearing the bits is all a pass does.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = -1L;
}
