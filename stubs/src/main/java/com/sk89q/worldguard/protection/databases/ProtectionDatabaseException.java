// Stand-in for WorldGuard 5's ProtectionDatabaseException: a failed region save.
package com.sk89q.worldguard.protection.databases;

public class ProtectionDatabaseException extends Exception {
    public ProtectionDatabaseException(String message) { super(message); }
}
