/*
 * Stores downloaded streams as files in the device's download folder and finds them again by file
 * name, serving as the file cache for download tasks. put copies a stream to a new file in
 * 1024-byte chunks and reports start, running size and errors to the single registered listener.
 * It then sets the file's permissions. get returns a file only if it exists.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

import android.util.Log;

import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.file.fileUtility;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePermanentCacheProvider implements IFileCache{

	private ulifeandroiddevice _dev = null;
	/**
	 * Called on the thread that runs put: onStart once with the new file's path, onprogress with
	 * the running total after each chunk, and onError on failure.
	 */
	public interface onProgressListener{
		void onStart(String filepath);
		void onprogress(long size);
		void onError();
	}
	private onProgressListener _pl = null;

	public FilePermanentCacheProvider( ulifeandroiddevice deviceinfo){
		_dev = deviceinfo;
   }
	public File get(Object key)
	{   
		return getfromexternalstorage( String.valueOf(key));
	
	} 
	/**
	 * Returns null both when the lookup finds nothing and when the file it finds does not exist.
	 */
	private   File getfromexternalstorage(String filename){
		   File file = fileUtility.findLocalFileInDownloadFolder( _dev ,filename);
		   if(file!=null&&file.exists())
			Log.d(this.getClass().toString(),"get cache from disk, file:"+file.getPath()); 
		   else 
			file = null;
		   return file;
	   }

    public void put(Object key, Object image) {
    	
    } 
    private void  modifyp(File file){
		//chmod 604 file or Dir
		String[] args = new String[] { "chmod", "604", file.getPath() };
		UtilTools.exec(args);   	
    }
  
    public void put(Object key,InputStream im) {
    	try {    		
    		File file = fileUtility.createLocalFileInDownloadforder(_dev , (String)key);  
        	// An existing file is never overwritten: onError is reported and the stream is closed
        	// instead, so each key can be stored only once.
        	if(file==null||file.exists()){
        		if(_pl!=null)
        			_pl.onError();
        		if(im!=null)
        			im.close();
        		return;
        	}
    		InputStream inputStream = im;
    		OutputStream fos = null;
    		try {
    			file.createNewFile();
    			fos = new FileOutputStream(file);
    			byte[] buf = new byte[1024];
    			int ch = 0;
    			int crtsize = 0;
    			if(_pl!=null)
    				_pl.onStart(file.getPath());
    			// read returns -1 at end of stream, which ends the loop; crtsize is the cumulative
    			// count passed to onprogress.
    			while ((ch = inputStream.read(buf)) > 0) {
    				crtsize+=ch;
    				fos.write(buf, 0, ch);
    				if(_pl!=null)
    					_pl.onprogress(crtsize);
    			}
    			Log.i(this.toString(), "Download total size:"+crtsize);
				fos.close();
	    		inputStream.close(); 
	    	    modifyp(file);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
				if(_pl!=null)
					_pl.onError(); 
    		}catch (IOException e) {
    			e.printStackTrace();
    			// A read or write error deletes the partial file, so a later get cannot return it.
    			file.delete();
				if(_pl!=null)
					_pl.onError();
    		} finally{
        		try {
        			if (inputStream != null)
        				inputStream.close();
        			if (fos != null)
        				fos.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
    		}
    	}catch (Exception e) {
    		e.printStackTrace(); 
			if(_pl!=null)
				_pl.onError();
		} 
    	
    }
    
    public void setonProgressListener(onProgressListener listener){
    	_pl = listener;
    } 



}
