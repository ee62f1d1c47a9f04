/*
 * Fixed integer ids for data-binding variable names, numbered 0 to 12. DataBinderMapperImpl's
 * InnerBrLookup maps each of these same numbers back to its name.
 */
package com.talbelia.moonbeam_v2;

public class BR {
  public static final int _all = 0;

  public static final int commission = 1;

  public static final int dashboard = 2;

  public static final int deviceLog = 3;

  public static final int loading = 4;

  public static final int login = 5;

  public static final int model = 6;

  public static final int relocate = 7;

  public static final int report = 8;

  public static final int reportHistory = 9;

  public static final int retrievedLogReport = 10;

  public static final int siteSelection = 11;

  public static final int upgrade = 12;
}
