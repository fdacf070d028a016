/*
 * Creates and removes an empty marker file named after the Uri's path plus ".lock", which marks
 * that the file at that path is still being written. NativeExt.callbackFromCamera waits on a file
 * with the same suffix before it reads an image.
 */
package com.soundcloud.android.crop;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileMark {
    /**
     * A null Uri does nothing. An existing lock is left as it is. A failure to create the lock is
     * only logged, so the caller cannot tell whether the marker exists.
     */
    public static void makeLockFile(Uri file) {
        Log.i("CropImage hx:", "makeLockFile ");
        if (file != null) {
            String fileName = file.getPath() + ".lock";
            File f = new File(fileName);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                    Log.i("CropImage", "@makeLockFile " + fileName);
                } catch (IOException e) {
                    Log.i("CropImage", "@makeLockFile Error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * A null Uri does nothing. Otherwise the lock is deleted if present, and the path is logged
     * whether or not a lock existed.
     */
    public static void removeLockFile(Uri file) {
        Log.i("CropImage hx:", "removeLockFile ");
        if (file != null) {
            String fileName = file.getPath() + ".lock";
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            Log.i("CropImage hx:", "@removeLockFile " + fileName);
        }
    }
}
