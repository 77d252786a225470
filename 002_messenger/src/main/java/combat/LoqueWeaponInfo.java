/*
 * Holds a tuning table for each known weapon and scores weapons so one can be chosen. Each
 * constant's fill() runs from the constructor and overwrites some of the shared default fields.
 * Its scoring methods then turn a skill level, plus ammo or enemy distance, into an integer where
 * higher is better. chooseWeapon maps each of the bot's weapons to its constant through getInfo
 * and keeps the highest combatScore. It first looks among weapons above their low-ammo limit, then
 * among any weapon with ammo left.
 */
package combat;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;

import java.util.List;

public enum LoqueWeaponInfo {
		
	SHIELD_GUN("XWeapons.ShieldGun","hammer") {
		protected void fill() {
			minorWeapon = true;
			pickupWeaponAmount = 0;
			pickupAmmoAmount = 0;
			// -1 is below any ammo count, so this weapon never fails the low-ammo check;
			// chooseWeapon's first pass skips it by type instead.
			altLowAmmo = -1;
			priLowAmmo = -1;
			priIdealCombatRange = 0;
			priStrafingAmount = 0;
			priStaticAimAhead = 20;
			priKeepShooting = true;
		}
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			return 0;
		}

		public int generalScore(int skill) {
			return 0;
		}

		public int combatScore(int skill, double distance) {
			return 0;
		}
	},	
		
	ASSAULT_RIFLE("XWeapons.AssaultRifle","handgun") {
		
		protected void fill() {
			minorWeapon = true;
			pickupWeaponAmount = 100;
			pickupAmmoAmount = 50;
			altLowAmmo = 15;
			priLowAmmo = 15;
		}
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// Only a 0 or 1 flag: more than 30 rounds give 1.
			return (ammo > 30) ? 1 : 0;
		}

		public int generalScore(int skill) {
			// Falls linearly with skill: skill 5 gives 564 - 4.2 = 559.8, truncated to 559.
			return (int) (564.0 - 0.84*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}
	},
	
	BIO_RIFLE("XWeapons.BioRifle","bio shit")	{
		protected void fill() {
			pickupWeaponAmount = 20;
			pickupAmmoAmount = 20;
			altProjectileSpeed = 2000;
			priProjectileSpeed = 2000;
			altMaxRange = 2000;
			priMaxRange = 2000;
			altEffectiveDistance = 1200;
			priEffectiveDistance = 1200;
			altStaticAimAhead = 50;
			priStaticAimAhead = 50;
			altStaticZCorrection = -10;
			priStaticZCorrection = -10;
			altHelpAim = false;
			priHelpAim = false;
		}	
		
		public boolean altFire(double distance) {
			return false;
		}

		public int inventoryScore(int skill, int ammo) {
			// Above skill 2 only the first 20 rounds count, so 50 rounds at skill 3 give 20 / 7.5
			// = 2.67, truncated to 2, while at skill 2 they give 25.
			if (skill >= 3) {
				ammo = Math.min(ammo, 20);
			}
			return (skill <= 2) ? (int)(ammo/2.0) : (int)(ammo / (4.5 + skill));
		}

		public int generalScore(int skill) {
			return (int) (1000.0 - 82.55*skill);
		}

		public int combatScore(int skill, double distance) {
			// Beyond the 2000 primary range set in fill() the score is 0, so any weapon with a
			// positive score beats it in chooseWeapon.
			if (distance > priMaxRange) {
				return 0;
			}
			return generalScore(skill);
		}
	},
	
	SHOCK_RIFLE("XWeapons.ShockRifle", "purple laser") {
		protected void fill() {
			pickupWeaponAmount = 20;
			pickupAmmoAmount = 10;
			altProjectileSpeed = 1150;
			altSplashRadius = 150;
			altEffectiveDistance = 700;
			altHelpAim = false;
		}
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// At skill 4 or lower, ammo is capped at 20 and the divisor grows as skill drops, so
			// 50 rounds at skill 4 give 20 / 9 = 2; skill 5 gives 50 / 2 = 25 and higher skill
			// gives 50 / 1.6 = 31.
			return (skill <= 4) ? (int) (Math.min(ammo, 20) / (9.0 + (4-skill)))
								: (int) (ammo / ((skill == 5) ? 2.0 : 1.6));
		}

		public int generalScore(int skill) {
			// Rises with skill: at skill 4 it gives 629 against the bio rifle's 669, and at skill
			// 5 it gives 752 against 587, so the shock rifle overtakes it there.
			return (int) (136.0 + 123.31*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}		
	},

	MINIGUN("XWeapons.Minigun","mini-gun")	{
		protected void fill() {
			pickupWeaponAmount = 150;
			pickupAmmoAmount = 50;
			altLowAmmo = 30;
			priLowAmmo = 30;
		}			
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// At low skill ammo is capped at 150 (300 rounds at skill 2 give 10); skill 5 divides
			// by 11 (27) and other higher skills divide by 12 (25).
			return (skill <= 2) ? (int)(Math.min(ammo,150)/15.0) : (int)(ammo / ((skill == 5) ? 11.0 : 12.0));
		}

		public int generalScore(int skill) {
			return (int) (880.0 - 24.66*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}
	},

	LINK_GUN("XWeapons.LinkGun","link shot") {
		protected void fill() {
			pickupWeaponAmount = 70;
			pickupAmmoAmount = 50;
			altLowAmmo = 10;
			priLowAmmo = 10;
			priProjectileSpeed = 1000;
			priEffectiveDistance = 1200;
			priStaticAimAhead = 0;
			priHelpAim = false;			
			altMaxRange = 1100;
			altEffectiveDistance = 1100;
		}	
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// 220 rounds give 31 at skill 7 and 36 at any other skill.
			return (int) (ammo / ((skill == 7) ? 7.0 : 6.0));
		}

		public int generalScore(int skill) {
			return (int) (1174.0 - 61.52*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}		
	},

	FLAK_CANNON("XWeapons.FlakCannon", "flak shrapnel") {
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
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// From skill 5 up only 15 rounds count, so 35 rounds give 15 / 5.5 = 2; below skill 5
			// they give 35 / 1.4 = 25.
			return (skill >= 5) ? (int) (Math.min(ammo, 15) / 5.5)
					            : (int) (ammo / 1.4);
		}
		
		public int generalScore(int skill) {
			return (int) (958.0 - 63.8*skill);
		}

		public int combatScore(int skill, double distance) {
			// The limit is the 4000 set in fill(); at or within it the score equals the general
			// score.
			if (distance > priMaxRange) {
				return 0;
			}
			return generalScore(skill);
		}		
	},

	ROCKET_LAUNCHER("XWeapons.RocketLauncher", "rocketry")	{
		protected void fill() {
			pickupWeaponAmount = 12;
			pickupAmmoAmount = 9;
			altProjectileSpeed = 1300;
			priProjectileSpeed = 1300;
			altSplashRadius = 220;
			priSplashRadius = 220;			
			altIdealCombatRange = 400;
			priIdealCombatRange = 400;
			altEffectiveDistance = 800;
			priEffectiveDistance = 800;
			altStaticAimAhead = 50;
			priStaticAimAhead = 50;
			altStaticZCorrection = -50;
			priStaticZCorrection = -50;
			altHelpAim = false;
			priHelpAim = false;
		}
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// From skill 6 up ammo is capped at 12 and the divisor grows by one per skill step, so
			// 30 rounds give 2 at skill 6 and 1 at skill 7; skill 5 gives 30 / 1.2 = 25 and lower
			// skills give 30.
			return (skill >= 6) ? (int) (Math.min(ammo, 12) / (5.5 + (skill-6)))
								: (int) (ammo / ((skill == 5) ? 1.2 : 1.0));
		}

		public int generalScore(int skill) {
			return (int) (1251.0 - 107.83*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}		
	},

	LIGHTNING_GUN("XWeapons.SniperRifle", "piece of lightning")	{
		protected void fill() {
			pickupWeaponAmount = 15;
			pickupAmmoAmount = 10;
			priStaticZCorrection = 40;			
		}
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {			
			// The cap applies at every skill; below skill 6 the result is only a flag, 1 when more
			// than 5 capped rounds remain.
			ammo = Math.min(ammo, 15);
			return (skill >= 6) ? (int) (ammo / 4.0) 
								: (ammo > 5) ? 1 : 0;
		}

		public int generalScore(int skill) {
			return (int) (54.0 + 91.6*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}		
	},

	SNIPER_RIFLE("UTClassic.ClassicSniperRifle", "classic one")	{
		protected void fill() {
			pickupWeaponAmount = 15;
			pickupAmmoAmount = 10;
			priStaticZCorrection = 40;			
		}			
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// From skill 6 up, uncapped ammo is divided by a number that shrinks by 0.1 per skill
			// step, so 35 rounds give 25 at skill 6 and 26 at skill 7.
			return (skill <= 5) ? ((ammo > 5) ? 1 : 0) 
								: (int) (ammo / (1.4 - (skill-6)*0.1) );
		}

		public int generalScore(int skill) {
			return (int) (20.0 + 116.7*skill);
		}

		public int combatScore(int skill, double distance) {
			return generalScore(skill);
		}
	},

	REDEEMER("XWeapons.Redeemer", "RE-DEEM-ER")	{
		protected void fill() {
			pickupWeaponAmount = 1;
			pickupAmmoAmount = 1;
			// It holds a single round, so that one round is not low ammo.
			priLowAmmo = 1;
			priProjectileSpeed = 1000;
			priSplashRadius = 500;
			priHelpAim = false;			
		}			
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			// Far above every other formula's result, so this weapon wins any comparison whenever
			// it is held with ammo.
			return 999999;
		}

		public int generalScore(int skill) {
			return 999999;
		}

		public int combatScore(int skill, double distance) {
			return 999999;
		}
	},

	/**
	 * Fallback for item types and names that the lookups do not match; fill() changes no default,
	 * so priLowAmmo stays 3, and every score is 0.
	 */
	UNKNOWN("???","gun")	{
		protected void fill() {
		}
		
		public boolean altFire(double distance) {
			return false;
		}
		
		public int inventoryScore(int skill, int ammo) {
			return 0;
		}

		public int generalScore(int skill) {
			return 0;
		}

		public int combatScore(int skill, double distance) {
			return 0;
		}
	};
	
	/**
	 * Weapon class string that getInfo(String) matches exactly.
	 */
	public String name;
	public String title;
	
	/**
	 * Defaults for every constant whose fill() leaves them unset; the fields are public and
	 * non-final, so a write anywhere changes the single shared constant.
	 */
	public boolean minorWeapon = false;
	public int pickupWeaponAmount = 0;
	public int pickupAmmoAmount = 0;

	/**
	 * 9e9 acts as no limit, so distance checks such as those in combatScore only trip once fill()
	 * sets a real value.
	 */
	public double priProjectileSpeed = 9e9;
	public double priMaxRange = 9e9;
	public double priSplashRadius = 0;
	public boolean priKeepShooting = false;
	/**
	 * chooseWeapon's first pass skips a weapon holding fewer rounds than this.
	 */
	public int priLowAmmo = 3;
	public double priIdealCombatRange = 300;
	public double priStrafingAmount = 400;
	public double priEffectiveDistance = 9e9;
	public double priReasonableFlight = 0.8;
	public double priStaticAimAhead = 60;
	public double priStaticZCorrection = 0;
	public boolean priHelpAim = true;
	

	/**
	 * Secondary-fire counterparts of the primary fields; chooseWeapon reads none of them.
	 */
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
	 * Called once per constant from the constructor, after the field initializers have run, so its
	 * assignments override the defaults.
	 */
	protected abstract void fill();	
			
	private LoqueWeaponInfo(String name, String title) {
		this.name = name;
		this.title =  title;
		fill();
	}
    
	/**
	 * Every constant returns false here.
	 */
	public abstract boolean altFire(double distance);    
    public abstract int inventoryScore(int skill, int ammo);
    public abstract int generalScore(int skill);
    public abstract int combatScore(int skill, double distance);
    
    /**
     * Returns null when the list is empty or no weapon has ammo; on a tie the earlier weapon
     * stays, because only a strictly higher combatScore replaces the choice.
     */
    public static AddWeapon chooseWeapon(int skill, List<AddWeapon> weapons, double enemyDistance, String enemyWeapon) {
		AddWeapon chosen = null;
		LoqueWeaponInfo chosenInfo = null;
		
		for (AddWeapon weapon : weapons) {
			// Weapons without ammo and the shield gun are left out of the first pass.
			if (weapon.currentAmmo <= 0 || weapon.weaponType == ItemType.SHIELD_GUN) {
				continue;
			}
			LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo(weapon.weaponType);
			// Weapons below their low-ammo limit are held back for the fallback pass.
			if (weapon.currentAmmo < weaponInfo.priLowAmmo) {
				continue;
			}

			if (chosen == null) {
				chosen = weapon;
				chosenInfo = weaponInfo;
			} else {
				if (weaponInfo.combatScore(skill, enemyDistance) > chosenInfo.combatScore(skill, enemyDistance)) {
					chosen = weapon;
					chosenInfo = weaponInfo;
				}	
			}
		}
		
		if (chosen != null) {
			return chosen;
		}
		
		// nothing above its low-ammo limit: take the best weapon that has any ammo left
		for (AddWeapon weapon : weapons) {
			// This pass drops the shield-gun and low-ammo checks, so either kind can be returned
			// when nothing else has ammo.
			LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo(weapon.weaponType);
			if (weapon.currentAmmo <= 0) {
				continue;
			}
			if (chosen == null) {
				chosen = weapon;
				chosenInfo = weaponInfo;
			} else {
				if (weaponInfo.combatScore(skill, enemyDistance) > chosenInfo.combatScore(skill, enemyDistance)) {
					chosen = weapon;
					chosenInfo = weaponInfo;
				}	
			}
		}
				
		return chosen;
	}
    
         
    /**
     * Maps each known item type to the constant of the same name; any other type falls through the
     * switch to UNKNOWN.
     */
    public static LoqueWeaponInfo getInfo(ItemType itemType) {
    	switch(itemType) {    		
    	case SHIELD_GUN: return SHIELD_GUN;
    	case ASSAULT_RIFLE: return ASSAULT_RIFLE;
    	case BIO_RIFLE: return BIO_RIFLE;
    	case SHOCK_RIFLE: return SHOCK_RIFLE;
    	case MINIGUN: return MINIGUN;
    	case LINK_GUN: return LINK_GUN;
    	case FLAK_CANNON: return FLAK_CANNON;
    	case ROCKET_LAUNCHER: return ROCKET_LAUNCHER;
    	case LIGHTNING_GUN: return LIGHTNING_GUN;
    	case SNIPER_RIFLE: return SNIPER_RIFLE;
    	case REDEEMER: return REDEEMER;    		
    	}
    	return UNKNOWN;
    }

    /**
     * A null weapon yields UNKNOWN.
     */
    public static LoqueWeaponInfo getInfo(AddWeapon weapon) {
    	if (weapon == null) {
    		return UNKNOWN;
    	}
    	return getInfo(weapon.weaponType);
    }

    /**
     * Linear scan comparing exact, case-sensitive names; a miss returns UNKNOWN.
     */
    public static LoqueWeaponInfo getInfo(String weapon) {
    	for(LoqueWeaponInfo info : LoqueWeaponInfo.values()) {
    		if (info.name.compareTo(weapon) == 0) {
    			return info;
    		}
    	}
    	return UNKNOWN;
    }    

    /**
     * Prints inventory-score rows for the scored weapons only; the shield gun, redeemer and
     * UNKNOWN are not listed.
     */
    public static void Test() {
    	TestWeapon(LoqueWeaponInfo.ASSAULT_RIFLE, 400);
    	TestWeapon(LoqueWeaponInfo.BIO_RIFLE, 50);
    	TestWeapon(LoqueWeaponInfo.SHOCK_RIFLE, 50);
    	TestWeapon(LoqueWeaponInfo.MINIGUN, 300);
    	TestWeapon(LoqueWeaponInfo.LINK_GUN, 220);
    	TestWeapon(LoqueWeaponInfo.FLAK_CANNON, 35);
    	TestWeapon(LoqueWeaponInfo.ROCKET_LAUNCHER, 30);
    	TestWeapon(LoqueWeaponInfo.LIGHTNING_GUN, 40);
    	TestWeapon(LoqueWeaponInfo.SNIPER_RIFLE, 35);
    }

    public static void TestWeapon(LoqueWeaponInfo w, int ammo) {
    	final int[] skills = {1,2,3,4,5,6,7};
    	// %30s right-aligns the name in 30 columns, and one score per skill from 1 to 7 follows on
    	// the same line.
    	System.out.printf("%30s", w.name + ": ");
    	for(int skill : skills) {
    		System.out.printf("%4d, ", w.inventoryScore(skill, ammo));    		
    	}
    	System.out.println("ammo " + ammo);
    }        
}
