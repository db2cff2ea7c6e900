/*
 * Serializable holder pairing an IndexItem with an ignore flag.
 */
package com.norvavel.ule.lifepay.ule.ui.data;

import com.norvavel.ule.common.base.domain.IndexItem;

import java.io.Serializable;

public class IndexItemPkg implements Serializable{
	public IndexItem mItem;
	public boolean mIsIgnore;
	
	
}
