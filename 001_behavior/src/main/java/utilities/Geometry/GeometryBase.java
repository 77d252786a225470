package utilities.Geometry;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

/**
 * What the 2D and 3D geometry share: points as {x, y, z} arrays and the vector between two of them.
 */
public class GeometryBase
{
    /**
     * The vector from a to b, b - a, as a new array of a's length.
     */
    static public double[] vector(double[] a, double[] b)
    {
        // The length follows a. If b is shorter than a, the loop throws
        // ArrayIndexOutOfBoundsException.
        double[] v = new double[a.length];
        for (int i = 0; i < a.length; i++)
        {
            v[i] = b[i] - a[i];
        }
        return v;
    }

    static public double[] getCoords(NavPoint np)
    {
        return getCoords(np.location);
    }

    /**
     * Always three entries, x, y, z, in a new array, even when reached through Geometry2D.
     */
    static public double[] getCoords(Triple t)
    {
        return new double[]
                { t.x, t.y, t.z };
    }
}
