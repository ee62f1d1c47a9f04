/*
 * Declares the typed binding for the report history layout. It holds that layout's thirteen views
 * as public final fields and a ReportHistoryViewModel variable. Static inflate and bind factories
 * hand back a concrete subclass through the data binding library, and the subclass supplies
 * setReportHistory.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel;

public abstract class ActivityReportHistoryBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton reportHistoryClose;

  @NonNull
  public final TextView reportHistoryCycleStatus;

  @NonNull
  public final TextView reportHistoryDate;

  @NonNull
  public final TextView reportHistoryDeviceLabel;

  @NonNull
  public final TextView reportHistoryDeviceNumber;

  @NonNull
  public final LinearLayout reportHistoryDeviceNumberContainer;

  @NonNull
  public final TextView reportHistoryDuration;

  @NonNull
  public final RecyclerView reportHistoryList;

  @NonNull
  public final LinearLayout reportHistoryListHeader;

  @NonNull
  public final TextView reportHistorySiteName;

  @NonNull
  public final TextView reportHistoryStart;

  @NonNull
  public final ConstraintLayout reportHistoryTop;

  @NonNull
  public final TextView reportHistoryUserName;

  @Bindable
  protected ReportHistoryViewModel mReportHistory;

  /**
   * _localFieldCount goes to the base class as the number of observable-field listener slots; each
   * view argument is stored in the field of the same name.
   */
  protected ActivityReportHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton reportHistoryClose, TextView reportHistoryCycleStatus, TextView reportHistoryDate,
      TextView reportHistoryDeviceLabel, TextView reportHistoryDeviceNumber,
      LinearLayout reportHistoryDeviceNumberContainer, TextView reportHistoryDuration,
      RecyclerView reportHistoryList, LinearLayout reportHistoryListHeader,
      TextView reportHistorySiteName, TextView reportHistoryStart,
      ConstraintLayout reportHistoryTop, TextView reportHistoryUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reportHistoryClose = reportHistoryClose;
    this.reportHistoryCycleStatus = reportHistoryCycleStatus;
    this.reportHistoryDate = reportHistoryDate;
    this.reportHistoryDeviceLabel = reportHistoryDeviceLabel;
    this.reportHistoryDeviceNumber = reportHistoryDeviceNumber;
    this.reportHistoryDeviceNumberContainer = reportHistoryDeviceNumberContainer;
    this.reportHistoryDuration = reportHistoryDuration;
    this.reportHistoryList = reportHistoryList;
    this.reportHistoryListHeader = reportHistoryListHeader;
    this.reportHistorySiteName = reportHistorySiteName;
    this.reportHistoryStart = reportHistoryStart;
    this.reportHistoryTop = reportHistoryTop;
    this.reportHistoryUserName = reportHistoryUserName;
  }

  /**
   * Implemented by the concrete subclass; the view model may be null.
   */
  public abstract void setReportHistory(@Nullable ReportHistoryViewModel reportHistory);

  @Nullable
  public ReportHistoryViewModel getReportHistory() {
    return mReportHistory;
  }

  /**
   * Uses the app-wide default binding component; when attachToRoot is false the parent only
   * supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static ActivityReportHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReportHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReportHistoryBinding>inflateInternal(inflater, R.layout.activity_report_history, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component.
   */
  @NonNull
  public static ActivityReportHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the parentless overload but with a caller-supplied component.
   */
  @NonNull
  @Deprecated
  public static ActivityReportHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReportHistoryBinding>inflateInternal(inflater, R.layout.activity_report_history, null, false, component);
  }

  /**
   * For a view already inflated from this layout; binds it with the default component.
   */
  @NonNull
  public static ActivityReportHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from R.layout.activity_report_history.
    return (ActivityReportHistoryBinding)bind(component, view, R.layout.activity_report_history);
  }
}
