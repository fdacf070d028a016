/*
 * Hosts the camera screen: onCreate checks camera permission, sets a minimum photo size on the
 * fragment that isOldMode selects, and adds that fragment to the container. Crop results come back
 * through onActivityResult, which reports to the HaxeObject taken from CameraCapture.callback by
 * calling onPhotoTaken, onPhotoCancelled or onPhotoError, and then closes the activity. The static
 * instance and _debug are shared with other classes, and _crop_ok records whether a result was
 * delivered, readable through isFinish.
 */
package org.velritor.extension.cameramic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.velritor.lime.HaxeObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CameraActivity extends Activity {


    /**
     * Set in onCreate to the most recently created activity; showToast reads it.
     */
    public static CameraActivity instance = null;
    public static boolean _debug = false;
  	/**
  	 * Checked first in isOldMode; while true the old fragment is used on every API level.
  	 */
  	private static boolean forcedToOldModed=true;
    private static String TAG="CameraActivity.java.hx:";

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    public static int MIN_OPEN_CAMERA_CHECK = 2000;
    public static int MIN_OPEN_CAMERA_HANDLE_CHECK = 1000;

    private HaxeObject hxObj;
    /**
     * Becomes true once a result or error has been passed on; debug mode clears it again in
     * finish(String).
     */
    private boolean _crop_ok = false;

    /**
     * Request code for the permission request made after a rationale; onRequestPermissionsResult
     * and onActivityResult both match against it.
     */
    private static int CAMERA_CODE=1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_camera);
        instance = this;

        Log.i(TAG,"@onCreate 权限-->");

        // On API 23 and above the runtime permission is asked; when requestCameraPermission
        // returns false, setup stops here and onRequestPermissionsResult restarts the activity
        // once camera access is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i(TAG,"@onCreate 新版权限");
            if(!requestCameraPermission(this)) return;
        } else {
            Log.i(TAG,"@onCreate 旧版权限");
            if(!requestCameraPermissionOld(this)) return;
        }

        Intent intent = getIntent();
       	Bundle extras = intent.getExtras();

        _crop_ok = false;
        Log.i(TAG,"@onCreate Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
        if(extras!=null){
        	Log.d(TAG,"extras="+extras);

        	// Each default applies separately when a bundle exists but lacks that key.
        	int minw=extras.getInt("min_width",1280);
        	int minh=extras.getInt("min_height",720);

        	setDebug(_debug);
            Log.i(TAG,"@CameraActivity onCreate: minw="+minw+" midh="+minh);
            setPhotoMin(minw, minh);
        }
        else{
            setDebug(_debug);
            // CameraCapture.startCapture puts no extras on its intent, so launches from it take
            // this branch and get a 720 by 540 minimum.
            setPhotoMin(720, 540);
        }


      	if(!isOldMode()){
      		AutoFitTextureView.isUse = true;
	      	Log.i(TAG,"new:");
      	}
      	else{
      		Log.i(TAG,"old:");
      	}
    	

      	
        // Read once here, so CameraCapture.startCapture or setCallback must run before the
        // activity is created; later changes are not seen by this instance.
        hxObj = CameraCapture.callback;

        Log.i(TAG,"@onCreate MainActivity hxObj : "+hxObj);
		Log.i("java.hx:","@onCreate  Build.VERSION.SDK_INT : "+Build.VERSION.SDK_INT);

        // Fragments are added only on a fresh start; after a recreation this branch is skipped.
        if (savedInstanceState == null) {

            Log.d(TAG,"@onCreate beginTransaction remove");
            FragmentManager fm=getFragmentManager();
            Log.d(TAG,"@onCreate beginTransaction getBackStackEntryCount:"+fm.getBackStackEntryCount());

            for(int i=0;i<fm.getBackStackEntryCount();i++){
            	fm.popBackStack();
            }

            getFragmentManager().beginTransaction().remove(getFragment());


            Log.d(TAG,"@onCreate beginTransaction replace");
            Log.i(TAG,"@onCreate  use remove() and add() to get camera viwe");
            if(isOldMode()){
            	// The singleton fragment is removed and added to R.id.container in two separate
            	// transactions, and only when isRunRecent is false.
            	if(!OldFragment.getInstance().isRunRecent()){
            		getFragmentManager().beginTransaction().remove(OldFragment.getInstance()).commit();
            		getFragmentManager().beginTransaction().add(R.id.container, OldFragment.getInstance()).commit();

            	}
            }
            else{
                if(!MyFragment.getInstance().isRunRecent()){
            		getFragmentManager().beginTransaction().remove(MyFragment.getInstance()).commit();
            		getFragmentManager().beginTransaction().add(R.id.container, MyFragment.getInstance()).commit();
	            }

            }

        } else {
            Log.d(TAG,"@onCreate no beginTransaction ");
        }

    

    }


    @Override
    public int checkSelfPermission(String permission) { 
	    // In old mode this returns 0, which equals PackageManager.PERMISSION_GRANTED, without
	    // asking the system.
	    int permissionState=0;
	    if(isOldMode()){
	    	Log.e(TAG,"@checkSelfPermission 旧版 ");
	    }
	    else{
			Log.d(TAG,"@checkSelfPermission 新版 ");

			permissionState = super.checkSelfPermission(permission);
	    }
    	    return permissionState;
	}


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the rationale request code is handled; finish followed by startActivity with the
        // same intent reruns onCreate with camera access in place.
        if (requestCode == CAMERA_CODE && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            finish();
            startActivity(getIntent());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("java.hx:","屏幕方向 ："+newConfig.orientation);

        
        // Portrait notifies only the old fragment, while landscape notifies whichever fragment the
        // mode selects.
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
        	Log.d(TAG,"@onConfigurationChanged 竖屏 | ");
        	if(isOldMode()) OldFragment.getInstance().nextCheckLandscape();
        }

		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
        	Log.d(TAG,"@onConfigurationChanged 横屏 - ");

        	
				if(!isOldMode()){
		            MyFragment.getInstance().nextCheckLandscape();
			    }
				else{
					OldFragment.getInstance().nextCheckLandscape();
			    }
		}
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    	Log.i(TAG,"CameraActivity requestCode="+requestCode+",resultCode="+resultCode);
 			String path="";
		
        // CutFragment turns the crop result into a file path; in debug mode the activity stays
        // open even on success.
        if (requestCode==Crop.REQUEST_CROP) {
        	Log.i(TAG,"Result1");
			     path=CutFragment.getInstance().handleCrop(resultCode,result);
	        	Log.d(TAG,"@onActivityResult  path="+path);
			     if(resultCode == RESULT_OK) {
			     	
			    	 if(!_debug) finish(path);
			     } else{
			    	 Log.d(TAG,"--------------------------------");
			    	 Log.d(TAG,"@onActivityResult not RESULT_OK ");
			     }
        }
        else
        if (requestCode== 203) {
        	Log.i(TAG,"CameraActivity@onActivityResult Result2   ");
            CropImage.ActivityResult res = CropImage.getActivityResult(result);
            
            if (resultCode == RESULT_OK) {
                Uri croppedUri=res.getUri();
                if(croppedUri!=null){   					
					finish(croppedUri.getPath());
				}
			} else if(resultCode==RESULT_CANCELED) {
				Log.i(TAG,"@CameraActivity onActivityResult : 取消裁剪，再次进入拍照");
			}
			else if(204==resultCode) {
				if(CropImageActivity.lastError!=null)
				failed("Err:"+CropImageActivity.lastError.getMessage());
				else
				failed("code="+resultCode);
			}
			else {
				failed("code="+resultCode);
			}
			
		}
        else
		if(requestCode==CAMERA_CODE){
			if(resultCode==RESULT_OK) {
				Log.i(TAG,"@CameraActivity CAMERA_CODE ok ");
			}else{
				Log.i(TAG,"@CameraActivity CAMERA_CODE failed ");
			}
		}
        else{
			// Any other request code is treated as an interrupted capture and reported as a
			// cancellation.
			Log.i(TAG,"Result3");
			setError("@拍照中断");
			finish();
        }
   }

    /**
     * Delivers the path through onPhotoTaken and closes; with no callback the activity stays open,
     * though _crop_ok is still set.
     */
    private void finish(String path){
    	Log.i(TAG,"@finish   path="+path);
    	
        _crop_ok = true;
        if(hxObj!=null){
            Log.i(TAG,"@Camera finish 错题拍照成功，返回照片路径:"+path);
            
            hxObj.call1("onPhotoTaken",path);
            finish();
        }
    	if(isDebug()){
    		Log.i(TAG,"@finish   debug");
    		_crop_ok=false;
    	}
    }

    /**
     * A null or empty path is ignored, so nothing is reported and the activity remains open.
     */
    public void sendResult(String path){
		if(path==null || path.length()==0) return;
		_crop_ok = true;
		finish(path);
    }


	/**
	 * Decodes the file once to read outWidth and outHeight, frees that bitmap, then decodes again
	 * with inSampleSize 4, so a 4000 by 3000 image comes back at about 1000 by 750.
	 */
	public Bitmap compressBySize(String pathName,
            int targetWidth, int targetHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();        
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts); 
		float imgWidth = opts.outWidth;        
		float imgHeight = opts.outHeight;  
		Log.i(TAG,"imgWidth: "+imgWidth+" ,imgHeight " + imgHeight);
		int widthScale = (int) Math.ceil(imgWidth / targetWidth);        
		int heightScale = (int) Math.ceil(imgHeight / targetHeight);         
		opts.inSampleSize = 4;
		bitmap.recycle();       
		opts.inJustDecodeBounds = false;        
		return BitmapFactory.decodeFile(pathName, opts);    
	} 

    /**
     * Reports a cancellation with the message; the activity closes only when a callback is set.
     */
    public void setError(String message){
   	    Log.d(TAG,"@setError message="+message);
        _crop_ok = true;
        if(hxObj!=null){
            Log.i(TAG,"@Camera error 错题拍照取消");
            hxObj.call1("onPhotoCancelled", message);
            finish();
        }
    }

    /**
     * Unlike setError, this closes the activity with or without a callback and leaves _crop_ok
     * unchanged.
     */
    private void failed(String msg){
    	Log.i(TAG,"@failed Error="+msg);
        if(hxObj!=null){
            hxObj.call1("onPhotoError", msg);
        }
        finish();
    }

  /**
   * Sends the size to the same fragment that getFragment would return.
   */
  private void setPhotoMin(int w,int h){
	    Log.i(TAG,"@setPhotoMin minSize="+w+","+h);
    	if(!isOldMode()){
    			MyFragment.getInstance().setMin(w,h);
    	}
    	else{
    		OldFragment.getInstance().setMin(w,h);
    	}
    }


      private void setDebug(boolean t){
	    Log.d(TAG,"@setDebug  "+t);
    	_debug = t;
      }


	public static boolean isOldMode(){
		// Old mode applies when forced or below API 21.
		if(forcedToOldModed||Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		return false;
	}



    public static Fragment getFragment(){
    	Fragment fragment;
    	if(!isOldMode()){
    		Log.i("MainActivity","@getFragment use MyFragment and Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
    		fragment = MyFragment.getInstance();
	    }
	    else{
	    	Log.i("MainActivity","@getFragment use oldFragment and Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
	    	fragment = OldFragment.getInstance();
	    }
    	return fragment;
    }


    public static boolean isDebug(){
    	return _debug;
    }
    public void setFinish(boolean t){
    	_crop_ok = t;
    }

    public boolean isFinish(){
    	return _crop_ok;
    }
	/**
	 * Returns true when the camera is already granted or when the first request is made with
	 * REQUEST_CAMERA_PERMISSION. It returns false only after a rationale-case request with
	 * CAMERA_CODE, the code that onRequestPermissionsResult reacts to. Both requests ask for
	 * storage write and camera together.
	 */
	public static boolean  requestCameraPermission(Activity activity) {
		Log.i(TAG,"requestCameraPermission try");
        boolean isOK=true;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG,"#1尝试获取相机权限");
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					activity, Manifest.permission.CAMERA)||
					ActivityCompat.shouldShowRequestPermissionRationale(
							activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
						CAMERA_CODE);
                isOK=false;
			} else {
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
						REQUEST_CAMERA_PERMISSION);
			}
        }
        return isOK;
	}

	/**
	 * Below API 23 permissions are granted at install, so nothing is requested.
	 */
	public static boolean requestCameraPermissionOld(Activity activity) {
        return true;
    }

	private static void showToast(final String text) {
		if (instance != null) {
	        final Activity activity = instance;
            // Posting to the UI thread lets callers on any thread show the toast; nothing is shown
            // until onCreate has set instance.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
	}

}
