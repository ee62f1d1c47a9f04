/*
 * Holds typed references to the report screen's views and offers static inflate and bind factories
 * for the activity_retrieved_log_report layout, leaving the view-model setter to a subclass. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with that layout. Every bind overload
 * casts the result of ViewDataBinding.bind for the same layout. Callers that pass no component get
 * DataBindingUtil.getDefaultComponent(). The view model sits in mRetrievedLogReport, which the
 * subclass setter writes and getRetrievedLogReport reads.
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
import com.talbelia.moonbeam_v2.viewmodel.RetrievedLogReportViewModel;

public abstract class ActivityRetrievedLogReportBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton retrievedLogReportClose;

  @NonNull
  public final TextView retrievedLogReportCycleStatus;

  @NonNull
  public final TextView retrievedLogReportDate;

  @NonNull
  public final TextView retrievedLogReportDeviceLabel;

  @NonNull
  public final TextView retrievedLogReportDeviceNumber;

  @NonNull
  public final LinearLayout retrievedLogReportDeviceNumberContainer;

  @NonNull
  public final TextView retrievedLogReportDuration;

  @NonNull
  public final RecyclerView retrievedLogReportList;

  @NonNull
  public final LinearLayout retrievedLogReportListHeader;

  @NonNull
  public final TextView retrievedLogReportSiteName;

  @NonNull
  public final TextView retrievedLogReportStart;

  @NonNull
  public final ConstraintLayout retrievedLogReportTop;

  @NonNull
  public final TextView retrievedLogReportUserName;

  @NonNull
  public final Button retrievedLogSaveReportButton;

  /**
   * Stays null until setRetrievedLogReport runs; getRetrievedLogReport returns it as stored.
   */
  @Bindable
  protected RetrievedLogReportViewModel mRetrievedLogReport;

  /**
   * Stores views already located by the subclass; _localFieldCount tells ViewDataBinding how many
   * observable slots to reserve.
   */
  protected ActivityRetrievedLogReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton retrievedLogReportClose, TextView retrievedLogReportCycleStatus,
      TextView retrievedLogReportDate, TextView retrievedLogReportDeviceLabel,
      TextView retrievedLogReportDeviceNumber, LinearLayout retrievedLogReportDeviceNumberContainer,
      TextView retrievedLogReportDuration, RecyclerView retrievedLogReportList,
      LinearLayout retrievedLogReportListHeader, TextView retrievedLogReportSiteName,
      TextView retrievedLogReportStart, ConstraintLayout retrievedLogReportTop,
      TextView retrievedLogReportUserName, Button retrievedLogSaveReportButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.retrievedLogReportClose = retrievedLogReportClose;
    this.retrievedLogReportCycleStatus = retrievedLogReportCycleStatus;
    this.retrievedLogReportDate = retrievedLogReportDate;
    this.retrievedLogReportDeviceLabel = retrievedLogReportDeviceLabel;
    this.retrievedLogReportDeviceNumber = retrievedLogReportDeviceNumber;
    this.retrievedLogReportDeviceNumberContainer = retrievedLogReportDeviceNumberContainer;
    this.retrievedLogReportDuration = retrievedLogReportDuration;
    this.retrievedLogReportList = retrievedLogReportList;
    this.retrievedLogReportListHeader = retrievedLogReportListHeader;
    this.retrievedLogReportSiteName = retrievedLogReportSiteName;
    this.retrievedLogReportStart = retrievedLogReportStart;
    this.retrievedLogReportTop = retrievedLogReportTop;
    this.retrievedLogReportUserName = retrievedLogReportUserName;
    this.retrievedLogSaveReportButton = retrievedLogSaveReportButton;
  }

  /**
   * ActivityRetrievedLogReportBindingImpl stores the model, marks it dirty and requests a rebind;
   * null is accepted.
   */
  public abstract void setRetrievedLogReport(@Nullable RetrievedLogReportViewModel retrievedLogReport);

  @Nullable
  public RetrievedLogReportViewModel getRetrievedLogReport() {
    return mRetrievedLogReport;
  }

  /**
   * With attachToRoot false, the parent only supplies layout parameters and the caller adds the
   * returned root view.
   */
  @NonNull
  public static ActivityRetrievedLogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRetrievedLogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRetrievedLogReportBinding>inflateInternal(inflater, R.layout.activity_retrieved_log_report, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must place the root view itself.
   */
  @NonNull
  public static ActivityRetrievedLogReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRetrievedLogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRetrievedLogReportBinding>inflateInternal(inflater, R.layout.activity_retrieved_log_report, null, false, component);
  }

  /**
   * Wraps a view already inflated from the report layout and casts the result to this type.
   */
  public static ActivityRetrievedLogReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRetrievedLogReportBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityRetrievedLogReportBinding)bind(component, view, R.layout.activity_retrieved_log_report);
  }
}
