/*
 * Binds a ReportHistoryViewModel's seven observable string fields to seven TextViews on the report
 * history screen. The constructor maps the inflated layout into a 14-slot view array, hands the
 * views to the parent binding and marks everything dirty. After that, setReportHistory or a change
 * in any observed field sets a bit in mDirtyFlags and leads to a rebind request. executeBindings
 * takes and clears those bits under the lock, then re-reads only the fields whose bits are set,
 * re-registers listeners on them and pushes their text to the matching views. Every method here
 * reads and writes mDirtyFlags inside synchronized(this), so a bit set while a pass runs is kept
 * for the next pass.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityReportHistoryBindingImpl extends ActivityReportHistoryBinding  {

    /**
     * This layout has no included layouts, so null is what mapBindings receives for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 8 to 13 of the bindings array. Slot 0 is the root and slots 1 to
        // 7 are the seven bound text views, which mapBindings finds by their binding tags rather
        // than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reportHistoryTop, 8);
        sViewsWithIds.put(R.id.reportHistoryClose, 9);
        sViewsWithIds.put(R.id.reportHistoryDeviceNumberContainer, 10);
        sViewsWithIds.put(R.id.reportHistoryDeviceLabel, 11);
        sViewsWithIds.put(R.id.reportHistoryListHeader, 12);
        sViewsWithIds.put(R.id.reportHistoryList, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityReportHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, covering slots 0 to 13, and the highest index put
        // in sViewsWithIds is 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityReportHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of local observable fields, one for each updateRegistration id 0 to 6 in
        // executeBindings. The casts must follow the parent constructor's parameter order;
        // reordering either side would assign views to the wrong fields.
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
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used to locate the root and the seven bound
        // text views; the tags are only needed during mapping.
        this.mboundView0.setTag(null);
        this.reportHistoryCycleStatus.setTag(null);
        this.reportHistoryDate.setTag(null);
        this.reportHistoryDeviceNumber.setTag(null);
        this.reportHistoryDuration.setTag(null);
        this.reportHistorySiteName.setTag(null);
        this.reportHistoryStart.setTag(null);
        this.reportHistoryUserName.setTag(null);
        // setRootTag attaches this binding to the root view. invalidateAll must come after the
        // views are assigned, because the pass it requests writes to them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
        // Returns false for any id other than 9, which tells the caller that this layout has no
        // variable with that id. A value of the wrong type for id 9 throws ClassCastException at
        // the cast.
        boolean variableSet = true;
        // 9 is the binding id of the reportHistory variable
        if (9 == variableId) {
            setReportHistory((com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x80, which all seven field masks include, so the next pass re-reads every field of
     * the new view model. A null view model is accepted; its fields then read as null and every
     * bound text view gets null text.
     */
    public void setReportHistory(@Nullable com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel ReportHistory) {
        this.mReportHistory = ReportHistory;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Uses the same id 9 as setVariable, so observers of this binding learn the variable
        // changed before the rebind is requested.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local field id given to updateRegistration in executeBindings. Each
        // handler returns true when it set a flag, and the binding library treats that as a
        // request to rebind. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeReportHistoryReportStart((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeReportHistoryUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeReportHistorySiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeReportHistoryReportStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeReportHistoryDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeReportHistoryReportDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeReportHistoryReportDuration((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means any property of the observed field changed
    private boolean onChangeReportHistoryReportStart(androidx.databinding.ObservableField<java.lang.String> ReportHistoryReportStart, int fieldId) {
        // Bit 0x1 lies in mask 0x181, which guards both the read of reportStart and the write to
        // reportHistoryStart.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistoryUsersName(androidx.databinding.ObservableField<java.lang.String> ReportHistoryUsersName, int fieldId) {
        // Bit 0x2 lies in mask 0x182, which updates reportHistoryUserName from usersName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistorySiteName(androidx.databinding.ObservableField<java.lang.String> ReportHistorySiteName, int fieldId) {
        // Bit 0x4 lies in mask 0x184, which updates reportHistorySiteName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistoryReportStatus(androidx.databinding.ObservableField<java.lang.String> ReportHistoryReportStatus, int fieldId) {
        // Bit 0x8 lies in mask 0x188, which updates reportHistoryCycleStatus from reportStatus.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistoryDeviceName(androidx.databinding.ObservableField<java.lang.String> ReportHistoryDeviceName, int fieldId) {
        // Bit 0x10 lies in mask 0x190, which updates reportHistoryDeviceNumber from deviceName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistoryReportDate(androidx.databinding.ObservableField<java.lang.String> ReportHistoryReportDate, int fieldId) {
        // Bit 0x20 lies in mask 0x1a0, which updates reportHistoryDate from reportDate.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            return false;
    }
    private boolean onChangeReportHistoryReportDuration(androidx.databinding.ObservableField<java.lang.String> ReportHistoryReportDuration, int fieldId) {
        // Bit 0x40 lies in mask 0x1c0, which updates reportHistoryDuration from reportDuration.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A bit set while this pass runs
            // therefore stays in mDirtyFlags and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String reportHistoryDeviceNameGet = null;
        java.lang.String reportHistoryReportStartGet = null;
        java.lang.String reportHistoryReportDurationGet = null;
        // Reads the variable once, so the whole pass works on one view model even if
        // setReportHistory runs meanwhile.
        com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel reportHistory = mReportHistory;
        java.lang.String reportHistoryReportStatusGet = null;
        java.lang.String reportHistoryReportDateGet = null;
        java.lang.String reportHistorySiteNameGet = null;
        java.lang.String reportHistoryUsersNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryUsersName = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistorySiteName = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryReportStatus = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryDeviceName = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryReportDate = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryReportDuration = null;
        androidx.databinding.ObservableField<java.lang.String> reportHistoryReportStart = null;




        // 0x1ff is the union of bits 0 to 8. Each inner mask combines one field bit with 0x80 (new
        // view model) and 0x100 (invalidateAll). For example, a change in reportStatus alone gives
        // dirtyFlags 0x8. Since 0x188 & 0x8 is nonzero, status is re-read and
        // reportHistoryCycleStatus is updated. Since 0x181 & 0x8 is zero, reportStart is skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.reportStart
                        reportHistoryReportStart = reportHistory.getReportStart();
                    }
                    // Points local field 0 at the current reportStart field. The call happens even
                    // when the field is null, so a listener left on a previous view model's field
                    // is dropped. The null checks around it leave the text null when either the
                    // view model or the field is missing.
                    updateRegistration(0, reportHistoryReportStart);


                    if (reportHistoryReportStart != null) {
                        // read reportHistory.reportStart.get()
                        reportHistoryReportStartGet = reportHistoryReportStart.get();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.usersName
                        reportHistoryUsersName = reportHistory.getUsersName();
                    }
                    // Same pattern as for reportStart, using local field id 1, which onFieldChange
                    // routes to the usersName handler.
                    updateRegistration(1, reportHistoryUsersName);


                    if (reportHistoryUsersName != null) {
                        // read reportHistory.usersName.get()
                        reportHistoryUsersNameGet = reportHistoryUsersName.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.siteName
                        reportHistorySiteName = reportHistory.getSiteName();
                    }
                    updateRegistration(2, reportHistorySiteName);


                    if (reportHistorySiteName != null) {
                        // read reportHistory.siteName.get()
                        reportHistorySiteNameGet = reportHistorySiteName.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.reportStatus
                        reportHistoryReportStatus = reportHistory.getReportStatus();
                    }
                    updateRegistration(3, reportHistoryReportStatus);


                    if (reportHistoryReportStatus != null) {
                        // read reportHistory.reportStatus.get()
                        reportHistoryReportStatusGet = reportHistoryReportStatus.get();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.deviceName
                        reportHistoryDeviceName = reportHistory.getDeviceName();
                    }
                    updateRegistration(4, reportHistoryDeviceName);


                    if (reportHistoryDeviceName != null) {
                        // read reportHistory.deviceName.get()
                        reportHistoryDeviceNameGet = reportHistoryDeviceName.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.reportDate
                        reportHistoryReportDate = reportHistory.getReportDate();
                    }
                    updateRegistration(5, reportHistoryReportDate);


                    if (reportHistoryReportDate != null) {
                        // read reportHistory.reportDate.get()
                        reportHistoryReportDateGet = reportHistoryReportDate.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (reportHistory != null) {
                        // read reportHistory.reportDuration
                        reportHistoryReportDuration = reportHistory.getReportDuration();
                    }
                    // Local field id 6 is the last of the seven counted in the constructor's local
                    // field count.
                    updateRegistration(6, reportHistoryReportDuration);


                    if (reportHistoryReportDuration != null) {
                        // read reportHistory.reportDuration.get()
                        reportHistoryReportDurationGet = reportHistoryReportDuration.get();
                    }
            }
        }
        // Each setText uses the same mask as the read of its value, so a view is written only when
        // its string was read in this pass. A differing mask would write the null left over from
        // the declarations above.
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryCycleStatus, reportHistoryReportStatusGet);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryDate, reportHistoryReportDateGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryDeviceNumber, reportHistoryDeviceNameGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryDuration, reportHistoryReportDurationGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistorySiteName, reportHistorySiteNameGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryStart, reportHistoryReportStartGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportHistoryUserName, reportHistoryUsersNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reportHistory.reportStart
        flag 1 (0x2L): reportHistory.usersName
        flag 2 (0x4L): reportHistory.siteName
        flag 3 (0x8L): reportHistory.reportStatus
        flag 4 (0x10L): reportHistory.deviceName
        flag 5 (0x20L): reportHistory.reportDate
        flag 6 (0x40L): reportHistory.reportDuration
        flag 7 (0x80L): reportHistory
        flag 8 (0x100L): null
    flag mapping end*/
}
