/*
 * For a module, finds the first listed entry whose configured Block id and Data equal the given
 * block and whose permission the player holds; null means no entry matched.
 */
package com.gmail.josemanuelgassin.MotionMadness;

import java.util.List;

import org.bukkit.entity.Player;

public class _Detector {

	MotionMadness main;
	public _Detector (MotionMadness instance){
		main = instance;
	}

	public String Detector (String Módulo, Player j, int BlockID, int BlockData, List<String> Lista){
		for (String Nombre : Lista){
			if (main.getConfig().getInt(Módulo + "." + Nombre + ".Block") == BlockID){
				if (main.getConfig().getInt(Módulo + "." + Nombre + ".Data") == BlockData){
					// The permission is MotionMadness, then the module name without _Blocks, then
					// the entry name, e.g. MotionMadness.FastTrack.Ice.
					if (j.hasPermission("MotionMadness." + Módulo.replaceAll("_Blocks", "") + "." + Nombre)){
						return Nombre;
					}
				}
			}
		}
		return null;
	}
}
