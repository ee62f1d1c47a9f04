/*
 * Binds seven observable strings of a RetrievedLogReportViewModel (user name, device name, report
 * status, duration, site name, date and start) to seven TextViews, and passes the layout's other
 * views to ActivityRetrievedLogReportBinding. mapBindings collects the views once into a 15-slot
 * array. setRetrievedLogReport and the onChange handlers only set bits in mDirtyFlags and request
 * a rebind. executeBindings then reads and clears those bits to choose which strings to re-read
 * and which TextViews to rewrite. Bits 0 to 6 each belong to one field, bit 7 to replacing the
 * model and bit 8 to invalidateAll, and every update to them happens under synchronized(this).
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.moonbeam_v2.R;

public class ActivityRetrievedLogReportBindingImpl extends ActivityRetrievedLogReportBinding {

    /**
     * Null tells mapBindings there are no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 14; slots 0 to 7, the root and the seven text-bound TextViews,
     * are not listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.retrievedLogReportTop, 8);
        sViewsWithIds.put(R.id.retrievedLogReportClose, 9);
        sViewsWithIds.put(R.id.retrievedLogReportDeviceNumberContainer, 10);
        sViewsWithIds.put(R.id.retrievedLogReportDeviceLabel, 11);
        sViewsWithIds.put(R.id.retrievedLogReportListHeader, 12);
        sViewsWithIds.put(R.id.retrievedLogReportList, 13);
        sViewsWithIds.put(R.id.retrievedLogSaveReportButton, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings fills a 15-element array, slots 0 to 14, which the private constructor casts
     * into typed fields.
     */
    public ActivityRetrievedLogReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRetrievedLogReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 7 matches the observer slots used by updateRegistration and
        // onFieldChange. The text-bound views are slot 1 site name, 2 user name, 3 cycle status, 4
        // device number, 5 date, 6 start and 7 duration.
        super(bindingComponent, root, 7
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[14]
            );
        // The root and seven bound TextViews have their tags reset to null once they are held in
        // fields.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.retrievedLogReportCycleStatus.setTag(null);
        this.retrievedLogReportDate.setTag(null);
        this.retrievedLogReportDeviceNumber.setTag(null);
        this.retrievedLogReportDuration.setTag(null);
        this.retrievedLogReportSiteName.setTag(null);
        this.retrievedLogReportStart.setTag(null);
        this.retrievedLogReportUserName.setTag(null);
        // setRootTag ties the root view to this binding; invalidateAll then makes the first pass
        // write all seven texts, which are null until a model is set.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x100, which is in every mask of executeBindings, so all seven
     * fields are re-read.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True whenever any flag is set, including after construction until the first executeBindings.
     */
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
     * Accepts only variable id 10, the id also sent to notifyPropertyChanged in
     * setRetrievedLogReport; anything else returns false unchanged, and a non-matching type fails
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setRetrievedLogReport((com.talbelia.moonbeam_v2.viewmodel.RetrievedLogReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x80 is in all seven masks, so a new model, or null, re-reads every field and moves
     * every observer registration to the new model's fields.
     */
    @Override
    public void setRetrievedLogReport(@Nullable com.talbelia.moonbeam_v2.viewmodel.RetrievedLogReportViewModel RetrievedLogReport) {
        this.mRetrievedLogReport = RetrievedLogReport;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Slot order 0 to 6 is usersName, deviceName, reportStatus, reportDuration, siteName,
     * reportDate, reportStart, and must match the updateRegistration indexes; unknown slots return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRetrievedLogReportUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeRetrievedLogReportDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeRetrievedLogReportReportStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRetrievedLogReportReportDuration((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeRetrievedLogReportSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeRetrievedLogReportReportDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeRetrievedLogReportReportStart((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, setting its own bit (0x1 up to 0x40 for the seventh)
     * and returning true; other ids are ignored.
     */
    private boolean onChangeRetrievedLogReportUsersName(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportUsersName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportDeviceName(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportDeviceName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportReportStatus(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportReportStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportReportDuration(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportReportDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportSiteName(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportSiteName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportReportDate(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportReportDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRetrievedLogReportReportStart(androidx.databinding.ObservableField<java.lang.String> RetrievedLogReportReportStart, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are copied and cleared under the lock, so changes during a pass wait for the next one.
     * Example: reportDuration fires, flags = 0x8; 0x8 & 0x188 is nonzero, so the duration text is
     * rewritten, while masks such as 0x184 and 0x1a0 give 0 and those views stay untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String retrievedLogReportReportDateGet = null;
        java.lang.String retrievedLogReportDeviceNameGet = null;
        com.talbelia.moonbeam_v2.viewmodel.RetrievedLogReportViewModel retrievedLogReport = mRetrievedLogReport;
        java.lang.String retrievedLogReportReportStartGet = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportDeviceName = null;
        java.lang.String retrievedLogReportReportDurationGet = null;
        java.lang.String retrievedLogReportSiteNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportReportDate = null;
        java.lang.String retrievedLogReportUsersNameGet = null;
        java.lang.String retrievedLogReportReportStatusGet = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportUsersName = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportReportStatus = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportSiteName = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportReportDuration = null;
        androidx.databinding.ObservableField<java.lang.String> retrievedLogReportReportStart = null;

        // 0x1ff is the union of the per-field masks; each mask is the field's own bit plus 0x80
        // (new model) and 0x100 (invalidate all).
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 covers usersName, whose text goes to retrievedLogReportUserName.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.usersName
                        retrievedLogReportUsersName = retrievedLogReport.getUsersName();
                    }
                    // Points observer slot 0 at the current field, or at nothing when the model or
                    // field is null, so later changes reach onFieldChange.
                    updateRegistration(0, retrievedLogReportUsersName);


                    if (retrievedLogReportUsersName != null) {
                        // read retrievedLogReport.usersName.get()
                        retrievedLogReportUsersNameGet = retrievedLogReportUsersName.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.deviceName
                        retrievedLogReportDeviceName = retrievedLogReport.getDeviceName();
                    }
                    updateRegistration(1, retrievedLogReportDeviceName);


                    if (retrievedLogReportDeviceName != null) {
                        // read retrievedLogReport.deviceName.get()
                        retrievedLogReportDeviceNameGet = retrievedLogReportDeviceName.get();
                    }
            }
            // 0x184 covers reportStatus, which feeds retrievedLogReportCycleStatus rather than a
            // view of the same name.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.reportStatus
                        retrievedLogReportReportStatus = retrievedLogReport.getReportStatus();
                    }
                    updateRegistration(2, retrievedLogReportReportStatus);


                    if (retrievedLogReportReportStatus != null) {
                        // read retrievedLogReport.reportStatus.get()
                        retrievedLogReportReportStatusGet = retrievedLogReportReportStatus.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.reportDuration
                        retrievedLogReportReportDuration = retrievedLogReport.getReportDuration();
                    }
                    updateRegistration(3, retrievedLogReportReportDuration);


                    if (retrievedLogReportReportDuration != null) {
                        // read retrievedLogReport.reportDuration.get()
                        retrievedLogReportReportDurationGet = retrievedLogReportReportDuration.get();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.siteName
                        retrievedLogReportSiteName = retrievedLogReport.getSiteName();
                    }
                    updateRegistration(4, retrievedLogReportSiteName);


                    if (retrievedLogReportSiteName != null) {
                        // read retrievedLogReport.siteName.get()
                        retrievedLogReportSiteNameGet = retrievedLogReportSiteName.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.reportDate
                        retrievedLogReportReportDate = retrievedLogReport.getReportDate();
                    }
                    updateRegistration(5, retrievedLogReportReportDate);


                    if (retrievedLogReportReportDate != null) {
                        // read retrievedLogReport.reportDate.get()
                        retrievedLogReportReportDateGet = retrievedLogReportReportDate.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (retrievedLogReport != null) {
                        // read retrievedLogReport.reportStart
                        retrievedLogReportReportStart = retrievedLogReport.getReportStart();
                    }
                    updateRegistration(6, retrievedLogReportReportStart);


                    if (retrievedLogReportReportStart != null) {
                        // read retrievedLogReport.reportStart.get()
                        retrievedLogReportReportStartGet = retrievedLogReportReportStart.get();
                    }
            }
        }
        // Each TextView is written only when its field's mask matched; null strings from a missing
        // model or field are still written.
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportCycleStatus, retrievedLogReportReportStatusGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportDate, retrievedLogReportReportDateGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The deviceName field is shown in retrievedLogReportDeviceNumber under mask 0x182.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportDeviceNumber, retrievedLogReportDeviceNameGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportDuration, retrievedLogReportReportDurationGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportSiteName, retrievedLogReportSiteNameGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportStart, retrievedLogReportReportStartGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.retrievedLogReportUserName, retrievedLogReportUsersNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): retrievedLogReport.usersName
        flag 1 (0x2L): retrievedLogReport.deviceName
        flag 2 (0x4L): retrievedLogReport.reportStatus
        flag 3 (0x8L): retrievedLogReport.reportDuration
        flag 4 (0x10L): retrievedLogReport.siteName
        flag 5 (0x20L): retrievedLogReport.reportDate
        flag 6 (0x40L): retrievedLogReport.reportStart
        flag 7 (0x80L): retrievedLogReport
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
