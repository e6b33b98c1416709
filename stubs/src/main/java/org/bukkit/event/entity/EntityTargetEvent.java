// Stand-in for Bukkit's EntityTargetEvent: a creature picks (or drops) a target.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
    /**
     * No getTarget, setTarget or getReason here, unlike Bukkit's event.
     */
    private Entity target;
    private final TargetReason reason;
    private boolean cancel;

    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
        super(entity);
        this.target = target;
        this.reason = reason;
    }

    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }

    public enum TargetReason { CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY, CUSTOM }
}
