/*
 * Holds two integer values for a combo article, a quantity and an order position, both starting at
 * zero and changed only through their setters.
 */
package com.dravoza.sidigeerp.bean;

public class ComboArticulo {

	private int cantidadCombo;
	private int orden;
	
	public ComboArticulo(){
		
	cantidadCombo = 0;
	orden = 0;
	
	
	}

	public int getCantidadCombo() {
		return cantidadCombo;
	}

	public void setCantidadCombo(int cantidadCombo) {
		this.cantidadCombo = cantidadCombo;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}
	
	
	
	 

	
	
}
