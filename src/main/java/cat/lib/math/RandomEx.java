package cat.lib.math;

import java.util.Random;

public class RandomEx {

    
    /**
     * Draws and discards between 0 and 9 random numbers between 0 and 1,
     * the count being taken from the current time.
     */
    public static void randomize() {
        
        long numm;
        int nums;
     

        numm = System.currentTimeMillis();
        nums = (int)(numm % 10);

        for (int n1=0; n1<nums; n1++) {
            random(1.0);
        }
    }    
    
    
    /**
     * Every call builds a new Random, so the numbers drawn in randomize do not change what later
     * calls return.
     */
    public static double random(double d) {

        return ((new Random()).nextDouble()*d);
        
    }
    
    public static double gaussianRandom(double d) {
        
        return ((new Random()).nextGaussian()*d);
        
    }
    
    public static int random(int i) {

        // nextInt throws IllegalArgumentException unless i is positive.
        return ((new Random()).nextInt(i));
        
    } 
 

}
