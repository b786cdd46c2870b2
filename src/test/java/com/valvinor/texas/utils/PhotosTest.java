/*
 * Drives the picture chain from end to end. pick_img and capture_img start the gallery or the
 * camera, the chosen image goes through the CropImage screen with request code 3, and the app
 * writes two 640 by 640 JPEG files and posts a multipart upload to a local server before calling
 * Lua function 15. A final test covers download_new_version: it fetches an APK behind a progress
 * dialog and starts the installer only when the archive's signatures match the installed app's.
 * The uploaded buffer is written on the server thread and read by the test, so the handler writes
 * to it under its lock.
 */
package com.valvinor.texas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.AppActivityHandler;
import org.cocos2dx.lua.AppTestBase;
import org.cocos2dx.lua.Host;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotosTest extends AppTestBase {
	/** The device's media scanner, which Android asks to scan a camera's file output. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call by wrapping the given path as a file uri under EXTRA_STREAM. The method
		 * name and extras are ignored.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining members are required by ContentProvider and return empty results.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/**
	 * Collects the request body of every upload that reaches /upload during one test.
	 */
	private final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();

	/**
	 * Registers /upload on the shared test server. Each request body is appended to uploaded under
	 * its lock, and the reply is the two-byte body ok.
	 */
	private String uploadServer() throws Exception {
		return serve("/upload", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (uploaded) {
					uploaded.write(exchange.getRequestBody().readAllBytes());
				}
				// The declared length 2 matches the ok body exactly.
				exchange.sendResponseHeaders(200, 2);
				exchange.getResponseBody().write("ok".getBytes());
				exchange.close();
			}
		});
	}

	/** The crop screen as Android runs it for the app, answering the app with its result. */
	private void crop(ShadowActivity.IntentForResult started) {
		assertEquals(3, started.requestCode);
		// Builds the real CropImage activity from the app's intent. create alone must finish it,
		// so the crop runs without any input, and its result code and intent are then handed back
		// to the app as Android would.
		Activity screen = Robolectric.buildActivity(CropImage.class, started.intent).create().get();
		assertTrue(screen.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private void assertUploaded(final File small, File big) throws Exception {
		// Waits for Lua function 15, the callback id passed to pick_img and capture_img, to be
		// called with an empty argument.
		waitForLua("function 15 <- ");
		for (File file : new File[] {small, big}) {
			Bitmap written = BitmapFactory.decodeFile(file.getPath());
			assertEquals(640, written.getWidth());
			assertEquals(640, written.getHeight());
			byte[] bytes = Files.readAllBytes(file.toPath());
			// 0xFF 0xD8 are the JPEG start-of-image bytes, so both written files must be JPEG.
			assertEquals((byte) 0xFF, bytes[0]);
			assertEquals((byte) 0xD8, bytes[1]);
		}
		// ISO-8859-1 maps each byte to exactly one char, so the binary JPEG data survive the
		// conversion and the string length equals the byte count.
		String body = new String(uploaded.toByteArray(), "ISO-8859-1");
		// The part's file name is the first argument, 7, with .jpg added.
		assertTrue(body.contains("filename=\"7.jpg\""));
		assertTrue(body.endsWith("\r\n--Pocket--\r\n"));
		// The body must be longer than the small file, so more than that file's bytes were sent.
		assertTrue(body.length() > small.length());
	}

	@Test
	public void pickedPictureIsCroppedSquareWrittenAndUploaded() throws Exception {
		File picture = new File(activity.getCacheDir(), "picture.png");
		// The source is 800 by 600, and the cropped file comes out 600 by 600, the length of the
		// shorter side. Both files are then written at 640 by 640.
		Bitmap source = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File small = new File(activity.getCacheDir(), "small.jpg");
		File big = new File(activity.getCacheDir(), "big.jpg");

		// The arguments are the name 7, the two output paths, the upload URL, 1 and the Lua
		// callback id 15.
		AppActivityHandler.pick_img("7", small.getPath(), big.getPath(), uploadServer(), 1, 15);
		Host.idle();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery answers with the PNG's file uri, as a picker would.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
		crop(cropping);
		Bitmap cropped = BitmapFactory.decodeFile(cropping.intent.getStringExtra(CropImage.IMAGE_PATH));
		assertEquals(600, cropped.getWidth());
		assertEquals(600, cropped.getHeight());
		assertUploaded(small, big);
	}

	@Test
	public void capturedPhotoIsCroppedAndUploadedAndCancelEndsTheChain() throws Exception {
		File small = new File(activity.getCacheDir(), "small.jpg");
		File big = new File(activity.getCacheDir(), "big.jpg");
		// The capture path is run with external storage mounted and the media provider registered
		// under the media authority.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		AppActivityHandler.capture_img("7", small.getPath(), big.getPath(), uploadServer(), 1, 15);
		Host.idle();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries its output uri. The test writes a 480 by 640 JPEG there
		// itself, then returns RESULT_OK with no data intent.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(output.getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(shadowOf(activity).getNextStartedActivityForResult());
		assertUploaded(small, big);

		// A second capture with callback id 16 is cancelled, and no crop screen is started after
		// it.
		AppActivityHandler.capture_img("7", small.getPath(), big.getPath(), uploadServer(), 1, 16);
		Host.idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void newVersionIsDownloadedWithProgressThenInstalledOnlyWhenSignedAsTheApp() throws Exception {
		// Each byte differs from its neighbours, so the byte-for-byte comparison of the saved file
		// catches truncation or reordering.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		File saved = new File(activity.getExternalFilesDir(null), "texas_lastest.apk");
		// The installed package and the archive info for the download path both get signature
		// 0102, which makes the first download installable.
		Signature[] appKey = {new Signature("0102")};
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = appKey;
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		archive.signatures = appKey;
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);
		AppActivityHandler.download_new_version(serve("/texas.apk", 200, apk));
		Host.idle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog closes when the download ends. Only then are the saved bytes and the
		// ACTION_VIEW install intent with the APK mime type checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(saved), install.getData());

		// The archive's signature becomes 0304 while the installed app keeps 0102. The download
		// still finishes, but no installer starts and an Update failed toast is shown.
		archive.signatures = new Signature[] {new Signature("0304")};
		AppActivityHandler.download_new_version(serve("/other.apk", 200, apk));
		Host.idle();
		final Dialog second = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !second.isShowing();
			}
		});
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
	}
}
