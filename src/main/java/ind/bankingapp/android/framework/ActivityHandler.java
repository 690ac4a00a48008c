/*
 * Declares two calls on an activity: one shows a dialog built by a DialogCreator under an integer
 * id, and the other dismisses and removes that dialog by its id.
 */
package ind.bankingapp.android.framework;

import ind.bankingapp.android.framework.dialogs.DialogCreator;

public interface ActivityHandler {
    void showDialog(int id, DialogCreator dialogCreator);
    void dismissAndRemoveDialog(int id);
}
