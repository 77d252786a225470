/*
 * Drives one capture-the-flag bot. postPrepareAgent filters the map's nav points and builds the
 * locator, pathfinder, knowledge, helpers, behaviors and actions, all sharing one Runner. doLogic
 * runs each tick in this order: update knowledge, handle death, keep or pick a target and shoot,
 * continue a running action, then try the flag, health and ammo detours before the behavior
 * switches and finally the current behavior. The fields target, currentAction and currentBehavior
 * carry state between ticks, and every behavior switch goes through changeBehavior so the runner's
 * cached path is dropped.
 */
package solsazo;

import action.Action;
import action.CaptureFlag;
import action.DefensivePursue;
import action.GetItem;

import behavior.Attack;
import behavior.Behavior;
import behavior.Behavior.BehaviorType;
import behavior.Defense;
import behavior.Protect;
import behavior.Rearm;
import behavior.Sniper;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.exceptions.PogamutException;

import java.util.ArrayList;
import java.util.List;

import locator.KDTreeLocator;
import locator.Locator;

import pathfinder.Pathfinder;
import pathfinder.PlanePathfinder;

import utilities.LoqueWeaponInfo;
import utilities.NavPointList;
import utilities.UTUtils;

public class Main extends Agent {
	
	private static final int skillLevel = 3;
	private static final double snipingChance = 0.1;
	private static final boolean behaviorInName = true;
	private static final int ammoNeededRange = 800;
	private static final int ammoUsefulRange = 400;
	/**
	 * Any weapon whose ammo falls below this fraction of its maximum makes non-snipers detour to
	 * matching ammo within ammoUsefulRange.
	 */
	private static final double ammoUsefulAmmount = 0.75;
	/**
	 * Below this health the bot considers a detour to the nearest health item; see the distance
	 * rule in doLogic.
	 */
	private static final int lowHealth = 70;
	
	
	private Knowledge knowledge;
	
	private Locator locator;
	private Pathfinder pathfinder;
	
	private Runner runner;
	private Collector collector;
	private Attacker attacker;
	
	private Attack attack;
	private Protect protect;
	private Defense defense;
	private Sniper sniper;
	private Rearm rearm;
	
	/**
	 * Role the bot returns to after rearming; set once from ID in postPrepareAgent.
	 */
	private Behavior myBehavior;
	
	/**
	 * Stays null until the first doLogic tick, which starts the bot in rearm.
	 */
	private Behavior currentBehavior;
	
	private GetItem getItem;
	private CaptureFlag captureFlag;
	private DefensivePursue defensivePursue;
	
	/**
	 * While non-null, this action runs before all other decisions each tick, and the tick ends
	 * there as long as it reports Running.
	 */
	private Action currentAction;

	/**
	 * Resets the runner first so the new behavior does not keep following the previous behavior's
	 * path, then inits it and shows its type in the bot's name.
	 */
	private void changeBehavior(Behavior newBehavior) {
		runner.reset();
		currentBehavior = newBehavior;
		currentBehavior.init();
		if (behaviorInName)
			body.configureName((knowledge.myTeam == 1 ? "Blue bot " : "Red bot ") + (ID + 1) + " (" + currentBehavior.getType() + ")");
	}
	
	private int ID;
	
	/**
	 * Passing the target to the runner makes it strafe while facing that player; clearing it also
	 * stops shooting.
	 */
	private void setTarget(Player newTarget) {
		target = newTarget;
		runner.setFacing(target);
		if (target == null)
			body.stopShoot();
	}
	
	Player target;
	
	@Override
	protected void prePrepareAgent() throws PogamutException {
	}

	@Override
	protected void postPrepareAgent() throws PogamutException {
		
		System.out.println("Initializing agent...");
		
		System.out.println("Cleaning NavPoint list... ");
		// Pass one keeps only points with at least one outgoing edge; isReachable is kept parallel
		// to this list, index for index.
		List<NavPoint> withOutgoingEdges = new ArrayList<NavPoint>();
		List<Boolean> isReachable = new ArrayList<Boolean>();
		for (NavPoint NP : memory.getKnownNavPoints()) {
			if (NP.neighbours != null && NP.neighbours.size() > 0) {
				withOutgoingEdges.add(NP);
				isReachable.add(false);
			}
		}
		NavPointList list = new NavPointList(withOutgoingEdges);
		// Pass two marks every point that some kept point lists as a neighbour, so getID must give
		// the position in withOutgoingEdges for the set call to hit the right flag.
		for (NavPoint NP : withOutgoingEdges)
			for (NeighNav nn : NP.neighbours)
				isReachable.set(list.getID(nn.neighbour), true);
		// Only points with both an outgoing edge and an incoming edge from another kept point feed
		// the locator and pathfinder.
		List<NavPoint> goodNavPoints = new ArrayList<NavPoint>();
		for (int i = 0; i < withOutgoingEdges.size(); i++)
			if (isReachable.get(i))
				goodNavPoints.add(withOutgoingEdges.get(i));
		System.out.println("Done.");
		
		System.out.println("Initializing locator... ");
		locator = new KDTreeLocator(goodNavPoints);
		System.out.println("Done.");
		System.out.println("Initializing pathfinder... ");
		pathfinder = new PlanePathfinder(goodNavPoints, locator);
		System.out.println("Done.");
		System.out.println("Initializing knowledge... ");
		knowledge = new Knowledge(this, locator);
		System.out.println("Done.");
		// The team's current player count serves as this bot's index, used in its name and to pick
		// its role.
		ID = memory.getPlayerCount(knowledge.myTeam);
		if (behaviorInName)
			body.configureName((knowledge.myTeam == 1 ? "Blue player " : "Red player ") + ID);
		
		// Helpers
		System.out.println("Initializing helpers... ");
		runner = new Runner(this, locator, pathfinder);
		System.out.println("Runner done.");
		collector = new Collector(this, knowledge, runner);
		System.out.println("Collector done.");
		attacker = new Attacker(this, knowledge);
		System.out.println("Attacker done.");
		
		// Behaviors
		System.out.println("Initializing behaviors... ");
		attack = new Attack(this, knowledge, runner, collector);
		System.out.println("Attack done.");
		defense = new Defense(this, knowledge, runner, collector);
		System.out.println("Defense done.");
		protect = new Protect(this, knowledge, runner, collector);
		System.out.println("Protect done.");
		rearm = new Rearm(this, knowledge, runner, collector);
		System.out.println("Rearm done.");
		sniper = new Sniper(this, knowledge, runner, collector);
		System.out.println("Sniper done.");
		// Every third bot of a team defends: indices 0, 1, 2, 3, 4, 5 give attack, attack,
		// defense, attack, attack, defense.
		myBehavior = ID % 3 == 2 ? defense : attack;
		
		// Actions
		System.out.println("Initializing actions... ");
		getItem = new GetItem(this, knowledge, runner, collector);
		System.out.println("GetItem done.");
		captureFlag = new CaptureFlag(this, knowledge, runner, collector);
		System.out.println("CaptureFlag done.");
		defensivePursue = new DefensivePursue(this, knowledge, runner, collector);
		System.out.println("DefensivePursue done.");
		
		body.initializer.setBotSkillLevel(skillLevel);

		System.out.println("Agent ready.");
	}
	
	Triple myLocation;
	
	@Override
	protected void doLogic() {
		
		// First tick only: start in rearm and switch on manual spawning.
		if (currentBehavior == null) {
			changeBehavior(rearm);
			body.initializer.setManualSpawn(true);
		}
		
		myLocation = memory.getAgentLocation();
		
		knowledge.update();
				
		// After a death the old target and action are dropped and the bot rearms before resuming
		// its role.
		if (knowledge.hasDied()) {
			setTarget(null);
			currentAction = null;
			changeBehavior(rearm);
		}
		
		if (target == null)
			setTarget(attacker.getTarget());
		// A target is kept only while attacker.shoot keeps returning true.
		if (target != null && !attacker.shoot(target))
			setTarget(null);

		// Running ends the tick, Done clears the action and lets the checks below run; any other
		// result leaves the action set and the checks below may replace it.
		if (currentAction != null)
			switch (currentAction.execute()) {
			case Running:
				return;
			case Done:
				currentAction = null;
			}
		
		if (memory.isHoldingFlag()) {
			captureFlag.init(null);
			currentAction = captureFlag;
			return;
		}

		if (memory.getAgentHealth() < lowHealth) {
			Knowledge.ItemInfo health = UTUtils.closestItem(myLocation, knowledge.getHealth());
			// The allowed detour shrinks as health rises: at health 50 the limit is 2500 - 1000 =
			// 1500, at health 69 it is 1120.
			if (health != null && pathfinder.distance(myLocation, health.location) < 2500 - 20 * memory.getAgentHealth()) {
				getItem.init(health.location);
				currentAction = getItem;
				return;
			}
		}
		
		// Low ammo in the current weapon: fetch matching ammo within ammoNeededRange, else switch
		// to the best weapon if it has enough ammo, else rearm when already inside the home base.
		if (memory.getAgentAmmo() < LoqueWeaponInfo.getInfo(memory.getCurrentWeapon()).priLowAmmo) {
			Knowledge.ItemInfo ammo = UTUtils.closestItem(myLocation, knowledge.getAmmo(memory.getCurrentWeapon().weaponType));
			if (ammo != null && pathfinder.distance(myLocation, ammo.location) < ammoNeededRange) {
				getItem.init(ammo.location);
				currentAction = getItem;
				return;
			}
			AddWeapon best = LoqueWeaponInfo.chooseWeapon(body.initializer.getBotSkillLevel(), memory.getAllWeapons(), -1, null);
			if (best.currentAmmo > LoqueWeaponInfo.getInfo(best).priLowAmmo)
				body.changeWeapon(best); // Switch to the best weapon that still has enough ammo
			else if (Triple.distanceInSpace(myLocation, knowledge.myBase.location) < knowledge.baseSize)
				changeBehavior(rearm);
		}
		
		if (currentBehavior.getType() != BehaviorType.Sniping) {
			for (AddWeapon w : memory.getAllWeapons())
				if (w.currentAmmo < w.maxAmmo * ammoUsefulAmmount) {
					Knowledge.ItemInfo ammo = UTUtils.closestItem(myLocation, knowledge.getAmmo(w.weaponType));
					if (ammo != null && pathfinder.distance(myLocation, ammo.location) < ammoUsefulRange) {
						getItem.init(ammo.location);
						currentAction = getItem;
						return;
					}
				}
		}
		
		// Defenders chase any target with a dedicated action instead of running their behavior.
		if (currentBehavior.getType() == BehaviorType.Defending && target != null) {
			defensivePursue.init(target);
			currentAction = defensivePursue;
			return;
		}
		
		if (currentBehavior.getType() == BehaviorType.Protecting && !memory.isEnemyFlagHeld())
			changeBehavior(attack);
		
		// An attacker escorts the teammate who carries the enemy flag while it sees him.
		if (currentBehavior.getType() == BehaviorType.Attacking && memory.isEnemyFlagHeld() && knowledge.flagHolderUID != null && memory.getSeePlayer(knowledge.flagHolderUID) != null)
			changeBehavior(protect);
		
		if (currentBehavior.getType() == BehaviorType.Sniping && !knowledge.enemiesInBase.isEmpty())
			changeBehavior(defense);
		
		// Checked every tick, so a defender with an empty base switches to sniping with 10 percent
		// chance per tick.
		if (currentBehavior.getType() == BehaviorType.Defending && knowledge.enemiesInBase.isEmpty() && random.nextDouble() < snipingChance)
			changeBehavior(sniper);
		
		Behavior.BehaviorState BS = currentBehavior.execute();
		
		// Rearming that has finished or failed hands over to the bot's own role.
		if (currentBehavior.getType() == BehaviorType.Rearming && BS != Behavior.BehaviorState.Running)
			changeBehavior(myBehavior);
		
		if (currentBehavior.getType() == BehaviorType.Protecting && BS != Behavior.BehaviorState.Running)
			changeBehavior(attack);

		if (currentBehavior.getType() == BehaviorType.Sniping && BS == Behavior.BehaviorState.Failed)
			changeBehavior(defense);
		
		// A failed behavior is restarted from scratch with a fresh path on the next tick.
		if (BS == Behavior.BehaviorState.Failed) {
			runner.reset();
			currentBehavior.init();
		}
	}

	@Override
	protected void shutdownAgent() throws PogamutException {
	}
	
	public static void main(String[] args) {
	}
}
