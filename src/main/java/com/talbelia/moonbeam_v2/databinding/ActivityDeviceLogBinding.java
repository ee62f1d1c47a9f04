/*
 * Typed handle on the activity_device_log layout. It holds the twelve views as final fields along
 * with the current DeviceLogViewModel, and its static inflate and bind methods create or attach a
 * binding for that layout. ActivityDeviceLogBindingImpl fills the fields through the protected
 * constructor and implements setDeviceLog, which is where a new mDeviceLog leads to view updates;
 * getDeviceLog reads the same field back.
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

public abstract class ActivityDeviceLogBinding extends ViewDataBinding {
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

  @Bindable
  protected DeviceLogViewModel mDeviceLog;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and each view argument is stored in the
   * public field of the same name.
   */
  protected ActivityDeviceLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton deviceLogClose, TextView deviceLogDate, TextView deviceLogDeviceLabel,
      TextView deviceLogDeviceNumber, LinearLayout deviceLogDeviceNumberContainer,
      TextView deviceLogDuration, RecyclerView deviceLogList, GridLayout deviceLogListHeader,
      TextView deviceLogSiteName, TextView deviceLogStart, ConstraintLayout deviceLogTop,
      TextView deviceLogUserName) {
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
   * The implementation shown stores the model and requests a rebind; null is accepted and sets the
   * three bound texts to null.
   */
  public abstract void setDeviceLog(@Nullable DeviceLogViewModel deviceLog);

  @Nullable
  public DeviceLogViewModel getDeviceLog() {
    return mDeviceLog;
  }

  /**
   * Inflates activity_device_log with the default DataBindingComponent; when attachToRoot is true
   * the inflated view is added to root.
   */
  @NonNull
  public static ActivityDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component; inflateInternal inflates the layout and
   * returns the binding cast to this type.
   */
  @NonNull
  @Deprecated
  public static ActivityDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceLogBinding>inflateInternal(inflater, R.layout.activity_device_log, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so LayoutInflater gives the root no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityDeviceLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceLogBinding>inflateInternal(inflater, R.layout.activity_device_log, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_device_log instead of inflating a new one.
   */
  public static ActivityDeviceLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_device_log, whose layout id is passed along.
    return (ActivityDeviceLogBinding)bind(component, view, R.layout.activity_device_log);
  }
}
