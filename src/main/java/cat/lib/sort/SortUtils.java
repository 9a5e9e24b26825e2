package cat.lib.sort;

import cat.lib.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * Sorting helpers built on MultiFieldComparator; Collections.sort is stable, so ties keep their
 * list order.
 */
public class SortUtils {
    /**************************************************************************
     * Fa una ordenació sobre una llista d'Objects. S'ordena pel valor que 
     * retorna el mètode indicat als parametres, mitjançant el Comparator 
     * MultiFieldComparator.
     * 
     * @param list - La llista d'objectes
     * @param field - Nom del mètode que retorna el valor pel que es vol ordenar
     **************************************************************************/
    public static void sort(List list, String field) {
        // Here field must be a full method name such as "getName", not a bare field name.
        Collections.sort(list, new MultiFieldComparator(new String[]{field}));
    }
    
    public static void sort(List list, String [] methods) {
        Collections.sort(list, new MultiFieldComparator(methods));
    }
    
    public static void sort(List list, String field, String type) {
        // The method name is built as type plus the capitalised field: "get" with "age" gives
        // "getAge".
        Collections.sort(list, new MultiFieldComparator(new String[]{type+StringUtils.firstCharToUpperCase(field)}));
    }
    
    public static void sortDesc(List list, String field) {
        Collections.sort(list, new MultiFieldComparator(new String[]{field}, true));
    }
    
    public static void sortDesc(List list, String [] methods) {
        Collections.sort(list, new MultiFieldComparator(methods, true));
    }
    
    public static void sortDesc(List list, String field, String type) {
        Collections.sort(list, new MultiFieldComparator(new String[]{type+StringUtils.firstCharToUpperCase(field)}, true));
    }
    
    public static void shuffle(List list) {
        // Uses the default random source, so the order differs on each call.
        Collections.shuffle(list);
    }
}
