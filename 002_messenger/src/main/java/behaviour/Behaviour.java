package behaviour;

/**
 * Interface for bot's behaviour.
 */
public interface Behaviour {

	/**
	 * Called when the behaviour is set to the bot.
	 */
	void setUp();
	
	/**
	 * Performs the logic of the behaviour.
	 */
	void doLogic();
	
	/**
	 * Called when the behaviour is finished.
	 */
	void tearDown();
}
