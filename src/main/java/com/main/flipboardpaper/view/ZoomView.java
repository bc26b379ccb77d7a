/*
 * Shows one image full-screen in a zoomable view and offers a menu to save a preset copy of it to
 * external storage or upload it with an article caption to the signed-in user's Facebook photos.
 * Saving and uploading each run on an AsyncTask and report back through Handlers, which are built
 * on the thread that creates the activity and show toasts there. The imageisdownloading flag lets
 * only one save or upload run at a time: startDownload and postImageFace set it, and only the
 * result handlers clear it. Facebook session state goes through UiLifecycleHelper, and the create,
 * resume, pause, result, save-state and destroy callbacks forward to it.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.main.R;
import com.main.data.common.FileCache;
import com.main.data.images.GlobalImageLoader;
import com.main.data.images.Setting;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ZoomView extends Activity {
	
	/**
	 * The Graph permission requested before any upload and looked up by hasPublishPermission.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final String PICTURE_PARAM = "picture";
	private static final String MY_PHOTOS = "me/photos";
	private UiLifecycleHelper uiHelper;
	private Context context;
	/**
	 * Base image URL taken from the IMAGE_ZOOM extra; each use appends its own size preset to it.
	 */
	private String urlImage ;
	private boolean imageisdownloading=false;
	
	/**
	 * The callback ignores every session change, so nothing resumes an upload after login or a
	 * permission grant; the user has to choose the menu item again.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state,Exception exception) 
		{
		}
	};
	
	/**
	 * Message codes: 0 (upload done) and 2 (upload failed) clear the busy flag; 1, 3 and 5 only
	 * show a toast and leave the flag as it is.
	 */
	public Handler mHandleNotifyFace = new Handler() 
	{
		
		@Override
		public void handleMessage(Message msg) 
		{
			Toast toast = null;
			switch (msg.what) 
			{

			case 2:
				imageisdownloading = false;
				toast = Toast.makeText(context, "Có lỗi. Xin vui lòng thử lại sau.", Toast.LENGTH_SHORT);
				
				break;
			case 0:
				imageisdownloading = false;
				toast = Toast.makeText(context, "Đăng ảnh thành công.", Toast.LENGTH_SHORT);
				
				break;
			case 1:

				toast = Toast.makeText(context, "Xin vui lòng đăng nhập.", Toast.LENGTH_SHORT);

				break;
			case 3:
		
				toast = Toast.makeText(context, "Ảnh chưa được tải xong.", Toast.LENGTH_SHORT);
				
				break;
			case 5:

				toast = Toast.makeText(context, "Ảnh đang được đăng lên FB của bạn. Xin vui lòng chờ.", Toast.LENGTH_SHORT);
				
				break;
			
			default:
				break;
			}
			// Any other code leaves toast null, so nothing is shown.
			if(toast !=null)
			{
				toast.show();
			}
		}
	};
	
	/**
	 * Runs on the handler's thread after PostImageFace has fetched the image; a null bitmaps sends
	 * code 2, which reports failure and clears the busy flag.
	 */
	public Handler mHandlePostFace = new Handler() 
	{
		
		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				if(bitmaps !=null)
					postPhoto(bitmaps);
				else
					mHandleNotifyFace.sendEmptyMessage(2);
			}
			catch(Exception e){e.printStackTrace();}
		}
	};
	

	/**
	 * Code 1 means a save or upload is starting and code 2 means one is already running; no code
	 * here clears the flag, and codes not matched show nothing.
	 */
	final Handler toastImage = new Handler() {
		public void handleMessage(Message msg) {
			Toast toast = null;
			switch (msg.what) 
			{
			case 0:

				toast = Toast.makeText(
						ZoomView.this,
						"Ảnh chưa tải xong.", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 1:

				toast = Toast.makeText(
						ZoomView.this,
						"Ảnh đang được tải. Xin vui lòng chờ", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 2:

				toast = Toast.makeText(
						ZoomView.this,
						"Bạn phải đợi ảnh trước lưu xong mới được tải ảnh tiếp theo", Toast.LENGTH_SHORT);
				toast.show();
				break;
		
			}
		}
	};
	/**
	 * Save failed: shows a toast and clears the busy flag so the next save or upload can start.
	 */
	final Handler luuKoThanhCong = new Handler() {
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(ZoomView.this,
					"Lưu ảnh không thành công :(.", Toast.LENGTH_SHORT);
			toast.show();
			imageisdownloading=false;
		}
	};

	/**
	 * Save succeeded: shows a toast and clears the busy flag.
	 */
	final Handler luuThanhCong = new Handler() {
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(ZoomView.this,
					"Lưu ảnh thành công .", Toast.LENGTH_SHORT);
			toast.show();
			imageisdownloading=false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, which is why this runs
		// ahead of setContentView.
		if (NetworkApi.getInstance().data.IS_FULLSCREEN)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// The helper has to exist before the other lifecycle callbacks forward to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState); 
		context=this;
		setContentView(R.layout.layout_zoomimage);
		urlImage =getIntent().getStringExtra("IMAGE_ZOOM");
		String presetUrl=urlImage;
		// The display preset is capped at 800: a 1080-wide screen asks for 800, while a 720-wide
		// one asks for 720.
		int widthZoom=NetworkApi.getInstance().data.scrWidth;
		if(widthZoom >800)
			widthZoom=800;
		GestureImageView imageView=(GestureImageView) findViewById(R.id.imageZoom);	
		// In offline mode a fixed preset string and the offline loader are used in place of the
		// width-based preset and the global ImageLoader.
		if(NetworkApi.getInstance().data.IS_OFFLINE)
		{
			presetUrl +=NetworkApi.getInstance().getimage_preset;
			GlobalImageLoader.imageloaderOffline.resume();
			GlobalImageLoader.imageloaderOffline.displayImage(presetUrl, imageView, Setting.options,null);
		}
		else
		{
			presetUrl +=NetworkApi.getInstance().getImagePreset(widthZoom, -1, -1);
			ImageLoader.getInstance().displayImage(presetUrl, imageView, Setting.options,null);
		}
		
	}
	private void startPostFace() 
	{
		// This does not set the busy flag itself. postImageFace sets it only once it starts a
		// post.
		if(!imageisdownloading)
		{
			toastImage.sendEmptyMessage(1);
			postImageFace();
		}
		else
		{
			toastImage.sendEmptyMessage(2);
		}
	}
	/**
	 * Three paths. An opened session with publish_actions starts the upload. An opened session
	 * without it only asks for the permission. A null, closed or not-yet-opened session shows the
	 * login toast, opens a session with the login UI and asks for the permission. The last two
	 * paths never start an upload.
	 */
	public void postImageFace()
	{
		try
		{
			// A session that exists and is not closed but is not yet opened fails checkFaceBook
			// and ends up in the login branch.
			if(Session.getActiveSession() != null && !Session.getActiveSession().isClosed())
			{
				if(checkFaceBook()) 
				{
					Session session = Session.getActiveSession();
					
			        if (hasPublishPermission()) 
			        {           	
			        	// This flag is shared by saving and posting, so only one of them runs at a
			        	// time. Only messages 0 and 2 of mHandleNotifyFace and the two save
			        	// handlers clear it.
			        	imageisdownloading=true;
			        	mHandleNotifyFace.sendEmptyMessage(5);
			        	new PostImageFace().execute();
			        } 
			        else 
			        { 
			            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			        }
				}
				else
				{
					mHandleNotifyFace.sendEmptyMessage(1);
					Session.openActiveSession(this, true, null);
					Session session = Session.getActiveSession();
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
				}
			}
			else
			{
				mHandleNotifyFace.sendEmptyMessage(1);
				Session.openActiveSession(this, true, null);
				Session session = Session.getActiveSession();	
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			}
		}
		catch(Exception e)
		{
			// Any failure from the session calls is only logged, and the busy flag is left as it
			// was.
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when the file is missing or can't be read, because the resulting IOException is
	 * swallowed. The second pass decodes at full size because inSampleSize is 1.
	 */
	private Bitmap decodeFile(File file) 
    {
    	  Bitmap bitmap = null;
    	 
    	  try 
    	  {
    		 BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			 boundsOptions.inJustDecodeBounds = true;
    	    
    		 FileInputStream in = new FileInputStream(file);
    		 // inJustDecodeBounds makes this pass read only the image header and fill in its
    		 // dimensions, without returning pixels.
    		 BitmapFactory.decodeStream(in, null, boundsOptions);
    		 in.close();
    		 
    	    //Decode with inSampleSize
	    	 BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			 decodeOptions.inSampleSize = 1;
	    	 in = new FileInputStream(file);
	    	 bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
	    	 in.close();
    	 } catch (IOException e) {}
    	 
    	 return bitmap;
      }
	/**
	 * Written by getBitmap on the background thread and read by mHandlePostFace on the handler's
	 * thread.
	 */
	public Bitmap bitmaps;
	/**
	 * Checks the cache first: FileCache maps the URL to a file, and if that file decodes, it is
	 * returned at once. Otherwise the image is downloaded into that same file, with 30-second
	 * connect and read timeouts, and then decoded. Any exception during the download returns null.
	 */
	public Bitmap getBitmap(String url) 
	{
		Bitmap bitmap = null;
		fileCache=new FileCache(this);
		File file=fileCache.getFile(url);
		bitmap = decodeFile(file);
		if(bitmap != null)
		{
			bitmaps=bitmap;
			return bitmap;
		}
		else
		{
			try 
			{
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				NetworkApi.getInstance().utils.CopyStream(is, os);
				os.close();
				is.close();
				bitmap = decodeFile(file);
				bitmaps=bitmap;
				return bitmap;
			} 
			catch (Exception ex)
			{
				 ex.printStackTrace();
				 return null;
			}
		}
	 }
	FileCache fileCache;
	private boolean checkFaceBook()
	{
		 Session session = Session.getActiveSession();
		 if (session != null && session.isOpened()) // check login
		 {
			return true;
		 }
		 return false;
	}
	/**
	 * Builds the caption from the current article. When isBookMark is set it takes bookmark list
	 * entry curArticle; otherwise it takes article curArticle of zone zoneSelect. Title,
	 * description and content URL are joined with blank lines between them.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image,Request.Callback callback)
	{
		
		Bundle parameters = new Bundle(1);
        String caption="";
        if(NetworkApi.getInstance().data.isBookMark)
        {
        	caption=NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle).getTitle()+"  \n \n"
        			+ NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle).getDescription()+" \n \n "
        			+ NetworkApi.getInstance().zoneData.getbookMarkList().get(NetworkApi.getInstance().data.curArticle).getBaoMoiContentURL();
        }
        else
        {	
        	caption=NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).getTitle()+"  \n \n"
        			+ NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).getDescription()+" \n \n "
        			+NetworkApi.getInstance().zoneData.getZoneList().get(NetworkApi.getInstance().data.zoneSelect).getarticleList().get(NetworkApi.getInstance().data.curArticle).getBaoMoiContentURL();
        }
        // Concatenating a null field writes the text "null", and this removes it. It also strips
        // those letters inside real words, so "nullify" becomes "ify".
        caption = caption.replaceAll("null", "");
		// The bitmap goes under "picture", the caption under "message"; both are POSTed to
		// me/photos of the session's user.
		parameters.putParcelable(PICTURE_PARAM, image);
		parameters.putString("message", caption);
        return new Request(session, MY_PHOTOS, parameters, HttpMethod.POST, callback);
	}
	/**
	 * Does nothing without publish_actions. The result goes through mHandleNotifyFace as code 0 or
	 * 2, so the toast and the flag reset run on the handler's thread whatever thread the callback
	 * uses.
	 */
	private void postPhoto(Bitmap bitmap)
	{
	    if (hasPublishPermission()) 
	    {        
	    	Request request = newUploadPhotoRequest(Session.getActiveSession(), bitmap, new Request.Callback()
	    	{
	    	    @Override
	    	    public void onCompleted(Response response) 
	    	    {    
	    	    	if(response.getError() == null)
	    	    	{
	    	    		mHandleNotifyFace.sendEmptyMessage(0);
	    	    	}
	    	    	else
	    	    	{
	    	    		mHandleNotifyFace.sendEmptyMessage(2);
	    	    	}
	    	    }
	    	});
	    	request.executeAsync();
	    } 
	} 
	
	private boolean hasPublishPermission() 
	{
		 Session session = Session.getActiveSession();
		// Reads the permissions granted to the active session; it returns false when there is no
		// session.
		return session != null && session.getPermissions().contains("publish_actions");
	}

/**
 * Fetches the image at the 600 preset in the background and then passes it to mHandlePostFace for
 * the upload.
 */
class PostImageFace extends AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	@Override
	protected String doInBackground(String... params)
	{
		
		// The flag was already set by postImageFace before execute, so this only sets it again.
		imageisdownloading = true;
			getBitmap(urlImage+ NetworkApi.getInstance().getImagePreset(600, -1, -1));
			// The post handler runs on the main thread and uploads only if bitmaps is non-null; a
			// failed fetch ends with the error message, which clears the busy flag.
			mHandlePostFace.sendEmptyMessage(0);
			return null;
	}
}
	/**
	 * Unlike startPostFace, this sets the busy flag before starting the task, so a second tap is
	 * refused with code 2.
	 */
	private void startDownload(String image_Url) 
	{
		if(!imageisdownloading)
		{
			imageisdownloading = true;
			toastImage.sendEmptyMessage(1);
			new DownloadFileAsync().execute(image_Url);
		}
		else
		{
			toastImage.sendEmptyMessage(2);
		}
	}
	
	
	class DownloadFileAsync extends AsyncTask<String, String, String> 
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}
		@Override
		protected String doInBackground(String... url) 
		{

			String urlFile=null;
			try
			{
				// The file name is a hash code plus ".png"; downloadFile adds a counter when a
				// file with that name already exists.
				urlFile=downloadFile(url[0],String.valueOf(url.hashCode()) + ".png");
				// A null path means downloadFile caught an exception.
				if(urlFile != null)
				{				
					// Tells the media scanner about the new file so it is indexed as a media file.
					galleryAddPic(urlFile);
					luuThanhCong.sendEmptyMessage(0);
				}
				else
				{
					luuKoThanhCong.sendEmptyMessage(0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				luuKoThanhCong.sendEmptyMessage(0);	
			}
			// The result is unused; all reporting has already been done through the handlers.
			return null;
		}

		protected void onProgressUpdate(String... progress) 
		{
		}

		@Override
		protected void onPostExecute(String unused)
		{			
			
		}
	}
	public static final String APP_PATH_SD_CARD = "/BaoMoi/";
	public static final String APP_THUMBNAIL_PATH_SD_CARD = "Image";
	/**
	 * Sends a GET request and streams the body into a new file under the BaoMoi folder of external
	 * storage. It returns the file's path, or null on any exception.
	 */
	private String downloadFile(String fileUrl, String fileName)
	{
		String pathUrl=null;
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection
					.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible;)");
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			File SDCardRoot = Environment.getExternalStorageDirectory();
			File folder = new File(SDCardRoot.getPath() + "/"
					+ APP_PATH_SD_CARD);
			if (!folder.exists()) {
				// mkdir creates only the last folder level, so this relies on the external storage
				// root already existing.
				folder.mkdir();
			}
			File file = new File(folder, fileName);
			
			// pick the first free name: name_0.png, name_1.png, ...
			int i=0;
			while(file.exists())
			{
				// String.replace changes every dot, so a name with two dots would get the counter
				// twice; "123.png" becomes "123_0.png", then "123_1.png".
				file = new File(folder, fileName.replace(".", "_" + i + "."));
				i++;
			}
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = urlConnection.getInputStream();	
			byte[] buffer = new byte[1024];
			int bufferLength = 0;		
			// read returns -1 at end of stream, and that ends the copy loop.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			inputStream.close();
			pathUrl=file.getPath();
			return pathUrl;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return pathUrl;
	}
	
	public void galleryAddPic(String file)
	{
		 File imageFile = new File(file);
		 Uri contentUri = Uri.fromFile(imageFile);
		 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		 sendBroadcast(mediaScanIntent);
	}
	/**
	 * Asks the media scanner to scan the whole BaoMoi folder at once, in place of a single file.
	 */
	private void scanPhoto() 
	{
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    	String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+ APP_PATH_SD_CARD;
		File folder = new File(filePath);
		Uri contentUri = Uri.fromFile(folder);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	} 	

	public void onDialogMenu(View v)
	{
		showDialogMenu();
	}
	
	/**
	 * The positive button saves the 600-preset image and the neutral one uploads it. The negative
	 * button has no listener, so it only closes the dialog.
	 */
	public void showDialogMenu() 
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            try
		            {
		            	startDownload(urlImage + NetworkApi.getInstance().getImagePreset(600, -1, -1));
		            }
		            catch(Exception e){e.printStackTrace();}
		            break;
		        case DialogInterface.BUTTON_NEUTRAL:
		            try
		            {
		            	startPostFace();
		            }
		            catch(Exception e){e.printStackTrace();}
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Chức năng");
		builder.setPositiveButton("Tải ảnh", dialogClickListener);
		builder.setNeutralButton("Đăng lên FB", dialogClickListener);
		builder.setNegativeButton("Hủy", null);
		builder.show();
	}
	@Override
    protected void onStop() 
	{
        super.onStop();  
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	public void onBack(View v)
	{
		// Asks for a garbage collection before finishing; pressing the back key runs the same
		// steps.
		Runtime.getRuntime().gc();
		finish();
	}
	@Override
	public void onBackPressed() 
	{
		Runtime.getRuntime().gc();
		finish();
	 } 	
	@Override
	protected void onDestroy() 
	{

		 super.onDestroy();		 
		 uiHelper.onDestroy();
	}
	/**
	 * Pauses the global image loader while the activity is hidden; onResume resumes it.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		 ImageLoader.getInstance().pause();
		uiHelper.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() 
	{
		 // The loader and the session helper are resumed before super.onResume here, the reverse
		 // of the order used in onPause.
		 ImageLoader.getInstance().resume();
		uiHelper.onResume();
		super.onResume();
	}

}
