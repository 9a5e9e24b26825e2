/*
 * Static helpers that render booleans, zero-padded integers, dates and decimal numbers as text.
 * Float numbers go through a hand-rounding path that writes a comma as the decimal separator and
 * pads trailing zeros. The double toUnit path uses NumberFormat under the JVM default locale
 * instead. The toUnit, currency and percent wrappers all end in one of these two paths, adding a
 * space and a unit.
 */
package cat.lib.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NumberToString {

    /**
     * Indexed by Date.getMonth(), which is 0 for January; each entry already carries its
     * preposition.
     */
    private static String [] mesos={"de gener","de febrer","de març","d'abril","de maig","de juny",
                                        "de juliol","d'agost","de setembre","d'octubre","de novembre","de desembre"
                                    };

    /**
     * Powers of ten for 0 to 6 decimals; larger counts fall back to Math.pow.
     */
    private static int POW [] = {1,10,100,1000,10000,100000,1000000};

    public static String toStringSN(boolean b){
        return toString(b,"S","N");
    }

    public static String toStringTF(boolean b){
        return toString(b,"T","F");
    }

    public static String toStringTrueFalse(boolean b){
        return toString(b,"true","false");
    }

    public static String toString01(boolean b){
        return toString(b,"1","0");
    }

    public static String toString(byte b, int length) {
        return StringUtils.fillLeftZeros(Byte.toString(b),length);
    }

    public static String toString(short s, int length) {
        return StringUtils.fillLeftZeros(Short.toString(s),length);
    }

    public static String toString(int i, int length) {
        return StringUtils.fillLeftZeros(Integer.toString(i),length);
    }

    public static String toString(long l, int length) {
        return StringUtils.fillLeftZeros(Long.toString(l),length);
    }

    public static String toString(byte b){
        return Byte.toString(b);
    }

    public static String toString(short s){
        return Short.toString(s);
    }

    public static String toString(int i){
        return Integer.toString(i);
    }

    public static String toString(long l){
        return Long.toString(l);
    }

    public static String toString(float f){
        return Float.toString(f);
    }

    public static String toString(double d){
        return Double.toString(d);
    }

    public static String toString(char c){
        return Character.toString(c);
    }

    /**
     * Builds a new SimpleDateFormat on each call, since that class can't be shared safely between
     * threads. A null date hands null to StringUtils.notNull.
     */
    public static String toString(Date data, String format){
        String str=null;
        SimpleDateFormat sdf;

        if (data!=null){
            sdf=new SimpleDateFormat(format);
            str=sdf.format(data);
        }

        return StringUtils.notNull(str);
    }

    public static String toString(Date data){
        return toString(data, "dd-MMM-yyyy");
    }

    public static String toDateString(Date data){
        return toString(data, "dd-MM-yyyy");
    }

    public static String toDateTimeString(Date data){
        return toString(data, "dd-MM-yyyy H-mm-ss");
    }

    /**
     * Uses Date's deprecated field getters: getDate is the day of month, getMonth the 0-based
     * month and getYear the year minus 1900. Output reads "<day> <month phrase> de <year>".
     */
    public static String toStringCatala(Date d){
        String str=null;
        if (d!=null){
            int dia=d.getDate();
            int mes=d.getMonth();
            int any=d.getYear()+1900;
            str=dia+" "+mesos[mes]+" de "+any;
        }
        return StringUtils.notNull(str);
    }

    /**
     * dec is the least and max the most decimals written: the value is rounded to max decimals,
     * turned back to text, then padded with zeros up to dec. Example with dec=2, max=2 and 2.5:
     * 250 becomes "2.5", then "2,5" with one decimal, and one "0" is added to give "2,50".
     */
    private static String toNumber(float f,int dec, int max){
        float dec10=0;
        int f1=0;
        String s,s2;
        int pos,i;

        if (max>=0 && max<POW.length){
            dec10=POW[max];
        }
        else {
            dec10=(int) Math.pow(10,max);
        }

        // Rounds halves away from zero by hand: 2.345 with two decimals scales to 234.5 and
        // becomes 235, then 2.35; -2.345 becomes -2.35.
        f1=(int)(f*dec10);

        if ((f*dec10)-f1>=0.5){
            f1++;
        }
        else if ((f*dec10)-f1<=-0.5){
            f1--;
        }

        s=Float.toString(f1/dec10);

        s2=StringUtils.substChar(s,'.',',',StringUtils.SUBST_ONE,0,true);

        pos=StringUtils.charPos(s2,',');
        // i counts the digits after the comma. With no comma it is set to 0, so a comma is added
        // before padding when dec>0.
        i=s2.length()-pos-1;

        if (pos==-1)
            i=0;

        if (i==0 && dec>0)
            s2=s2+",";

        for (;i<dec;i++){
            s2+="0";
        }

        return s2;

    }

    /**
     * Passes the same count for both bounds, so exactly dec decimals are written.
     */
    public static String toNumber(float f,int dec){
        return toNumber(f, dec, dec);
    }

    public static String toNumber(float f){
        return StringUtils.substChar(Float.toString(f),'.',',', StringUtils.SUBST_ONE,0,true);
    }

    /**
     * With minDec 0 a whole float keeps Float.toString's ".0": toUnit(3f, 2, "$") scales to 300,
     * unscales to "3.0" and gives "3,0 $".
     */
    public static String toUnit(float f,int minDec,int maxDec,String unit){
        return StringUtils.concat(toNumber(f, minDec, maxDec)," ",unit);
    }

    public static String toUnit(float f,int dec,String unit){
        return toUnit(f, 0, dec, unit);
    }

    public static String toUnit(float f,String unit){
        return toUnit(f, 0, unit);
    }

    /**
     * Fixed two decimals: toEUR(2.5f) gives "2,50 EUR".
     */
    public static String toEUR(float f){
        return toUnit(f,2, 2, "EUR");
    }

    public static String toEuro(float f){
        return toUnit(f,2,2,"\u20AC");
    }

    public static String toDollar(float f){
        return toUnit(f,2,"$");
    }

    public static String toPta(float f){
        return toUnit(f,2,"Pta");
    }

    public static String toPercent(float f,int decimals){
        return toUnit(f,decimals, "%");
    }

    public static String toPercent(float f){
        return toPercent(f,0);
    }

    /**
     * NumberFormat.getInstance follows the JVM default locale for decimal and grouping separators,
     * so this output can differ from the float path, and it rounds half-even by default.
     */
    private static String toNumber(double d,int dec, int max){
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(max);
        fmt.setMinimumFractionDigits(dec);
        return fmt.format(d);
    }

    public static String toNumber(double d,int dec){
        return StringUtils.substChar(Double.toString(d),'.',',', StringUtils.SUBST_ONE,0,true);
    }

    public static String toNumber(double d){
        return StringUtils.substChar(Double.toString(d),'.',',', StringUtils.SUBST_ONE,0,true);
    }

    public static String toUnit(double d,int minDec,int maxDec,String unit){
        return StringUtils.concat(toNumber(d, minDec, maxDec)," ",unit);
    }

    public static String toUnit(double d,int dec,String unit){
        return toUnit(d, 0, dec, unit);
    }

    public static String toUnit(double d,String unit){
        return toUnit(d, 0, unit);
    }

    public static String toEUR(double d){
        return toUnit(d,2, 2, "EUR");
    }

    public static String toEuro(double d){
        return toUnit(d,2,2,"\u20AC");
    }

    public static String toDollar(double d){
        return toUnit(d,2,"$");
    }

    public static String toPta(double d){
        return toUnit(d,2,"Pta");
    }

    public static String toPercent(double d,int decimals){
        return toUnit(d,decimals, "%");
    }

    public static String toPercent(double d){
        return toPercent(d,0);
    }

    public static String toString(boolean b,String trueValue, String falseValue){
        String str=falseValue;
        if (b)
            str=trueValue;
        return str;
    }

}
