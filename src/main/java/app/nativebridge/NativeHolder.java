package app.nativebridge;

/**
 * Empty class that declares no fields or methods.
 */
public class NativeHolder {

}
