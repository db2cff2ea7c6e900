/*
 * Downloads one URL into the file cache on a worker thread and reports each stage to an Android
 * Handler as DownloadState messages. The constructor validates the URL, rejects a URL that already
 * has a task, and caps running tasks at two through static shared counters. It then registers
 * itself as the cache provider's progress listener. run performs the HTTP request: Read either
 * reuses a cached file or streams the body into the provider, whose callbacks become progress
 * messages. run then sends a final message and releases the slot and URL entry the constructor
 * reserved.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.ule.file.fileUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class DownloadTask implements FilePermanentCacheProvider.onProgressListener,Runnable {
	
	public String orgURL;
	public int trycount;
	public String finnalURL;
	public String laststate;
	/**
	 * Read timeout in milliseconds passed to setReadTimeout; the default 0 means HttpURLConnection
	 * waits without limit.
	 */
	public int rtimeout;
	/**
	 * Connect timeout in milliseconds passed to setConnectTimeout; the default 0 likewise means no
	 * limit.
	 */
	public int ctimeout;
	/**
	 * Content length from the server, or -1 when the header is absent; used as the total in
	 * progress reports.
	 */
	public int attamptsize;
	public String contentType; 
	public String contentEncode; 
	public boolean ffromcache;
	private String filename;
	public File file;
	
	
	/**
	 * Counts tasks between a successful constructor and the end of run; only the static
	 * synchronized methods below change it, capped at TOTAL_INPROCESS.
	 */
	private static int inprocesscount = 0;
	private static final int TOTAL_INPROCESS = 2;
	/**
	 * URLs with a live task, keyed by the URL's hashCode, so two URLs with the same hash count as
	 * one entry.
	 */
	private static HashMap<Integer,Object> tasks = new HashMap<Integer,Object>();
	
	private Handler downloadhandler;
	/**
	 * Reused for every report and keeps the last values set, which onprogress reads back as the
	 * last reported byte count.
	 */
	private DownloadState _state = new DownloadState();
	private IFileCache _cacheprovider = null;
	/**
	 * Start of the current two-second throttle window for progress messages.
	 */
	private Date pretimeDate =  new Date();
	
	
	/**
	 * Keeps the counter from going below zero.
	 */
	private static synchronized void decrease(){
		if(inprocesscount>0)
			inprocesscount--;	
	}
	/**
	 * Check and increment happen under the class lock, so two threads cannot both take the last
	 * free slot.
	 */
	private static synchronized boolean  increase(){
		if(inprocesscount<TOTAL_INPROCESS){
			inprocesscount ++;
			return true;
		}
		return false;
	}
	public static synchronized boolean alreadycreated(String url){
	
		return tasks.containsKey(Integer.valueOf(url.hashCode()));
	}
	private static synchronized void removeurl(String url){
		if(tasks.containsKey(Integer.valueOf(url.hashCode())))
			tasks.remove(Integer.valueOf(url.hashCode()));
	}
	private static synchronized void addurl(String url){
		tasks.put(Integer.valueOf(url.hashCode()),url);
	}
	
    private File  LoadCatche(String key){
    	File di = null;
	    if(_cacheprovider!=null)
	    	di = (File)_cacheprovider.get(key);
		return di;
    }
	
    private void  addCatche(String key,InputStream ims){
    	if(_cacheprovider!=null)
    	_cacheprovider.put(key,ims);
    }
    
    /**
     * Order matters: a task that fails the URL, duplicate or capacity check throws before
     * reserving anything, and the URL is registered only after increase succeeds. With two tasks
     * running, a third constructor throws until one run finishes.
     */
    public DownloadTask(FilePermanentCacheProvider cacher,String url, Handler downloadhd) throws Exception{
		UleLog.debug("DownloadTask","url"+url);
		if(!fileUtility.checkurl(url))
			throw new Exception("invalied url :"+url);
		if(alreadycreated(url)){
			updateProgress(0,0, -2);
			throw new Exception("TASK_STATE_ALREADYCREATED,task already in queue for URL:"+url);
		}
		
		if(!increase()){
    		updateProgress(0,0, -1);
			throw new Exception("ERROR:TASK_STATE_OUTOFMAXSIZE,out of allowed max count of download tasks :"+TOTAL_INPROCESS);
    		}
		downloadhandler = downloadhd;
		orgURL = url;
		addurl(orgURL);
		_cacheprovider = cacher;
		// The provider holds a single listener, so this replaces any earlier listener on the same
		// provider.
		_cacheprovider.setonProgressListener(this);
		// State 0 marks a created task.
		updateProgress(0,0,0);
    }
    
	@Override
	public void run() {
	
		try {
			DoRequest();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Released after the request whatever its outcome, freeing a slot and letting the same URL
		// be queued again.
		decrease();
		removeurl(orgURL);
		
	}
	
	public void DoRequest() throws InterruptedException{
		dorequestcore();
		// The final message goes out after every attempt, successful or not; receivers tell the
		// two apart by laststate and path.
		sendMessage();
	}
	
	protected boolean  dorequestcore(){
	   UleLog.debug("dorequestcore","finnalURL"+finnalURL);
	   finnalURL = "";
	   boolean needloadfromwebserver = true;
	   HttpURLConnection con = null;
		try
        { 	finnalURL= orgURL;
		   	URL ur = new URL(orgURL);
		    con = (HttpURLConnection) ur.openConnection();
		   	// Asks the server for an uncompressed body; Read still unwraps gzip if the response
		   	// declares it.
		   	con.setRequestProperty( "Accept-Encoding","identity");  //禁止gzip

		   	needloadfromwebserver = Read(con);
		}catch (MalformedURLException e) {
            e.printStackTrace(); 
            needloadfromwebserver =  false;
            laststate = "Error,invialed URL,"+e.getMessage()+finnalURL;
        }catch (OutOfMemoryError e) {
         	e.printStackTrace(); 
         	needloadfromwebserver = false;
            laststate = "Error,"+e.getMessage()+","+finnalURL;
        }catch (IOException e) {
            e.printStackTrace(); 
            needloadfromwebserver = false;
            laststate = "Error,"+e.getMessage()+","+finnalURL;
        }  catch (Exception e) {
            e.printStackTrace(); 
            needloadfromwebserver = false;
            laststate = "Error,"+e.getMessage()+","+finnalURL;
        }
		finally{
        
			if (con != null)
				con.disconnect();
		}
			
        return needloadfromwebserver;
	}

	public void sendMessage(){
		if(downloadhandler!=null){
			sendMessageCore(downloadhandler);
		}
	}
	/**
	 * Fills the shared _state, putting empty strings in place of null text fields, and returns
	 * _state.copy() as the message payload.
	 */
	private  DownloadState getStateObject(long total,long progress, int state){
		_state.setState(state);
    	_state.setTotal(total);
    	_state.setCurrent(progress);
    	_state.setOrgURL(orgURL == null ? "":orgURL);
      	_state.setTrycount(trycount);
    	_state.setFinnalURL(finnalURL == null ? "":finnalURL);
    	_state.setLaststate(laststate == null ? "":laststate);
    	_state.setRtimeout(rtimeout);
    	_state.setCtimeout(ctimeout);
    	_state.setAttamptsize(attamptsize);
    	_state.setContentType(contentType == null ? "":contentType);
    	_state.setContentEncode(contentEncode == null ? "":contentEncode);
    	_state.setFilename(filename == null ? "":filename);
    	_state.setPath(file == null ? "" : file.getPath());
    	return _state.copy();
	}
	protected void  sendMessageCore(Handler hd){
		if(downloadhandler!=null){
			// State 3 reports the final result with attamptsize as both total and current.
			Message msg =  downloadhandler.obtainMessage(0,getStateObject(attamptsize,attamptsize,3));
			downloadhandler.sendMessage(msg);
		}
	}

	private String getDownloadFilename(HttpURLConnection con){
		con.getHeaderField("Content-Disposition");
		// The name is built from the URL and serves as the cache key for both lookup and store.
		filename = fileUtility.createFileName(orgURL);
		return filename;
	}
	private boolean Read(HttpURLConnection con) throws Exception
	{
		con.setReadTimeout(rtimeout);
		con.setConnectTimeout(ctimeout);

		 
		InputStream   in = null; //得到输入流  
		GZIPInputStream ls = null;
		
		try {
			con.connect();
			Thread.sleep(1);
			getDownloadFilename(con);      
			attamptsize = con.getContentLength();  
			contentType = con.getContentType();
			contentEncode = con.getContentEncoding();
			file = LoadCatche(filename);
			// A cached file whose length matches the server's size is reported complete. A cached
			// file of another length is reported at its own length, and in neither case is
			// anything downloaded. For example, a 40000-byte cached file against a Content-Length
			// of 100000 is reported as 40000 of 100000.
			if(file!=null&&file.length()==attamptsize){
				updateProgress(attamptsize, attamptsize, 2);
			}
			else if(file!=null){
				updateProgress(attamptsize, file.length(), 2);
			}
			else{
				in = con.getInputStream();
				// Decompresses only when Content-Encoding is exactly gzip; the provider reads the
				// stream to its end, and its listener callbacks fire on this thread.
				if(contentEncode!= null&&contentEncode.equals("gzip")){
					ls = new GZIPInputStream(new  BufferedInputStream(in, 1024));   
		            addCatche(filename,ls);    // 适用于服务器设定返回内容为gzip的方式  
					
				}
				else {
					addCatche(filename,in);    //设定返回的内容是正常流输，不经过gzip处理
				}
				// Looked up again, so file stays null unless the store left an existing file
				// behind.
				file = LoadCatche(filename);
			}
			laststate = file!=null?"loaded,cached!":"loading failed";
  
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Each timeout raises the stored connect timeout by the read timeout, e.g. 5000 and
			// 3000 give 8000.
			ctimeout+=this.rtimeout;
			file = null;
			laststate = "Error,connect timeout";
		}catch (MalformedURLException e) {
            e.printStackTrace(); 
			file = null;
            laststate = "Error,invialed URL"+finnalURL;
        } catch (OutOfMemoryError e) {
            e.printStackTrace(); 
			file = null;
            laststate = "Error,"+e.getMessage()+"URL:"+finnalURL;
        }  catch (Exception e) {
            e.printStackTrace(); 
			file = null;
            laststate = "Error,Unkown,URL:"+finnalURL;
        }
		finally{
			// Closes the streams after both success and failure; close errors are ignored.
			try {
				if (ls != null) {
					ls.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}

		
		// True only when the cache now holds a file for this URL.
		return file!=null; 
	}
	
	private void  updateProgress(long total,long progress, int state){
		if(downloadhandler!=null){
			Message msg =  downloadhandler.obtainMessage(0,getStateObject(total,progress,state));
			downloadhandler.sendMessage(msg);
		}
	}
	
	/**
	 * Restarts the 2000 ms window only once it has passed, and returns true only then.
	 */
	private boolean timespan2sec(){
		Date d2 = new Date();
		long diff = d2.getTime() - pretimeDate.getTime();
        if(diff>2000){
        	pretimeDate = d2;
        }
      	return diff>2000;
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("orgURL:").append(orgURL).append("\n");
		sb.append("trycount:").append(trycount).append("\n");
		sb.append("finnalURL:").append(this.finnalURL).append("\n");
		sb.append("laststate:").append(laststate).append("\n");
		sb.append("rtimeout:").append(this.rtimeout).append("\n");
		sb.append("ctimeout:").append(this.ctimeout).append("\n");
		sb.append("attamptsize:").append(attamptsize).append("\n");
		sb.append("contentType:").append(contentType).append("\n");
		sb.append("contentEncode:").append(contentEncode).append("\n");
		sb.append("filename:").append(filename).append("\n");
		return sb.toString();
	}

	@Override
	public void onStart(String path) {
		if(downloadhandler!=null){
			// State 1 marks the start of writing; the destination path is set on the payload after
			// it is filled.
			DownloadState st = getStateObject(attamptsize,0,1);
			st.setPath(path);
			downloadhandler.sendMessage(downloadhandler.obtainMessage(0,st));
		}
	}

	@Override
	public void onprogress(long size) {
		// Called on every chunk, so the window restarts whenever two seconds have passed, even
		// when no message is sent.
		boolean timeup = timespan2sec();
		// Reports when at least a fiftieth of the size has arrived since the last report and the
		// window has passed, or when the count reaches the full size. For 100000 bytes, 2000 new
		// bytes after 2.1 s trigger a report, and reaching 100000 is reported at once. With a size
		// of -1 the threshold is 0, so only the timer limits reports.
		if(			(size - _state.getCurrent()>=attamptsize/50 && timeup) ||
			 size ==attamptsize
		){
			updateProgress(attamptsize,size, 2);
		}
		
	}

	@Override
	public void onError() {
		
	}


}
