/*
 * Passes a fixed shared-library file name, together with the caller's name, to one native method.
 */
package app.nativebridge;

public class LibraryLoader {
    private static String LIBRARY_NAME = "libjni_proxy_launcher.so";

    public static void loadLibrary(String name) {
        a(LIBRARY_NAME, name);
    }

    private static native void a(String originalLibraryName, String name);
}
