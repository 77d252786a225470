/*
 * Keeps a timed memory of where medkits, weapons, ammo and armor were last seen, keyed by the
 * UnrealID of the navpoint each stood on, and turns it into the next one or two navpoints to walk
 * toward. UploadAwareness must be fed the visible navpoints each tick: it stamps items still in
 * view and drops entries for navpoints seen without their item. The four Get*Loc methods first
 * discard entries older than their timeout. They then rank the rest either by A* distance or by
 * pickups along the path per unit of distance. Each returns a NavPointPair whose A is the first
 * step after the path's start node and whose B is the step after that. doINeedThisItem decides
 * which pickups are wanted from the agent's health, armor, weapons and flag state.
 */
package dorverix;

import cz.cuni.astar.AStarResult;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.Extra;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemCathegories;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Weapon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.logging.Logger;

public class ItemTab {
	
	protected GameMap gm;
	protected AgentMemory mem;
	protected Logger l;
	/**
	 * Last sighting of each kind of item, keyed by navpoint UnrealID; the TreeMap yields keys in
	 * sorted order, so candidates are always scanned in that order and ties go to the smaller key.
	 */
	private TreeMap<String,ItemOccurence<Weapon> > m_weapon_map;
	private TreeMap<String,ItemOccurence<Health> > m_medkit_map;
	private TreeMap<String,ItemOccurence<Ammo> > m_ammo_map;
	private TreeMap<String,ItemOccurence<Armor> > m_armor_map;
	/**
	 * Ages in milliseconds, compared with System.currentTimeMillis, after which a sighting counts
	 * as stale and is pruned.
	 */
	protected long m_weapon_timeout;
	protected long m_medkit_timeout;
	protected long m_ammo_timeout;
	protected long m_armor_timeout;
	
	/**
	 * Decides by item class, tested in order: weapons are wanted only when not holding the flag
	 * and of a type not yet owned; armor only below 150; ammo only when not holding the flag and
	 * matching an owned weapon whose current ammo differs from its max; extras unless their
	 * UnrealID contains "Adrenaline"; any other item is refused.
	 */
	public boolean doINeedThisItem(Item i)
	{
		if (i instanceof Health)
		{
			Health h = (Health)i;
			if ( mem.getAgentHealth() < 100 ) //always wants some health
				return true;
			// Example: at 150 health a strength-25 pack is refused but any other strength is
			// accepted; at 199 or more no health is wanted.
			if ( mem.getAgentHealth() < 199 ) //if crazy and I can get some bonus, I want that too
				return ( h.strength != 25);
			return false;
		}
		if (i instanceof Weapon)
		{
			if ( mem.isHoldingFlag() ) //no use picking up weapons while holding the flag...
				return false;
			
			Weapon w = (Weapon)i;
			for (AddWeapon aw : mem.getAllWeapons())
			{
				if ( aw.weaponType == w.weaponType ) //I already have this weapon
					return false;
			}
			return true; //weapon which I don't have
		}
		if ( i instanceof Armor )
		{
			if ( mem.getAgentArmor() < 150 )
				return true;
			return false;
		}
		if ( i instanceof Ammo )
		{
			if ( mem.isHoldingFlag() ) //no use picking up ammo while holding the flag...
				return false;
			
			Ammo a = (Ammo)i;
			for (AddWeapon aw : mem.getAllWeapons() )
			{
				if (( aw.weaponType == a.typeOfWeapon ) && (aw.currentAmmo != aw.maxAmmo))
					return true; // if it's our weapon and not full
			}
			return false;
		}
		if ( i instanceof Extra )
		{
			if (i.UnrealID.contains("Adrenaline"))
				return false;
			return true;
		}
		return false;
	}

	
	public ItemTab(GameMap gm_, AgentMemory am_, Logger l_)
	{
		gm = gm_;
		mem = am_;
		l = l_;
		
		m_weapon_map = new TreeMap<String,ItemOccurence<Weapon> >();
		m_medkit_map = new TreeMap<String,ItemOccurence<Health> >();
		m_ammo_map = new TreeMap<String,ItemOccurence<Ammo> >();
		m_armor_map = new TreeMap<String, ItemOccurence<Armor> >();
		
		// 120 s for weapons, 90 s for medkits, 60 s for ammo and armor.
		m_weapon_timeout = 120000;
		m_medkit_timeout = 90000;
		m_ammo_timeout = 60000;
		m_armor_timeout = 60000;
	}
	
	/**
	 * Counts include sightings already past their timeout, because pruning happens only inside the
	 * Get*Loc methods.
	 */
	public void Report()
	{
		l.info(String.format("ItemTab status: medkits: %d, weapons: %d, ammos: %d, armors: %d", 
				m_medkit_map.size(), m_weapon_map.size(), m_ammo_map.size(), m_armor_map.size() ) );
	}
	
	/**
	 * Meant to run once per logic tick with the navpoints in view; it is the only place sightings
	 * are added or refreshed.
	 */
	void UploadAwareness( ArrayList<NavPoint> seeNavPoints )
	{		
		Iterator<NavPoint> inav = seeNavPoints.iterator();
		if ( inav == null )
			return;
		while ( inav.hasNext() )
		{
			NavPoint nav = inav.next();
			
			// A navpoint without an item leaves its map entries untouched, neither refreshed nor
			// removed.
			if ( nav.item == null )
				continue; //this navpoint has no item
			
			// Converts the raw item into its typed class so the instanceof checks can sort it into
			// a map.
			Item i = ItemCathegories.processItem( nav.item );
			
			// A visible item replaces its navpoint's entry with a fresh timestamp; kinds other
			// than the four tracked ones, such as extras, are not stored.
			if ( mem.getSeeItem(nav.itemUnrealID) != null ) //are we are seeing the entity?
			{						
				if ( i instanceof Health )
				{
					m_medkit_map.put( nav.UnrealID, new ItemOccurence<Health>( (Health)i, System.currentTimeMillis() ) );
					continue;
				}
				if ( i instanceof Ammo )
				{
					m_ammo_map.put( nav.UnrealID, new ItemOccurence<Ammo>( (Ammo)i, System.currentTimeMillis() ) );
					continue;
				}
				if ( i instanceof Weapon )
				{
					m_weapon_map.put( nav.UnrealID, new ItemOccurence<Weapon>( (Weapon)i, System.currentTimeMillis() ) );
					continue;
				}
				if ( i instanceof Armor )
				{
					m_armor_map.put( nav.UnrealID, new ItemOccurence<Armor>( (Armor)i, System.currentTimeMillis() ) );
					continue;
				}				
			}
			else //now we don't see the item, but if we're seeing the navpoint, the item was picked up
			{
				// The kind of the missing item is unknown here, so the key is removed from all
				// four maps; removing an absent key does nothing.
				m_medkit_map.remove( nav.UnrealID );
				m_ammo_map.remove( nav.UnrealID );
				m_weapon_map.remove( nav.UnrealID );
				m_armor_map.remove( nav.UnrealID );
			}
		}
	}
	
	
	/**
	 * Chooses among fresh, wanted medkits the path that collects the most medkit strength per unit
	 * of distance and returns its first two steps.
	 */
	public NavPointPair GetHealthLoc()
	{
		NavPointPair nav = new NavPointPair();
		// Stale keys are removed only after the loop, because removing from the map while
		// iterating its keySet would throw ConcurrentModificationException.
		LinkedList<String> keys_to_del = new LinkedList<String>();
		
		Iterator<String> ih = m_medkit_map.keySet().iterator();
		// Starts at 0, so only a positive score can be chosen; if nothing qualifies the returned
		// pair stays empty.
		int bestPathValue = 0;
		
		while ( ih.hasNext() )
		{
			String s = ih.next();
			ItemOccurence<Health> h = m_medkit_map.get(s);
			if ( System.currentTimeMillis() > (h.timestamp + m_medkit_timeout) )
			{
				keys_to_del.addLast(s);
				continue;
			}
			
			if ( !doINeedThisItem(h.item) ) 
				continue; //we don't need this item
		
			AStarResult astarRes = gm.getPathAStar( h.item.navPoint );
			ArrayList<NavPoint> astar = gm.getNavPointsAStar( astarRes );
						
			int expectedHealthGain;
			if ( astar == null )
			{
				expectedHealthGain = - 1000000*h.item.strength; //with no AStar, the path value is negative
			}
			else
			{
				// Sums 1,000,000 times the strength of each fresh medkit recorded on the path's
				// navpoints after the first. The multiplier keeps the integer division by distance
				// from rounding gains to zero. Example: one strength-25 medkit over distance 500
				// scores 25,000,000/500 = 50,000.
				expectedHealthGain = 0;
				for (int i=1; i<astar.size(); ++i)
				{
					h = m_medkit_map.get( astar.get(i).UnrealID );
					if (h == null)
						continue;
					if ( System.currentTimeMillis() > (h.timestamp + m_medkit_timeout) )
						continue;
					expectedHealthGain += 1000000 * h.item.strength;
				}				
			}
			
			// A distance of 0, from the medkit's own navpoint, divides as 1.
			int currentPathValue = expectedHealthGain/Math.max(1, astarRes.getDistanceToGoal()); 
			if (currentPathValue > bestPathValue )
			{
					if (astar==null)
				{
					if (h.item.navPoint.hasNeighbour( gm.nearestNavPoint(mem.getAgentLocation()).ID ) )
					{
						nav.SetA(h.item.navPoint);
						l.info("I'm standing next to the final node.");
					}						
					nav.SetB(null);
					continue;
				}
				else
				{
					// Clears the previous best before writing this path's steps; index 0 is the
					// path's start, so A is the first step and B the second if the path has one.
					nav.SetA(null);
					nav.SetB(null);		
					bestPathValue = currentPathValue;
					if (astar.size() > 1)
					{
						nav.SetA( astar.get(1) );
						if (astar.size() > 2)
							nav.SetB( astar.get(2) );
					}
					else
					{
						l.severe("Astar too short, I'm standing on the damn thing.");
					}									
				}
			}
		}
		
		while (keys_to_del.size() > 0)
			m_medkit_map.remove( keys_to_del.pollFirst() );
		
		// The empty pair is still returned, so callers must check isValid.
		if (!nav.isValid())
		{
			l.severe( String.format("Returning invalid navigation for medkit seek.") ) ;
		}
		return nav;
	}
	
	/**
	 * Returns the first steps toward the nearest fresh weapon pickup, by A* distance, whose type
	 * matches a weapon the agent already owns.
	 */
	public NavPointPair GetWeaponLoc()
	{
		LinkedList<String> keysToDel = new LinkedList<String>();
				
		NavPointPair nav = new NavPointPair();
	
		// Integer.MAX_VALUE lets the first candidate with a finite distance win; a later one must
		// be strictly nearer to replace it.
		int minDist=Integer.MAX_VALUE;
		
		Iterator<String> iw = m_weapon_map.keySet().iterator();
		while ( iw.hasNext() )
		{
			String iwk = iw.next();
			ItemOccurence<Weapon> w = m_weapon_map.get(iwk);
			if ( (w.timestamp + m_weapon_timeout) < System.currentTimeMillis() )
			{
				keysToDel.addLast(iwk);
				continue; //this weapon has expired, remove it
			}
		
			// Linear search of the owned weapons; i reaching the list size means no owned weapon
			// has this type, and the candidate is skipped.
			int i = 0;
			while ( i < mem.getAllWeapons().size() )
			{
				if ( mem.getAllWeapons().get(i).weaponType == w.item.weaponType ) //found it among my weapons
					break; 
				i++;
			}
			if ( i >= mem.getAllWeapons().size() ) //I don't have this weapon
				continue;
			
			AStarResult astarRes = gm.getPathAStar( w.item.navPoint);
			// The nearest candidate that gives a target wins.
			if ( minDist > astarRes.getDistanceToGoal() )
			{
				ArrayList<NavPoint> astar = gm.getNavPointsAStar( astarRes );
				// With no navpoint list, the pickup is accepted only if its navpoint neighbours
				// the navpoint nearest the agent, and it then becomes the direct target A.
				if (astar==null)
				{					
					if ( w.item.navPoint.hasNeighbour( gm.nearestNavPoint( mem.getAgentLocation() ).ID ) ) //we might already be standing in front of it
					{
						nav.SetA(w.item.navPoint);
						nav.SetB(null);
						minDist = astarRes.getDistanceToGoal();
					}
					continue;
				}
				nav.SetA(null);
				nav.SetB(null);	
				minDist = astarRes.getDistanceToGoal();
				// A path of one node leaves the pair empty but still lowers minDist, so farther
				// candidates can no longer replace it.
				if ( astar.size() > 1 )
				{
					nav.SetA( astar.get(1) );
					if ( astar.size() > 2 )
						nav.SetB( astar.get(2) );
				}
			}
		}
		
		while (keysToDel.size() > 0)
			m_weapon_map.remove( keysToDel.pollFirst() ); 
				
		return nav;
	}
	
	/**
	 * Scores fresh ammo for owned weapon types the way GetHealthLoc scores medkits: 1,000,000
	 * times the amount of each fresh ammo pickup on the path, divided by the path's distance, and
	 * the best path's first two steps are returned.
	 */
	public NavPointPair GetAmmoLoc()
	{
		NavPointPair nav = new NavPointPair();
		LinkedList<String> keys_to_del = new LinkedList<String>();
		
		Iterator<String> ia = m_ammo_map.keySet().iterator();
		int bestPathValue = 0;
		while ( ia.hasNext() )
		{
			String s = ia.next();
			ItemOccurence<Ammo> a = m_ammo_map.get(s);
			if ( System.currentTimeMillis() > (a.timestamp + m_ammo_timeout) )
			{
				keys_to_del.addLast(s);
				continue;
			}
			
			// Same ownership search as in GetWeaponLoc: only ammo whose weapon type the agent owns
			// is considered.
			int i = 0;
			while ( i < mem.getAllWeapons().size() )
			{				
				if (a.item.typeOfWeapon == mem.getAllWeapons().get(i).weaponType) //yes, this is my weapon
					break;
				i++;
			}
			if ( i >= mem.getAllWeapons().size() ) //not my weapon
				continue; 
				
			AStarResult astarRes = gm.getPathAStar( a.item.navPoint );
			ArrayList<NavPoint> astar = gm.getNavPointsAStar( astarRes );
			
			int expectedLoad;						
			if ( astar == null )
			{
				expectedLoad = - a.item.ammoAmount; //with no AStar, the path value is negative
			}
			else
			{
				expectedLoad = 0;
				for (i=1; i<astar.size(); ++i)
				{
					NavPoint n = astar.get(i);
					a = m_ammo_map.get(n.UnrealID);
					if (a == null)
						continue;
					if ( System.currentTimeMillis() > (a.timestamp + m_ammo_timeout) )
						continue;
					expectedLoad += 1000000 * a.item.ammoAmount;
				}				
			}
			
			int currentPathValue = expectedLoad/Math.max(1, astarRes.getDistanceToGoal()); 
			if ( currentPathValue > bestPathValue)
			{
				// The pair is cleared before the new best path's steps are written, so no step
				// from an earlier candidate survives.
				nav.SetA(null);
				nav.SetB(null);
				
				bestPathValue = currentPathValue;
				if (astar==null)
				{
					if (a.item.navPoint.hasNeighbour( gm.nearestNavPoint(mem.getAgentLocation()).ID ) )
						nav.SetA( a.item.navPoint );
					continue;
				}
				else
				{					
					if (astar.size() > 1)
					{
						nav.SetA( astar.get(1) );
						if (astar.size() > 2)
							nav.SetB( astar.get(2) );
					}					
				}
			}
		}
		
		while (keys_to_del.size() > 0)
			m_ammo_map.remove( keys_to_del.pollFirst() );
		
		return nav;
	}
	
	/**
	 * Like GetWeaponLoc but for every fresh armor.
	 */
	public NavPointPair GetArmorLoc()
	{
		// Unlike GetWeaponLoc, no ownership check is made, and equal distances keep the candidate
		// met first in key order.
		NavPointPair nav = new NavPointPair();
		LinkedList<String> keysToDel = new LinkedList<String>();
		
		int minDist=Integer.MAX_VALUE;
		
		Iterator<String> ia = m_armor_map.keySet().iterator();
		while ( ia.hasNext() )
		{
			String iak = ia.next();
			ItemOccurence<Armor> a = m_armor_map.get(iak);
			if ( (a.timestamp + m_armor_timeout ) < System.currentTimeMillis() )
			{
				// push adds at the front rather than the back; order is irrelevant because every
				// collected key is removed after the loop.
				keysToDel.push(iak);
				continue;
			}
			
			AStarResult astarRes = gm.getPathAStar(a.item.navPoint);
			if (minDist > astarRes.getDistanceToGoal())
			{
				ArrayList<NavPoint> astar = gm.getNavPointsAStar( astarRes );
				if (astar==null)
				{
					if ( a.item.navPoint.hasNeighbour( gm.nearestNavPoint( mem.getAgentLocation() ).ID ) )
					{
						nav.SetA(a.item.navPoint);
						nav.SetB(null);
						minDist = astarRes.getDistanceToGoal();
					}
					continue;
				}
				nav.SetA(null);
				nav.SetB(null);
				minDist = astarRes.getDistanceToGoal();
				if (astar.size() > 1)
				{
					nav.SetA(astar.get(1));
					if (astar.size() > 2)
						nav.SetB(astar.get(2));
				}
				
			}
				
		}
		
		while (keysToDel.size() > 0)
			m_armor_map.remove( keysToDel.pollFirst() );
		
		return nav;
	}
	
}
