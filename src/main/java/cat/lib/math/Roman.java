/*
 * An immutable Number holding an int from 1 to 3,999,999 together with its Roman text. Encoding
 * subtracts the largest fitting entry of the paired lletres/valors tables greedily. Decoding scans
 * left to right, matching two-character symbols before single ones, summing values and rejecting
 * runs that reach the next larger symbol. Static helpers validate a Roman string or convert
 * between decimal and Roman text. Equality, ordering and hashing use only the int value, so
 * different spellings of the same number are equal.
 */
package cat.lib.math;

public final class Roman extends java.lang.Number implements Comparable<Roman> {


    public static final int MAX_VALUE = 3999999, MIN_VALUE = 1;

     /**
      * Rows hold units, tens, hundreds and thousands; each row is indexed by a decimal digit.
      */
     static String[][] lletres_MARC= {{"","I","II","III","IV","V","VI","VII","VIII","IX"},{"","X","XX","XXX","XL","L","LX","LXX","LXXX","XC"},
         {"","C","CC","CCC","CD","D","DC","DCC","DCCC","CM"},{"","M","MM","MMM"}};
     

    /**
     * Index-for-index with valors, highest first: lowercase m is 1000000, lowercase x is 10000, Mx
     * is 9000, uppercase M is 1000. Two-character entries are the subtractive pairs.
     */
    private static String[] lletres = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "Mx", "v", "Mv",
            "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV",
            "I"};


    /**
     * Must stay in descending order. The greedy encoder never moves back, and the grouping check
     * reads valors[idx - 1] as the next larger symbol.
     */
    private static int[] valors = {1000000, 900000, 500000, 400000, 100000, 90000, 50000, 40000, 10000, 9000, 5000, 4000,
            1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4,
            1};

    /**
     * Exact linear search; returns the index or -1. Used for two-character candidates such as
     * "CM".
     */
    private static int searchLletra(String in) {
        int ret = -1;

        int l1 = 0;
        while (ret == -1 && l1 < lletres.length) {
            if (lletres[l1].equals(in)) ret = l1;
            l1++;

        }

        return ret;

    }

    /**
     * Only one-character symbols match, so 'M' finds index 12 and never "Mx".
     */
    private static int searchLletra(char in) {
        int ret = -1;
        int l1 = 0;

        while (ret == -1 && l1 < lletres.length) {
            if (lletres[l1].length() == 1 && lletres[l1].charAt(0) == in) ret = l1;
            l1++;

        }
        return ret;

    }
    
    private static String intToRoman_Marc(int in) throws NumberFormatException {

        String ret = "";

        if (!(in >= MIN_VALUE && in <= MAX_VALUE)) {
            if (in == 0) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar el número cero");

            } else {
                if (in<1) {
                    throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar números negativos");
                } else {
                    throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" + MAX_VALUE + "\"");
                }
            }
        }
        else {
            ret= lletres_MARC[3][in/1000];
            ret+= lletres_MARC[2][(in%1000)/100];
            ret+= lletres_MARC[1][(in%100)/10];
            ret+= lletres_MARC[0][(in%10)];
        }
        
        return ret;
    }
    
    /**
     * Index i only moves forward, and each value is taken as often as it fits. For 1994: M leaves
     * 994, CM leaves 94, XC leaves 4, IV leaves 0, giving "MCMXCIV".
     */
    private static String intToRoman(int in) throws NumberFormatException {
        
        StringBuffer strBuff = new StringBuffer(10);

        if (in >= MIN_VALUE && in <= MAX_VALUE) {
            int i = 0;
            
            while (in > 0) {
                
                boolean ok=false;
                // Because valors ends with 1, any positive remainder finds a match, so the outer
                // loop ends.
                while (!ok && i < lletres.length) {

                    if (in >= valors[i]) {

                        strBuff.append(lletres[i]);
                        in -= valors[i];
                        ok=true;
                    } else 
                        i++;

                }


            }
        }        
        else {
            if (in == 0) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar el número cero");

            } else {
                if (in<1) {
                    throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar números negativos");
                } else {
                    throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" + MAX_VALUE + "\"");
                }
            }
        }
        
        return strBuff.toString();

    }

    /**
     * Errors are recorded as codes 1 to 5 rather than thrown at once, and the first code set stops
     * the scan. Code 5 (sum above MAX_VALUE) overrides any earlier code.
     */
    private static int romanToInt(String in) throws NumberFormatException {

        int ret = 0;

        
        String str = in;
        int countError=0;

        if (in != null && (str = in.trim()).length() > 0) {


            int count = 0, idx = -1, lastIdx = -1, nIdx = 0, lastValor = valors[0] + 1, valor;

            while (countError == 0 && count < str.length()) {

                // primera comprovacio
                if (str.length() > count + 1) {
                    // Pairs are tried first so "CM" reads as 900 rather than C then M. idx is
                    // reset to -1 after each match, so the single-character fallback runs whenever
                    // the pair fails or one character remains.
                    idx = searchLletra(str.substring(count, count + 2));
                    nIdx = 2;
                }
                if (idx == -1) {
                    idx = searchLletra(str.charAt(count));
                    nIdx = 1;
                }

                if (idx != -1) {

                    valor = valors[idx];

                    // es potser una agrupacio
                    if (lastIdx > 0 && valor + lastValor >= valors[lastIdx - 1]) 
                    {
                        countError=3;
                    }

                    // si es un apilament de número
                    if (idx==lastIdx)               
                        lastValor+=valor;
                    else lastValor=valor;
                    
                    ret += valor;

                    lastIdx = idx;
                    idx = -1;
                    count += nIdx;


                } else countError=4;


            }

        }
        else countError=(in==null)? 1:2;
        
        if (ret>MAX_VALUE) countError=5;

        if (countError==1)  throw new NumberFormatException("Número fuera de rango, un puntero nulo no és un valor codificable");
        else if (countError==2) throw new NumberFormatException("Número fuera de rango, la cadena en blanco no és un valor codificable");     
        else if (countError==3) throw new NumberFormatException("Combinación incorrecta \"" + str + "\"");
        else if (countError==4) throw new NumberFormatException("Caracter no reconocido \"" + str + "\"");
        else if (countError==5) throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" + MAX_VALUE + "\"");
        return ret;

    }        
    
    
    /**
     * Returns the input unchanged, untrimmed, once it decodes; otherwise the decoding exception
     * propagates.
     */
    public static String toString(String s) throws NumberFormatException {
        
        romanToInt(s); // control valor
        return s;
    }        


    /**
     * Decodes and prints in base ten, e.g. "XII" gives "12"; the hex, octal and binary variants
     * differ only in radix.
     */
    public static String toDecimanString(String s) throws NumberFormatException {
        
        return Integer.toString(romanToInt(s));
    }    

    public static String toHexString(String s) throws NumberFormatException {
        
        return Integer.toHexString(romanToInt(s));
    }    
    
    public static String toOctalString(String s) throws NumberFormatException {
        
        return Integer.toOctalString(romanToInt(s));
    }
    
    public static String toBinaryString(String s) throws NumberFormatException {
        
        return Integer.toBinaryString(romanToInt(s));
    } 
    
    /**
     * Non-integer text is rethrown with its own message, e.g. "1.5"; range errors come from
     * intToRoman, and "14" gives "XIV".
     */
    public static String parseRoman(String s) throws NumberFormatException {
        int x;
        
        try {
            x=Integer.parseInt(s);
        }
        catch(NumberFormatException e) {
            throw new NumberFormatException("Numero invalido \""+s+"\"");
        }
        return intToRoman(x);//Ojo que todos utilicen la misma
    }
    
    public static String parseRoman(int x) throws NumberFormatException {
        return intToRoman(x);
    }    
    
    public static  int parseInt(String s) throws NumberFormatException {
        int x= romanToInt(s);
        return x;//Ojo que todos utilicen la misma
    }    
    
    public static Roman valueOf(String s) throws NumberFormatException {

        return new Roman(s);
    }    


    public static Roman valueOf(int i) throws NumberFormatException {

        return new Roman(i);
    }    
    
    /**
     * Holds int.class, the same object as Integer.TYPE.
     */
    public static final Class<Integer> TYPE = int.class;
    private final String romanValue;

    private final int value;


        
    

    public Roman(final int in) throws NumberFormatException {

        romanValue=intToRoman(in);
        value=in;

    }


    /**
     * Keeps the text as given while the value comes from the trimmed text, so new Roman(" XII
     * ").toString() returns " XII " and intValue() returns 12.
     */
    public Roman(final String in) throws NumberFormatException {

        romanValue=in;
        value=romanToInt(in);


    }

    /**
     * Compares values only; hashCode returns the value, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object in) {

        return ((in instanceof Roman) && value == ((Roman) in).intValue());


    }

    @Override
    public int compareTo(Roman in) {

        int inValue = in.intValue();
        if (value == inValue)
            return 0;
        else if (value < inValue)
            return -1;
        else
            return 1;
    }

    /**
     * Narrowing keeps the low 8 bits: 300 becomes 44.
     */
    @Override
    public byte byteValue() {
        return (byte) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {

        return value;
    }

    /**
     * Values above 32767 wrap: 40000 becomes -25536.
     */
    @Override
    public short shortValue() {

        return (short) value;
    }


    @Override
    public String toString() {

        return romanValue;
    }


}
