package goer;

import cz.cuni.pogamut.MessageObjects.NavPoint;

/**
 * Interface describing object that goes along predefined path. Each bot
 * which is navigating uses interface implementation to walk along the predefined path.
 * 
 */
public interface Goer {
	/**
	 * Sets the path in the Goer.
	 * @params begin: the beginning of the path
	 * @params end: the end of the path
	 */
	public void setPath(NavPoint begin, NavPoint end);
	
	/**
	 * Go next step on the path.
	 * @return boolean: true, if goal was reached. False, if goal was not reached
	 */
	public boolean go();
	
	/**
	 * Sets collection of ammo when passing near ammo on the path. Ammo can be temporarily included on the path.
	 * @params distance: The distance under which ammo is added to the current path.
	 * @return void
	 */
	public void setCollectAmmoOnTheWay(double distance);

	/**
	 * Sets collection of medikits when passing near medikit on the path. Medikit can be temporarily included on the path.
	 * @params distance: The distance under which medikit is added to the current path.
	 * @return void
	 */
	public void setCollectMedikitsOnTheWay(double distance);

	/**
	 * Sets collection of armor when passing near armor on the path. Armor can be temporarily included on the path.
	 * @params distance: The distance under which armor is added to the current path.
	 * @return void
	 */
	public void setCollectArmorOnTheWay(double distance);
	
	/**
	 * Sets collection of weapon when passing near weapon on the path. Weapon can be temporarily included on the path.
	 * @params distance: The distance under which weapon is added to the current path.
	 * @return void
	 */
	public void setCollectWeaponOnTheWay(double distance);
	
	/**
	 * Stops the Goer.
	 * @return void
	 */
	public void stop();
	
	/**
	 * Gets the path which the Goer is currently traversing.
	 * @return GoerPath: Path which the GoerImpl is traversing.
	 */
	public GoerPath getPath();
}
