/*
 * Concrete binding for the upgrade layout that keeps upgradeSiteName and upgradeUserName showing
 * the model's siteName and usersName observable strings. Changes arrive three ways: setUpgrade, a
 * change event on either observable routed through onFieldChange, or invalidateAll. Each of these
 * sets a bit in mDirtyFlags, and a rebind is requested. executeBindings then snapshots and clears
 * the bits, re-reads only the fields whose bits are set, re-registers listeners on the current
 * observables, and writes the texts.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityUpgradeBindingImpl extends ActivityUpgradeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without expressions get id slots here; slots 1 and 2, the two name TextViews,
        // are absent, so mapBindings finds them by tag and the constructor then clears those tags.
        sViewsWithIds.put(R.id.upgradeTop, 3);
        sViewsWithIds.put(R.id.upgradeClose, 4);
        sViewsWithIds.put(R.id.upgradeTitle, 5);
        sViewsWithIds.put(R.id.upgradeSearchingContainer, 6);
        sViewsWithIds.put(R.id.upgradeProgress, 7);
        sViewsWithIds.put(R.id.upgradeSearching, 8);
        sViewsWithIds.put(R.id.upgradeList, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bits: 0x1 means siteName changed, 0x2 usersName changed, 0x4 model replaced, and 0x8
     * everything invalidated.
     */
    private long mDirtyFlags = -1L;

    public ActivityUpgradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 for the siteName observable and slot 1 for usersName, matching
        // the updateRegistration calls in executeBindings.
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
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.upgradeSiteName.setTag(null);
        this.upgradeUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is covered by both masks, 0xd and 0xe, so both texts are refreshed on the
                // next pass.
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
        if (12 == variableId) {
            setUpgrade((com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUpgrade(@Nullable com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel Upgrade) {
        this.mUpgrade = Upgrade;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners on this binding that variable 12 changed, then schedules executeBindings
        // to read the new model.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only when a tracked observable reports a change, which makes the base class
        // schedule a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeUpgradeSiteName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeUpgradeUsersName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUpgradeSiteName(androidx.databinding.ObservableField<java.lang.String> UpgradeSiteName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUpgradeUsersName(androidx.databinding.ObservableField<java.lang.String> UpgradeUsersName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and then clearing under the lock means a change that arrives while the
            // texts are being written sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String upgradeUsersNameGet = null;
        java.lang.String upgradeSiteNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> upgradeUsersName = null;
        androidx.databinding.ObservableField<java.lang.String> upgradeSiteName = null;
        com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel upgrade = mUpgrade;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd combines siteName changed, model replaced and invalidated. For example, a
            // usersName change alone gives 0x2, and 0x2 & 0xd is 0, so the site name is not
            // re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                if (upgrade != null) {
                    // read Upgrade.siteName
                    upgradeSiteName = upgrade.getSiteName();
                }
                // Points slot 0 at the current siteName observable, or at null when the model or
                // field is null, so later set calls on it reach onFieldChange.
                updateRegistration(0, upgradeSiteName);

                if (upgradeSiteName != null) {
                    // read Upgrade.siteName.get()
                    upgradeSiteNameGet = upgradeSiteName.get();
                }
            }
            // 0xe is the usersName counterpart: usersName changed, model replaced, or invalidated.
            if ((dirtyFlags & 0xeL) != 0) {
                if (upgrade != null) {
                    // read Upgrade.usersName
                    upgradeUsersName = upgrade.getUsersName();
                }
                updateRegistration(1, upgradeUsersName);

                if (upgradeUsersName != null) {
                    // read Upgrade.usersName.get()
                    upgradeUsersNameGet = upgradeUsersName.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null model or field leaves upgradeSiteNameGet null, so the text is set from null
            // rather than skipped.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.upgradeSiteName, upgradeSiteNameGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.upgradeUserName, upgradeUsersNameGet);
        }
    }
}
