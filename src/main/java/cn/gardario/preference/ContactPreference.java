/*
 * Each getter rereads PrivatePreference, so results track the stored values.
 */
package cn.gardario.preference;

public class ContactPreference {
    public static String contactWithNoNumber;

    public static boolean isContactWithNoNumber() {
        contactWithNoNumber = PrivatePreference.getValue("contact_with_no_number","OFF");
        return "ON".equals(contactWithNoNumber);
    }

    public static int getContactSyncTime() {
        // Defaults to 20; non-numeric text throws NumberFormatException.
        return Integer.valueOf(PrivatePreference.getValue("contact_sync_time", "20"));
    }
}
