/*
 * Chooses a weapon and fire mode for the current enemy, and computes a lead point for projectile
 * weapons. chooseWeaponToFire asks LoqueWeaponInfo for the best weapon and switches to it only
 * when the held one is clearly worse or low on ammo. It returns suggestions whose currentWeapon
 * the caller passes back on the next call. getAimWeaponLocation reads those suggestions and
 * predicts where the moving enemy will be when the projectile arrives.
 */
package combat;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.List;
import java.util.logging.Logger;

import utils.BotInfo;

/**
 * Weapon choice and aiming helpers for combat.
 */
public class LoqueMethods {
    
    /**
     * Flags default to false and currentWeapon to null; the failure path below leaves
     * currentWeapon null, so the next call starts with no held weapon.
     */
    public static class WeaponUsageSuggestions {
        public boolean useAlternateFire;
        public boolean useAimCorrection;
        public AddWeapon currentWeapon;
    }

    /**
     * Chooses a weapon to fire.
     * @param enemy the enemy we are currently fighting with
     * @param botInfo
     * @param currentWeapon the weapon currently held
     * @return suggestions on how to use the chosen weapon
     */
    public static WeaponUsageSuggestions chooseWeaponToFire(Player enemy, BotInfo botInfo, AddWeapon currentWeapon) {
        WeaponUsageSuggestions suggestions = new WeaponUsageSuggestions();
        
        Logger log = botInfo.getLog();
        LoqueWeaponInfo currentWeaponInfo = LoqueWeaponInfo.getInfo(currentWeapon);

        // -1 marks a missing enemy and is passed on to chooseWeapon, combatScore and altFire as
        // the distance.
        double enemyDistance = (enemy==null) ? -1 : botInfo.distanceFromAgent(enemy.location);
        int agentSkill = botInfo.getBody().initializer.getBotSkillLevel();
        String enemyWeapon = (enemy == null) ? null : enemy.weapon;

        List<AddWeapon> weapons = botInfo.getAgentMemory().getCopyOfAllWeapons();
        for (AddWeapon w : weapons) {
            log.finest("CombatBase.chooseWeaponToFire(): have "+w.weaponType+", ammo "+w.currentAmmo);
        }

        AddWeapon weapon = LoqueWeaponInfo.chooseWeapon(agentSkill, weapons, enemyDistance, enemyWeapon);

        // If no weapon is chosen, the body picks its own best weapon, and the suggestions ask for
        // primary fire with aim correction.
        if (weapon == null) {
            log.finest("CombatBase.chooseWeaponToFire(): choosing of weapon failed!");
            
            botInfo.getBody().changeToBestWeapon();
            
            suggestions.useAlternateFire = false;
            suggestions.useAimCorrection = true;
            return suggestions;
        }

        // A switch is weighed only when nothing is held or the chosen type differs; otherwise the
        // else branch keeps the held weapon, which is then non-null.
        if(currentWeapon == null || weapon.weaponType != currentWeapon.weaponType) {
            LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo(weapon.weaponType);
            int weaponScore = weaponInfo.combatScore(agentSkill, enemyDistance);
            int currentWeaponScore = currentWeaponInfo.combatScore(agentSkill, enemyDistance);
            // 999 stands for plenty of ammo when nothing is held, so the ammo test passes.
            int currentWeaponAmmo = (currentWeapon == null) ? 999 : currentWeapon.currentAmmo;
            // Example: the held weapon scores 500 with ammo 20 and priLowAmmo 30 (threshold 10). A
            // candidate scoring 590 is refused, since 490 <= 500. A candidate scoring 650 is
            // accepted. With ammo 8, any candidate is accepted.
            if (
                // don't swap when bot has plenty of ammo and current weapon has higher score
             (currentWeaponAmmo > currentWeaponInfo.priLowAmmo/3) && ( (currentWeaponScore >= 800) || (weaponScore-100 <= currentWeaponScore) )
               ) {
                log.finest("CombatBase.chooseWeaponToFire(): changing from "
                        +(currentWeapon == null ? "NONE" : currentWeapon.weaponType)+" (ammo "+currentWeaponAmmo+")"
                        +" to "+weapon.weaponType
                        +" disapproved:"
                        +" score diff "+(weaponScore-currentWeaponScore));
            } else {
                log.config("CombatBase.chooseWeaponToFire(): changing from "+currentWeaponInfo+" (ammo "+currentWeaponAmmo+")"
                        +" to "+weaponInfo);
                currentWeapon = weapon;
                currentWeaponInfo = weaponInfo;
                botInfo.getBody().changeWeapon(currentWeapon);
            }
        } else {
            log.finest("CombatBase.chooseWeaponToFire(): the "+currentWeaponInfo+" is just fine, ammo "+currentWeapon.currentAmmo);
        }

        suggestions.currentWeapon = currentWeapon;
        // The fire mode depends on enemy distance, and the aim-correction flag is taken from that
        // same mode.
        suggestions.useAlternateFire = currentWeaponInfo.altFire(enemyDistance);
        suggestions.useAimCorrection = suggestions.useAlternateFire ? currentWeaponInfo.altHelpAim : currentWeaponInfo.priHelpAim;
        return suggestions;
    }
    
    /**
     * Gets true aim point for projectile weapons.
     *
     * @param enemy the enemy we are fighting
     * @param botInfo
     * @param weaponUsageSuggestions Chosen weapon
     * @return Triple, the true aim point for projectile firing
     */
    public static Triple getAimWeaponLocation(Player enemy, BotInfo botInfo, WeaponUsageSuggestions weaponUsageSuggestions) {
        LoqueWeaponInfo currentWeaponInfo = LoqueWeaponInfo.getInfo(weaponUsageSuggestions.currentWeapon);
        double projectileVelocitySize;
        double weaponEffectiveDistance;
        double reasonableFlightRange;
        double staticAimAheadSize;
        double staticZCorrection;
        if (!weaponUsageSuggestions.useAlternateFire) {
            projectileVelocitySize = currentWeaponInfo.priProjectileSpeed;
            weaponEffectiveDistance = currentWeaponInfo.priEffectiveDistance;
            reasonableFlightRange = currentWeaponInfo.priReasonableFlight;
            staticAimAheadSize = currentWeaponInfo.priStaticAimAhead;
            staticZCorrection = currentWeaponInfo.priStaticZCorrection;
        } else {
            projectileVelocitySize = currentWeaponInfo.altProjectileSpeed;
            weaponEffectiveDistance = currentWeaponInfo.altEffectiveDistance;
            reasonableFlightRange = currentWeaponInfo.altReasonableFlight;
            staticAimAheadSize = currentWeaponInfo.altStaticAimAhead;
            staticZCorrection = currentWeaponInfo.altStaticZCorrection;
        }
        Triple agentLocation = botInfo.getAgentMemory().getAgentLocation();
        Triple enemyLocation = enemy.location;
        Triple enemyVelocity = enemy.velocity;
        // This vector points from the enemy to the agent, so the angle below is between the
        // enemy's motion and its line of sight to the agent.
        Triple enemyDirection = Triple.subtract(agentLocation, enemyLocation);
        double enemyDirectionSize = enemyDirection.vectorSize();
        double enemyVelocitySize = enemyVelocity.vectorSize();
        // A stationary enemy is aimed at directly; this also avoids dividing by a zero speed
        // below.
        if (enemyVelocitySize == 0) {
            return enemy.location;
        }
        double enemyVelocityAngle = Math.acos(enemyDirection.dot(enemyVelocity) / (enemyDirectionSize*enemyVelocitySize));
                // Beyond the weapon's effective distance, the lead is computed as if the enemy
                // stood at that distance.
                double enemyDistance = Math.min(weaponEffectiveDistance, enemyDirectionSize);
                // law of sines for the aiming triangle
                double sinOfAimAngle = Math.sin(enemyVelocityAngle)*(enemyVelocitySize/projectileVelocitySize);
                // Triangle enemy, agent, intercept: the angle at the agent is asin(sinOfAimAngle)
                // and the third angle is what remains of pi. Example: a 90 degree angle, speed
                // ratio 0.5 and distance 1000 give an aim angle of 30 degrees, a third angle of
                // 60, and a movement of about 577.
                double enemyMovement = enemyDistance/Math.sin(Math.PI-enemyVelocityAngle-Math.asin(sinOfAimAngle)) * sinOfAimAngle;
                // Caps the lead at the distance the enemy covers in reasonableFlightRange at its
                // current speed.
                if (enemyMovement > enemyVelocitySize*reasonableFlightRange) {
                        enemyMovement = enemyVelocitySize*reasonableFlightRange;
                }
                // Scales the velocity to the lead length, adds a fixed lead of staticAimAheadSize
                // along the motion, then raises the point by staticZCorrection.
                Triple aimAheadVector = Triple.multiplyByNumber(enemyVelocity, enemyMovement / enemyVelocitySize);
                aimAheadVector = Triple.add(aimAheadVector, Triple.multiplyByNumber(enemyVelocity, staticAimAheadSize / enemyVelocitySize));
                aimAheadVector.z += staticZCorrection;
                enemyLocation = Triple.add(enemyLocation, aimAheadVector);
                return enemyLocation;
    }

}
