/*
 * Gives the report screen a typed handle on its views and holds a ReportViewModel variable. The
 * views include a close button, text fields for the date, start, duration, cycle status, site,
 * user and device number, a RecyclerView list with a header row, a save button and a top
 * container. The constructor takes every view already found by a subclass, and that subclass
 * implements setReport. The static inflate and bind methods build or attach the binding for
 * R.layout.activity_report through ViewDataBinding. They use the default component unless one is
 * passed.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelia.moonbeam_v2.R;
import com.talbelia.moonbeam_v2.viewmodel.ReportViewModel;

public abstract class ActivityReportBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton reportClose;

  @NonNull
  public final TextView reportCycleStatus;

  @NonNull
  public final TextView reportDate;

  @NonNull
  public final TextView reportDeviceLabel;

  @NonNull
  public final TextView reportDeviceNumber;

  /**
   * Container that wraps the device label and number, so the pair can be handled as one view.
   */
  @NonNull
  public final LinearLayout reportDeviceNumberContainer;

  @NonNull
  public final TextView reportDuration;

  /**
   * The list is only held here; no adapter or layout manager is set on it in this class.
   */
  @NonNull
  public final RecyclerView reportList;

  @NonNull
  public final LinearLayout reportListHeader;

  @NonNull
  public final Button reportSaveButton;

  @NonNull
  public final TextView reportSiteName;

  @NonNull
  public final TextView reportStart;

  @NonNull
  public final ConstraintLayout reportTop;

  @NonNull
  public final TextView reportUserName;

  /**
   * Holds the variable last passed to setReport; getReport returns it and may return null.
   */
  @Bindable
  protected ReportViewModel mReport;

  /**
   * _localFieldCount tells the superclass how many observables the subclass will register.
   */
  protected ActivityReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton reportClose, TextView reportCycleStatus, TextView reportDate,
      TextView reportDeviceLabel, TextView reportDeviceNumber,
      LinearLayout reportDeviceNumberContainer, TextView reportDuration,
      RecyclerView reportList, LinearLayout reportListHeader, Button reportSaveButton,
      TextView reportSiteName, TextView reportStart, ConstraintLayout reportTop,
      TextView reportUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reportClose = reportClose;
    this.reportCycleStatus = reportCycleStatus;
    this.reportDate = reportDate;
    this.reportDeviceLabel = reportDeviceLabel;
    this.reportDeviceNumber = reportDeviceNumber;
    this.reportDeviceNumberContainer = reportDeviceNumberContainer;
    this.reportDuration = reportDuration;
    this.reportList = reportList;
    this.reportListHeader = reportListHeader;
    this.reportSaveButton = reportSaveButton;
    this.reportSiteName = reportSiteName;
    this.reportStart = reportStart;
    this.reportTop = reportTop;
    this.reportUserName = reportUserName;
  }

  /**
   * The subclass decides whether storing the model also refreshes the views.
   */
  public abstract void setReport(@Nullable ReportViewModel report);

  @Nullable
  public ReportViewModel getReport() {
    return mReport;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; attachToRoot only matters when
    // root is not null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_report and returns the binding for its root view.
    return ViewDataBinding.<ActivityReportBinding>inflateInternal(inflater, R.layout.activity_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated unattached and without parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is not attached to any view group.
    return ViewDataBinding.<ActivityReportBinding>inflateInternal(inflater, R.layout.activity_report, null, false, component);
  }

  public static ActivityReportBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's layout is activity_report.
    return (ActivityReportBinding)bind(component, view, R.layout.activity_report);
  }
}
