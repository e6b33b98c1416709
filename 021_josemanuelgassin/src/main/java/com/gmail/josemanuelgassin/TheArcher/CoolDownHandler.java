/*
 * Expires cooldowns: CoolDown schedules a main-thread task that, cd server ticks later, removes
 * the key jn + flecha from cdList; it never adds that key itself.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.ArrayList;
import java.util.List;

class CoolDownHandler {
	
	TheArcher main;
	CoolDownHandler(TheArcher instance) { main = instance; }

	List<String> cdList = new ArrayList<String>();
	
	void CoolDown(int cd, final String jn, final String flecha) {
		
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
			public void run(){
				if (cdList.contains(jn + flecha)) {
					cdList.remove(jn + flecha);
				}
			}
		}, cd);
	}
}
