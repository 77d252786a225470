/*
 * Sends the bot after its own team's flag. setUp plans a path to the nav point nearest the flag's
 * last known location, or to the home base when that is unknown. doLogic follows that path,
 * replanning when the flag moves away from the path's end, and heads for the enemy base once the
 * path is done. While the flag is at home, only doBasicLogic runs.
 */
package behaviour.flag;

import behaviour.BaseBehaviour;
import behaviour.Behaviour;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Triple;

import goer.Goer;
import goer.GoerImpl;

import utils.BotInfo;
import utils.NavPointUtils;

public class OwnFlagCollectingBehaviour extends BaseBehaviour implements
		Behaviour {

	private final Goer goer;

	private Triple lastKnownFlagLocation;

	OwnFlagCollectingBehaviour(BotInfo botInfo) {
		super(botInfo);
		goer = new GoerImpl(botInfo);
	}

	@Override
	public void setUp() {
		replanPath();
	}

	protected void replanPath() {
		Triple ofl = botInfo.getOwnFlagMemory().getFlag().location;
		NavPoint fl;
		if (ofl != null) {
			fl = botInfo.getMapMemory().getNearestNavPoint(ofl);
		} else {
			fl = botInfo.getGameMemory().getHomeBase();
		}
		NavPoint bl = botInfo.getMapMemory().getNearestNavPoint();
		lastKnownFlagLocation = fl.location;
		goer.setPath(bl, fl);
	}

	@Override
	public void doLogic() {
		if (botInfo.getOwnFlagMemory().isFlagAtHome()) {
			doBasicLogic();
			return;
		}

		if (doBasicLogic()) {
			return;
		}

		Triple fl = botInfo.getOwnFlagMemory().getFlag().location;
		// Replan only when the flag moved since the last stored location and also is no longer
		// near the current path's target. Small moves along the path keep it.
		if (!lastKnownFlagLocation.epsilonEquals(fl)
				&& !NavPointUtils.areNear(goer.getPath()
						.getTo(), fl)) {
			replanPath();
		}
		if (goer.go()) {
			// After arriving without recovering the flag, the goer is sent to the enemy base. The
			// next flag move away from that target replans back toward the flag.
			goer.setPath(botInfo.getMapMemory().getNearestNavPoint(),
					botInfo.getGameMemory().getEnemyBase());
		}

		lastKnownFlagLocation = botInfo.getOwnFlagMemory().getFlag().location;
	}

	@Override
	public void tearDown() {
		goer.stop();
	}

}
