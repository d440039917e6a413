// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names and feeds it console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    public static final Sender CONSOLE = new Sender("CONSOLE", null, true);

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Map<String, String>> commands;
    private final JavaPlugin plugin;

    public StandInServer(File root) throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, String>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        File plugins = new File(root, "plugins");
        plugins.mkdirs();
        plugin.init(this, new File(plugins, (String) description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void dispatch(CommandSender sender, String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        // A join line fakes a player joining from the given host with port 25565; Bukkit has no
        // such console command.
        if (words[0].equals("join")) {
            pluginManager.callEvent(new PlayerJoinEvent(new Sender(words[1], new InetSocketAddress(words[2], 25565), false)));
        } else if (!commands.containsKey(words[0])) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            // The usage text is sent as written, without Bukkit's replacement of <command> by the
            // label.
            sender.sendMessage(commands.get(words[0]).get("usage"));
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null;) {
            server.dispatch(CONSOLE, line);
        }
    }

    public record Sender(String getDisplayName, InetSocketAddress getAddress, boolean isOp) implements Player {
        /**
         * Any permission name answers with the op flag, unlike Bukkit, which checks each
         * permission node.
         */
        public boolean hasPermission(String name) {
            return isOp;
        }
    }
}
