/*
 * Holds typed references to the views of the activity_commission layout and the
 * CommissionViewModel bound to it. The static factories either inflate that layout or attach to a
 * view already inflated from it, and all of them end in the library's inflateInternal or bind with
 * R.layout.activity_commission. The concrete binding that fills the fields therefore comes from
 * the data binding machinery rather than from this class. Callers then hand a view model to
 * setCommission, which the subclass implements to schedule updates of the site and user name
 * texts.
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
import com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel;

public abstract class ActivityCommissionBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton commissionClose;

  @NonNull
  public final RecyclerView commissionList;

  @NonNull
  public final ProgressBar commissionProgress;

  @NonNull
  public final TextView commissionSearching;

  @NonNull
  public final LinearLayout commissionSearchingContainer;

  @NonNull
  public final TextView commissionSiteName;

  @NonNull
  public final TextView commissionTitle;

  @NonNull
  public final ConstraintLayout commissionTop;

  @NonNull
  public final TextView commissionUserName;

  /**
   * The last view model given to setCommission; it stays null until one is set, and getCommission
   * returns it as stored.
   */
  @Bindable
  protected CommissionViewModel mCommission;

  /**
   * Views arrive already cast from the mapped bindings array in this argument order;
   * _localFieldCount tells the base class how many observable fields the subclass can watch at
   * once.
   */
  protected ActivityCommissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton commissionClose, RecyclerView commissionList, ProgressBar commissionProgress,
      TextView commissionSearching, LinearLayout commissionSearchingContainer,
      TextView commissionSiteName, TextView commissionTitle, ConstraintLayout commissionTop,
      TextView commissionUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commissionClose = commissionClose;
    this.commissionList = commissionList;
    this.commissionProgress = commissionProgress;
    this.commissionSearching = commissionSearching;
    this.commissionSearchingContainer = commissionSearchingContainer;
    this.commissionSiteName = commissionSiteName;
    this.commissionTitle = commissionTitle;
    this.commissionTop = commissionTop;
    this.commissionUserName = commissionUserName;
  }

  /**
   * In the implementation a null view model is accepted, and the next bind then sets both name
   * texts to null.
   */
  public abstract void setCommission(@Nullable CommissionViewModel commission);

  @Nullable
  public CommissionViewModel getCommission() {
    return mCommission;
  }

  @NonNull
  public static ActivityCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered through DataBindingUtil, which is null unless the app
    // set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout params for the inflated root.
    return ViewDataBinding.<ActivityCommissionBinding>inflateInternal(inflater, R.layout.activity_commission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no layout params from a container and is attached
    // nowhere.
    return ViewDataBinding.<ActivityCommissionBinding>inflateInternal(inflater, R.layout.activity_commission, null, false, component);
  }

  public static ActivityCommissionBinding bind(@NonNull View view) {
    // The view must have been inflated from activity_commission, since binding is keyed on that
    // layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCommissionBinding)bind(component, view, R.layout.activity_commission);
  }
}
