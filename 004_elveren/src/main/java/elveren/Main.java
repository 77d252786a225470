package elveren;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.exceptions.PogamutException;
import cz.cuni.pogamut.introspection.PogProp;
import cz.cuni.utils.ExceptionToString;

import elveren.CTF.LoqueCTF;
import elveren.CTF.LoqueCTFFlags;
import elveren.body.LoqueSpeech;
import elveren.body.LoqueTravel;
import elveren.drives.LoqueCombat;
import elveren.drives.LoquePowerUp;
import elveren.drives.LoquePursue;
import elveren.drives.LoqueWander;
import elveren.memory.LoqueMemory;
import elveren.util.FaceClasicUtils;

/**
 * Agent entry point: builds the drives, joins a team, and each tick hands control to the first
 * drive that claims it.
 */
public class Main extends Agent {
    /*-----------------------------------------------------------------
    - Pogamut properties, viewed and editable in the GB IDE.
    -----------------------------------------------------------------*/

    @PogProp public boolean _fixFailNavigation = false;

    // combat
    @PogProp public boolean optionCombat = true;
    @PogProp public boolean optionCombatLogs = true;
    @PogProp public boolean optionCombatSafetyOff = true;
    @PogProp public boolean optionCombatCheatAmmo = false;
    // power up
    @PogProp public boolean optionPowerUp = true;
    @PogProp public boolean optionPowerUpLogs = true;
    @PogProp public int  optionPowerUpWeaponTarget = 40;
    @PogProp public int  optionPowerUpHealthTarget = 30;
    // pursue
    @PogProp public boolean optionPursue = true;
    @PogProp public boolean optionPursueLogs = true;
    @PogProp public double  optionPursueTimeout = 6;
    // wander
    @PogProp public boolean optionWander = true;
    @PogProp public boolean optionWanderLogs = true;
    // chat
    @PogProp public double  optionSpeech = 1.0;
    // other
    @PogProp public boolean optionInfoInName = false;

    /**
     * Agent's current score via inventory.
     */
    @PogProp public int statusInventoryScore = 0;

    /*-----------------------------------------------------------------
    - References to bot's drives and behaviours.
    -----------------------------------------------------------------*/

    protected LoqueMemory Memory;
    protected LoqueSpeech Speech;
    protected LoqueTravel Travel;
    protected LoqueCombat Combat;
    protected LoquePowerUp PowerUp;
    protected LoquePursue Pursue;
    protected LoqueWander Wander;
    protected LoqueCTFFlags CTFFlags;
    protected LoqueCTF CTF;
    protected FaceClasicUtils FCU;
    
	// -------------------------------------------------------------------------
    // doLogic
    // -------------------------------------------------------------------------

    /**
     * Main on tick logic of the agent, assume all percepted information is already
     * copied into memory by reflexes and GB for you. Just use it.
     */

    @Override
    protected void doLogic() {
    	// Drives are polled in fixed priority order. The first one returning true owns this tick,
    	// and the rest are skipped.
    	log.finest("---------------------------------------------------------");
    	try {
            // Memory is faded before any drive reads it, so every decision this tick sees the aged
            // state.
            Memory.fadeAllOut();
            // Flag tracking must update before CTF.wantDoLogic, because that check reads the
            // freshly stored flag info and locations.
            CTFFlags.doLogic();
            // CTF takes priority when it urgently wants control
            if(CTF.wantDoLogic()) {
            	log.finest("Priority CTF decided");
            	CTF.doLogic();
            	return;
            }
            // combat is in safe mode only when far from both flag bases
            Combat.safeMode = Triple.distanceInPlane(memory.getAgentLocation(),CTFFlags.getMyFlagBase().location) > 2000.f
            		&&
        	        Triple.distanceInPlane(memory.getAgentLocation(),CTFFlags.getEnemyFlagBase().location) > 2000.f; 
            // Combat is the first ordinary drive. Its safeMode, set just above, is true only when
            // the bot is over 2000 units in plane from both flag bases.
            if (Combat.doLogic()) {
            	log.finest("Combat decided");
            	return;
            }            
            // CTF logic runs after combat, so fighting pre-empts role behaviour unless CTF claimed
            // priority above.
            if (CTF.doLogic()) {
            	log.finest("CTF decided ("+CTF.getModeState().toString()+")");
            	return;
            }
            if (PowerUp.doLogic()) {
            	log.finest("PowerUp decided");
            	return;
            }
            if (Pursue.doLogic()) {
            	log.finest("Pursue decided");
            	return;
            }
            if (Wander.doLogic()) {
            	log.finest("Wander decided");
            	return;
            }
            // No drive acted. A Center bot is promoted to Ready, so its next role evaluation sends
            // it to attack.
            CTF.setReady();
            log.severe("DRIVES FAILED TO DECIDE");
    	} catch (Exception e) {
    		// Any exception in a tick stops the agent softly instead of letting later ticks run on
    		// half-updated state.
    		log.severe(ExceptionToString.process("Exception in logic...",e));
    		stopAgentSoft();
    	}
    }

    // -------------------------------------------------------------------------
    // prePrepareAgent
    // -------------------------------------------------------------------------
    
    @Override
    protected void prePrepareAgent() throws PogamutException {
        /*-----------------------------------------------------------------
        - Here we set agent's name and skill and create the drives,
        - pouring commands won't do anything, no body in here...
        -----------------------------------------------------------------*/
    	body.initializer.setName("Loque");
        // The skill level is set again in postPrepareAgent, after the team is chosen.
        body.initializer.setBotSkillLevel(3);

        // The tick counters in LoqueCTF and LoqueCTFFlags count doLogic calls, so their real
        // durations scale with this frequency.
        logicFrequency = 8;       
        
        // create drives and connect them all together
        Memory = new LoqueMemory(this);
        // Construction order follows the dependencies: Memory first, Travel before Pursue, and
        // Pursue before Combat.
        Speech = new LoqueSpeech(this,Memory);
        Travel = new LoqueTravel(this,Memory);
        Pursue = new LoquePursue(this,Memory,Travel);
        Combat = new LoqueCombat(this,Memory,Travel,Pursue);
        PowerUp = new LoquePowerUp(this,Memory,Travel,Speech);
        Wander = new LoqueWander(this,Memory,Travel);
        // The flag tracker only registers listeners here. Base lookup waits for CTFFlags.Init in
        // postPrepareAgent, once nav points and the team are known.
        CTFFlags = new LoqueCTFFlags(this);
        CTF = new LoqueCTF(this,CTFFlags,random);
        FCU = new FaceClasicUtils(CTFFlags);
        // Gives the travel manager the same flag-aware helper the drives use.
        Travel.manager.FCU=FCU;
        
    }

    // -------------------------------------------------------------------------
    // postPrepareAgent
    // -------------------------------------------------------------------------
    
    @Override
    protected void postPrepareAgent() throws PogamutException {
        // removing all previously registered auto traces from body
        body.removeAllRaysFromAutoTrace();
        // add our own auto trace
        body.addRayToAutoTrace(0, new Triple(1,0,0),200,true,false);

        // join the smaller team
    	{
	        // Team balancing applies only to CTF game types. Teams 0 and 1 are joined as red and
	        // blue; for example, red 3 and blue 2 means joining blue.
	        if(memory.getGameInfo().gameType.contains("CTF")){
		    	int red = memory.getPlayerCount(0);
		    	int blue = memory.getPlayerCount(1);
		    	
		    	if(red > blue){
		    		body.initializer.setTeam(1); //blue
		    	} else if(red<blue){
		    		body.initializer.setTeam(0); //red
		    	} else {
		    		// equal teams, pick one randomly
		    		if(random.nextInt(2)==0 ){
		    			body.initializer.setTeam(0);//red
		    		} else {
		    			body.initializer.setTeam(1);//blue
		    		}
		    	}
	        }
    	}
        
        //The CTFFlags has it's own init -> need to have the flags base already
        CTFFlags.Init();
        
        // Repeats the skill level from prePrepareAgent.
        body.initializer.setBotSkillLevel(3);
    }

    // -------------------------------------------------------------------------
    // shutdownAgent
    // -------------------------------------------------------------------------
    
    @Override
    protected void shutdownAgent() throws PogamutException {
    }
    
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    
    public static void main(String args[]) {
    }
}
