package talrito;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.exceptions.PogamutException;
import cz.cuni.pogamut.introspection.PogProp;

import memory.GameMemory;

import utils.BotInfo;

/**
 * Main class for the bot
 */
public class Main extends Agent {	
	private BotInfo selfInfo;
	
	@PogProp
	public int botTeamNo;
	@PogProp
	public String behaviour;
	@PogProp
	public int team;
	
	/** Main logic loop for the bot.
	 * 
	 */
    @Override
    protected void doLogic() {
    	// Initialize behaviour when ready.
        if (selfInfo.getBehaviour() != null) {
        	selfInfo.getBehaviour().doLogic();
        }
        else {
        	// The first tick only creates the behaviour; its logic first runs on the following
        	// tick.
        	selfInfo.initializeBehaviour();
        }
        
        // Messages are handled after the behaviour has acted in the same tick.
        selfInfo.getMessenger().processMessages();        
        
        // Don't forget to update memories.
        selfInfo.updateMemories();
    }

    /**
     * Invoked right after bot is connected to the server, but the bot is not in
     * the game yet.
     */
    @Override
    protected void prePrepareAgent() throws PogamutException  {
        log.fine("PrePrepare called.");            	
    }

    /**
     * Invoked when the game environment is already prepared.
     */
    @Override
    protected void postPrepareAgent() throws PogamutException  {
        log.fine("PostPrepare called.");

        // BotInfo must exist before balanceTeams, which writes into its game memory. The messenger
        // and flag memories are created only after the team is chosen.
        selfInfo = new BotInfo(this);
        balanceTeams();
        selfInfo.initializeCommunication();
        selfInfo.initializeAdditionalMemories();
        
        // Set the skill level.
        body.initializer.setBotSkillLevel(3);
    }
    
    /** Balances bot teams by joining the team with fewer players and
     * remembers the home and enemy flag bases.
     * 
     * The balancing is done before comms init.
     * 
     */
    protected void balanceTeams() {    	
    	// Red base is denoted RedFlagBase, blue base is denoted BlueFlagBase
        NavPoint redBase = null;
        NavPoint blueBase = null;
    	// A base stays null if no nav point ID contains its marker. The scan stops as soon as both
    	// bases are found.
    	for (NavPoint nav : memory.getKnownNavPoints()) {
    		// Finding the bases for later.
    		if (redBase == null && nav.UnrealID.contains("RedFlagBase")) {
    			redBase = nav;
    			log.info("Red base: " + nav);
    		}
    		else if (nav.UnrealID.contains("BlueFlagBase")) {
    			blueBase = nav;
    			log.info("Blue base: " + nav);
    		}
    		
    		if (redBase != null && blueBase != null) {
    			break;
    		}
    	}
    	
    	// Game type CTF -> join blue if there are more reds, otherwise join red.
    	if (getMemory().getGameInfo().gameType.toLowerCase().contains("ctf")) {
    		// Team 0 is paired with the red base and team 1 with the blue base below.
    		int reds = memory.getPlayerCount(0);
    		int blues = memory.getPlayerCount(1);
    		GameMemory gameMemory = selfInfo.getGameMemory();
    		
    		if (reds > blues)
    		{
    			body.initializer.setTeam(1);
    			gameMemory.setHomeBase(blueBase);
    			gameMemory.setEnemyBase(redBase);
    			// The bot's number within its team is that team's player count before joining.
    			// With 3 reds and 1 blue it joins blue as number 1.
    			gameMemory.setBotTeamNo(blues);
    		}
    		else
    		{
    			body.initializer.setTeam(0);
    			gameMemory.setHomeBase(redBase);
    			gameMemory.setEnemyBase(blueBase);
    			gameMemory.setBotTeamNo(reds);
    		}
    		botTeamNo = gameMemory.getBotTeamNo();
    	}
    	
    	// The team is recorded for every game type, not only CTF.
    	selfInfo.getGameMemory().setTeam(body.initializer.getTeam());
    	team = selfInfo.getTeam();
    }

    /**
     * Clean up all the node resources at the end of an emulation.
     */
    @Override
    protected void shutdownAgent() throws PogamutException {
        selfInfo.shutDown();
    }

    /**
     * Main entrance point; does nothing.
     * 
     */
    public static void main(String args[]) {
    }
    
}
