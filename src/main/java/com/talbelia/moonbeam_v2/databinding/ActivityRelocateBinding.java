/*
 * Gives the relocate screen a typed handle on its views: a title, description, two labels, two
 * spinners, cancel and save buttons and a guideline, plus a RelocateViewModel variable. The static
 * inflate and bind methods build or attach the concrete binding for R.layout.activity_relocate
 * through ViewDataBinding, using the default component when none is passed. A subclass supplies
 * the looked-up views to the constructor and implements setRelocate.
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
import com.talbelia.moonbeam_v2.viewmodel.RelocateViewModel;

public abstract class ActivityRelocateBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button relocateCancel;

  @NonNull
  public final TextView relocateDescription;

  @NonNull
  public final TextView relocateDeviceLabel;

  @NonNull
  public final Button relocateSave;

  @NonNull
  public final Spinner relocateSelectDevice;

  @NonNull
  public final Spinner relocateSelectSite;

  @NonNull
  public final TextView relocateSiteLabel;

  @NonNull
  public final TextView relocateTitle;

  /**
   * Holds the variable last passed to setRelocate; getRelocate returns it and may return null.
   */
  @Bindable
  protected RelocateViewModel mRelocate;

  /**
   * Every view arrives already found by the subclass; _localFieldCount is how many observables
   * that subclass tracks.
   */
  protected ActivityRelocateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline2, Button relocateCancel, TextView relocateDescription,
      TextView relocateDeviceLabel, Button relocateSave, Spinner relocateSelectDevice,
      Spinner relocateSelectSite, TextView relocateSiteLabel, TextView relocateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline2 = guideline2;
    this.relocateCancel = relocateCancel;
    this.relocateDescription = relocateDescription;
    this.relocateDeviceLabel = relocateDeviceLabel;
    this.relocateSave = relocateSave;
    this.relocateSelectDevice = relocateSelectDevice;
    this.relocateSelectSite = relocateSelectSite;
    this.relocateSiteLabel = relocateSiteLabel;
    this.relocateTitle = relocateTitle;
  }

  /**
   * The subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setRelocate(@Nullable RelocateViewModel relocate);

  @Nullable
  public RelocateViewModel getRelocate() {
    return mRelocate;
  }

  @NonNull
  public static ActivityRelocateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default component; attachToRoot is only used when
    // root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRelocateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding for its root view.
    return ViewDataBinding.<ActivityRelocateBinding>inflateInternal(inflater, R.layout.activity_relocate, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRelocateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the layout is inflated unattached and without parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRelocateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached to any view group.
    return ViewDataBinding.<ActivityRelocateBinding>inflateInternal(inflater, R.layout.activity_relocate, null, false, component);
  }

  public static ActivityRelocateBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRelocateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's layout is activity_relocate.
    return (ActivityRelocateBinding)bind(component, view, R.layout.activity_relocate);
  }
}
