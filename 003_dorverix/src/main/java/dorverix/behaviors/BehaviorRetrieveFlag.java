/*
 * Decides and carries out what the bot does while its own team's flag is away from home. The
 * constructor finds both flag bases and the centre among the known nav points and sets own and
 * enemy base by team. GetPriority returns 0 while the flag is home and 1000 or 1500 otherwise, and
 * also resets search state. Run then either attacks the holder, picks up a dropped flag, searches
 * around the last known position, or falls back to the staged Search. The timer and counter fields
 * persist between calls and drive that staging.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.logging.Logger;

public class BehaviorRetrieveFlag extends Behavior implements IBehavior
{

    public BehaviorRetrieveFlag(GameMap gm_, AgentMemory am_, AgentBody ab_, Logger log_, int myTeam_)
    {
        gm = gm_;
        am = am_;
        ab = ab_;
        log = log_;
        myTeam = myTeam_;
        // Fixed part of the priority; GetPriority adds 500 when the flag or its last holder can be
        // located.
        priorityBase = 1000;

        //Získat si reference na bazy
        for (NavPoint nav : am.getKnownNavPoints())
        {
            // Because of the else-if chain, each nav point fills at most one field, and a field is
            // set only on its first match, so later nav points with a matching ID are ignored.
            if (redBase == null && nav.UnrealID.contains("RedFlagBase"))
            {
                redBase = nav;
                log.info("Red base: " + nav);
            }
            else if (blueBase == null && nav.UnrealID.contains("BlueFlagBase"))
            {
                blueBase = nav;
                log.info("Blue base: " + nav);
            }
            else if (redBaseFront == null && nav.UnrealID.contains("PathNode162"))
            {
                redBaseFront = nav;
                log.info("Have Red base front");
            }
            else if (blueBaseFront == null && nav.UnrealID.contains("PathNode159"))
            {
                blueBaseFront = nav;
                log.info("Have Blue base front");
            }
            else if (centre == null && nav.UnrealID.contains("InventorySpot0"))
            {
                centre = nav;
                log.info("Have centre");
            }

            // Stops scanning once all five references are set; an ID that never matches leaves its
            // field null, and Search dereferences myBase, centre and enemyBase.
            if (redBase != null && blueBase != null && blueBaseFront != null && redBaseFront != null && centre != null)
            {
                break;
            }
        }

        //inic nepritele
        if (myTeam == 0)
        {
            // Team 0 is the red side; any other team number is treated as blue.
            myBase = redBase;
            enemyBase = blueBase;
        }
        else
        {
            myBase = blueBase;
            enemyBase = redBase;
        }
    }

    /**
     * Switches only when memory offers a better weapon for the current agent and enemy positions
     * and that weapon is loaded; it returns without action if the agent, the seen enemy or its
     * location is unknown.
     */
    protected void ChangeToBetterWeapon()
    {
        if (am.getAgentLocation() == null || am.getSeeEnemy() == null || am.getSeeEnemy().location == null)
            return;
        AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), am.getSeeEnemy().location);
        if (weapon != null && weapon.isLoaded())
            ab.changeWeapon(weapon);
    }

    /**
     * True whenever memory proposes any better weapon, without checking ammo; ChangeToBetterWeapon
     * applies the loaded check, so a true here does not guarantee a switch.
     */
    protected boolean HasBetterWeapon()
    {
        Player enemy = am.getSeeEnemy();
        if (am.getAgentLocation() == null || enemy == null || enemy.location == null)
            return false;
        AddWeapon weapon = am.getBetterWeapon(am.getAgentLocation(), enemy.location);
        if (weapon == null)
            return false;
        return true;
    }

    /**
     * Stops fire and returns when the player is not seen; otherwise it picks a weapon, fires if in
     * range, and always moves toward the nav point nearest the enemy.
     */
    private void KillPlayer(Player enemy)
    {
        //jiz jsme ho nenasli
        if (enemy == null)
        {
            log.info("Lost enemy.");
            if (am.isShooting())
            {
                ab.stopShoot();
                log.info("Stop shooting.");
            }
            return;
        }

        //si vezmi nejlepsi zbran
        if (HasBetterWeapon())
        {
            ChangeToBetterWeapon();
        }

        //chci si nabit nejaky zbran, pokud uz picnutou nemam
        AddWeapon weapon = null;
        // Runs only when the held weapon is empty but some other weapon is loaded; it switches
        // when the offered weapon's type differs from the current one, and otherwise only logs.
        if (!am.hasLoadedWeapon() && am.hasAnyLoadedWeapon())
        {
            weapon = am.getAnyWeapon();
            if (weapon != null && (am.getCurrentWeapon() == null ||
                (am.getCurrentWeapon() != null && !weapon.weaponType.equals(am.getCurrentWeapon().weaponType))))
            {
                ab.changeWeapon(weapon);
            }
            else
            {
                log.info("Don't have any ammo.");
            }
        }

        //potzrebuju se k nemu priblizit, abych mohl zautocit
        double distance = Triple.distanceInSpace(am.getAgentLocation(), enemy.location);
        // Fires only inside the current weapon's maximum range, e.g. maxDist 3000 and distance
        // 1200 fires while distance 3500 only closes in; shoot is issued once, and later calls
        // only keep pursuing.
        if (am.getCurrentWeapon() != null && am.getCurrentWeapon().maxDist > distance)
        {
            log.info("Would like to shoot at enemy!!!");
            if (!am.isShooting())
            {
                ab.shoot(enemy);
                gm.safeRunToLocation(gm.nearestNavPoint(enemy.location).location);
                log.info("I'm shooting that bastard.");
            }
            else
            {
                gm.safeRunToLocation(gm.nearestNavPoint(enemy.location).location);
                log.info("Pursuit enemy.");
            }
        }
        else
        {
            gm.safeRunToLocation(gm.nearestNavPoint(enemy.location).location);
        }
    }

    /**
     * Each call in the held or dropped branch adds one to flagStolenBefore, which Search uses to
     * cap how long it checks the home base.
     */
    @Override
    public void Run()
    {
        log.fine("BehaviorRetrieveFlag is running.");

        //zda ma me flag
        myFlag = am.getMyFlag();
        if (am.isMyFlagHeld()) 
        {
            flagStolenBefore++;
            log.info("An enemy has the flag.");
            if ( myFlag != null)
            {
                if ( myFlag.location != null)
                {
                    //zna pozici drzitele vlajky
                    if ( myFlag.holderID > 0)
                    {
                        // A known holder resets all three timers to 10 and records holder and
                        // position, so losing sight later restarts the look-around and search
                        // stages from the start.
                        KillPlayer(am.getSeePlayer(myFlag.holderID));
                        enemyTimer = 10;
                        flagTimer = 10;
                        centreTimer = 10;
                        lastFlagHolder = myFlag.holderID;
                        lastFlagKnownPosition = myFlag.location;
                        log.info("shooting");
                    }
                    else
                    {
                        // Location known but no holder ID: the remembered position is discarded,
                        // so later calls fall through to Search.
                        lastFlagKnownPosition = null;
                        lastFlagHolder = 0;

                    }
                }
                //drzitel neni videt, rozhledni se
                else if ( enemyTimer > 0)
                {
                    // First stage after losing the holder: up to enemyTimer (10) calls of turning
                    // in place, with fire stopped because there is no target.
                    ab.turnHorizontal(90);
                    if ( am.isShooting())
                    {
                        ab.stopShoot();
                    }
                    --enemyTimer;
                    log.info("Lost enemy, turning around.");
                }//jeste ho hledej
                else if ( lastFlagKnownPosition != null)
                {
                    //jsem na miste a byl si rozhlednout
                    if ( gm.atLocation(lastFlagKnownPosition, 200) && flagTimer > 0 )
                    {
                        // Within 200 units of the last known position the bot turns in place for
                        // flagTimer calls; once that runs out, the next branch forgets the
                        // position and hands over to Search.
                        flagTimer--;
                        ab.turnHorizontal(90);
                        log.info("Looking around last flag known position.");
                    }//jdu na misto
                    else if (gm.atLocation(lastFlagKnownPosition,200))
                    {
                        lastFlagKnownPosition = null;
                        this.Search();
                    }
                    else
                    {
                        gm.safeRunToLocation(lastFlagKnownPosition);
                        log.info("Going to last known flag position.");
                    }
                }//proste jdi hledat vlajku nikdo nevi kde je...
                else
                {
                    this.Search();
                }
            }
            else //nikdy jsem nevidel vlajku
            {
                this.Search();
            }

        }
        //vlajka je na zemi nekde
        else if (am.isMyFlagDropped()) 
        {

            flagStolenBefore++;
            log.info("The flag is laying somewhere.");
            if ( myFlag != null)
            {
                if ( myFlag.location != null)
                {
                    log.info("I know where the flag is. Going to pick it up.");
                    //strafetolocation chce nejblizsi navpoint
                    if (gm.atLocation(gm.nearestNavPoint(myFlag.location).location, 200))
                    {
                        // Within 200 units of the nav point nearest the flag it strafes straight
                        // at the flag; farther away it runs to that nav point instead of to the
                        // flag itself.
                        ab.strafeToLocation(myFlag.location, myFlag.location);
                        log.info("Going for the FLAG directly.");
                    }
                    else
                    {
                        gm.safeRunToLocation(gm.nearestNavPoint(myFlag.location).location);
                        log.info("Going to a nearest navpoint.");
                    }
                }//potkal jsem vlajku a dropla se... rozhled se...
                else
                {
                    log.info("Look the flags direction.");
                    // The flag object is known but has no location, so the bot only faces it.
                    ab.turnToTarget(myFlag);
                }
            }
            else // nevim kde je vlajka :X
            {
                this.Search();
            }
        }//flag is safe ;D
        else
        {
            // Flag neither held nor dropped: timers and holder are reset so the next theft starts
            // fresh; flagStolenBefore is reset in GetPriority instead.
            log.info("The flag is safe.");
            //reset
            centreTimer = 10;
            enemyTimer = 10;
            flagTimer = 10;
            lastFlagHolder = 0;
        }
    }
    /**
     * Besides computing a value, it stops fire once the recorded holder is out of sight. An away
     * flag yields 1000, raised to 1500 when the flag's location is known or the last holder is
     * seen.
     */
    @Override
    public int GetPriority()
    {
        //last flag holder is no longer visible
        if ( lastFlagHolder > 0 && am.getSeePlayer(lastFlagHolder) == null)
        {
            if (am.isShooting())
            {
                ab.stopShoot();
            }
        }

        // Priority 0 whenever the flag is home, so this behavior only wins while the flag is away;
        // Run is then not called, so the next theft's search is reset here.
        if ( am.isMyFlagHome() )
        {
           flagStolenBefore = 0;
           centreTimer = 10;
           return 0;
        }

        FlagInfo  myTflag = am.getMyFlag();

        //neco delej
        if ( myTflag != null && myTflag.location != null)
        {
            priorityMod = 500;
        }
        //vysoka bonusova priorita pokud vidim nepritele 
        else if ( am.getSeePlayer(lastFlagHolder) != null)
            priorityMod = 500;
        else
            priorityMod = 0;
        return priorityBase + priorityMod;
    }
    /**
     * Three stages keyed on fields: while flagStolenBefore is below 25 the bot heads for its own
     * base, and reaching it within 200 units sets the counter to 26 and sends it to the centre at
     * once; next it turns at the centre for centreTimer (10) calls; after that it runs to the
     * enemy base and keeps turning there.
     */
    private void Search()
    {
        if (flagStolenBefore < 25)
        {
            if (gm.atLocation(myBase.location, 200))
            {
                flagStolenBefore = 26;
                gm.safeRunToLocation(centre.location);
                log.info("Running to the cenre.");
            }
            else
            {
                gm.safeRunToLocation(myBase.location);
                log.info("Going to check my base.");
            }
        }
        else
        if (centreTimer > 0)
        {
            // centreTimer counts down only while within 200 units of the centre, so travel time
            // does not use it up.
            if (gm.atLocation(centre.location, 200))
            {
                --centreTimer;
                ab.turnHorizontal(90);
                log.info("Looking around the centre.");
            }
            else
            {
                gm.safeRunToLocation(centre.location);
                log.info("Going to check the centre.");
            }
        }
        else
        {
            log.info("Dont know where is my flag. Going to the enemy base.");
            // This last stage has no exit here; it ends only when the flag state changes and the
            // timers are reset.
            if ( gm.atLocation(enemyBase.location, 200))
            {
                ab.turnHorizontal(90);
                log.info("Waiting in the enemy base.");
            }
            else
            {
                gm.safeRunToLocation(enemyBase.location);
                log.info("Dont know where is my flag. Going to the enemy base.");
            }
        }
    }
    @Override
    public String toString()
    {
        return "RetrieveFlag";
    }

    /**
     * Filled by the constructor; myBase and enemyBase each refer to one of redBase or blueBase.
     */
    NavPoint redBase = null;
    NavPoint blueBase = null;
    NavPoint myBase = null;
    NavPoint enemyBase = null;
    NavPoint redBaseFront = null;
    NavPoint blueBaseFront = null;
    NavPoint centre = null;
    /**
     * Call counts for the look-around stages: enemyTimer after losing the holder, flagTimer at the
     * last known flag position, centreTimer at the centre.
     */
    int enemyTimer = 10;
    int flagTimer = 10;
    int centreTimer = 10;
    /**
     * Counts Run calls in the held or dropped state; 25 ends the home-base check and 26 marks it
     * as done.
     */
    int flagStolenBefore = 0;
    /**
     * Player ID of the last seen flag holder, 0 when none.
     */
    int lastFlagHolder = 0;
    Triple lastFlagHolderKnownPosition = null;
    Triple lastFlagKnownPosition = null;
    FlagInfo myFlag = null;
};
