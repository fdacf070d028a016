package org.velritor.extension.cameramic;

// The new (Camera2) mode's fragment; CameraActivity forces the old mode, so it works as OldFragment does.
public class MyFragment extends OldFragment {
	/**
	 * Kept apart from OldFragment's instance, so each getInstance gives its own object.
	 */
	private static MyFragment instance = null;

	public static MyFragment getInstance() {
		if (instance == null) instance = new MyFragment();
		return instance;
	}
}
