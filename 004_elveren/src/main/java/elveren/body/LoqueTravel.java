package elveren.body;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;

import elveren.Main;
import elveren.memory.LoqueMemory;
import elveren.util.FaceClasicUtils;

/**
 * Moves the bot over the navpoint graph for the drives.
 */
public class LoqueTravel {

	/**
	 * Closer than this, in the plane, the bot is at its target.
	 */
	public static final double ARRIVED = 100;

	/**
	 * Picks where to travel. FCU is set by Main; its flag bases are known only after
	 * postPrepareAgent, so it is read only while the bot plays.
	 */
	public class Manager {
		public FaceClasicUtils FCU;

		/**
		 * A random known navpoint on the bot's own side (by FCU.IsItemOnGoodLocation), or any
		 * known navpoint when none is there.
		 */
		public NavPoint randomNavPoint() {
			ArrayList<NavPoint> all = memory.getKnownNavPoints();
			ArrayList<NavPoint> good = new ArrayList<NavPoint>();
			// Before FCU is set, every known navpoint counts as on the bot's side.
			for (NavPoint n : all)
				if (FCU == null || FCU.IsItemOnGoodLocation(n.location))
					good.add(n);
			// The fallback keeps the bot moving when its side has no known navpoint.
			if (good.isEmpty())
				good = all;
			// At least one navpoint must be known, or nextInt(0) throws.
			return good.get(main.random.nextInt(good.size()));
		}
	}

	public Manager manager = new Manager();

	protected Main main;
	protected LoqueMemory Memory;
	protected AgentMemory memory;
	protected AgentBody body;
	protected GameMap map;

	public LoqueTravel(Main main, LoqueMemory Memory) {
		this.main = main;
		this.Memory = Memory;
		memory = main.getMemory();
		body = main.getBody();
		map = main.getMap();
	}

	/**
	 * Whether the bot stands at the target (a null target counts as reached).
	 */
	public boolean isAt(Triple target) {
		// A null target counts as reached, so callers drop it instead of travelling.
		return target == null || Triple.distanceInPlane(memory.getAgentLocation(), target) < ARRIVED;
	}

	/**
	 * Runs toward the target along the navpoint links. When no path is found and
	 * _fixFailNavigation is on, it runs straight at the target instead. False when the bot is
	 * at the target, or no path is found and the fix is off.
	 */
	public boolean travelTo(Triple target) {
		if (isAt(target))
			return false;
		// false from safeRunToLocation means no path was found.
		if (map.safeRunToLocation(target))
			return true;
		if (main._fixFailNavigation) {
			body.runToLocation(target);
			return true;
		}
		return false;
	}
}
