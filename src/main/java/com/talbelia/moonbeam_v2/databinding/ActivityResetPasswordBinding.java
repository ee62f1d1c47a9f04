/*
 * Gives typed access to the reset-password layout's two buttons, guideline, image, address field
 * and username label, and holds the ResetPasswordViewModel bound to it. The binding machinery
 * passes the views into the constructor. setModel is left to a subclass, and getModel reads the
 * stored variable.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.viewmodel.ResetPasswordViewModel;

/**
 * Typed handle for activity_reset_password, holding its views and the model variable.
 */
public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button activityResetPasswordCancelButton;

  @NonNull
  public final Guideline activityResetPasswordGuideline;

  @NonNull
  public final ImageView activityResetPasswordImageview;

  @NonNull
  public final Button activityResetPasswordOkButton;

  @NonNull
  public final EditText activityResetPasswordEditText;

  @NonNull
  public final TextView activityResetPasswordUsernameTextview;

  @Bindable
  protected ResetPasswordViewModel mModel;

  /**
   * The base constructor receives _localFieldCount, the number of observable fields the binding
   * tracks; each view parameter is kept unchanged in its public final field.
   */
  protected ActivityResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activityResetPasswordCancelButton, Guideline activityResetPasswordGuideline,
      ImageView activityResetPasswordImageview, Button activityResetPasswordOkButton,
      EditText activityResetPasswordEditText, TextView activityResetPasswordUsernameTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityResetPasswordCancelButton = activityResetPasswordCancelButton;
    this.activityResetPasswordGuideline = activityResetPasswordGuideline;
    this.activityResetPasswordImageview = activityResetPasswordImageview;
    this.activityResetPasswordOkButton = activityResetPasswordOkButton;
    this.activityResetPasswordEditText = activityResetPasswordEditText;
    this.activityResetPasswordUsernameTextview = activityResetPasswordUsernameTextview;
  }

  public abstract void setModel(@Nullable ResetPasswordViewModel model);

  /**
   * Returns null until a model has been stored.
   */
  @Nullable
  public ResetPasswordViewModel getModel() {
    return mModel;
  }
}
