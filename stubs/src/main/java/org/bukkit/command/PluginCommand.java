// Stand-in for the Bukkit 1.12.2 API (see README.md), not Bukkit's code.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command that a plugin declares in its plugin.yml.
 */
public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the executor; a disabled plugin, or one that set no executor or whose executor returns
     * false, gets a line of its own instead.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owningPlugin.isEnabled()) {
            sender.sendMessage("Plugin " + owningPlugin.getName() + " is disabled: /" + commandLabel + " cannot run.");
        } else if (executor == null || !executor.onCommand(sender, this, commandLabel, args)) {
            sender.sendMessage("Usage: /" + getName());
        }
        return true;
    }
}
