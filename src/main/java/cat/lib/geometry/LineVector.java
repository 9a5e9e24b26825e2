package cat.lib.geometry;

import cat.lib.math.MathEx;

/**
 * Classe que encapsula un vector
 */
public class LineVector {

    /** Modul del vector */
    protected double modul;
    /** Angle de la recta amb l'eix X[graus] */
    protected double angle;

    public LineVector(double M, double A) {
        this.modul = M;
        this.angle = A;
    }

    /** Transforma el vector en una recta */
    public Line toLine(double X1, double Y1) {
        // Math.cos and Math.sin take radians, while the angle is kept in degrees.
        double X2 = X1 + modul * Math.cos(MathEx.grausToRadians(angle));
        double Y2 = Y1 + modul * Math.sin(MathEx.grausToRadians(angle));

        return new Line(X1, Y1, X2, Y2);
    }

    /**
     * Places the vector with its start at the origin.
     */
    public Line toLine() {
        return toLine(0, 0);
    }

    public double getAngle() {
        return angle;
    }

    public double getModul() {
        return modul;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setModul(double modul) {
        this.modul = modul;
    }
}
