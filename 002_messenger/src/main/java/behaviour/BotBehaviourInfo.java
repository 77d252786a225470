/*
 * Per-bot rostering state kept by the matrix: the assigned behaviour name, its assignment number
 * and a flag. removeBehaviour resets all three. setBehaviour rejects a null name, so hasBehaviour
 * is never true alongside a null name.
 */
package behaviour;

public class BotBehaviourInfo {
	
	/** To which behaviour is this bot rostered to. */
	private String behaviour;
	
	/**
	 * Assignment number; the matrix maps it to a behaviour modulo the behaviour count, and it is
	 * -1 after removal.
	 */
	private int behaviourNo;
	
	private boolean hasBehaviour;
	
	/** Number of the bot in the game. */
	private final int botNo;
	
	public BotBehaviourInfo(int botNo) {
		this.botNo = botNo;
		this.behaviour = null;
		this.hasBehaviour = false;
	}
	
	public int getBotNo() {
		return this.botNo;
	}
	
	public int getBehaviourNo() {
		return this.behaviourNo;
	}
	
	public String getBehaviour() {
		return this.behaviour;
	}
	
	public boolean hasBehaviour() {
		return this.hasBehaviour;
	}
	
	public void removeBehaviour() {
		this.hasBehaviour = false;
		this.behaviour = null;
		this.behaviourNo = -1;
	}
	
	public void setBehaviour(String behaviourName, int behaviourNumber) {
		if(behaviourName == null) {
			throw new NullPointerException("Behaviour name may not be null.");
		}
		this.hasBehaviour = true;
		this.behaviourNo = behaviourNumber;
		this.behaviour = behaviourName;
	}
}
