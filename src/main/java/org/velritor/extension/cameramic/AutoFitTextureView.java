/*
 * A plain TextureView that can only be built from code, with a static isUse flag that starts
 * false.
 */
package org.velritor.extension.cameramic;

import android.content.Context;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
	public static boolean isUse = false;

	public AutoFitTextureView(Context context) {
		super(context);
	}
}
