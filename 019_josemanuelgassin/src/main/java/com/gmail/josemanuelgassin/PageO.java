/*
 * Holds either a _ServerLaws reference or an invitado and dtipo string pair, depending on which
 * constructor builds it, leaving the other fields null.
 */
package com.gmail.josemanuelgassin;

import com.gmail.josemanuelgassin.ServerLaws._ServerLaws;

public class PageO {

	_ServerLaws main;
	
	public PageO(_ServerLaws instance) {
		main=instance;
	}
	
	String invitado;
	String dtipo;

	public PageO(String req,String dtipo) {
		this.invitado=req;
		this.dtipo=dtipo;
	}

	public String getinvitado(){return this.invitado;}
	public String getdtipo(){return this.dtipo;}

	/**
	 * Writes invitado, the field getinvitado returns.
	 */
	public void setreq(String req){this.invitado=req;}
	public void setdtipo(String dt){this.dtipo=dt;}

	
}
