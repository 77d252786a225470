/*
 * Static helpers treat double arrays as 2D points and vectors, reading only indices 0 and 1, and
 * any vector they build carries a third component of 0. The containment and intersection tests are
 * built on the sign of crossProductZ through isLeftAngle. Distances and ray tests are built on
 * normalVector and dotProduct. Point equality, comparison and sorting share a per-coordinate
 * tolerance of 1e-05.
 */
package utilities.Geometry;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A class containing the mathematical algorithms for vectors and points in 2D.
 *
 */
public class Geometry2D extends GeometryBase
{
    static public double sqrVectorLength(double[] v)
    {
        return v[0] * v[0] + v[1] * v[1];
    }

    static public double vectorLength(double[] v)
    {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1]);
    }

    /**
     * Divides each component by the length, so a zero vector yields NaN components from 0/0.
     */
    static public double[] unitVector(double[] v)
    {
        double l = vectorLength(v);
        return new double[]
                { v[0] / l, v[1] / l, 0 };
    }

    static public double[] unitVector(double[] a, double[] b)
    {
        return unitVector(vector(a, b));
    }

    /**
     * Rotates the difference b minus a by a right angle: a=(0,0), b=(1,0) gives (0,-1). The result
     * is not normalized.
     */
    static public double[] normalVector(double[] a, double[] b)
    {
        return new double[]
                { b[1] - a[1], a[0] - b[0], 0 };
    }

    static public double[] normalUnitVector(double[] a, double[] b)
    {
        return unitVector(normalVector(a, b));
    }

    static public double dotProduct(double[] u, double[] v)
    {
        return u[0] * v[0] + u[1] * v[1];
    }

    /**
     * Z component of the 3D cross product, positive when v turns counterclockwise from u: u=(1,0),
     * v=(0,1) gives 1.
     */
    static public double crossProductZ(double[] u, double[] v)
    {
        return u[0] * v[1] - u[1] * v[0];
    }

    static public double cosAngle(double[] v, double[] a, double[] b)
    {
        return dotProduct(unitVector(v, a), unitVector(v, b));
    }

    static public boolean isLeftAngle(double[] v, double[] a, double[] b)
    {
        // The test is strict, so collinear points count as not left.
        return crossProductZ(vector(v, a), vector(v, b)) > 0;
    }

    static public boolean equalPoints(double[] x, double[] y)
    {
        return (Math.abs(x[0] - y[0]) < 1e-05) && (Math.abs(x[1] - y[1]) < 1e-05);
    }

    /**
     * Coordinates are truncated toward zero before hashing, so (1.7, -0.2) hashes like the int
     * array {1, 0, 0}.
     */
    static public int hashCodePoint(double[] x)
    {
        return Arrays.hashCode(new int[]
                { (int) x[0], (int) x[1], 0 });
    }

    // Lexicographic order; coordinates closer than the tolerance count as equal.
    static public int comparePoints(double[] x, double[] y)
    {
        // Example: x=(1,5) and y=(1.000001,2) differ by less than the tolerance in the first
        // coordinate, then by 3 in the second, so the result is 1.
        for (int i = 0; i < 2; i++)
        {
            double c = x[i] - y[i];
            if (c < -1e-05)
            {
                return -1;
            }
            if (c > 1e-05)
            {
                return 1;
            }
        }
        return 0;
    }

    static public void sortPoints(double[][] arr)
    {
        // Sorts the array in place by comparePoints order.
        Arrays.sort(arr, new Comparator<double[]>()
        {
            @Override
            public int compare(double[] x, double[] y)
            {
                return comparePoints(x, y);
            }
        });
    }

    static public String pointToString(double[] x)
    {
        return "[" + x[0] + "; " + x[1] + "]";
    }

    static public boolean isPointInRectangle(double[] x, double[] min, double[] max)
    {
        return min[0] <= x[0] && x[0] <= max[0] && min[1] <= x[1] && x[1] <= max[1];
    }

    static public boolean isPointBetween(double[] x, double[] a, double[] b)
    {
        // Both vectors in each product are built from the same base point, so the result is true
        // only when x's projection onto line ab falls strictly between a and b.
        return dotProduct(vector(a, b), vector(a, x)) > 0 && dotProduct(vector(b, a), vector(b, x)) > 0;
    }

    static public boolean isPointInTriangle(double[] x, double[] a, double[] b, double[] c)
    {
        boolean left = isLeftAngle(a, b, x);
        // Requires x to be on the same side of all three edges, so it works for either winding
        // order.
        return isLeftAngle(b, c, x) == left && isLeftAngle(c, a, x) == left;
    }

    static public boolean isPointInConvexPolygon(double[] x, double[][] poly)
    {
        // Starts with the closing edge from the last vertex to the first, then checks each
        // consecutive edge. The vertices must be in order around the polygon.
        boolean left = isLeftAngle(poly[poly.length - 1], poly[0], x);
        for (int i = 1; i < poly.length; i++)
        {
            if (isLeftAngle(poly[i - 1], poly[i], x) != left)
            {
                return false;
            }
        }
        return true;
    }

    static public double sqrDistancePointPoint(double[] x, double[] y)
    {
        return ((y[0] - x[0]) * (y[0] - x[0]) + (y[1] - x[1]) * (y[1] - x[1]));
    }

    static public double distancePointPoint(double[] x, double[] y)
    {
        return Math.sqrt((y[0] - x[0]) * (y[0] - x[0]) + (y[1] - x[1]) * (y[1] - x[1]));
    }

    static public double distancePointLine(double[] x, double[] a, double[] b)
    {
        // Projects onto the unit normal of ab, which is NaN when a equals b.
        return Math.abs(dotProduct(normalUnitVector(a, b), vector(x, a)));
    }

    static public boolean isIntersectSegmentSegment(double[] a, double[] b, double[] c, double[] d)
    {
        // True when each segment's endpoints fall on opposite sides of the other segment's line.
        return isLeftAngle(a, b, c) != isLeftAngle(a, b, d) && isLeftAngle(c, d, a) != isLeftAngle(c, d, b);
    }

    static public boolean isIntersectLineSegment(double[] a, double[] b, double[] c, double[] d)
    {
        return isLeftAngle(a, b, c) != isLeftAngle(a, b, d);
    }

    static public double intersectRayLine(double[] P0, double[] P1, double[] a, double[] b)
    {
        double[] n = normalVector(a, b);
        // A ray parallel to the line makes the denominator zero, so the method returns NaN instead
        // of dividing.
        if (dotProduct(n, vector(P1, P0)) == 0)
        {
            return Double.NaN;
        }
        // Returns a ratio of dot products with the normal, not a point, and negative values are
        // not rejected.
        return -dotProduct(n, vector(a, P0)) / dotProduct(n, vector(P1, P0));
    }

    static public double intersectRaySegment(double[] P0, double[] P1, double[] a, double[] b)
    {
        // If a and b lie on the same side of the ray's line, the segment cannot be crossed.
        if (isLeftAngle(P0, P1, a) == isLeftAngle(P0, P1, b))
        {
            return Double.NaN;
        }
        return intersectRayLine(P0, P1, a, b);
    }

}
