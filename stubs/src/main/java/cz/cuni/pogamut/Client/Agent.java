/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.pogamut.Client;

import cz.cuni.pogamut.MessageObjects.GameInfo;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.exceptions.PogamutException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A bot: the four hooks a bot overrides, and the host's calls that drive them. The fields exist
 * from the constructor on, so subclasses may use them in their field initializers.
 */
public abstract class Agent {

    public AgentBody body = new AgentBody();
    public AgentMemory memory = new AgentMemory();
    /** Seeded by the host from the game's seed and the join order. */
    public Random random = new Random();
    public GameMap gameMap = new GameMap(memory, body, random);
    public Logger log = Logger.getAnonymousLogger();
    /** How many times a second of game time doLogic runs. */
    public double logicFrequency = 10;

    private String name = "agent";
    private PrintStream out = System.out;

    protected Agent() {
        log.setUseParentHandlers(false);
        log.setLevel(Level.INFO);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                StringWriter trace = new StringWriter();
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                }
                out.println("[" + name + "] " + r.getLevel() + ": " + r.getMessage() + (r.getThrown() == null ? "" : "\n" + trace));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** The bot's name in the game, unique and stable from connect on. */
    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return log;
    }

    public AgentMemory getMemory() {
        return memory;
    }

    public AgentBody getBody() {
        return body;
    }

    public GameMap getMap() {
        return gameMap;
    }

    /** Ends this bot's play after this tick: the server runs shutdownAgent and drops the bot. */
    public void stopAgentSoft() {
        body.link.end();
    }

    protected void prePrepareAgent() throws PogamutException {
    }

    protected void postPrepareAgent() throws PogamutException {
    }

    protected abstract void doLogic();

    protected void shutdownAgent() throws PogamutException {
    }

    // The host's part: the stand-in server calls these, in this order.

    public final void hostPrePrepare() throws PogamutException {
        prePrepareAgent();
    }

    /** Connects the bot: the game, its own copies of the map's navigation points and items, and the team counts. */
    public final void hostConnect(String name, Link link, PrintStream out, GameInfo info, List<NavPoint> navs, List<Item> items, int[] counts) {
        this.name = name;
        this.out = out;
        body.link = link;
        memory.connect(name, info, navs, items, counts);
        for (NavPoint n : navs) {
            body.fire(n);
        }
        for (Item i : items) {
            body.fire(i);
        }
    }

    public final void hostPostPrepare() throws PogamutException {
        postPrepareAgent();
    }

    /** Hands the queued messages to memory and the listeners, then runs doLogic once. */
    public final void hostLogic(List<MessageObject> messages) {
        for (MessageObject m : messages) {
            memory.update(m);
            body.fire(m);
        }
        doLogic();
    }

    public final void hostShutdown() throws PogamutException {
        shutdownAgent();
    }
}
