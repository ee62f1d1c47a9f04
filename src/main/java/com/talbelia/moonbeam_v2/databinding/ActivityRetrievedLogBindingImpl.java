/*
 * Binds three observable strings of a RetrievedLogViewModel (user name, site name and device name)
 * to three TextViews, and passes the layout's other views up to the parent binding class. The
 * views are collected once into a 13-slot array by mapBindings. setDeviceLog and the onChange
 * handlers only set bits in mDirtyFlags and ask for a rebind. executeBindings later reads and
 * clears those bits to decide which strings to re-read and which TextViews to rewrite. mDirtyFlags
 * is changed only inside synchronized(this).
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.moonbeam_v2.R;

public class ActivityRetrievedLogBindingImpl extends ActivityRetrievedLogBinding {

    /**
     * Null tells mapBindings that this layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 4 to 12 of the bindings array; slots 0 to 3, the root and the three
     * text-bound TextViews, are not listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.deviceLogTop, 4);
        sViewsWithIds.put(2131296402, 5);
        sViewsWithIds.put(R.id.deviceLogDeviceNumberContainer, 6);
        sViewsWithIds.put(R.id.deviceLogDeviceLabel, 7);
        sViewsWithIds.put(R.id.deviceLogListHeader, 8);
        sViewsWithIds.put(2131296403, 9);
        sViewsWithIds.put(2131296411, 10);
        sViewsWithIds.put(2131296407, 11);
        sViewsWithIds.put(2131296408, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks root and fills a 13-element array (slots 0 to 12), which the private
     * constructor then casts into typed fields.
     */
    public ActivityRetrievedLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityRetrievedLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves the observer slots used by updateRegistration and
        // onFieldChange (0 usersName, 1 siteName, 2 deviceName); each cast takes a fixed slot, so
        // slot numbers must agree with sViewsWithIds.
        super(bindingComponent, root, 3
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.GridLayout) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.deviceLogDeviceNumber.setTag(null);
        this.deviceLogSiteName.setTag(null);
        this.deviceLogUserName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts fully dirty, so the first executeBindings fills all three TextViews even before
        // setDeviceLog; with no model they get null text.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags with 0x10, which is part of every mask tested in
     * executeBindings, so every text is re-read on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
     * Accepts only variable id 3, the id also passed to notifyPropertyChanged in setDeviceLog; any
     * other id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setDeviceLog((com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x8 appears in all three masks (0x19, 0x1a, 0x1c), so a new model, or null, makes every
     * field be re-read and every observer registration move to the new model's fields.
     */
    @Override
    public void setDeviceLog(@Nullable com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel DeviceLog) {
        this.mDeviceLog = DeviceLog;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration; a true result means a dirty bit was
     * set, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDeviceLogUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDeviceLogSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDeviceLogDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks usersName dirty (bit 0x1); any other id is ignored.
     */
    private boolean onChangeDeviceLogUsersName(androidx.databinding.ObservableField<java.lang.String> DeviceLogUsersName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceLogSiteName(androidx.databinding.ObservableField<java.lang.String> DeviceLogSiteName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceLogDeviceName(androidx.databinding.ObservableField<java.lang.String> DeviceLogDeviceName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are copied and cleared under the lock, so a change arriving mid-pass sets bits for the
     * next pass. Example: usersName fires, flags = 0x1; 0x1 & 0x19 is nonzero, so that text is
     * rewritten, while 0x1 & 0x1a and 0x1 & 0x1c are 0, so the other two texts are left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel deviceLog = mDeviceLog;
        java.lang.String deviceLogUsersNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogUsersName = null;
        java.lang.String deviceLogDeviceNameGet = null;
        java.lang.String deviceLogSiteNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogSiteName = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogDeviceName = null;

        // 0x1f is the union of the per-field masks, each being the field's own bit plus 0x8 and
        // 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (deviceLog != null) {
                        // read deviceLog.usersName
                        deviceLogUsersName = deviceLog.getUsersName();
                    }
                    // Points observer slot 0 at the current field, or at nothing when the model or
                    // field is null, so later changes reach onFieldChange.
                    updateRegistration(0, deviceLogUsersName);


                    if (deviceLogUsersName != null) {
                        // read deviceLog.usersName.get()
                        deviceLogUsersNameGet = deviceLogUsersName.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (deviceLog != null) {
                        // read deviceLog.siteName
                        deviceLogSiteName = deviceLog.getSiteName();
                    }
                    updateRegistration(1, deviceLogSiteName);


                    if (deviceLogSiteName != null) {
                        // read deviceLog.siteName.get()
                        deviceLogSiteNameGet = deviceLogSiteName.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (deviceLog != null) {
                        // read deviceLog.deviceName
                        deviceLogDeviceName = deviceLog.getDeviceName();
                    }
                    updateRegistration(2, deviceLogDeviceName);


                    if (deviceLogDeviceName != null) {
                        // read deviceLog.deviceName.get()
                        deviceLogDeviceNameGet = deviceLogDeviceName.get();
                    }
            }
        }
        // Only views whose mask matched are written; a null string from a missing model or field
        // is still written.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceLogDeviceNumber, deviceLogDeviceNameGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceLogSiteName, deviceLogSiteNameGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceLogUserName, deviceLogUsersNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deviceLog.usersName
        flag 1 (0x2L): deviceLog.siteName
        flag 2 (0x4L): deviceLog.deviceName
        flag 3 (0x8L): deviceLog
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
