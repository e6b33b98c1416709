// Stand-in for WorldGuard 6's StorageException: a failed region save. It extends WorldGuard 5's
// ProtectionDatabaseException so that RegionManager.save() suits callers catching either.
package com.sk89q.worldguard.protection.managers.storage;

import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;

public class StorageException extends ProtectionDatabaseException {
    public StorageException(String message) { super(message); }
}
