/*
 * Serializable holder for a company code, a family id and a city code.
 */
package com.norvavel.ule.lifepay.ule.ui.obj;

import java.io.Serializable;

public class CitysCache implements Serializable{
	private static final long serialVersionUID = 1L;
	public String mCompanyCode;
    public String mFamilyId;
    public String mCityCode;
}
