/*
 * Gives typed access to each view of the login layout and holds the LoginViewModel bound to it.
 * The binding machinery passes the views into the constructor. setLogin is left to a subclass, and
 * getLogin reads the stored variable back.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.view.KeyboardEditText;
import com.talbelia.moonbeam_v2.viewmodel.LoginViewModel;

/**
 * Typed handle for activity_login, holding its views and the login variable.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final KeyboardEditText loginPassword;

  @NonNull
  public final TextView loginPasswordLabel;

  @NonNull
  public final ProgressBar loginProgressBar;

  @NonNull
  public final TextView loginResetPassword;

  @NonNull
  public final Button loginSignIn;

  @NonNull
  public final KeyboardEditText loginUsername;

  @NonNull
  public final TextView loginUsernameLabel;

  @Bindable
  protected LoginViewModel mLogin;

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline4, ImageView loginLogo, KeyboardEditText loginPassword,
      TextView loginPasswordLabel, ProgressBar loginProgressBar, TextView loginResetPassword,
      Button loginSignIn, KeyboardEditText loginUsername, TextView loginUsernameLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline4 = guideline4;
    this.loginLogo = loginLogo;
    this.loginPassword = loginPassword;
    this.loginPasswordLabel = loginPasswordLabel;
    this.loginProgressBar = loginProgressBar;
    this.loginResetPassword = loginResetPassword;
    this.loginSignIn = loginSignIn;
    this.loginUsername = loginUsername;
    this.loginUsernameLabel = loginUsernameLabel;
  }

  public abstract void setLogin(@Nullable LoginViewModel login);

  /**
   * Nullable because no model may have been set yet.
   */
  @Nullable
  public LoginViewModel getLogin() {
    return mLogin;
  }
}
