/*
 * Stores each player's lives, group and last regeneration time in a YAML file named after the
 * player, under the data folder's PlayerData directory. cambiarUser loads one player's file into
 * the two fields, and every other method acts on whichever file was loaded last, so callers select
 * the player first and then read or change it. The single instance is shared by the commands, both
 * listeners and the hourly regeneration task.
 */
package com.gmail.josemanuelgassin.Resurrection;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

class LifeConfig
{
Resurrection main;
LifeConfig(Resurrection instance){main = instance;}
	
/**
 * Both stay null until the first cambiarUser call; saveCustomlifeConfig does nothing while either
 * is null.
 */
FileConfiguration lifeConfig = null;
File lifeFile = null;

void cambiarUser(String jn)
	{
	lifeFile = new File(main.getDataFolder(), "/PlayerData/" + jn + ".yml");
	lifeConfig = YamlConfiguration.loadConfiguration(lifeFile);
	}

FileConfiguration getCustomlifeConfig()
	{
	return lifeConfig;
	}

void saveCustomlifeConfig()
	{
	if (lifeConfig == null || lifeFile == null){
		return;
		}
		try
			{
			getCustomlifeConfig().save(lifeFile);
			} catch (IOException ex)
				{
				main.getLogger().log(Level.SEVERE, "Could not save config to " + lifeFile, ex);
				}
	}

/**
 * A new file is written only when the player is in a group; with group 0 no file is created. For
 * an existing file the Group entry is rewritten from current permissions on every call, which can
 * set it to 0.
 */
void guardarJugador(Player j)
		{
		if ((!lifeFile.exists()))
			{
			int grupo = obtenerGrupo(j);
			if (grupo == 0){return;}
			getCustomlifeConfig().set("Lives", main.getConfig().getInt("Group_" +grupo+ ".Base_Lives"));
			getCustomlifeConfig().set("Last_Regen", new Date().getTime());
			getCustomlifeConfig().set("Group", grupo);
			saveCustomlifeConfig();
			}
		int grupo = obtenerGrupo(j);
		getCustomlifeConfig().set("Group", grupo);
		saveCustomlifeConfig();
		}

boolean jugadorExiste()
	{
	if (lifeFile.exists()){return true;}
	else{return false;}
	}

/**
 * Checks groups 1 through Numer_Of_Groups and keeps the last match, so the highest numbered group
 * wins: with 3 groups and permissions for groups 1 and 3 the result is 3.
 */
int obtenerGrupo(Player j)
	{
	int grupo = 0;
	int grupos = (main.getConfig().getInt("Numer_Of_Groups")) + 1;
	for (int i=1; i<grupos; i++)
		{
		if (j.hasPermission("resurrection.group." +i)){ grupo = i;}
		}
	return grupo;
	}

int comprobarVidas()
	{
	int vidas = getCustomlifeConfig().getInt("Lives");
	return vidas;
	}

void actualizarFecha()
	{
	getCustomlifeConfig().set("Last_Regen", new Date().getTime());
	saveCustomlifeConfig();
	}

/**
 * Clamps at 0 and returns false when the result is 0 or below, so restarVidas(0) also serves as an
 * out-of-lives test. Example: 1 life minus 1 stores 0 and returns false.
 */
boolean restarVidas(int vidasMenos)
	{
	int vidas = getCustomlifeConfig().getInt("Lives");
	vidas = vidas - vidasMenos;
	if (vidas <= 0) 
		{getCustomlifeConfig().set("Lives", 0); saveCustomlifeConfig(); return false;}
	getCustomlifeConfig().set("Lives", vidas);
	saveCustomlifeConfig();
	return true;
	}

/**
 * Past the group's Max_Lives nothing is stored and false is returned, with no clamping: 9 lives
 * plus 3 with maximum 10 stays 9.
 */
boolean sumarVidas(int vidasMas)
	{
	int vidas = getCustomlifeConfig().getInt("Lives");
	vidas = vidas + vidasMas;
	int grupo = getCustomlifeConfig().getInt("Group");
	int vidasMáximas = main.getConfig().getInt("Group_" +grupo+ ".Max_Lives");
	if (vidas>vidasMáximas) {return false;}
	getCustomlifeConfig().set("Lives", vidas);
	saveCustomlifeConfig();
	return true;
	}
}//<--- Final de clase LifeConfig
