/*
 * Holds a closed outline as its vertex array plus one edge per vertex, the last edge joining the
 * final point back to the first. pointInPolygon counts how many edges a horizontal segment from
 * the test point crosses, and setPoints rebuilds the edges from a new array.
 */
package cat.lib.geometry;

public class Polygon {

    private Line[] lines = null;
    private Point[] points = null;

    public Polygon(Point[] points) {
        generateLines(points);
    }

    /**
     * The given array is stored as is, not copied; with three points the edges run 0-1, 1-2 and
     * 2-0, while null or fewer than two points leave lines null.
     */
    private void generateLines(Point[] points) {
        this.points = points;

        if (points != null && points.length > 1) {
            lines = new Line[points.length];
            for (int a = 1; a < points.length; a++) {
                Line l = new Line(points[a - 1], points[a]);
                lines[a - 1] = l;
            }
            Line l = new Line(points[points.length - 1], points[0]);
            lines[points.length - 1] = l;
        }
        else {
            lines = null;
        }
    }

    public void setPoints(Point[] points) {
        generateLines(points);
    }
    
    /** Mira si el punt està dintre del polígon */
    public boolean pointInPolygon(Point point) {
        int crossings = 0;

        if (point != null && lines != null) {
            // The segment runs from the point to Double.MAX_VALUE at the same y, and each edge it
            // meets counts once.
            Line vLine = new Line(point.x, point.y, Double.MAX_VALUE, point.y);

            for (int a = 0; a < lines.length; a++) {
                if (lines[a].lineIntersection(vLine) != null) {
                    crossings++;
                }
            }
        }

        // An odd count means inside, e.g. a point inside a triangle crosses exactly one edge; with
        // no edges the count stays 0, so the answer is false.
        return (crossings % 2 == 1) ? true : false;
    }
    
    /**
     * The points array is the one the caller passed in, so its entries are nulled as well.
     */
    public void dispose() {
        if (lines != null) {
            for (int a = 0; a < lines.length; a++) {
                lines[a] = null;
            }
        }

        if (points != null) {
            for (int a = 0; a < points.length; a++) {
                points[a] = null;
            }
        }        
    }

    public Line[] getLines() {
        return lines;
    }

    public Point[] getPoints() {
        return points;
    }
}
