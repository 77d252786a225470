/*
 * A capture-the-flag agent built on Basic. postPrepareAgent finds the two flag-base navpoints,
 * picks a team and maps the bases to own and enemy, then registers a team-chat echo. On each tick,
 * doLogic reads both FlagInfo records and picks one goal by priority: carry the flag home, chase
 * or recover the own flag, escort the carrier, grab the enemy flag, gather items while arming, or
 * head for the enemy base. Each goal sets a Behavior and hands a location to smartRunTo, so
 * Basic's searchNDestroy does the fighting and movement. A death resets birthTime and the state to
 * ARMING.
 */
package solsazo;

import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.exceptions.PogamutException;

/**
 * Capture-the-flag agent: arms itself first, then goes for the enemy flag,
 * escorts its carrier and chases the stolen own flag.
 */
public class MyMain extends Basic {
	
    /**
     * Measured in getTime seconds, which is doLogic ticks divided by logicFrequency, counted from
     * birthTime.
     */
    private static final double ARMING_TIME = 20;
	
    private double birthTime = 0;
	
	/*
	    NavPoints where agent's base and enemy's base are located,
	    respectively.
	 */
	private NavPoint myBase = null;
	private NavPoint enemyBase = null;
	
	/*
	 * Current state of the agent 
	 */
	enum State {
		ARMING,
		PURSUING_FLAG,
		RETRIEVING_FLAG,
		ESCORTING
	}
	
	State state = State.ARMING;
	
	/**
     * Listener notified when the agent was killed/died.
     */
    private class DieListener implements RcvMsgListener {
        /**
         * sayForce skips the five-second repeat throttle in say, so every death is announced, and
         * resetting birthTime restarts the arming window.
         */
        public void receiveMessage(RcvMsgEvent e) {
          sayForce("Aaaargh!");
          birthTime = getTime();
          setState(State.ARMING);
        }
    }
	
	private class ChatListener implements RcvMsgListener {
		public void receiveMessage(RcvMsgEvent e) {
			// Echoes each team chat message as a global message, prefixed with this agent's name.
			sayForce(memory.getAgentName() + " - " + ((TeamChat)e.getMessage()).string);
		}
	}
	
    /**
     * Here we can modifiy initializing command for our NetBeans agent !
     */
    protected void prePrepareAgent() throws PogamutException {
        super.prePrepareAgent();
        body.addTypedRcvMsgListener(new DieListener(), MessageType.BOT_KILLED);
    }
	
	@Override
	protected void postPrepareAgent() {
		super.postPrepareAgent();
		NavPoint redBase = null;
        NavPoint blueBase = null;
		// Matches on substrings of UnrealID and stops once both bases are found; a base that is
		// never matched stays null.
		for (NavPoint nav : memory.getKnownNavPoints()) {
			if (redBase == null && nav.UnrealID.contains("RedFlagBase")) {
				redBase = nav;
                log.info("Red base: " + nav);
            } else if (nav.UnrealID.contains("BlueFlagBase")) {
				blueBase = nav;
                log.info("Blue base: " + nav);
            }
			if (redBase != null && blueBase != null)
				break;
		}
        int myTeam = TEAM_BLUE;
		int target = TEAM_RED;
		// Joins the smaller team, e.g. red 3 and blue 2 joins blue, with a coin flip on a tie;
		// outside CTF, myTeam stays blue and setTeam is not called here.
		if (memory.getGameInfo().gameType.contains("CTF")) { 
			int red = memory.getPlayerCount(TEAM_RED);
			int blue = memory.getPlayerCount(TEAM_BLUE);
			// we want to play even game, so pick the team with less players... or random one
			if (red > blue) {
				body.initializer.setTeam(TEAM_BLUE);
                target = TEAM_RED;
                myTeam = TEAM_BLUE;
			} else if (red < blue) {
				body.initializer.setTeam(TEAM_RED);
                target = TEAM_BLUE;
                myTeam = TEAM_RED;
			} else { // both are even, lets flip a coin
				if (random.nextInt(2) == 0) {
					body.initializer.setTeam(TEAM_RED);
                    target = TEAM_BLUE;
                    myTeam = TEAM_RED;
				}
				else {
					body.initializer.setTeam(TEAM_BLUE);
                    target = TEAM_RED;
                    myTeam = TEAM_BLUE;
				}				
			}			
		}
		// A non-null Main.TEAM overrides the balancing choice and decides which base is myBase.
		if (Main.TEAM != null) {
			myTeam = Main.TEAM;
			body.initializer.setTeam(Main.TEAM);
		}
        if (myTeam == TEAM_RED) {
            myBase = redBase;
            enemyBase = blueBase;
        }
        else {
            myBase = blueBase;
            enemyBase = redBase;
        }
        // Birth!
        birthTime = getTime();
		body.addTypedRcvMsgListener(new ChatListener(), MessageType.TEAM_CHAT);
        
		body.initializer.setBotSkillLevel(3);
	}
	
	void setState(State st) {
		// Returning early on an unchanged state keeps the announcement to real transitions, even
		// though doLogic calls this every tick.
		if (st == state) 
			return;
		state = st;
		say("State changed to " + state + ".");
	}
    
    @Override
	protected void doLogic() {
		super.doLogic();
        
        // Basic information
        FlagInfo myFlag = memory.getMyFlag();
        FlagInfo enemyFlag = memory.getEnemyFlag();
        // A holderID of 0 means nobody holds the flag, which is why ourFlagStolen and
        // enemyFlagHolderID both test against 0.
        boolean holdingFlag = enemyFlag != null && enemyFlag.holderID == memory.getAgentID();
        boolean ourFlagStolen = myFlag != null && myFlag.holderID != 0;
        Triple enemyFlagLocation = enemyFlag != null ? enemyFlag.location : null;
        Triple ourFlagLocation = myFlag != null ? myFlag.location : null;
        boolean ourFlagDropped = myFlag != null ? myFlag.state.equals("Dropped") : false;
        int enemyFlagHolderID = enemyFlag != null ? enemyFlag.holderID : 0;
        Player enemyFlagHolder = enemyFlagHolderID != 0 ? memory.lastPlayerInfo(enemyFlagHolderID) : null;
        
        // Only the first matching branch runs per tick, so carrying the flag outranks defending
        // it, and arming is reached only when no flag event is known.
        if (holdingFlag) {
            say("GOT FLAG! Running to my base...");
            behavior = Behavior.HURRY;
            setState(State.RETRIEVING_FLAG);
            smartRunTo(myBase.location);
        }
        else if (ourFlagStolen) {
            say("Searching for the stolen flag!");
            behavior = Behavior.AGGRESSIVE;
			setState(State.PURSUING_FLAG);
            smartRunTo(enemyBase.location);
        }
        else if (ourFlagDropped && ourFlagLocation != null) {
            say("Searching for the dropped flag!");
            behavior = Behavior.NEUTRAL;
			setState(State.PURSUING_FLAG);
            smartRunTo(ourFlagLocation);
        }
        else if (enemyFlagHolder != null && enemyFlagHolder.location != null) {
            say("Escorting the flag...");
            // HURRY makes searchNDestroy skip supply detours and shrinks the pickup proximity to
            // 200, while NEUTRAL allows pickups within 900.
            if (distanceTo(enemyFlagHolder.location) < 700) {
				behavior = Behavior.HURRY;
			}
			else {
				behavior = Behavior.NEUTRAL;
			}
			setState(State.ESCORTING);
			smartRunTo(enemyFlagHolder.location);
        }
        else if (enemyFlagLocation != null && memory.getEnemyFlag().reachable) {
            say("Running to the flag...");
            behavior = Behavior.NEUTRAL;
			setState(State.PURSUING_FLAG);
            smartRunTo(enemyFlagLocation);
        }
		else if (state == State.ARMING) {
			// Leaving ARMING still lets this tick gather items; from the next tick the final else
			// branch sends the agent to the enemy base.
			if (getTime() > birthTime + ARMING_TIME) {
				say("Banzaaaaaaaaaaaaaaaai!!!");
				setState(State.PURSUING_FLAG);
			}
			if (memory.getSeeAnyEnemy()) {
				say("Enemy spotted! Enough arming, let's play!");
				setState(State.PURSUING_FLAG);
			}
			behavior = Behavior.NEUTRAL;
			// With no target, chooseNavigationPoint starts each candidate at distance 1, so only
			// heading, taboo count, items and reachability rank the points.
			setTargetLocation(null);
			searchForItems();
		}
        else {
            say("Running to the enemy base to find the flag.");
            behavior = Behavior.AGGRESSIVE;
            setState(State.PURSUING_FLAG);
			smartRunTo(enemyBase.location);
        }
    }

  /**
   * Main routine.
   * 
   * @param args
   */
  public static void main(String[] args) {
  }
}
