/*
 * Holds one unit node of the tree and implements Parcelable so lists of units can travel in Intent
 * extras. The five-argument constructor turns the service's isleaf string into a boolean.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.meldabex.work;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkQueryUnitEntity implements android.os.Parcelable {
	// 单位名称
	String name = "";
	// 单位编码
	String code;
	// 单位编号
	String corp = "";	
	// 父单位编号
	String fatherCorp = "";
	// 是否叶子节点，true - 叶子节点，false - 不是叶子节点
	boolean leaf = true;

	public WorkQueryUnitEntity() {
	}

	public String getName() {
		return this.name;
	}
	public boolean isLeaf() {
		return this.leaf;
	}
	@Override
	public String toString() {
		return name;
	}

	/**
	 * @param uname			单位名称
	 * @param ucode			单位编码
	 * @param corp			单位编号
	 * @param fathercorp	父单位编号
	 * @param isleaf		"Y" 表示叶子节点
	 */
	public WorkQueryUnitEntity(String uname, String ucode, String corp, String fathercorp, String isleaf) {
		this.name = uname;
		this.code = ucode;
		this.corp = corp;
		this.fatherCorp = fathercorp;
		// Only "Y" or "y" mark a leaf; any other string, including an empty one, gives false, and
		// null throws NullPointerException.
		this.leaf = isleaf.equalsIgnoreCase("Y");
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(corp);
		dest.writeString(fatherCorp);
		// The boolean is written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(leaf ? 1 : 0);
	}

	/* 这个接口需要实现 */
	public static final Parcelable.Creator<WorkQueryUnitEntity> CREATOR
						  = new Parcelable.Creator<WorkQueryUnitEntity>() {

	    /* 这个方法需要实现 */
		public WorkQueryUnitEntity createFromParcel(Parcel in) {
			// Fields are read in the order writeToParcel wrote them (name, code, corp, fatherCorp,
			// leaf); changing one side without the other mixes the fields up.
			WorkQueryUnitEntity data = new WorkQueryUnitEntity();
	        data.name = in.readString();
	        data.code = in.readString();
	        data.corp = in.readString();
	        data.fatherCorp = in.readString();
	        data.leaf = in.readInt() == 1;
	        return data;
	    }

	    /* 这个方法需要实现 */
		public WorkQueryUnitEntity[] newArray(int size) {
	        return new WorkQueryUnitEntity[size];
	    }
	};
}
