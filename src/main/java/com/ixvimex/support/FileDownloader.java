/*
 * Fetches one URL with an HTTP GET and streams the body into a file, exposing totalBytes and
 * downloadedBytes as public fields for progress. download blocks the calling thread. It returns
 * true only for a 200 response read to the end without the thread being interrupted, and it closes
 * the stream, the file and the connection on every path.
 */
package com.ixvimex.support;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
	private String url = null;

	public File file = null;
	public long totalBytes = 0;
	public long downloadedBytes = 0; 

	public FileDownloader(String url, File file) {
		this.url = url;
		this.file = file;
    }

	public final boolean download() 
	{			
		Log.d("Download", "Start: " + url);
		
		URL urlClass;
		InputStream inp = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fOut = null;
		try {
			urlClass = new URL( url );
		
			// This sets a system property for the whole JVM, so it affects every later connection
			// in the process, not just this one.
			System.setProperty("http.keepAlive", "false");
	        urlConnection = (HttpURLConnection) urlClass.openConnection();
	        
	        urlConnection.setReadTimeout(10000);
	        urlConnection.setConnectTimeout(15000);
	        urlConnection.setRequestMethod("GET");
	        urlConnection.setDoInput(true);
	        urlConnection.connect();
	        		        
	        if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) return(false);
	        
	        // getContentLength gives -1 when the server sends no length, so totalBytes can be -1.
	        totalBytes = urlConnection.getContentLength();
	        downloadedBytes = 0;
        
	        // Assicuriamoci che la cartella esista
	        try {
		        // Cuts the path at the last slash, so /a/b/t.zip gives /a/b. A path with no slash
		        // throws, and the catch then skips creating the folder.
		        File folder = new File( file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
		        if(!folder.exists()){
		        	folder.mkdirs();
		        }
	        } catch( IndexOutOfBoundsException e ) {	        	
	        }
        
	        fOut = new FileOutputStream( file );
        
	        inp = urlConnection.getInputStream();
        
	        byte[] buffer = new byte[1024];
	        	        
	        int bytesRead = 0;
	        do {
	        	bytesRead = inp.read(buffer);	        	
	        	// The interrupt flag is checked after each read. On interrupt, the bytes of that
	        	// read are dropped and the loop ends. downloadedBytes is set to totalBytes
	        	// whichever way the loop ends.
	        	if( ( bytesRead > 0 ) && !Thread.currentThread().isInterrupted() ) {
	        		fOut.write(buffer, 0, bytesRead);
	        		downloadedBytes += bytesRead;
	        	} else {
	        		downloadedBytes = totalBytes;
	        		break;
	        	}	       	        	
	        } while( true );
        
	        if( Thread.currentThread().isInterrupted() )
	        	Log.d("DOWNLOAD", "Interrupted: " + url);
	        else
	        	Log.d("DOWNLOAD", "Stop: " + url);
	        
	        return( !Thread.currentThread().isInterrupted() );
        
		} catch( IOException e) {
			Log.e("DOWNLOAD", e.toString() );
			return( false );
		} finally {
			try {
				if( fOut != null)
					fOut.close();
				if( inp != null)
					inp.close();			
			} catch (IOException e) {
				// optional close
			}
	        if( urlConnection != null )
	        	urlConnection.disconnect();
		}
	}
	
}
