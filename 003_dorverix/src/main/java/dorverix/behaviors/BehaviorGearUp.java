/*
 * Sends the bot to fetch gear from the item table. Run picks one need in order (under 4 weapons,
 * health under 50, armor under 30, over 2 empty weapons) and runs to that item unless already
 * within 100 units; otherwise it sets priorityBase to -700. GetPriority climbs back 10 per call
 * and adds 1300 with fewer than 2 loaded weapons, or 500 with over 2 empty weapons or health under
 * 40.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.logging.Logger;

import dorverix.ItemTab;
import dorverix.NavPointPair;

public class BehaviorGearUp extends Behavior implements IBehavior {
	
	
	public BehaviorGearUp(GameMap gameMap, AgentMemory agentMemory, AgentBody agentBody, ItemTab itemTab, Logger logger) {
		gm = gameMap;
		am = agentMemory;
		ab = agentBody;
		tab = itemTab;
		log = logger;
		priorityBase = 300; // Not too high, because we can have better things to do.
	}

	@Override
	public void Run() {
		NavPointPair nav = null;
		priorityBase = 300;
		if (am.numberOfWeapons() < 4) {
			nav = tab.GetWeaponLoc();
			
		}
		else if (am.getAgentHealth() < 50) {
			nav = tab.GetHealthLoc();
		}
		else if (am.getAgentArmor() < 30) {
			nav = tab.GetArmorLoc();
		}
		else if (am.numberOfWeapons()-am.numberOfLoadedWeapons() > 2) {
			nav = tab.GetAmmoLoc();
		}

		if (nav != null && nav.isValid() && Triple.distanceInSpace(am.getAgentLocation(), nav.GetA().location) > 100) gm.safeRunToLocation(nav.GetA().location);
		else priorityBase = -700; //Wow, we finished our run.
	}

	@Override
	public int GetPriority() {
		// From -700 it takes 100 calls to return to 300.
		if (priorityBase < 300) priorityBase += 10; //We are always getting up to 300 prioritiesBase.
	
		if ( am.numberOfLoadedWeapons() < 2 ) priorityMod = 1300;
		else if ((am.numberOfWeapons()-am.numberOfLoadedWeapons()) > 2 || am.getAgentHealth() < 40 ) priorityMod = 500;
		else priorityMod = 0;
		return priorityBase + priorityMod;
	}
	
	@Override
	public String toString() {
		return "GearUp";
	}
}
