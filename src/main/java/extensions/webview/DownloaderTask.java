/*
 * Downloads one URL on a background thread into the Downloads folder of external storage, then
 * shows a centred long toast on the main thread. doInBackground hands its result to onPostExecute:
 * the saved file, or null after any IOException, which picks the failure text instead of the saved
 * path.
 */
package extensions.webview;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloaderTask extends AsyncTask<String, Void, File> {
	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try (InputStream in = new URL(url).openStream()) {
			// Runs only once the stream has opened, so a URL that fails to open creates no folder.
			dir.mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file;
		} catch (IOException e) {
			Log.e("java.hx:", "DownloaderTask " + url + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		Toast t = Toast.makeText(WebViewExtension.mainContext, file == null ? "下载失败。" : "已下载到" + file.getPath(), Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
