package action;

/**
 * One step of a bot's plan; init is called once with the target, then execute is polled until it
 * returns Done.
 */
public interface Action {
	public enum ActionState {
		Running, Done
	};
	
	void init(Object i);			// init the action (set the target)
	ActionState execute();			// execute an already-running action
}
