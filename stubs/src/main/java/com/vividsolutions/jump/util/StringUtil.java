// Stand-in for JUMP's com.vividsolutions.jump.util.StringUtil (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.util;

public class StringUtil {

    /** Replaces every occurrence of a literal (not a regular expression). */
    public static String replaceAll(String original, String oldSubstring, String newSubstring) {
        if (original == null || oldSubstring == null || oldSubstring.length() == 0) {
            return original;
        }
        StringBuffer b = new StringBuffer();
        int from = 0;
        int at;
        while ((at = original.indexOf(oldSubstring, from)) != -1) {
            b.append(original, from, at).append(newSubstring);
            from = at + oldSubstring.length();
        }
        b.append(original.substring(from));
        return b.toString();
    }
}
