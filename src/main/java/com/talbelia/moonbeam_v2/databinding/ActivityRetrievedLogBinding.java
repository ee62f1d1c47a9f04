/*
 * Declares the view fields and factory methods of the retrieved log screen's binding, with a
 * RetrievedLogViewModel variable whose setter a subclass supplies. The inflate overloads inflate
 * R.layout.activity_retrieved_log, and the bind overloads wrap a view that is already inflated.
 * Each overload without a component argument uses DataBindingUtil's default component and
 * delegates to its deprecated counterpart that takes one.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbelia.moonbeam_v2.R;
import com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel;

public abstract class ActivityRetrievedLogBinding extends ViewDataBinding {
  @Bindable
  protected RetrievedLogViewModel mDeviceLog;

  public final ImageButton deviceLogClose;

  public final TextView deviceLogDate;

  public final TextView deviceLogDeviceLabel;

  public final TextView deviceLogDeviceNumber;

  public final LinearLayout deviceLogDeviceNumberContainer;

  public final TextView deviceLogDuration;

  public final RecyclerView deviceLogList;

  public final GridLayout deviceLogListHeader;

  public final TextView deviceLogSiteName;

  public final TextView deviceLogStart;

  public final ConstraintLayout deviceLogTop;

  public final TextView deviceLogUserName;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
   * tracks. Each view argument is stored in the public final field of the same name, so a subclass
   * must pass its views in exactly this order.
   */
  protected ActivityRetrievedLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
   * Left to the subclass, which stores the value in mDeviceLog and decides how the views are
   * refreshed.
   */
  public abstract void setDeviceLog(RetrievedLogViewModel deviceLog);

  public RetrievedLogViewModel getDeviceLog() {
    return mDeviceLog;
  }

  public static ActivityRetrievedLogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set with DataBindingUtil.setDefaultComponent, which may be null when none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRetrievedLogBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The explicit type argument fixes the return type. attachToRoot decides whether the inflated
    // layout is added to root.
    return ViewDataBinding.<ActivityRetrievedLogBinding>inflateInternal(inflater, R.layout.activity_retrieved_log, root, attachToRoot, component);
  }

  public static ActivityRetrievedLogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRetrievedLogBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent and without attaching, so no parent's layout parameters are applied
    // to the root view.
    return ViewDataBinding.<ActivityRetrievedLogBinding>inflateInternal(inflater, R.layout.activity_retrieved_log, null, false, component);
  }

  public static ActivityRetrievedLogBinding bind(View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRetrievedLogBinding bind(View view, Object component) {
    // The cast assumes the view is the root of an inflated activity_retrieved_log layout, since
    // that layout id is what the binding is looked up by.
    return (ActivityRetrievedLogBinding)bind(component, view, R.layout.activity_retrieved_log);
  }
}
