/*
 * Sorts objects by a list of no-argument accessor methods invoked by reflection. The names are
 * used exactly as given. The accessors act as tie-breakers: the first one whose values differ
 * decides the order, and the later ones are not called. Number results of the six primitive
 * wrapper types are compared by value, and other results by their toString text. Every nonzero
 * result is multiplied by a shared descent factor, which turns the order into descending. Objects
 * of different runtime classes compare as 0.
 */
package cat.lib.sort;

import cat.lib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * 
 * A comparator to sort based on a field.
 * To sort an attribute, will use getters/setters or other methods. In it is necessary,
 * if there ir a "get" prefix
 *
 */
public class MultiFieldComparator implements Comparator {
    /**
     * Full method names, checked in array order. A null array makes every comparison return 0.
     */
    private String[] methods = null;
    /**
     * Set to 1 for ascending or -1 for descending. It multiplies every nonzero result, so 0 stays
     * 0.
     */
    private int descentFactor = 1;
    
    /************************************************************************** 
     * Constructor 
     **************************************************************************/
    public MultiFieldComparator(String[] methods) {
        // The ascending order is kept because descentFactor keeps its initial value 1.
        setMethods(methods);
    }

    public MultiFieldComparator(String[] methods, boolean descendent) {
        // Only true switches the order; false leaves ascending.
        if(descendent)
            descentFactor = -1;
        // The array is stored as given, not copied.
        setMethods(methods);
    }

    /************************************************************************** 
     * Generic comarator 
     **************************************************************************/
    private int compareValues(String value1, String value2) {
        // The descent factor reverses the text comparison too, so ascending "a" before "b" becomes
        // "b" before "a".
        return StringUtils.compare(value1, value2, false) * descentFactor;
    }
    
    /**
     * Looks up the method at position index in methods and returns its result, or null when any
     * caught exception is thrown.
     */
    private Object getFieldObject(Object o, int index) {
        Object fieldObject = null;
        Class clazz = o.getClass();

        try {
            // Only public methods with no parameters are found, inherited ones included.
            Method method  = clazz.getMethod(methods[index]);
            // An exception thrown inside the accessor is caught as InvocationTargetException and
            // becomes null.
            fieldObject = method.invoke(o);
        }
        catch (IllegalAccessException e)        { return null; }
        catch (InvocationTargetException e)     { return null; }
        catch (NoSuchMethodException e)     { return null; }
        catch (NullPointerException e)      { return null; }
        catch (SecurityException e)         { return null; }
        
        return fieldObject;
    }
    
    /************************************************************************** 
     * Permite ordenar por cualquier variedad de números; el resto se compara
     * como texto. Se pasa al siguiente método solo si los valores son iguales
     **************************************************************************/
    public int compare(Object o1, Object o2) {
        // Both arguments must be non-null because getClass is called on them.
        Class clazz1 = o1.getClass(); 
        Class clazz2 = o2.getClass();
        int compare = 0;

        // With a null or empty array the loop never runs and the result is 0.
        if (methods != null) {
            boolean exit = false;
            // The loop stops at the first accessor whose values differ; later accessors are not
            // invoked for this pair.
            for (int i=0; i<methods.length && !exit; i++) {
                // Objects of different runtime classes go through every iteration without
                // comparing anything, so they end at 0.
                if (clazz1 == clazz2) {
                    Object fieldObject1 = getFieldObject(o1, i);
                    Object fieldObject2 = getFieldObject(o2, i);

                    // A null value on either side leaves compare at 0 from the earlier equal
                    // accessors, and the loop moves on to the next accessor.
                    if (fieldObject1!=null && fieldObject2!=null) {
                        // The branch depends on the first value's type, and the second value is
                        // cast to match it.
                        if (fieldObject1 instanceof Byte)
                            compare = compareValues(((Byte)fieldObject1).byteValue(), ((Byte)fieldObject2).byteValue());
                        else if (fieldObject1 instanceof Short)
                            compare = compareValues(((Short)fieldObject1).shortValue(), ((Short)fieldObject2).shortValue());
                        else if (fieldObject1 instanceof Integer)
                            compare = compareValues(((Integer)fieldObject1).intValue(), ((Integer)fieldObject2).intValue());
                        else if (fieldObject1 instanceof Long)
                            compare = compareValues(((Long)fieldObject1).longValue(), ((Long)fieldObject2).longValue());
                        else if (fieldObject1 instanceof Double)
                            compare = compareValues(((Double)fieldObject1).doubleValue(), ((Double)fieldObject2).doubleValue());
                        else if (fieldObject1 instanceof Float)
                            compare = compareValues(((Float)fieldObject1).floatValue(), ((Float)fieldObject2).floatValue());
                        else {
                            // Values that are not one of the six number wrappers are compared by
                            // their toString text.
                            compare = compareValues(fieldObject1.toString(), fieldObject2.toString());
                        }
                    }
                    
                    // Example: methods {"getName","getAge"}, equal names give 0 and the loop
                    // continues; ages 30 and 25 then give 1, or -1 in descending order, and the
                    // loop exits.
                    exit = (compare!=0);
                }
            }
        }
        
        // The result is the first nonzero comparison, or 0 when every accessor ties.
        return compare;
    }
    
    /************************************************************************** 
     * Numbers comparator 
     **************************************************************************/
    private int compareValues(byte value1, byte value2) {
        // Relational tests give 1, -1 or 0 with no subtraction overflow, and the descent factor
        // then sets the sign.
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**
     * A NaN on either side fails both tests and compares as 0.
     */
    private int compareValues(double value1, double value2) {
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**
     * As for double, a NaN value compares as 0.
     */
    private int compareValues(float value1, float value2) {
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**
     * Returns 1 or -1 times the descent factor, or 0.
     */
    private int compareValues(int value1, int value2) {
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**
     * Returns 1 or -1 times the descent factor, or 0.
     */
    private int compareValues(long value1, long value2) {
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**
     * Returns 1 or -1 times the descent factor, or 0.
     */
    private int compareValues(short value1, short value2) {
        if (value1 > value2)
            return 1 * descentFactor;
        
        else if (value1 < value2)
            return -1 * descentFactor;
        
        else
            return 0;
    }

    /**************************************************************************
     * Objects equals
     **************************************************************************/
    public boolean equals(Object obj) {
        // Equality is by identity only, so two comparators built from the same names are not
        // equal.
        return this == obj;
    }

    /**************************************************************************
     * Getters & Setters
     **************************************************************************/
    public String [] getMethods() {
        // Returns the stored array itself, so changing its elements changes later comparisons.
        return methods;
    }

    public void setMethods(String [] methods) {
        // Replacing the array after construction keeps the current descent factor.
        this.methods = methods;
    }
}
