package com.gmail.josemanuelgassin.TrollTraps;

import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Durations given in seconds are turned into ticks at 20 per second. For example, 5 s becomes 100
 * ticks.
 */
public class Effects implements Listener{
	TrollTraps main;
	public Effects(TrollTraps instance) {
		main = instance;
	}
	/**
	 * yunke holds the UUIDs of spawned anvils. yunkeCD holds trigger blocks whose cage is still
	 * standing.
	 */
	HashSet<UUID> yunke = new HashSet<UUID>();
	HashSet<Block> yunkeCD = new HashSet<Block>();

	/**
	 * Aplica un efecto de veneno al jugador pasado por parametro.
	 * 
	 * No aplica si ya tiene el efecto.
	 * @param j El jugador a aplicarle el veneno
	 * @param tiempo El tiempo (en segundos) que dura el veneno
	 * @param potencia El nivel (0+) del efecto de veneno
	 */
	@SuppressWarnings("deprecation")
	public void veneno(Player j, int tiempo, int potencia){
		// Existing poison is left as it is, so repeated triggers neither stack nor refresh it.
		if (j.hasPotionEffect(PotionEffectType.POISON))return;
		j.addPotionEffect(new PotionEffect(PotionEffectType.POISON, tiempo*20, potencia));
	}
	/**
	 * Aplica un efecto de fuego al jugador pasado por parametro.
	 * 
	 * No aplica si ya está ardiendo.
	 * @param j El jugador a aplicarle el fuego
	 * @param tiempo El tiempo (en segundos) que dura el fuego
	 */
	public void fuego(Player j, int tiempo){
		// More than 1 fire tick means the player is already burning.
		if (j.getFireTicks()>1)return;
		j.setFireTicks(tiempo*20);
	}
	/**
	 * Crea una explosión en la posición del jugador pasado por parametro.
	 * @param j El jugador a crearle una explosión
	 * @param potencia La potencia (0+) de la explosión
	 * @param daño La cantidad de corazones (Valor * 2) que le quita al jugador la explosión
	 */
	public void explosion(Player j, int potencia, int daño){
		// The blast is centred one block above the feet. The extra damage is applied separately
		// from whatever the explosion itself deals.
		j.getWorld().createExplosion(j.getLocation().add(0,1,0), potencia);
		j.damage(daño);
	}
	/**
	 * Invoca un rayo en la posición del jugador pasado por parametro.
	 * @param j El jugador a crearle un rayo
	 * @param daño La cantidad de corazones (Valor * 2) que le quita al jugador el rayo
	 */
	public void trueno(Player j, int daño){
		j.getWorld().strikeLightning(j.getLocation());
		j.damage(daño);
	}
	/**
	 * Ejecuta el efecto "Yunke" el cual consiste en un cubo de barrotes alrededor del jugador pasado por parametro y un yunke que le golpea tras 15 ticks.
	 * @param j El jugador a crearle la jaula
	 * @param b El bloque que activó la trampa (Usado para evitar errores producidos por múltiples activaciones anticipadas)
	 * @param tiempo La duración (en segundos) de la jaula/yunke
	 * @param daño La cantidad de corazones (Valor * 2) que le quita al jugador el golpe del yunke
	 */
	public void yunke(final Player j, final Block b, int tiempo, final int daño){
		// The same trigger block cannot build a second cage until the restore task removes it from
		// yunkeCD.
		if (main.ef.yunkeCD.contains(b))return;
		yunkeCD.add(b);

		// The four blocks from y+2 to y+5 are cleared so the anvil, spawned at y+5, has a clear
		// fall onto the player.
		final Block jugloc00 = j.getLocation().add(0, 2, 0).getBlock();
		final Block jugloc01 = j.getLocation().add(0, 3, 0).getBlock();
		final Block jugloc02 = j.getLocation().add(0, 4, 0).getBlock();
		final Block jugloc03 = j.getLocation().add(0, 5, 0).getBlock();

		// The eight blocks around the feet, and the eight at y+1 below, become iron bars. Wooden
		// doors are left alone here and again when restoring.
		final Block jugloc1 = j.getLocation().add(-1, 0, -1).getBlock();
		final Block jugloc2 = j.getLocation().add(0, 0, -1).getBlock();
		final Block jugloc3 = j.getLocation().add(1, 0, -1).getBlock();
		final Block jugloc4 = j.getLocation().add(-1, 0, 0).getBlock();
		final Block jugloc5 = j.getLocation().add(1, 0, 0).getBlock();
		final Block jugloc6 = j.getLocation().add(-1, 0, 1).getBlock();
		final Block jugloc7 = j.getLocation().add(0, 0, 1).getBlock();
		final Block jugloc8 = j.getLocation().add(1, 0, 1).getBlock();

		// The original blocks, with their data, are captured before any change so the delayed task
		// can put them back.
		final BlockState ma00 = jugloc00.getState();
		final BlockState ma01 = jugloc01.getState();
		final BlockState ma02 = jugloc02.getState();
		final BlockState ma03 = jugloc03.getState();

		final BlockState ma1 = jugloc1.getState();
		final BlockState ma2 = jugloc2.getState();
		final BlockState ma3 = jugloc3.getState();
		final BlockState ma4 = jugloc4.getState();
		final BlockState ma5 = jugloc5.getState();
		final BlockState ma6 = jugloc6.getState();
		final BlockState ma7 = jugloc7.getState();
		final BlockState ma8 = jugloc8.getState();


		if (ma1.getType()!=Material.WOODEN_DOOR)jugloc1.setType(Material.IRON_FENCE);
		if (ma2.getType()!=Material.WOODEN_DOOR)jugloc2.setType(Material.IRON_FENCE);
		if (ma3.getType()!=Material.WOODEN_DOOR)jugloc3.setType(Material.IRON_FENCE);
		if (ma4.getType()!=Material.WOODEN_DOOR)jugloc4.setType(Material.IRON_FENCE);
		if (ma5.getType()!=Material.WOODEN_DOOR)jugloc5.setType(Material.IRON_FENCE);
		if (ma6.getType()!=Material.WOODEN_DOOR)jugloc6.setType(Material.IRON_FENCE);
		if (ma7.getType()!=Material.WOODEN_DOOR)jugloc7.setType(Material.IRON_FENCE);
		if (ma8.getType()!=Material.WOODEN_DOOR)jugloc8.setType(Material.IRON_FENCE);

		jugloc00.setType(Material.AIR);
		jugloc01.setType(Material.AIR);
		jugloc02.setType(Material.AIR);
		jugloc03.setType(Material.AIR);

		final Block jugloc9 = j.getLocation().add(-1, 1, -1).getBlock();
		final Block jugloc10 = j.getLocation().add(0, 1, -1).getBlock();
		final Block jugloc11 = j.getLocation().add(1, 1, -1).getBlock();
		final Block jugloc12 = j.getLocation().add(-1, 1, 0).getBlock();
		final Block jugloc13 = j.getLocation().add(1, 1, 0).getBlock();
		final Block jugloc14 = j.getLocation().add(-1, 1, 1).getBlock();
		final Block jugloc15 = j.getLocation().add(0, 1, 1).getBlock();
		final Block jugloc16 = j.getLocation().add(1, 1, 1).getBlock();

		final BlockState ma9 = jugloc9.getState();
		final BlockState ma10 = jugloc10.getState();
		final BlockState ma11 = jugloc11.getState();
		final BlockState ma12 = jugloc12.getState();
		final BlockState ma13 = jugloc13.getState();
		final BlockState ma14 = jugloc14.getState();
		final BlockState ma15 = jugloc15.getState();
		final BlockState ma16 = jugloc16.getState();

		if (ma9.getType()!=Material.WOODEN_DOOR)jugloc9.setType(Material.IRON_FENCE);
		if (ma10.getType()!=Material.WOODEN_DOOR)jugloc10.setType(Material.IRON_FENCE);
		if (ma11.getType()!=Material.WOODEN_DOOR)jugloc11.setType(Material.IRON_FENCE);
		if (ma12.getType()!=Material.WOODEN_DOOR)jugloc12.setType(Material.IRON_FENCE);
		if (ma13.getType()!=Material.WOODEN_DOOR)jugloc13.setType(Material.IRON_FENCE);
		if (ma14.getType()!=Material.WOODEN_DOOR)jugloc14.setType(Material.IRON_FENCE);
		if (ma15.getType()!=Material.WOODEN_DOOR)jugloc15.setType(Material.IRON_FENCE);
		if (ma16.getType()!=Material.WOODEN_DOOR)jugloc16.setType(Material.IRON_FENCE);

		final FallingBlock fa = j.getWorld().spawnFallingBlock(j.getLocation().add(0,5,0), Material.ANVIL, (byte) 0);
		final UUID uuid = fa.getUniqueId();
		yunke.add(uuid);

		// The damage lands after 15 ticks, roughly when the anvil arrives, whether or not the
		// anvil actually hits.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			public void run() {
				j.damage(daño);
			}
		}, 15);

		// Runs after tiempo*20 ticks, for example 200 ticks for 10 s. It restores the bars and
		// cleared blocks, removes the landed anvil, and releases the trigger block.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
			public void run() {
				if (ma1.getType()!=Material.WOODEN_DOOR)ma1.update(true);
				if (ma2.getType()!=Material.WOODEN_DOOR)ma2.update(true);
				if (ma3.getType()!=Material.WOODEN_DOOR)ma3.update(true);
				if (ma4.getType()!=Material.WOODEN_DOOR)ma4.update(true);
				if (ma5.getType()!=Material.WOODEN_DOOR)ma5.update(true);
				if (ma6.getType()!=Material.WOODEN_DOOR)ma6.update(true);
				if (ma7.getType()!=Material.WOODEN_DOOR)ma7.update(true);
				if (ma8.getType()!=Material.WOODEN_DOOR)ma8.update(true);

				if (ma9.getType()!=Material.WOODEN_DOOR)ma9.update(true);
				if (ma10.getType()!=Material.WOODEN_DOOR)ma10.update(true);
				if (ma11.getType()!=Material.WOODEN_DOOR)ma11.update(true);
				if (ma12.getType()!=Material.WOODEN_DOOR)ma12.update(true);
				if (ma13.getType()!=Material.WOODEN_DOOR)ma13.update(true);
				if (ma14.getType()!=Material.WOODEN_DOOR)ma14.update(true);
				if (ma15.getType()!=Material.WOODEN_DOOR)ma15.update(true);
				if (ma16.getType()!=Material.WOODEN_DOOR)ma16.update(true);

				ma00.update(true);
				ma01.update(true);
				ma02.update(true);
				ma03.update(true);

				// The block where the falling anvil ended up is set to air, which removes the
				// placed anvil.
				fa.getLocation().getBlock().setType(Material.AIR);

				if (yunke.contains(uuid))yunke.remove(fa.getUniqueId());
				yunkeCD.remove(b);
			}
		}, tiempo*20);
	}
}
