/*
 * Holds typed references to the views of the activity_device_history_log layout: a top bar with
 * close button and name texts, a device number row, and a GridLayout header above a RecyclerView
 * with date, start and duration columns. It also holds the DeviceLogViewModel bound to them. Views
 * are reached through the final fields, and the view model through getDeviceLog and the abstract
 * setDeviceLog. The static factories inflate activity_device_history_log or attach to an existing
 * view of that layout through the library's inflateInternal and bind, which supply the concrete
 * subclass.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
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
import com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel;

public abstract class ActivityDeviceHistoryLogBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton deviceLogClose;

  @NonNull
  public final TextView deviceLogDate;

  @NonNull
  public final TextView deviceLogDeviceLabel;

  @NonNull
  public final TextView deviceLogDeviceNumber;

  @NonNull
  public final LinearLayout deviceLogDeviceNumberContainer;

  @NonNull
  public final TextView deviceLogDuration;

  @NonNull
  public final RecyclerView deviceLogList;

  @NonNull
  public final GridLayout deviceLogListHeader;

  @NonNull
  public final TextView deviceLogSiteName;

  @NonNull
  public final TextView deviceLogStart;

  @NonNull
  public final ConstraintLayout deviceLogTop;

  @NonNull
  public final TextView deviceLogUserName;

  /**
   * The view model last given to setDeviceLog; it is null until set and returned unchanged by
   * getDeviceLog.
   */
  @Bindable
  protected DeviceLogViewModel mDeviceLog;

  /**
   * Views are passed in this order already cast by the subclass; _localFieldCount is the number of
   * observable fields the subclass reserves for watching.
   */
  protected ActivityDeviceHistoryLogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton deviceLogClose, TextView deviceLogDate,
      TextView deviceLogDeviceLabel, TextView deviceLogDeviceNumber,
      LinearLayout deviceLogDeviceNumberContainer, TextView deviceLogDuration,
      RecyclerView deviceLogList, GridLayout deviceLogListHeader, TextView deviceLogSiteName,
      TextView deviceLogStart, ConstraintLayout deviceLogTop, TextView deviceLogUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceLogClose = deviceLogClose;
    this.deviceLogDate = deviceLogDate;
    this.deviceLogDeviceLabel = deviceLogDeviceLabel;
    this.deviceLogDeviceNumber = deviceLogDeviceNumber;
    this.deviceLogDeviceNumberContainer = deviceLogDeviceNumberContainer;
    this.deviceLogDuration = deviceLogDuration;
    this.deviceLogList = deviceLogList;
    this.deviceLogListHeader = deviceLogListHeader;
    this.deviceLogSiteName = deviceLogSiteName;
    this.deviceLogStart = deviceLogStart;
    this.deviceLogTop = deviceLogTop;
    this.deviceLogUserName = deviceLogUserName;
  }

  /**
   * Left to the concrete subclass, which stores the model and decides which views it updates.
   */
  public abstract void setDeviceLog(@Nullable DeviceLogViewModel deviceLog);

  @Nullable
  public DeviceLogViewModel getDeviceLog() {
    return mDeviceLog;
  }

  @NonNull
  public static ActivityDeviceHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, null unless the app registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, the parent only supplies layout params for the inflated root.
    return ViewDataBinding.<ActivityDeviceHistoryLogBinding>inflateInternal(inflater, R.layout.activity_device_history_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceHistoryLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceHistoryLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent or attachment, so the caller places the returned root.
    return ViewDataBinding.<ActivityDeviceHistoryLogBinding>inflateInternal(inflater, R.layout.activity_device_history_log, null, false, component);
  }

  public static ActivityDeviceHistoryLogBinding bind(@NonNull View view) {
    // The view must come from activity_device_history_log, since binding is looked up by that
    // layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceHistoryLogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the lookup uses activity_device_history_log.
    return (ActivityDeviceHistoryLogBinding)bind(component, view, R.layout.activity_device_history_log);
  }
}
