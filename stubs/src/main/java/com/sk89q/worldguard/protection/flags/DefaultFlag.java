// Stand-in for WorldGuard's DefaultFlag: the built-in flags some plugin sets.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {
    public static final StateFlag CHEST_ACCESS = new StateFlag("chest-access");
    public static final StateFlag PLACE_VEHICLE = new StateFlag("vehicle-place");
    public static final StateFlag DESTROY_VEHICLE = new StateFlag("vehicle-destroy");

    private DefaultFlag() { }
}
