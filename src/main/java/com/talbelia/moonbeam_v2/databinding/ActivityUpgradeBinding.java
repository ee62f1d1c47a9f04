/*
 * Declares the typed view holder for the upgrade layout: nine public final view references, a
 * bindable UpgradeViewModel slot, and static factories that inflate or bind
 * R.layout.activity_upgrade. The factories route through ViewDataBinding.inflateInternal or bind,
 * which build the concrete subclass. When bindings execute, that subclass feeds the model's site
 * and user names into upgradeSiteName and upgradeUserName.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelia.moonbeam_v2.R;
import com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel;

public abstract class ActivityUpgradeBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton upgradeClose;

    @NonNull
    public final RecyclerView upgradeList;

    @NonNull
    public final ProgressBar upgradeProgress;

    @NonNull
    public final TextView upgradeSearching;

    @NonNull
    public final LinearLayout upgradeSearchingContainer;

    @NonNull
    public final TextView upgradeSiteName;

    @NonNull
    public final TextView upgradeTitle;

    @NonNull
    public final ConstraintLayout upgradeTop;

    @NonNull
    public final TextView upgradeUserName;

    /**
     * Last model given to setUpgrade; getUpgrade returns it, and it stays null until a model is
     * set.
     */
    @Bindable
    protected UpgradeViewModel mUpgrade;

    /**
     * The subclass passes a _localFieldCount of 2, one for each observable name field it tracks,
     * along with the views it found by slot.
     */
    protected ActivityUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     ImageButton upgradeClose, RecyclerView upgradeList, ProgressBar upgradeProgress,
                                     TextView upgradeSearching, LinearLayout upgradeSearchingContainer, TextView upgradeSiteName,
                                     TextView upgradeTitle, ConstraintLayout upgradeTop, TextView upgradeUserName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.upgradeClose = upgradeClose;
        this.upgradeList = upgradeList;
        this.upgradeProgress = upgradeProgress;
        this.upgradeSearching = upgradeSearching;
        this.upgradeSearchingContainer = upgradeSearchingContainer;
        this.upgradeSiteName = upgradeSiteName;
        this.upgradeTitle = upgradeTitle;
        this.upgradeTop = upgradeTop;
        this.upgradeUserName = upgradeUserName;
    }

    public abstract void setUpgrade(@Nullable UpgradeViewModel upgrade);

    @Nullable
    public UpgradeViewModel getUpgrade() {
        return mUpgrade;
    }

    @NonNull
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent; the four-argument form is the one that
        // actually inflates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                 boolean attachToRoot, @Nullable Object component) {
        // Inflates activity_upgrade using root as the parent; when attachToRoot is true the new
        // tree is also added to root.
        return ViewDataBinding.<ActivityUpgradeBinding>inflateInternal(inflater, R.layout.activity_upgrade, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
        // No parent and no attach, so the caller is responsible for placing the returned root
        // view.
        return ViewDataBinding.<ActivityUpgradeBinding>inflateInternal(inflater, R.layout.activity_upgrade, null, false, component);
    }

    @NonNull
    public static ActivityUpgradeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind chooses the binding by layout id, and the cast narrows the general
        // ViewDataBinding it returns.
        return (ActivityUpgradeBinding)bind(component, view, R.layout.activity_upgrade);
    }
}
