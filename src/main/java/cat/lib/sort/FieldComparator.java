/*
 * Sorts objects by the value of one no-argument accessor, found by reflection and named by joining
 * a prefix to a field name. setFieldName builds the method name once and keeps it, and each
 * compare call looks that method up again on both objects and invokes it. Number results of the
 * six primitive wrapper types are compared by value, and any other result is compared through its
 * toString text. Objects of different runtime classes, or with a null or unreadable value, compare
 * as 0.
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
public class FieldComparator implements Comparator {
    /**
     * The field name as given, kept only so getFieldName can return it.
     */
    private String fieldName = null;
    /**
     * The full accessor name that getFieldObject looks up on every comparison.
     */
    private String methodName = null;
    
    /************************************************************************** 
     * Constructor 
     **************************************************************************/
    public FieldComparator(String fieldName, String type) {
        // Sets both fields, so the method name is ready before the first comparison.
        setFieldName(fieldName, type);
    }

    public void setFieldName(String fieldName, String type) {
        this.fieldName = fieldName;
        // The prefix in type goes first, then fieldName as transformed by firstCharToUpperCase, so
        // changing either argument changes which method gets invoked.
        methodName = type + StringUtils.firstCharToUpperCase(fieldName, StringUtils.SUBST_ONE);
    }
    
    /************************************************************************** 
     * Generic comarator 
     **************************************************************************/
    private int compareValues(String value1, String value2) {
        // Text fallback for values that are not one of the six number wrappers; the false flag is
        // passed to StringUtils.compare as it stands.
        return StringUtils.compare(value1, value2, false);
    }
    
    /**
     * Returns the accessor's result for o, or null when the lookup or the call throws one of the
     * caught exceptions.
     */
    private Object getFieldObject(Object o) {
        Object fieldObject = null;
        Class clazz = o.getClass();

        try {
            // Class.getMethod finds only public methods, inherited ones included, that take no
            // parameters.
            Method method  = clazz.getMethod(methodName);
            // An exception thrown inside the accessor arrives as InvocationTargetException and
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
     * como texto
     **************************************************************************/
    public int compare(Object o1, Object o2) {
        // Calls getClass on both arguments, so neither argument may be null.
        Class clazz1 = o1.getClass(); 
        Class clazz2 = o2.getClass();
        int compare = 0;

        // Only objects of exactly the same runtime class are compared; a subclass and its parent
        // give 0.
        if (clazz1 == clazz2) {
            Object fieldObject1 = getFieldObject(o1);
            Object fieldObject2 = getFieldObject(o2);

            // A null on either side, from a null value or a failed call, leaves the result at 0.
            if (fieldObject1!=null && fieldObject2!=null) {
                // The type of the first value decides the branch, and the second value is cast to
                // that same wrapper type.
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
                    // Any other type, including BigDecimal or Date, is ordered by its string form.
                    compare = compareValues(fieldObject1.toString(), fieldObject2.toString());
                }
            }
        }
        
        // Example: Integer values 3 and 7 give -1, 7 and 7 give 0, and "b" against "a" gives
        // whatever StringUtils.compare returns.
        return compare;
    }
    
    /************************************************************************** 
     * Numbers comparator 
     **************************************************************************/
    private int compareValues(byte value1, byte value2) {
        // Plain relational tests return 1, -1 or 0 and avoid the overflow that subtracting the
        // values could cause.
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**
     * A NaN on either side makes both tests false, so it compares as 0.
     */
    private int compareValues(double value1, double value2) {
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**
     * As for double, a NaN value compares as 0.
     */
    private int compareValues(float value1, float value2) {
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**
     * Returns only 1, -1 or 0.
     */
    private int compareValues(int value1, int value2) {
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**
     * Returns only 1, -1 or 0.
     */
    private int compareValues(long value1, long value2) {
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**
     * Returns only 1, -1 or 0.
     */
    private int compareValues(short value1, short value2) {
        if (value1 > value2)
            return 1;
        
        else if (value1 < value2)
            return -1;
        
        else
            return 0;
    }

    /**************************************************************************
     * Objects equals
     **************************************************************************/
    public boolean equals(Object obj) {
        // Two comparators are equal only when they are the same instance.
        return this == obj;
    }

    /**************************************************************************
     * Getters & Setters
     **************************************************************************/
    public String getFieldName() {
        // Returns the name as given, before the prefix was added.
        return fieldName;
    }
}
