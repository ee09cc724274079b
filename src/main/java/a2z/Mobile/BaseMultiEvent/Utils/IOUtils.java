package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class  IOUtils {
	
	
	private Context IOcontext = A2zApplication.getApp().getBaseContext();
	
	public IOUtils() {
    }

    // Checks if external storage is available for read and write 
    public static boolean canWriteToExternalStorage(){
    	boolean mExternalStorageWriteable = false;
    	String state = Environment.getExternalStorageState();
    	
    	if (Environment.MEDIA_MOUNTED.equals(state)){
    		// We can read and write the media.
        	mExternalStorageWriteable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    		// We can only read the media.
    	    mExternalStorageWriteable = false;
    	} else {
    		// Something else is wrong.
    		mExternalStorageWriteable = false;
    	}
    	return mExternalStorageWriteable;
    }
  
       
    // Gets a file from application's specific Internal Cache Storage
    public static File getFileFromInternalCacheStorage(String fName){
    	String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
        File cacheDir = A2zApplication.getApp().getCacheDir(); 
    	File eventDir = new File(cacheDir, EventId);
        File outFile = null;
    	
    	// Returns null when the event folder has not been created yet, so callers must check for
    	// null.
    	if (eventDir.isDirectory()){
    		outFile = new File(eventDir, fName);
    	}
    	return outFile;
    }
    
    // Return the absolute(full) path to this file
    public static String getFullFileName(String fName){
    	String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
    	File dir = A2zApplication.getApp().getDir(EventId, Context.MODE_PRIVATE);
    	return dir + "/" + fName;
    }
    
       
    // Gets a file from application's specific Internal Storage
    public static File getFileFromInternalStorage(String fName){
    	String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
    	File dir = A2zApplication.getApp().getDir(EventId, Context.MODE_PRIVATE);
    	return new File(dir, fName);
    } 
    
    // Checks if a file exists in the application's specific Internal Storage
    public static boolean  internalFileExists(String fName){
    	String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
    	File dir = A2zApplication.getApp().getDir(EventId, Context.MODE_PRIVATE);
    	File outFile = new File(dir, fName);
    	return outFile.exists();    	 	
    } 
    
    // Checks if a database exists in the application's specific Database Storage
    public static boolean databaseExists(String fName){
    	// EventId is read but not used; databases are looked up directly under getFilesDir().
    	String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
    	File dir = A2zApplication.getApp().getFilesDir();
    	File outFile = new File(dir, fName);
    	return outFile.exists();    	 	
    } 
    
    
    /**
     * downloads a file from url as an inputstream
     */
    public static InputStream downloadFromUrl(String url) throws IOException {
         
    	// Reuses the application's shared client rather than building one per call.
    	OkHttpClient client = A2zApplication.getApp().getOkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Blocking network call, so callers must not run on the main thread.
        Response response = client.newCall(request).execute();
        if(response.isSuccessful()){
            // The caller owns the returned stream and must read and close it; a non-2xx response
            // gives null rather than an exception.
            return response.body().byteStream();
        }else{
            return null;
        }

    }
    
    /**
     * saves an input stream to Application Cache Folder
     * with given filename 'fName' in 'currentEventID' sub-folder
     */
    public static boolean saveFileToPrivateCacheStorage(String fName, final InputStream inputStream) {
    	boolean success = false;
    	if (inputStream != null) {
    		try {
    			String EventId = CFunctions.getConfig(A2zApplication.getApp(), "currentEventID");
    	    	File cacheDir = A2zApplication.getApp().getCacheDir();
    	    	
    	    	File eventDir = new File(cacheDir, EventId);
    	    	
    	        FileOutputStream output = null;
    	        // The per-event sub-folder may not exist yet on the first save for an event.
    	        if (!eventDir.isDirectory()) {
                    eventDir.mkdirs();
                }
    	        File outputFile = new File(eventDir, fName);
    	        // delete the old file if it exists so we can replace with a new one
    	        if (outputFile.exists()) {
    	            outputFile.delete();
    	        }
    	        output = new FileOutputStream(outputFile);
	            int read = 0;
	            byte[] bytes = new byte[1024];
	            // Copies in 1 KB chunks until read returns -1 at end of stream. For example, a
	            // 2500-byte body is written as 1024, 1024 and 452 bytes.
	            while ((read = inputStream.read(bytes)) > 0)
	            {
	                output.write(bytes, 0, read);
	            }
	            // The streams are closed only on success; on an IOException neither stream is
	            // closed here.
	            inputStream.close();
	            output.close();
	            success = true; 
    	    
    		} catch (IOException e) {
    		   // try to make sure we've deleted our file
    	       File outputFile = getFileFromInternalCacheStorage(fName);
    	       try {
    	    		outputFile.delete();
    	       } catch (NullPointerException npe) { /* do nothing */ }
    		}
        }
    	return success;
    }
    
    
     
    public static boolean deleteDatabase(String fName){
    	Context context = A2zApplication.getApp();
    	// Looks under filesDir/databases, while databaseExists checks filesDir itself, so the two
    	// do not refer to the same path.
    	String fullDBPath =  context.getFilesDir() + "/databases/" ;
    	File file = new File(fullDBPath + fName);
    	return file.delete();
    	
    }
  
    /**
     * downloads a png image to the application's specific internal storage
     */
    public static boolean downloadAndSavePNGImageToPrivateStorage(String filename, String urlString){
    	InputStream inputStream = null;
    		
    	try{
    		inputStream = downloadFromUrl(urlString);
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	// A failed download leaves inputStream null, and the save then returns false without
    	// creating a file.
    	return saveFileToPrivateStorage(filename, inputStream);
    }

    /**
     * saves an input stream to Application Storage 
     * with given filename 'fName' in 'currentEventID' sub-folder
     */
    public static boolean saveFileToPrivateStorage(String fName, final InputStream inputStream) {
    	boolean success = false;
    	if (inputStream != null) {
    		try {
    			Context context = A2zApplication.getApp();
    			String EventId = CFunctions.getConfig(context, "currentEventID");
    			// getDir creates the folder (with an "app_" prefix) if needed, so mkdirs only
    			// guards a folder removed in between.
    			File dir = context.getDir(EventId, Context.MODE_PRIVATE);
    			dir.mkdirs();
    			File outputFile = new File(dir, fName);
	            // Overwrites any existing file of the same name; unlike the cache variant, it does
	            // not delete first.
	            FileOutputStream output = new FileOutputStream(outputFile);

	            int read = 0;
	            byte[] bytes = new byte[1024];
	            while ((read = inputStream.read(bytes)) > 0)
	            {
	                output.write(bytes, 0, read);
	            }
	            inputStream.close();
	            output.close();
	            success = true;
    		} catch (IOException e) {
    		   // try to make sure we've deleted our file
    	       File outputFile = getFileFromInternalStorage(fName);
    	       try {
    	    		outputFile.delete();
    	       } catch (NullPointerException npe) { /* do nothing */ }
    		}
        }
    	return success;
    }

    /** 
     * downloads a file from url and saves to the application's specific internal storage
     */
    public static boolean downloadAndSaveFileToPrivateStorage(String filename, String urlString){
    	InputStream inputStream = null;
    		
    	try{
    		inputStream = downloadFromUrl(urlString);
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	// A failed download leaves inputStream null, and the save then returns false without
    	// creating a file.
    	return saveFileToPrivateStorage(filename, inputStream);
    }

    // asynchronous variant
    private static boolean mSaved = false;
    public static boolean downloadAndSaveFileToPrivateStorageAsync(final String filename, final String urlString){
    	
    	// The URL varargs are ignored; the download uses the captured urlString instead.
    	AsyncTask<URL,Void,Boolean> task = new AsyncTask<URL, Void, Boolean>(){
        	
        	@Override
        	protected Boolean doInBackground(URL... params) {
        		InputStream inputStream = null;
        		try{
            		inputStream = downloadFromUrl(urlString);
            	}catch (Exception e){
            		e.printStackTrace();
            		return false;
            	}
            	return saveFileToPrivateStorage(filename, inputStream);
            }
        	
        	@Override
        	protected void onPostExecute(Boolean result) {
        		// Written on the UI thread after the background work ends, and shared by every
        		// call to the async save, so overlapping downloads overwrite one another's result.
        		mSaved = result;
        		super.onPostExecute(result);
        	}
        }; 
        task.execute();// will be asynchronous
        
        // Returns before the task's onPostExecute has run, so this is the result left by an
        // earlier call (false on the first call), never the outcome of this download.
        return mSaved;
        
    }	
    
    // asynchronous variant
    
    public static void downloadAndSaveFileToPrivateCacheStorageAsync(final String fName, final String urlString){
    	
    	AsyncTask<URL,Void,Boolean> task = new AsyncTask<URL, Void, Boolean>(){
        	
        	@Override
        	protected Boolean doInBackground(URL... params) {
        		InputStream inputStream = null;
        		try{
            		inputStream = downloadFromUrl(urlString);
            	}catch (Exception e){
            		e.printStackTrace();
            		return false;
            	}
            	return saveFileToPrivateCacheStorage(fName, inputStream);
            }
        	
        	@Override
        	protected void onPostExecute(Boolean result) {
        		super.onPostExecute(result);
        	}
        }; 
        
        // Since Honeycomb, plain execute() runs tasks one at a time on a serial executor; the
        // thread pool lets several cache downloads run at once.
        if (MemUtils.isHoneycombOrAbove()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new URL[] {});
        } else {
            task.execute(new URL[] {}); // will be asynchronous
        }
        
        
    }	
    
	/**
	 * Checks if a file exists on the device or not
	 * @param fName
	 * @return true if the file exists on the device or false if not
	 */
	public static boolean fileExists(String fName, String folder) {
		// getExternalFilesDir may return null when storage is unavailable; File then resolves
		// fName relative to the working directory. myFile itself is never null.
		File myFile = new File(A2zApplication.getApp().getBaseContext().getExternalFilesDir(folder), fName);

		return myFile != null ? myFile.exists() : false;
	}
	
	
	public static File retrieveFileFromDevice(String fName, String folder) {
		
		return new File(A2zApplication.getApp().getBaseContext().getExternalFilesDir(folder), fName);
	}
	
    public static InputStream getFileInputStream(String fName, String folder){
    	
    	FileInputStream fis = null;

    	// Tries the external folder first and falls back to the event's internal folder; returns
    	// null when both are missing or fName is empty.
    	if (fName != null && !fName.equals("")) {
    		try {
    			fis = new FileInputStream(retrieveFileFromDevice(fName,folder));
    		} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			    try {
			        fis = new FileInputStream(getFileFromInternalStorage(fName));
			    } catch (FileNotFoundException fnf) {
			        fnf.printStackTrace();
			    }
			}
    	}
    	return fis;
    }
    
    
    public static String getFileNameFromUrl(String url, boolean getWholeUrl){
    	String filename;
    	// With no "/" in url, returns the url itself when getWholeUrl is true, otherwise "". For
    	// example, "a/b/c.png" gives "c.png".
    	if (getWholeUrl) {
    		filename = url;
    	} else {
    		filename = "";
    	}
    	
        if (url != null && url.contains("/")){
        	filename = url.substring(url.lastIndexOf("/")+1);
        }

        return filename;
    }
    
	/**
	 * downloads a file from a URL, passing in the name to be saved under
	 * @param fName
	 * @param fileUrlString
	 * @return boolean describing if it was saved or not
	 */
	public static boolean downloadAndSaveToExternalStorage(String fName, String fileUrlString) {
		boolean saved = false;
		
		// Used only in the log message; the save itself writes to the Pictures folder.
		File file = new File(A2zApplication.getApp().getBaseContext().getExternalFilesDir(null), fName);
		
		try {
			InputStream inputStream = downloadFromUrl(fileUrlString);
            saved = saveFileToExternalStorage(fName, inputStream);
			
		} catch (Exception e) {
			Log.w("ExternalStorage", "Error writing " + file, e);
		}
		
		return saved;

	}
	
	/**
	 * saves a file that's in an inputstream to external storage, passing in the name to be saved under
	 * @param fName
	 * @param inputStream
	 * @return boolean describing if it was saved or not
	 */
	public static boolean saveFileToExternalStorage(String fName, final InputStream inputStream) {
		boolean success = false;
		if (inputStream != null) {
    		try {
	    		// Always writes under the Pictures subfolder, whatever name the caller passes.
	    		File outputFile = new File(A2zApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fName);
	            FileOutputStream output = new FileOutputStream(outputFile);

	            int read = 0;
	            byte[] bytes = new byte[1024];
	            while ((read = inputStream.read(bytes)) > 0)
	            {
	                output.write(bytes, 0, read);
	            }
	            
	            inputStream.close();
	            output.close();
	            success = true;
	            
    		} catch (IOException e) {
    		   // try to make sure we've deleted our file
    	       File outputFile = retrieveFileFromDevice(fName, Environment.DIRECTORY_PICTURES);
    	       try {
    	    		outputFile.delete();
    	       } catch (NullPointerException npe) { /* do nothing */ }
    		}
    		
    	}
    	return success;
	}


	
	/**
	 * From the current event configuration, gets BaseSVGUrl
	 * Returns a complete SVGUrl formatted with dbguid, mapId and external_event_id
	 */
	public static String getSVGUrl(int mapId){
		A2zApplication context = A2zApplication.getApp();
		AppSettings appSettings = context.getAppSettings(false);
		String baseSVGUrl = CFunctions.getConfig(context, "BaseSVGUrl");
		
		String SVGUrl = "";
		
		// Ex: http://dev.example/itinerary/svg/%s/%d/%s.svg
		// %s for dbguid, %d for mapId, %s for external_event_id
		String external_event_id = appSettings.getExternalEventId();
		String dbguid = appSettings.getDbguid();

		
		// The base URL's format specifiers must take dbguid, mapId and external_event_id in that
		// order, or String.format throws.
		SVGUrl = String.format(baseSVGUrl, dbguid, mapId, external_event_id); // complete SVGUrl
		
		return SVGUrl;
	}

	
	
	public static String getFloorplanPNGUrl(int mapId){
		A2zApplication context = A2zApplication.getApp();
		AppSettings appSettings = context.getAppSettings(false);
		String baseFloorplanPNGUrl = CFunctions.getConfig(context, "BaseFloorplanPNGUrl");
		
		String FloorplanPNGUrl = "";
		
		// Ex: http://dev.example/itinerary/base_images/floorplans/%s/%d/%s.png
		// %s for dbguid, %d for mapId, %s for external_event_id
		String external_event_id = appSettings.getExternalEventId();
		String dbguid = appSettings.getDbguid();

		
		// The base URL's format specifiers must take dbguid, mapId and external_event_id in that
		// order, or String.format throws.
		FloorplanPNGUrl = String.format(baseFloorplanPNGUrl, dbguid, mapId, external_event_id); // complete PNG Url
		
		return FloorplanPNGUrl;
	}
	
	
	/**
	 * reads the specified text file contents, and returns them as a string
	 * @param context
	 * @param fileName
	 * @return String
	 */

	  public static String readContentFromAsset(Context context, String fileName)
	  {
	    String result = "";

	    AssetManager assetManager = context.getAssets();
	    try
	    {
	        try (Scanner inputStream = new Scanner(assetManager.open(fileName))) {
	            // The "\A" delimiter matches only at the start of input, so next() returns the
	            // whole file. An empty asset makes next() throw NoSuchElementException, which this
	            // catch does not handle.
	            result = inputStream.useDelimiter("\\A").next();
	        }
	    }
		catch (IOException e)
		{
            e.printStackTrace();
        }

	   return result;
	  }

}
