package combat;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;

/**
 * Class handles bot fighting behaviour.
 */
public interface Combat {
    /**
     * Fights the nearest visible enemy, if there is one.
     */
    public void fight();
    
    /**
     * Starts or reconfigures the fight against enemy player.
     */
    public void fight(Player enemy);
    
    /**
     * Leaves combat mode (turns off firing and does not strafe the
     * enemy).
     */
    public void stopFighting();
    
    /**
     * Retreats from the enemy to the given location.
     * 
     * @param enemy
     * @param location
     */
    public void retreatTo(Player enemy, NavPoint location);
}
