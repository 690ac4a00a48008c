/*
 * Turns the result of a contact-picker activity into a JSON description of the chosen contact and
 * hands it to the API listener. setLastCallback must store the callback string before the result
 * arrives, because handleContactPicker passes that static value on. From the picked URI, the
 * handler reads the contact id and then runs separate queries for details, typed entries, postal
 * addresses, phones, emails, an IM entry and a photo. Each query adds its part to one JSONObject
 * only when it yields data.
 */
package ind.bankingapp.android.framework;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;

import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPickerHandler {

    /**
     * The request code that handleContactPicker checks. Results that arrive with any other code
     * are ignored.
     */
    public static final int REQUEST_CONTACTPICKER = 1234;

    /**
     * Process-wide and never reset, so the last value set is sent with every later result.
     */
    private static String callback;

    static {
        StringDecryptor.initialize(ContactPickerHandler.class, 579);
    }

    public static void setLastCallback(String cb){
        callback=cb;
    }

    public static void handleContactPicker(int requestCode, int resultCode, Intent data, IFrameworkApiData apiData){
        String FIELDNAME_DATA = StringDecryptor.decrypt(11990);
        String COLUMN_DETAIL = StringDecryptor.decrypt(11991);
        String COLUMN_PROTOCOL = StringDecryptor.decrypt(11992);
        String COLUMN_VALUE = StringDecryptor.decrypt(11993);
        String FIELDNAME_TYPE = StringDecryptor.decrypt(11994);
        String COLUMN_TYPE = StringDecryptor.decrypt(11995);

        // A cancelled result or a different request code does nothing, and the listener is not
        // called.
        if (requestCode == REQUEST_CONTACTPICKER && resultCode == Activity.RESULT_OK) {


            JSONObject contact = new JSONObject();
            // Read before the apiData check, so data must be non-null for any OK result with this
            // request code.
            Uri uri = data.getData();

            // Without apiData, there is no activity to query and no listener to notify, so the
            // result is logged and dropped.
            if (apiData == null) {
                Logger.warn(StringDecryptor.decrypt(11996));
                return;
            }
            Activity activity = apiData.getActivity();
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(uri,
                    null,
                    null,
                    null,
                    null);

            //Contact has been found
            if (cursor.moveToFirst()) {
                // This id from the first row is the selection argument for every later query and
                // the id used to build the photo URIs.
                String contactId = cursor.getString(cursor.getColumnIndex(
                        StringDecryptor.decrypt(11997)));

                //START DETAIL DATA

                Cursor detailCursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        StringDecryptor.decrypt(11999),
                        new String[]{contactId, StringDecryptor.decrypt(11998)},
                        null);


                try {
                    // Reads only the first matching row. Each of the five columns is added under
                    // its own key only when it is non-null, and the object is nested under one key
                    // in the contact.
                    if (detailCursor.moveToFirst()) {

                        String firstValue = detailCursor.getString(detailCursor.getColumnIndex(COLUMN_TYPE));
                        String secondValue = detailCursor.getString(detailCursor.getColumnIndex(COLUMN_PROTOCOL));
                        String thirdValue = detailCursor.getString(detailCursor.getColumnIndex(StringDecryptor.decrypt(12000)));
                        String fourthValue = detailCursor.getString(detailCursor.getColumnIndex(COLUMN_DETAIL));
                        String fifthValue = detailCursor.getString(detailCursor.getColumnIndex(StringDecryptor.decrypt(12001)));

                        JSONObject details = new JSONObject();
                        if (firstValue != null)
                            details.put(StringDecryptor.decrypt(12002), firstValue);
                        if (secondValue != null)
                            details.put(StringDecryptor.decrypt(12003), secondValue);
                        if (thirdValue != null)
                            details.put(StringDecryptor.decrypt(12004), thirdValue);
                        if (fourthValue != null)
                            details.put(StringDecryptor.decrypt(12005), fourthValue);
                        if (fifthValue != null)
                            details.put(StringDecryptor.decrypt(12006), fifthValue);

                        contact.put(StringDecryptor.decrypt(12007), details);
                    }
                } catch (JSONException e) {

                    Logger.error(StringDecryptor.decrypt(12008), e);
                }
                detailCursor.close();


                //END DETAIL DATA

                //START TYPED ENTRY DATA

                Cursor entryCursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        StringDecryptor.decrypt(12010),
                        new String[]{contactId, StringDecryptor.decrypt(12009)},
                        null);


                try {

                    JSONArray entries = new JSONArray();
                    // Each matching row becomes one entry whose type starts as the default label
                    // from decrypt(12011).
                    while (entryCursor.moveToNext()) {
                        String value = entryCursor.getString(entryCursor.getColumnIndex(COLUMN_VALUE));
                        String type = entryCursor.getString(entryCursor.getColumnIndex(COLUMN_TYPE));
                        String typeText = StringDecryptor.decrypt(12011);

                        // known type codes get a fixed label, other codes are passed on as they are
                        if (type != null) {
                            // Code 1 keeps the default label, codes 2 to 5 get fixed labels, and
                            // any other code is passed on as its own text. For example, "7"
                            // becomes "7".
                            switch (Integer.valueOf(type)) {
                                case 1:
                                    break;
                                case 2:
                                    typeText = StringDecryptor.decrypt(12015);
                                    break;
                                case 3:
                                    typeText = StringDecryptor.decrypt(12014);
                                    break;
                                case 4:
                                    typeText = StringDecryptor.decrypt(12013);
                                    break;
                                case 5:
                                    typeText = StringDecryptor.decrypt(12012);
                                    break;
                                default:
                                    typeText = type;
                            }
                        }

                        JSONObject entry = new JSONObject();
                        entry.put(FIELDNAME_TYPE, typeText);
                        // An entry with a null value still keeps its type field.
                        if (value != null) entry.put(StringDecryptor.decrypt(12016), value);

                        entries.put(entry);
                    }
                    // Adding the array only when it is non-empty means the key is absent when
                    // there are no rows, not present and empty.
                    if (entries.length() > 0) {
                        contact.put(StringDecryptor.decrypt(12017), entries);
                    }
                } catch (JSONException e) {

                    Logger.error(StringDecryptor.decrypt(12018), e);
                }
                entryCursor.close();

                //END TYPED ENTRY DATA

                //START POSTAL ADDRESS DATA

                Cursor postalAddressCursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        StringDecryptor.decrypt(12020),
                        new String[]{contactId, StringDecryptor.decrypt(12019)},
                        null);

                try {

                    JSONArray postalAddresses = new JSONArray();
                    // Each postal row becomes one address object. Its five detail columns are
                    // added only when they are non-null.
                    while (postalAddressCursor.moveToNext()) {
                        String firstValue = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(COLUMN_DETAIL));
                        String secondValue = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StringDecryptor.decrypt(12021)));
                        String thirdValue = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StringDecryptor.decrypt(12022)));
                        String fourthValue = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StringDecryptor.decrypt(12023)));
                        String fifthValue = postalAddressCursor.getString(postalAddressCursor.getColumnIndex(StringDecryptor.decrypt(12024)));
                        // The platform maps the stored type code to a string resource id, and
                        // activity.getString turns it into text in the activity's locale.
                        int typeText = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabelResource(postalAddressCursor.getInt(postalAddressCursor.getColumnIndex(COLUMN_TYPE)));

                        JSONObject address = new JSONObject();
                        address.put(FIELDNAME_TYPE, activity.getString(typeText));
                        if (firstValue != null) address.put(StringDecryptor.decrypt(12025), firstValue);
                        if (secondValue != null) address.put(StringDecryptor.decrypt(12026), secondValue);
                        if (thirdValue != null) address.put(StringDecryptor.decrypt(12027), thirdValue);
                        if (fourthValue != null) address.put(StringDecryptor.decrypt(12028), fourthValue);
                        if (fifthValue != null) address.put(StringDecryptor.decrypt(12029), fifthValue);

                        postalAddresses.put(address);
                    }

                    if (postalAddresses.length() > 0) {
                        contact.put(StringDecryptor.decrypt(12030), postalAddresses);
                    }
                } catch (JSONException e) {

                    Logger.error(StringDecryptor.decrypt(12031), e);
                }
                postalAddressCursor.close();

                //END POSTAL ADDRESS DATA


                //START CONTACT DATA

                // Get all phone numbers.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(12032)))) > 0) {
                    // Phones are queried only when the contact row's count column parses to a
                    // number above zero.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, StringDecryptor.decrypt(12033), new String[]{contactId}, null);
                    // Filters repeated numbers. For example, "123", "123", "456" give two entries.
                    // A null number is never added to this list, so each row with a null number
                    // yields an entry with only a type.
                    ArrayList<String> duplicateCheckList = new ArrayList<>();
                    try {

                        JSONArray phoneList = new JSONArray();
                        while (phones.moveToNext()) {
                            String phoneValue = phones.getString(phones.getColumnIndex(COLUMN_VALUE));
                            int phoneTypeText = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phones.getInt(phones.getColumnIndex(COLUMN_TYPE)));

                            JSONObject phone = new JSONObject();

                            // skip numbers that were already added
                            if(!duplicateCheckList.contains(phoneValue)) {
                                phone.put(FIELDNAME_TYPE, activity.getString(phoneTypeText));
                                if (phoneValue != null) {
                                    phone.put(StringDecryptor.decrypt(12034), phoneValue);
                                    duplicateCheckList.add(phoneValue);
                                }

                                phoneList.put(phone);
                            }
                        }

                        if (phoneList.length() > 0) {
                            contact.put(StringDecryptor.decrypt(12035), phoneList);
                        }
                    } catch (JSONException e) {
                        Logger.error(StringDecryptor.decrypt(12036), e);
                    }
                    phones.close();
                }

                // Every email row is kept as it comes, with no duplicate check, unlike phone
                // numbers.
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, StringDecryptor.decrypt(12037), new String[]{contactId}, null);
                try {

                    JSONArray emailList = new JSONArray();


                    while (emails.moveToNext()) {

                        String emailValue = emails.getString(emails.getColumnIndex(COLUMN_VALUE));
                        // As with phones, the platform type code becomes a label resource that is
                        // resolved through the activity.
                        int emailTypeText = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(emails.getInt(emails.getColumnIndex(COLUMN_TYPE)));

                        JSONObject email = new JSONObject();

                        email.put(FIELDNAME_TYPE, activity.getString(emailTypeText));

                        if (emailValue != null) {
                            email.put(StringDecryptor.decrypt(12038), emailValue);
                        }


                        emailList.put(email);

                    }

                    if (emailList.length() > 0) {

                        contact.put(StringDecryptor.decrypt(12039), emailList);

                    }
                } catch (JSONException e) {
                    Logger.error(StringDecryptor.decrypt(12040), e);
                }
                emails.close();

                //END CONTACT DATA

                //START IM DATA
                Cursor imCursor = cr.query(
                        ContactsContract.Data.CONTENT_URI,
                        null,
                        StringDecryptor.decrypt(12042),
                        new String[]{contactId, StringDecryptor.decrypt(12041)},
                        null);

                try {

                    JSONArray imList = new JSONArray();

                    // Only the first IM row is read, so the list holds at most one entry.
                    if (imCursor.moveToFirst()) {

                        String value = imCursor.getString(imCursor.getColumnIndex(COLUMN_VALUE));
                        int typeText = ContactsContract.CommonDataKinds.Im.getTypeLabelResource(imCursor.getInt(imCursor.getColumnIndex(COLUMN_TYPE)));
                        // The protocol code is turned into a label resource in the same way as the
                        // type, and both are stored as text.
                        int protocolText = ContactsContract.CommonDataKinds.Im.getProtocolLabelResource(imCursor.getInt(imCursor.getColumnIndex(COLUMN_PROTOCOL)));

                        JSONObject im = new JSONObject();

                        im.put(FIELDNAME_TYPE, activity.getString(typeText));
                        // The type and protocol labels are always added, while the value is added
                        // only when it is non-null.
                        im.put(StringDecryptor.decrypt(12043), activity.getString(protocolText));
                        if (value != null)
                            im.put(FIELDNAME_DATA, value);

                        imList.put(im);
                    }

                    if (imList.length() > 0) {

                        contact.put(StringDecryptor.decrypt(12044), imList);

                    }
                }
                catch (JSONException e) {
                    Logger.error(StringDecryptor.decrypt(12045), e);
                }
                imCursor.close();

                //END IM DATA


                //START PHOTO

                Uri contactUri =
                        ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI,
                                Long.parseLong(contactId));

                // used both as the path segment and as the key of the photo in the result
                String photoKey = StringDecryptor.decrypt(12046);

                Uri photoUri =
                        Uri.withAppendedPath(contactUri,
                                photoKey);

                // Points at a second URI built from the same contact; the file read below tries
                // this one first and falls back to photoUri.
                Uri photoFileUri =
                        Uri.withAppendedPath(contactUri,
                                StringDecryptor.decrypt(12047));

                AssetFileDescriptor afd = null;

                Bitmap photoBitmap = null;

                try {
                    // An IOException is logged and leaves the bitmap null, which triggers the
                    // fallback below. The descriptor is closed in the finally block, and any error
                    // while closing is ignored.
                    afd = cr.openAssetFileDescriptor(photoFileUri, StringDecryptor.decrypt(12048));
                    photoBitmap = BitmapFactory.decodeStream(afd.createInputStream());

                } catch (IOException e) {
                    Logger.error(StringDecryptor.decrypt(12049) + photoFileUri, e);
                } finally {
                    if (afd != null) {
                        try {
                            afd.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // Sets the starting capacity of the output buffer: 2048 bytes, or the length of
                // the stored blob when that fallback is used. The stream still grows as needed.
                int photoSize = 2048;
                if (photoBitmap == null) {
                    //If the file cannot be read, fall back to the stored photo blob
                    Cursor pCur = cr.query(photoUri,
                            new String[]{StringDecryptor.decrypt(12051)},
                            null,
                            null,
                            null);
                    if (pCur != null) {
                        try {
                            if (pCur.moveToFirst()) {

                                // Index 0 is the single column named in the projection.
                                byte[] photoArray = pCur.getBlob(0);
                                if (photoArray != null) {
                                    photoBitmap = BitmapFactory.decodeByteArray(photoArray, 0, photoArray.length);
                                    photoSize = photoArray.length;
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(StringDecryptor.decrypt(12050), e);
                        } finally {
                            pCur.close();
                        }
                    }
                }
                // The bitmap is re-encoded as PNG and stored as Base64 with no line breaks,
                // together with its height and width under the photo key.
                if (photoBitmap != null) {
                    try {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream(photoSize);
                        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
                        bao.close();

                        JSONObject photo = new JSONObject();
                        photo.put(StringDecryptor.decrypt(12052), StringDecryptor.decrypt(12053));
                        photo.put(FIELDNAME_DATA, new String(Base64.encode(bao.toByteArray(), Base64.NO_WRAP), StringDecryptor.decrypt(12054)));
                        photo.put(StringDecryptor.decrypt(12055), photoBitmap.getHeight());
                        photo.put(StringDecryptor.decrypt(12056), photoBitmap.getWidth());

                        contact.put(photoKey, photo);

                    } catch (Exception e) {
                        Logger.error(StringDecryptor.decrypt(12050), e);
                    } finally {
                        // Runs whether or not encoding succeeded, so the bitmap's memory is freed
                        // and the bitmap must not be used after this point.
                        photoBitmap.recycle();
                    }
                }

                //END PHOTO
            }

            // The main cursor is closed before notifying, and the listener receives the contact
            // and the stored callback string, even when the contact has no fields.
            cursor.close();
            apiData.getListener().onContactPickerCallback(contact, callback);
        }
    }


}
