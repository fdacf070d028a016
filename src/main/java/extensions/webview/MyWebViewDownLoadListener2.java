/*
 * Handles download requests from a web view. If external storage is not mounted, it shows a
 * centred toast through WebViewExtension.mainContext. Otherwise it hands only the URL to a new
 * DownloaderTask and ignores the other arguments.
 */
package extensions.webview;

import android.os.Environment;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.Toast;

public class MyWebViewDownLoadListener2 implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,long contentLength) {
		boolean canRead = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!canRead){
			Toast t = Toast.makeText(WebViewExtension.mainContext,"需要SD卡。",Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
		else{
			DownloaderTask task = new DownloaderTask();
			task.execute(url);
		}
    }
}
