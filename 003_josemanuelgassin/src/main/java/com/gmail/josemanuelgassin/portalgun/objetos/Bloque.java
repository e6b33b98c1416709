package com.gmail.josemanuelgassin.portalgun.objetos;

/**
 * Id and data of a block, saved so the block can be written back later.
 */
public class Bloque
{
	private int id;
	private byte data;
	
	public Bloque(int id, byte data)
	{
		this.id = id;
		this.data = data;
	}
	
	public int getID() {
		return id;
	}
	
	public byte getData() {
		return data;
	}
	
	public boolean esIgual(Bloque b)
	{
		return id == b.getID() && data == b.getData();
	}
}
