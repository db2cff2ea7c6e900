/*
 * Downloads a PDF into the app cache on a background thread, shows it in a PDFView and reports
 * viewing time to a learning-record service. onCreate picks the source, which is either an
 * explicit "url" extra or a path built from the serialized entity. It clears the temp file and
 * starts DownloadThread, which posts its result code to the handler. On success the handler loads
 * the file, starts the timer and schedules a report every 120 seconds. reportLearning sends cmd 0
 * at start, 1 on each tick and 2 in onDestroy, and each report carries an encrypted digest of its
 * key fields.
 */
package com.alvilix.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.LoadingDialog;
import app.net.ResponseResult;
import app.net.CryptoUtil;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.github.barteksc.pdfviewer.PDFView;
import com.alvilix.service.LearningLogEntity;
import com.alvilix.utility.ComException;

import tracking.PlaybackTimer;
import config.ApiConfig;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PlayerPDFActivity extends BaseActivity implements OnPageChangeListener,OnLoadCompleteListener
{
	public static final String TAG ="PlayerPDFActivity";
	
	
	private PlayerEntity entity;
	private String title;
	private String url				="";
	private String localPath		="";
	private String pdfDir ;
	PDFView pdfView;
	/**
	 * Zero-based index of the page last shown; it is kept so that loadDocument reopens at that
	 * page.
	 */
	int currentPage				=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		this.setContentView(2131493088);
		
		Bundle bundle =this.getIntent().getExtras();
		entity =(PlayerEntity)bundle.getSerializable("param");
		
		String userUrl =bundle.getString("url");
		// When a URL is passed in, learningLog stays null, so reportLearning sends nothing for
		// this document.
		if(userUrl != null && userUrl.length()>0)
		{
			url =userUrl;
			title ="课件播放";
		}
		else
		{
			url =buildFilePath(entity.path,"PDF","FILE.pdf");
			
			if(entity.external != null)
			{
				//检查是否需要创建和维护学习记录
	            LoginSession user =BaseApplication.getInstance().getLoginUser();
	            long def =System.currentTimeMillis();
	            
	            // A record exists only when entity.external is set, and each opening gets a fresh
	            // random guid.
	            learningLog =new LearningLogEntity(-1,user.stuid,entity.rid,UUID.randomUUID().toString(),entity.courseid,
	            		entity.name,
	            		0,0,100,"",0,0,0,0,0,user.stuid,entity.classid,entity.external);
			}
			else
			{
				learningLog =null;
			}
			
			title =entity.name;
		}
		
		((BaseApplication)this.getApplication()).setupActionBar(this,title);
		
		
		pdfView = (PDFView)findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.LTGRAY);

        pdfDir =this.getCacheDir()+"/pdf";
        File fdir =new File(pdfDir);
        fdir.mkdir();
        localPath =pdfDir +"/temp.pdf";
        
        File ftemp =new File(localPath);
        // The download writes through RandomAccessFile from offset zero without truncating, so a
        // leftover longer file would keep its old tail bytes.
        ftemp.delete();
        
        // The handler runs on this same thread and can only handle the result after onCreate
        // returns, so the dialog is always shown before it is dismissed.
        downloadThread.start();
        showProgress(true,"正在下载文档资料...");
    }
	
	
	@Override
	protected void onDestroy()
	{
		// started is only set after a successful download, so the final cmd 2 report follows a
		// start report; removing the callback first stops another tick from running.
		if(started)
		{
			handler.removeCallbacks(reportRunnable);
			reportLearning(2);
		}
		// Stops any download still in progress; the thread then reports -1 through sendResult.
		downloadThread.disconnect();
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The timer counts only while the activity is in the foreground, and onResume restarts it
		// only once the document has loaded.
		playbackTimer.stop();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(started)
		{
			playbackTimer.start();
		}
	}
	
	
	/**
	 * 创建存储文件路径
	 * @param path 相对路径
	 * @param subpath 子路径
	 * @param filename 文件名
	 * @return 完整的文件路径名
	 */
	public String buildFilePath(String path,String subpath, String filename)
	{
		String fullPath =path;
		
		// A trailing slash is added only when it is missing, so the path never gets a doubled
		// separator.
		if(!fullPath.endsWith("/"))
			fullPath =fullPath +"/";
		
		// An empty subpath adds nothing; a null subpath would throw here.
		if(!subpath.isEmpty())
		{
			fullPath =fullPath +subpath+"/";
		}
		
		fullPath =fullPath+filename;
		
		return fullPath;
	}
	
	
	
	public void loadDocument(String localPath)
	{
		// This activity serves as both the page-change listener and the load listener for the
		// view.
		pdfView.fromFile(new File(localPath))
                .defaultPage(currentPage)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();
	}
	
	
	@Override
	public void onPageChanged(int page,int pageCount)
	{
		currentPage =page;
		// page is zero-based, so page 0 of 12 shows "title 1 / 12".
		setTitle(String.format("%s %s / %s",title,page + 1,
				pageCount));
	}
	
	
	@Override
	public void loadComplete(int pagecount)
	{
		// Document metadata and the outline are only logged, at error level; nothing on screen
		// changes.
		com.shockwave.pdfium.PdfDocument.Meta meta =pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printOutline(pdfView.getTableOfContents(), "-");
	}
	
	
	/**
	 * Recurses through the bookmark tree and adds one dash per level, so top-level entries show
	 * "-" and their children show "--".
	 */
	public void printOutline(List<com.shockwave.pdfium.PdfDocument.Bookmark> outline, String distance) {
        for (com.shockwave.pdfium.PdfDocument.Bookmark excerpt : outline) {
            Log.e(TAG, String.format("%s %s, p %d", distance, excerpt.getTitle(), excerpt.getPageIdx()));

            if (excerpt.hasChildren()) {
                printOutline(excerpt.getChildren(), distance + "-");
            }
        }
    }
	
	
	private AsyncServiceRequest reportClient =new AsyncServiceRequest(0);
	private LearningLogEntity learningLog;
	private PlaybackTimer playbackTimer =new PlaybackTimer();
	private boolean started =false;
	
	public void reportLearning(int state)
	{
		// learningLog is null when a URL was passed in or when entity.external was null.
		if(learningLog == null || learningLog.external == null)
			return;
		
		// A report is skipped while an earlier request is still in flight, and this includes the
		// cmd 2 report from onDestroy.
		if(reportClient.isRunning())
			return;
		
		// Only duration and status change between reports; the other progress fields are set to
		// fixed values each time.
		learningLog.position =0;
		learningLog.duration =(int)playbackTimer.getElapsed();
		
		learningLog.coveragecount =100;
		learningLog.coverage ="";
		learningLog.status =state;
		learningLog.percent =0;
		learningLog.validduration =0;
		learningLog.totaltime =0;
		
		LoginSession user =BaseApplication.getInstance().getLoginUser();
		
		// The seven fields are joined by "|". Because coverage is empty, the string ends in "|",
		// as in "guid|stu|fen|cid|cls|42|".
		String sourcefmt ="%s|%s|%s|%s|%s|%s|%s";
		
		String source =String.format(sourcefmt, 
				learningLog.guid,
				user.stuid,
				user.fenyuan,
				learningLog.cid,
				learningLog.classid,
				String.valueOf(learningLog.duration),
				learningLog.coverage);

		// The digest is stored in verify2 before getReportMap is called.
		String verifymac =CryptoUtil.encrypt(
				source,
					ApiConfig.VERIFY_KEY,ApiConfig.VERIFY_IV,0);
		
		learningLog.verify2 =verifymac;
		
		JSONObject jsonObject =new JSONObject(learningLog.getReportMap());
		
		reportClient.setupWithParsing(this,new AsyncServiceRequest.ResultListener() {
			
			@Override
			public void onResult(int what, int status, ResponseResult result,
					String errorinfo)
			{
				// status 0 means the request reached the server; a non-zero result code is
				// reported as another device having taken over the session, unless the reply is to
				// the final report of an activity already gone.
				if(status == 0)
				{
					if(result.code != 0 && !isDestroyed())
					{
						AlertDialog.Builder builder =new AlertDialog.Builder(PlayerPDFActivity.this);
						builder.setTitle("");
						builder.setMessage("学习记录汇报失败，有可能您在其他设备上开始学习，继续学习将无法记录学习痕迹！");
						builder.setNegativeButton("确定", null);
						builder.show();
					}
				}
				else
				{
					Toast.makeText(PlayerPDFActivity.this, "访问学习痕迹服务器失败，正在重试...", Toast.LENGTH_SHORT).show();
				}
			}
		},false,true);
		
		// cmd carries the state code: 0 at load, 1 on each tick and 2 on destroy.
		String url =String.format(ApiConfig.host("https://api.learning.example") + "/online/report?cmd=%d&stuid=%s&courseid=%s",state,user.stuid,learningLog.cid);
		RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
		
		reportClient.postBody(url,body,0);
	}
	
	
	Runnable reportRunnable = new Runnable()
	{
        public void run() 
        {
        	reportLearning(1);
			
        	// The runnable reschedules itself after each run, so the chain stops only when
        	// onDestroy removes the callback.
        	handler.postDelayed(this, 1000*120);
        }
    };
	
    
    /**
	 * 下载结束后通知下载结果事件
	 * @param err 下载状态或错误码
	 */
	private void sendResult(int err)
	{
		// Called from the download thread; the handler delivers the message on the thread that
		// created it, which is the one that built the activity.
		if(handler != null)
		{
			Message message = new Message();
			message.what = 0x0400;
			message.arg1 = err;
			handler.sendMessage(message);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 0x0400)
			{
				// The dialog is dismissed on both success and failure.
				showProgress(false,"");
				
				if(msg.arg1 != 0)
				{
					Toast.makeText(PlayerPDFActivity.this,"获取文档资源失败！",Toast.LENGTH_LONG).show();
				}
				else
				{
					loadDocument(localPath);
					
					playbackTimer.start();
					// Setting started lets onResume restart the timer and lets onDestroy send the
					// closing report.
					started =true;
					
					reportLearning(0);
					
					//120秒间隔汇报
					handler.postDelayed(reportRunnable, 1000*120);
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
	
	/**
     * 从服务器下载资料的监控线程类
     */
	public DownloadThread downloadThread =new DownloadThread();
	private final class DownloadThread extends Thread
	{
		public HttpURLConnection connection =null;
		
		/**
		 * Called from onDestroy and when the progress dialog is cancelled; disconnecting makes a
		 * blocked read throw IOException, which ends the thread with sendResult(-1).
		 */
		public void disconnect()
		{
			try
			{
				if(connection != null)
				{
					connection.disconnect();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * The result is always passed on as a code through sendResult: 0 on success, -1 on an I/O
		 * error or disconnect, and -2 on an unexpected HTTP status.
		 */
		public void run() 
		{
			try
    		{
				URL requrl =new URL(url);
				// The path is encoded with its slashes kept; the query is appended as it is.
				String encPath =URLEncoder.encode(requrl.getPath()).replace("%2F", "/");
				if(requrl.getQuery() != null)
					encPath =encPath +"?" +requrl.getQuery();
				// The rebuilt URL keeps the original protocol, host and port.
				requrl =new URL(requrl.getProtocol(),requrl.getHost(),requrl.getPort(),encPath);
				connection =(HttpURLConnection) requrl.openConnection();
				
				// 设置读取超时（单位：毫秒）
		        connection.setReadTimeout(1000*30);
				int errcode =connection.getResponseCode();
				//====兼容https
				if(errcode == 301)
	      		{
					// A 301 is followed only once, to the same host, port, path and query over
					// https; the Location header is not read.
					URL https =new URL("https",requrl.getHost(),requrl.getPort(),encPath);
					connection =(HttpURLConnection) https.openConnection();
					
					// 设置读取超时（单位：毫秒）
	                connection.setReadTimeout(1000*30);
	                
	                errcode =connection.getResponseCode();
	      		}
				
				// Only 200 and 206 lead to a download; any other code throws ComException, which
				// gives result -2.
				if(errcode == 200 || connection.getResponseCode() == 206)
				{
					// 从服务器获取一个输入流
					RandomAccessFile accessFile =new RandomAccessFile(new File(localPath),"rws");
					InputStream inputStream =null;
					try
					{
						inputStream =connection.getInputStream();
						
						byte[] buffer =new byte[1024*16];
						int offset =0;
						
						// Only the count of bytes actually read is written, so a final short read
						// adds no padding.
						while((offset =inputStream.read(buffer)) != -1)
						{
							accessFile.write(buffer, 0, offset);
						}
					}
					finally
					{
						// The nested finally closes the file even if closing the stream throws.
						try
						{
							if(inputStream != null)
								inputStream.close();
						}
						finally
						{
							accessFile.close();
						}
					}
					
					sendResult(0);
				}
				else
				{
					throw new ComException(2, 0, "");
				}
    		}
    		catch(IOException e)
    		{
    			sendResult(-1);
    			
    			e.printStackTrace();
    		}
			catch(ComException e)
			{
				sendResult(-2);
				
    			e.printStackTrace();
			}
		}
	};
	
	
	private LoadingDialog progressDialog;
    public void showProgress(boolean flag,String msg)
    {
    	// Each call with true builds a new dialog, and cancelling it with back disconnects the
    	// download, which then fails with -1.
    	if(flag == true)
    	{
    		progressDialog =new LoadingDialog(this,2131821091);
    		progressDialog.setLoadingText(msg);
    	    progressDialog.setIndeterminate(false);
    	    progressDialog.setCancelable(true);
    	    progressDialog.setCanceledOnTouchOutside(false);
    	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface paramDialogInterface) {
	            	downloadThread.disconnect();
	            }
    	    });
    	    
    	    progressDialog.show();
    	}
    	else
    	{
    		// The null check makes repeated dismiss calls do nothing.
    		if(progressDialog != null)
    		{
	    		progressDialog.dismiss();
	    		progressDialog =null;
    		}
    	}
    }
}
