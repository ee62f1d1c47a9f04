/*
 * Declares the typed view holder for the site-selection layout: six public final view references,
 * a bindable SiteSelectionViewModel slot, and static factories that inflate or bind that layout.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_site_selection, which builds the concrete subclass and hands it the views it
 * located. Callers reach the views through the fields and supply the model through
 * setSiteSelection, whose behavior the subclass defines.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;
import com.talbelia.moonbeam_v2.viewmodel.SiteSelectionViewModel;

public abstract class ActivitySiteSelectionBinding extends ViewDataBinding {

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final TextView siteSelectionAccountLabel;

    @NonNull
    public final Button siteSelectionSave;

    @NonNull
    public final Spinner siteSelectionSelectAccount;

    @NonNull
    public final Spinner siteSelectionSelectSite;

    @NonNull
    public final TextView siteSelectionSiteLabel;

    /**
     * Holds the model last passed to setSiteSelection; getSiteSelection returns it as stored, and
     * it is null until a model is set.
     */
    @Bindable
    protected SiteSelectionViewModel mSiteSelection;

    /**
     * Called by the subclass once it has located the views; _localFieldCount tells the base class
     * how many observable fields it will track.
     */
    protected ActivitySiteSelectionBinding(Object _bindingComponent, View _root,
                                           int _localFieldCount, Guideline guideline3, TextView siteSelectionAccountLabel,
                                           Button siteSelectionSave, Spinner siteSelectionSelectAccount, Spinner siteSelectionSelectSite,
                                           TextView siteSelectionSiteLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline3 = guideline3;
        this.siteSelectionAccountLabel = siteSelectionAccountLabel;
        this.siteSelectionSave = siteSelectionSave;
        this.siteSelectionSelectAccount = siteSelectionSelectAccount;
        this.siteSelectionSelectSite = siteSelectionSelectSite;
        this.siteSelectionSiteLabel = siteSelectionSiteLabel;
    }

    public abstract void setSiteSelection(@Nullable SiteSelectionViewModel siteSelection);

    @Nullable
    public SiteSelectionViewModel getSiteSelection() {
        return mSiteSelection;
    }

    @NonNull
    public static ActivitySiteSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent, so callers that need no custom binding
        // adapters can skip the component argument.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySiteSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                       boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySiteSelectionBinding>inflateInternal(inflater, R.layout.activity_site_selection, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySiteSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySiteSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object component) {
        // A null parent with attachToRoot false leaves the inflated tree unattached, so the caller
        // must place the returned root view itself.
        return ViewDataBinding.<ActivitySiteSelectionBinding>inflateInternal(inflater, R.layout.activity_site_selection, null, false, component);
    }

    @NonNull
    public static ActivitySiteSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySiteSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind picks the binding class by layout id, and the cast narrows the general
        // ViewDataBinding it returns to this type.
        return (ActivitySiteSelectionBinding)bind(component, view, R.layout.activity_site_selection);
    }

}
