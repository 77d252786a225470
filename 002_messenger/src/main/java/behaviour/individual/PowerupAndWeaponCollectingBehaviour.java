/*
 * Sends the bot after weapons and armor it knows about near its current position. setUp announces
 * the behaviour and collects every known weapon and armor item within COLLECTION_DISTANCE of the
 * bot. Each doLogic call then picks the remaining item with the shortest path and hands that path
 * to the goer. When no item qualifies, the behaviour either rescans or marks itself finished.
 * tearDown clears the list and stops the goer, and readyToSubscribe reports the finished flag, so
 * this behaviour is replaced only after it runs out of targets or is torn down.
 */
package behaviour.individual;

import behaviour.BaseBehaviour;

import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.Weapon;

import goer.Goer;
import goer.GoerImpl;

import java.util.ArrayList;
import java.util.List;

import messenger.messages.SaySomethingMessage;

import talrito.Constants;

import utils.BotInfo;

/**
 * Behaviour that collects the weapons and armor around the bot.
 */
public class PowerupAndWeaponCollectingBehaviour extends BaseBehaviour implements IndividualBehaviour {
    
    /**
     * Straight-line distance from the bot that an item must be under at setUp time to be
     * collected; later moves of the bot do not refresh this list until setUp runs again.
     */
    private static final double COLLECTION_DISTANCE = 10000.0;
    private static final int SUFFICIENT_ARMOR = 100;
    private List<Item> collectables;
    private boolean finished;
    private Goer goer;
    /**
     * Counts paths handed to the goer since the last setUp; it decides whether an empty search
     * rescans or ends the behaviour.
     */
    private int pickUpsSinceSetUp = 0;
    
    public PowerupAndWeaponCollectingBehaviour(BotInfo botInfo) {
        super(botInfo);
        this.botInfo = botInfo;
        this.finished = false;
        goer = new GoerImpl(botInfo);
        goer.setCollectWeaponOnTheWay(Constants.ITEM_COLLECT_DISTANCE);
    }

    @Override
    public void setUp() {
        botInfo.getMessenger().sendMessage(new SaySomethingMessage("Going to collect some weapons and powerups."), true);
        finished = false;
        List<Item> items = botInfo.getAgentMemory().getKnownItemsOfType(MessageType.WEAPON);
        items.addAll(botInfo.getAgentMemory().getKnownItemsOfType(MessageType.ARMOR));
        // The size given here is only the initial capacity; the list grows as needed when more
        // than a quarter of the items are in range.
        collectables = new ArrayList<Item>(items.size()/4);
        for (Item item : items) {
            if (botInfo.distanceFromAgent(item.location) < COLLECTION_DISTANCE) {
                collectables.add(item);
            }
        }
        pickUpsSinceSetUp = 0;
        botInfo.getLog().fine("Collector behaviour setup finished, collectables size: "+collectables.size());
    }
    
    
    @Override
    public void doLogic() {
        botInfo.getLog().fine("behaviour: collector");
        if (doBasicLogic()) {
            return;
        }
        if (finishBehaviour) {
            finished = true;
            return;
        }
        // A new target is chosen only on calls where goer.go() returns true; on other calls
        // nothing more is done.
        if ( goer.go() ) {
            NavPoint myLocation = botInfo.getAgentMemory().getSeeReachableNavPoint();
            // Without a visible reachable nav point there is no path start, so the bot turns 60
            // and retries on the next call.
            if (myLocation == null) {
                botInfo.getBody().turnHorizontal(60);
                return;
            }
            Item wantedItem = null;
            double distance = Double.POSITIVE_INFINITY;
            for (Item item : collectables) {
                // Items without a nav point cannot be path-planned and are ignored.
                if (item.navPoint == null) continue;
                if (item instanceof Weapon) {
                    Weapon weapon = (Weapon)item;
                    if (botInfo.getAgentMemory().hasWeaponOfType(weapon.weaponType)) {
                        continue;
                    }
                }
                // Armor is skipped once agent armor reaches SUFFICIENT_ARMOR (100); owned weapon
                // types are skipped above.
                if ( item instanceof Armor && botInfo.getAgentMemory().getAgentArmor() >= SUFFICIENT_ARMOR) {
                    continue;
                }
                double pathLength = botInfo.getMapMemory().getPathLength(myLocation, item.navPoint);
                if (pathLength < distance) {
                    wantedItem = item;
                    distance = pathLength;
                }
            }
            if (wantedItem == null) {
                // For example, after one path was set the counter is 1, so setUp rescans; if the
                // rescan still yields nothing, the counter is 0 on the next empty search and the
                // behaviour finishes.
                if (pickUpsSinceSetUp > 0) {
                    setUp();
                    return;
                }
                finished = true;
                botInfo.getLog().fine("Collector behaviour finished.");
                return;
            }
            goer.setPath(myLocation, wantedItem.navPoint);
            pickUpsSinceSetUp++;
            return;
        }
    }

    @Override
    public void tearDown() {
        collectables.clear();
        goer.stop();
        finished = true;
    }

    @Override
    public boolean readyToSubscribe() {
        return finished;
    }
    
}
