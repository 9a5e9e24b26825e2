/*
 * Static numeric helpers: decimal rounding, integer division, n-th roots, percentages, angle
 * conversion, clamping, and circle and sphere formulas. The methods share no state beyond the
 * gravitational constant, and only diametre(m, d) calls another helper (volum).
 */
package cat.lib.math;

public class MathEx {

    
    public static final double CONST_GRAVITACIONAL = 6.67e-11;
    
    /**
     * Multiplying by the sign r makes the value non-negative, so Math.round's round-half-up
     * becomes round-half-away-from-zero once the sign is restored. For example, -1.25 with
     * decimalPlace 1 gives 12.5, then 13, then 1.3, then -1.3. A negative decimalPlace rounds to
     * tens: 1234 with -1 gives 123.4, then 123, then 1230.
     */
    public static double round(double d, int decimalPlace) {
        
       double r = (d < 0) ? -1: 1;

       double power_of_ten = Math.pow(10,decimalPlace);
       // Shift the decimal the correct number of places
       // to the right.
       d *= (r * power_of_ten);
       // Round to the nearest integer.
       d = Math.round(d);
       // Shift the decimal the correct number of places
       // back to the left.
       d /= (power_of_ten);
       // ajustar el signe
       d *= r;

       return d ;
    }    

     /**
      * Math.round rounds halves toward positive infinity, so -0.125 gives -12.5, then -12, then
      * -0.12.
      */
     public static double round2Dec(double valorButlletí) {   
         return (Math.round(valorButlletí*100)/100.0);
     }
    
     
    public static double volum(double m,double d) {
        
        return (m/d);
        
    }    
    
    public static long divisio(long denominador,long divisor) {
        
        return (denominador / divisor) ;
        
        
    }
    
    public static long resta(long denominador,long divisor) {
        
        return (denominador % divisor) ;
        
        
    }    
    
    /**
     * Computes the n-th root as e^(ln d / n): d = 8, n = 3 gives e^(ln 2) = 2; a negative d yields
     * NaN.
     */
    public static double sqrN(double d,double n) {
        
        return (Math.pow(Math.E, (Math.log(d)/n))) ;
        
        
    }

    public static double hipotenusa(double catetDret,double catetEsquerre) {
    
        return Math.hypot(catetDret, catetEsquerre);
    
    }         
    
    /**
     * The product is formed in int before dividing, so it can overflow, and the division
     * truncates: 7 and 15 give 105 / 100 = 1.
     */
    public static int percentInteger(int valor,int percentatge) {
        
        return ((valor * percentatge) / 100) ;
        
    }
    
    /**
     * Whole turns are removed by truncating graus / 360, so 450 becomes 90 and -450 becomes -90;
     * the rest is scaled by 2π/360, so 450 yields π/2.
     */
    public static double grausToRadians(double graus) {
        
        return (((graus-((int)(graus/360))*360))*(Math.PI*2))/360;
        
    }
    
    public static double lluminositat(double abslutMag) {
        
        return Math.pow(2.512,abslutMag);
        
    }    
    
    public static double diametre(double m, double d) {
        
        // Treats the volume m/d as a sphere: radius is the cube root of V / (4π/3) and twice it is
        // returned. The cast applies to 1 before dividing, giving exponent 1.0/3 rather than 0.
        return (2* Math.pow((volum(m,d)/(Math.PI*4/3)), (double)1/3));
    }     

    public static double gravetatSuperficial(double m, double r) {
        
        return (CONST_GRAVITACIONAL * m ) / Math.pow(r, 2);
    }    
  
    /**
     * Any n below 2 returns 1; beyond 170 the double product overflows to Infinity.
     */
    public static double factorial (int n)
    {
        double r = 1;

        for (int f=2;f<=n;f++) {
            r *= f;
        }
        return r;
    }    

    public static double densitat(double m,double v) {
        
        return m/v;
        
    }    
    
    public static double diametre(double r) {
        
        return (r*2);

    }    

    public static double grCm3_to_KgM3(double gr_cm3) {
        
        return (gr_cm3*1000);
        
    }    
    
    public static double masa(double v,double d) {
        
        return (v*d);
        
    }
    
    public static double percent(double valor,double percentatge) {
        
        return ((valor * percentatge) / 100) ;
        
    }  

    public static double perimetre(double r) {
        
        return r*Math.PI*2;
        
    }           
    
    public static double radi(double d) {
        
        return d/2;
        
    }
    
    public static double radiansToGraus(double radians) {
        
        return (radians*180)/Math.PI;
    }    
    
    /**
     * A bound of -1 is skipped, so -1 cannot serve as a real bound. Max is tested before min, so
     * min wins when min > max; rang(15, -1, 10) gives 10.
     */
    public static byte rang(byte valor,byte min,byte max) {

        if (max!=-1 && valor>max) valor=max;
        if (min!=-1 && valor<min) valor=min;
        return valor;

    }
    
    public static double rang(double valor,double min,double max) {

        if ((max!=Double.NaN) && valor>max) valor=max;
        if ((min!=Double.NaN) && (valor<min)) valor=min;
        return valor;

    }    

    public static float rang(float valor,float min,float max) {

        if ((max!=Float.NaN) && valor>max) valor=max;
        if ((max!=Float.NaN) && (valor<min)) valor=min;
        return valor;

    } 

    public static int rang(int valor,int min,int max) {

        if (max!=-1 && valor>max) valor=max;
        if (min!=-1 && valor<min) valor=min;
        return valor;

    }  

    public static long rang(long valor,long min,long max) {

        if (max!=-1 && valor>max) valor=max;
        if (min!=-1 && valor<min) valor=min;
        return valor;
    }

    public static short rang(short valor,short min,short max) {

        if (max!=-1 && valor>max) valor=max;
        if (min!=-1 && valor<min) valor=min;
        return valor;
    }    

    public static double  superficieCercle(double radi) {
        
        return Math.PI * radi*radi ;
        
    }    
    
    public static double  superficieEsfera(double d) {
        
        return Math.PI * d*d*4;
        
    }
    
}
