/*
 * Tracks cooldowns keyed by a UUID plus a ColorPortal, stored as concatenated strings in one
 * shared list. ponerEnCoolDown adds a key and schedules its removal. estaEnCoolDown checks for a
 * player's key and warns that player if it is present.
 */
package com.gmail.josemanuelgassin.portalgun.operaciones;

import com.gmail.josemanuelgassin.enumeradores.ColorPortal;
import com.gmail.josemanuelgassin.portalgun.PortalGun;
import com.gmail.josemanuelgassin.portalgun.utiles.Util_Idiomas;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Enfriamiento_PortalGun
{
	private static List<String> enCoolDown = new ArrayList<String>();
	
	public static void ponerEnCoolDown(UUID jd, ColorPortal colorPortal)
	{
		enCoolDown.add(jd.toString()+colorPortal);
		
		// The delay is PortalGun.CoolDown seconds times 20 ticks, so 3 gives 60. Each call adds
		// its own entry and its own removal, so the key stays listed until the last scheduled task
		// runs.
		new BukkitRunnable()
		{
			public void run()
			{
				if(enCoolDown.contains(jd.toString()+colorPortal)) enCoolDown.remove(jd.toString()+colorPortal);
			}
		}.runTaskLater(PortalGun.getPlugin(), PortalGun.getFC().getInt("PortalGun.CoolDown")*20);
	}
	
	/**
	 * When it returns true, it also sends the cooldown message to the player.
	 */
	public static boolean estaEnCoolDown(Player j, ColorPortal colorPortal)
	{
		if(enCoolDown.contains(j.getUniqueId().toString()+colorPortal))
		{
			j.sendMessage(PortalGun.getLabel()+Util_Idiomas.leerLínea("PORTALGUN.ON.COOLDOWN"));
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
