/*
 * Describes each known weapon as an enum constant that carries tuning fields and four scoring
 * methods, and picks the weapon to hold from an inventory. Each constant's body overrides fill(),
 * which the shared constructor calls after the field defaults are set, so a constant writes only
 * the values that differ from the defaults. chooseWeapon maps inventory entries to their constants
 * through getInfo and compares their combatScore values. The other getInfo overloads look up a
 * constant by item type, inventory entry or class-name string, and fall back to UNKNOWN. Test
 * prints inventoryScore tables for manual inspection.
 */
package utilities;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;

import java.util.ArrayList;

public enum LoqueWeaponInfo {
    // name, title

    ///////////////////////////////////
    // for general usage
    ///////////////////////////////////

    // no ammo
    SHIELD_GUN("XWeapons.ShieldGun", "hammer") {
        // priLowAmmo of -1 lets any positive ammo count pass the low-ammo check, but
        // chooseWeapon's first pass skips this item type before that check is reached.
        @Override
        protected void fill() {
            minorWeapon = true;
            pickupWeaponAmount = 0;
            pickupAmmoAmount = 0;

            priLowAmmo = -1;
            priIdealCombatRange = 0;
            priStrafingAmount = 0;
            priStaticAimAhead = 20;
            priKeepShooting = true;
            altLowAmmo = -1 ;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // All scores are zero, so in chooseWeapon any later weapon that scores above zero replaces
        // it.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return 0;
        }

        @Override
        public int generalScore(int skill) {
            return 0;
        }

        @Override
        public int combatScore(int skill, double distance) {
            return 0;
        }

    },

    ASSAULT_RIFLE("XWeapons.AssaultRifle", "handgun") {
        @Override
        protected void fill() {
            minorWeapon = true;
            pickupWeaponAmount = 100;
            pickupAmmoAmount = 50;

            // Both modes need at least 15 rounds for chooseWeapon's first pass; with 10 rounds the
            // rifle can still be picked by the fallback pass.
            priLowAmmo = 15;
            altLowAmmo = 15;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // The score is only ever 0 or 1, and it becomes 1 once more than 30 rounds remain: 31
        // gives 1 and 30 gives 0.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return ammo > 30 ? 1 : 0;
        }

        // The score falls slowly as skill rises; skill 3 gives 564 - 2.52 = 561.48, which the int
        // cast truncates to 561.
        @Override
        public int generalScore(int skill) {
            return (int) (564 - 0.840 * skill);
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    BIO_RIFLE("XWeapons.BioRifle", "bio shit") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 20;
            pickupAmmoAmount = 20;

            priProjectileSpeed = 2000;
            priMaxRange = 2000;
            priEffectiveDistance = 1200;
            priStaticAimAhead = 50;
            priStaticZCorrection = -10;
            priHelpAim = false;

            altProjectileSpeed = 2000;
            altMaxRange = 2000;
            altEffectiveDistance = 1200;
            altStaticAimAhead = 50;
            altStaticZCorrection = -10;
            altHelpAim = false;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // Skills up to 2 score half the ammo. From skill 3 the ammo is capped at 20 and divided by
        // 4.5 + skill. So 50 rounds give 25 at skill 2, but 20 / 7.5 = 2 at skill 3.
        @Override
        public int inventoryScore(int skill, int ammo) {
            if (skill >= 3)
                ammo = Math.min(ammo, 20);

            return skill <= 2 ? (int) (ammo / 2.0) : (int) (ammo / (4.5 + skill));
        }

        // Skill 7 gives 1000 - 577.85 = 422.15, truncated to 422.
        @Override
        public int generalScore(int skill) {
            return (int)( 1000.0 - 82.55*skill );
        }

        // Returns 0 beyond priMaxRange (2000), so at 2500 units any weapon with a positive score
        // beats it; at or inside that range it equals generalScore.
        @Override
        public int combatScore(int skill, double distance) {
            if (distance > priMaxRange)
                return 0;
            return generalScore(skill);
        }

    },

    SHOCK_RIFLE("XWeapons.ShockRifle", "purple laser") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 20;
            pickupAmmoAmount = 10;

            altProjectileSpeed = 1150;
            altSplashRadius = 150;
            altEffectiveDistance = 700;
            altHelpAim = false;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // Up to skill 4 the ammo is capped at 20 and divided by 9 + (4 - skill): with 50 rounds,
        // skill 4 gives 20 / 9 = 2 and skill 2 gives 20 / 11 = 1. Above 4 there is no cap: skill 5
        // divides by 2 (50 gives 25) and higher skills divide by 1.6 (50 gives 31).
        @Override
        public int inventoryScore(int skill, int ammo) {
            return skill <= 4 ? (int) (Math.min(ammo, 20) / (9.0 + (4 - skill))) : (int)(ammo / (skill == 5 ? 2 : 1.6));
        }

        // The score rises with skill, as do the lightning gun and classic sniper scores; skill 7
        // gives 136 + 863.17 = 999.
        @Override
        public int generalScore(int skill) {
            return (int) ( 136 + (123.31 * skill) );
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    MINIGUN("XWeapons.Minigun", "mini-gun") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 150;
            pickupAmmoAmount = 50;

            // Both modes need 30 rounds before chooseWeapon's first pass will consider the
            // minigun.
            priLowAmmo = 30;
            altLowAmmo = 30;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // Skills up to 2 cap the ammo at 150 and divide by 15, so 300 rounds give 10. Skill 5
        // divides the uncapped ammo by 11 (300 gives 27), and the other skills above 2 divide it
        // by 12 (300 gives 25).
        @Override
        public int inventoryScore(int skill, int ammo) {
            return skill <= 2 ? (int) (Math.min(ammo, 150) / 15.0) : (int) (ammo / (skill == 5 ? 11 : 12.0));
        }

        @Override
        public int generalScore(int skill) {
            return (int) ( 880 - 24.66 * skill );
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    LINK_GUN("XWeapons.LinkGun", "link shot") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 70;
            pickupAmmoAmount = 50;

            priLowAmmo = 10;
            altLowAmmo = 10;

            priProjectileSpeed = 1000;
            priEffectiveDistance = 1200;
            priStaticAimAhead = 0;
            priHelpAim = false;

            altMaxRange = 1100;
            altEffectiveDistance = 1100;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // There is no cap: skill 7 divides by 7 and every other skill by 6, so 220 rounds give 31
        // or 36.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return (int)(ammo / (skill == 7 ? 7.0 : 6.0));
        }

        // Skill 3 gives 1174 - 184.56 = 989.44, truncated to 989.
        @Override
        public int generalScore(int skill) {
            return (int)( 1174 - 61.520*skill );
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    FLAK_CANNON("XWeapons.FlakCannon", "flak shrapnel") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 15;
            pickupAmmoAmount = 10;

            priProjectileSpeed = 1900;
            priMaxRange = 4000;
            priIdealCombatRange = 400;
            priEffectiveDistance = 2000;
            priStaticAimAhead = 0;
            priHelpAim = false;

            altProjectileSpeed = 1200;
            altMaxRange = 1700;
            altSplashRadius = 220;
            altIdealCombatRange = 400;
            altEffectiveDistance = 700;
            altStaticAimAhead = 50;
            altStaticZCorrection = -10;
            altHelpAim = false;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // From skill 5 the ammo is capped at 15 and divided by 5.5, so 35 rounds give 2. Below
        // skill 5 it is ammo / 1.4, so 35 rounds give 25.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return skill >= 5 ? (int) (Math.min(ammo, 15) / 5.5 ): (int)(ammo / 1.400);
        }

        @Override
        public int generalScore(int skill) {
            return (int)(958 - 63.8 * skill);
        }

        // The score is zero beyond priMaxRange (4000) and generalScore otherwise; at 2500 units
        // with skill 3 it is 958 - 191.4, truncated to 766.
        @Override
        public int combatScore(int skill, double distance) {
            if (distance > priMaxRange)
                return 0;
            return generalScore(skill);
        }

    },

    ROCKET_LAUNCHER("XWeapons.RocketLauncher", "rocketry") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 12;
            pickupAmmoAmount = 9;

            priProjectileSpeed = 1300;
            altProjectileSpeed = 1300;
            priSplashRadius = 220;
            altSplashRadius = 220;
            priIdealCombatRange = 400;
            altIdealCombatRange = 400;
            priEffectiveDistance = 800;
            altEffectiveDistance = 800;

            priStaticAimAhead = 50;
            altStaticAimAhead = 50;
            priStaticZCorrection = -50;
            altStaticZCorrection = -50;
            priHelpAim = false;
            altHelpAim = false;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // From skill 6 the ammo is capped at 12 and divided by 5.5 + (skill - 6), so 30 rounds
        // give 2 at skill 6 and 1 at skill 7. Below skill 6 the ammo is uncapped: skill 5 divides
        // by 1.2 (30 gives 25) and lower skills keep the raw count.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return skill >= 6 ? (int)( Math.min(ammo, 12) / (5.5 + (skill-6)) ) : (int)(ammo / (skill == 5 ? 1.2 : 1.0));
        }

        // This score falls fastest with skill: skill 1 gives 1143 and skill 7 gives 1251 - 754.81
        // = 496.
        @Override
        public int generalScore(int skill) {
            return (int)(1251 - 107.83 * skill);
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    LIGHTNING_GUN("XWeapons.SniperRifle", "piece of lightning") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 15;
            pickupAmmoAmount = 10;

            priStaticZCorrection = 40;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // Both branches cap the ammo at 15. From skill 6 the score is ammo / 4, so 40 rounds give
        // 15 / 4 = 3. Below skill 6 it is 1 when more than 5 rounds remain and 0 otherwise.
        @Override
        public int inventoryScore(int skill, int ammo) {
            ammo = Math.min(ammo, 15);
            return skill >= 6 ? (int)( ammo / 4.0 ) : (ammo > 5 ? 1 : 0);
        }

        @Override
        public int generalScore(int skill) {
            return (int)( 54 + (91.6 * skill) );
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }

    },

    SNIPER_RIFLE("UTClassic.ClassicSniperRifle", "classic one") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 15;
            pickupAmmoAmount = 10;

            priStaticZCorrection = 40;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // Up to skill 5 the score is 0 or 1, as for the lightning gun. From skill 6 the divisor
        // shrinks by 0.1 per skill step, so 35 rounds give 35 / 1.4 = 25 at skill 6 and 35 / 1.3 =
        // 26 at skill 7.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return skill <= 5 ? (ammo > 5 ? 1 : 0) : (int) ((double) ammo / (1.4 - ((skill - 6) * 0.1)));
        }

        @Override
        public int generalScore(int skill) {
            return (int) (20 + (116.7 * skill));
        }

        @Override
        public int combatScore(int skill, double distance) {
            return generalScore(skill);
        }
    },

    ///////////////////////////////////
    // major weapons
    ///////////////////////////////////

    // skill ~ 0
    REDEEMER("XWeapons.Redeemer", "RE-DEEM-ER") {
        @Override
        protected void fill() {
            pickupWeaponAmount = 1;
            pickupAmmoAmount = 1;

            priProjectileSpeed = 1000;
            priSplashRadius = 500;
            priHelpAim = false;
        }

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        // All scores are zero, so chooseWeapon keeps this weapon only when it is the first
        // eligible entry and no later entry scores above zero.
        @Override
        public int inventoryScore(int skill, int ammo) {
            return 0;
        }

        @Override
        public int generalScore(int skill) {
            return 0;
        }

        @Override
        public int combatScore(int skill, double distance) {
            return 0;
        }

    },

    ///////////////////////////////////
    // UNKNOWN
    ///////////////////////////////////

    // unknown weapon
    UNKNOWN("???", "gun") {
        // fill() is empty, so every field keeps its declared default; the getInfo overloads return
        // this constant for unmatched types, a null entry or an unknown name.
        @Override
        protected void fill() {}

        @Override
        public boolean altFire(double distance) {
            return false;
        }

        @Override
        public int inventoryScore(int skill, int ammo) {
            return 0;
        }

        @Override
        public int generalScore(int skill) {
            return 0;
        }

        @Override
        public int combatScore(int skill, double distance) {
            return 0;
        }

    };

    ///////////////////////////////////
    // Attributes and most important functions
    ///////////////////////////////////

    public String name;
    public String title;

    public boolean minorWeapon = false;

    /**
     * The defaults below apply wherever a constant's fill() leaves a field alone; pri fields
     * describe primary fire and alt fields the alternative mode. Within this enum, chooseWeapon
     * reads priLowAmmo, and the bio and flak combatScore methods read priMaxRange.
     */
    public int pickupWeaponAmount = 0;
    public int pickupAmmoAmount = 0;

    public double priProjectileSpeed = 9e9;  // set to huge for instant hit
    public double priMaxRange = 9e9;         // infinity range is 9e9
    public double priSplashRadius = 0;

    public boolean priKeepShooting = false;

    /**
     * This is the minimum round count for chooseWeapon's first pass; a negative value lets any
     * count above zero through.
     */
    public int priLowAmmo = 3;
    public double priIdealCombatRange = 300;
    public double priStrafingAmount = 400;
    public double priEffectiveDistance = 9e9;
    public double priReasonableFlight = 0.8;
    public double priStaticAimAhead = 60;
    public double priStaticZCorrection = 0;
    public boolean priHelpAim = true;

    public double altProjectileSpeed = 9e9;
    public double altMaxRange = 9e9;
    public double altSplashRadius = 0;

    public boolean altKeepShooting = false;

    public int altLowAmmo = 4;
    public double altIdealCombatRange = 300;
    public double altStrafingAmount = 300;
    public double altEffectiveDistance = 9e9;
    public double altReasonableFlight = 0.8;
    public double altStaticAimAhead = 60;
    public double altStaticZCorrection = 0;
    public boolean altHelpAim = true;

    /**
     * Each constant's fill() is called once, from the constructor, to overwrite the defaults it
     * needs.
     */
    protected abstract void fill();

    /**
     * The instance field initializers run before this body, so the values written by fill()
     * replace the defaults rather than being replaced by them. Fields declared inside a constant
     * body would not yet be initialized here.
     */
    LoqueWeaponInfo(String name, String title) {
        this.name = name;
        this.title = title;
        fill();
    }

    /**
     * Whether the alternative fire mode should be used for the opponent distance
     */
    public abstract boolean altFire(double distance);

    /**
     * Rank of the weapon for holding it in inventory
     * comparable to other weapons, must correlate with combatRank
     */
    public abstract int inventoryScore(int skill, int ammo);

    /**
     * Purely from the point of view of weapon
     * what value does opponent skill indicate
     * high =  strong weapon & more powerful in the skill -1..7
     * Not dependency on ammo !, for general weapon rank ( 564 ~ 1251 )
     */
    public abstract int generalScore(int skill);

    /**
     * The score of the weapon only in the situation against the opponent
     * how good is the weapon in the current situation -1 .. 7
     * Not dependency on ammo !
     */
    public abstract int combatScore(int skill, double distance);

    /**
     * Return the best weapon from the inventory with respect to situation
     */
    public static AddWeapon chooseWeapon(int skill, ArrayList<AddWeapon> weapons, double enemyDistance, String enemyWeapon) {
        // Two passes share chosen and chosenInfo. The first pass requires ammo at or above
        // priLowAmmo and excludes the shield gun. The second runs only if the first found nothing,
        // and accepts any weapon with ammo, the shield gun included. Ties keep the earlier list
        // entry because the comparison is strict, and the method returns null when no weapon has
        // ammo. Example at skill 3 and distance 2500: bio rifle 0, flak 766, link gun 989, so the
        // link gun is returned.
        AddWeapon chosen = null;
        LoqueWeaponInfo chosenInfo = null;

        // pick the best weapon with sufficient ammunition
        for (AddWeapon weapon : weapons) {
            // weapon has no ammunition
            if (weapon.currentAmmo <= 0) {
                continue;
            }

            // don't use melee!
            if (weapon.weaponType == ItemType.SHIELD_GUN)
                continue;

            // Unmatched types map to UNKNOWN, which keeps the default priLowAmmo of 3 and always
            // scores 0.
            LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo(weapon.weaponType);

            // not enough ammo for primary fire, should not shoot
            if (weapon.currentAmmo < weaponInfo.priLowAmmo) {
                continue;
            }

            if (chosen == null) {
                chosen = weapon;
                chosenInfo = weaponInfo;
                continue;
            }

            if (weaponInfo.combatScore(skill, enemyDistance) > chosenInfo.combatScore(skill, enemyDistance)) {
                chosen = weapon;
                chosenInfo = weaponInfo;
            }


        }

        if (chosen != null) {
            return chosen;
        }

        // pick the best weapon with any ammunition
        for (AddWeapon weapon : weapons) {
            LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo(weapon.weaponType);

            // weapon has no ammunition
            if (weapon.currentAmmo <= 0) {
                continue;
            }

            if (chosen == null) {
                chosen = weapon;
                chosenInfo = weaponInfo;
                continue;
            }

            if (weaponInfo.combatScore(skill, enemyDistance) > chosenInfo.combatScore(skill, enemyDistance)) {
                chosen = weapon;
                chosenInfo = weaponInfo;
            }

        }

        return chosen;
    }


    /**
     * Each listed ItemType maps to the constant of the same name; any other type yields UNKNOWN.
     */
    static public LoqueWeaponInfo getInfo(ItemType itemType) {
        switch (itemType) {
            case SHIELD_GUN:
                return SHIELD_GUN;

            case ASSAULT_RIFLE:
                return ASSAULT_RIFLE;

            case BIO_RIFLE:
                return BIO_RIFLE;

            case SHOCK_RIFLE:
                return SHOCK_RIFLE;

            case MINIGUN:
                return MINIGUN;

            case LINK_GUN:
                return LINK_GUN;

            case FLAK_CANNON:
                return FLAK_CANNON;

            case ROCKET_LAUNCHER:
                return ROCKET_LAUNCHER;

            case LIGHTNING_GUN:
                return LIGHTNING_GUN;

            case SNIPER_RIFLE:
                return SNIPER_RIFLE;

            case REDEEMER:
                return REDEEMER;

            default:
                return UNKNOWN;
        }
    }

    /**
     * A null inventory entry is treated as UNKNOWN instead of being dereferenced.
     */
    static public LoqueWeaponInfo getInfo(AddWeapon weapon) {
        if (weapon == null)
            return UNKNOWN;
        return getInfo(weapon.weaponType);
    }

    /**
     * This is a linear scan in declaration order with an exact, case-sensitive match on name. For
     * example, "XWeapons.SniperRifle" yields LIGHTNING_GUN, and an unmatched string yields
     * UNKNOWN.
     */
    static public LoqueWeaponInfo getInfo(String weapon) {
        for (LoqueWeaponInfo info : values()) {
            if (info.name.compareTo(weapon) == 0)
                return info;
        }

        return UNKNOWN;
    }


    /////////////////////////////////////////////
    // Testing
    /////////////////////////////////////////////

    static public void Test() {
        // Each call uses a fixed ammo count per weapon, so the printed rows are comparable across
        // skills.
        TestWeapon(ASSAULT_RIFLE, 400);
        TestWeapon(BIO_RIFLE, 50);
        TestWeapon(SHOCK_RIFLE, 50);
        TestWeapon(MINIGUN, 300);
        TestWeapon(LINK_GUN, 220);
        TestWeapon(FLAK_CANNON, 35);
        TestWeapon(ROCKET_LAUNCHER, 30);
        TestWeapon(LIGHTNING_GUN, 40);
        TestWeapon(SNIPER_RIFLE, 35);
    }

    static public void TestWeapon(LoqueWeaponInfo w, int ammo) {
        // Prints one row per weapon: the name right-aligned in 30 columns, then seven inventory
        // scores, then the ammo. For the rocket launcher at 30 ammo the scores read 30, 30, 30,
        // 30, 25, 2, 1.
        int[] skills = {1,2,3,4,5,6,7};

        System.out.printf("%30s", w.name + ": ");
        for (int skill : skills) {
            System.out.printf("%4d, ", w.inventoryScore(skill, ammo));
        }
        System.out.println("ammo " + ammo);
    }


}
