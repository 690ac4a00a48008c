package bov.bankingapp.android;

import app.nativebridge.StringDecryptor;

public final class BuildConfig {
  public static final String APPLICATION_ID = null;
  public static final String BUILD_TYPE = null;
  public static final boolean DEBUG = false;
  public static final String FLAVOR = null;
  public static final int VERSION_CODE = 0;
  public static final String VERSION_NAME = null;

  static {
    StringDecryptor.initialize(BuildConfig.class, 292);
  }
}
