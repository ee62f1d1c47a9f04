/*
 * Keeps the site name and user name TextViews of the commission screen in step with two
 * ObservableField<String> values from CommissionViewModel. Changes are recorded as bits in
 * mDirtyFlags: setCommission sets one bit, each field change sets its own bit, and invalidateAll
 * sets another. The base class later runs executeBindings, which copies and clears the bits and
 * then re-reads and re-registers only the fields whose masks match. For each changed field it
 * subscribes to the current ObservableField, so later set calls on that field come back through
 * onFieldChange and cause another rebind.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityCommissionBindingImpl extends ActivityCommissionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.commissionTop, 3);
        sViewsWithIds.put(R.id.commissionClose, 4);
        sViewsWithIds.put(R.id.commissionTitle, 5);
        sViewsWithIds.put(R.id.commissionSearchingContainer, 6);
        sViewsWithIds.put(R.id.commissionProgress, 7);
        sViewsWithIds.put(R.id.commissionSearching, 8);
        sViewsWithIds.put(R.id.commissionList, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCommissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten is the size of the bindings array, covering slots 0 through 9 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityCommissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved, slot 0 for siteName and slot 1 for usersName, matching
        // the updateRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // These views were located through their binding tags, so the tags are cleared once each
        // view is held in a field.
        this.commissionSiteName.setTag(null);
        this.commissionUserName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with the invalidateAll bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, because 0x8 lies in both masks 0xd and 0xe,
                // so every field is re-read on the next bind.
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
        // Only variable id 1 is accepted; any other id returns false, leaving the variable unset.
        if (1 == variableId) {
            setCommission((com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommission(@Nullable com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel Commission) {
        this.mCommission = Commission;
        synchronized(this) {
            // Bit 0x4 is in both masks, so replacing the view model re-reads both fields and moves
            // both registrations to the new model's fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for siteName, 1 for usersName.
        switch (localFieldId) {
            case 0 :
                return onChangeCommissionSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeCommissionUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommissionSiteName(androidx.databinding.ObservableField<java.lang.String> CommissionSiteName, int fieldId) {
        // An ObservableField reports a new value with fieldId 0; any other id is ignored and
        // returns false.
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
    private boolean onChangeCommissionUsersName(androidx.databinding.ObservableField<java.lang.String> CommissionUsersName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commissionSiteNameGet = null;
        java.lang.String commissionUsersNameGet = null;
        com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel commission = mCommission;
        androidx.databinding.ObservableField<java.lang.String> commissionSiteName = null;
        androidx.databinding.ObservableField<java.lang.String> commissionUsersName = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is siteName, view model and invalidateAll; for example, dirty 0x1 after a
            // siteName change matches 0xd but not 0xe, so only the site name is read and set.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (commission != null) {
                        // read Commission.siteName
                        commissionSiteName = commission.getSiteName();
                    }
                    // Registering null when there is no view model or field drops the listener on
                    // slot 0.
                    updateRegistration(0, commissionSiteName);


                    // With no view model or no field the text stays null, so the view is cleared
                    // rather than left with old text.
                    if (commissionSiteName != null) {
                        // read Commission.siteName.get()
                        commissionSiteNameGet = commissionSiteName.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (commission != null) {
                        // read Commission.usersName
                        commissionUsersName = commission.getUsersName();
                    }
                    updateRegistration(1, commissionUsersName);


                    if (commissionUsersName != null) {
                        // read Commission.usersName.get()
                        commissionUsersNameGet = commissionUsersName.get();
                    }
            }
        }
        // Text is written under the same mask as the read, so an untouched field's view keeps its
        // current text.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commissionSiteName, commissionSiteNameGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commissionUserName, commissionUsersNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commission.siteName
        flag 1 (0x2L): commission.usersName
        flag 2 (0x4L): commission
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
