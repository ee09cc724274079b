package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Views.ImageListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ImageUtils {

	public ImageUtils() {
    }
	
	public static InputStream bitmapToInputStream(Bitmap bitmap, Bitmap.CompressFormat compressType){
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Quality 100 is ignored for lossless PNG but matters for JPEG.
		bitmap.compress(compressType, 100, byteArrayOutputStream);
		// Holds the whole compressed image in memory twice, as the buffer and as its copy.
		byte[] bitmapdata = byteArrayOutputStream.toByteArray();
		return new ByteArrayInputStream(bitmapdata);
	}
	
    /**
	 * downloads an image asynchronously from a URL and passes the decoded bitmap to the listener
	 */
	public static void downloadImageAsync(final String urlString, final ImageListener listener) {
		
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				
				InputStream inputStream = null;
				String url = params[0];
				
				try {
				    inputStream = IOUtils.downloadFromUrl(url);
				}catch (Exception e){
				    e.printStackTrace();
				}
				
				// When the download failed, inputStream is null and decodeStream returns null, so
				// the listener can receive null.
				return BitmapFactory.decodeStream(inputStream);
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				// Runs on the UI thread, so the listener may update views directly.
				listener.onImageDownloaded(bitmap);
			}
		};
        task.execute(urlString);
	}
	
	public static void savePNGImageToInternalCache(String fName, Bitmap bitmap){
		IOUtils.saveFileToPrivateCacheStorage(fName, bitmapToInputStream(bitmap, Bitmap.CompressFormat.PNG));
	}
	
	/**
	 * Checks if a image file exists on the cache dir  for the event, decodes, and returns it or null
	 * @param fName
	 * @return Bitmap Or Null
	 */
	public static Bitmap getImageFromCacheFile(String fName) {
		File imgFile = IOUtils.getFileFromInternalCacheStorage(fName);
		Bitmap bitmap = null;

		// Null means the event cache folder does not exist; decodeFile also returns null for a
		// missing or unreadable file.
		if (imgFile != null) {
			bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		}   

		return bitmap;
	}
    
    
}
