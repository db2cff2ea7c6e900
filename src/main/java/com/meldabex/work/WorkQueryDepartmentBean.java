/*
 * A serializable department record used as a node of the department tree. It carries integer id
 * and pid alongside the service's string keys, and deptname is the annotated label. CreateInstance
 * forwards its arguments unchanged to the full constructor. The full constructor logs the id, pid,
 * name and key under the "department" tag, then stores the fields.
 */
package com.meldabex.work;

import android.util.Log;

import java.io.Serializable;

import com.alvilix.ui.treeview.TreeNodeId;
import com.alvilix.ui.treeview.TreeNodeLabel;
import com.alvilix.ui.treeview.TreeNodePid;

/****************************************************************
 *  描述：部门信息，作为部门树中的一个节点。
 *****************************************************************/

public class WorkQueryDepartmentBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public WorkQueryDepartmentBean() {
	}

	/**
	 * 创建一个新的部门对像
	 * @param id
	 * @param pid
	 * @param deptname 部门名称
	 * @param pk_deptdoc 部门主键 
	 * @param pk_fathedept 父部门主键
	 * @param pcorp
	 * @param deptcode
	 * @param isleaf
	 * @return
	 */
	public static WorkQueryDepartmentBean CreateInstance(int id, int pid,
			String deptname, String pk_deptdoc, String pk_fathedept,
			String pcorp, String deptcode, String isleaf) {
		return new WorkQueryDepartmentBean(id, pid, deptname, pk_deptdoc,
				pk_fathedept, pcorp, deptcode, isleaf);
		
	}

	String code;
	/**
	 * id and pid default to -1, so a bean from the no-argument constructor matches no mapped id,
	 * since the ids assigned from nextIndex start at 0.
	 */
	@TreeNodeId
	public int id = -1;
	@TreeNodePid
	public int pid = -1;
	@TreeNodeLabel
	public String deptname = "";// 部门名称
	String deptcode = "";// 部门编码
	String pk_deptdoc = "";// 部门主键
	String pk_fathedept = "";// 父部门主键
	String pcorp = "";// 所属公司主键
	String isleaf = "";// 是否叶子
	
	public WorkQueryDepartmentBean(int id, int pid, String deptname,
			String pk_deptdoc, String pk_fathedept, String pcorp,
			String deptcode, String isleaf) {
		this.id = id;
		this.pid = pid;
		// The log line is built from the constructor arguments before the string fields are
		// stored.
		String temp = String.format("id=%d, pid=%d, %s, %s", id, this.pid, deptname, pk_deptdoc);
		Log.d("department", temp);
		this.deptname = deptname;
		this.deptcode = deptcode;
		this.pk_deptdoc = pk_deptdoc;
		this.pk_fathedept = pk_fathedept;
		this.isleaf = isleaf;
		this.pcorp = pcorp;
	}

}
