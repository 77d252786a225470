package utilities.Geometry;

import cz.cuni.pogamut.MessageObjects.NavPoint;

/**
 * The algorithms for points in 3D that the KD-tree needs: bounding boxes and distances.
 */
public class Geometry3D extends GeometryBase
{
    /**
     * The clone is a separate array of the same length, so writes to the copy leave x unchanged.
     * The geometry test checks this by changing copy[0].
     */
    static public double[] copyOf(double[] x)
    {
        return x.clone();
    }

    /**
     * A point at +infinity on every axis: the start of a running minimum.
     */
    static public double[] infinity()
    {
        return new double[]
                { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };
    }

    /**
     * A point at -infinity on every axis: the start of a running maximum.
     */
    static public double[] negInfinity()
    {
        return new double[]
                { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
    }

    /**
     * Writes the nav point's coordinates into coords, which the caller reuses.
     */
    static public void getCoords(NavPoint np, double[] coords)
    {
        // Overwrites the caller's array in place and allocates nothing. coords needs at least
        // three slots.
        coords[0] = np.location.x;
        coords[1] = np.location.y;
        coords[2] = np.location.z;
    }

    /**
     * The component-wise minimum, as a new array: the caller goes on reusing y.
     */
    static public double[] min(double[] x, double[] y)
    {
        return new double[]
                { Math.min(x[0], y[0]), Math.min(x[1], y[1]), Math.min(x[2], y[2]) };
    }

    /**
     * The component-wise maximum, as a new array: the caller goes on reusing y.
     */
    static public double[] max(double[] x, double[] y)
    {
        return new double[]
                { Math.max(x[0], y[0]), Math.max(x[1], y[1]), Math.max(x[2], y[2]) };
    }

    /**
     * Euclidean distance over the first three axes only. For example, {1,5,3} to {4,2,6} is sqrt(9
     * + 9 + 9) = sqrt(27).
     */
    static public double distancePointPoint(double[] x, double[] y)
    {
        return Math.sqrt((y[0] - x[0]) * (y[0] - x[0]) + (y[1] - x[1]) * (y[1] - x[1]) + (y[2] - x[2]) * (y[2] - x[2]));
    }
}
