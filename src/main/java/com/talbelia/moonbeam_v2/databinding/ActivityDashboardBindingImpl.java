/*
 * Keeps the dashboard's site name and user name TextViews in step with two ObservableField<String>
 * values from DashboardViewModel. Each change sets a bit in mDirtyFlags: usersName 0x1, siteName
 * 0x2, a new view model 0x4, invalidateAll 0x8. When the base class runs executeBindings, it takes
 * and clears those bits, then re-reads and re-registers only the fields whose mask matches.
 * Registered fields report later set calls through onFieldChange, which sets their bit again and
 * prompts another bind.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityDashboardBindingImpl extends ActivityDashboardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dashboardUser, 3);
        sViewsWithIds.put(R.id.dashboardCurrentDevice, 4);
        sViewsWithIds.put(R.id.dashboardSelectDevice, 5);
        sViewsWithIds.put(R.id.dashboardProgressBar, 6);
        sViewsWithIds.put(R.id.dashboardProgressText, 7);
        sViewsWithIds.put(R.id.dashboardRetrieveDeviceLog, 8);
        sViewsWithIds.put(R.id.dashboardOpenReports, 9);
        sViewsWithIds.put(R.id.dashboardHistoricReports, 10);
        sViewsWithIds.put(R.id.dashboardNavigationView, 11);
    }

    public ActivityDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the length of the bindings array, matching the highest slot index 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved; here slot 0 is usersName and slot 1 is siteName, the
        // reverse of the field order in the view model getters used elsewhere.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.Button) bindings[10]
            , (com.google.android.material.navigation.NavigationView) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The drawer root and the two name texts were found by binding tags, which are cleared
        // once the views are held.
        this.dashboardDrawerLayout.setTag(null);
        this.dashboardSiteName.setTag(null);
        this.dashboardUserName.setTag(null);
        setRootTag(root);
        // Sets only the invalidateAll bit and schedules the first bind, replacing the all-ones
        // initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both 0xd and 0xe, so this single bit makes both texts update.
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
        // Only variable id 2 sets the dashboard; other ids return false and leave the binding
        // unchanged.
        if (2 == variableId) {
            setDashboard((com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDashboard(@Nullable com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel Dashboard) {
        this.mDashboard = Dashboard;
        synchronized(this) {
            // Bit 0x4 matches both masks, so a new model makes both fields re-read and both
            // registrations move to the new fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 was registered to usersName and slot 1 to siteName, so the dispatch follows that
        // order.
        switch (localFieldId) {
            case 0 :
                return onChangeDashboardUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDashboardSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardUsersName(androidx.databinding.ObservableField<java.lang.String> DashboardUsersName, int fieldId) {
        // fieldId 0 is what an ObservableField sends when its value is set; other ids return
        // false.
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
    private boolean onChangeDashboardSiteName(androidx.databinding.ObservableField<java.lang.String> DashboardSiteName, int fieldId) {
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
            // Taking and clearing the bits inside the lock lets a change that lands mid-bind mark
            // the next pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dashboardUsersNameGet = null;
        java.lang.String dashboardSiteNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> dashboardUsersName = null;
        androidx.databinding.ObservableField<java.lang.String> dashboardSiteName = null;
        com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel dashboard = mDashboard;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers usersName, new model and invalidateAll; for example, dirty 0x2 from a
            // siteName change fails this test and passes 0xe, so only the site name is touched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (dashboard != null) {
                        // read Dashboard.usersName
                        dashboardUsersName = dashboard.getUsersName();
                    }
                    // Passing null here removes the slot 0 listener when there is no model or no
                    // field.
                    updateRegistration(0, dashboardUsersName);


                    if (dashboardUsersName != null) {
                        // read Dashboard.usersName.get()
                        dashboardUsersNameGet = dashboardUsersName.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (dashboard != null) {
                        // read Dashboard.siteName
                        dashboardSiteName = dashboard.getSiteName();
                    }
                    updateRegistration(1, dashboardSiteName);


                    if (dashboardSiteName != null) {
                        // read Dashboard.siteName.get()
                        dashboardSiteNameGet = dashboardSiteName.get();
                    }
            }
        }
        // Writes use the same masks as the reads, so a view whose field did not change keeps its
        // text.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dashboardSiteName, dashboardSiteNameGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dashboardUserName, dashboardUsersNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dashboard.usersName
        flag 1 (0x2L): dashboard.siteName
        flag 2 (0x4L): dashboard
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
