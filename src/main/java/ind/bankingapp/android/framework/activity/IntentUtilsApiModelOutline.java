/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package ind.bankingapp.android.framework.activity;

public final class IntentUtilsApiModelOutline {
}
