/*
 * Turns a Date into a relative phrase such as "3 hours ago", measured against the current clock,
 * in Catalan, Spanish or English text held as LapsedTimeLocale segment tables. The constructor
 * registers the tables by language code. toLapsedTime picks a table from the Locale, splits the
 * time difference into units and writes the largest nonzero unit, with years also carrying months.
 * It falls back to NumberToString date formatting when no locale is given or the date is 11 or
 * more 365-day years away.
 */
package cat.lib.utils;

import cat.lib.locale.LocaleUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LapsedTime {

    /**
     * Positions into each segment array. Every table given to LapsedTimeLocale must list its 16
     * strings in exactly this order: prefix, future prefix, conjunction, suffix, six plural unit
     * names, then six singular ones.
     */
    private final int INDEX_PREV1=0;
    private final int INDEX_INSIDE=1;
    private final int INDEX_AND=2;
    private final int INDEX_AGO=3;
    private final int INDEX_YEARS=4;
    private final int INDEX_MONTHS=5;
    private final int INDEX_DAYS=6;
    private final int INDEX_HOURS=7;
    private final int INDEX_MINUTES=8;
    private final int INDEX_SECONDS=9;
    private final int INDEX_YEAR=10;
    private final int INDEX_MONTH=11;
    private final int INDEX_DAY=12;
    private final int INDEX_HOUR=13;
    private final int INDEX_MINUTE=14;
    private final int INDEX_SECOND=15;

    /**
     * Keyed by lowercase language code ("ca", "es", "en").
     */
    private Map<String,LapsedTimeLocale> lapsedTimeLocales = null;

    public LapsedTime(){
        lapsedTimeLocales = new HashMap<String, LapsedTimeLocale>();
        LapsedTimeLocale locale;
        LapsedTimeLocale ca,es;
        // Each array follows the INDEX_ order: Catalan and Spanish put their text in the prefix
        // and leave the suffix empty, while English does the reverse.
        ca=new LapsedTimeLocale("ca", new String[]{"Fa ","D'aqu\u00ed a ","i","","anys","mesos","dies","hores","minuts","segons",
                                                   "any","mes","dia","hora","minut","segon"}
        );
        es=new LapsedTimeLocale("es", new String[]{"Hace ","Dentro de ","y","","años","meses","dias","horas","minutos","segundos",
                                                   "año","mes","dia","hora","minuto","segundo"}
        );
        locale=new LapsedTimeLocale("en",new String[] {"","Inside ","&"," ago","years","months","days","hours","minutes","seconds",
                                                       "year","month","day","hour","minute","second"}
        );
        lapsedTimeLocales.put(locale.ISO1language, locale);
        lapsedTimeLocales.put(es.ISO1language, es);
        lapsedTimeLocales.put(ca.ISO1language, ca);
    }

    /**
     * Returns null when d is null, and with a null locale the date is only formatted with
     * defaultFormat. The language code is lowercased before lookup, and an unregistered language
     * falls back to English.
     */
    public String toLapsedTime(Date d, String defaultFormat, Locale locale){
        String rs=null;
        LapsedTimeLocale ltl;
        StringBuilder lapsedString;
        String ISO1language;

        if (locale!=null){
            ISO1language=LocaleUtils.getISO1Language(locale).toLowerCase();
            ltl=this.lapsedTimeLocales.get(ISO1language);
            if (ltl==null)
                ltl=this.lapsedTimeLocales.get("en");

            if (d!=null) {
                if (ltl != null) {
                    long now=System.currentTimeMillis();
                    long before=d.getTime();
                    long m=now-before;
                    String prevText=ltl.segments[INDEX_PREV1];
                    String agoText=ltl.segments[INDEX_AGO];
                    // A future date uses the INSIDE prefix, no suffix and the absolute difference.
                    if (m<0) {
                        // A Spanish date 2h30 ahead gives mi=150, h=2, hm=30, dh=2, so it reads
                        // "Dentro de 2 horas" and the minutes are dropped.
                        prevText=ltl.segments[INDEX_INSIDE];
                        agoText="";
                        m = before-now;
                    }
                    // Units come from integer division with 365-day years and 30-day months,
                    // ignoring leap years and calendar months. Example: 90,061,000 ms gives
                    // s=90061, ss=1, mi=1501, hm=1, h=25, dh=1, d2=1, md=1, a=0, m2=0, so the
                    // single-day branch wins and English yields "1 day ago".
                    long s = m / 1000;
                    long mi = s / 60;
                    long ss = s % 60;
                    long h = mi / 60;
                    long hm = mi - h * 60;
                    long d2 = h / 24;
                    long dh = h - d2 * 24;
                    long a = d2 / 365;
                    long ad = d2 - a * 365;
                    long m2 = ad / 30;
                    long md = ad - m2 * 30;
                    lapsedString=new StringBuilder(prevText);

                    // Only a of 11 or more, meaning at least 4,015 days, switches to the formatted
                    // date.
                    if (a>10){
                        // the formatted date replaces the prefix
                        lapsedString.setLength(0);
                        lapsedString.append(NumberToString.toString(d, defaultFormat));
                    }
                    else {
                        // Year phrases include the month count even when it is zero: a=2, m2=0
                        // gives "2 years & 0 months". Below a year, only the first nonzero unit
                        // from months down to seconds is written, in singular form when it equals
                        // 1.
                        if (a==1 && m2==1){
                            lapsedString.append(a).append(" ").append(ltl.segments[INDEX_YEAR]).
                                    append(" ").append(ltl.segments[INDEX_AND]).
                                    append(" ").append(m2).append(" ").append(ltl.segments[INDEX_MONTH]);
                        }
                        else if (a==1) {
                            lapsedString.append(a).append(" ").append(ltl.segments[INDEX_YEAR]).
                                    append(" ").append(ltl.segments[INDEX_AND]).
                                    append(" ").append(m2).append(" ").append(ltl.segments[INDEX_MONTHS]);
                        }
                        else if (a>0 && m2==1) {
                            lapsedString.append(a).append(" ").append(ltl.segments[INDEX_YEARS]).
                                    append(" ").append(ltl.segments[INDEX_AND]).
                                    append(" ").append(m2).append(" ").append(ltl.segments[INDEX_MONTH]);
                        }
                        else if (a>0) {
                            lapsedString.append(a).append(" ").append(ltl.segments[INDEX_YEARS]).
                                    append(" ").append(ltl.segments[INDEX_AND]).
                                    append(" ").append(m2).append(" ").append(ltl.segments[INDEX_MONTHS]);
                        }
                        else if (m2==1){
                            lapsedString.append(m2).append(" ").append(ltl.segments[INDEX_MONTH]);
                        }
                        else if (m2>0){
                            lapsedString.append(m2).append(" ").append(ltl.segments[INDEX_MONTHS]);
                        }
                        else if (md==1){
                            lapsedString.append(md).append(" ").append(ltl.segments[INDEX_DAY]);
                        }
                        else if (md>0){
                            lapsedString.append(md).append(" ").append(ltl.segments[INDEX_DAYS]);
                        }
                        else if (dh==1){
                            lapsedString.append(dh).append(" ").append(ltl.segments[INDEX_HOUR]);
                        }
                        else if (dh>0){
                            lapsedString.append(dh).append(" ").append(ltl.segments[INDEX_HOURS]);
                        }
                        else if (hm==1){
                            lapsedString.append(hm).append(" ").append(ltl.segments[INDEX_MINUTE]);
                        }
                        else if (hm>0){
                            lapsedString.append(hm).append(" ").append(ltl.segments[INDEX_MINUTES]);
                        }
                        else if (ss==1){
                            lapsedString.append(ss).append(" ").append(ltl.segments[INDEX_SECOND]);
                        }
                        else if (ss>0){
                            lapsedString.append(ss).append(" ").append(ltl.segments[INDEX_SECONDS]);
                        }
                    }
                    // The suffix of a past date is appended even to the formatted date, so English
                    // can yield "... ago" after it.
                    lapsedString.append(agoText);
                    // Under one second no unit branch matches, so the result is just prefix plus
                    // suffix, e.g. " ago" in English or "Hace " in Spanish.
                    rs=lapsedString.toString();
                }
                else {
                    rs=NumberToString.toString(d, defaultFormat);
                }
            }
        }
        else{
            if (d!=null) {
                rs=NumberToString.toString(d, defaultFormat);
            }
        }
        return rs;
    }

}
