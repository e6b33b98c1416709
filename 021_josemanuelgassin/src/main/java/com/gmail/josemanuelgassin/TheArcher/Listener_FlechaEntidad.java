/*
 * Applies the on-hit effect of a special arrow to the entity it strikes. When a player's arrow
 * damages an entity, the arrow's type is looked up by its UUID in main.FlechaVolando and the entry
 * is removed, so each recorded arrow triggers at most one effect here. The types in the
 * early-return list get no entity effect in this handler. The others read their strength and
 * duration from main.FC under "<Type>_Arrow.Effects.*" and then add a potion effect, set fire,
 * change health or velocity, or place blocks around the target. Cobwebs placed by a hit are
 * reverted by a delayed task on the server scheduler.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

class Listener_FlechaEntidad implements Listener {

    _TheArcher main;

    Listener_FlechaEntidad(_TheArcher _main) {

        main = _main;

    }

    @EventHandler
    void EfectoEnEntidad(final EntityDamageByEntityEvent e) {
        // Cancelled hits still reach this handler because it does not ignore cancelled events.
        // With DisableEffectOnNoPvP set, such a hit drops the arrow's record, so a later event for
        // the same arrow finds nothing and applies no effect.
        if (main.FC.getBoolean("DisableEffectOnNoPvP") && e.isCancelled()) {
            if (main.FlechaVolando.containsKey(e.getDamager().getUniqueId())) {
                main.FlechaVolando.remove(e.getDamager().getUniqueId());
            }
            return;
        }

        // A NullPointerException anywhere below, or a ClassCastException when the struck entity
        // is not living, ends the handler quietly, with no further effect applied.
        try {

            // Melee and other damage causes are skipped; only projectile hits qualify.
            if (e.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
                return;
            }
            if (!(e.getDamager() instanceof Arrow)) {
                return;
            }

            Arrow flecha = (Arrow) e.getDamager();
            // Arrows from non-player shooters, such as mobs, get no effect.
            if (!(flecha.getShooter() instanceof Player)) {
                return;
            }

            UUID uuid = flecha.getUniqueId();
            final Entity v = e.getEntity();

            // Arrows with no recorded type are plain arrows for this handler and are left alone.
            if (!main.FlechaVolando.containsKey(uuid)) {
                return;
            }

            String FlechaSeleccionada = main.FlechaVolando.get(uuid);
            // The record is removed before any effect runs, so a second damage event for the same
            // arrow cannot apply the effect again.
            main.FlechaVolando.remove(uuid);

            // The types listed from here to Redstone return with the record already removed and
            // the hit's normal damage left in place.
            if (FlechaSeleccionada.equals("Normal")) {
                return;
            }
            if (FlechaSeleccionada.equals("Fire")) {
                return;
            }
            if (FlechaSeleccionada.equals("Explosive")) {
                return;
            }
            if (FlechaSeleccionada.equals("Nuke")) {
                return;
            }
            if (FlechaSeleccionada.equals("ClusterBomb")) {
                return;
            }
            if (FlechaSeleccionada.equals("Torch")) {
                return;
            }
            if (FlechaSeleccionada.equals("Teleport")) {
                return;
            }
            if (FlechaSeleccionada.equals("Thunder")) {
                return;
            }
            if (FlechaSeleccionada.equals("Shotgun")) {
                return;
            }
            if (FlechaSeleccionada.equals("Gatling")) {
                return;
            }
            if (FlechaSeleccionada.equals("Mine")) {
                return;
            }
            if (FlechaSeleccionada.equals("Mob")) {
                return;
            }
            if (FlechaSeleccionada.equals("C4")) {
                return;
            }
            if (FlechaSeleccionada.equals("Redstone")) {
                return;
            }

            // The world and location are taken from the struck entity, so the particle effects
            // play where the target stands and not where the shooter is.
            World mundo = v.getWorld();
            Location l = v.getLocation();
            UUID Mundo = mundo.getUID();

            if (FlechaSeleccionada.equals("Poison")) {
                // The arrow entity is removed, but the event is not cancelled, so the hit's own
                // damage still lands along with the poison. PoisonTime is a duration in ticks and
                // PoisonPower is the potion amplifier.
                flecha.remove();
                Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8260);
                ((LivingEntity) v).addPotionEffect(new PotionEffect(PotionEffectType.POISON, main.FC
                    .getInt(FlechaSeleccionada + "_Arrow.Effects.PoisonTime"),
                    main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.PoisonPower")));
                return;
            }

            if (FlechaSeleccionada.equals("Incendiary")) {
                flecha.remove();
                ((LivingEntity) v).setFireTicks(main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.BurnTime"));
                return;
            }

            if (FlechaSeleccionada.equals("Napalm")) {
                flecha.remove();
                ((LivingEntity) v).damage(main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.Damage"));
                ((LivingEntity) v).setFireTicks(main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.BurnTime"));
                return;
            }

            if (FlechaSeleccionada.equals("Slowing")) {
                // SlowTime and SlowPower act as the duration in ticks and the amplifier of the
                // slowness effect, in the same way as the poison values.
                flecha.remove();
                Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8202);
                ((LivingEntity) v)
                    .addPotionEffect(new PotionEffect(PotionEffectType.SLOW,
                        main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.SlowTime"), main.FC
                            .getInt(FlechaSeleccionada + "_Arrow.Effects.SlowPower")));
                return;
            }

            if (FlechaSeleccionada.equals("Dizzy")) {
                // DizzyTime and DizzyPower set the duration in ticks and the amplifier of the
                // nausea effect.
                flecha.remove();
                Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8200);
                ((LivingEntity) v)
                    .addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION,
                        main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.DizzyTime"),
                        main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.DizzyPower")));
                return;
            }

            if (FlechaSeleccionada.equals("Web")) {
                flecha.remove();

                // The nine blocks form a 3x3 square at the target's feet level, centered on the
                // block the target stands in.
                final Block vl0 = v.getLocation().getBlock();
                final Block vl1 = v.getLocation().add(-1, 0, -1).getBlock();
                final Block vl2 = v.getLocation().add(0, 0, -1).getBlock();
                final Block vl3 = v.getLocation().add(1, 0, -1).getBlock();
                final Block vl4 = v.getLocation().add(-1, 0, 0).getBlock();
                final Block vl5 = v.getLocation().add(1, 0, 0).getBlock();
                final Block vl6 = v.getLocation().add(-1, 0, 1).getBlock();
                final Block vl7 = v.getLocation().add(0, 0, 1).getBlock();
                final Block vl8 = v.getLocation().add(1, 0, 1).getBlock();

                Material ma0 = vl0.getType();
                Material ma1 = vl1.getType();
                Material ma2 = vl2.getType();
                Material ma3 = vl3.getType();
                Material ma4 = vl4.getType();
                Material ma5 = vl5.getType();
                Material ma6 = vl6.getType();
                Material ma7 = vl7.getType();
                Material ma8 = vl8.getType();

                // These flags record which blocks were air before the hit. Only those blocks
                // receive a web, and only they may be cleared later, so cobwebs that already
                // existed are kept.
                final boolean puesta0 = ma0 == Material.AIR;
                final boolean puesta1 = ma1 == Material.AIR;
                final boolean puesta2 = ma2 == Material.AIR;
                final boolean puesta3 = ma3 == Material.AIR;
                final boolean puesta4 = ma4 == Material.AIR;
                final boolean puesta5 = ma5 == Material.AIR;
                final boolean puesta6 = ma6 == Material.AIR;
                final boolean puesta7 = ma7 == Material.AIR;
                final boolean puesta8 = ma8 == Material.AIR;

                if (ma0 == Material.AIR) {
                    vl0.setType(Material.WEB);
                }
                if (ma1 == Material.AIR) {
                    vl1.setType(Material.WEB);
                }
                if (ma2 == Material.AIR) {
                    vl2.setType(Material.WEB);
                }
                if (ma3 == Material.AIR) {
                    vl3.setType(Material.WEB);
                }
                if (ma4 == Material.AIR) {
                    vl4.setType(Material.WEB);
                }
                if (ma5 == Material.AIR) {
                    vl5.setType(Material.WEB);
                }
                if (ma6 == Material.AIR) {
                    vl6.setType(Material.WEB);
                }
                if (ma7 == Material.AIR) {
                    vl7.setType(Material.WEB);
                }
                if (ma8 == Material.AIR) {
                    vl8.setType(Material.WEB);
                }

                // After WebDuration ticks, each of the nine blocks that this hit turned into
                // cobweb and that is still cobweb is set back to air; webs that were there before
                // stay. For example, 200 ticks is about 10 seconds at 20 ticks per second.
                // The blocks are captured as final so the delayed task can reach them.
                main.getServer().getScheduler()
                    .scheduleSyncDelayedTask(main, new Runnable() {

                        @Override
                        public void run() {

                            Material ma0 = vl0.getType();
                            Material ma1 = vl1.getType();
                            Material ma2 = vl2.getType();
                            Material ma3 = vl3.getType();
                            Material ma4 = vl4.getType();
                            Material ma5 = vl5.getType();
                            Material ma6 = vl6.getType();
                            Material ma7 = vl7.getType();
                            Material ma8 = vl8.getType();

                            if (puesta0 && ma0 == Material.WEB) {
                                vl0.setType(Material.AIR);
                            }
                            if (puesta1 && ma1 == Material.WEB) {
                                vl1.setType(Material.AIR);
                            }
                            if (puesta2 && ma2 == Material.WEB) {
                                vl2.setType(Material.AIR);
                            }
                            if (puesta3 && ma3 == Material.WEB) {
                                vl3.setType(Material.AIR);
                            }
                            if (puesta4 && ma4 == Material.WEB) {
                                vl4.setType(Material.AIR);
                            }
                            if (puesta5 && ma5 == Material.WEB) {
                                vl5.setType(Material.AIR);
                            }
                            if (puesta6 && ma6 == Material.WEB) {
                                vl6.setType(Material.AIR);
                            }
                            if (puesta7 && ma7 == Material.WEB) {
                                vl7.setType(Material.AIR);
                            }
                            if (puesta8 && ma8 == Material.WEB) {
                                vl8.setType(Material.AIR);
                            }

                        }
                    }, main.FC.getInt(FlechaSeleccionada + "_Arrow.Effects.WebDuration") * 1);

                return;
            }

            if (FlechaSeleccionada.equals("Gravity")) {
                // Cancelling the event removes the hit's damage. The target keeps its horizontal
                // velocity, and its vertical velocity becomes the arrow's speed: an arrow moving
                // at 2.5 blocks per tick launches the target upward at 2.5.
                e.setCancelled(true);
                double speed = flecha.getVelocity().length();
                flecha.remove();
                Vector nv = v.getVelocity().setY(speed);
                v.setVelocity(nv);
                return;
            }

            if (FlechaSeleccionada.equals("Healing")) {

                // The hit deals no damage here; it only heals.
                e.setDamage(0.0);
                flecha.remove();
                LivingEntity le = (LivingEntity) v;
                double vida = le.getHealth();
                double vidaMax = le.getMaxHealth();
                // The heal is a percentage of maximum health. With a maximum of 20 and
                // Healing_Percentage 25, the heal is 5.
                double vidaCurar =
                    (vidaMax * main.FC.getDouble(FlechaSeleccionada + "_Arrow.Effects.Healing_Percentage"))
                        / 100;
                double vidaFinal = vida + vidaCurar;

                Bukkit.getServer().getWorld(Mundo).playEffect(l, Effect.POTION_BREAK, 8229);
                // Health is capped at the maximum. From 18 the sum of 23 is set to 20, while from
                // 10 it becomes 15.
                if (vidaFinal > vidaMax) {
                    le.setHealth(vidaMax);
                    return;

                } else {
                    le.setHealth(vida + vidaCurar);
                    return;

                }

            }

            if (FlechaSeleccionada.equals("Trap")) {
                flecha.remove();

                // These are 16 blocks: a ring of eight around the target at feet level and eight
                // more one block higher. The target's own column is left open, so the target is
                // boxed in by iron bars.
                List<Block> bloques = new ArrayList<Block>();

                bloques.add(v.getLocation().add(-1, 0, -1).getBlock());
                bloques.add(v.getLocation().add(0, 0, -1).getBlock());
                bloques.add(v.getLocation().add(1, 0, -1).getBlock());
                bloques.add(v.getLocation().add(-1, 0, 0).getBlock());
                bloques.add(v.getLocation().add(1, 0, 0).getBlock());
                bloques.add(v.getLocation().add(-1, 0, 1).getBlock());
                bloques.add(v.getLocation().add(0, 0, 1).getBlock());
                bloques.add(v.getLocation().add(1, 0, 1).getBlock());

                bloques.add(v.getLocation().add(-1, 1, -1).getBlock());
                bloques.add(v.getLocation().add(0, 1, -1).getBlock());
                bloques.add(v.getLocation().add(1, 1, -1).getBlock());
                bloques.add(v.getLocation().add(-1, 1, 0).getBlock());
                bloques.add(v.getLocation().add(1, 1, 0).getBlock());
                bloques.add(v.getLocation().add(-1, 1, 1).getBlock());
                bloques.add(v.getLocation().add(0, 1, 1).getBlock());
                bloques.add(v.getLocation().add(1, 1, 1).getBlock());

                for (Block bloque : bloques) {
                    // Only air is replaced, so existing blocks stay. This handler schedules no
                    // removal for the bars it places.
                    if (bloque.getType() != Material.AIR) {
                        continue;
                    }

                    bloque.setType(Material.IRON_FENCE);

                }

                return;
            }

        } catch (NullPointerException | ClassCastException ex) {
        }

    }

}
