package combat;

import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;

import utils.BotInfo;

/**
 * Class handles bot fighting behaviour.
 */
public class CombatImpl implements Combat {

    private BotInfo botInfo;
    private LoqueMethods.WeaponUsageSuggestions weaponUsageSuggestions;
    private Strafer strafer;
    
    public CombatImpl(BotInfo botInfo) {
        this.botInfo = botInfo;
        weaponUsageSuggestions = new LoqueMethods.WeaponUsageSuggestions();
        strafer = new Strafer(botInfo);
    }
    
    /**
     * Leaves combat mode (turns off firing and stops strafing).
     */
    @Override
    public void stopFighting() {
        ceaseFire();
        strafer.stopSession();
    }
    
    /**
     * Stops all firing.
     */
    private void ceaseFire() {
        botInfo.getBody().stopShoot();
    }
    
    /**
     * Makes sure the best weapon to fire the current enemy is held and the
     * adequate projectile is fired. Fire calls must be enclosed in a repetitive
     * call of fight(Player).
     * 
     * @param enemy 
     */
    private void fire(Player enemy) {
        // Passing the previous weapon lets the switch rule keep it, and the returned suggestions
        // replace the field. After a failed choice currentWeapon is null, so the next call starts
        // with no current weapon.
        weaponUsageSuggestions = LoqueMethods.chooseWeaponToFire(enemy, botInfo, weaponUsageSuggestions.currentWeapon);
        
        if (weaponUsageSuggestions.useAimCorrection) {
            Triple target = LoqueMethods.getAimWeaponLocation(enemy, botInfo, weaponUsageSuggestions);
            if (weaponUsageSuggestions.useAlternateFire) {
                botInfo.getBody().shootAlternate(target);
            }
            else {
                botInfo.getBody().shoot(target);
            }
        }
        else {
            if(weaponUsageSuggestions.useAlternateFire) {
                    botInfo.getBody().shootAlternate(enemy);
            }
            else {
                    botInfo.getBody().shoot(enemy);
            }
        }
    }
    
    /**
     * Moves the agent body in combat by strafing around the enemy.
     */
    private void combatMovement(Player enemy) {
        strafer.strafe(enemy);
    }

    
    /**
     * Fights the enemy: fires while the enemy is visible and strafes.
     * The game logic should call this method repeatedly in order to continue
     * the fight with the same enemy.
     * @param enemy A Pogamut player object representing the enemy.
     */
    @Override
    public void fight(Player enemy) {
        // An enemy out of sight is not shot at, but strafing around it continues.
        if (enemy.isVisible()) {
            fire(enemy);
        }
        else {
            ceaseFire();
        }
        combatMovement(enemy);
    }

    /**
     * Not implemented yet: stops fighting and throws.
     * @param enemy The enemy where we are running from.
     * @param location
     */
    @Override
    public void retreatTo(Player enemy, NavPoint location) {
        stopFighting();
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void fight() {
        List<Player> visiblePlayers = botInfo.getAgentMemory().getSeePlayers();
        if (visiblePlayers.isEmpty()) {
            botInfo.getLog().fine("No one to fight.");
            // Also stops strafing, so an earlier fight does not keep moving the bot.
            stopFighting();
            return;
        }
        Player selectedEnemy = null;
        double distance = Double.MAX_VALUE;
        // Teammates are ignored; among enemies the nearest by straight-line distance wins, and on
        // a tie the first one seen is kept.
        for (Player p : visiblePlayers) {
            if (p.getPlayerTeam() != botInfo.getTeam()) {
                double dist = Triple.distanceInSpace(p.getLocation(), botInfo.getAgentMemory().getAgentLocation());
                if (dist < distance) {
                    selectedEnemy = p;
                    distance = dist;
                }
            }
        }
        if (selectedEnemy == null) {
            botInfo.getLog().fine("No visible enemy to fight.");
            stopFighting();
            return;
        }
        // The nearest enemy is chosen again on every call, so the target can change between ticks.
        fight(selectedEnemy);
    }
}
