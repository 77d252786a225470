/*
 * Drives a Pogamut bot that, on each doLogic cycle, logs the flag states, scores six needs into
 * the needs array and runs the action of the highest score. The scoring methods also set fields
 * the actions read later: getKillNeed may switch weapons and records enemyPos, getWeaponNeed sets
 * choosenWeapon, getAmmoNeed sets choosenAmmo, and getMedikitNeed caches medKits. postPrepareAgent
 * runs before any cycle; it finds the red and blue flag bases and, in a CTF game, picks a team and
 * sets myBase and enemyBase, which the flag and return actions use.
 */
package solsazo;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;
import cz.cuni.pogamut.exceptions.PogamutException;

import java.util.ArrayList;

public class Main extends Agent {

    /**
     * Team numbers follow postPrepareAgent, where 0 is red and 1 is blue; both stay 0 outside CTF.
     */
    public int enemyTeam = 0;
    public int myTeam = 0;
    NavPoint redBase = null;
    NavPoint blueBase = null;
    /**
     * Set only in CTF games by postPrepareAgent, so getFlagNeed treats a null enemyBase as having
     * no flag to chase.
     */
    NavPoint myBase = null;
    NavPoint enemyBase = null;
    FlagInfo enemyFlag = null;
    FlagInfo myFlag = null;
    /**
     * Holds the last place an enemy was seen and is kept after the enemy is lost, so killSomebody
     * can run back there.
     */
    Triple enemyPos;
    /**
     * Each keeps its last pick until a later scan in getWeaponNeed or getAmmoNeed overwrites it.
     */
    Weapon choosenWeapon;
    Ammo choosenAmmo;

    /**
     * These index needs; because doLogic keeps the lower index on equal scores, their order
     * decides ties.
     */
    final int NEED_KILL = 0;
    final int NEED_AMMO = 1;
    final int NEED_WEAPON = 2;
    final int NEED_FLAG = 3;
    final int NEED_RETURN = 4;
    final int NEED_MEDIKIT = 5;
    /**
     * One score per need, all rewritten on every cycle.
     */
    double[] needs = new double[6];
    
    ArrayList<Item> medKits = null;
    ArrayList<Item> weapons = null;
    ArrayList<Item> ammo = null;

    /**
     * Logic of the bot, called every cycle.
     */
    @Override
    protected void doLogic() {
        log.info("========== ITERATION ============");
        // Each assignment inside the log call refreshes the field every cycle; goForFlag reads
        // enemyFlag.
        log.info("My    ---- " + (myFlag = memory.getMyFlag()));
        log.info("Enemy ---- " + (enemyFlag = memory.getEnemyFlag()));

        if (memory.isEnemyFlagDropped())
        {
            log.info("Enemy flag is dropped!");
        }
        if (memory.isEnemyFlagHeld())
        {
            log.info("Enemy flag is held!");
        }
        if (memory.isEnemyFlagHome())
        {
            log.info("Enemy flag is at home!");
        }

        if (memory.isMyFlagDropped())
        {
            log.info("My flag is dropped!");
        }
        if (memory.isMyFlagHeld())
        {
            log.info("My flag is held!");
        }
        if (memory.isMyFlagHome())
        {
            log.info("My flag is at home!");
        }

        // getKillNeed goes first; besides scoring, it switches to a better weapon and records
        // enemyPos for this cycle.
        needs[NEED_KILL] = getKillNeed();

        needs[NEED_MEDIKIT] = getMedikitNeed();

        needs[NEED_FLAG] = getFlagNeed();
        needs[NEED_RETURN] = getReturnNeed();

        needs[NEED_AMMO] = getAmmoNeed();
        needs[NEED_WEAPON] = getWeaponNeed();

        // act on the strongest need; ties go to the lower index
        int max = 0;
        // Example: no enemy seen gives kill 20, ammo 200 units away gives 30, flag gives 25,
        // health 80 gives medikit -20, so ammo wins; with kill 20 and ammo 20, the strict
        // comparison keeps kill.
        for(int i = 0; i < 6; i++)
            if (needs[i] > needs[max])
                max = i;

        switch(max){
            case NEED_KILL:
                killSomebody();
                break;

            case NEED_RETURN:
                returnToBase();
                break;

            case NEED_FLAG:
                goForFlag();
                break;

            case NEED_AMMO:
                findAmmo();
                break;

            case NEED_WEAPON:
                findWeapon();
                break;

            case NEED_MEDIKIT:
                goForMedikit();
                break;
        }

        // Only killSomebody starts firing, so every other action stops it here.
        if (max != NEED_KILL)
            body.stopShoot();
    }

    double getMedikitNeed()
    {
        // The list is built once, on the first call, and reused on later cycles without being
        // refreshed.
        if (medKits == null)
            medKits = gameMap.nearestHealth(4, 8);

        if (medKits.isEmpty())
            return 0;
        // Rises as health falls: health 30 scores 30, while health 100 scores -40.
        return 60 - memory.getAgentHealth();
    }

    double getKillNeed()
    {
        if (memory.getSeeAnyEnemy())
        {
            Player enemy = memory.getSeeEnemy();
            enemyPos = enemy.getLocation();
            Triple myPos = memory.getAgentLocation();
            AddWeapon weapon = memory.getBetterWeapon(myPos, enemyPos);
            if (weapon != null)
                body.changeWeapon(weapon);

            double dist = Triple.distanceInSpace(myPos, enemyPos);
            // Closer enemies score higher: 200 units gives 60, and 1000 units gives 20, the same
            // as seeing nobody.
            return 70 - dist / 20;
        }

        // With no enemy in sight the score is a fixed 20, below the flag need of 25 whenever that
        // applies.
        body.stopShoot();
        return 20;
    }

    double getWeaponNeed()
    {
        ArrayList<Weapon> weapons = memory.getSeeReachableWeapons();
        // The first reachable weapon of a type not yet owned scores a flat 70, which beats any
        // enemy farther than 0 units away.
        for(Weapon w: weapons)
            if (!memory.hasWeaponOfType(w.weaponType))
            {
                choosenWeapon = w;
                log.info("Founded weapon");
                return 70;
            }

        return 0;
    }
    double getAmmoNeed()
    {
        ArrayList<Ammo> ammos = memory.getSeeReachableAmmos();
        Triple myPos = memory.getAgentLocation();
        // Takes the first suitable ammo in list order, not the nearest; for example, 300 units
        // away gives 50 - 30 = 20.
        for(Ammo a: ammos)
        {
            double dist = Triple.distanceInSpace(myPos, a.location);
            if (memory.isAmmoSuitable(a))
            {
                choosenAmmo = a;
                log.info("Founded ammo");
                return 50 - dist / 10;
            }
        }
        return 0;
    }

    double getFlagNeed()
    {
        // Outside CTF there is no enemy base to go to, so there is no flag need.
        if (memory.isHoldingFlag() || enemyBase == null)
            return 0;
        // 25 sits above the idle kill score of 20 but below the return score of 40.
        return 25;
    }

    double getReturnNeed()
    {
        // While carrying the flag, 40 beats the idle kill score of 20 but loses to an enemy nearer
        // than 600 units (70 - 600/20 = 40) or to a new weapon at 70.
        if (memory.isHoldingFlag())
            return 40;
        return 0;
    }

    void killSomebody()
    {
        log.info("want kill");
        if (memory.getSeeAnyEnemy()) {
            log.info("See the enemy!");
            Player enemy = memory.getSeeEnemy();
            body.shoot(enemy);
            Triple location = memory.getAgentLocation();
            // Each offset lies in -100..99, so the bot strafes around its current spot while
            // facing the enemy.
            location.x += random.nextInt(200) - 100;
            location.y += random.nextInt(200) - 100;
            body.strafeToLocation(location, enemy.location);
        } else {
            // enemyPos comes from the latest sighting recorded by getKillNeed.
            gameMap.safeRunToLocation(enemyPos);
            log.info("No enemies, go to last enemy seen");
        }
    }

    void goForMedikit()
    {
        log.info("want medikit");
        gameMap.runAroundItemsInTheMap(medKits, false);
    }

    void findWeapon()
    {
        log.info("want weapon");
        // The distance is only logged; the run itself does not use it.
        double dist = Triple.distanceInSpace(memory.getAgentLocation(), choosenWeapon.location);
        log.info("dist = " + dist);
        gameMap.safeRunToLocation(choosenWeapon.location);
    }

    void findAmmo()
    {
        log.info("want ammo");
        double dist = Triple.distanceInSpace(memory.getAgentLocation(), choosenAmmo.location);
        log.info("dist = " + dist);
        gameMap.safeRunToLocation(choosenAmmo.location);
    }

    void returnToBase()
    {
        log.info("want return");
        gameMap.safeRunToLocation(myBase.location);
    }

    void goForFlag()
    {
        log.info("want flag");
        if (enemyFlag != null)
        {
            // A known flag position, which covers a dropped or carried flag, takes priority over
            // the fixed base point.
            if (enemyFlag.location != null)    //flag location is known
                gameMap.safeRunToLocation(enemyFlag.location); //go there
            else
                gameMap.safeRunToLocation(enemyBase.location);
        } else {
            gameMap.safeRunToLocation(enemyBase.location);
        }
    }

    /**
     * Method called before preparing connection of your bot to the server.
     *
     * @throws cz.cuni.pogamut.exceptions.PogamutException
     */
    @Override
    protected void prePrepareAgent() throws PogamutException {

    }

    /**
     * Method called after preparing connection of your bot to the server.
     *
     * @throws cz.cuni.pogamut.exceptions.PogamutException
     */
    @Override
    protected void postPrepareAgent() throws PogamutException {
        
        body.initializer.setBotSkillLevel(3); //set bot skill to 3

        //find the red and blue flag bases among the nav points
        for (NavPoint nav : memory.getKnownNavPoints()) {
            // Red keeps its first match; the loop stops as soon as both bases are found.
            if (redBase == null && nav.UnrealID.contains("RedFlagBase")) {
                redBase = nav;
                log.info("Red base: " + nav);
            } else if (nav.UnrealID.contains("BlueFlagBase")){
                blueBase = nav;
                log.info("Blue base: " + nav);
            }
            if (redBase != null && blueBase != null) {
                break;
            }
        }

        //in CTF join the team with fewer players (blue on a tie)
        if (memory.getGameInfo().gameType.contains("CTF"))
        {
            // Example: with 2 red and 2 blue players the bot joins blue (team 1); with 1 red and 2
            // blue it joins red.
            int red = memory.getPlayerCount(0);
            int blue = memory.getPlayerCount(1);

            if (red >= blue) {
                body.initializer.setTeam(1);
                enemyTeam = 0;
                enemyBase = redBase;
                myTeam = 1;
                myBase = blueBase;
            } else {
                body.initializer.setTeam(0);
                enemyTeam = 1;
                enemyBase = blueBase;
                myTeam = 0;
                myBase = redBase;
            }
        }
    }

    /**
     * Method called when the agent shuts down.
     *
     * @throws cz.cuni.pogamut.exceptions.PogamutException
     */
    @Override
    protected void shutdownAgent() throws PogamutException {

    }

    /**
     * Main method; does nothing.
     *
     * @param Args command line arguments
     */
    public static void main(String[] Args) {
    }
}
