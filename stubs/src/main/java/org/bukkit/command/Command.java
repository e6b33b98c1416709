// Stand-in for Bukkit's Command: name, aliases, usage and description of a command.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a command's name, usage, aliases and permission, but unlike Bukkit's Command it has no
 * getName, getLabel, getDescription, getAliases or testPermission.
 */
public abstract class Command {
    private final String name;
    private String label;
    protected String description = "";
    protected String usageMessage;
    private List<String> aliases = new ArrayList<>();
    private String permission;
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
        this.label = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public Command setDescription(String description) { this.description = description == null ? "" : description; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String usage) { this.usageMessage = usage == null ? "" : usage; return this; }
    public Command setAliases(List<String> aliases) { this.aliases = aliases; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getPermissionMessage() { return permissionMessage; }
    public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }

    @Override
    public String toString() { return getClass().getName() + "(" + name + ")"; }
}
