/*
 * Keeps the login screen's views tied to a LoginViewModel, so the progress bar shows only while
 * the model's isLoading observable holds true. The constructor finds the views by slot, hands them
 * to the superclass fields and marks everything dirty. Setting the model, or a change to
 * isLoading, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the lock, re-registers isLoading and sets the bar's visibility.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.moonbeam_v2.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the bindings array read by the private
        // constructor; slots 0 (root) and 1 (progress bar) are not in this table.
        sViewsWithIds.put(R.id.loginLogo, 2);
        sViewsWithIds.put(R.id.loginUsernameLabel, 3);
        sViewsWithIds.put(R.id.loginUsername, 4);
        sViewsWithIds.put(R.id.loginPasswordLabel, 5);
        sViewsWithIds.put(R.id.loginPassword, 6);
        sViewsWithIds.put(2131296489, 7);
        sViewsWithIds.put(R.id.guideline4, 8);
        sViewsWithIds.put(2131296488, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indexes 0 to 9, the highest slot used in the table and in the
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the isLoading observable, which executeBindings registers as slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (com.talbelia.moonbeam_v2.view.KeyboardEditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[7]
            , (com.talbelia.moonbeam_v2.view.KeyboardEditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The progress bar and root come from slots outside the id table, and their tags are
        // cleared once they are mapped.
        this.loginProgressBar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks every bit dirty so the first pass sets the progress bar even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits; 0x4 lies inside the 0x7 mask, so the next
                // pass redoes the visibility step.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters and observer use, since those can change the flags
        // from other calls.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 (the login variable) is accepted; any other id leaves the binding unchanged
        // and returns false.
        if (5 == variableId) {
            setLogin((com.talbelia.moonbeam_v2.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogin(@Nullable com.talbelia.moonbeam_v2.viewmodel.LoginViewModel Login) {
        // The field is written before the dirty bit so that a pass set off by this bit reads the
        // new model.
        this.mLogin = Login;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration, made for isLoading in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginIsLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginIsLoading(androidx.databinding.ObservableField<java.lang.Boolean> LoginIsLoading, int fieldId) {
        // Only fieldId 0 sets bit 0x1; other ids return false and leave the flags as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step, so a change made while binding sets new
        // bits and brings another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loginIsLoadingJavaLangObjectNull = false;
        int loginProgressBarVISIBLEViewGONE = 0;
        boolean loginIsLoadingGet = false;
        com.talbelia.moonbeam_v2.viewmodel.LoginViewModel login = mLogin;
        androidx.databinding.ObservableField<java.lang.Boolean> loginIsLoading = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (login != null) {
                    // read login.isLoading
                    loginIsLoading = login.isLoading();
                }
                // Passing null here drops the listener on the old observable; a new one is
                // listened to from now on.
                updateRegistration(0, loginIsLoading);


                if (loginIsLoading != null) {
                    // read login.isLoading.get()
                    loginIsLoadingGet = safeUnbox(loginIsLoading.get());
                }
            loginIsLoadingJavaLangObjectNull = (loginIsLoadingGet) ? true : false;
            if ((dirtyFlags & 0x7L) != 0) {
                if(loginIsLoadingJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read loginIsLoading.get() ? View.VISIBLE : View.GONE
                loginProgressBarVISIBLEViewGONE = ((loginIsLoadingJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // True when any of bits 0x1, 0x2 or 0x4 was pending, e.g. only the model set (0x2) gives
        // 0x2 & 0x7 = 0x2.
        if ((dirtyFlags & 0x7L) != 0) {

            this.loginProgressBar.setVisibility(loginProgressBarVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4.
     */
    private  long mDirtyFlags = -1L;
}
