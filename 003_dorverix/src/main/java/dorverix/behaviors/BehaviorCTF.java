package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.logging.Logger;

public class BehaviorCTF extends Behavior implements IBehavior {
	NavPoint redBase = null;
	NavPoint blueBase = null;
	NavPoint myBase = null;
	NavPoint enemyBase = null;
	NavPoint redBaseFront = null;
	NavPoint blueBaseFront = null;
	NavPoint centre = null;
	FlagInfo enemyFlag = null;
	int shootingAt = 0;
	int lastFlagHolder = 0;
	int botTimer = 15;	
	int flagTimer = 15;
	int centreTimer = 10;
	int enemyBaseTimer = 10;
	int currentPositionTimer = 10;
	
	Triple lastFlagPosition = null;
	CTFChatListener chat = null;
	
	//obecna trieda pre spravu vztiahnutych premennych
	public static class Separator {
		public String Terminator = ";";
		public String Text;
		public String Get(){
			// Splits off one field ending at the terminator. With no terminator left, Get returns
			// "" and leaves Text unchanged.
			int i = this.Text.indexOf(this.Terminator);
			if (i >= 0){
				String Result = this.Text.substring(0, i);
				// replaceFirst treats Result and Terminator as regular expressions. It removes the
				// first match, and that match may not be the leading field.
				this.Text = this.Text.replaceFirst(Result, "");
				this.Text = this.Text.replaceFirst(this.Terminator, "");
				return Result;
			}
			else return "";
		}
	}

	//trieda pre spravu zaslanych dat o vlajke (ma by teamova...pre jednu CTF trieda je to ok :) )
	public static class FlagInfoMessage {
		public Triple position;
		public int team;
		
		//priame nastavovanie premennych daneho objektu
		public FlagInfoMessage(Triple positionValue, int teamValue) {
			position = positionValue;
			team = teamValue;
		}
		//vyvoranie objektu priamo z textu
		public FlagInfoMessage(String text) {
			valueOf(text);
		}
		/**
		 * Coordinates are cut to int, so the format is "x;y;z;team;", or "null;team;" when there
		 * is no position. Example: (12.7, -3.2, 5.0) in team 1 gives "12;-3;5;1;".
		 */
		public String ToString() {
			if (position != null)
			return 	String.valueOf((int)position.x) + ";" + String.valueOf((int)position.y) + ";" + String.valueOf((int)position.z) + ";" +
					String.valueOf(team) + ";";
			else return "null;" + String.valueOf(team) + ";";

		}
		/**
		 * Reads the ToString format back. A missing field makes Get return "", and
		 * Integer.parseInt then throws NumberFormatException.
		 */
		public void valueOf(String text) {
			Separator s = new Separator();
			s.Text = text;
			
			String val = s.Get();
			//nulovanie
			if (val.indexOf("null") == 0) position = null;
			else {
				int x = Integer.parseInt(val);
				int y = Integer.parseInt(s.Get());
				int z = Integer.parseInt(s.Get());
				
				position = new Triple(x, y, z);
			}
			
			team = Integer.parseInt(s.Get());
		}
	}
	/**
	 * Registers itself on construction, so it may only be created once ab is set.
	 */
	private class CTFChatListener implements RcvMsgListener {		
		  public CTFChatListener() {
			  		//az sa dostali na zoznam
				  	ab.addTypedRcvMsgListener(this, MessageType.TEAM_CHAT);
		  }
		  public void receiveMessage(RcvMsgEvent e) {
		                         TeamChat msg = (TeamChat)e.getMessage();
		                         String text = msg.string;
		                         // Only team chat starting with "FlagInfo:" is handled. Messages
		                         // carrying another team number are ignored.
		                         if (text.indexOf("FlagInfo:") == 0) {
		                        	 text = text.replaceFirst("FlagInfo:","");
			                         FlagInfoMessage FM = new FlagInfoMessage(text);
			                         if (am.getAgentTeam() == FM.team) {
			                        	 // This may run on the listener's thread while Run reads
			                        	 // lastFlagPosition, and there is no synchronization.
			                        	 lastFlagPosition = FM.position;
			                         }
		                         }
		  }
	}

	/**
	 * ab must be assigned before the listener is created, because the listener's constructor uses
	 * it.
	 */
	public BehaviorCTF(GameMap gameMap, AgentMemory agentMemory, AgentBody agentBody, Logger logger, int team) {
		gm = gameMap;
		am = agentMemory;
		ab = agentBody;
		log = logger;
		myTeam = team;
		priorityBase = 500;
		chat = new CTFChatListener();
		
		// Takes the first navpoint whose ID contains each marker and stops once all five are
		// found. If a marker is missing, its field stays null, and Run and GetPriority dereference
		// it.
		for (NavPoint nav : am.getKnownNavPoints()) {
			if (redBase == null && nav.UnrealID.contains("RedFlagBase")) {
				redBase = nav;
				log.info("Red base: " + nav);
			} else if (blueBase == null && nav.UnrealID.contains("BlueFlagBase")) {
				blueBase = nav;
				log.info("Blue base: " + nav);
			} else if (redBaseFront == null && nav.UnrealID.contains("PathNode162")) {
				redBaseFront = nav;
				log.info("Have Red base front");
			} else if (blueBaseFront == null && nav.UnrealID.contains("PathNode159")) {
				blueBaseFront = nav;
				log.info("Have Blue base front");
			} else if (centre == null && nav.UnrealID.contains("InventorySpot0")) {
				centre = nav;
				log.info("Have centre");
			}
			
			if (redBase != null && blueBase != null 
					&& blueBaseFront != null && redBaseFront != null
					&& centre != null) break;
		}
		
		// Team 0 is red. Any other value is treated as blue.
		if (myTeam == 0) {
			myBase = redBase;
			enemyBase = blueBase;
		} else {
			myBase = blueBase;
			enemyBase = redBase;
		}
	}
	
	/**
	 * Sent as a private message, which reaches the teammates as TEAM_CHAT, where the listener reads it.
	 */
	private void SendFlagInfo(Triple Location, int Team) {
		ab.sendPrivateMessage("FlagInfo:" + new FlagInfoMessage(Location, Team).ToString());
	}
	
	@Override
	public int GetPriority() { // We can balance this for greater good somehow.
		// Stops a stale shot once the tracked player is out of sight. Nothing
		// sets shootingAt to a nonzero value.
		if (shootingAt > 0 && am.getSeePlayer(shootingAt) == null && am.isShooting()) {
			ab.stopShoot();
			shootingAt = 0;
		}
		
		if (am.isEnemyFlagHeld()) {
			if (am.isHoldingFlag()) priorityMod = 800; //We have it! Everything else can wait. 
			else priorityMod = 400; //My friend has it. I'll follow him and harvest protect, he needs it.
		} else if (Triple.distanceInSpace(am.getAgentLocation(), enemyBase.location) < 2000) {
			priorityMod = 600; //We're in visible range of enemy base, and enemy flag is not our. Let's go for it!
		} else {
			priorityMod = 0;
		}
		
		return priorityBase + priorityMod;
	}
	
	protected void ChangeToBetterWeapon() {

		if (am.getAgentLocation() != null && am.getSeeEnemy() != null && am.getSeeEnemy().location != null) {
			AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), am.getSeeEnemy().location);
			if (weapon != null && weapon.isLoaded()) ab.changeWeapon(weapon);
		}
	}
	
	protected boolean HasBetterWeapon() {
		Player enemy = am.getSeeEnemy();
		if (am.getAgentLocation() != null && enemy != null && enemy.location != null) {
			AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), enemy.location);
			if (weapon == null) return false;
			else return true;
		} else return false;
	}
	
	private void KillPlayer(Player enemy) {
		if (enemy == null) {
			log.info("Lost enemy.");
			if (am.isShooting()) {
				ab.stopShoot();
				log.info("Stop shooting.");
			}
			return;
		}
		
		if (HasBetterWeapon()) ChangeToBetterWeapon();
		
		AddWeapon weapon = null;
		// Runs when the current weapon is empty but another one is loaded. It switches only if the
		// chosen weapon differs in type from the one held.
		if (!am.hasLoadedWeapon() && am.hasAnyLoadedWeapon()) {
			weapon = am.getAnyWeapon();
			if (weapon != null &&
					(am.getCurrentWeapon() == null || (am.getCurrentWeapon() != null &&
					!weapon.weaponType.equals(am.getCurrentWeapon().weaponType)))
			) ab.changeWeapon(weapon);
			else log.info("Don't have any ammo.");
		}
		
		// Shoots only when the target is within the current weapon's maxDist. Otherwise the bot
		// does not approach.
		double distance = Triple.distanceInSpace(am.getAgentLocation(), enemy.location);
		if (am.getCurrentWeapon() != null && am.getCurrentWeapon().maxDist > distance) // Can we shoot it?
		{
				ab.shoot(enemy);
				// Moves to the navpoint nearest the enemy, not to the enemy itself.
				gm.safeRunToLocation(gm.nearestNavPoint(enemy.location).location);
			log.info("I'm shooting that bastard.");
		}
	}
	
	@Override
	public void Run() {
		log.fine("BehaviorCTF is running.");
		enemyFlag = am.getEnemyFlag();
		// Branches run in priority order: carrying the flag, a teammate holding it, dropped, then
		// home.
		if (am.isHoldingFlag()) {
			//Okay. Nothing to worry about flags and bells and whistles. Now speed is only my focus. We have to return the flag ASAP! 
			gm.safeRunToLocation(myBase.location); //Follow the path home!
			// Broadcasts the carrier's own position on every tick while it carries the flag.
			SendFlagInfo(am.getAgentLocation(), am.getAgentTeam()); //Say everyone you have got it.
			log.info("I've got the FLAG! Comming home.");
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		else if (am.isEnemyFlagHeld())  {
			//What now? We need to firstly check, if my friend won't kill it!
			log.info("My teammate is holding the flag. I'm protecting him.");
			
			//Sweet... Actually my teammate has the flag.Let's try to find him.
			if (enemyFlag != null) { //If we know where he is...
				
				if (enemyFlag.location != null) { // Let's have the exact location and resources to stay alive before we engage...
					
					
					// Seeing the carrier resets the search counters, so a later loss of sight
					// starts a fresh search.
					currentPositionTimer = 10;
					botTimer = 10;
					lastFlagHolder = enemyFlag.holderID;
					
					// Within 200 units of the flag's nearest navpoint, the bot runs to the flag
					// itself. Otherwise it runs to that navpoint.
					if (gm.atLocation((gm.nearestNavPoint(enemyFlag.location)).location,200) ){
						
						if (!am.isShooting()) {								
							if (am.getSeeAnyEnemy()){
								gm.safeRunToLocation(enemyFlag.location);
								KillPlayer(am.getSeeEnemy());
							log.info("KILL HIM! 3.");
							} else
							{
								gm.safeRunToLocation(enemyFlag.location);
								ab.turnHorizontal(40);
							    log.info("Can't see anybody to kill. 3");	
							}
						}else 
						{
							gm.safeRunToLocation(enemyFlag.location);
							KillPlayer(am.getSeeEnemy());
						    log.info("KILL HIM! 4.");	
						}
					}
					else //Not near the flag yet, follow it to its nearest navpoint...
					{
						
						if (!am.isShooting()) {								
							if (am.getSeeAnyEnemy()){
							gm.safeRunToLocation((gm.nearestNavPoint(enemyFlag.location)).location);
							KillPlayer(am.getSeeEnemy());
							log.info("KILL HIM! 1.");
							} else
							{
								gm.safeRunToLocation((gm.nearestNavPoint(enemyFlag.location)).location);
								ab.turnHorizontal(40);
							    log.info("Can't see anybody to kill. 1");	
							}
						}else 
						{
							gm.safeRunToLocation((gm.nearestNavPoint(enemyFlag.location)).location);
							KillPlayer(am.getSeeEnemy());
						}
					}
					log.info("I can see him, follow...");
				} else if (lastFlagPosition != null) {//Backup plan, we have received message of location of flag,	
					
					// A teammate's last reported position is used when the flag is known but its
					// location is not.
					gm.safeRunToLocation(gm.nearestNavPoint(lastFlagPosition).location);
					
					if (!am.isShooting()) {								
						if (am.getSeeAnyEnemy()){
						gm.safeRunToLocation(gm.nearestNavPoint(lastFlagPosition).location);
						KillPlayer(am.getSeeEnemy());
						log.info("KILL HIM! 2.");
						} else
						{
							gm.safeRunToLocation(gm.nearestNavPoint(lastFlagPosition).location);
							ab.turnHorizontal(40);
						    log.info("Can't see anybody to kill. 2");	
						}
					}else 
					{
						gm.safeRunToLocation((gm.nearestNavPoint(lastFlagPosition)).location);
						KillPlayer(am.getSeeEnemy());
					}
					
					log.info("I've received message from my friend. Going to his location.");
				} else { // Sh.. we don't have any information whatsoever, what to do...
				//we should go to the place, where he died or last position...
					if (botTimer  > 0 && lastFlagHolder > 0){
						gm.safeRunToLocation(am.lastPlayerPosition(lastFlagHolder));
						ab.turnHorizontal(110);
						log.info("going to his last known position");
						botTimer--;
					}else {
						lastFlagHolder = 0;
						if (currentPositionTimer >0){
							ab.turnHorizontal(90);
							log.info("Looking aroun me.");
							currentPositionTimer--;
						}
					
					// flagTimer limits trips to the centre. Once it runs out, the bot falls back
					// to its own base front, chosen by team.
					if (flagTimer > 0)
					{
						gm.safeRunToLocation(centre.location);
						log.info("Going to the map centre.");
						flagTimer--;
					}	else if (myTeam == 0) {
							gm.safeRunToLocation(redBaseFront.location); //We just follow the trail to base.
							ab.turnHorizontal(110);
							log.info("Going to my red base front.");
						} else {
							gm.safeRunToLocation(blueBaseFront.location); //We just follow the trail to base.
							ab.turnHorizontal(110);
							log.info("Going to my blue base front.");
						}
					}
				}
			} else //Worst case, we don't know anything, we just go to our base and hope.
			{
				if (lastFlagPosition != null) {//Backup plan, we have received message of location of flag,	
					gm.safeRunToLocation(gm.nearestNavPoint(lastFlagPosition).location); //We just walk towards there...
					log.info("I've received message from my friend. Going to his location.");
				}
				
				else {
					//we should go to the place, where he died or last position...
					if (currentPositionTimer > 0)
					{
						ab.turnHorizontal(90);
						log.info("Looking aroun me.");
						currentPositionTimer--;
					}

					
					if (botTimer  > 0 && lastFlagHolder > 0){
						gm.safeRunToLocation(am.lastPlayerPosition(lastFlagHolder));
						ab.turnHorizontal(110);
						log.info("going to his last known position");
						botTimer--;
					}else {
						lastFlagHolder = 0;
					if (flagTimer > 0)
					{
						gm.safeRunToLocation(centre.location);
						log.info("Going to the map centre.");
						flagTimer--;
					}else 
					
					if (myTeam == 0) {
						gm.safeRunToLocation(redBaseFront.location); //We just follow the trail to base.
						ab.turnHorizontal(110);
						log.info("Going to my red base front.");
					} else {
						gm.safeRunToLocation(blueBaseFront.location); //We just follow the trail to base.
						ab.turnHorizontal(110);
						log.info("Going to my blue base front.");
					}
					}
				}
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		else if (am.isEnemyFlagDropped()) {
			//Let's find the flag and get it back.
			if (enemyFlag != null) { //And we have that flag in view...
				if (enemyFlag.location != null) { // we have the exact position and we can interact with it...
					
					currentPositionTimer = 10;
					log.info("I know where the flag is. Going to pick it up.");
					
					// Near the dropped flag it strafes straight onto it, because the navpoint
					// alone may not touch it.
					if (gm.atLocation((gm.nearestNavPoint(enemyFlag.location)).location,200) ){
						ab.strafeToLocation(enemyFlag.location, enemyFlag.location);
						log.info("Going for the FLAG directly.");
					}else
					{
						gm.safeRunToLocation((gm.nearestNavPoint(enemyFlag.location)).location);
						log.info("Going to a nearest navpoint.");
						//We're not in visible distance of flag...
					}
					
				} else
				{
					//we should go to the place, where he died or last position...
					if (currentPositionTimer > 0)
					{
						ab.turnHorizontal(90);
						log.info("Looking aroun me.");
						currentPositionTimer--;
					}
					// Alternates between looking around the centre for centreTimer ticks and the
					// enemy base for enemyBaseTimer ticks, resetting each counter when switching.
					if (centreTimer >0){
						log.info("Going to look around centre.");
						if (gm.atLocation(centre.location, 200)){
							enemyBaseTimer = 10;
							centreTimer--;
							ab.turnHorizontal(90);
							log.info("Turning around centre.");
						}
						else{
							gm.safeRunToLocation(centre.location);
							log.info("Going to look around the centre.");
						}
					}else
						if (enemyBaseTimer >0){
							if (gm.atLocation(enemyBase.location, 200)){
								enemyBaseTimer--;
								ab.turnHorizontal(90);
								log.info("Turning inside an enemy base.");
								if(enemyBaseTimer <= 0) centreTimer = 10;	
							}
							else {
								gm.safeRunToLocation(enemyBase.location);
								log.info("Going to look inside the enemy Base.");
							}
						} else {
							centreTimer = 10;  
							gm.safeRunToLocation(centre.location);
							log.info("Going to look around the centre.");
						}
				}
			} else
			{
               //we should go to the place, where he died or last position...
               if (gm.atLocation(centre.location, 200)){
                            ab.turnHorizontal(90);
                            log.info("Turning around the centre.");
               }
               else{
                            gm.safeRunToLocation(centre.location);
                            log.info("Going to look around the centre.");
               }
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		else if (am.isEnemyFlagHome()) { //We need to find the way to it!
			// The flag is back home, so the counters are restored and the last reported position is
			// dropped. flagTimer is set to 50, longer than its initial 15.
			centreTimer = 10;
			flagTimer = 50;
			lastFlagPosition = null;
			gm.safeRunToLocation(enemyBase.location); //Follow the path to enemy base.
			log.info("Flag is in the enemy base. Going there.");
		}
	}
	
	@Override
	public String toString() {
		return "CTF";
	}
}
