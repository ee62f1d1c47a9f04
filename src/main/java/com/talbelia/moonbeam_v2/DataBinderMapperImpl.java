/*
 * Maps Android layout resource ids, view tags and binding-variable ids to one another for the data
 * binding library. getDataBinder turns an R.layout id into a private index from 1 to 14 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before it constructs the matching binding class. getLayoutId runs the
 * reverse path from tag to R.layout id, and convertBrIdToString turns a numeric variable id back
 * into its name. The two nested lookup tables are built only when those two methods first read
 * them.
 */
package com.talbelia.moonbeam_v2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbelia.moonbeam_v2.databinding.ActivityCommissionBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityDashboardBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityDeviceHistoryLogBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityDeviceLogBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityLoadingBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityLoginBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityRelocateBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityReportBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityReportHistoryBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityResetPasswordBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityRetrievedLogBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityRetrievedLogReportBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivitySiteSelectionBindingImpl;
import com.talbelia.moonbeam_v2.databinding.ActivityUpgradeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "not one of these layouts". The values only need to be unique, and the switch in
   * getDataBinder must use the same ones.
   */
  private static final int LAYOUT_ACTIVITYCOMMISSION = 1;

  private static final int LAYOUT_ACTIVITYDASHBOARD = 2;

  private static final int LAYOUT_ACTIVITYDEVICEHISTORYLOG = 3;

  private static final int LAYOUT_ACTIVITYDEVICELOG = 4;

  private static final int LAYOUT_ACTIVITYLOADING = 5;

  private static final int LAYOUT_ACTIVITYLOGIN = 6;

  private static final int LAYOUT_ACTIVITYRELOCATE = 7;

  private static final int LAYOUT_ACTIVITYREPORT = 8;

  private static final int LAYOUT_ACTIVITYREPORTHISTORY = 9;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 10;

  private static final int LAYOUT_ACTIVITYRETRIEVEDLOG = 11;

  private static final int LAYOUT_ACTIVITYRETRIEVEDLOGREPORT = 12;

  private static final int LAYOUT_ACTIVITYSITESELECTION = 13;

  private static final int LAYOUT_ACTIVITYUPGRADE = 14;

  /**
   * Capacity 14 matches the fourteen entries put in the static block below. Keys are R.layout ids
   * and values are the private indices above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each layout must appear both here and in InnerLayoutIdLookup. Adding a layout to only one
    // table makes getDataBinder and getLayoutId disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_commission, LAYOUT_ACTIVITYCOMMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dashboard, LAYOUT_ACTIVITYDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_history_log, LAYOUT_ACTIVITYDEVICEHISTORYLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_log, LAYOUT_ACTIVITYDEVICELOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_loading, LAYOUT_ACTIVITYLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_relocate, LAYOUT_ACTIVITYRELOCATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_history, LAYOUT_ACTIVITYREPORTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_retrieved_log, LAYOUT_ACTIVITYRETRIEVEDLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_retrieved_log_report, LAYOUT_ACTIVITYRETRIEVEDLOGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_site_selection, LAYOUT_ACTIVITYSITESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_upgrade, LAYOUT_ACTIVITYUPGRADE);
  }

  /**
   * Returns null when layoutId is not one of the fourteen known layouts. Otherwise it returns a
   * new binding on view or throws, and it never falls back to a different binding class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_login maps to 6, so the LAYOUT_ACTIVITYLOGIN case runs. An
    // unknown id yields 0 and goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the only check that the view matches the expected layout, so a view without one
      // is rejected before any case is chosen.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMISSION: {
          // The constant is on the left of equals, so a tag of any type can be compared. Only the
          // exact string ending in _0 matches; anything else, such as
          // "layout/activity_commission_1", throws instead of returning null.
          if ("layout/activity_commission_0".equals(tag)) {
            return new ActivityCommissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_commission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDASHBOARD: {
          if ("layout/activity_dashboard_0".equals(tag)) {
            return new ActivityDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEHISTORYLOG: {
          if ("layout/activity_device_history_log_0".equals(tag)) {
            return new ActivityDeviceHistoryLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_history_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICELOG: {
          if ("layout/activity_device_log_0".equals(tag)) {
            return new ActivityDeviceLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOADING: {
          if ("layout/activity_loading_0".equals(tag)) {
            return new ActivityLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRELOCATE: {
          if ("layout/activity_relocate_0".equals(tag)) {
            return new ActivityRelocateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_relocate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORT: {
          if ("layout/activity_report_0".equals(tag)) {
            return new ActivityReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTHISTORY: {
          if ("layout/activity_report_history_0".equals(tag)) {
            return new ActivityReportHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_reset_password_0".equals(tag)) {
            return new ActivityResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRETRIEVEDLOG: {
          if ("layout/activity_retrieved_log_0".equals(tag)) {
            return new ActivityRetrievedLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_retrieved_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRETRIEVEDLOGREPORT: {
          if ("layout/activity_retrieved_log_report_0".equals(tag)) {
            return new ActivityRetrievedLogReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_retrieved_log_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSITESELECTION: {
          if ("layout/activity_site_selection_0".equals(tag)) {
            return new ActivitySiteSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_site_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPGRADE: {
          if ("layout/activity_upgrade_0".equals(tag)) {
            return new ActivityUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown, because every known case either returns or
    // throws.
    return null;
  }

  /**
   * Variant for a layout whose root is several views; it reads the tag from views[0] only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below cannot go out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No cases are listed, so even a known layout with a tagged first view ends at return null.
      // Only a missing tag changes the outcome, by throwing.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/activity_report_0" returns
   * R.layout.activity_report, while a null tag or any string not in the table returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here first initializes InnerLayoutIdLookup. The null check is needed because
    // HashMap.get returns null for an absent key, and unboxing that null would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id back into its name; for example, 5 returns "login". SparseArray.get
   * returns null for any id outside 0 to 12.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns a one-element list that holds the library's baseAdapters mapper, created anew on each
   * call, for the caller to use alongside this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is built only when convertBrIdToString first reads it. The
   * entries must mirror the constants in BR, where 0 is _all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "commission");
      sKeys.put(2, "dashboard");
      sKeys.put(3, "deviceLog");
      sKeys.put(4, "loading");
      sKeys.put(5, "login");
      sKeys.put(6, "model");
      sKeys.put(7, "relocate");
      sKeys.put(8, "report");
      sKeys.put(9, "reportHistory");
      sKeys.put(10, "retrievedLogReport");
      sKeys.put(11, "siteSelection");
      sKeys.put(12, "upgrade");
    }
  }

  /**
   * Keys are the same tag strings getDataBinder compares against, so a tag accepted there resolves
   * here to its R.layout id. Capacity 14 equals the entry count.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_commission_0", R.layout.activity_commission);
      sKeys.put("layout/activity_dashboard_0", R.layout.activity_dashboard);
      sKeys.put("layout/activity_device_history_log_0", R.layout.activity_device_history_log);
      sKeys.put("layout/activity_device_log_0", R.layout.activity_device_log);
      sKeys.put("layout/activity_loading_0", R.layout.activity_loading);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_relocate_0", R.layout.activity_relocate);
      sKeys.put("layout/activity_report_0", R.layout.activity_report);
      sKeys.put("layout/activity_report_history_0", R.layout.activity_report_history);
      sKeys.put("layout/activity_reset_password_0", R.layout.activity_reset_password);
      sKeys.put("layout/activity_retrieved_log_0", R.layout.activity_retrieved_log);
      sKeys.put("layout/activity_retrieved_log_report_0", R.layout.activity_retrieved_log_report);
      sKeys.put("layout/activity_site_selection_0", R.layout.activity_site_selection);
      sKeys.put("layout/activity_upgrade_0", R.layout.activity_upgrade);
    }
  }
}
