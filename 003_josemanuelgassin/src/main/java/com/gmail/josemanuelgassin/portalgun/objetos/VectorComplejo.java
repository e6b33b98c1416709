/*
 * Pairs a Bukkit Vector with a float yaw, both fixed at construction and exposed through getters.
 */
package com.gmail.josemanuelgassin.portalgun.objetos;

import org.bukkit.util.Vector;

public class VectorComplejo
{
	private Vector vector;
	private float yaw;
	
	public VectorComplejo(Vector vector, float yaw)
	{
		this.vector = vector;
		this.yaw = yaw;
	}
	
	public Vector getVector() {
		return vector;
	}
	
	public float getYaw() {
		return yaw;
	}
}
