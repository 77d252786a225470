package memory;

import cz.cuni.pogamut.Client.AgentMemory;

import java.util.logging.Logger;

import utils.BotInfo;

/**
 * Agent memory abstract class.
 * Contains all data on agent which is important to tactical behaviour of this agent.
 * 
 */

public abstract class Memory {
	private final BotInfo bot;

	public Memory(BotInfo bot) {
		this.bot = bot;

		// Every memory registers with the bot here, before the subclass constructor body runs;
		// update() does nothing unless overridden.
		this.bot.addMemory(this);
	}

	public BotInfo getBot() {
		return bot;
	}

	/**
	 * Protected getter of agent memory
	 * @return AgentMemory
	 */
	protected AgentMemory getBotMemory() {
		return getBot().getAgentMemory();
	}

	/**
	 * Protected getter of agent log
	 * @return Logger
	 */
	protected Logger getBotLog() {
		return getBot().getLog();
	}

	/**
	 * Update method for the memory
	 */
	public void update() {
	}
}
