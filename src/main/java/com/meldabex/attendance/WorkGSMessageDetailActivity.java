/*
 * Shows one message's title and plain-text content, both read from the launching intent's extras,
 * under a header fixed to 消息内容 (message content).
 */
package com.meldabex.attendance;

import android.os.Bundle;
import android.widget.TextView;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;

public class WorkGSMessageDetailActivity extends BaseActivity
{
	///<summary>
	///当前标题
	///</summary>
	private String title;
	///<summary>
	///消息内容
	///</summary>
	private String content;
	///<summary>
	///初始化
	///</summary>
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attencemanage_message_detail_layout);
		
		Bundle extras = this.getIntent().getExtras();
		//显示名称
		this.title = extras.getString("title", "消息内容");
		this.content = extras.getString("content", "");
		
		BaseApplication app = (BaseApplication)getApplication();
		//设置顶部导航栏
		app.setupActionBar(this, "消息内容");
		TextView tTitle = (TextView)this.findViewById(R.id.message_title);
		tTitle.setText(this.title);
		TextView tContent = (TextView)this.findViewById(R.id.message_content);
		tContent.setText(this.content);
	}
}
