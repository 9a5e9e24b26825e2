/*
 * Static helpers for null-tolerant String work: searching, counting, replacing and removing
 * characters or substrings, padding, collapsing spaces, case changes, accent stripping and
 * delimited-field extraction. Many methods read a null input as the empty string and pass
 * positions, sizes and style codes through the shared valida* helpers, so out-of-range arguments
 * are normalized rather than rejected. Short overloads fill in defaults (start at 0,
 * case-sensitive, replace all) and forward to the full-argument version. The copy, stringPos and
 * charPos methods are building blocks for higher routines such as extractLanguageText, which pulls
 * one language's section out of a tagged text. The accent table is shared static state, built
 * lazily on the first senseAccents(String) call.
 */
package cat.lib.utils;

import cat.lib.locale.LocaleUtils;
import cat.lib.math.MathEx;

import java.util.Locale;

public class StringUtils {
    /**
     * Values for the boolean sensitive parameters: true compares characters as they are, false
     * folds both sides to lower case first.
     */
    public static final boolean CASE_INSENSITIVE = false;
    public static final boolean CASE_SENSITIVE = true;
    public static final int FROM_BEGIN = 0;
    /**
     * Byte codes for the style parameters. LEFT_FILL, SUBST_ONE and TO_UPPER_CASE share the value
     * 0, so a code only means something in the parameter it is passed to, and any other value is
     * replaced by the matching valida* default.
     */
    public static final byte LEFT_FILL = 0;
    public static final byte RIGHT_FILL = 1;
    public static final byte SUBST_ALL = 1;
    public static final byte SUBST_ONE = 0;
    public static final byte TO_LOWER_CASE = 1;
    public static final byte TO_UPPER_CASE = 0;
    /**
     * Maps each char below 256 to its accent-free form; null until senseAccents(String) builds it
     * on first use, then read by senseAccents(char).
     */
    protected static char[] withoutTildeTABLE = null;

    /**
     * Folds to lower case only for an insensitive comparison, so callers can compare both sides
     * with == whatever the flag.
     */
    public static char lowerCase(char c, boolean sensitive) {
        if (!sensitive) {
            c = toLowerCase(c);
        }
        return c;
    }

    /**
     * Null becomes the empty string before folding, so equals and compare never see null.
     */
    public static String lowerCase(String str, boolean sensitive) {
        String res = notNull(str);
        return sensitive ? res : res.toLowerCase();
    }

    /**
     * Precondition: withoutTildeTABLE must already be built, which senseAccents(String) does
     * before calling this; chars at or above 256 are returned unchanged.
     */
    protected static char senseAccents(char c) {
        return (c >= withoutTildeTABLE.length) ? c : withoutTildeTABLE[c];
    }

    /**
     * Builds the 256-entry table used by senseAccents: every index starts as itself, and indices
     * in one of the accented-vowel groups, as matched by SetUtils.charIn, are replaced by the
     * plain upper or lower case vowel.
     */
    protected static char[] initWithoutTilde() {
        char[] WithoutTilde = new char[256];
        for (int i = 0; i < 256; i++) {
            char c = (char) i;
            if (SetUtils.charIn(c, true, 'À', 'Á', 'Ä', 'Â')) {
                c = 'A';
            } else if (SetUtils.charIn(c, true, 'È', 'É', 'Ë', 'Ê')) {
                c = 'E';
            } else if (SetUtils.charIn(c, true, 'Ì', 'Í', 'Ï', 'Î')) {
                c = 'I';
            } else if (SetUtils.charIn(c, true, 'Ò', 'Ó', 'Ö', 'Ô')) {
                c = 'O';
            } else if (SetUtils.charIn(c, true, 'Ù', 'Ú', 'Ü', 'Û')) {
                c = 'U';
            } else if (SetUtils.charIn(c, true, 'à', 'á', 'ä', 'â')) {
                c = 'a';
            } else if (SetUtils.charIn(c, true, 'è', 'é', 'ë', 'ê')) {
                c = 'e';
            } else if (SetUtils.charIn(c, true, 'ì', 'í', 'ï', 'î')) {
                c = 'i';
            } else if (SetUtils.charIn(c, true, 'ò', 'ó', 'ö', 'ô')) {
                c = 'o';
            } else if (SetUtils.charIn(c, true, 'ù', 'ú', 'ü', 'û')) {
                c = 'u';
            } else if (SetUtils.charIn(c, true, new char[0])) {
                c = 'C';
            } else if (SetUtils.charIn(c, true, new char[0])) {
                c = 'c';
            } else if (SetUtils.charIn(c, true, new char[0])) {
                c = 'N';
            } else if (SetUtils.charIn(c, true, new char[0])) {
                c = 'n';
            }
            WithoutTilde[i] = c;
        }
        return WithoutTilde;
    }

    /**
     * Clamps a start index into 0..length. Negative values, and any value for a null or blank
     * string, give 0; values past the end give length. Because isEmpty treats whitespace-only text
     * as blank, "   " with startPos 2 also gives 0.
     */
    protected static int validaStartPos(String str, int startPos) {
        if (startPos < 0 || isEmpty(str)) {
            startPos = 0;
        } else if (startPos >= str.length()) {
            startPos = str.length();
        }
        return startPos;
    }

    /**
     * Left-to-right replacement that matches substrBase one char at a time and keeps the partly
     * matched chars in cache, so they can be emitted if the match fails. Output goes to a separate
     * buffer, so inserted text is never rescanned. Trace for "aab", base "ab", new "X": the first
     * 'a' is cached and the second 'a' fails, so the first 'a' is emitted and scanning resumes at
     * index 1, where "ab" matches and the result is "aX".
     */
    private static String substSensitiveString(String str, String substrBase, String substrNew, byte style, int startPos) {
        int i;
        startPos = validaStartPos(str, startPos);
        style = validaSubstStyle(style);
        StringBuffer retorno;
        if (str != null) {
            int substrBaseLen;
            if (substrBase != null) {
                substrBaseLen = substrBase.length();
            } else {
                substrBaseLen = 0;
            }
            substrNew = notNull(substrNew);
            retorno = new StringBuffer(str.length());
            // Holds the chars of the current partial match, in their original form.
            StringBuffer cache = new StringBuffer(str.length());
            int substrBaseCount = 0;
            boolean found = false;
            for (i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // A match is only tried at or after startPos, for a non-empty base, and before the
                // first hit when style is SUBST_ONE; otherwise the char falls through to the else
                // branch and is copied as is.
                if (!(found || i < startPos || substrBaseLen <= 0 || c != substrBase.charAt(substrBaseCount))) {
                    cache.append(c);
                    substrBaseCount++;
                    if (substrBaseCount == substrBaseLen) {
                        cache.setLength(0);
                        retorno.append(substrNew);
                        if (style == SUBST_ONE) {
                            found = true;
                        }
                    } else {
                        // Skips the reset of substrBaseCount below, so the next char is compared
                        // against the following char of the base.
                        continue;
                    }
                } else {
                    // partial match failed: emit its first char and rescan from the next one
                    if (cache.length() > 0) {
                        retorno.append(cache.charAt(0));
                        cache.setLength(0);
                    } else {
                        retorno.append(c);
                    }
                    // Rewinds to the start of the failed match; the loop's i++ then resumes one
                    // char after the emitted one, so overlapping candidates such as the second 'a'
                    // in "aab" are retried.
                    i -= substrBaseCount;
                }
                substrBaseCount = 0;
            }
            // A partial match still pending at the end of str is kept verbatim, e.g. "xa" with
            // base "ab" stays "xa".
            if (cache.length() > 0) {
                retorno.append(cache);
            }
        } else {
            retorno = new StringBuffer("");
        }
        return retorno.toString();
    }

    /**
     * Same algorithm as substSensitiveString, but the base is lowered once and each input char is
     * lowered before comparison; unmatched chars are copied in their original case, so only
     * matched spans change.
     */
    private static String substInsensitiveString(String str, String substrBase, String substrNew, byte style, int startPos) {
        int i;
        startPos = validaStartPos(str, startPos);
        style = validaSubstStyle(style);
        StringBuffer retorno;
        if (str != null) {
            int substrBaseLen;
            if (substrBase != null) {
                substrBaseLen = substrBase.length();
            } else {
                substrBaseLen = 0;
            }
            substrNew = notNull(substrNew);
            retorno = new StringBuffer(str.length());
            StringBuffer cache = new StringBuffer(str.length());
            // toLowerCase(String) also turns a null base into "", which the zero length computed
            // above already keeps from matching.
            substrBase = toLowerCase(substrBase);
            int substrBaseCount = 0;
            boolean found = false;
            for (i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (!(found || i < startPos || substrBaseLen <= 0 || toLowerCase(c) != substrBase.charAt(substrBaseCount))) {
                    cache.append(c);
                    substrBaseCount++;
                    if (substrBaseCount == substrBaseLen) {
                        cache.setLength(0);
                        retorno.append(substrNew);
                        if (style == SUBST_ONE) {
                            found = true;
                        }
                    } else {
                        continue;
                    }
                } else {
                    // partial match failed: emit its first char and rescan from the next one
                    if (cache.length() > 0) {
                        retorno.append(cache.charAt(0));
                        cache.setLength(0);
                    } else {
                        retorno.append(c);
                    }
                    i -= substrBaseCount;
                }
                substrBaseCount = 0;
            }
            if (cache.length() > 0) {
                retorno.append(cache);
            }
        } else {
            retorno = new StringBuffer("");
        }
        return retorno.toString();
    }

    public static String toLowerCase(String str) {
        return notNull(str).toLowerCase();
    }

    public static String toUpperCase(String str) {
        return notNull(str).toUpperCase();
    }

    public static char toLowerCase(char c) {
        return Character.toLowerCase(c);
    }

    public static char toUpperCase(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * Changes the case of the first letter of words, where a word starts at a non-space char that
     * follows a space or sits at index 0; only ' ' separates words, tabs and newlines do not. With
     * SUBST_ONE the loop stops after the first change, with SUBST_ALL every qualifying word is
     * changed.
     */
    private static String firstCharTo(String str, byte style, byte caseReturn) {
        int i;
        style = validaSubstStyle(style);
        caseReturn = validaCaseStyle(caseReturn);
        StringBuilder retorno;
        if (str != null) {
            retorno = new StringBuilder(str);
            boolean ok = false;
            // Starting charLast as a space lets a non-space char at index 0 count as a word start.
            char charLast = ' ';
            boolean firstChar = true;
            for (i = 0; !ok && i < retorno.length(); i++) {
                char c = retorno.charAt(i);
                if (c != ' ' && charLast == ' ') {
                    // single-character words after the first word are left unchanged
                    if (firstChar || ((i + 1) < retorno.length() && retorno.charAt(i + 1) != ' ')) {
                        if (caseReturn == TO_UPPER_CASE) {
                            c = toUpperCase(c);
                        } else {
                            c = toLowerCase(c);
                        }
                        retorno.setCharAt(i, c);
                        if (style == SUBST_ONE) {
                            ok = true;
                        }
                    }
                    charLast = c;
                    firstChar = false;
                } else {
                    charLast = c;
                }
            }
        } else {
            retorno = new StringBuilder("");
        }
        return retorno.toString();
    }

    /**
     * Lowers the whole string first, so only word starts end up upper case: "hELLO wORLD" gives
     * "Hello world" with SUBST_ONE and "Hello World" with SUBST_ALL, while "a b cd" with SUBST_ALL
     * gives "A b Cd", because "b" is a later one-letter word.
     */
    public static String firstCharToUpperCase(String str, byte style) {
        return firstCharTo(toLowerCase(str), style, TO_UPPER_CASE);
    }

    /**
     * Mirror of firstCharToUpperCase: upper-cases everything, then lowers the first letter of the
     * first word, or of each qualifying word with SUBST_ALL.
     */
    public static String firstCharToLowerCase(String str, byte style) {
        return firstCharTo(toUpperCase(str), style, TO_LOWER_CASE);
    }

    public static String firstCharToUpperCase(String str) {
        return firstCharToUpperCase(str, SUBST_ONE);
    }

    public static String firstCharToLowerCase(String str) {
        return firstCharToLowerCase(str, SUBST_ONE);
    }

    /**
     * Whitespace-only strings count as empty, because String.trim removes every char up to ' ';
     * this is why several callers reject a search string made only of spaces.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0 && str.trim().length() > 0;
    }

    /**
     * Plain substring search that returns the index of the first occurrence at or after startPos,
     * or -1; a null str or a blank substr, including " ", gives -1. substIdx counts the chars
     * matched so far; on a mismatch i is rewound to the match start and then moved on by one.
     */
    public static int stringPos(String str, String substr, int startPos, boolean sensitive) {
        int i;
        startPos = validaStartPos(str, startPos);
        int ocurrPos = -1;
        if (!(str == null || isEmpty(substr))) {
            int substLen = substr.length();
            substr = lowerCase(substr, sensitive);
            int substIdx = 0;
            i = startPos;
            // Stops once too few chars remain to finish a match: with substIdx chars already
            // matched, i may go up to length - substLen + substIdx. Trace for "abcabd" and "abd":
            // the partial "ab" fails at 'c', scanning restarts at 1, and the full match ends with
            // i = 6, giving 6 - 3 = 3.
            while (i < (str.length() - substLen) + substIdx + 1 && substIdx < substLen) {
                if (lowerCase(str.charAt(i), sensitive) == substr.charAt(substIdx)) {
                    substIdx++;
                } else {
                    i -= substIdx;
                    substIdx = 0;
                }
                i++;
            }
            if (substIdx == substLen && substLen > 0) {
                // i is one past the last matched char, so subtracting the match length gives its
                // first index.
                ocurrPos = i - substIdx;
            }
        }
        return ocurrPos;
    }

    public static int stringPos(String str, String substr, int startPos) {
        return stringPos(str, substr, startPos, true);
    }

    public static int stringPos(String str, String substr) {
        return stringPos(str, substr, 0, true);
    }

    /**
     * Forward scan from the clamped startPos for the first char equal to c, with both folded to
     * lower case when insensitive; a startPos at or past the end scans nothing and yields -1.
     */
    public static int charPos(String str, char c, int startPos, boolean sensitive) {
        boolean found;
        int i;
        startPos = validaStartPos(str, startPos);
        int ocurrPos = -1;
        char cLower;
        if (str != null) {
            if (sensitive) {
                found = false;
                i = startPos;
                while (!found && i < str.length()) {
                    if (str.charAt(i) == c) {
                        found = true;
                        ocurrPos = i;
                    }
                    i++;
                }
            } else {
                cLower = toLowerCase(c);
                found = false;
                i = startPos;
                while (!found) {
                    if (i >= str.length()) {
                        break;
                    }
                    if (toLowerCase(str.charAt(i)) == cLower) {
                        found = true;
                        ocurrPos = i;
                    }
                    i++;
                }
            }
        }
        return ocurrPos;
    }

    /**
     * Backward scan from startPos towards index 0 that returns the first index whose char equals
     * c, or -1. A startPos past the end starts at the last char; a negative one is clamped to 0,
     * so only index 0 is checked, and the same holds for a whitespace-only str, which
     * validaStartPos also sends to 0.
     */
    public static int charInversePos(String str, char c, int startPos, boolean sensitive) {
        boolean found;
        int i;
        startPos = validaStartPos(str, startPos);
        int ocurrPos = -1;
        char cLower;
        if (str != null) {
            // validaStartPos may return length, which is not a valid index; for an empty string
            // this gives -1 and the loops below do not run.
            if (startPos >= str.length()) {
                startPos = str.length() - 1;
            }
            if (sensitive) {
                found = false;
                i = startPos;
                while (!found && i >= 0) {
                    if (str.charAt(i) == c) {
                        found = true;
                        ocurrPos = i;
                    }
                    i--;
                }
            } else {
                cLower = toLowerCase(c);
                found = false;
                i = startPos;
                while (!found) {
                    if (i < 0) {
                        break;
                    }
                    if (toLowerCase(str.charAt(i)) == cLower) {
                        found = true;
                        ocurrPos = i;
                    }
                    i--;
                }
            }
        }
        return ocurrPos;
    }

    public static int charPos(String str, char c, int startPos) {
        return charPos(str, c, startPos, true);
    }

    public static int charPos(String str, char c) {
        return charPos(str, c, 0, true);
    }

    /**
     * Counts occurrences of c from the clamped startPos to the end, case-folded when insensitive;
     * a null str gives 0.
     */
    public static int countChar(String str, char c, int startPos, boolean sensitive) {
        int i;
        startPos = validaStartPos(str, startPos);
        char cLower;
        int ocurrCount = 0;
        if (str != null) {
            if (sensitive) {
                i = startPos;
                while (i < str.length()) {
                    if (str.charAt(i) == c) {
                        ocurrCount++;
                    }
                    i++;
                }
            } else {
                cLower = toLowerCase(c);
                i = startPos;
                while (i < str.length()) {
                    if (toLowerCase(str.charAt(i)) == cLower) {
                        ocurrCount++;
                    }
                    i++;
                }
            }
        }
        return ocurrCount;
    }

    public static int countChar(String str, char c, int startPos) {
        return countChar(str, c, startPos, true);
    }

    public static int countChar(String str, char c) {
        return countChar(str, c, 0, true);
    }

    /**
     * True when c occurs anywhere in str; a null str gives false, since charPos returns -1 for it.
     */
    public static boolean containsChar(String str, char c, boolean sensitive) {
        return charPos(str, c, 0, sensitive) != -1;
    }

    /**
     * Returns zero-based field n of str split on delimiter, or "" when n is negative or past the
     * last field. Consecutive delimiters make empty fields, so "a,,b" gives "a", "" and "b" for n
     * = 0, 1, 2; with a space delimiter, blank first collapses runs of spaces and trims the ends,
     * so no empty fields appear.
     */
    public static String getParam(String str, char delimiter, int n) {
        int i;
        if (delimiter == ' ') {
            str = blank(str);
        } else {
            str = notNull(str);
        }
        StringBuilder retorno = new StringBuilder();
        int count = 0;
        i = 0;
        // The loop ends once count passes n, so the rest of the string is not read.
        while (count <= n && i < str.length()) {
            char c = str.charAt(i);
            if (c == delimiter) {
                count++;
            } else if (n == count) {
                retorno.append(c);
            }
            i++;
        }
        return retorno.toString();
    }

    /**
     * Counts fields as delimiters plus one, matching the numbering getParam uses: "a,,b" gives 3.
     * A null, empty or whitespace-only str gives 0.
     */
    public static int getNumParams(String str, char delimiter) {
        int i;
        if (delimiter == ' ') {
            str = blank(str);
        }
        int nParams = 0;
        if (!isEmpty(str)) {
            nParams = 1;
            i = 0;
            while (i < str.length()) {
                if (str.charAt(i) == delimiter) {
                    nParams++;
                }
                i++;
            }
        }
        return nParams;
    }

    /**
     * Picks the exact-match or the case-folded scanner; both read a null str as "", a null or
     * empty base as matching nothing, and a null replacement as "".
     */
    public static String substString(String str, String substrBase, String substrNew, byte style, int startPos, boolean sensitive) {
        if (sensitive) {
            return substSensitiveString(str, substrBase, substrNew, style, startPos);
        }
        return substInsensitiveString(str, substrBase, substrNew, style, startPos);
    }

    public static String substString(String str, String substrBase, String substrNew, byte style, int startPos) {
        return substString(str, substrBase, substrNew, style, startPos, true);
    }

    public static String substString(String str, String substrBase, String substrNew, byte style) {
        return substString(str, substrBase, substrNew, style, 0, true);
    }

    public static String substString(String str, String substrBase, String substrNew) {
        return substString(str, substrBase, substrNew, SUBST_ALL, 0, true);
    }

    /**
     * Replaces cBase by cNew char by char at or after startPos; SUBST_ONE replaces only the first
     * such occurrence. The shorter substChar overloads do not call this one but route through
     * substString.
     */
    public static String substChar(String str, char cBase, char cNew, byte style, int startPos, boolean sensitive) {
        int i;
        startPos = validaStartPos(str, startPos);
        char c;
        style = validaSubstStyle(style);
        StringBuffer retorno;
        if (str != null) {
            retorno = new StringBuffer(str.length());
            boolean removed;
            if (sensitive) {
                removed = false;
                for (i = 0; i < str.length(); i++) {
                    if (i < startPos || removed || str.charAt(i) != cBase) {
                        retorno.append(str.charAt(i));
                    } else {
                        retorno.append(cNew);
                        if (style == SUBST_ONE) {
                            removed = true;
                        }
                    }
                }
            } else {
                c = toLowerCase(cBase);
                removed = false;
                for (i = 0; i < str.length(); i++) {
                    if (i < startPos || removed || toLowerCase(str.charAt(i)) != c) {
                        retorno.append(str.charAt(i));
                    } else {
                        retorno.append(cNew);
                        if (style == SUBST_ONE) {
                            removed = true;
                        }
                    }
                }
            }
        } else {
            retorno = new StringBuffer("");
        }
        return retorno.toString();
    }

    public static String substChar(String str, char cBase, char cNew, byte style, int startPos) {
        return substString(str, Character.toString(cBase), Character.toString(cNew), style, startPos, true);
    }

    public static String substChar(String str, char cBase, char cNew, byte style) {
        return substString(str, Character.toString(cBase), Character.toString(cNew), style, 0, true);
    }

    public static String substChar(String str, char cBase, char cNew) {
        return substString(str, Character.toString(cBase), Character.toString(cNew), SUBST_ALL, 0, true);
    }

    /**
     * Removes occurrences of substr by passing a null replacement, which the scanners turn into
     * "".
     */
    public static String noString(String str, String substr, byte style, int startPos, boolean sensitive) {
        return substString(str, substr, null, style, startPos, sensitive);
    }

    public static String noString(String str, String substr, byte style, int startPos) {
        return substString(str, substr, null, style, startPos, true);
    }

    public static String noString(String str, String substr, byte style) {
        return substString(str, substr, null, style, 0, true);
    }

    public static String noString(String str, String substr) {
        return substString(str, substr, null, SUBST_ALL, 0, true);
    }

    /**
     * Copies the part before startPos unchanged, then drops chars found in cs by
     * SetUtils.charInArray with the given sensitivity; with SUBST_ONE only the first such char is
     * dropped and later ones are kept.
     */
    public static String noChars(String str, char[] cs, byte style, int startPos, boolean sensitive) {
        startPos = validaStartPos(str, startPos);
        style = validaSubstStyle(style);
        StringBuilder retorno;
        if (str != null) {
            retorno = new StringBuilder(str.length());
            retorno.append(str, 0, startPos);
            int i = startPos;
            int removed = 0;
            while (i < str.length()) {
                if (SetUtils.charInArray(str.charAt(i), sensitive, cs) && (style == SUBST_ALL || removed == 0)) {
                    removed++;
                } else {
                    retorno.append(str.charAt(i));
                }
                i++;
            }
        } else {
            retorno = new StringBuilder("");
        }
        return retorno.toString();
    }

    public static String noChars(String str, char[] cs, byte style, int startPos) {
        return noChars(str, cs, style, startPos, true);
    }

    public static String noChars(String str, char[] cs, byte style) {
        return noChars(str, cs, style, 0, true);
    }

    public static String noChars(String str, char[] cs) {
        return noChars(str, cs, SUBST_ALL, 0, true);
    }

    public static String noChar(String str, char c, byte style, int startPos, boolean sensitive) {
        return noChars(str, new char[]{c}, style, startPos, sensitive);
    }

    public static String noChar(String str, char c, byte style, int startPos) {
        return noChar(str, c, style, startPos, true);
    }

    public static String noChar(String str, char c, byte style) {
        return noChar(str, c, style, 0, true);
    }

    public static String noChar(String str, char c) {
        return noChar(str, c, SUBST_ALL, 0, true);
    }

    public static String noSpaces(String str, int startPos) {
        return noChar(str, ' ', SUBST_ALL, startPos, false);
    }

    public static String noSpaces(String str) {
        return noChar(str, ' ', SUBST_ALL, 0, false);
    }

    /**
     * Keeps only chars whose lower-case form is a space or an ASCII letter a-z, in their original
     * case; digits, punctuation and accented letters such as 'é' are dropped.
     */
    public static String noEspecialChars(String str) {
        StringBuilder retorno = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char a = toLowerCase(str.charAt(i));
            if (!(a == ' ' || (a >= 'a' && a <= 'z'))) {
                continue;
            } else {
                retorno.append(str.charAt(i));
            }
        }
        return retorno.toString();
    }

    /**
     * Replaces every double quote with the given char; the one-argument overload uses a single
     * quote.
     */
    public static String noCometesDobles(String str, char cometesSimples) {
        return substChar(str, '\"', cometesSimples, SUBST_ALL, 0, true);
    }

    public static String noCometesDobles(String str) {
        return noCometesDobles(str, '\'');
    }

    public static String noCometesSimples(String str, char cometesDobles) {
        return substChar(str, '\'', cometesDobles, SUBST_ALL, 0, true);
    }

    public static String noCometesSimples(String str) {
        return noCometesSimples(str, '\"');
    }

    /**
     * Removes line breaks: CRLF pairs go first, since removing LF first would leave their CR
     * behind, then any remaining lone LF; a lone CR is kept.
     */
    public static String useBR(String str) {
        return substString(substString(str, "\r\n", ""), "\n", "");
    }

    /**
     * Collapses each run of spaces to one and drops leading and trailing spaces; only ' ' counts
     * as blank. A space is written only when a non-space follows and something has already been
     * output, so "  a   b  " gives "a b".
     */
    public static String blank(String str) {
        int i;
        StringBuilder retorno = new StringBuilder("");
        if (str != null) {
            char cAntes = ' ';
            i = 0;
            while (i < str.length()) {
                char cAhora = str.charAt(i);
                if (cAhora != ' ') {
                    if (cAntes == ' ' && retorno.length() != 0) {
                        retorno.append(cAntes);
                    }
                    retorno.append(cAhora);
                }
                i++;
                cAntes = cAhora;
            }
        }
        return retorno.toString();
    }

    /**
     * Like blank, but text from a quote to the next quote of the same kind is copied verbatim,
     * spaces included, so "a  'x  y'  b" gives "a 'x  y' b".
     */
    public static String blankAdv(String str) {
        StringBuffer retorno;
        int i;
        if (str != null) {
            int l = str.length();
            retorno = new StringBuffer(l);
            boolean inComillas = false;
            char comilla = ' ';
            char cAntes = ' ';
            for (i = 0; i < l; i++) {
                char cAhora = str.charAt(i);
                if (!inComillas) {
                    // a quote only opens a literal when a closing one follows
                    if ((cAhora == '\'' || cAhora == '\"') && charPos(str, cAhora, i + 1) != -1) {
                        inComillas = true;
                        comilla = cAhora;
                    }
                    if (cAhora != ' ') {
                        if (cAntes == ' ' && retorno.length() != 0) {
                            retorno.append(cAntes);
                        }
                        retorno.append(cAhora);
                    }
                    // cAntes is not changed inside a literal, so the spaces after the closing
                    // quote are still collapsed as usual.
                    cAntes = cAhora;
                } else {
                    if (cAhora == comilla) {
                        inComillas = false;
                    }
                    retorno.append(cAhora);
                }
            }
        } else {
            retorno = new StringBuffer("");
        }
        return retorno.toString();
    }

    public static String trim(String str) {
        if (str != null) {
            return str.trim();
        }
        return str;
    }

    /**
     * Builds the shared table on the first call, then maps each char through it; chars at or above
     * 256 pass through unchanged and null gives "".
     */
    public static String senseAccents(String str) {
        StringBuffer retorno;
        if (withoutTildeTABLE == null) {
            withoutTildeTABLE = initWithoutTilde();
        }
        if (str != null) {
            int l = str.length();
            retorno = new StringBuffer(str.length());
            for (int i = 0; i < l; i++) {
                retorno.append(senseAccents(str.charAt(i)));
            }
        } else {
            retorno = new StringBuffer("");
        }
        return retorno.toString();
    }

    /**
     * Doubles every occurrence of c. Because substitution writes to a separate buffer, the
     * inserted copies are not matched again, so "aba" with 'a' becomes "aabaa".
     */
    public static String duplicateChar(String str, char c, boolean caseSensitive) {
        String substr = Character.toString(c);
        return substString(str, substr, substr + substr, SUBST_ALL, 0, caseSensitive);
    }

    public static String duplicateChar(String str, char c) {
        String substr = Character.toString(c);
        return substString(str, substr, substr + substr, SUBST_ALL, 0, true);
    }

    /**
     * Each double quote becomes two, so a"b gives a""b.
     */
    public static String duplicaCometesDobles(String str) {
        return substString(str, "\"", "\"\"", SUBST_ALL, 0);
    }

    public static String duplicaCometesSimples(String str) {
        return substString(str, "'", "''", SUBST_ALL, 0);
    }

    /**
     * Whitespace-only input also counts as empty and yields the default.
     */
    public static String notEmpty(String str, String valorDefecto) {
        if (isEmpty(str)) {
            return valorDefecto;
        }
        return str;
    }

    public static String notEmpty(String str) {
        if (isEmpty(str)) {
            return null;
        }
        return str;
    }

    /**
     * Adds add to every run of ASCII digits in str and writes each result back in place after
     * passing it through MathEx.rang with min and max; other chars, including '-' and '.', are
     * copied and act as separators. A null str is read as "0". For "v1.9" with add 1, the runs 1
     * and 9 become 2 and 10 before the range step, between "v" and ".".
     */
    public static String addNumericValue(String str, int add, int min, int max) {
        String retorno;
        String aux = "";
        retorno = "";
        if (str == null) {
            str = "0";
        }
        int lenTotal = str.length();
        int i = 0;
        while (i < lenTotal) {
            char Char = str.charAt(i);
            if (Char < '0' || Char > '9') {
                if (aux.length() > 0) {
                    retorno = retorno + NumberToString.toString(MathEx.rang(StringToNumber.intValue(aux, 0) + add, min, max));
                    aux = "";
                }
                retorno = retorno + Char;
            } else {
                aux = aux + Char;
            }
            i++;
        }
        // A digit run at the very end has no following separator to flush it, so it is converted
        // here.
        if (aux.length() > 0) {
            return retorno + NumberToString.toString(MathEx.rang(StringToNumber.intValue(aux, 0) + add, min, max));
        }
        return retorno;
    }

    public static String addNumericValue(String str, int add) {
        return addNumericValue(str, add, 0, -1);
    }

    /**
     * Pads str with car on the chosen side until it has nCars chars. Longer strings are returned
     * unchanged, never cut, and a negative nCars acts as 0; fillLeftZeros("42", 5) gives "00042".
     */
    public static String fillString(String str, char car, byte style, int nCars) {
        style = validaFillStyle(style);
        nCars = validaSize(nCars);
        str = notNull(str);
        StringBuilder retorno = new StringBuilder(str);
        if (style == LEFT_FILL) {
            while (retorno.length() < nCars) {
                retorno.insert(0, car);
            }
        } else {
            while (retorno.length() < nCars) {
                retorno.append(car);
            }
        }
        return retorno.toString();
    }

    /**
     * This short overload pads on the right.
     */
    public static String fillString(String str, char car, int nCars) {
        return fillString(str, car, RIGHT_FILL, nCars);
    }

    public static String fillLeftZeros(String str, int nDigits) {
        return fillString(str, '0', LEFT_FILL, nDigits);
    }

    public static String fillLeftSpaces(String str, int nCars) {
        return fillString(str, ' ', LEFT_FILL, nCars);
    }

    public static String fillRightSpaces(String str, int nCars) {
        return fillString(str, ' ', RIGHT_FILL, nCars);
    }

    /**
     * Skips leading padding chars, then collects chars up to the next padding char, so "  foo bar"
     * gives "foo".
     */
    public static String firstWord(String str, char[] paddingChar) {
        if (paddingChar == null) {
            paddingChar = new char[0];
        }
        int i;
        StringBuilder retorno = new StringBuilder(str.length());
        boolean ok = false;
        boolean firstChar = true;
        for (i = 0; !ok && i < str.length(); i++) {
            if (SetUtils.charIn(str.charAt(i), false, paddingChar)) {
                if (!firstChar) {
                    ok = true;
                }
            } else {
                retorno.append(str.charAt(i));
                firstChar = false;
            }
        }
        return retorno.toString();
    }

    public static String firstWord(String str) {
        return firstWord(str, new char[]{' ', '\t', '\r', '\n'});
    }

    /**
     * Substring of up to nChars starting at the clamped startPos. -1 means to the end, other
     * negative counts give "", and counts past the end are cut there, so copy("hello", 3, 10)
     * gives "lo"; a null str gives "".
     */
    public static String copy(String str, int startPos, int nChars) {
        int i;
        startPos = validaStartPos(str, startPos);
        StringBuilder retorno;
        if (str != null) {
            if (nChars == -1) {
                nChars = str.length() - startPos;
            }
            nChars = validaSize(nChars);
            retorno = new StringBuilder(str.length());
            int loadedCars = 0;
            i = startPos;
            while (i < str.length() && loadedCars < nChars) {
                retorno.append(str.charAt(i));
                i++;
                loadedCars++;
            }
        } else {
            retorno = new StringBuilder(0);
        }
        return retorno.toString();
    }

    public static String copy(String str, int nChars) {
        return copy(str, 0, nChars);
    }

    /**
     * Returns the text from the first cIni to the first cFin after it, with or without the two
     * delimiters, or "" when either is missing. For "a(bc)d" with '(' and ')', posIni 1 and posF 4
     * give "(bc)" when included and copy(str, 2, 2) = "bc" when excluded.
     */
    public static String copy(String str, char cIni, char cFin, boolean caseSensitive, boolean includeStrings) {
        int add;
        if (includeStrings) {
            add = 0;
        } else {
            add = 1;
        }
        String ret = null;
        int posIni = charPos(str, cIni, 0, caseSensitive);
        int posF;
        // The search for cFin starts after cIni, so one char can serve as both delimiters: "'x'"
        // with a quote for both gives "x".
        if (!(posIni == -1 || (posF = charPos(str, cFin, posIni + 1, caseSensitive)) == -1)) {
            ret = copy(str, posIni + add, posF - posIni + 1 - 2 * add);
        }
        return notNull(ret);
    }

    /**
     * Copies from posIni up to the first cFin at or after posIni, including it when includeStrings
     * is set; if cFin is absent, the rest of the string is returned. A cFin right at posIni gives
     * "" or just that char.
     */
    public static String copy(String str, int posIni, char cFin, boolean caseSensitive, boolean includeStrings) {
        String ret;
        int posF = charPos(str, cFin, posIni, caseSensitive);
        if (posF != -1) {
            ret = copy(str, posIni, (posF - posIni) + (includeStrings ? 1 : 0));
        } else {
            ret = copy(str, posIni, -1);
        }
        return notNull(ret);
    }

    /**
     * Despite the parameter name, the char marks the end: the result runs from index 0 up to its
     * first occurrence.
     */
    public static String copy(String str, char cIni, boolean caseSensitive, boolean includeStrings) {
        return copy(str, 0, cIni, caseSensitive, includeStrings);
    }

    /**
     * Finds sIni, then the first sFin after it, and returns the span between them, with the
     * delimiters when includeStrings is set. A missing sFin extends the span to the end; a missing
     * or blank sIni gives "". For "x[[ab]]y" with "[[" and "]]", posIni 1 and posF 5 give "ab"
     * (indices 3 to 4) or "[[ab]]" (indices 1 to 6).
     */
    public static String copy(String str, String sIni, String sFin, boolean caseSensitive, boolean includeStrings) {
        String ret = null;
        if (!(sIni == null || sFin == null)) {
            int ll = sIni.length();
            int lf = sFin.length();
            int posIni = stringPos(str, sIni, 0, caseSensitive);
            if (posIni != -1) {
                int posAfterIni = posIni + ll;
                int posF = stringPos(str, sFin, posAfterIni, caseSensitive);
                if (!includeStrings) {
                    if (posF != -1) {
                        // posF now marks the last char to keep, just before sFin.
                        posF--;
                    }
                    posIni = posAfterIni;
                } else if (posF != -1) {
                    // Moves posF to the last char of sFin so that sFin is included.
                    posF += lf - 1;
                }
                ret = copy(str, posIni, posF != -1 ? posF - posIni + 1 : -1);
            }
        }
        return notNull(ret);
    }

    /**
     * Joins s1 and s2 with delimiter only when both are non-empty and delimiter is non-null; nulls
     * count as empty, so ("a", ",", "") gives "a" and (null, ",", "b") gives "b".
     */
    public static String concat(String s1, String delimiter, String s2) {
        int nCars = 0;
        if (s1 != null) {
            nCars = s1.length();
        }
        if (delimiter != null) {
            nCars += delimiter.length();
        }
        if (s2 != null) {
            nCars += s2.length();
        }
        StringBuilder ret = new StringBuilder(nCars);
        if (s1 != null && s1.length() > 0) {
            ret.append(s1);
            if (!(s2 == null || s2.length() <= 0 || delimiter == null)) {
                ret.append(delimiter);
            }
        }
        if (s2 != null) {
            ret.append(s2);
        }
        return ret.toString();
    }

    /**
     * Appends delimiter unless s1 already ends with it: "dir" gives "dir/" and "dir/" stays as it
     * is. A blank s1, including a whitespace-only one, always gets the delimiter, with null read
     * as "".
     */
    public static String concat(String s1, char delimiter) {
        if (isEmpty(s1) || s1.charAt(s1.length() - 1) != delimiter) {
            return notNull(s1) + delimiter;
        }
        return s1;
    }

    /**
     * Appends delimiter when it is present; a null s1 becomes the delimiter, and two nulls give
     * null.
     */
    public static String concat(String s1, String delimiter) {
        if (s1 != null) {
            if (delimiter != null) {
                s1 += delimiter;
            }
        } else if (delimiter != null) {
            s1 = delimiter;
        }
        return s1;
    }

    /**
     * Drops ASCII digits and the sign chars '+' and '-', keeping everything else.
     */
    public static String extractText(String str) {
        StringBuilder ret = new StringBuilder();
        if (str != null) {
            int i = 0;
            while (i < str.length()) {
                if ((str.charAt(i) < '0' || str.charAt(i) > '9') && str.charAt(i) != '-' && str.charAt(i) != '+') {
                    ret.append(str.charAt(i));
                    i++;
                } else {
                    i++;
                }
            }
        }
        return ret.toString();
    }

    /**
     * Keeps only ASCII digits, so signs and decimal points are lost: "-1.5" gives "15".
     */
    public static String extractNumber(String str) {
        StringBuilder ret = new StringBuilder();
        if (str != null) {
            int i = 0;
            while (i < str.length()) {
                if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                    i++;
                } else {
                    ret.append(str.charAt(i));
                    i++;
                }
            }
        }
        return ret.toString();
    }

    /**
     * Keeps ASCII digits, plus a '-' only when it is the first char kept; '+', later '-' and all
     * other chars are dropped. "a-1-2.5" gives "-125", "--5" gives "-5" and "x-" gives "-".
     */
    public static String extractSignedNumber(String str) {
        StringBuilder ret = new StringBuilder();
        if (str != null) {
            int i = 0;
            while (i < str.length()) {
                if (ret.length() == 0 && str.charAt(i) == '-') {
                    ret.append(str.charAt(i));
                    i++;
                } else if ((ret.length() != 0 || str.charAt(i) != '+') && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                    ret.append(str.charAt(i));
                    i++;
                } else {
                    i++;
                }
            }
        }
        return ret.toString();
    }

    /**
     * Nulls compare as ""; insensitive mode lowers both whole strings with String.toLowerCase.
     */
    public static boolean equals(String str1, String str2, boolean sensitive) {
        return lowerCase(str1, sensitive).equals(lowerCase(str2, sensitive));
    }

    /**
     * Returns String.compareTo on the forms lowerCase produces, with null read as "".
     */
    public static int compare(String str1, String str2, boolean sensitive) {
        return lowerCase(str1, sensitive).compareTo(lowerCase(str2, sensitive));
    }

    public static boolean equals(char s1, char s2, boolean sensitive) {
        return lowerCase(s1, sensitive) == lowerCase(s2, sensitive);
    }

    /**
     * Insensitive mode compares the first aStart.length() chars of str, which copy cuts short when
     * str is shorter, against aStart. An empty aStart is a prefix of any str in both modes.
     */
    public static boolean startsWidth(String str, String aStart, boolean sensitive) {
        str = notNull(str);
        aStart = notNull(aStart);
        if (!sensitive) {
            return equals(copy(str, aStart.length()), aStart, sensitive);
        }
        return notNull(str).startsWith(notNull(aStart));
    }

    public static boolean endsWidth(String str, String aEnd, boolean sensitive) {
        str = notNull(str);
        aEnd = notNull(aEnd);
        if (!sensitive) {
            // When aEnd is longer than str, the negative start index is clamped to 0, so the whole
            // of str is compared and, being shorter, cannot match.
            return equals(copy(str, str.length() - aEnd.length(), -1), aEnd, sensitive);
        }
        return notNull(str).endsWith(notNull(aEnd));
    }

    /**
     * Picks one language from a tagged text. Text not starting with '=' or '#' is returned as is.
     * Otherwise the "#xx:" section for strLang1, then for strLang2, then the "=" default section
     * is tried, each ending at the next '#' or at the end; tags match case-insensitively, a blank
     * section counts as missing, and the last fallback is the whole text. With "=Hello#es:Hola",
     * "es" gives "Hola" and "fr" gives "Hello".
     */
    public static String extractLanguageText(String text, String strLang1, String strLang2) {
        String retorno = null;
        if (text != null) {
            if (text.length() <= 0 || !(text.charAt(0) == '=' || text.charAt(0) == '#')) {
                retorno = text;
            } else {
                if (!isEmpty(strLang1)) {
                    retorno = copy(text, "#" + strLang1 + ":", "#", false, false);
                }
                if (isEmpty(retorno) && !isEmpty(strLang2)) {
                    retorno = copy(text, "#" + strLang2 + ":", "#", false, false);
                }
                if (isEmpty(retorno)) {
                    retorno = copy(text, "=", "#", false, false);
                }
                if (isEmpty(retorno)) {
                    retorno = text;
                }
            }
        }
        return retorno;
    }

    /**
     * The language codes come from LocaleUtils.getISO1Language; this overload has no second
     * choice.
     */
    public static String extractLanguageText(String text, Locale lang1) {
        return extractLanguageText(text, LocaleUtils.getISO1Language(lang1), null);
    }

    public static String extractLanguageText(String text, Locale lang1, Locale lang2) {
        return extractLanguageText(text, LocaleUtils.getISO1Language(lang1), LocaleUtils.getISO1Language(lang2));
    }

    public static String notNull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String notNull(String str, String retornoSiNulo) {
        if (str == null) {
            return retornoSiNulo;
        }
        return str;
    }

    /**
     * Any code other than the two case styles falls back to TO_UPPER_CASE.
     */
    protected static byte validaCaseStyle(byte caseReturn) {
        if (caseReturn != TO_UPPER_CASE && caseReturn != TO_LOWER_CASE) {
            return TO_UPPER_CASE;
        }
        return caseReturn;
    }

    /**
     * Unknown fill codes fall back to LEFT_FILL.
     */
    protected static byte validaFillStyle(byte style) {
        if (style != LEFT_FILL && style != RIGHT_FILL) {
            return LEFT_FILL;
        }
        return style;
    }

    /**
     * Negative sizes become 0.
     */
    protected static int validaSize(int nSize) {
        if (nSize < 0) {
            return 0;
        }
        return nSize;
    }

    /**
     * Unknown substitution codes fall back to SUBST_ALL.
     */
    protected static byte validaSubstStyle(byte style) {
        if (style != SUBST_ONE && style != SUBST_ALL) {
            return SUBST_ALL;
        }
        return style;
    }
}
