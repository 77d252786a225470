/*
 * Steers the bot aside to pick up a needed visible item nearby. GetPriority ages temporary bans
 * and selects the nearest qualifying item, and Run runs toward it. When the same target persists
 * too long, Run bans the item's ID, so an item the bot cannot reach is skipped for a while.
 */
package dorverix.behaviors;

import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemCathegories;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Logger;

import dorverix.ItemTab;

public class BehaviorSidePick extends Behavior implements IBehavior
{
	public BehaviorSidePick( GameMap gm_, AgentMemory am_, AgentBody ab_, ItemTab tab_, Logger l_ )
	{
		gm = gm_;
		am = am_;
		ab = ab_;
		log = l_;
		tab = tab_;
		
		priorityBase = 0;
		awareDist = 1000;
		banTime = 60; // how long an item stays banned
		banWait = 11; // attempts before an item gets banned
		banCounter = 0;
		bans = new TreeMap<String, Integer>();
	}
	
	@Override
	public void Run() 
	{
		// Uses reference equality, so a different Item object for the same pickup counts as a new
		// target and resets the count.
		if ( someGoodStuff == previousGoodStuff )
		{
			++banCounter;
		}
		else
		{
			previousGoodStuff = someGoodStuff;
			banCounter = 0;
		}
		
		if ( someGoodStuff != null )
		{
			log.info( String.format( "Sideway pickup: %s" , someGoodStuff.toString()) );
			
			// After banWait consecutive calls on one target, e.g. the 11th with banWait 11, its ID
			// is banned for banTime (60) GetPriority calls and the target dropped.
			if ( banCounter >= banWait )
			{
				bans.put( someGoodStuff.UnrealID , new Integer( banTime ) );
				someGoodStuff = null;
				return;
			}
			else
				ab.runToLocation( someGoodStuff.location );
			
			// Within 100 units the target is cleared so the next GetPriority can choose another.
			if ( Triple.distanceInSpace( someGoodStuff.location , am.getAgentLocation() ) < 100 )
			{
				someGoodStuff = null; // assume that we got it, or will pickup it automatically
			}
			
		}
		else
			priorityBase = 0;
	}

	@Override
	public int GetPriority() 
	{
		double dst = Double.MAX_VALUE;

		// Each call ages every ban by one and removes it at zero, so a ban of 60 lasts 60 calls;
		// removal goes through the iterator, and put on an existing key only replaces its value.
		Iterator<String> banKey = bans.keySet().iterator();
		
		while ( banKey.hasNext() )
		{
			String key = banKey.next();
			Integer banNo = bans.get( key );
			
			--banNo;
			
			if ( banNo <= 0 )
			{
				banKey.remove();
			}
			else
			{
				bans.put( key , banNo );
			}
		}
		
		for ( Item i : am.getSeeItems() )
		{
			dst = Triple.distanceInSpace( i.location , am.getAgentLocation() );
			
			// The current target's distance is checked again on each iteration, so the loop ends
			// with the nearest needed, unbanned item within awareDist (1000), or keeps the
			// previous target if none is closer.
			if ( dst < awareDist && ( someGoodStuff == null || dst < Triple.distanceInSpace( am.getAgentLocation() , someGoodStuff.location ) ) && bans.get( i.UnrealID ) == null && tab.doINeedThisItem( ItemCathegories.processItem(i) ) )
			{
				someGoodStuff = i;
			}
		}
		
		if ( someGoodStuff != null )
		{
			priorityMod = 1024;
		}
		else
		{
			priorityMod = 0;
		}
		
		return priorityBase + priorityMod;
	}
	
	@Override
	public String toString()
	{
		return "SidePick";
	}	
	protected Item previousGoodStuff;
	protected Item someGoodStuff;
	protected int awareDist;
	protected int banTime;
	protected int banWait;
	protected int banCounter;
	protected Integer banGet;
	TreeMap<String, Integer> bans;
}
