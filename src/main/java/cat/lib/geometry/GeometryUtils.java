/*
 * Static helpers that forward area containment tests to Point.pointInArea and Area.areaInArea.
 */
package cat.lib.geometry;

public class GeometryUtils {
    
    public static boolean pointInArea(Point point, Area a) {
        return point.pointInArea(a);
    }
    
    public static boolean AreaInArea(Area a1, Area a2) {
        return a1.areaInArea(a2);
    }
}
