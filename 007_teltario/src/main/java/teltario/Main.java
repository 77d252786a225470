/*
 * Drives a capture-the-flag bot that picks one action on each logic tick. Listeners record deaths,
 * weapon and ammo pickups and team chat. postPrepareAgent finds the two flag bases, picks a team
 * and rolls a role. doLogic then reads the flag states and chooses between refilling ammo, weapons
 * or health, recovering its own flag, going for the enemy flag, and helping or defending. Several
 * fields carry state between ticks: the collected weapons, the ammo target, the flag-carrying
 * flag, the role and the cached flag info.
 */
package teltario;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.AddAmmo;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;
import cz.cuni.pogamut.exceptions.PogamutException;

import java.util.ArrayList;
import java.util.List;

public class Main extends Agent {

    public static Integer TEAM = 0;
    
    /**
     * Registered for BOT_KILLED in prePrepareAgent. It resets the state that is tied to one life:
     * it empties the weapon list, rolls a new role and clears holdingFlag.
     */
    private class DieListener implements RcvMsgListener
    {
		@Override
		public void receiveMessage(RcvMsgEvent e) {
			
			body.sendGlobalMessage("I am dead.");
			collectedWeapons.clear();
			SetRole();
			holdingFlag = false;
		}
    	
    }

    /**
     * Registered for TEAM_CHAT in postPrepareAgent. It repeats each team chat line as a global
     * message, prefixed with this agent's name.
     */
    private class ChatListener implements RcvMsgListener
    {
		@Override
		public void receiveMessage(RcvMsgEvent e) {
			body.sendGlobalMessage(memory.getAgentName() + " - " + ((TeamChat) e.getMessage()).string);
		}
		
	}
    
    /**
     * Registers itself for ADD_WEAPON in its constructor, which runs during field initialization,
     * so body must already be usable when Main is built.
     */
    private class WeaponListener implements RcvMsgListener
    {
    	public WeaponListener()
    	{
    	    body.addTypedRcvMsgListener(this, MessageType.ADD_WEAPON);
    	}
    	
		@Override
		public void receiveMessage(RcvMsgEvent e) {

		AddWeapon weapon = (AddWeapon) e.getMessage();
		    // Only pickup messages whose ID is 0 are recorded; all others are ignored.
		    if(weapon.ID == 0) {
			    collectedWeapons.add(weapon);
			    log.info("collected weapon: " + weapon.weaponType);		
		    }
		}
    	
    }

    /**
     * Picking up any ammo clears runningToAmmo, so refillWeapons stops steering toward that
     * pickup. Like WeaponListener, it registers itself in its constructor.
     */
    private class AmmoListener implements RcvMsgListener
    {
    	public AmmoListener() {
    		body.addTypedRcvMsgListener(this, MessageType.ADD_AMMO);
    	}
    	
		public void receiveMessage(RcvMsgEvent e) {

			AddAmmo a = (AddAmmo) e.getMessage();
            runningToAmmo = null;
            log.info("collected ammo: " + a.weaponType);
		}

    }

    
    /**
     * All four listeners are built as field initializers. The weapon and ammo listeners register
     * at once, while the die and chat listeners are registered later, in the prepare hooks.
     */
    private DieListener dieListener = new DieListener();
    private ChatListener chatListener = new ChatListener();
	private WeaponListener weaponListener = new WeaponListener();
	private AmmoListener ammoListener = new AmmoListener();
    
   
    /**
     * Filled by WeaponListener and emptied on death. Its size gates refillWeapons (fewer than
     * four), its types are skipped by chooseClosestWeapon, and doLogic looks for ammo only for
     * these types.
     */
    private List<AddWeapon> collectedWeapons = new ArrayList<AddWeapon>();
    /**
     * Used with healthIteration: chooseClosestHealth skips pickups within 100 plane units of this
     * one until healthIteration reaches 100. The counter rises on every refillHealth call and
     * resets to 0 when a health pickup is reached.
     */
    private Health lastVisitedHealth = new Health();
    private int healthIteration = 0;
    
    /**
     * Both bases are found in postPrepareAgent, which then assigns them to myBase and enemyBase by
     * team.
     */
    NavPoint redBase = null;
    NavPoint blueBase = null;
    NavPoint enemyBase = null;
    NavPoint myBase = null;
    Player enemy = null;
    /**
     * Set by doLogic when ammo is low and cleared by AmmoListener on any ammo pickup; while it is
     * non-null, refillWeapons steers toward it.
     */
    Ammo runningToAmmo = null;
    /**
     * Set once refillWeapons sees four or more collected weapons. After that the defensive branch
     * stops seeking weapons.
     */
    boolean defensiveInitWeapons = false;
    boolean holdingFlag = false; //majime-li enemy flag

    /**
     * Priority order on each tick: flag info must be known, then stop useless fire, react to
     * unseen damage, restock ammo, recover the own flag, and finally act by role. Each branch that
     * issues a move returns, so only one plan runs per tick.
     */
    @Override
    protected void doLogic() {

    	// Until both flags have been reported at least once, the bot does nothing.
    	if(knowFlagLocation() == false) return;
    	
        if(memory.isShooting() && !memory.getSeeAnyEnemy()) {
            body.stopShoot();
        }
        
        // Damage from an enemy that is not visible turns the bot 60 units in place and ends the
        // tick.
        if(memory.isBeingDamaged() && memory.getSeeAnyEnemy() == false) {
        	body.turnHorizontal(60);
        	return;
        }

        // Ammo is sought when no weapon is loaded, or when fewer than two are loaded and the bot
        // is not under fire. Example: one loaded weapon and no damage leads to a refill; one
        // loaded weapon while taking damage skips it.
        if (memory.numberOfLoadedWeapons() == 0 ||
            (memory.numberOfLoadedWeapons() < 2 && !memory.isBeingDamaged())) {
	        
	            // A distance of -1 means no candidate yet. The nearest ammo over all collected
	            // weapon types wins, and types with no known ammo are skipped.
	            double dist = -1;
	            Ammo closestAmmo = null;
	            for (AddWeapon w : collectedWeapons)
	            {
	            	Ammo tmpAmmo = chooseClosestAmmo(w.weaponType);
	    			if(tmpAmmo == null)
	    				continue;

	    			double tmpDist = Triple.distanceInSpace(memory.getAgentLocation(), tmpAmmo.location);
	    			if(dist == -1 || tmpDist < dist) {
	    				dist = tmpDist;
	    				closestAmmo = tmpAmmo;
	    			}
	            }
	            // Overwritten on every such tick. If no ammo was found it stays null, and
	            // refillWeapons falls through to looking for a new weapon.
	            runningToAmmo = closestAmmo;
	            refillWeapons();
	            return;
	       }
        
    			// A flag that is not at home takes priority over both roles.
    			if(myFlag.state.equalsIgnoreCase("home") == false) {
    				body.sendGlobalMessage("retrieving flag");
    				RetrieveFlag();
    				return;
    			}
    			else if(offensive) {
    			
    				// refillInventory returns true only when it has issued a move for health or
    				// weapons.
    				if(refillInventory()) {
    					return;
    					
    				}
    				else {
    					
    					
    					// holdingFlag is driven only by position: it is set within 80 plane units
    					// of the enemy base and cleared within 80 of the own base.
    					if(atLocation(myBase.location) && holdingFlag) {
    						holdingFlag = false;
    					}

    					if(atLocation(enemyBase.location) && !holdingFlag) {
    						holdingFlag = true;
    					}
    					
    					if(holdingFlag) {
    						body.sendGlobalMessage("drzim vlajku!");
    						RunToMyBase();
    						return;
    					} else if(enemyFlag.isVisible() && enemyFlag.location != null && !holdingFlag) {
    						body.sendGlobalMessage("vidim vlajku");
        					RunToEnemyFlag();
        					return;
    					} else {
    						
    						body.sendGlobalMessage("nevidim vlajku, bezim do nepratelske baze");
        					RunToEnemyBase();
    					}
        			}
    				 
    			} else { //DEFENSIVE

    				// In the defensive role, weapons are gathered until defensiveInitWeapons is
    				// set. Health comes next, but only when not being damaged, since the
    				// short-circuit skips refillHealth. Only then does the bot help if the enemy
    				// flag is held, or defend otherwise.
    				if(defensiveInitWeapons || refillWeapons() == false) {
    					if(memory.isBeingDamaged() || refillHealth() == false) {
    				    		if(myFlag.state.equalsIgnoreCase("home") && enemyFlag.state.equalsIgnoreCase("held")) {
    				    			body.sendGlobalMessage("helping stealing");
    				    			HelpStealFlag();
    				    			return;
    				    		} 
    						else if(myFlag.state.equalsIgnoreCase("home") && (enemyFlag.state.equalsIgnoreCase("held") == false)) {
    							body.sendGlobalMessage("defending base");
    				    			DefendBase();
    				    			return;
    				    		}
    						else return;
    					}
    					else {
    						return;
    					}
    				}
    				else {
						return;
    				}
        		}
    }
    
    
    /**
     * Registers the death listener before the agent is prepared.
     */
    @Override
    protected void prePrepareAgent() throws PogamutException {
    	
       	body.addTypedRcvMsgListener(dieListener, MessageType.BOT_KILLED);

    }

    /**
     * Runs once after preparation; the bases, team and role it sets are read by doLogic.
     */
    @Override
    protected void postPrepareAgent() throws PogamutException {

        for (NavPoint nav : memory.getKnownNavPoints()) {

            // redBase keeps the first node whose UnrealID contains RedFlagBase. blueBase takes
            // each later BlueFlagBase match until both bases are known and the loop breaks.
            if (redBase == null && nav.UnrealID.contains("RedFlagBase")) {
                redBase = nav;
                log.info("Red base: " + nav);
            } else if (nav.UnrealID.contains("BlueFlagBase")) {
                blueBase = nav;
                log.info("Blue base: " + nav);
            }
            if (redBase != null && blueBase != null) {
                break;
            }
        }

        // Outside CTF games the local team stays 1 unless TEAM overrides it.
        int myTeam = 1;
        if (memory.getGameInfo().gameType.contains("CTF")) {

            int red = memory.getPlayerCount(0);
            int blue = memory.getPlayerCount(1);

            // The bot joins the smaller team and picks at random on a tie. Example: 3 red and 2
            // blue gives team 1.
            if (red > blue) {
                body.initializer.setTeam(1);
                myTeam = 1;
            } else if (red < blue) {
                body.initializer.setTeam(0);
                myTeam = 0;
            } else {
                if (random.nextInt(2) == 0) {
                    body.initializer.setTeam(0);
                    myTeam = 0;
                } else {
                    body.initializer.setTeam(1);
                    myTeam = 1;
                }
            }
        }
        
        // A non-null TEAM replaces whatever was chosen above, both locally and in the initializer.
        if (TEAM != null) {
            myTeam = TEAM;
            body.initializer.setTeam(TEAM);
        }
       
        // Team 1 uses the blue base as its own and attacks the red one; team 0 does the reverse.
        if(myTeam==1)
        {
        	enemyBase = redBase;
        	myBase = blueBase;
        }
        else
        {
        	enemyBase = blueBase;
        	myBase = redBase;
        }
        
        SetRole();
        log.info(memory.getAgentName() + "( team " + myTeam + ") is " + (offensive ? "offensive" : "defensive"));
        
        body.addTypedRcvMsgListener(chatListener, MessageType.TEAM_CHAT);

        body.initializer.setBotSkillLevel(3);
    }


    /**
     * Falls back to a direct run when no safe path exists, then fires at a visible enemy without
     * chasing it.
     */
    private void RunToMyBase() {
        if (!gameMap.safeRunToLocation(myBase.location)) {
            body.runToLocation(myBase.location);
        } 
        
        if(memory.getSeeAnyEnemy()) {
    		enemy = memory.getSeeEnemy();
    		AttackEnemy(false);
    		return;
    	}
    }

    private void RunToEnemyFlag() {
    	TrySafeRun(enemyFlag.location);
    	if(memory.getSeeAnyEnemy()) {
    		enemy = memory.getSeeEnemy();
    		AttackEnemy(false);
    		return;
    	}
    }

    /**
     * Without a safe path it only turns 30 units; unlike RunToMyBase, it issues no direct run.
     */
    private void RunToEnemyBase() {
        if (!gameMap.safeRunToLocation(enemyBase.location)) {
	            //no path found, look around
	            body.turnHorizontal(30);
        }
        
        if(memory.getSeeAnyEnemy()) {
    		enemy = memory.getSeeEnemy();
    		AttackEnemy(false);
    		return;
    	}
    }
    
    /**
     * Health is checked first; weapons are considered only when health needs nothing.
     */
    private boolean refillInventory() {
    	return refillHealth() || refillWeapons(); 
    }

    /**
     * Health is sought below 20 while damaged, below 50 while not damaged, or below 90 when no
     * enemy is seen. Example: health 60 with an enemy in view and no damage meets none of these
     * and returns false.
     */
    private boolean refillHealth() {
        healthIteration++;
        if ( (memory.getAgentHealth() < 20 && memory.isBeingDamaged()) || (memory.getAgentHealth() < 50 && !memory.isBeingDamaged()) || (memory.getAgentHealth() < 90 && memory.getSeeEnemy() == null) ) {
            Health h = chooseClosestHealth();
   
           
            // Reaching a pickup (within 80 plane units) records it, so the next choice skips it
            // for up to 100 calls.
            if (h != null && atLocation(h.location)) {
            	lastVisitedHealth = h;
            	healthIteration = 0;
            }
            
            if (h == null) {
                log.warning("Health is low but cannot find any place to refill");
                return false;
            }

            // When no safe path exists, it strafes toward the pickup while facing and shooting a
            // visible enemy, or runs straight there if none is seen. In both cases it returns
            // true.
            if (!gameMap.safeRunToLocation(h.location)) {
                log.warning("Cannot get safely to the closest health");
                Player p = memory.getSeeEnemy();
                if (p != null) {
                    body.strafeToLocation(h.location, p.location);
                    AttackEnemy(false);
                } else {
                    body.runToLocation(h.location);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when it has issued a move. The order is: the pending ammo target first, then
     * the nearest weapon of a new type while fewer than four are held. Otherwise it marks the
     * weapon setup as done and returns false.
     */
    private boolean refillWeapons() {
    	 if (runningToAmmo != null) {
             body.sendGlobalMessage("bezim pro naboje typu " + runningToAmmo.toString());
             log.info("bezim pro naboje typu " + runningToAmmo.toString());
             // Without a safe path it strafes while facing a visible enemy, then issues a direct
             // run to the ammo in every case.
             if (!gameMap.safeRunToLocation(runningToAmmo.location)) {
                 Player p = memory.getSeeEnemy();
                 if (p != null) {
                     body.strafeToLocation(runningToAmmo.location, p.location);
                 }
                 body.runToLocation(runningToAmmo.location);
             }
             return true;
         }
    	  log.info("collectedWeapons: " + collectedWeapons.size());
    	if(collectedWeapons.size() < 4) {
        	  Weapon w = chooseClosestWeapon();
             if (w == null) {
                 return false;
             }
             log.info("bezim pro zbran typu " + w.toString());
             if (!gameMap.safeRunToLocation(w.location)) {
                 
            	 log.warning("Cannot get safely to the closest weapon");
            	 Player p = memory.getSeeEnemy();
            	 if (p != null) {
                     body.strafeToLocation(w.location, p.location);
                 } else {
                     body.runToLocation(w.location);
                 }
             }
             body.sendGlobalMessage("bezim pro zbran typu " + w.toString());
             return true;
    	} else {
    		defensiveInitWeapons = true;
    		return false;
    	}
    }
    
    /**
     * Caches the newest non-null FlagInfo for each flag, so states persist when updates stop. It
     * returns false while either flag has never been reported, and broadcasts both states on each
     * call.
     */
    private boolean knowFlagLocation() {
    	FlagInfo mFlag = memory.getMyFlag();
    	FlagInfo eFlag = memory.getEnemyFlag();
    	
    	if(mFlag != null) {
    		myFlag = mFlag;
    	}
    	
    	if(eFlag != null) {
    		enemyFlag = eFlag;
    	}
    	
    	boolean flags = true;
    	
    	if (mFlag == null && myFlag == null) {
            body.sendGlobalMessage("no info about my flag");
            myFlag = memory.getMyFlag();
            flags = false;
        }
        else {
        	body.sendGlobalMessage("my flag state: " + myFlag.state);
        }

        if (eFlag == null && enemyFlag == null) {
            body.sendGlobalMessage("no info about enemy flag");
            enemyFlag = memory.getEnemyFlag();
            flags = false;
        }
        else {
        	body.sendGlobalMessage("enemy flag state: " + enemyFlag.state);
        }
        
        return flags;
    }

    /**
     * Beyond 7000 units from the own base it just heads home. Otherwise it engages a visible
     * enemy, or follows the first known player who holds the enemy flag or is a teammate more than
     * 4000 units from the own base.
     */
    private void HelpStealFlag() {
        double fromBase = Triple.distanceInSpace(memory.getAgentLocation(), myBase.location);
        if(fromBase > 7000) {
            TrySafeRun(myBase.location);
            return;
        }

        if(memory.getSeeAnyEnemy()) {
        	enemy = memory.getSeeEnemy();
            AttackEnemy(true);
            return;
        } else {
	        // follow the flag holder or a teammate far from the base
	        if(!memory.getSeeAnyEnemy()) {
	            for (Player player : memory.getKnownPlayers()) {
	
	                if ((enemyFlag.holderID == player.ID) || (player.team == memory.getAgentTeam() && (Triple.distanceInSpace(player.location, myBase.location) > 4000))) {
	                    TrySafeRun(player.location);
	                    return;
	                }
	            }
	        }
        }       
    }

    /**
     * Distance from the own base selects the action: beyond 7000 it returns home, and within 5000
     * it advances toward the enemy base. Between 6000 and 7000 it heads back. Between 5000 and
     * 6000 it only turns 60. Example: at 5500 with no enemy visible it just turns.
     */
    private void DefendBase() {
        double fromBase = Triple.distanceInSpace(memory.getAgentLocation(), myBase.location);
        if(fromBase > 7000) {
            TrySafeRun(myBase.location);
        	return;
        }

        if(memory.getSeeAnyEnemy()) {
            body.sendGlobalMessage("attacking enemy");
        	AttackEnemy(true);
            return;
        }
        
        if(memory.getSeeAnyEnemy() == false) {
        	body.turnHorizontal(60);
        }
        
        if (fromBase < 5000) {
            TrySafeRun(enemyBase.location);
            return;
        } else if(!memory.getSeeAnyEnemy() && fromBase > 6000) {
            TrySafeRun(myBase.location);
            return;
        }

       
    }

    /**
     * Handles four cases in order: the own flag is visible, nothing threatens, an enemy is seen,
     * or the flag is dropped. A seen enemy that carries the flag is chased; otherwise the bot
     * strafes toward the flag while facing the seen enemy.
     */
    private void RetrieveFlag() {
        // my flag is not at home

        if(myFlag.isVisible() && myFlag.location != null) {
        	body.sendGlobalMessage("bezim pro vlajku");
        	TrySafeRun(myFlag.location);
            AttackEnemy(false);
            return;
        } else if(memory.isBeingDamaged() == false && !memory.getSeeAnyEnemy()) {
        	body.sendGlobalMessage("going to flag");
        	RunToEnemyBase(); //no enemy or dropped flag around
            AttackEnemy(false);
            return;
        } else if(memory.getSeeAnyEnemy()) {
        	body.sendGlobalMessage("shooting enemy and going to flag");
        	 //moving flag holder, retrieval code
        	 AttackEnemy(true);
        	 
        	 // enemy was refreshed by the AttackEnemy call just above.
        	 if(myFlag.holderID == enemy.ID) {
        		 TrySafeRun(enemy.location);
        	 }
        	 else {
        		 body.strafeToLocation(myFlag.location, memory.getSeeEnemy().location);
        	 }
        } else if(myFlag.state.equalsIgnoreCase("dropped")) {
            if (myFlag != null) {
                TrySafeRun(myFlag.location);
            } else {
                TrySafeRun(myBase.location);
            }
            return;
        } 
    }
    
    /**
     * Refreshes enemy from the currently seen enemy and stops firing if none is seen. It switches
     * to the weapon memory rates better for the range, then turns and shoots. With engageEnemy
     * true, it also holds a random standoff distance.
     */
    protected void AttackEnemy(boolean engageEnemy) {
    	 if (enemy == null) {
             enemy = memory.getSeeEnemy();
             if (enemy == null) {
                 body.stopShoot();
                 return;
             }
         }

         if (enemy != null) {
             enemy = memory.getSeeEnemy();
             if (enemy == null) {
                 if (memory.isShooting()) {
                     body.stopShoot();
                 }
                 return;
             }
         }

    	 AddWeapon weapon = memory.getBetterWeapon(memory.getAgentLocation(), enemy.location);
         if (weapon != null) {
             body.changeWeapon(weapon);
         }
        
         body.turnToTarget(enemy);
         body.shoot(enemy);
         
         
         if (engageEnemy) {
             // nextFloat lies in [0,1), so the distance falls between 200 and 1000. Example: 0.5
             // gives round(400)+200 = 600. Closer than that the bot stops moving; farther, it
             // safe-runs toward the enemy.
             int decentDistance = Math.round(random.nextFloat() * (800)) + 200; // 200 - 1000

             if (memory.getAgentLocation() != null && enemy != null && enemy.location != null && Triple.distanceInSpace(memory.getAgentLocation(), enemy.location) < decentDistance) {
                 if (memory.isMoving()) {
                     body.stop();
                 }
             } else {
            	 if(enemy != null)
            		 gameMap.safeRunToLocation(enemy.location);
             }
         }
    }

    /**
     * Prefers a safe path and falls back to a direct run when none is found.
     */
    protected void TrySafeRun(Triple location)
    {
        if (!gameMap.safeRunToLocation(location)) {
            body.runToLocation(location);
        }
    }
    
    /**
     * nextInt(3) yields 0, 1 or 2, and only 0 gives defensive, so about two rolls in three are
     * offensive.
     */
    protected void SetRole()
    {
    	if(random.nextInt(3) > 0)
    		offensive = true;
    	else
    		offensive = false;
    }
    
    /**
     * Starts true but is rolled again in postPrepareAgent and after each death. The flag fields
     * below are filled by knowFlagLocation.
     */
    public boolean offensive = true;
    FlagInfo myFlag = null;
    FlagInfo enemyFlag = null;
    
    /**
     * A distance of -1 means no candidate yet. The first pickup that is not skipped is taken at
     * any distance. Later pickups replace it only when they are more than 100 units away and
     * nearer than the current best.
     */
    protected Health chooseClosestHealth() {
        Health closestHealth = null;
        double dist = -1;
        for (Health health : memory.getKnownHealths()) {

            double tmpDist = Triple.distanceInSpace(memory.getAgentLocation(), health.location);
            log.info("distance: " + Double.toString(tmpDist) + memory.getAgentLocation().toString() + ", " + health.location.toString());
            // skip the recently visited health for a while
            if ((dist == -1 || (tmpDist > 100 && tmpDist < dist)) && !(lastVisitedHealth != null && lastVisitedHealth.location != null && health.location != null && Triple.distanceInPlane(health.location, lastVisitedHealth.location) < 100 && healthIteration < 100)){
                dist = tmpDist;
                closestHealth = health;      
            }
        }

        if (closestHealth == null) {
            log.severe("I could not find any HEALTH.");
        }

        return closestHealth;
    }
    
    /**
     * Uses the same selection rule as chooseClosestHealth but skips weapons whose type is already
     * in collectedWeapons. It returns null when every known weapon type is held.
     */
    protected Weapon chooseClosestWeapon() {
        Weapon closestWeapon = null;
        double dist = -1;
        for (Weapon w : memory.getKnownWeapons()) {
            double tmpDist = Triple.distanceInSpace(memory.getAgentLocation(), w.location);

            boolean haveWeaponType = false;
            for(AddWeapon myWeapon : collectedWeapons) {
            	if(w.getWeaponType() == myWeapon.getWeaponType()) {
                  haveWeaponType = true;
            	  break;
                }
            }
            
            if(haveWeaponType == false && (dist == -1 || (tmpDist > 100 && tmpDist < dist))) {
                dist = tmpDist;
                closestWeapon = w;
            }
        }

        if (closestWeapon == null) {
            log.severe("I could not find any new WEAPON.");
        }

        return closestWeapon;
    }

    /**
     * Considers only ammo whose typeOfWeapon equals w and uses the same nearest-pick rule. It
     * returns null, with a warning, when none is known.
     */
    protected Ammo chooseClosestAmmo(ItemType w) {
        Ammo closestAmmo = null;
        double dist = -1;
        for (Ammo a : memory.getKnownAmmos()) {
            if (!a.typeOfWeapon.equals(w)) {
                continue;
            }

            double tmpDist = Triple.distanceInSpace(memory.getAgentLocation(), a.location);
            if (dist == -1 || (tmpDist > 100 && tmpDist < dist)) {
                dist = tmpDist;
                closestAmmo = a;
            }
        }

        if (closestAmmo == null) {
            log.warning("I could not find any AMMO of type " + w.toString());
        }

        return closestAmmo;
    }
    
    /**
     * Counts as arrived within 80 units on the horizontal plane; a null location never matches.
     */
    private boolean atLocation(Triple location) {
    	if (location == null) return false;
    
        double distance;
        distance = Triple.distanceInPlane(memory.getAgentLocation(), location);
        
        return distance < 80;
    }

    
    public static void main(String[] args) {
    }
}
