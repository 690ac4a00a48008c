// Stand-in for the vendor secure storage SDK's file lookup: a storage named N lives in the file
// filePrefix + N of the app's no-backup directory, where SecureStorageSDK.kt reads and writes it.
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated;

import android.content.Context;

import java.io.File;

public class BackupFileChecker {
    public static final String filePrefix = "securestorage_";

    private BackupFileChecker() {
    }

    public static boolean hasBackupFile(String storageName, Context context) {
        return new File(context.getNoBackupFilesDir(), filePrefix + storageName).isFile();
    }

    /**
     * Same test as hasBackupFile: a name is known when its file exists.
     */
    public static boolean hasBackupName(String storageName, Context context) {
        return hasBackupFile(storageName, context);
    }
}
