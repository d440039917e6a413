// Stand-in for the Bukkit API: whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
    boolean isOp();

    boolean hasPermission(String name);

    default void sendMessage(String message) {
        System.out.println(message);
    }
}
