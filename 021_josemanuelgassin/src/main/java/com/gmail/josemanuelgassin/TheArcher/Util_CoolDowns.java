/*
 * Removes a string key from the shared cdList once a delay ends, using the server's synchronous
 * scheduler.
 */
package com.gmail.josemanuelgassin.TheArcher;

import java.util.ArrayList;
import java.util.List;

class Util_CoolDowns {
	TheArcher main;
	Util_CoolDowns(TheArcher instance) {
        this.main = instance;
    }
	List<String> cdList = new ArrayList<String>();
	void CoolDown(int cd, String jn, String flecha)
	{
		// The delay cd is counted in server ticks.
		main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
	        @Override
			public void run() 
	        {
	        	// The key is the plain concatenation jn+flecha; remove drops only its first
	        	// occurrence.
	        	if(cdList.contains(jn+flecha))
				{
					cdList.remove(jn+flecha);
				}
	        }
	    },cd);
	}

}
