/*
 * Bukkit listener type whose body declares no event handler methods.
 */
package com.gmail.josemanuelgassin.TimeAndWeatherGod;

import org.bukkit.event.Listener;

class LT implements Listener { 
	
}
