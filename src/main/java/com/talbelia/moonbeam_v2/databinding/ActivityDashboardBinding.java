/*
 * Holds typed references to the views of the activity_dashboard layout: a DrawerLayout root with a
 * NavigationView, device spinner, progress indicators, report buttons and the site and user name
 * texts. It also holds the DashboardViewModel bound to them. The static factories inflate
 * activity_dashboard or attach to a view already inflated from it by going through the library's
 * inflateInternal and bind. The concrete subclass produced there assigns the final fields and
 * implements setDashboard, which stores the model and schedules a rebind of the name texts.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talbelia.moonbeam_v2.R;
import com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel;
import com.google.android.material.navigation.NavigationView;

public abstract class ActivityDashboardBinding extends ViewDataBinding {
  @NonNull
  public final TextView dashboardCurrentDevice;

  @NonNull
  public final DrawerLayout dashboardDrawerLayout;

  @NonNull
  public final Button dashboardHistoricReports;

  @NonNull
  public final NavigationView dashboardNavigationView;

  @NonNull
  public final Button dashboardOpenReports;

  @NonNull
  public final ProgressBar dashboardProgressBar;

  @NonNull
  public final TextView dashboardProgressText;

  @NonNull
  public final Button dashboardRetrieveDeviceLog;

  @NonNull
  public final Spinner dashboardSelectDevice;

  @NonNull
  public final TextView dashboardSiteName;

  @NonNull
  public final ImageButton dashboardUser;

  @NonNull
  public final TextView dashboardUserName;

  /**
   * The last view model passed to setDashboard, read back by getDashboard; it is null until set.
   */
  @Bindable
  protected DashboardViewModel mDashboard;

  /**
   * Arguments arrive in this fixed order already cast from the mapped bindings array;
   * _localFieldCount is the number of observable fields the subclass may watch.
   */
  protected ActivityDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dashboardCurrentDevice, DrawerLayout dashboardDrawerLayout,
      Button dashboardHistoricReports, NavigationView dashboardNavigationView,
      Button dashboardOpenReports, ProgressBar dashboardProgressBar, TextView dashboardProgressText,
      Button dashboardRetrieveDeviceLog, Spinner dashboardSelectDevice, TextView dashboardSiteName,
      ImageButton dashboardUser, TextView dashboardUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dashboardCurrentDevice = dashboardCurrentDevice;
    this.dashboardDrawerLayout = dashboardDrawerLayout;
    this.dashboardHistoricReports = dashboardHistoricReports;
    this.dashboardNavigationView = dashboardNavigationView;
    this.dashboardOpenReports = dashboardOpenReports;
    this.dashboardProgressBar = dashboardProgressBar;
    this.dashboardProgressText = dashboardProgressText;
    this.dashboardRetrieveDeviceLog = dashboardRetrieveDeviceLog;
    this.dashboardSelectDevice = dashboardSelectDevice;
    this.dashboardSiteName = dashboardSiteName;
    this.dashboardUser = dashboardUser;
    this.dashboardUserName = dashboardUserName;
  }

  /**
   * Setting null is allowed; the next bind then writes null to both name texts.
   */
  public abstract void setDashboard(@Nullable DashboardViewModel dashboard);

  @Nullable
  public DashboardViewModel getDashboard() {
    return mDashboard;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component from DataBindingUtil, which is null unless the app
    // registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent, when given, supplies layout params for the DrawerLayout root; the root is
    // attached only if attachToRoot is true.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller decides where the root view goes.
    return ViewDataBinding.<ActivityDashboardBinding>inflateInternal(inflater, R.layout.activity_dashboard, null, false, component);
  }

  public static ActivityDashboardBinding bind(@NonNull View view) {
    // The view passed in must come from activity_dashboard, since the binding lookup uses that
    // layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed on activity_dashboard.
    return (ActivityDashboardBinding)bind(component, view, R.layout.activity_dashboard);
  }
}
