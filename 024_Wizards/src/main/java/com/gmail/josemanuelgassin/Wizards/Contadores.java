/*
 * Runs timed fire and ice auras around a player through the Bukkit scheduler. Each timer method
 * adds the player's name to a collection on the main plugin, applies its effect once, and
 * schedules the name's removal when the aura ends. Each effect method hits nearby living entities
 * and then reschedules itself every timing seconds while the name is still present, so removing
 * the name is what ends the loop.
 */
package com.gmail.josemanuelgassin.Wizards;

import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class Contadores {

  /**
   * Plugin instance that supplies the aura collections, the scheduler and the nearby-entity
   * lookup.
   */
  _Wizards main;

  Contadores(_Wizards instance) {
    main = instance;
  }

  /**
   * All durations are in seconds and are multiplied by 20 to get server ticks, so duración 5
   * schedules removal after 100 ticks.
   */
  void auraFuegoTimer(final Player j, final int quemar, final int rango, final int timing, int duración) {
    if (!main.AuraDeFuego.contains(j.getName())) {
      main.AuraDeFuego.add(j.getName());
    }

    auraFuegoEfecto(j, quemar, rango, timing);

    // Once the name is removed, the next pending effect task finds it missing and stops
    // rescheduling.
    main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

      @Override
      public void run() {
        if (main.AuraDeFuego.contains(j.getName())) {
          main.AuraDeFuego.remove(j.getName());
        }
      }
    }, duración * 20);
  }

  void auraFuegoEfecto(final Player j, final int quemar, final int rango, final int timing) {
    Location l = j.getLocation();
    l.getWorld().playEffect(l, Effect.MOBSPAWNER_FLAMES, 0, 10);
    List<Entity> entidades = main.ume.entidadesCercanas(j.getLocation(), rango);
    // Drops the caster from the list so the aura never burns its own player.
    entidades.remove(j);

    for (Entity en : entidades) {
      try {
        LivingEntity le = (LivingEntity) en;
        // quemar is in seconds of fire, so 3 sets 60 fire ticks.
        le.setFireTicks(quemar * 20);
      } catch (ClassCastException e) {
        // not a living entity, skip it
      }
    }
    // repeat the effect while the player still has the aura
    main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

      @Override
      public void run() {
        if (main.AuraDeFuego.contains(j.getName())) {
          auraFuegoEfecto(j, quemar, rango, timing);
        }
      }
    }, timing * 20);
  }

  /**
   * Works the same way as the fire aura, with duracionAura setting how long the aura stays active.
   */
  void auraHieloTimer(final Player j, final int duracionEfecto, final int rango, final int timing, int duracionAura, final int potencia) {
    if (!main.AuraDeHielo.contains(j.getName())) {
      main.AuraDeHielo.add(j.getName());
    }
    auraHieloEfecto(j, duracionEfecto, rango, timing, potencia);
    main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

      @Override
      public void run() {
        if (main.AuraDeHielo.contains(j.getName())) {
          main.AuraDeHielo.remove(j.getName());
        }
      }
    }, duracionAura * 20);
  }

  void auraHieloEfecto(final Player j, final int duracionEfecto, final int rango, final int timing, final int potencia) {
    Location l = j.getLocation();
    l.getWorld().playEffect(l, Effect.POTION_BREAK, 0);
    List<Entity> entidades = main.ume.entidadesCercanas(j.getLocation(), rango);
    // Drops the caster from the list so the player is never slowed by their own aura.
    entidades.remove(j);

    for (Entity en : entidades) {
      try {
        LivingEntity le = (LivingEntity) en;

        // Applies slowness for duracionEfecto seconds at amplifier potencia, so 4 and 1 give 80
        // ticks of level-two slowness.
        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duracionEfecto * 20, potencia));
      } catch (ClassCastException e) {
        // not a living entity, skip it
      }
    }
    // repeat the effect while the player still has the aura
    main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

      @Override
      public void run() {
        if (main.AuraDeHielo.contains(j.getName())) {
          auraHieloEfecto(j, duracionEfecto, rango, timing, potencia);
        }
      }
    }, timing * 20);
  }
}
