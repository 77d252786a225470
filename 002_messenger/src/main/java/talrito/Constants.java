package talrito;

/** Public constants for bot's settings
 * 
 */
public interface Constants {
	
    /** The distance for which a bot picks up an item
	 * 
	 */
	public static final double ITEM_COLLECT_DISTANCE = 300;
	
	/** Maximum time the bot tries to collect the nearby item it set out for.
	 * 
	 */
	public static final int NEARBY_ITEM_COLLECTION_TIMEOUT = 6;
	
	/** How many items may the bot collect in the vicinity of its path.
	 * 
	 */
	public static final int NEARBY_ITEM_COLLECTION_LIMIT = 3;

	/** How many times may the bot ignore a nearby item though being inside of its collection distance.
	 * 
	 */
	public static final int NEARBY_ITEM_COLLECTION_MAX_TRIES = 5;
	
	/** The maximum amount of time the bot may spend without either running
	 * or shooting.
	 * 
	 */
	public static final int MAX_IDLE_ROUNDS = 10;

	/** How long it may take to check the parameters of the map.
	 * 
	 */
	public static final int STRATEGY_RECHECK_CYCLES = 120;
	
	/** What is the longest time the bot may spend trying to respawn.
	 * 
	 */
	public static final int MAX_TO_RESPAWN_ROUNDS = 40;

	/** Number of iterations to spend attempting to collect a flag that is in
	 * the vicinity.
	 * 
	 */
	public static final int CYCLES_TO_RUN_FOR_FLAG = 2;
}
