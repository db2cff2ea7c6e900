/*
 * Carries a city name in an event whose id the caller chooses; the constructor replaces the empty
 * default with the argument.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventFilterCity extends UleEvent {

	private static final long serialVersionUID = 1L;
	
	public String eventCity="";
	
	public UleEventFilterCity(int Event_id,String City) {
		super(Event_id);
		eventCity=City;
	}

	

}
