/*
 * Holds three doubles fixed at construction and read back through getters: a horizontal push, a
 * vertical push and a speed multiplier. No setter exists, so an instance never changes.
 */
package com.gmail.josemanuelgassin.portalgun.objetos;

public class Impulso
{
	private double impulsoHorizontal;
	private double impulsoVertical;
	private double multiplicadorDeVelocidad;
	
	public Impulso(double impulsoHorizontal, double impulsoVertical, double multiplicadorDeVelocidad)
	{
		this.impulsoHorizontal = impulsoHorizontal;
		this.impulsoVertical = impulsoVertical;
		this.multiplicadorDeVelocidad = multiplicadorDeVelocidad;
	}
	
	public double getImpulsoHorizontal() {
		return impulsoHorizontal;
	}
	
	public double getIimpulsoVertical() {
		return impulsoVertical;
	}
	
	public double getMultiplicadorDeVelocidad() {
		return multiplicadorDeVelocidad;
	}
}
