/*
 * Turns the bot to face an unseen threat when it is hit without seeing an enemy or hears noise
 * without seeing a player. Run lowers priorityBase after each turn, and GetPriority raises it by
 * 10 per call only while it is at or below 0, so repeated turns are damped.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;

import java.util.Random;
import java.util.logging.Logger;

import dorverix.ItemTab;

public class BehaviorTurnAround extends Behavior implements IBehavior
{
	public BehaviorTurnAround( GameMap gm_, AgentMemory am_, AgentBody ab_, ItemTab tab_, Logger log_ )
	{
		gm = gm_;
		am = am_;
		ab = ab_;
		tab = tab_;
		log = log_;
		priorityBase = 0;
		rand = new Random( System.currentTimeMillis() );
	}

	@Override
	public void Run() 
	{
		// nextInt(61) yields 0 to 60, so the turn is between 150 and 210.
		ab.turnHorizontal( 150 + rand.nextInt( 61 ) );
		
		priorityBase -= 50;
	}

	@Override
	public int GetPriority() 
	{
		// Climbs back from the -50 penalty in steps of 10: from 10, a Run gives -40, and five more
		// calls bring it back to 10, the highest it reaches.
		if ( priorityBase <= 0 )
			priorityBase += 10;

		if ( (am.isBeingDamaged() && !am.getSeeAnyEnemy() ) || ( am.getHearNoise() && !am.getSeeAnyPlayer() ) )
			priorityMod = 1050;
		else
			priorityMod = 0;
		
		return priorityBase + priorityMod;
	}
	
        @Override
	public String toString()
	{
		return "TurnAround";
	}
	
	protected Random rand;
}
