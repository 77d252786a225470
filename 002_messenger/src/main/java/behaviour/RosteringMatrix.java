/*
 * Assigns behaviours to bots from their affinities, indexed by bot number.
 */
package behaviour;

public interface RosteringMatrix {

	void setAffinities(int botNo, RosteringInfo info);
	
	String getBotBehaviour(int botNo);

	int getBehavioursCount();

	int getRosteredBotsCount();

	void unsubscribe(int botNo);

	boolean isSubscribed(int i);
}
