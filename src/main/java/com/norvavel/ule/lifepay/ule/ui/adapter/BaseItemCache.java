/*
 * Reports whether a position changed. For example, new BaseItemCache(3) gives isUpdate true, and
 * SetPosition(3) then returns false.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

public class BaseItemCache {
	private int _Position=-1;
	private boolean _update=true;
	public BaseItemCache(int Position){
		SetPosition(Position);
	}
	
	public boolean isUpdate(){
		return _update;
	}
	
	public boolean SetPosition(int Position){
		if (Position!= _Position) {
			_update=true;
		}else{
			_update=false;
		}
		_Position=Position;
		return _update;
	}
}
