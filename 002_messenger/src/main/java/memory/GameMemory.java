package memory;

import cz.cuni.pogamut.MessageObjects.NavPoint;

import utils.BotInfo;

/**
 * Class GameMemory representation contains all data on the game which is important to tactical behaviour of this agent.
 *
 */

public class GameMemory extends Memory {
	/**
	 * Both bases stay null until set; FlagMemory.isFlagAtHome dereferences them.
	 */
	private NavPoint enemyBase;
	private NavPoint homeBase;
	private int team, botTeamNo;
	/**
	 * Fixed at two teams; FlagMemory derives the enemy team as (team+1) modulo this.
	 */
	private static final int TEAM_COUNT = 2;

	public GameMemory(BotInfo bot){
		super(bot);
	}

	//getter of enemy base navpoint.
	public NavPoint getEnemyBase() {
		return enemyBase;
	}
	//getter of own base navpoint.
	public NavPoint getHomeBase() {
		return homeBase;
	}

	//setter of enemy base navpoint.
	public void setEnemyBase(NavPoint enemyBase) {
		this.enemyBase = enemyBase;
	}

	//setter of own base navpoint.
	public void setHomeBase(NavPoint homeBase) {
		this.homeBase = homeBase;
	}

	//getter of agent team
	public int getTeam() {
		return team;
	}

	//setter of agent team
	public void setTeam(int team) {
		this.team = team;
	}

	//getter of teammate number
	public int getBotTeamNo() {
		return botTeamNo;
	}

	//setter of teammate number
	public void setBotTeamNo(int botTeamNo) {
		this.botTeamNo = botTeamNo;
	}

	//getter of teams
	public int getTeamCount() {
		return TEAM_COUNT;
	}
}
