package ind.bankingapp.android.framework;

import app.nativebridge.StringDecryptor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = null;
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = null;

  static {
    StringDecryptor.initialize(BuildConfig.class, 66);
  }
}
