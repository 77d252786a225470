package elveren.drives;

import cz.cuni.pogamut.MessageObjects.NavPoint;

import elveren.Main;
import elveren.body.LoqueTravel;
import elveren.memory.LoqueMemory;

/**
 * Roams between navpoints picked by the travel manager when no other drive claims the tick.
 */
public class LoqueWander {

	protected Main main;
	protected LoqueMemory memory;
	protected LoqueTravel travel;
	private NavPoint target;

	public LoqueWander(Main main, LoqueMemory memory, LoqueTravel travel) {
		this.main = main;
		this.memory = memory;
		this.travel = travel;
	}

	/**
	 * Goes on to the current navpoint; once there (or when it cannot be reached), picks another.
	 */
	public boolean doLogic() {
		if (!main.optionWander)
			return false;
		// travelTo is false on arrival or with no path. Either way a new navpoint is picked.
		if (target != null && travel.travelTo(target.location))
			return true;
		target = travel.manager.randomNavPoint();
		if (main.optionWanderLogs)
			main.getLogger().info("Wander: to " + target.UnrealID);
		// If the new navpoint also fails, the tick is not claimed, and another navpoint is picked
		// next tick.
		return travel.travelTo(target.location);
	}
}
