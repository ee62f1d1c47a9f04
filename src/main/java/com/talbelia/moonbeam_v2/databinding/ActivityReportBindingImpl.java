/*
 * Binds a ReportViewModel to the report screen's layout, copying seven observable string fields
 * into seven TextViews. A field change, a new view model or a full invalidation sets a bit in the
 * shared dirty mask under the object lock, then asks for a rebind. executeBindings takes and
 * clears that mask and refreshes only the views whose bits are set. Bits 0–6 stand for the seven
 * fields, bit 7 for the report variable and bit 8 for invalidateAll, so the last two refresh every
 * view. The listener slots 0–6 passed to updateRegistration must match the cases in onFieldChange.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.moonbeam_v2.R;

public class ActivityReportBindingImpl extends ActivityReportBinding  {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the views that have ids but no binding expressions their slots 8–14 in the bindings
     * array, so mapBindings can place them by id; slots 0–7 hold the root and the seven bound text
     * views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.reportTop, 8);
        sViewsWithIds.put(R.id.reportClose, 9);
        sViewsWithIds.put(R.id.reportDeviceNumberContainer, 10);
        sViewsWithIds.put(R.id.reportDeviceLabel, 11);
        sViewsWithIds.put(R.id.reportListHeader, 12);
        sViewsWithIds.put(R.id.reportList, 13);
        sViewsWithIds.put(R.id.nextReportButton, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the inflated root and fills a 15-slot array (indices 0–14), which the
     * private constructor then casts into typed view fields.
     */
    public ActivityReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable-field listener slots (0–6). The casts must follow the base
        // constructor's parameter order, and each index must match the slot its view was mapped
        // to, e.g. slot 9 is the close button and slot 13 the list.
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
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root and the seven bound views had their tags cleared; these are the tags the data
        // binding library used to locate them.
        this.mboundView0.setTag(null);
        this.reportCycleStatus.setTag(null);
        this.reportDate.setTag(null);
        this.reportDeviceNumber.setTag(null);
        this.reportDuration.setTag(null);
        this.reportSiteName.setTag(null);
        this.reportStart.setTag(null);
        this.reportUserName.setTag(null);
        // Stores this binding on the root view so the library can find it again from that view.
        setRootTag(root);
        // Starts from the full-refresh bit only, so the first pass reads every field and registers
        // all seven listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than adding to it; since every per-view mask includes
                // 0x100, this single bit refreshes all seven texts.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including field changes not yet bound, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted, and it goes to setReport; any other id returns false so
        // the caller knows the variable is not part of this layout.
        if (8 == variableId) {
            setReport((com.talbelia.moonbeam_v2.viewmodel.ReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReport(@Nullable com.talbelia.moonbeam_v2.viewmodel.ReportViewModel Report) {
        // The reference is stored outside the lock; only the flag update is synchronized.
        this.mReport = Report;
        synchronized(this) {
            // Bit 7 is in every view mask, so a new report, or null, makes the next pass re-read
            // and re-register all seven fields.
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that the report property changed.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, so case n here
        // must stay paired with slot n there; an unknown slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeReportUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeReportReportStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeReportReportDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeReportDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeReportSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeReportReportDuration((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeReportReportStart((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReportUsersName(androidx.databinding.ObservableField<java.lang.String> ReportUsersName, int fieldId) {
        // ObservableField.set notifies with property id 0, meaning the whole value changed; only
        // that sets bit 0 and returns true so a rebind follows, and other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportReportStatus(androidx.databinding.ObservableField<java.lang.String> ReportReportStatus, int fieldId) {
        // Same rule as the users name, setting bit 1 for the status field.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportReportDate(androidx.databinding.ObservableField<java.lang.String> ReportReportDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportDeviceName(androidx.databinding.ObservableField<java.lang.String> ReportDeviceName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportSiteName(androidx.databinding.ObservableField<java.lang.String> ReportSiteName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportReportDuration(androidx.databinding.ObservableField<java.lang.String> ReportReportDuration, int fieldId) {
        // Same rule, setting bit 5 for the duration field.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReportReportStart(androidx.databinding.ObservableField<java.lang.String> ReportReportStart, int fieldId) {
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
        // The mask is copied and cleared inside the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String reportUsersName = null;
        java.lang.String reportReportStatus = null;
        // Read once so the whole pass works on a single view model even if setReport runs
        // meanwhile.
        com.talbelia.moonbeam_v2.viewmodel.ReportViewModel report = mReport;
        java.lang.String reportReportDate = null;
        java.lang.String reportDeviceName = null;
        java.lang.String reportSiteName = null;
        java.lang.String reportReportDuration = null;
        java.lang.String reportReportStart = null;

        // 0x1ff covers bits 0–8, so any pending change enters the read phase.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // Mask 0x181 is field bit 0 plus report bit 7 plus full-refresh bit 8. Example: only
            // usersName changed, so dirty = 0x1; this block runs, the other six masks (0x182 to
            // 0x1c0) all miss, and only reportUserName is written below.
            if ((dirtyFlags & 0x181L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportUsersNameField = null;
                if (report != null) {
                    // read report.usersName
                    reportUsersNameField = report.getUsersName();
                }
                // Registering slot 0 with the current field moves the listener off any field of a
                // previous report; with a null report the slot is given null and the text stays
                // null.
                updateRegistration(0, reportUsersNameField);
                if (reportUsersNameField != null) {
                    reportUsersName = reportUsersNameField.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportReportStatusField = null;
                if (report != null) {
                    // read report.reportStatus
                    reportReportStatusField = report.getReportStatus();
                }
                // Slot 1 pairs with case 1 in onFieldChange; the other blocks follow the same
                // slot-to-bit pattern up to slot 6.
                updateRegistration(1, reportReportStatusField);
                if (reportReportStatusField != null) {
                    reportReportStatus = reportReportStatusField.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportReportDateField = null;
                if (report != null) {
                    // read report.reportDate
                    reportReportDateField = report.getReportDate();
                }
                updateRegistration(2, reportReportDateField);
                if (reportReportDateField != null) {
                    reportReportDate = reportReportDateField.get();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportDeviceNameField = null;
                if (report != null) {
                    // read report.deviceName
                    reportDeviceNameField = report.getDeviceName();
                }
                updateRegistration(3, reportDeviceNameField);
                if (reportDeviceNameField != null) {
                    reportDeviceName = reportDeviceNameField.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportSiteNameField = null;
                if (report != null) {
                    // read report.siteName
                    reportSiteNameField = report.getSiteName();
                }
                updateRegistration(4, reportSiteNameField);
                if (reportSiteNameField != null) {
                    reportSiteName = reportSiteNameField.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportReportDurationField = null;
                if (report != null) {
                    // read report.reportDuration
                    reportReportDurationField = report.getReportDuration();
                }
                updateRegistration(5, reportReportDurationField);
                if (reportReportDurationField != null) {
                    reportReportDuration = reportReportDurationField.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> reportReportStartField = null;
                if (report != null) {
                    // read report.reportStart
                    reportReportStartField = report.getReportStart();
                }
                updateRegistration(6, reportReportStartField);
                if (reportReportStartField != null) {
                    reportReportStart = reportReportStartField.get();
                }
            }
        }
        // Each setText mask repeats its read mask, so a view is written only when its value was
        // re-read in this pass; otherwise its local stays null and writing it would wipe the text.
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportCycleStatus, reportReportStatus);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportDate, reportReportDate);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportDeviceNumber, reportDeviceName);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportDuration, reportReportDuration);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportSiteName, reportSiteName);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportStart, reportReportStart);
        }
        // The user name is written last, but order does not matter because each view depends on
        // one field only.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportUserName, reportUsersName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): report.usersName
        flag 1 (0x2L): report.reportStatus
        flag 2 (0x4L): report.reportDate
        flag 3 (0x8L): report.deviceName
        flag 4 (0x10L): report.siteName
        flag 5 (0x20L): report.reportDuration
        flag 6 (0x40L): report.reportStart
        flag 7 (0x80L): report
        flag 8 (0x100L): null
    flag mapping end*/
}
