/* Stand-in game server (stubs/, part 2): a plain stand-in for the game server, not the real one. */
package standin;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.MessageObjects.AddAmmo;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.Ammo;
import cz.cuni.pogamut.MessageObjects.Armor;
import cz.cuni.pogamut.MessageObjects.BotDamaged;
import cz.cuni.pogamut.MessageObjects.BotKilled;
import cz.cuni.pogamut.MessageObjects.DeleteFromBatch;
import cz.cuni.pogamut.MessageObjects.EndMessage;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.GameInfo;
import cz.cuni.pogamut.MessageObjects.GlobalChat;
import cz.cuni.pogamut.MessageObjects.Health;
import cz.cuni.pogamut.MessageObjects.HearNoise;
import cz.cuni.pogamut.MessageObjects.Item;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageObject;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.NeighNav;
import cz.cuni.pogamut.MessageObjects.Player;
import cz.cuni.pogamut.MessageObjects.PlayerKilled;
import cz.cuni.pogamut.MessageObjects.Self;
import cz.cuni.pogamut.MessageObjects.Spawn;
import cz.cuni.pogamut.MessageObjects.Special;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;
import cz.cuni.pogamut.MessageObjects.Weapon;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.logging.Level;

/**
 * The stand-in game: one thread, steps of game time, deterministic for a seed. Bots move toward
 * their waypoints, see by distance (no walls), pick up items, take and capture flags, shoot, die
 * and respawn. Each step every bot gets its batch; each event is printed as a line.
 */
public class Game {

    public static final double STEP = 0.05;
    static final double SIGHT = 4000;
    /** Shots are heard this far; those out of sight come as HEAR_NOISE. */
    static final double HEARING = 6000;
    static final double RUN_SPEED = 440;
    static final double TOUCH = 80;
    static final double PICKUP = 60;
    /** A shot at a point hits an enemy this near the point (the lead of an aimed shot, and splash). */
    static final double AIM = 400;
    static final double RESPAWN_DELAY = 3;
    static final double ITEM_RESPAWN = 20;
    static final String[] TEAMS = {"red", "blue"};

    /** Per weapon: range, damage a shot, shots a second, ammo a weapon pickup gives, ammo an ammo pickup gives, most ammo. */
    static final Map<ItemType, double[]> WEAPONS = new EnumMap<ItemType, double[]>(ItemType.class);

    static {
        WEAPONS.put(ItemType.SHIELD_GUN, new double[] {150, 35, 1, 100, 0, 100});
        WEAPONS.put(ItemType.ASSAULT_RIFLE, new double[] {3000, 6, 6, 100, 50, 200});
        WEAPONS.put(ItemType.BIO_RIFLE, new double[] {1500, 20, 2, 20, 20, 50});
        WEAPONS.put(ItemType.LINK_GUN, new double[] {2000, 9, 5, 70, 50, 220});
        WEAPONS.put(ItemType.MINIGUN, new double[] {2500, 5, 10, 150, 50, 300});
        WEAPONS.put(ItemType.SHOCK_RIFLE, new double[] {3500, 45, 1.2, 20, 10, 50});
        WEAPONS.put(ItemType.FLAK_CANNON, new double[] {1500, 60, 1, 15, 10, 35});
        WEAPONS.put(ItemType.SNIPER_RIFLE, new double[] {4000, 70, 0.8, 15, 10, 40});
        WEAPONS.put(ItemType.LIGHTNING_GUN, new double[] {4000, 70, 0.9, 15, 10, 40});
        WEAPONS.put(ItemType.ROCKET_LAUNCHER, new double[] {3000, 90, 1, 12, 9, 30});
    }

    final String gameType;
    final List<NavPoint> navPoints = new ArrayList<NavPoint>();
    final List<Item> items = new ArrayList<Item>();
    final Map<Item, ItemType> itemTypes = new HashMap<Item, ItemType>();
    final double[] hiddenUntil;
    final NavPoint[] bases = new NavPoint[2];
    final List<List<NavPoint>> spawns = Arrays.asList(new ArrayList<NavPoint>(), new ArrayList<NavPoint>());
    public final String[] flagState = {"Home", "Home"};
    public final ServerBot[] flagHolder = new ServerBot[2];
    public final Triple[] flagLocation = new Triple[2];
    public final int[] score = new int[2];
    public final List<ServerBot> bots = new ArrayList<ServerBot>();
    public final List<String> events = new ArrayList<String>();
    /** When each player's chat line was last printed. */
    final Map<String, Double> said = new HashMap<String, Double>();
    final long seed;
    final Random random;
    final PrintStream out;
    public double time;

    /** A game on the map in lines (see ctf.map for the format), printing its events to out. */
    public Game(List<String> map, long seed, PrintStream out) {
        this.seed = seed;
        this.random = new Random(mix(seed));
        this.out = out;
        String type = "BotCTFGame";
        Map<String, NavPoint> byName = new HashMap<String, NavPoint>();
        for (String line : map) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "game":
                    type = w[1];
                    break;
                case "nav":
                    NavPoint n = new NavPoint();
                    n.ID = navPoints.size() + 1;
                    n.UnrealID = w[1];
                    n.location = new Triple(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                    for (int i = 5; i < w.length; i++) {
                        if (w[i].startsWith("spawn")) {
                            spawns.get(Integer.parseInt(w[i].substring(5))).add(n);
                        }
                        n.snipingSpot |= w[i].equals("sniping");
                    }
                    navPoints.add(n);
                    byName.put(n.UnrealID, n);
                    break;
                case "link":
                    byName.get(w[1]).neighbours.add(new NeighNav(byName.get(w[2])));
                    byName.get(w[2]).neighbours.add(new NeighNav(byName.get(w[1])));
                    break;
                case "base":
                    bases[Integer.parseInt(w[1])] = byName.get(w[2]);
                    break;
                case "item":
                    Item item = newItem(w[1], ItemType.valueOf(w[2]));
                    item.ID = 1000 + items.size();
                    item.UnrealID = w[2] + "_" + w[1] + item.ID;
                    item.navPoint = byName.get(w[3]);
                    item.location = item.navPoint.location;
                    item.navPoint.itemID = item.ID;
                    item.navPoint.itemUnrealID = item.UnrealID;
                    items.add(item);
                    itemTypes.put(item, ItemType.valueOf(w[2]));
                    break;
                default:
                    break;
            }
        }
        gameType = type;
        // A sniping spot looks toward the middle of the map, midway between the bases.
        Triple middle = new Triple((bases[0].location.x + bases[1].location.x) / 2, (bases[0].location.y + bases[1].location.y) / 2, (bases[0].location.z + bases[1].location.z) / 2);
        for (NavPoint n : navPoints) {
            n.rotation = n.snipingSpot ? middle : null;
        }
        hiddenUntil = new double[items.size()];
    }

    /** Spreads near seeds apart: java.util.Random's first numbers for them are alike. */
    static long mix(long seed) {
        return new SplittableRandom(seed).nextLong();
    }

    static Item newItem(String kind, ItemType type) {
        switch (kind) {
            case "weapon":
                Weapon weapon = new Weapon();
                weapon.weaponType = type;
                return weapon;
            case "ammo":
                Ammo ammo = new Ammo();
                ammo.typeOfWeapon = type;
                ammo.ammoAmount = (int) WEAPONS.get(type)[4];
                return ammo;
            case "health":
                Health health = new Health();
                health.healthType = type;
                health.strength = type == ItemType.HEALTH_VIAL ? 5 : type == ItemType.MEDKIT ? 25 : 100;
                health.boostable = type != ItemType.MEDKIT;
                return health;
            case "armor":
                Armor armor = new Armor();
                armor.armorType = type;
                armor.strenght = type == ItemType.SHIELD_PACK ? 50 : 100;
                return armor;
            default:
                Special special = new Special();
                special.typeOfSpecial = type;
                return special;
        }
    }

    /** The lines of a map: a file when one is at that path, else a resource of stubs/ (such as "ctf.map"). */
    public static List<String> readMap(String pathOrResource) throws IOException {
        Path path = Path.of(pathOrResource);
        if (Files.exists(path)) {
            return Files.readAllLines(path);
        }
        try (InputStream in = Game.class.getResourceAsStream("/" + pathOrResource)) {
            if (in == null) {
                throw new IOException("no map " + pathOrResource);
            }
            return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"));
        }
    }

    void event(String text) {
        String line = String.format("%7.2f %s", time, text);
        events.add(line);
        out.println(line);
    }

    String who(ServerBot b) {
        return b.name + " (" + TEAMS[b.team] + ")";
    }

    int players(int team, ServerBot except) {
        int n = 0;
        for (ServerBot b : bots) {
            n += b.team == team && b != except && !b.ended ? 1 : 0;
        }
        return n;
    }

    public ServerBot player(Agent agent) {
        for (ServerBot b : bots) {
            if (b.agent == agent) {
                return b;
            }
        }
        return null;
    }

    /**
     * Joins a bot: prePrepareAgent, connect, postPrepareAgent, then the first spawn, which reads
     * the initializer, and the first batch. False when a hook threw.
     */
    public boolean join(Agent agent) {
        int id = bots.size() + 1;
        ServerBot b = new ServerBot(this, agent, id, agent.getClass().getPackageName() + id);
        agent.random.setSeed(mix(seed * 1009 + id));
        try {
            agent.hostPrePrepare();
            if (agent.body.initializer.name != null) {
                b.name = agent.body.initializer.name + id;
            }
            copyMap(b);
            agent.hostConnect(b.name, b, out, new GameInfo(gameType), b.navs, b.items, new int[] {players(0, null), players(1, null)});
            agent.hostPostPrepare();
        } catch (Exception e) {
            agent.log.log(Level.SEVERE, "could not join", e);
            return false;
        }
        Integer team = agent.body.initializer.team;
        b.team = team != null ? team : players(0, null) > players(1, null) ? 1 : 0;
        b.skill = agent.body.initializer.skill;
        bots.add(b);
        event(who(b) + " joins, skill " + b.skill);
        spawn(b);
        batch(b);
        b.nextLogic = time;
        return true;
    }

    /** The bot's own copy of the navigation points with their links, and of the items on them. */
    void copyMap(ServerBot b) {
        b.navs = new ArrayList<NavPoint>();
        for (NavPoint n : navPoints) {
            NavPoint c = (NavPoint) n.clone();
            c.location = copy(n.location);
            c.neighbours = new ArrayList<NeighNav>();
            b.navs.add(c);
        }
        for (NavPoint n : navPoints) {
            for (NeighNav link : n.neighbours) {
                b.navs.get(n.ID - 1).neighbours.add(new NeighNav(b.navs.get(link.neighbour.ID - 1)));
            }
        }
        b.items = new ArrayList<Item>();
        for (Item i : items) {
            Item c = (Item) i.clone();
            c.navPoint = b.navs.get(i.navPoint.ID - 1);
            c.location = c.navPoint.location;
            c.navPoint.item = c;
            c.navPoint.itemUnrealID = c.UnrealID;
            b.items.add(c);
        }
    }

    static Triple copy(Triple t) {
        return new Triple(t.x, t.y, t.z);
    }

    void spawn(ServerBot b) {
        List<NavPoint> points = spawns.get(b.team);
        b.location = copy(points.get(random.nextInt(points.size())).location);
        b.velocity = new Triple(0, 0, 0);
        b.waypoints.clear();
        b.health = 100;
        b.armor = 0;
        b.weapons.clear();
        b.ammo.clear();
        b.shooting = false;
        b.alive = true;
        giveWeapon(b, ItemType.SHIELD_GUN, 0);
        giveWeapon(b, ItemType.ASSAULT_RIFLE, 0);
        b.weapon = ItemType.ASSAULT_RIFLE;
        b.queue.add(new Spawn());
        event(who(b) + " spawns at " + b.location);
    }

    public void giveWeapon(ServerBot b, ItemType type, int pickupID) {
        double[] w = WEAPONS.get(type);
        AddWeapon add = new AddWeapon();
        add.ID = b.weapons.add(type) ? 0 : pickupID;
        add.weaponType = type;
        add.maxAmmo = (int) w[5];
        add.currentAmmo = Math.min(add.maxAmmo, b.ammo(type) + (int) w[3]);
        add.maxDist = w[0];
        add.effectiveDist = w[0];
        add.UnrealID = type.name();
        b.ammo.put(type, add.currentAmmo);
        b.queue.add(add);
    }

    /** Runs the game for so many seconds of game time. */
    public void run(double seconds) {
        double end = time + seconds - STEP / 2;
        while (time < end) {
            step();
        }
    }

    void step() {
        time += STEP;
        for (ServerBot b : new ArrayList<ServerBot>(bots)) {
            if (!b.ended && time >= b.nextLogic - 1e-9) {
                b.nextLogic += 1 / b.agent.logicFrequency;
                List<MessageObject> messages = b.queue;
                b.queue = new ArrayList<MessageObject>();
                try {
                    b.agent.hostLogic(messages);
                } catch (RuntimeException e) {
                    b.agent.log.log(Level.SEVERE, "doLogic failed, the bot stops", e);
                    end(b);
                }
            }
        }
        for (ServerBot b : bots) {
            if (b.ended) {
                continue;
            }
            if (!b.alive) {
                if (time >= b.respawnAt) {
                    spawn(b);
                }
                continue;
            }
            move(b);
            pickUp(b);
            touchFlags(b);
        }
        for (ServerBot b : bots) {
            if (b.alive && !b.ended) {
                shoot(b);
            }
        }
        for (ServerBot b : bots) {
            if (b.alive && !b.ended) {
                batch(b);
            }
        }
    }

    void move(ServerBot b) {
        Triple start = copy(b.location);
        double budget = RUN_SPEED * STEP;
        while (budget > 0 && !b.waypoints.isEmpty()) {
            Triple w = b.waypoints.peek();
            double d = Triple.distanceInSpace(b.location, w);
            if (d <= budget) {
                b.location = copy(w);
                b.waypoints.poll();
                budget -= d;
            } else {
                double f = budget / d;
                b.location = new Triple(b.location.x + (w.x - b.location.x) * f, b.location.y + (w.y - b.location.y) * f, b.location.z + (w.z - b.location.z) * f);
                budget = 0;
            }
        }
        b.velocity = new Triple((b.location.x - start.x) / STEP, (b.location.y - start.y) / STEP, (b.location.z - start.z) / STEP);
    }

    void pickUp(ServerBot b) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (hiddenUntil[i] > time || Triple.distanceInSpace(b.location, item.location) > PICKUP) {
                continue;
            }
            ItemType type = itemTypes.get(item);
            if (item instanceof Weapon) {
                giveWeapon(b, type, item.ID);
            } else if (item instanceof Ammo) {
                int max = (int) WEAPONS.get(type)[5];
                if (b.ammo(type) >= max) {
                    continue;
                }
                AddAmmo add = new AddAmmo();
                add.weaponType = type;
                add.amount = Math.min(max - b.ammo(type), (int) WEAPONS.get(type)[4]);
                b.ammo.put(type, b.ammo(type) + add.amount);
                b.queue.add(add);
            } else if (item instanceof Health) {
                int max = type == ItemType.MEDKIT ? 100 : 199;
                if (b.health >= max) {
                    continue;
                }
                b.health = Math.min(max, b.health + (type == ItemType.HEALTH_VIAL ? 5 : type == ItemType.MEDKIT ? 25 : 100));
            } else if (item instanceof Armor) {
                if (b.armor >= 150) {
                    continue;
                }
                b.armor = Math.min(150, b.armor + (type == ItemType.SHIELD_PACK ? 50 : 100));
            }
            hiddenUntil[i] = time + ITEM_RESPAWN;
            event(who(b) + " picks up " + item.UnrealID);
        }
    }

    void touchFlags(ServerBot b) {
        for (int f = 0; f < 2; f++) {
            Triple at = flagAt(f);
            if (flagState[f].equals("Held") || Triple.distanceInSpace(b.location, at) > TOUCH) {
                continue;
            }
            if (b.team == f && flagState[f].equals("Dropped")) {
                flagState[f] = "Home";
                event(who(b) + " returns the " + TEAMS[f] + " flag");
            } else if (b.team != f) {
                flagState[f] = "Held";
                flagHolder[f] = b;
                event(who(b) + " takes the " + TEAMS[f] + " flag");
            }
        }
        int enemy = 1 - b.team;
        if (flagHolder[enemy] == b && flagState[b.team].equals("Home") && Triple.distanceInSpace(b.location, bases[b.team].location) <= TOUCH) {
            flagState[enemy] = "Home";
            flagHolder[enemy] = null;
            score[b.team]++;
            event(who(b) + " captures the " + TEAMS[enemy] + " flag; score red " + score[0] + " blue " + score[1]);
        }
    }

    void shoot(ServerBot b) {
        double[] w = WEAPONS.get(b.weapon);
        b.cooldown = Math.max(0, b.cooldown - STEP);
        if (!b.shooting || b.cooldown > 0 || b.ammo(b.weapon) <= 0 || shielded(b)) {
            return;
        }
        for (ServerBot t : bots) {
            // A shot here cannot miss: every enemy alive and within range that has the aimed ID,
            // or stands within AIM of the aimed point, takes the weapon's full damage. In the real
            // game, shots travel through the world and can miss.
            boolean aimed = t.id == b.shootAt || b.shootAt == 0 && b.shootPoint != null && Triple.distanceInSpace(t.location, b.shootPoint) <= AIM;
            if (aimed && t.alive && !t.ended && t.team != b.team && Triple.distanceInSpace(b.location, t.location) <= Math.min(SIGHT, w[0])) {
                b.cooldown = 1 / w[2];
                if (b.weapon != ItemType.SHIELD_GUN) {
                    b.ammo.put(b.weapon, b.ammo(b.weapon) - 1);
                }
                damage(t, (int) w[1], b);
                for (ServerBot o : bots) {
                    if (o != b && o.alive && !o.ended && !inView(o, b.location) && Triple.distanceInSpace(o.location, b.location) <= HEARING) {
                        o.queue.add(new HearNoise());
                    }
                }
            }
        }
    }

    /** The shield gun's alternate fire is a shield: it shoots nothing and stops the damage taken. */
    static boolean shielded(ServerBot b) {
        return b.shooting && b.alternate && b.weapon == ItemType.SHIELD_GUN;
    }

    /** Armor takes up to half of the damage. */
    void damage(ServerBot t, int damage, ServerBot by) {
        damage = shielded(t) ? 0 : damage;
        int absorbed = Math.min(t.armor, damage / 2);
        t.armor -= absorbed;
        t.health -= damage - absorbed;
        t.queue.add(new BotDamaged(damage));
        if (t.health <= 0) {
            event(who(by) + " kills " + who(t));
            kill(t);
        }
    }

    void kill(ServerBot t) {
        t.alive = false;
        t.respawnAt = time + RESPAWN_DELAY;
        t.waypoints.clear();
        t.shooting = false;
        dropFlag(t);
        t.queue.add(new BotKilled());
        for (ServerBot b : bots) {
            b.queue.add(new PlayerKilled(t.id));
        }
    }

    void dropFlag(ServerBot t) {
        int enemy = 1 - t.team;
        if (flagHolder[enemy] == t) {
            flagHolder[enemy] = null;
            flagState[enemy] = "Dropped";
            flagLocation[enemy] = copy(t.location);
            event(who(t) + " drops the " + TEAMS[enemy] + " flag");
        }
    }

    /** Ends a bot for good, as stopAgentSoft does. */
    void end(ServerBot b) {
        b.ended = true;
        b.alive = false;
        dropFlag(b);
        event(who(b) + " ends");
        try {
            b.agent.hostShutdown();
        } catch (Exception e) {
            b.agent.log.log(Level.SEVERE, "shutdown failed", e);
        }
    }

    /** Ends the game: every bot's shutdownAgent, then the score. */
    public void finish() {
        for (ServerBot b : bots) {
            if (!b.ended) {
                end(b);
            }
        }
        event("final score red " + score[0] + " blue " + score[1]);
    }

    /**
     * A bot's batch: SELF, the players, navpoints and items in view, both flags, a
     * DELETE_FROM_BATCH for each object the last batch showed and this one does not, then END.
     */
    void batch(ServerBot b) {
        Self self = new Self();
        self.ID = b.id;
        self.UnrealID = b.name;
        self.name = b.name;
        self.team = b.team;
        self.location = copy(b.location);
        self.velocity = copy(b.velocity);
        self.rotation = new Triple(Math.cos(Math.toRadians(b.yaw)), Math.sin(Math.toRadians(b.yaw)), 0);
        self.health = b.health;
        self.armor = b.armor;
        self.weapon = b.weapon.name();
        self.currentAmmo = b.ammo(b.weapon);
        self.currentAltAmmo = self.currentAmmo;
        self.shooting = b.shooting;
        self.teamScore = score[b.team];
        b.queue.add(self);
        Set<String> shown = new LinkedHashSet<String>();
        for (ServerBot o : bots) {
            if (o != b && o.alive && !o.ended && inView(b, o.location)) {
                Player p = new Player();
                p.ID = o.id;
                p.UnrealID = o.name;
                p.name = o.name;
                p.team = o.team;
                p.location = copy(o.location);
                p.velocity = copy(o.velocity);
                p.weapon = o.weapon.name();
                p.visible = true;
                b.queue.add(p);
                shown.add("PLAYER " + p.ID);
            }
        }
        for (int i = 0; i < navPoints.size(); i++) {
            if (inView(b, navPoints.get(i).location)) {
                NavPoint n = (NavPoint) b.navs.get(i).clone();
                n.visible = true;
                b.queue.add(n);
                shown.add("NAV_POINT " + n.ID);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (hiddenUntil[i] <= time && inView(b, items.get(i).location)) {
                Item item = (Item) b.items.get(i).clone();
                item.reachable = true;
                b.queue.add(item);
                shown.add("ITEM " + item.ID);
            }
        }
        for (int f = 0; f < 2; f++) {
            FlagInfo info = new FlagInfo();
            info.team = f;
            info.state = flagState[f];
            info.holderID = flagHolder[f] == null ? 0 : flagHolder[f].id;
            info.holderUnrealID = flagHolder[f] == null ? null : flagHolder[f].name;
            Triple at = flagAt(f);
            info.visible = inView(b, at);
            info.location = info.visible ? copy(at) : null;
            info.reachable = info.visible;
            b.queue.add(info);
        }
        for (String s : b.shown) {
            if (!shown.contains(s)) {
                String[] w = s.split(" ");
                b.queue.add(new DeleteFromBatch(Integer.parseInt(w[1]), MessageType.valueOf(w[0])));
            }
        }
        b.shown = shown;
        b.queue.add(new EndMessage(time));
    }

    /** Where flag f is: on its base, on its carrier, or where it was dropped. */
    Triple flagAt(int f) {
        return flagState[f].equals("Home") ? bases[f].location : flagState[f].equals("Held") ? flagHolder[f].location : flagLocation[f];
    }

    /**
     * Sight here is distance alone, within SIGHT in any direction, because this map has no walls.
     * In the real game server, walls block the bot's view.
     */
    boolean inView(ServerBot b, Triple point) {
        return Triple.distanceInSpace(b.location, point) <= SIGHT;
    }

    /**
     * A chat line reaches every other player, or with teamOnly every teammate. A line the player
     * said in the last ten seconds is not printed again.
     */
    void say(ServerBot from, String text, boolean teamOnly) {
        for (ServerBot b : bots) {
            if (b != from && (!teamOnly || b.team == from.team)) {
                b.queue.add(teamOnly ? new TeamChat(text) : new GlobalChat(text, from.name));
            }
        }
        String line = who(from) + " says: " + (teamOnly ? "(team) " : "") + text;
        Double last = said.put(line, time);
        if (last == null || time - last > 10) {
            event(line);
        }
    }
}
