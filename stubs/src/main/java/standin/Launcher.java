/* Stand-in for the host program that loaded the bots (stubs/, part 2): not the real host. */
package standin;

import cz.cuni.pogamut.Client.Agent;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a game: java -cp stubs/target/classes standin.Launcher map seconds module:class...
 * Each module folder's target/classes gets its own class loader over stubs/, so bots of different
 * folders, even with the same class name, play in one game. -Dseed=N sets the seed.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: standin.Launcher <map> <seconds> <module>:<agent class>...");
            System.exit(2);
        }
        Game game = new Game(Game.readMap(args[0]), Long.getLong("seed", 1L), System.out);
        Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();
        for (int i = 2; i < args.length; i++) {
            String[] bot = args[i].split(":", 2);
            ClassLoader loader = loaders.computeIfAbsent(bot[0], m -> new URLClassLoader(new URL[] {classes(m)}, Launcher.class.getClassLoader()));
            // A bot's hooks run with its folder's loader as the context loader, so what it exports
            // through RMI (002's messenger) can load its classes.
            Thread.currentThread().setContextClassLoader(loader);
            game.join((Agent) loader.loadClass(bot[1]).getDeclaredConstructor().newInstance());
        }
        game.run(Double.parseDouble(args[1]));
        game.finish();
        // RMI objects a bot exported (002's messenger) would keep the process alive.
        System.exit(0);
    }

    static URL classes(String module) {
        try {
            return Path.of(module, "target", "classes").toUri().toURL();
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(module, e);
        }
    }
}
