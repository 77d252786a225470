/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.MessageObjects;

/** A point or a vector in game units. */
public class Triple implements java.io.Serializable {

    public double x, y, z;

    public Triple(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static double distanceInSpace(Triple a, Triple b) {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
    }

    /** The vector from b to a. */
    public static Triple subtract(Triple a, Triple b) {
        return new Triple(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** The angle between two vectors, in radians (0 to pi). */
    public static double angle(Triple a, Triple b) {
        double cos = (a.x * b.x + a.y * b.y + a.z * b.z) / Math.sqrt((a.x * a.x + a.y * a.y + a.z * a.z) * (b.x * b.x + b.y * b.y + b.z * b.z));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    /** The distance with heights left out. */
    public static double distanceInPlane(Triple a, Triple b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static Triple add(Triple a, Triple b) {
        return new Triple(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Triple multiplyByNumber(Triple t, double k) {
        return new Triple(t.x * k, t.y * k, t.z * k);
    }

    public double dot(Triple o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public double vectorSize() {
        return Math.sqrt(dot(this));
    }

    /** Whether no coordinate differs by more than epsilon. */
    public boolean epsilonEquals(Triple o, double epsilon) {
        return Math.abs(x - o.x) <= epsilon && Math.abs(y - o.y) <= epsilon && Math.abs(z - o.z) <= epsilon;
    }

    /** The same point, up to one unit in each coordinate. */
    public boolean epsilonEquals(Triple o) {
        return epsilonEquals(o, 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Triple && ((Triple) o).x == x && ((Triple) o).y == y && ((Triple) o).z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
