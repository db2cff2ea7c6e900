/*
 * Supports chat screens with ORMLite storage. Incoming messages sit in a temporary table until
 * they are read; reading them copies each one into the message history table and deletes it from
 * the temporary table. The conversation list row gets the current time and the latest message
 * text, and history pages are loaded on a background thread and handed back through a Handler.
 * Each public method creates mHelper and the DAO it needs on first use, so the methods can be
 * called in any order. currentChatObj caches the conversation row so later updates skip the
 * lookup.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.ule.database.UleXmppDatabaseHelper;
import com.norvavel.ule.lifepay.ule.ui.adapter.Page;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatMessage;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatterObj;
import com.norvavel.ule.lifepay.ule.xmpp.obj.MessageItemObject;
import com.norvavel.ule.lifepay.ule.xmpp.obj.TempChatMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaseChattingActivity extends Activity{
	private final String TAG = "BaseChattingActivity";//log tag
	
	public RuntimeExceptionDao<ChatterObj, Integer> chatterDao;
	public RuntimeExceptionDao<ChatMessage, Integer> messageDao;
	public UleXmppDatabaseHelper mHelper;
	public ChatterObj currentChatObj;//当前对话用户  刷新到用户会话列表的时候复用。
	public RuntimeExceptionDao<TempChatMessage, Integer> tempMessageDao;//临时缓存消息数据库代理
	
	/* 获取数据库事务对象ORMlite数据库对象*/
    public void getDatabaseHelper()
    {
        // Every DAO in this class comes from this one helper, so it must be set before any
        // getRuntimeExceptionDao call; the null checks in each method make sure of that.
        mHelper = OpenHelperManager.getHelper(this,UleXmppDatabaseHelper.class);
    }
    
    /* 插入临时缓存表*/
	public void insertTempDatabase(TempChatMessage msg) {
		
        if(mHelper==null)
        {
            getDatabaseHelper();
        }
        if(tempMessageDao == null)
        {
        	tempMessageDao = mHelper.getRuntimeExceptionDao(TempChatMessage.class);
        }
        
        // ORMLite's createIfNotExists inserts only when no row with the message's id is already
        // stored, so a message stored twice with the same id is kept once.
        tempMessageDao.createIfNotExists(msg);
    }
	
	/*
	 * 刷新对话客户的更新时间
	 */
	public void updateChatterDatabase(TempChatMessage m) {
        if(mHelper==null)
        {
            getDatabaseHelper();
        }
        if(chatterDao == null)
        {
        	chatterDao = mHelper.getRuntimeExceptionDao(ChatterObj.class);
        }
        
        // Once a conversation row is cached, later calls update it without comparing m.self or
        // m.user, so this assumes every later message belongs to the same conversation.
        if(currentChatObj != null)//可重用当前对话用户，直接避免从数据库取出
        {
        	currentChatObj.update(System.currentTimeMillis(),m.msg,0);
	        chatterDao.update(currentChatObj);
	        return;
        }
        
        // Finds the conversation row whose self column matches the message's self and whose to
        // column matches the message's user.
        QueryBuilder<ChatterObj, Integer> qb = chatterDao.queryBuilder();
	    Where<ChatterObj, Integer> where = qb.where(); //create a where object to build a SQL statement
	    
	    try
        {
            //build the WHERE part of the SQL statement
	    	where.eq("self", m.self);//对话用户与消息是同一用户
	    	where.and();
	    	where.eq("to", m.user);
            qb.setWhere(where); // once we have built a "where" we need to set it into the main QueryBuilder

            //now we can execute the SQL statement 执行并返回结果
            PreparedQuery<ChatterObj> pq = qb.prepare();
            List<ChatterObj> ret = chatterDao.query(pq);
            
	        // If several rows match, only the first is updated and cached.
	        if(ret!=null && ret.size()!=0)
	        {
	        	currentChatObj = ret.get(0);
	        	currentChatObj.update(System.currentTimeMillis(),m.msg,0);
	        	chatterDao.update(currentChatObj);
	        }
	        else{
	        	//列表里不存在
	        	currentChatObj = new ChatterObj(m.user, "", m.self);
	        	currentChatObj.update(System.currentTimeMillis(),m.msg, 0);
	        	chatterDao.createIfNotExists(currentChatObj);
	        }
        }
        catch(SQLException e)
        {
        	// On failure the error is only printed, and currentChatObj keeps its earlier value; if
        	// that was null, the next call runs the lookup again.
        	e.printStackTrace();
        }
    }
	
	/*
	 * 消息插入历史数据库
	 */
	public void insertMessageToDatabase(ChatMessage msg) {
		 if(mHelper == null)
	        {
	            getDatabaseHelper();
	        }
		 	if(messageDao == null)
		 	{
		 		messageDao = mHelper.getRuntimeExceptionDao(ChatMessage.class);
		 	}
	       
		 	messageDao.createIfNotExists(msg);
	}
	
	/*
	 * 获取本地缓存聊天消息
	 */
	public List<TempChatMessage> getTempChatMessages(String who , String self)
    {
        if(mHelper==null)
        {
            getDatabaseHelper();
        }
        if(tempMessageDao == null)
        {
        	tempMessageDao = mHelper.getRuntimeExceptionDao(TempChatMessage.class);
        }
        QueryBuilder<TempChatMessage, Integer> qb = tempMessageDao.queryBuilder();
        Where<TempChatMessage,Integer> w = qb.where();
        // Stays null only when building or running the query throws; a query with no matches
        // returns an empty list instead.
        List<TempChatMessage> list = null;
         try {
        	 // Unlike the conversation table, which uses a to column, the temporary table holds
        	 // the other party in a column named user.
        	 w.eq("self", self);
        	 w.and();
        	 w.eq("user", who);
        	 
			qb.setWhere(w);
			
			PreparedQuery<TempChatMessage> pq = qb.prepare();
			
			list = tempMessageDao.query(pq);

		} catch (Exception e) {
			e.printStackTrace();
		}
        return list;
    }
	
	/*
	 * 获取到从对方到本地的临时数据
	 * 该方法会执行后续自动向消息数据表中插入消息，然后降临时缓存数据表相应记录删除
	 */
	public List<MessageItemObject> getTempCacheMessage(String who , String self)
	{
		// This call also sets tempMessageDao, which the delete below depends on.
		List<TempChatMessage> cache = getTempChatMessages(who,self);
		List<MessageItemObject> ret = null;
		// A null result means the lookup failed; an empty cache gives an empty list, not null.
		if(cache == null)//没有找到临时数据
		{
			ret = null;
		}
		else
		{
			ret = new ArrayList<MessageItemObject>();
			for(int i=0;i<cache.size();i++)
			{
				TempChatMessage temp = cache.get(i);
				
				ChatMessage msg = temp.toChatMessage();	
				ret.add(msg);
				
				//两步插入数据库，插入消息表，并删除临时缓存表里消息
				insertMessageToDatabase(msg);
				tempMessageDao.delete(temp);
			}
		}
		return ret;
	}
	
	
	/*
	 * 获取聊天记录
	 */
	public List<ChatMessage> getChatMessageFromDatabase(String who,String self,long offset,long limit)
    {
        if(mHelper==null)
        {
            getDatabaseHelper();
        }
        
        if(messageDao == null)
        {
        	messageDao = mHelper.getRuntimeExceptionDao(ChatMessage.class);
        }
        List<ChatMessage> list = null;
        
        try
        {
	        QueryBuilder<ChatMessage, Integer> qb = messageDao.queryBuilder();
	        Where<ChatMessage,Integer> w = qb.where();
	        w.eq("user", who);
	        w.and();
	        w.eq("self", self);
	       
	        // Rows come back newest first: skip offset rows, then take up to limit. For example,
	        // offset 20 and limit 10 return the 21st to 30th most recent messages.
	        qb.orderBy("time", false).offset(offset).limit(limit).setWhere(w);
	        PreparedQuery<ChatMessage> pq = qb.prepare();
	        list = messageDao.query(pq);
        }
        catch(SQLException e)
        {
        	e.printStackTrace();
        }

        return list;
    }
	
	/*
	 * 在后台线程读取聊天记录，结果通过 Handler 返回
	 */
	public void getChatRecordFromDatabase(Page page,Handler h,final String who,final String self,final int MsgShowCount,final long limit,final boolean isFirst)
	{
		// The query runs off the calling thread, and the result reaches h, so h's thread handles
		// it.
		new Thread()
		{
			public void run(){
					
				// MsgShowCount is used as the offset, meaning the number of messages already on
				// screen; the next page starts just after them.
				int offset = MsgShowCount;
				List<ChatMessage> records = getChatMessageFromDatabase(who,self,offset,limit);
				
				UleLog.info(TAG,"after query");
				
				List<MessageItemObject> ret = new ArrayList<MessageItemObject>();
				
				Message msg = h.obtainMessage();
				// Both a failed query (null) and an empty one are reported with no obj; the what
				// code depends only on isFirst.
				if(records == null || records.size() == 0)
				{
					if(isFirst)
						msg.what = 327681;
					else
						msg.what = 131076;
					
					UleLog.info(TAG, "records null");
					
				}
				else
				{
					UleLog.info(TAG, "records: " + records.size());
					// The query returns newest first, so reversing it gives oldest-first order.
					// For example, [t3, t2, t1] becomes [t1, t2, t3].
					for(int i=records.size() -1;i>=0;i--)
						ret.add(records.get(i));
					
					msg.what = 131075;
					msg.obj = ret;
				}
				msg.sendToTarget();
			}
		}.start();
	}
}
