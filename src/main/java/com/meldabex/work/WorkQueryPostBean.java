/*
 * Serializable post entry whose place in the tree comes from its code. The annotated id, pid and
 * docname fields drive the tree display, and the other fields are carried back to the caller as
 * strings.
 */
package com.meldabex.work;

import java.io.Serializable;

import com.alvilix.ui.treeview.TreeNodeId;
import com.alvilix.ui.treeview.TreeNodeLabel;
import com.alvilix.ui.treeview.TreeNodePid;

public class WorkQueryPostBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public WorkQueryPostBean(){
	}
	/**
	 * 树状显示所用的字段：id是当前条目的标志，pid是其父条目的id，docname是在树中显示的文字
	 */
	@TreeNodeId
	public int id = -1;
	@TreeNodePid
	public int pid = -1;
	@TreeNodeLabel
	public String docname = "";
	
	String pk_defdoc = "";
	String pk_defdoc1 = "";
	String doccode = "";
	String isleaf = "";

	public static WorkQueryPostBean CreateInstance(String post_pk, String corpPk, String deptPk, String post_code, String is_top) {
		return new WorkQueryPostBean(post_pk, corpPk, deptPk, post_code, is_top);
	}
	/**
	 * Two digits make one level. "0102" gives num 2, so pid is 1 and id is 102. "03" gives pid 0
	 * and id 3. An odd length drops the last character: "01023" gives id 102. An empty or
	 * one-character code makes substring throw, and so does any non-digit.
	 */
	public WorkQueryPostBean(String post_pk, String corpPk, String deptPk, String post_code, String is_top) {

		// The first argument is the display label, stored in docname.
		this.docname = post_pk;
		this.pk_defdoc = corpPk;
		this.pk_defdoc1 = deptPk;
		this.doccode = post_code;
		this.isleaf = is_top;

		// doccode每两位为一级：id取完整编码，pid取去掉最后一级后的编码
		int num = this.doccode.length() / 2;
		if(num == 1) {
			this.pid = 0;
			this.id = Integer.valueOf(this.doccode.substring(0, num * 2));
		}
		else {
			this.pid = Integer.valueOf(this.doccode.substring(0, (num - 1) * 2));
			this.id = Integer.valueOf(this.doccode.substring(0, num * 2));
		}
	}
}
