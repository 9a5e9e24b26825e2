/*
 * Provides string hashing and a reversible substitution encoding. The shaCript overloads hash text
 * plus a key with SHA-1 and return a chosen number of digest bytes as uppercase hex, while
 * md5Cript returns the full MD5 digest as lowercase hex. bookCript replaces each character with
 * the three-digit position of a matching character in an alphabet, starting its search at a random
 * spot, and bookUncript maps those positions back through the same alphabet. Each operation
 * reports problems by setting an error on an ErrorEx. The overloads without that argument create a
 * fresh ErrorEx whose contents are then discarded, and main runs a round-trip demo.
 */
package cat.lib.cript;

import cat.lib.errors.ErrorEx;
import cat.lib.math.RandomEx;
import cat.lib.math.Roman;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CriptUtils {

  /**
   * Byte count of a SHA-1 digest. The two-argument shaCript passes it so the whole digest becomes
   * 40 hex characters.
   */
  private static final int DEFAULT_SHA1_DIGEST_LENGTH = 20;

  /**
   * Encriptació cudar.
   * @param str
   * @param key
   * @return
   */
  public static String shaCript(String str, String key, int key_length, ErrorEx error) {
    // The result is built only when both str and key are non-empty. Otherwise the matching error
    // is set and the builder stays empty.
    StringBuilder result = new StringBuilder();
    if (StringUtils.isNotEmpty(str)) {
      if (StringUtils.isNotEmpty(key)) {
        try {
          // Calling update and then digest(key) hashes the bytes of str followed by the bytes of
          // key as one message. Both use the platform default charset, so the same inputs give the
          // same hex only where that charset matches.
          final MessageDigest sha = MessageDigest.getInstance("SHA-1");
          sha.update(str.getBytes());
          final byte[] keyBytes = sha.digest(key.getBytes());
          int t;
          // Takes the first key_length digest bytes and writes each as two hex digits, so the
          // result has 2 * key_length characters. The digest holds 20 bytes, so key_length must
          // not exceed that.
          for (int i = 0; i < key_length; i++) {
            t = keyBytes[i];
            // Java bytes are signed, and adding 256 maps -1 to 255, which prints as "FF". A byte
            // of 10 gives "a", which is padded to "0A" below.
            if (t < 0) {
              t += 256;
            }
            String s = Integer.toHexString(t);
            if (s.length() < 2) {
              result.append("0");
            }
            result.append(s.toUpperCase());
          }
        }
        catch (final NoSuchAlgorithmException e) {
          error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha encontrado el algoritmo de encriptaci\u00f3n.");
        }
      }
      else {
        error.setError("CRIPT_ERROR", "DESCRIPTION: No s'han indicat la clau d'encriptaci\u00f3");
      }
    }
    else {
      error.setError("CRIPT_ERROR", "DESCRIPTION: No s'han indicat el text a encriptar");
    }
    // After any error the builder is still empty, so callers get "" rather than null, unlike
    // md5Cript.
    return result.toString();
  }

  /**
   * Discards the error details, so an empty return is the only sign of failure.
   */
  public static String shaCript(String str, String key, int key_length) {
    return CriptUtils.shaCript(str, key, key_length, new ErrorEx());
  }

  /**
   * Encriptación cutre de sha-1.
   * @param str
   * @param key
   * @return
   */
  public static String shaCript(String str, String key) {
    return CriptUtils.shaCript(str, key, CriptUtils.DEFAULT_SHA1_DIGEST_LENGTH, new ErrorEx());
  }

  public static String md5Cript(String text, ErrorEx error) {
    // Stays null when text is empty or MD5 is unavailable, which is how the method signals both
    // cases. An empty text sets no error.
    StringBuffer buff = null;
    if (StringUtils.isNotEmpty(text)) {
      try {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        final byte[] md5hash;
        md5hash = md.digest(text.getBytes());
        final int l = md5hash.length;
        buff = new StringBuffer(l);
        int j;
        for (int i = 0; i < l; i++) {
          // Masking with 255 gives the unsigned value, so byte -16 becomes 240 and prints as "f0".
          // Values below 16, such as 5, need the leading zero to make "05", which keeps every byte
          // at two characters and the MD5 result at 32 lowercase characters.
          j = md5hash[i] & 255;
          if (j < 16) {
            buff.append("0");
          }
          buff.append(Integer.toHexString(j));
        }
      }
      catch (final NoSuchAlgorithmException e) {
        error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha encontrado el algoritmo de encriptaci\u00f3n.");
      }
    }
    return buff == null ? null : buff.toString();
  }

  public static String md5Cript(String text) {
    return CriptUtils.md5Cript(text, new ErrorEx());
  }

  /**
   * Método de encriptación mas artesanal.
   * Pueden existir problemas de compatibilidad en los caracteres no contemplados en el alfabeto.
   * @param text
   * @param alphabet
   * @return
   */
  public static String bookCript(String text, String alphabet, ErrorEx error) {
    // Remains null when either text or alphabet is empty, and no error is set in that case.
    String en_result = null;
    if ((!StringUtils.isEmpty(text)) && (!StringUtils.isEmpty(alphabet))) {
      final StringBuilder result = new StringBuilder(text.length());
      int k = -1;
      int w = -1;
      for (int i = 0; i < text.length(); i++) {
        String char_number;
        k = -1;
        // The search starts at a random index and letters repeat in the alphabet, so the same text
        // can encode to different digit strings on each call. Each of those strings still decodes
        // back through bookUncript.
        w = RandomEx.random(alphabet.length() - 1);
        // search the character starting at a random position, wrapping around once
        int j = w;
        // The scan checks the start index first and stops after one full cycle. With alphabet
        // "aba", text "a" and w = 1, it checks 'b' at 1, finds 'a' at 2 and gives k = 2. The error
        // test in the condition also skips the search whenever the ErrorEx already holds an error,
        // leaving k at -1.
        while ((k == -1) && (error.getError() == null)) {
          if (alphabet.charAt(j) == text.charAt(i)) {
            k = j;
          }
          j++;
          if (j >= alphabet.length()) {
            j = 0;
          }
          // Returning to the start without a match means the character is absent from the
          // alphabet.
          if (j == w && k == -1) {
            error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha podido encriptar la clave indicada.");
          }
        }
        char_number = NumberToString.toString(k);
        // Pads to three digits, so k = 2 becomes "002". bookUncript reads fixed three-character
        // groups, so positions must stay below 1000 to decode correctly.
        while (char_number.length() < 3) {
          char_number = "0" + char_number;
        }
        result.append(char_number);
      }
      en_result = result.toString();
    }
    return en_result;
  }

  public static String bookCript(String text, ErrorEx error) {
    // This alphabet literal must stay identical to the one in bookUncript(String, ErrorEx),
    // because the codes are plain indexes into it.
    return CriptUtils.bookCript(text,
        "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>Hi havia una vegada, una criatura molt bonica amb moltes ganes de jugar, \u00bf quantes pilotes portava la criatura ? 1 o 2, potser eren 3 o 4 i qui sap si arribaven a 5 o 6; alguns mal pensats creien que en portava 7 o 8 pero en realitat en portava 9, ja que s\u00f3n m\u00e9s que zero.",
        error);
  }

  public static String bookCript(String text) {
    return CriptUtils.bookCript(text, new ErrorEx());
  }

  public static String bookUncript(String text, String alphabet, ErrorEx error) {
    String decript = null;
    if ((!StringUtils.isEmpty(text)) && (!StringUtils.isEmpty(alphabet))) {
      final StringBuilder result = new StringBuilder(text.length());
      int number;
      // Steps through the text in the three-character groups that bookCript writes and turns each
      // group into an index. For example, "002" with alphabet "aba" yields 'a'.
      for (int i = 0; i < text.length(); i += 3) {
        number = StringToNumber.intValue(StringUtils.copy(text, i, 3));
        // An out-of-range index records an error and drops that character, but decoding goes on
        // with the next group. The returned string can therefore be shorter than the group count
        // implies.
        if (number >= alphabet.length()) {
          error.setError("CRIPT_ERROR", "DESCRIPTION: No se ha podido desencriptar el texto.");
        }
        else {
          result.append(alphabet.charAt(number));
        }
      }
      decript = result.toString();
    }
    return decript;
  }

  public static String bookUncript(String text, ErrorEx error) {
    // Must match the alphabet in bookCript(String, ErrorEx) character for character, or the
    // decoded indexes point at different characters.
    return CriptUtils.bookUncript(text,
        "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>Hi havia una vegada, una criatura molt bonica amb moltes ganes de jugar, \u00bf quantes pilotes portava la criatura ? 1 o 2, potser eren 3 o 4 i qui sap si arribaven a 5 o 6; alguns mal pensats creien que en portava 7 o 8 pero en realitat en portava 9, ja que s\u00f3n m\u00e9s que zero.",
        error);
  }

  public static String bookUncript(String text) {
    return CriptUtils.bookUncript(text, new ErrorEx());
  }

  /**
   * Demo that encodes a test string with an alphabet, decodes it with the same alphabet and prints
   * all three strings. It then converts 2835789 to a Roman string and back, printing both results.
   */
  public static void main(final String[] args) throws Exception {
    final String test = "abcdefghijklmnopqrstuvwxyz\u00e7\u00f1\u00e1\u00e0\u00e4\u00e4\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f6\u00f9\u00fa\u00fb\u00fc0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c7\u00d1\u00c0\u00c1\u00c2\u00c4\u00c9\u00c8\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d2\u00d3\u00d4\u00d6\u00d9\u00da\u00db\u00dc\u00ba\u00aa!\u00b7$%&/()=?\u00bf[]{}`+\u00b4\u00e7^\u00a8`\u00b4<>,.-;:_";
    System.out.println(test);
    final String text = CriptUtils.bookCript(test, "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>", new ErrorEx());
    System.out.println(text);
    final String result_text = CriptUtils.bookUncript(text, "\u00ec \u00f1'eren \u00e7ync zambors, qu\u00e8 \u00e0n\u00e1w\u00e9\u00f1 a la g\u00f9\u00ebrr\u00e2, y el m\u00e9s x\u00edkuets de t\u00f2ts p\u00f4rtaw\u00e4 un z\u00e2m de r\u00f4set\u00eas; ho p\u00f2bre x\u00efq\u00f9et, kue t'h\u00e4s f\u00ebt m\u00e0l a l\u00e1 v\u00famwa \u00ef te l'h\u00e2s tren\u00e7ada s\u00f3ta el p\u00ea\u00f9 \u00ed l'aix\u00e4d\u00f3r: \u00ee t\u00f6ca \u00eal jo\u00fc q\u00fb\u00e8 \u00ebl joc \u00e8s fos. 13051796408268457253597092389174580\u00cc \u00d1'EREN \u00c7YNC ZAMBORS, QU\u00c8 \u00c0N\u00c1W\u00c8\u00d1 A LA G\u00d9\u00cbRR\u00c2, Y EL M\u00c9S X\u00cdKUETS DE T\u00d2TS P\u00d4RTAW\u00c4 UN Z\u00c2M DE R\u00d4SET\u00caS; HO P\u00d2BRE X\u00cfQ\u00d9ET, KUE T'H\u00c4S F\u00cbT M\u00c0L A L\u00c1 V\u00daMWA \u00cf TE L'H\u00c2S TREN\u00c7ADA S\u00d3TA EL P\u00ca\u00d9 \u00cd L'AIX\u00c4D\u00d3R: \u00ce T\u00d6CA \u00caL JO\u00dc Q\u00db\u00c8 \u00cbL JOC \u00caS FOS. <;\u00bf,:[._}^\u00e7>]\u00a8^-/*\u00a8{\u00ba/-`+\u00ba(&\u00b4\u00aa\u00aa)`!%\u00b7\u00b4$%!&=/()=??$\u00bf^\u00b7\u00a8[]{}|@#\u20ac<>", new ErrorEx());
    System.out.println(result_text);
    final String roman = Roman.parseRoman(2835789);
    System.out.println("VALUE: 2835789 = "+roman);
    final int valuen = Roman.parseInt(roman);
    System.out.println("VALUE: " + roman + " = " + valuen);
  }

}
