/*
 * Serializable tag node passed between activities in Bundle extras; chlidList links the nodes into
 * the tree that the pickers display.
 */
package com.alvilix.mlearning.learning;

import java.io.Serializable;
import java.util.List;

public class LearningTagEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;
	public int tid;
	public int pid;	
	public String name;	
	public String image;
	public int ccount;
	public String ctime;
	
	public int type;
	public int l1;
	public int l2;
	public int l3;
	public int l4;
	public int l5;
	public int nparam;
	public String sparam;
	public int tLevel;
	public int style;
		
	public int isvalid;
	
	/**
	 * May be null, and LearningTagAdapter treats null as an empty child list.
	 */
	public List<LearningTagEntity> chlidList;	
	
}
