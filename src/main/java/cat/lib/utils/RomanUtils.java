/*
 * Wraps Roman's conversions so that a NumberFormatException gives an empty string or -1 instead of
 * being thrown.
 */
package cat.lib.utils;

import cat.lib.math.Roman;

public class RomanUtils {

    public static String intToRoman(int i){
        String s="";
        try {
            s=Roman.parseRoman(i);
        } catch (NumberFormatException e) { }
        return s;
    }

    public static int romanToInt(String s){
        int r=-1;
        try {
            r=Roman.parseInt(s);
        } catch (NumberFormatException e) { }
        return r;
    }

}
