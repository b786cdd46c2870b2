/*
 * Takes a photo with the camera or picks one from the gallery, crops it square, uploads it as a
 * multipart POST, then calls a Lua callback. init must run first to set the temp file that every
 * step shares. capture and pickImg start activities whose results arrive in onActivityResult,
 * which routes by request code. Code 1 (gallery) copies the picture into the temp file; code 2
 * (camera) has already written there. Both then start the cropper, and its result (code 3)
 * triggers the upload on a background thread. The public static fields hold the upload settings
 * that uploadFile reads.
 */
package com.valvinor.texas.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.vo.ImageDataObject;

public class ImagePickerHelper {
	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Shared file for the camera output, the gallery copy and the crop input; null until init
	 * runs.
	 */
	private static File sTempFile = null;
	public static String _upload_url = "";
	public static String _file_name = "";
	public static String _big_file_name = "";
	public static Bitmap bitmap = null;
	public static String _user_id = "0";
	public static int _photo_index = 1;
	public static String _app_url = "";
	/**
	 * Lua function handle called after an upload attempt; 0 means no callback.
	 */
	public static int upload_callback_func = 0;
	
	public static void init() {
		// Placed in the root of external storage, and every other method depends on this field
		// being set.
		sTempFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
	}
	
	public static void capture(ImageDataObject data) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
            Uri mImageCaptureUri = null;

            String state = Environment.getExternalStorageState();

            // The camera writes into the temp file only when external storage is mounted;
            // otherwise a content URI is passed instead.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = Uri.fromFile(sTempFile);
            }
            else {
                mImageCaptureUri = Uri.parse("content://com.valvinor.texas/");

            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);

            intent.putExtra("return-data", true);
            // Request code 2 marks a camera result in onActivityResult.
            AppActivity.context.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            Log.v("TakePhoto","cannot take picture"+e.getMessage());
        }
	}
	
	public static void pickImg(ImageDataObject data) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Request code 1 marks a gallery result in onActivityResult.
		AppActivity.context.startActivityForResult(photoPickerIntent, 1);
	}
	
	/**
	 * Must be forwarded from the activity's own onActivityResult. Cancelled or failed results
	 * return at once, so no crop or upload starts.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != AppActivity.RESULT_OK) return;

        switch (requestCode) {
            case 1:
                //copy to new file
                try {
                    // The picked image is copied into the temp file, so the cropper works on the
                    // same file path whichever source the image came from.
                    InputStream inputStream = AppActivity.context.getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(sTempFile);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();
                } catch (Exception e) {

                    Log.e("TakePhoto", "Error while creating temp file", e);
                }
			break;
		case 2:
			// The camera already wrote to the temp file through EXTRA_OUTPUT, so cropping starts
			// directly.
			startCropImage();
			break;
			
		case 3:
			String filePath = data.getStringExtra(CropImage.IMAGE_PATH);
			// The returned path only decides whether the upload runs; the bitmap is decoded from
			// the temp file path that startCropImage gave the cropper.
			if (filePath != null) {
				bitmap = BitmapFactory.decodeFile(sTempFile.getPath());

				// Network and file work run off the UI thread. uploadFile catches its own
				// exceptions, so the Lua callback runs on the GL thread whether or not the upload
				// succeeded.
				new Thread() {
					public void run() {
						uploadFile(bitmap);
						((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
							public void run() {
								if(upload_callback_func != 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(upload_callback_func, "");
								}
							}
						});
					}
				}.start();
			}
			break;
        }
	}
	
	/**
	 * Asks for a square crop (aspect 1:1) with scaling, and request code 3 routes the result back
	 * to onActivityResult.
	 */
	private static void startCropImage() {
		Intent intent = new Intent(AppActivity.context, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, sTempFile.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);

		AppActivity.context.startActivityForResult(intent, 3);
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
	 * closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
	
	/**
	 * Returns the bitmap unchanged when it is already 640 by 640, otherwise a filtered 640 by 640
	 * copy. Aspect ratio is not kept, so a 1280 by 960 image would be stretched.
	 */
	private static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (width == 640 && height == 640) {
			Log.v("Test", "bitmap width" + width + "height " + height);
		} else {
			Log.v("Test", "not 640 bitmap width" + width + "height " + height);
			bitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, true);
		}

		return bitmap;
	}
	
	/**
	 * Writes the bitmap as JPEG twice, to _file_name and _big_file_name, then posts the file at
	 * _file_name to _upload_url. A failure while writing the files is only logged and the POST is
	 * still tried. A failed POST is also only logged, and nothing is returned.
	 */
	private static void uploadFile(Bitmap btp) {
		Bitmap mBitmap = resizeBitmap(btp, 640, 640);
		// 上传文件
		File file;
		// delimiter opens the part and closeDelimiter closes the body; their name must match boundary
		// for the server to split the body.
		String closeDelimiter = "\r\n--Pocket--\r\n";
		String delimiter = "\r\n--Pocket\r\n";
		String boundary = "Pocket";	
		String picName = _user_id + ".jpg";
		file = new File(_file_name);

		Log.v("logdemo", "upload file:" + _file_name + ", picName = " + picName
				+ " _upload_url = " + _upload_url);
		Log.v("logdemo", "big_file_name = " + _big_file_name);
		try {
			// compress the file into small file
			FileOutputStream fileOut = new FileOutputStream(file);
			// Quality 30 on the 0 to 100 scale; lower values give smaller files.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOut);
			fileOut.flush();
			fileOut.close();

			// compress the same bitmap into the big file as well
			File bigFile = new File(_big_file_name);
			FileOutputStream bigFileOut = new FileOutputStream(bigFile);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bigFileOut);
			bigFileOut.flush();
			bigFileOut.close();

			if (new File(_file_name).exists()) {
				Log.e("File", "File " + _file_name + " exists");
			}
		} catch (Exception e) {
			Log.e("File", e.getMessage());
		}

		// 设置HTTP请求
		try {
			URL url = new URL(_upload_url);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// write data
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The part is written as delimiter, headers, a blank line, then the raw file bytes, as
			// form field userfile with file name _user_id plus .jpg.
			ds.writeBytes(delimiter);
			ds.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\""
					+ picName + "\"" + "\r\n");
			ds.writeBytes("Content-Type: application/octet-stream" + "\r\n");
			ds.writeBytes("\r\n");
			// The file written above is read back from disk, so the POST sends whatever is stored
			// at _file_name.
			FileInputStream fStream = new FileInputStream(_file_name);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(closeDelimiter);
			fStream.close();
			ds.flush();

			// 获取返回数据。
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			Log.v("logdemo", "上传成功" + b.toString().trim());
			ds.close();
		} catch (Exception e) {
			Log.v("logdemo", "上传失败" + e);
			e.printStackTrace();
		}
	}
}
