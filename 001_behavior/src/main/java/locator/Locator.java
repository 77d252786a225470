/*
 * Nearest-NavPoint lookup, implemented by linear scan or kd-tree, and used by the pathfinders.
 */
package locator;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

public interface Locator {
    
    public int size();
    public NavPoint closestNavPoint(Triple location);
}
