/*
 * Reduces a phone number to ASCII digits and drops a China country prefix.
 */
package cn.gardario.common;

/** Phone number cleaning: digits only, without +86/0086 country prefix. */
public class NumberFormat {

    public static String getCleanPhoneNumber(String number) {
        if (number == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') sb.append(c);
        }
        String n = sb.toString();
        // The plus is checked on the raw text, since the digits alone can't show it: "+86 138 0013
        // 8000" gives "13800138000".
        if (number.trim().startsWith("+86")) n = n.substring(2);
        else if (n.startsWith("0086")) n = n.substring(4);
        return n;
    }
}
