/*
 * Runs the bot. Setup picks a team in CTF games and builds the item memory and the behavior list.
 * On each logic tick it refreshes item sightings and then runs the single behavior reporting the
 * highest priority.
 */
package dorverix;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.exceptions.PogamutException;

import java.util.ArrayList;

import dorverix.behaviors.Behavior;
import dorverix.behaviors.BehaviorCTF;
import dorverix.behaviors.BehaviorGank;
import dorverix.behaviors.BehaviorGearUp;
import dorverix.behaviors.BehaviorRetrieveFlag;
import dorverix.behaviors.BehaviorSidePick;
import dorverix.behaviors.BehaviorTurnAround;

public class Main extends Agent
{
	protected ItemTab tab;
	
	/**
	 * Order matters: on equal priorities the behavior added first wins, since only a strictly
	 * higher priority replaces the choice.
	 */
	ArrayList<Behavior> behaviorSet;
	
	/**
	 * Team numbers 0 and 1; both stay 0 outside CTF games.
	 */
	public int enemyTeam = 0;
	public int myTeam = 0;
	
		
	public Main()
	{
		super();
		behaviorSet = new ArrayList<Behavior>();
	}
		
	/**
	 * Relies on postPrepareAgent having created tab and filled behaviorSet.
	 */
	protected void doLogic()
	{		
		tab.UploadAwareness( memory.getSeeNavPoints() );
		
		//We choose the behavior with the largest priority
		int chosenPriority = 0;
		Behavior chosenBehavior = null;
		for (Behavior b : behaviorSet)
		{
			if ( b.GetPriority() > chosenPriority )
			{
				chosenBehavior = b;
				chosenPriority = b.GetPriority();
			}
		}
		log.info( String.format("Choosing behavior %s with priority %d", chosenBehavior.toString(), chosenPriority) );
		
		chosenBehavior.Run();
	}

	protected void prePrepareAgent() throws PogamutException
	{
	}
	
	protected void postPrepareAgent() throws PogamutException
	{	
		// Joins the team with fewer players, or a random one when counts are equal; myTeam must be
		// set before the behaviors below are given it.
		if (memory.getGameInfo().gameType.contains("CTF"))
		{
			int red = memory.getPlayerCount(0);
			int blue = memory.getPlayerCount(1);
			
			if (red > blue) // trying to balance teams, if red has more players than blue
			{							
				body.initializer.setTeam( 1 );			
				enemyTeam = 0;
				myTeam = 1;	
			}
			else if (red < blue)
			{									
				body.initializer.setTeam( 0 );
				enemyTeam = 1;
				myTeam = 0;
			}
			//we're equal now, let's randomize our next team
			else 
			{
				if ( random.nextInt(2) == 0 )
				{								
					body.initializer.setTeam( 0 );
					enemyTeam = 1;
					myTeam = 0;			
				}
				else
				{								
					body.initializer.setTeam( 1 );
					enemyTeam = 0;
					myTeam = 1;
				}
			}		
		}
		
		tab = new ItemTab(gameMap, memory, log );
		
		//BehaviorSet construction
		behaviorSet.add( new BehaviorSidePick( gameMap, memory, body, tab, log ) );
		behaviorSet.add( new BehaviorGearUp( gameMap, memory, body, tab, log ) );		
		behaviorSet.add( new BehaviorCTF( gameMap, memory, body, log, myTeam) );
		behaviorSet.add( new BehaviorRetrieveFlag( gameMap, memory, body, log, myTeam ) );
		behaviorSet.add( new BehaviorTurnAround( gameMap, memory, body, tab, log ) );
		behaviorSet.add( new BehaviorGank( gameMap, memory, body, log,  myTeam ) );
		
		body.initializer.setBotSkillLevel( 3 );
	}
	
	public static void main(String[] Args)
	{
	}	
}
