/*
 * Drives the camera-capture extension under Robolectric. Each test starts a capture from
 * MainActivity into a recording game and builds the CameraActivity that capture launches. It then
 * fakes a shot through OldFragment's picture callback, feeds crop results back by hand and checks
 * the exact callbacks the game received. One activity controller is shared by each test's steps
 * and torn down afterwards, together with the debug flag that setDebug sets through a static call.
 */
package org.velritor.extension.cameramic;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.soundcloud.android.crop.Crop;
import com.telbevex.student.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velritor.lime.RecordingGame;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {
	/**
	 * Each test compares game.calls, as an exact list, against the callbacks it expects, each
	 * formatted as name(arg).
	 */
	private final RecordingGame game = new RecordingGame();
	/**
	 * Set by startCapture or directly by a test. closeCamera destroys only the latest one, so a
	 * test that replaces it must destroy the old one first.
	 */
	private ActivityController<CameraActivity> camera;

	@Before
	public void grantCamera() {
		// Granted before every test so the camera can open at once; the permission test denies it
		// again itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void closeCamera() {
		// Switched off here so that a test which ends with debug on cannot silence the game in the
		// next test.
		CameraCapture.setDebug(false);
		if (camera != null) camera.pause().stop().destroy();
	}

	private CameraActivity startCapture(int width, int height) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CameraCapture.startCapture(game, width, height, true);
		// The intent that startCapture sent from MainActivity is taken from the shadow's
		// started-activity queue and built into a fully set-up CameraActivity.
		camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Runs the work posted to the main looper during setup before the test inspects the
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		return camera.get();
	}

	private static Intent takePicture(CameraActivity activity) {
		// Clicks child 1 of the fragment's view, then hands pictureCallback an 800x600 JPEG
		// directly as the picture data.
		ViewGroup view = (ViewGroup) OldFragment.getInstance().getView();
		view.getChildAt(1).performClick();
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		OldFragment.getInstance().pictureCallback.onPictureTaken(jpeg.toByteArray(), null);
		Intent crop = shadowOf(activity).getNextStartedActivity();
		// The queue is cleared so that a later takePicture on the same activity returns its own
		// crop intent and not this one.
		shadowOf(activity).clearNextStartedActivities();
		return crop;
	}

	@Test
	public void photoIsCroppedAndSentToTheGame() throws Exception {
		CameraActivity activity = startCapture(400, 300);
		assertSame(OldFragment.getInstance(), activity.getFragmentManager().findFragmentById(R.id.container));
		Intent cropIntent = takePicture(activity);
		Uri destination = cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A .lock file next to the destination exists while the crop is pending, and it is
		// expected to be gone once the game has the photo.
		assertTrue(new File(destination.getPath() + ".lock").exists());

		Activity crop = Robolectric.buildActivity(com.soundcloud.android.crop.CropImageActivity.class, cropIntent).setup().get();
		// The crop may finish asynchronously, so done is clicked and the looper idled up to 200
		// times, 20 ms apart (about 4 s at most), until the crop activity finishes.
		for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
			crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Returns the crop's own result code and intent to CameraActivity, as if the crop had come
		// back to it.
		shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		assertEquals(asList("onPhotoTaken(" + destination.getPath() + ")"), game.calls);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(destination.getPath(), size);
		// The 800x600 shot must come out at the 400x300 size passed to startCapture.
		assertEquals(asList(400, 300), asList(size.outWidth, size.outHeight));
		assertFalse(new File(destination.getPath() + ".lock").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraStartsOnceAPermissionAskedAgainIsGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// With the permission denied and a rationale to show, CameraActivity is expected to ask
		// again instead of opening the camera, so no fragment is placed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		CameraActivity asked = startCapture(400, 300);
		assertNull(asked.getFragmentManager().findFragmentById(R.id.container));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Answers the request with both permissions granted (0 is PERMISSION_GRANTED). The
		// activity should then finish, and the intent it starts opens a new CameraActivity that
		// does get the fragment.
		asked.onRequestPermissionsResult(shadowOf(asked).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new int[]{0, 0});
		assertTrue(asked.isFinishing());
		// The old controller is destroyed before it is replaced, since closeCamera only reaches
		// the last one.
		camera.pause().stop().destroy();
		camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(asked).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(OldFragment.getInstance(), camera.get().getFragmentManager().findFragmentById(R.id.container));
	}

	@Test
	public void failedOrCancelledCropLeavesTheCameraOpen() {
		CameraActivity activity = startCapture(400, 300);
		Intent cropIntent = takePicture(activity);
		// The message of the exception in the error extra is expected to appear as a toast.
		shadowOf(activity).receiveResult(cropIntent, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("decode failed")));
		assertEquals("decode failed", ShadowToast.getTextOfLatestToast());
		// A cancel on a second shot must neither finish the activity nor reach the game.
		shadowOf(activity).receiveResult(takePicture(activity), Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		assertTrue(game.calls.isEmpty());
	}

	@Test
	public void otherCropperResultsReachTheGame() {
		CameraActivity activity = startCapture(400, 300);
		CropImageActivity.lastError = new Exception("out of memory");
		// Request 203 with result 204 reports CropImageActivity.lastError, and 203 with RESULT_OK
		// reports the path of the data uri. Any other request code, here 99, is reported as a
		// cancel with a fixed message.
		activity.onActivityResult(203, 204, null);
		activity.onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/tmp/a.jpg"))));
		activity.onActivityResult(99, Activity.RESULT_OK, null);
		assertEquals(asList("onPhotoError(Err:out of memory)", "onPhotoTaken(/tmp/a.jpg)", "onPhotoCancelled(@拍照中断)"), game.calls);
	}

	@Test
	public void callbackCanBeReplacedAndDebugSendsNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CameraCapture.startCapture(game, 400, 300, false);
		RecordingGame other = new RecordingGame();
		// Replaced before any result arrives, so only the replacement may be called, and not at
		// all while debug is on.
		CameraCapture.setCallback(other);
		CameraCapture.setDebug(true);
		camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Intent cropIntent = takePicture(camera.get());
		// The result carries the same destination uri under EXTRA_OUTPUT that the crop was asked
		// to write.
		Intent result = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, (Uri) cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(camera.get()).receiveResult(cropIntent, Activity.RESULT_OK, result);
		assertTrue(other.calls.isEmpty());
		CameraCapture.setDebug(false);
		// The same result is sent again with debug off and must now give exactly one call.
		shadowOf(camera.get()).receiveResult(cropIntent, Activity.RESULT_OK, result);
		assertEquals(1, other.calls.size());
		assertTrue(game.calls.isEmpty());
	}

	@Test
	public void pictureSizeIsTheSmallestAtLeastTheMinimumElseTheLargest() {
		startCapture(400, 300);
		// With no minimum, the widest size the shadow camera offers, 800, is used. A 300x200
		// minimum picks 320, the smallest size that meets it. 2000x1000 exceeds every size, so the
		// largest, 800, is used again.
		assertEquals(800, pictureWidth());
		OldFragment.getInstance().setMin(300, 200);
		// Pausing and resuming lets the fragment apply the new minimum to the camera.
		camera.pause().resume();
		assertEquals(320, pictureWidth());
		OldFragment.getInstance().setMin(2000, 1000);
		camera.pause().resume();
		assertEquals(800, pictureWidth());
	}

	private static int pictureWidth() {
		// Read from the camera parameters of the fragment's live camera.
		return OldFragment.getInstance().camera.getParameters().getPictureSize().width;
	}
}
