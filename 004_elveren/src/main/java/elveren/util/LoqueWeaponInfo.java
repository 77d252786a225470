/*
 * Describes each known weapon as an enum constant with tuning fields for primary and alternate
 * fire and four scoring methods, and picks the weapon to fight with. Each constant's constructor
 * runs the field initializers and then its own fill(), which overwrites only the defaults it
 * changes. chooseWeapon ranks the bot's weapons by combatScore for the given skill and enemy
 * distance. getInfo maps an item type, a weapon message or a class-name string to its constant,
 * falling back to UNKNOWN. Test and TestWeapon print inventory scores for skills 1 to 7.
 */
package elveren.util;

import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.ItemType;

import java.util.ArrayList;

/**
 * class containing weapon specific parameters and utilities
 * needed for strategic and tactical weapon deployment
 */
public enum LoqueWeaponInfo {
	
	/**
	 * Scores zero in every method. chooseWeapon skips it by item type in its first pass, so it is
	 * only picked when no other weapon has ammo or none outscores it.
	 */
	SHIELD_GUN ("XWeapons.ShieldGun", "hammer") {
		protected void fill(){
			minorWeapon = true;
			pickupWeaponAmount = 0;
			pickupAmmoAmount = 0;
			altLowAmmo = -1;
			priLowAmmo = -1;
			priIdealCombatRange = 0;
			priStrafingAmount = 0;
			priStaticAimAhead = 20;
			priKeepShooting = true;
		}
		
		// Every constant returns false here, so nothing in this code selects alternate fire.
		public boolean altFire (double distance){
			return false;
		}
		
		public int inventoryScore (int skill, int ammo){
			return 0;
		}
		
		public int generalScore (int skill){
			return 0;
		}
		
		public int combatScore (int skill, double distance){
			return 0;
		}
	},
	
	ASSAULT_RIFLE	("XWeapons.AssaultRifle", "handgun") {
		protected void fill(){
			minorWeapon = true;
			pickupWeaponAmount = 100;
			pickupAmmoAmount = 50;
			altLowAmmo = 15;
			priLowAmmo = 15;
		}
		
		public boolean altFire (double distance){
			return false;
		}
		
		public int inventoryScore (int skill, int ammo){
			return (ammo > 30) ? 1 : 0;
		}
		
		// Falls slightly with skill, e.g. skill 5 gives (int)(564 - 4.2) = 559.
		public int generalScore (int skill){
			return (int) (564 - 0.84 * skill);
		}
		
		public int combatScore (int skill, double distance){
			return generalScore (skill);
		}
	},
	BIO_RIFLE		("XWeapons.BioRifle", "bio shit") {
		protected void fill(){
			pickupWeaponAmount = 20;
			pickupAmmoAmount = 20;
			altProjectileSpeed = 2000D;
			priProjectileSpeed = 2000D;
			altMaxRange = 2000D;
			priMaxRange = 2000D;
			altEffectiveDistance = 1200D;
			priEffectiveDistance = 1200D;
			altStaticAimAhead = 50D;
			priStaticAimAhead = 50D;
			altStaticZCorrection = -10D;
			priStaticZCorrection = -10D;
			altHelpAim = false;
			priHelpAim = false;
		}
		
		public boolean altFire (double distance){
			return false;
		}
		
		public int inventoryScore (int skill, int ammo){
			// From skill 3 only the first 20 rounds count, e.g. 50 ammo gives (int)(20 / 7.5) = 2
			// at skill 3, but 25 at skill 2.
			if (skill >= 3) ammo = Math.min (ammo, 20);
			return
				(skill <= 2) ?
					(int) (ammo / 2D) :
					(int) (ammo / (4.5 + skill));
		}
		
		public int generalScore (int skill){
			return (int) (1000D - 82.55 * skill);			
		}
		
		public int combatScore (int skill, double distance){
			// Zero beyond the 2000 priMaxRange set in fill, so for a farther enemy this never
			// beats a weapon scoring above zero.
			return	(distance > priMaxRange) ? 0 : 
					generalScore (skill);
		}
	},
	SHOCK_RIFLE		("XWeapons.ShockRifle", "purple laser") {
		protected void fill(){
			pickupWeaponAmount = 20;
			pickupAmmoAmount = 10;
			altProjectileSpeed = 1150D;
			altSplashRadius = 150D;
			altEffectiveDistance = 700D;
			altHelpAim = false;
		}
		
		public boolean altFire (double distance){
			return false;
		}
		
		// Up to skill 4 this is integer division of at most 20 rounds, e.g. 50 ammo gives 20 / 9 =
		// 2 at skill 4; skill 5 gives (int)(50 / 2.0) = 25, and skill 6 or more gives (int)(50 /
		// 1.6) = 31.
		public int inventoryScore (int skill, int ammo){
			return
				(skill <= 4) ?
					Math.min (ammo, 20) / (9 + (4 - skill)) :
					(int) (ammo / ((skill == 5) ? 2D : 1.6));
		}
		
		// Rises with skill, e.g. skill 5 gives (int)(136 + 616.55) = 752.
		public int generalScore (int skill){
			return (int) (136 + 123.31 * skill);
		}
		
		public int combatScore (int skill, double distance){
			return	generalScore (skill);
		}
	},
	MINIGUN			("XWeapons.Minigun", "mini-gun") {
		protected void fill(){
			pickupWeaponAmount = 150;
			pickupAmmoAmount = 50;
			altLowAmmo = 30;
			priLowAmmo = 30;
		}
		
		public boolean altFire (double distance){
			return false;
		}
		
		// Up to skill 2 ammo is capped at 150, so 300 rounds give 10; above that, 300 rounds give
		// 27 at skill 5 and 25 at the other skills.
		public int inventoryScore (int skill, int ammo){
			return
				(skill <= 2) ?
					(int) (Math.min (ammo, 150) / 15D) :
					(int) (ammo / ((skill == 5) ? 11D : 12D));
		}
		
		public int generalScore (int skill){
			return (int) (880D - 24.66 * skill);
		}
		
		public int combatScore (int skill, double distance){
			return generalScore (skill);
		}
	},
	LINK_GUN		("XWeapons.LinkGun", "link shot") {
	protected void fill(){
		pickupWeaponAmount = 70;
		pickupAmmoAmount = 50;
		altLowAmmo = 10;
		priLowAmmo = 10;
		priProjectileSpeed = 1000D;
		priEffectiveDistance = 1200D;
		priStaticAimAhead = 0D;
		priHelpAim = false;
		altMaxRange = 1100D;
		altEffectiveDistance = 1100D;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	public int inventoryScore (int skill, int ammo){
		// Skill 7 divides by 7 and every other skill by 6, e.g. 220 ammo gives 36 below skill 7.
		return (int) (ammo / ((skill == 7) ? 7D : 6D));
	}
	
	public int generalScore (int skill){
		return (int) (1174D - 61.52 * skill);
	}
	
	public int combatScore (int skill, double distance){
		return generalScore (skill);
	}
},
	FLAK_CANNON		("XWeapons.FlakCannon", "flak shrapnel") {
	protected void fill(){
		pickupWeaponAmount = 15;
		pickupAmmoAmount = 10;
		priProjectileSpeed = 1900D;
		priMaxRange = 4000D;
		priIdealCombatRange = 400D;
		priEffectiveDistance = 2000D;
		priStaticAimAhead = 0D;
		priHelpAim = false;
		altProjectileSpeed = 1200D;
		altMaxRange = 1700D;
		altSplashRadius = 220D;
		altIdealCombatRange = 400D;
		altEffectiveDistance = 700D;
		altStaticAimAhead = 50D;
		altStaticZCorrection = -10D;
		altHelpAim = false;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	// From skill 5 only 15 rounds count, so 35 ammo gives (int)(15 / 5.5) = 2; below skill 5 it
	// gives (int)(35 / 1.4) = 25.
	public int inventoryScore (int skill, int ammo){
		return	(skill >= 5) ?
					(int) (Math.min (ammo, 15) / 5.5) :
					(int) (ammo / 1.4);
	}
	
	public int generalScore (int skill){
		return (int) (958D - 63.8 * skill);
	}
	
	public int combatScore (int skill, double distance){
		// Zero beyond the 4000 priMaxRange set in fill.
		return	(distance > priMaxRange) ? 0 : 
				generalScore (skill);
	}
},
	ROCKET_LAUNCHER ("XWeapons.RocketLauncher", "rocketry") {
	protected void fill(){
		pickupWeaponAmount = 12;
		pickupAmmoAmount = 9;
		altProjectileSpeed = 1300D;
		priProjectileSpeed = 1300D;
		altSplashRadius = 220D;
		priSplashRadius = 220D;
		altIdealCombatRange = 400D;
		priIdealCombatRange = 400D;
		altEffectiveDistance = 800D;
		priEffectiveDistance = 800D;
		altStaticAimAhead = 50D;
		priStaticAimAhead = 50D;
		altStaticZCorrection = -50D;
		priStaticZCorrection = -50D;
		altHelpAim = false;
		priHelpAim = false;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	// From skill 6 the first 12 rounds are divided by 5.5 plus one for each level above 6, so 30
	// ammo gives 2 at skill 6 and 1 at skill 7; skill 5 gives (int)(30 / 1.2) = 25, and lower
	// skills give the ammo count itself.
	public int inventoryScore (int skill, int ammo){
		return 
			(skill >= 6) ?
				(int) (Math.min (ammo, 12) / (5.5 + (skill - 6))) :
				(int) (ammo / ((skill == 5) ? 1.2 : 1));
	}
	
	public int generalScore (int skill){
		return (int) (1251 - 107.83 * skill);
	}
	
	public int combatScore (int skill, double distance){
		return generalScore (skill);
	}	
},
	LIGHTNING_GUN	("XWeapons.SniperRifle", "piece of lightning") {
	protected void fill(){
		pickupWeaponAmount = 15;
		pickupAmmoAmount = 10;
		priStaticZCorrection = 40;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	public int inventoryScore (int skill, int ammo){
		// Ammo is capped at 15 first. From skill 6 the score is a quarter of that; below skill 6
		// it is 1 only when more than 5 rounds remain.
		ammo = Math.min (ammo, 15);
		return (skill >= 6) ? (int) (ammo / 4D) : (ammo > 5) ? 1 : 0;
	}
	
	public int generalScore (int skill){
		return (int) (54 + 91.6 * skill);
	}
	
	public int combatScore (int skill, double distance){
		return generalScore (skill);
	}
},
	SNIPER_RIFLE	("UTClassic.ClassicSniperRifle", "classic one") {
	protected void fill(){
		pickupWeaponAmount = 15;
		pickupAmmoAmount = 10;
		priStaticZCorrection = 40;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	public int inventoryScore (int skill, int ammo){
		// Below skill 6 the score is 1 only when more than 5 rounds remain. From skill 6 the
		// divisor shrinks by 0.1 per level, so 35 ammo gives 25 at skill 6 and (int)(35 / 1.3) =
		// 26 at skill 7.
		return (skill <= 5) ? ((ammo > 5) ? 1 : 0) :
					(int) (ammo / (1.4 - (skill - 6) * 0.1));
	}
	
	// Rises with skill, e.g. skill 5 gives (int)(20 + 583.5) = 603.
	public int generalScore (int skill){
		return (int) (20 + 116.7 * skill);
	}
	
	public int combatScore (int skill, double distance){
		return generalScore (skill);
	}
},
	REDEEMER		("XWeapons.Redeemer", "RE-DEEM-ER") {
	protected void fill(){
		pickupWeaponAmount = 1;
		pickupAmmoAmount = 1;
		priProjectileSpeed = 1000D;
		priSplashRadius = 500D;
		priHelpAim = false;
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	public int inventoryScore (int skill, int ammo){
		return 999999;
	}
	
	public int generalScore (int skill){
		return 999999;
	}
	
	// Higher than any other constant scores for skills 1 to 7. With fewer than 3 rounds it fails
	// the default priLowAmmo check, but it still wins chooseWeapon's second pass.
	public int combatScore (int skill, double distance){
		return 999999;
	}
},
	/**
	 * Returned by each getInfo overload when nothing matches; its empty fill() keeps every
	 * default, and it scores zero.
	 */
	UNKNOWN			("???", "gun") {
	protected void fill(){
	}
	
	public boolean altFire (double distance){
		return false;
	}
	
	public int inventoryScore (int skill, int ammo){
		return 0;
	}
	
	public int generalScore (int skill){
		return 0;
	}
	
	public int combatScore (int skill, double distance){
		return 0;
	}
};


	/**
	 * getInfo(String) compares its argument against name.
	 */
	public String name, title;
	
	// if the weapon has no effect on strategic desisions
	public boolean minorWeapon = false;
	
	public int pickupWeaponAmount = 0, pickupAmmoAmount = 0;
	
	/**
	 * Defaults that a constant's fill() may overwrite; the only range checks in combatScore are in
	 * constants whose fill() sets priMaxRange.
	 */
	public double priProjectileSpeed = 9e9, priMaxRange = 9e9, priSplashRadius = 0D;
	public boolean priKeepShooting = false;
	/**
	 * chooseWeapon's first pass drops weapons holding fewer rounds than this.
	 */
	public int priLowAmmo = 3;
	public double priIdealCombatRange = 300D, priStrafingAmount = 400D, priEffectiveDistance = 9e9;
	public double priReasonableFlight = 0.8;
	public double priStaticAimAhead = 60D;
	public double priStaticZCorrection = 0D;
	public boolean priHelpAim = true;
	
	public double altProjectileSpeed = 9e9, altMaxRange = 9e9, altSplashRadius = 0D;
	public boolean altKeepShooting = false;
	public int altLowAmmo = 4;
	public double altIdealCombatRange = 300D, altStrafingAmount = 300D, altEffectiveDistance = 9e9;
	public double altReasonableFlight = 0.8;
	public double altStaticAimAhead = 60D;
	public double altStaticZCorrection = 0D;
	public boolean altHelpAim = true;

	protected abstract void fill();
	
	/**
	 * Field initializers run before this body, so fill() overwrites the defaults rather than being
	 * overwritten by them.
	 */
	private LoqueWeaponInfo(String name, String title)
	{
		this.name = name;
		this.title = title;		
		fill();
	}
	
	// the fire mode to use at given enemy distance
	public abstract boolean altFire (double distance);
	// how much the weapon is worth when looking for pickups
	// (depends on bot skill and amount of ammo)
	public abstract int inventoryScore (int skill, int ammo);
	// how much the weapon is worth in general
	// (depends only on bot skill)
	public abstract int generalScore (int skill);
	// how much the weapon is worth when fighting an enemy at distance
	// (depends on bot skill and enemy distance)
	public abstract int combatScore (int skill, double distance);
	
	
	/**
	 * Returns null when the list is empty or no weapon has ammo above zero. Ties keep the earlier
	 * weapon, since only a strictly higher combatScore replaces the choice.
	 */
	public static AddWeapon chooseWeapon (int skill, ArrayList<AddWeapon> weapons,
		double enemyDistance, String enemyWeapon)
	{
		// first look for weapons with enough ammo
		AddWeapon chosen = null;
		LoqueWeaponInfo chosenInfo = null;
		
		for (AddWeapon weapon : weapons){
			// skip if no ammo
			if (weapon.currentAmmo <= 0) continue;
			
			if (weapon.weaponType == ItemType.SHIELD_GUN) continue; 
			
			LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo (weapon.weaponType);
			// E.g. a minigun with 20 rounds is below its priLowAmmo of 30, so it waits for the
			// second pass.
			if (weapon.currentAmmo < weaponInfo.priLowAmmo) continue;
			
			// if nothing chosen yet, use this weapon
			if (chosen == null)
			{
				chosen = weapon;
				chosenInfo = weaponInfo;
				continue;
			}

			// if this is better than the current one, choose it
			if (
				weaponInfo.combatScore (skill, enemyDistance) >
				chosenInfo.combatScore (skill, enemyDistance))
			{
				chosen = weapon;
				chosenInfo = weaponInfo;
			}
		}
		if (chosen != null) return chosen;
		
		// all weapons are low on ammo 
		// choose the one with highest score
		
		for (AddWeapon weapon : weapons){
			// The second pass keeps only the ammo-above-zero check, so low-ammo weapons and the
			// shield gun compete under the same strictly-greater rule.
			LoqueWeaponInfo weaponInfo = LoqueWeaponInfo.getInfo (weapon.weaponType);
			
			// skip if no ammo
			if (weapon.currentAmmo <= 0) continue;
			
			// if nothing chosen yet, use this weapon
			if (chosen == null)
			{
				chosen = weapon;
				chosenInfo = weaponInfo;
				continue;
			}

			// if this is better than the current one, choose it
			if (
				weaponInfo.combatScore (skill, enemyDistance) >
				chosenInfo.combatScore (skill, enemyDistance))
			{
				chosen = weapon;
				chosenInfo = weaponInfo;
			}
		}
		
		return chosen;
	}
	
	/**
	 * Item types without a case fall through to UNKNOWN.
	 */
	public static LoqueWeaponInfo getInfo (ItemType itemType){
		switch (itemType){
			case SHIELD_GUN:		return SHIELD_GUN;
			case ASSAULT_RIFLE:		return ASSAULT_RIFLE;
			case BIO_RIFLE:			return BIO_RIFLE;
			case SHOCK_RIFLE:		return SHOCK_RIFLE;
			case MINIGUN:			return MINIGUN;
			case LINK_GUN:			return LINK_GUN;
			case FLAK_CANNON:		return FLAK_CANNON;
			case ROCKET_LAUNCHER:	return ROCKET_LAUNCHER;
			case LIGHTNING_GUN:		return LIGHTNING_GUN;
			case SNIPER_RIFLE:		return SNIPER_RIFLE;
			case REDEEMER:			return REDEEMER;
		}
		return UNKNOWN;
	}
	
	public static LoqueWeaponInfo getInfo (AddWeapon weapon){
		if (weapon == null) return UNKNOWN;
		return getInfo (weapon.weaponType);
	}
	
	/**
	 * Needs an exact, case-sensitive match on name, e.g. "XWeapons.FlakCannon" gives FLAK_CANNON;
	 * any other string gives UNKNOWN.
	 */
	public static LoqueWeaponInfo getInfo (String weapon){
		for (LoqueWeaponInfo info : LoqueWeaponInfo.values()){
			if (info.name.compareTo (weapon) == 0){
				return info;
			}
		}
		
		return UNKNOWN;
	}
	
	/**
	 * Prints one inventoryScore row per weapon for a fixed ammo count; SHIELD_GUN, REDEEMER and
	 * UNKNOWN are left out.
	 */
	public static void Test(){
		TestWeapon (ASSAULT_RIFLE, 400);
		TestWeapon (BIO_RIFLE, 50);
		TestWeapon (SHOCK_RIFLE, 50);
		TestWeapon (MINIGUN, 300);
		TestWeapon (LINK_GUN, 220);
		TestWeapon (FLAK_CANNON, 35);
		TestWeapon (ROCKET_LAUNCHER, 30);
		TestWeapon (LIGHTNING_GUN, 40);
		TestWeapon (SNIPER_RIFLE, 35);
	}

	
	/**
	 * Each row holds the padded weapon name, then the scores for skills 1 to 7 in order, then the
	 * ammo used.
	 */
	public static void TestWeapon (LoqueWeaponInfo w, int ammo){
		int[] skills = new int[] {1, 2, 3, 4, 5, 6, 7};
		System.out.printf ("%30s", w.name + ": ");
		for (int skill : skills){
			System.out.printf ("%4d, ", w.inventoryScore (skill, ammo));
		}
		System.out.println ("ammo " + ammo);
	}
}
