package behaviour;

/**
 * Constants to be used throughout rostering behaviours.
 */
public interface RosteringConstants {

	/**
	 * Opposite-signed affinities for a flag carrier, written as float literals and widened to
	 * double.
	 */
	public static final double HOLDING_FLAG_AND_FETCHING_OWN_FLAG = - 10000f;
	
	public static final double HOLDING_FLAG_AND_FETCHING_ENEMY_FLAG = 10000f;
}
