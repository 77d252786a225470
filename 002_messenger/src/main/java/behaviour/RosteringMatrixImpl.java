/*
 * Keeps one BehaviourQueue per behaviour, each ranking the rostered bots by affinity, plus a
 * BotBehaviourInfo per bot number. setAffinities pushes a bot's values into every queue. When a
 * queue reports that a holder's rank changed, computeFrom walks assignment numbers upward, with
 * number n belonging to behaviour n modulo the behaviour count. A bot seen for the first time with
 * no reported change takes the next number round-robin. unsubscribe removes the bot from every
 * queue and reassigns from its former number.
 */
package behaviour;

import java.util.ArrayList;
import java.util.List;

public class RosteringMatrixImpl implements RosteringMatrix {

	private final BehaviourRosterer[] orderedBehaviours;
	
	private final List<BehaviourQueue> queues;
	
	private final List<BotBehaviourInfo> botInfos;
	
	/**
	 * Counts bots that have sent affinities; computeFrom uses it as the exclusive upper bound of
	 * assignment numbers.
	 */
	private int rosteredBots = 0;
	
	public RosteringMatrixImpl(
			BehaviourRosterer... orderedBehaviours) {
		
		this.orderedBehaviours = orderedBehaviours;
		this.queues = new ArrayList<BehaviourQueue>();
		this.botInfos = new ArrayList<BotBehaviourInfo>();
		
		for(BehaviourRosterer bR : this.orderedBehaviours) {
			queues.add(new BehaviourQueue(bR.getName()));
		}
	}
	
	@Override
	public int getRosteredBotsCount() {
		return this.rosteredBots;
	}
	
	@Override
	public void setAffinities(int botNo, RosteringInfo info) {
		boolean newBot = false;
		
		while(botInfos.size() <= botNo) {
			botInfos.add(null);
		}
		if(botInfos.get(botNo) == null) {
			botInfos.set(botNo, new BotBehaviourInfo(botNo)); // new bot
			newBot = true;
		}
		if(newBot) {
			++rosteredBots;
		}
		int i = 0;
		// These track the smallest queue index any queue reported and which behaviour reported it.
		// MAX_VALUE means no holder moved.
		int firstChange = Integer.MAX_VALUE;
		int firstBehaviour = Integer.MAX_VALUE;
		for(BehaviourRosterer bR : this.orderedBehaviours) {
			int currChange = queues.get(i).setBotAffinity(botInfos.get(botNo), info.getBehaviourAffinity(bR.getName()));
			
			if(currChange != -1 && currChange < firstChange) {
				firstChange = currChange;
				firstBehaviour = i;
			}
			++i;
		}
		
		if(firstBehaviour == Integer.MAX_VALUE) {
			if(newBot) {
				// Example: with 3 behaviours, the fourth new bot gets number 3 and behaviour 3 % 3
				// = 0, the first in order.
				botInfos.get(botNo).setBehaviour(orderedBehaviours[(rosteredBots - 1) %
					getBehavioursCount()].getName(), rosteredBots - 1);
			}
		} else {
			computeFrom(firstBehaviour, firstChange, -1);
		}
	}
	
	protected void computeFrom(int firstBehaviour, int firstChange, int startBehNo) {
		int behaviourIndex = firstBehaviour;
		int changeIndex = firstChange;
		final int count = this.getRosteredBotsCount();
		
		BehaviourQueue queue = queues.get(behaviourIndex);
		// With -1, the walk starts at the number held by the entry just below the change point;
		// unsubscribe passes the freed number instead.
		int currBehaviour = (startBehNo == -1) ? queue.getBot(changeIndex + 1).getBehaviourNo() : startBehNo;
		
		while(currBehaviour < count) {
			int candidateIndex = changeIndex;
			BotBehaviourInfo target = queue.getBot(changeIndex);
			while(candidateIndex < count && target.hasBehaviour() &&
					target.getBehaviourNo() < currBehaviour) {
				target = queue.getBot(candidateIndex); ++candidateIndex;
			}
			
			// The best eligible bot lacks this number, so the next holder of this behaviour
			// further down the queue loses it and the target takes it.
			if(!target.hasBehaviour() || target.getBehaviourNo() > currBehaviour) {
				//remove next
				for(int i = changeIndex + 1; i < count; ++i) {
					BotBehaviourInfo other = queue.getBot(i);
					if(other.hasBehaviour() && queue.getBehaviourName().equals(
							other.getBehaviour())) {
						other.removeBehaviour();
						break;
					}
				}
				
				// change behaviour
				assert this.orderedBehaviours[currBehaviour % getBehavioursCount()].getName().equals(
						queue.getBehaviourName()) : "Naming mismatch.";
				target.setBehaviour(queue.getBehaviourName(), currBehaviour);
			} else {  // if target behaviour == currBehaviour
				assert target.getBehaviourNo() == currBehaviour :
					"No one on the queue found.";
			}
			
			// After each pass over all behaviours, the next round of numbers is looked up one row
			// further down each queue.
			++currBehaviour; ++behaviourIndex;
			if(behaviourIndex == getBehavioursCount()) {
				++changeIndex;
				behaviourIndex = 0;
			}
			queue = queues.get(behaviourIndex);
		}
	}
	
	@Override
	public String getBotBehaviour(int botNo) {
		assert this.botInfos.get(botNo).getBehaviour().equals(this.orderedBehaviours[
		      this.botInfos.get(botNo).getBehaviourNo() % this.getBehavioursCount()].getName());
		return this.botInfos.get(botNo).getBehaviour();
	}
	
	@Override
	public int getBehavioursCount() {
		return this.orderedBehaviours.length;
	}
	
	@Override
	public boolean isSubscribed(int botNo) {
		// A bot counts as subscribed only once it has an assigned behaviour, not merely an entry.
		return botInfos.size() > botNo && botInfos.get(botNo) != null &&
				botInfos.get(botNo).getBehaviour() != null;
	}
	
	@Override
	public void unsubscribe(int botNo) {
		BotBehaviourInfo botInfo = this.botInfos.get(botNo);
		int i = 0;
		int firstChange = Integer.MAX_VALUE;
		int firstBehaviour = Integer.MAX_VALUE;
		for(BehaviourRosterer bR : this.orderedBehaviours) {
			assert this.queues.get(i).size() == getRosteredBotsCount() :
				"Queue sizes mismatch.";
			int currChange = queues.get(i).removeBot(botInfo);
			if(currChange != -1 && currChange < firstChange) {
				firstChange = currChange;
				firstBehaviour = i;
			}
			++i;
		}
		
		if(firstChange == Integer.MAX_VALUE) return;
		
		--rosteredBots; botInfos.set(botNo, null);
		// The departing bot's number is now vacant, so reassignment starts there.
		this.computeFrom(firstBehaviour, firstChange, botInfo.getBehaviourNo());
	}
}
