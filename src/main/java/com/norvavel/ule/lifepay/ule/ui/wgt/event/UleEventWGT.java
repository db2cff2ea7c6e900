/*
 * Carries a name string and an integer game state in an event whose id the caller chooses.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventWGT extends UleEvent 
{
	private static final long serialVersionUID = -6650696566540414295L;
	/**
	 * Starts at -3, and the constructor does not set it, so it keeps that value until a caller
	 * changes it.
	 */
	public int gameState = -3;
	public String WGTName = "";

	public UleEventWGT(int Event , String WgtName)
	{
		super(Event);
		WGTName = WgtName;
	}

}
