/*
 * Matches language, country and variant codes against java.util.Locale instances and builds
 * locales from split strings or HTTP Accept-Language style lists. The isValid checks feed
 * getLocale, which scans the JVM's available locales and takes its codes from the first match; the
 * string and HTTP variants split their input with ParamsList and pass the parts on. The getISO
 * helpers wrap Locale accessors and return null for a null locale.
 */
package cat.lib.locale;

import cat.lib.strings.ParamsList;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Locale;
import java.util.MissingResourceException;

public class LocaleUtils {

    /**
     * Parallel tables: the entry at index i of ISO3 pairs with the entry at the same index here,
     * and only getISO2Language reads them.
     */
    private static String[] ISO2 = {
        "alb",
        "arm",
        "baq",
        "bur",
        "chi",
        "cze",
        "dut",
        "fre",
        "geo",
        "ger",
        "ice",
        "mac",
        "may",
        "mao",
        "per",
        "rum",
        "slo",
        "tib",
        "wel"
    };
    private static String[] ISO3 = {
        "sqi",
        "hye",
        "eus",
        "mya",
        "zho",
        "ces",
        "nld",
        "fra",
        "kat",
        "deu",
        "isl",
        "mkd",
        "msa",
        "mri",
        "fas",
        "ron",
        "slk",
        "bod",
        "cym"
    };

    public static boolean isValidLanguageCode(Locale l, String language) {
        if (l != null) {
            // A missing code is accepted for any locale
            if (language == null) {
                return true;
            }

            // The lowercased code is accepted if it equals the locale's two-letter, ISO3 or ISO2
            // language, e.g. "DEU" matches a German locale through getISO3Language.
            language = language.toLowerCase();

            if (getISO1Language(l).equals(language)) {
                return true;
            }
            else if (getISO3Language(l).equals(language)) {
                return true;
            }
            else if (getISO2Language(l).equals(language)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidCountryCode(Locale l, String country) {
        if (l != null) {
            // A missing code is accepted for any locale
            if (country == null) {
                return true;
            }

            // Country codes are uppercased, so "es" matches a locale whose country is "ES".
            country = country.toUpperCase();

            if (getISO1Country(l).equals(country)) {
                return true;
            }
            else if (getISO3Country(l).equals(country)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidVariantCode(Locale l, String variant) {
        if (l != null) {
            // A missing code is accepted for any locale
            if (variant == null) {
                return true;
            }

            variant = variant.toLowerCase();

            if (getVariant(l).equalsIgnoreCase(variant)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits on '-', e.g. "ca-ES" gives language "ca" and country "ES"; country and variant are
     * checked only when StringUtils.isEmpty says they are present, while the language check always
     * runs.
     */
    public static boolean isValidLocaleCode(Locale l, String locale) {
        ParamsList pList = new ParamsList(locale, '-');
        String language = pList.getParam(0);
        String country = pList.getParam(1);
        String variant = pList.getParam(2);

        if (!isValidLanguageCode(l, language)) {
            return false;
        }
        else if (!StringUtils.isEmpty(country) && !isValidCountryCode(l, country)) {
            return false;
        }
        else if (!StringUtils.isEmpty(variant) && !isValidVariantCode(l, variant)) {
            return false;
        }

        return true;
    }

    public static Locale getLocale(String language, String country, String variant, boolean forceCreation) {
        Locale l = null;

        if (!StringUtils.isEmpty(language)) {
            Locale[] exitLocales = Locale.getAvailableLocales();
            // The loop stops at the first locale matching both language and country. language is
            // overwritten by every language-matching locale, so "deu" becomes "de" for later
            // checks and for the result; a null country matches any locale and takes that locale's
            // country.
            for (int a = 0; l == null && a < exitLocales.length; a++) {
                if (isValidLanguageCode(exitLocales[a], language)) {
                    language = getISO1Language(exitLocales[a]);
                    if (isValidCountryCode(exitLocales[a], country)) {
                        country = getISO1Country(exitLocales[a]);
                        l = new Locale(language, StringUtils.notNull(country), StringUtils.notNull(variant));
                    }
                }
            }
        }

        // With no match, forceCreation builds the locale from the parts as they now stand;
        // Locale's constructor rejects a null language, so a forced call needs one.
        if (l == null && forceCreation) {
            l = new Locale(language, StringUtils.notNull(country), StringUtils.notNull(variant));
        }

        return l;
    }

    public static Locale getLocale(String locale, boolean forceCreation) {
        // Underscore-separated, e.g. "ca_ES" gives language "ca", country "ES" and no variant.
        ParamsList pList = new ParamsList(locale, '_');

        return getLocale(pList.getParam(0), pList.getParam(1), pList.getParam(2), forceCreation);
    }

    public static Locale[] getHttpLocales(String httpString) {
        ParamsList pList = new ParamsList(httpString, ',');
        Locale[] list = new Locale[pList.paramCount()];

        // One slot per comma-separated entry, in header order; forceCreation is on, so entries
        // with no matching available locale still get a Locale.
        for (int a = 0; a < pList.paramCount(); a++) {
            // Each entry is cut at its quality weight and at the first '-', so only the language
            // part reaches getLocale.
            list[a] = LocaleUtils.getLocale(StringUtils.copy(StringUtils.copy(pList.getParam(a), ';', false, false), '-', false, false), true);
        }

        return list;
    }

    public static Locale getHttpFavoriteLocale(String httpString) {
        ParamsList pList = new ParamsList(httpString, ',');
        Locale favLocale = null;

        if (pList.paramCount() > 0) {
            httpString = pList.getParam(0);
            httpString = StringUtils.copy(httpString, ';', false, false);
            // The part before '-' goes into country and the part after it into language.
            String country = StringUtils.getParam(httpString, '-', 0);
            String language = StringUtils.getParam(httpString, '-', 1);

            // A bare "es" becomes "es_ES", which getLocale(String, boolean) splits back into "es"
            // and "ES"; any other entry keeps only its part before '-', so "ca-ES;q=0.8" gives
            // "ca".
            if (country.equalsIgnoreCase("es") && language.isEmpty()) {
                language = country + "_ES";
            }
            else {
                language = country;
            }

            favLocale = getLocale(language, true);
        }

        return favLocale;
    }

    public static String getISO1Language(Locale l) {
        if (l != null) {
            return l.getLanguage();
        }

        return null;
    }

    public static String getISO2Language(Locale l) {
        String language3 = getISO3Language(l);
        // The three-letter code is looked up in ISO3 and the entry at the same index in ISO2 is
        // returned, e.g. "deu" at index 9 yields "ger"; codes not in the table come back
        // unchanged.
        int pos = SetUtils.searchStringInArray(language3, false, LocaleUtils.ISO3);

        if (pos != -1) {
            return LocaleUtils.ISO2[pos];
        }

        return language3;
    }

    public static String getISO3Language(Locale l) {
        try {
            String iso3 = null;

            if (l != null) {
                iso3 = l.getISO3Language();
            }

            return iso3;
        }
        catch (MissingResourceException e) {
            return l.getLanguage();
        }
    }

    public static String getISO1Country(Locale l) {
        if (l != null) {
            return l.getCountry();
        }

        return null;
    }

    public static String getISO3Country(Locale l) {
        try {
            String iso3 = null;

            if (l != null) {
                iso3 = l.getISO3Country();
            }

            return iso3;
        }
        catch (MissingResourceException e) {
            return l.getLanguage();
        }
    }

    public static String getVariant(Locale l) {

        if (l != null) {
            return l.getVariant();
        }

        return null;
    }

    public static String getLanguageName(Locale locale, Locale languageNameLocale) {
        if (locale != null && languageNameLocale != null) {
            // The display name comes from the JVM's locale data, and only its first character is
            // upper-cased.
            return StringUtils.firstCharToUpperCase(locale.getDisplayLanguage(languageNameLocale));
        }

        return null;
    }

    public static String getLanguageName(String locale, Locale languageNameLocale) {
        // Without forceCreation this is null when no available locale matches, and then the input
        // string itself is returned with its first character upper-cased.
        Locale l = getLocale(locale, false);

        if (l != null && languageNameLocale != null) {
            return StringUtils.firstCharToUpperCase(l.getDisplayLanguage(languageNameLocale));
        }

        return StringUtils.firstCharToUpperCase(locale);
    }
}
