package behaviour;

import java.util.ArrayList;
import java.util.List;

/**
 * One queue per behaviour, with every known bot ordered by descending affinity. Ties go to the
 * lower bot number first.
 */
public class BehaviourQueue {
	
	/** List of all bots with their affinity to this behaviour. */
	private final List<BotQueueInfo> botQueue;
	
	/** Maps bot numbers to index on the queue. */
	private final List<Integer> botToQueueIndex;
	
	private final String behaviour;
	
	public BehaviourQueue(String behaviourName) {
		this.botQueue = new ArrayList<BotQueueInfo>();
		this.botToQueueIndex = new ArrayList<Integer>();
		this.behaviour = behaviourName;
	}
	
	public BotBehaviourInfo getBot(int index) {
		return this.botQueue.get(index).bot;
	}
	
	public String getBehaviourName() {
		return this.behaviour;
	}
	
	public int size() {
		return botQueue.size();
	}
	
	protected class BotQueueInfo {
		
		/** The affinity of behaviour to the bot. */
		public double affinity;
		
		/** The bot itself. */
		public final BotBehaviourInfo bot;
		
		public BotQueueInfo(BotBehaviourInfo bot, double affinity) {
			this.affinity = affinity;
			this.bot = bot;
		}
	}
	
	/**
	 * The bot must already be in the queue. Later entries shift up one place and their mapped
	 * indices follow. Returns the bot's old index if it held this queue's behaviour, otherwise -1.
	 */
	public int removeBot(BotBehaviourInfo bot) {
		int index = this.botToQueueIndex.get(bot.getBotNo());
		int last = this.botQueue.size() - 1;
		for(int i = index; i < last; ++i) {
			final BotQueueInfo moved;
			this.botQueue.set(i, moved = this.botQueue.get(i + 1));
			this.botToQueueIndex.set(moved.bot.getBotNo(), i);
		}
		this.botQueue.remove(this.botQueue.size() - 1);
		this.botToQueueIndex.set(bot.getBotNo(), -1);
		return (bot.hasBehaviour() && this.getBehaviourName().equals(bot.getBehaviour()))?
				index : -1;
	}
	
	/**
	 * @return The first different behaviour index, or -1 if there wasn't any different.
	 */
	public int setBotAffinity(BotBehaviourInfo bot, double affinity) {
		final int botNo = bot.getBotNo();
		
		// The index list grows on demand, with -1 meaning "not in this queue".
		while(this.botToQueueIndex.size() <= botNo) {
			this.botToQueueIndex.add(-1);
		}
		if(this.botToQueueIndex.get(botNo) == -1) {  // unknown yet bot
			// append it to the end of the queue
			this.botToQueueIndex.set(botNo, this.botQueue.size());
			this.botQueue.add(new BotQueueInfo(bot, affinity));
		}
		
		final BotQueueInfo botInfo = botQueue.get(this.botToQueueIndex.get(botNo));
		botInfo.affinity = affinity;
		int firstChange = bubbleUp(this.botToQueueIndex.get(botNo), botInfo);
		// A lowered affinity lets the entries behind the bot pass it, each in turn. If the bot holds
		// this behaviour, the last pass gives the index just above it, as bubbleUp does for a holder.
		for(int next = this.botToQueueIndex.get(botNo) + 1; next < this.botQueue.size(); ++next) {
			final int change = bubbleUp(next, this.botQueue.get(next));
			if(change != -1) {
				firstChange = change;
			}
		}
		return firstChange;
	}
	
	/**
	 * Moves the entry only toward the front, past entries with lower affinity or an equal one with
	 * a higher bot number. Returns the smallest old index among passed bots holding this
	 * behaviour, or -1. For example, passing a holder at index 0 gives 0.
	 */
	protected int bubbleUp(int queueIndex, BotQueueInfo bot) {
		assert this.botToQueueIndex.get(bot.bot.getBotNo()) == queueIndex :
			"Bat index in bot to queue mapping.";
		final double currAffinity = this.botQueue.get(queueIndex).affinity;
		
		int firstChange = 0;
		while(queueIndex != 0) {
			final BotQueueInfo prevInfo = this.botQueue.get(queueIndex - 1);
			// the previous one is better or the same, but with smaller bot number
			if(prevInfo.affinity > currAffinity ||
					(prevInfo.affinity == currAffinity &&
						prevInfo.bot.getBotNo() < bot.bot.getBotNo())) {
				break;
			}
			
			if(prevInfo.bot.hasBehaviour() &&
					behaviour.equals(prevInfo.bot.getBehaviour())) {
				firstChange = queueIndex;
			}
			
			// move the previous one down
			this.botQueue.set(queueIndex, prevInfo);
			this.botToQueueIndex.set(prevInfo.bot.getBotNo(), queueIndex);
			--queueIndex;
		}
		this.botQueue.set(queueIndex, bot);
		this.botToQueueIndex.set(bot.bot.getBotNo(), queueIndex);
		
		return firstChange - 1;
	}
}
