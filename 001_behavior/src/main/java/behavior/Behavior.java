package behavior;

/**
 * A longer-running mode; init is called before each use, then execute is polled while it returns
 * Running.
 */
public interface Behavior {
	public enum BehaviorState { Running, Succesful, Failed };
	public enum BehaviorType { Rearming, Attacking, Defending, Protecting, Sniping };
		
	void init();					// init the behavior
	BehaviorState execute();		// execute an already-running behavior
	BehaviorType getType();			// get the type of the behavior
}
