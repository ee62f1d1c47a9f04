/*
 * Binds a DeviceLogViewModel to the activity_device_log screen: its device name, site name and
 * user name ObservableFields drive the text of deviceLogDeviceNumber, deviceLogSiteName and
 * deviceLogUserName. Setting the model, a field change or invalidateAll only ORs or assigns bits
 * in mDirtyFlags and requests a rebind. executeBindings later swaps the flags out, re-reads the
 * affected fields, moves its listeners onto them and writes the texts. The other nine views are
 * exposed through ActivityDeviceLogBinding but get no data here.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityDeviceLogBindingImpl extends ActivityDeviceLogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 to 12 are the views found by id; slot 0 is the root and slots 1 to 3 are the bound
     * text views, which do not appear in this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.deviceLogTop, 4);
        sViewsWithIds.put(R.id.deviceLogClose, 5);
        sViewsWithIds.put(R.id.deviceLogDeviceNumberContainer, 6);
        sViewsWithIds.put(R.id.deviceLogDeviceLabel, 7);
        sViewsWithIds.put(R.id.deviceLogListHeader, 8);
        sViewsWithIds.put(R.id.deviceLogDate, 9);
        sViewsWithIds.put(R.id.deviceLogStart, 10);
        sViewsWithIds.put(R.id.deviceLogDuration, 11);
        sViewsWithIds.put(R.id.deviceLogList, 12);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDeviceLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size, one slot for each index 0 to 12 that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent constructor: slot 3 becomes deviceLogDeviceNumber,
        // slot 1 deviceLogSiteName and slot 2 deviceLogUserName; 3 is the count of watched
        // ObservableFields, ids 0 to 2.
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
        // Tags on the bound views and the root are cleared once the array has been built.
        this.deviceLogDeviceNumber.setTag(null);
        this.deviceLogSiteName.setTag(null);
        this.deviceLogUserName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initializer left mDirtyFlags at all ones; this replaces it with 0x10 and requests
        // the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment: 0x10 lies inside every field mask (0x19, 0x1a, 0x1c), so
                // dropping other pending bits loses nothing.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including bits set by listeners after the last
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids other than 3, so a caller can tell the variable does not belong to
        // this layout.
        boolean variableSet = true;
        // 3 is the id of the deviceLog variable
        if (3 == variableId) {
            setDeviceLog((com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceLog(@Nullable com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel DeviceLog) {
        // Replacing the model sets 0x8, so all three fields are re-read; with null, every text
        // becomes null and all three listeners are dropped.
        this.mDeviceLog = DeviceLog;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Id 3 is the same deviceLog id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases match the ids given to updateRegistration, and the object is cast to
        // ObservableField<String> without a check.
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
    private boolean onChangeDeviceLogUsersName(androidx.databinding.ObservableField<java.lang.String> DeviceLogUsersName, int fieldId) {
        // fieldId 0 covers a change of the whole field value; any other id returns false without
        // touching the flags.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceLogSiteName(androidx.databinding.ObservableField<java.lang.String> DeviceLogSiteName, int fieldId) {
        // Bit 0x2 feeds only the 0x1a mask, so only the site name text is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceLogDeviceName(androidx.databinding.ObservableField<java.lang.String> DeviceLogDeviceName, int fieldId) {
        // Bit 0x4 feeds only the 0x1c mask, so only deviceLogDeviceNumber is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under the same lock the change handlers use, so no bit set
        // between reading and clearing can be dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deviceLogUsersNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogUsersName = null;
        java.lang.String deviceLogDeviceNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogSiteName = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLogDeviceName = null;
        java.lang.String deviceLogSiteNameGet = null;
        com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel deviceLog = mDeviceLog;

        // Example: after setDeviceLog the flags are 0x8, which passes 0x19, 0x1a and 0x1c, so all
        // three fields are read and all three texts are written.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (deviceLog != null) {
                        // read DeviceLog.usersName
                        deviceLogUsersName = deviceLog.getUsersName();
                    }
                    // Points registration id 0 at this model's user name field, replacing any
                    // earlier one, so later sets on it reach onFieldChange with localFieldId 0.
                    updateRegistration(0, deviceLogUsersName);


                    if (deviceLogUsersName != null) {
                        // read DeviceLog.usersName.get()
                        deviceLogUsersNameGet = deviceLogUsersName.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (deviceLog != null) {
                        // read DeviceLog.siteName
                        deviceLogSiteName = deviceLog.getSiteName();
                    }
                    // Id 1 follows the site name field in the same way; a null model removes the
                    // listener.
                    updateRegistration(1, deviceLogSiteName);


                    if (deviceLogSiteName != null) {
                        // read DeviceLog.siteName.get()
                        deviceLogSiteNameGet = deviceLogSiteName.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (deviceLog != null) {
                        // read DeviceLog.deviceName
                        deviceLogDeviceName = deviceLog.getDeviceName();
                    }
                    // Id 2 follows the device name field; its value ends up in
                    // deviceLogDeviceNumber.
                    updateRegistration(2, deviceLogDeviceName);


                    if (deviceLogDeviceName != null) {
                        // read DeviceLog.deviceName.get()
                        deviceLogDeviceNameGet = deviceLogDeviceName.get();
                    }
            }
        }
        // The view writes reuse the read masks; flags of just 0x4 write only deviceLogDeviceNumber
        // and leave the other two texts as they were.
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
        flag 0 (0x1L): DeviceLog.usersName
        flag 1 (0x2L): DeviceLog.siteName
        flag 2 (0x4L): DeviceLog.deviceName
        flag 3 (0x8L): deviceLog
        flag 4 (0x10L): null
    flag mapping end*/
}
