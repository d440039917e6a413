// Stand-in for the Bukkit API: a player on the server.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();

    InetSocketAddress getAddress();
}
