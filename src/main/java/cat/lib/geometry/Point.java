package cat.lib.geometry;

import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

/**
 * Classe que encapsula un punt
 */
public class Point {

    /** Posició X */
    protected double x;
    /** Posició Y */
    protected double y;

    /**
     * Crea un nou Punt
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(String XY) {
        String coord1 = StringUtils.getParam(XY, ',', 0);
        String coord2 = StringUtils.getParam(XY, ',', 1);

        this.x = StringToNumber.doubleValue(coord1);
        this.y = StringToNumber.doubleValue(coord2);
    }

    /**
     * Retorna si la posició X, Y està dins d'una àrea
     *
     * @return a boolena
     */
    public boolean pointInArea(Area a) {
        // top must hold the smaller y, because y is bounded by top from below and by bottom from
        // above.
        return (x >= a.left && x <= a.right && y >= a.top && y <= a.bottom) ? true : false;
    }

    /**
     * Obtains the distance between this position and the new point P
     *
     * @param P point instance
     * @return distance between this point instance and P
     */
    public double distance(Point P) {
        if (P != null) {
            double dx = P.getX() - x;
            double dy = P.getY() - y;

            return Math.sqrt(dx * dx + dy * dy);
        }
        else {
            // A null point is treated as infinitely far away.
            return Double.MAX_VALUE;
        }
    }

    /** Obtén un punt equidistant dista una distancia equitativa a dos punts diferents */
    public Point getEquidistantPoint(Point P1) {
        if (P1 != null) {
            // The midpoint; for (0,0) and (4,2) it gives (2,1).
            double oX = x + (P1.getX() - x) / 2;
            double oY = y + (P1.getY() - y) / 2;

            return new Point(oX, oY);
        }

        return null;
    }

    /** Mira si el punt que se li passa per parametre especifica exactament el mateix punt */
    public boolean intEqual(Point P) {
        // The casts drop the fraction toward zero, so 1.9 and 1.1 count as equal, and so do -0.5
        // and 0.5.
        int myX = (int) this.x;
        int myY = (int) this.y;
        int pX = (int) P.x;
        int pY = (int) P.y;

        return myX == pX && myY == pY;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
