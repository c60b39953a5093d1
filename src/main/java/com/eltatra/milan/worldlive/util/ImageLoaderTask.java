package com.eltatra.milan.worldlive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the cached PNG under filesDir/folderName at once, then downloads a new copy only if the
 * file is missing or at least timeLimit minutes old and a network is available.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Boolean> {
	
	private String fileName, folderName;
	private Context context;
	private ImageView imageView;
	
	// Boolean determining if file needs refresh/update
	private Boolean refreshable = false;
	
	// Boolean determining if image update needs to be animated
	private Boolean animate = false;

	// Minimum age of the file before it is refreshed, in minutes
	private Integer timeLimit;
	
	public ImageLoaderTask(Context context, ImageView imageView, String folderName, String imageName, Integer timeLimit) {
		this.context = context;
		this.imageView = imageView;
		// Only imageName gets the ".png" suffix; folderName is used as given.
		this.fileName = imageName+".png";
		this.folderName = folderName;
		this.timeLimit = timeLimit;
	}
	
	public void setAnimate(Boolean animate){
		this.animate = animate;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		// Check if file exists
		File file = new File(context.getFilesDir() + File.separator + folderName + File.separator + fileName);
		if (file.exists()){
			// show the cached image first
			updateImage();

			// Check when file was last modified
			Date lastModified = new Date(file.lastModified());
			Long timeDifference = Calendar.getInstance().getTime().getTime() - lastModified.getTime();

			// Integer division truncates, e.g. 150000 ms gives 2 minutes. A timeLimit of 0
			// refreshes every existing file.
			Long minutesDifference = timeDifference/(60*1000);

			// check if time limit has been exceeded
			if(minutesDifference >= timeLimit){
				refreshable = true;
			}
		}
		else{
			refreshable = true;
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// refreshable is decided in onPreExecute, which runs on the UI thread before this method.
		if (refreshable && isOnline()){
			String imageUrl = params[0];
			try {
				URL url = new URL(imageUrl);

				// direct bitmap to logo
				Bitmap bitmap;
				try (InputStream in = url.openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				}

				// crop logo to optimal bounds
				bitmap = CropBitmapTransparency(bitmap);

				// store logo
				storeImage(bitmap, folderName, fileName);
			} catch (Exception e) { 
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			// Returns true whenever a download was attempted, also after an exception, so
			// onPostExecute reloads whatever file is on disk.
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean b){
		if (b){
			// show the newly downloaded bitmap
			updateImage();
		}
	}

	private void updateImage(){
		// create Drawable from file
		Drawable d = Drawable.createFromPath(context.getFilesDir() + File.separator + folderName + File.separator + fileName);		
		Drawable currentDrawable = imageView.getDrawable();

		// Crossfades only when both drawables exist and animate is set. Otherwise d, which may be
		// null, replaces the image directly.
		if (d != null && currentDrawable != null && animate){
			// crossfade into new image with duration 1000ms if image view exists and is animatable
			Drawable[] transitionDrawables = new Drawable[] {currentDrawable, d};
			TransitionDrawable td = new TransitionDrawable(transitionDrawables);

			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(1000);
		}
		else{
			// set the new image									
			imageView.setImageDrawable(d);
		}
	}

	private void storeImage(Bitmap imageData, String folderName, String filename) {
		// get byte array from bitmap data
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// PNG keeps the alpha channel that the crop relies on. The quality value does not affect
		// PNG output.
		imageData.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		byte[] byteArray = outStream.toByteArray();

		// Check presence of directory for collections
		File folder = new File(context.getFilesDir() + File.separator + folderName);		

		// If directory does not exist, create it
		if (!folder.exists()){
			// mkdir creates one level only, so folderName must name a single directory directly
			// under filesDir.
			folder.mkdir();
		}

		// Make a file reference
		File outputFile = new File(context.getFilesDir() + File.separator + folderName + File.separator + filename);

		// Check presence and save into filesDir
		try {
			if (!outputFile.exists()){
				outputFile.createNewFile();
			}

			try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
				outputStream.write(byteArray);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	// set bounding box around picture and crop
	Bitmap CropBitmapTransparency(Bitmap sourceBitmap)   
	{  
		if (sourceBitmap != null){
			
			int minX = sourceBitmap.getWidth();  
		    int minY = sourceBitmap.getHeight();  
		    int maxX = -1;  
		    int maxY = -1; 
		    
		    for(int y = 0; y < sourceBitmap.getHeight(); y++)  
		    {  
		        for(int x = 0; x < sourceBitmap.getWidth(); x++)  
		        {  
		            // Takes the top byte of the ARGB int, e.g. 0x80FF0000 gives alpha 128.
		            int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;  
		            if(alpha > 0)    // pixel not fully transparent  
		            {  
		                if(x < minX)  
		                    minX = x;  
		                if(x > maxX)  
		                    maxX = x;  
		                if(y < minY)  
		                    minY = y;  
		                if(y > maxY)  
		                    maxY = y;  
		            }  
		        }  
		    }  

		    // If no pixel is visible, maxX stays -1, which is below minX (the width).
		    if((maxX < minX) || (maxY < minY))  
		        return null;     // fully transparent: no bitmap created
		    
		    // crop bitmap & return
		    Bitmap bmp = Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
		    return bmp;
		}
	    
	    return null;   
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
}
