package cat.lib.geometry;

import cat.lib.math.MathEx;

/**
 * Classe que encapsula una recta
 */
public class Line {

    /* Constant que defineix la precisió de caracters decimals amb que
     * es mesuraran les igualtats d'alguns dels resultats
     */
    private int ROUND_PRECISION = 100;
    /* Pendent de la recta: y = p*x + b (4Y = 2X + 10) */
    protected double slope = 0.0;
    /* Ordenada de la recta: y = p*x + b (4Y = 2X + 10) */
    protected double intercept = 0.0;
    /* Punt 1 */
    protected double x1, y1;
    /* Punt 2 */
    protected double x2, y2;

    /**
     * Crea una linia
     */
    public Line(double X1, double Y1, double X2, double Y2) {
        this.x1 = X1;
        this.y1 = Y1;
        this.x2 = X2;
        this.y2 = Y2;

        calculaRecta();
    }

    public Line(Point P1, Point P2) {
        this.x1 = P1.x;
        this.y1 = P1.y;
        this.x2 = P2.x;
        this.y2 = P2.y;

        calculaRecta();
    }

    /** Obtén la longitud de la linea */
    public double getLength() {
        double h = x1 - x2;
        double v = y1 - y2;

        return Math.sqrt(h * h + v * v);
    }

    /**
     * Busca si una X o una Y està dins del rang d'un punt a un altre (maxim)
     * i (minim)
     */
    private boolean inRange(double a, double b, double n) {
        // Values are scaled by 100 and rounded, so points within about 0.005 of an end count as
        // inside; for example 1.004 becomes 100 and matches an end at 1.0.
        a = Math.round(a * ROUND_PRECISION);
        b = Math.round(b * ROUND_PRECISION);
        n = Math.round(n * ROUND_PRECISION);

        // Ends may be passed in either order; they are swapped so that a is the lower bound.
        if (b < a) {
            double x = a;
            a = b;
            b = x;
        }

        if (n >= a && n <= b) {
            return true;
        }

        return false;
    }

    /** Transforma l'objecte en una classe {@link LineVector} */
    public LineVector toVector() {
        double L = x1 - x2, A = y1 - y2;
        double M = getLength();

        double Alpha;
        // asin only takes values from -1 to 1; L/M stays in that range because |L| never exceeds
        // the length.
        if (M != 0) /* Get alpha[*Remeber* the sin goes beteen -1 to 1] */ {
            Alpha = Math.asin(L / M) + Math.PI / 2.0;
        }
        else {
            Alpha = 0.0;
        }

        // asin alone cannot tell the upper half-plane from the lower one, so the sign of the y
        // difference reflects the angle.
        if (A > 0) /* Check the inclination angle */ {
            Alpha = Math.PI - Alpha + Math.PI;
        }

        // The angle is stored in degrees; LineVector.toLine turns it back to radians.
        Alpha = MathEx.radiansToGraus(Alpha);

        return new LineVector(M, Alpha);
    }

    /** Transforma aquesta linia en una àrea */
    public Area toArea() {
        return new Area(x1, y1, x2, y2);
    }

    /**
     * Si es tracte d'una linia vertical, intersecara (si ho fa) en el punt x, y que
     * toca l'altra linia. En Cas contrari, es calculara la intersecció
     * <p/>
     * y = px + b & y = px + b => px + b = px + b => b - b = px - px =>
     * b - b = x(p - p) => x = (b - b)/(p - p)
     */
    public Point lineIntersection(Line L) {
        Point P = null;

        /* Linea vertical? */
        if (!Double.isInfinite(slope)) /* Calculate the intersection*/ {
            // Segments are compared through their infinite lines; if both have the same slope the
            // denominator is zero and x becomes infinite or NaN, so the range checks reject it. A
            // vertical L has x fixed at its x1.
            double x = Double.isInfinite(L.slope) ? L.x1 : (L.intercept - intercept) / (slope - L.slope);
            double y = slope * x + intercept;

            // The crossing point must lie within the bounding box of both segments, compared at
            // two decimals.
            if (inRange(x1, x2, x) && inRange(y1, y2, y)) {
                if (inRange(L.x1, L.x2, x) && inRange(L.y1, L.y2, y)) {
                    P = new Point(x, y);
                }
            }
        }
        else {
            // A vertical line has x fixed at x1; if L is vertical too, its slope is infinite and y
            // stops being a usable number.
            double x = x1;
            double y = L.slope * x + L.intercept;

            if (inRange(x1, x2, x) && inRange(y1, y2, y)) {
                if (inRange(L.x1, L.x2, x) && inRange(L.y1, L.y2, y)) {
                    P = new Point(x, y);
                }
            }
        }

        return P;
    }

    /** Calcula pendent i ordenada */
    private void calculaRecta() {
        /* Calculate the slope:
        y2 - y1
        slope = ( --------- )
        x2- x1
         */
        slope = (y2 - y1) / (x2 - x1);

        /* Calculate the intercept in y = px + b form this is:
        b = y1 - x1*pendent
         */
        intercept = y1 - x1 * slope;
    }

    public double getX1() {
        return x1;
    }

    public double getX2() {
        return x2;
    }

    public double getY1() {
        return y1;
    }

    public double getY2() {
        return y2;
    }

    /**
     * Setters rerun calculaRecta, so slope and intercept follow the new point.
     */
    public void setX1(double x1) {
        this.x1 = x1;
        calculaRecta();
    }

    public void setX2(double x2) {
        this.x2 = x2;
        calculaRecta();
    }

    public void setY1(double y1) {
        this.y1 = y1;
        calculaRecta();
    }

    public void setY2(double y2) {
        this.y2 = y2;
        calculaRecta();
    }
}
