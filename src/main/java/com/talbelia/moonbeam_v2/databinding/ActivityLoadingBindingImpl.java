/*
 * Shows or hides the loading progress bar from a LoadingViewModel's isLoading
 * ObservableField<Boolean>. setLoading, the field listener and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings takes the bits, reads the field, listens to it
 * under id 0, and sets the bar VISIBLE when the field holds true and INVISIBLE otherwise, so the
 * bar keeps its layout space. loadingProgressText is exposed but not bound.
 */
package com.talbelia.moonbeam_v2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.R;

public class ActivityLoadingBindingImpl extends ActivityLoadingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the progress text is found by id, in slot 2; slot 0 is the root and slot 1 is the
     * progress bar.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.loadingProgressText, 2);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoadingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the single watched field, the isLoading ObservableField under id 0.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.loadingProgressBar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask, so the first pass and any later full pass always
                // recompute the visibility.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only id 4, the loading variable; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the loading variable
        if (4 == variableId) {
            setLoading((com.talbelia.moonbeam_v2.viewmodel.LoadingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(@Nullable com.talbelia.moonbeam_v2.viewmodel.LoadingViewModel Loading) {
        // Sets 0x2, which 0x7 includes, so the new model's isLoading field is read and
        // re-registered; a null model leaves the bar INVISIBLE.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingIsLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingIsLoading(androidx.databinding.ObservableField<java.lang.Boolean> LoadingIsLoading, int fieldId) {
        // Only the whole-value change id 0 sets bit 0x1; the Boolean's new value is read later in
        // executeBindings, not here.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loadingIsLoading = null;
        com.talbelia.moonbeam_v2.viewmodel.LoadingViewModel loading = mLoading;
        androidx.databinding.ObservableField<java.lang.Boolean> loadingIsLoading1 = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoadingIsLoading = false;
        int loadingProgressBarAndroidVisibilityLoadingIsLoadingViewVISIBLEViewINVISIBLE = 0;

        // Any of the three stored bits triggers the one computation, since visibility depends on
        // both the model and its field.
        if ((dirtyFlags & 0x7L) != 0) {


                if (loading != null) {
                    // read Loading.isLoading
                    loadingIsLoading1 = loading.isLoading();
                }
                // Moves the id 0 listener to the current isLoading field, or removes it when the
                // model is null.
                updateRegistration(0, loadingIsLoading1);


                // A null model or a field holding null leaves loadingIsLoading null, which
                // safeUnbox turns into false.
                if (loadingIsLoading1 != null) {
                    // read Loading.isLoading.get()
                    loadingIsLoading = loadingIsLoading1.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(Loading.isLoading.get())
                androidxDatabindingViewDataBindingSafeUnboxLoadingIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(loadingIsLoading);
            // These bits go only into the local copy and record which branch is taken, 0x10 for
            // true and 0x8 for false; mDirtyFlags never receives them.
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxLoadingIsLoading) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(Loading.isLoading.get()) ? View.VISIBLE : View.INVISIBLE
                loadingProgressBarAndroidVisibilityLoadingIsLoadingViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxLoadingIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: isLoading.set(true) sets 0x1, 0x1 & 0x7 is nonzero, safeUnbox gives true
            // and the bar becomes VISIBLE; set(false) or set(null) gives INVISIBLE.
            this.loadingProgressBar.setVisibility(loadingProgressBarAndroidVisibilityLoadingIsLoadingViewVISIBLEViewINVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Loading.isLoading
        flag 1 (0x2L): loading
        flag 2 (0x4L): null
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(Loading.isLoading.get()) ? View.VISIBLE : View.INVISIBLE
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(Loading.isLoading.get()) ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
