/*
 * Shared state for behaviors: handles to map, memory and body, an item table, a logger, team
 * numbers, and a priority in two parts.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;

import java.util.logging.Logger;

import dorverix.ItemTab;

public abstract class Behavior implements IBehavior {
    protected GameMap gm;
    protected AgentMemory am;
    protected AgentBody ab;
    protected ItemTab tab;
    protected Logger log;
    protected int priorityBase;
    protected int priorityMod;
    protected int myTeam;
    protected int enemyTeam;
}
