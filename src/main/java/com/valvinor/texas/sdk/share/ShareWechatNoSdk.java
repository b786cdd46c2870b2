/*
 * Sends text or images to other apps through ACTION_SEND intents, and opens other apps or web
 * pages, all started from the Activity kept in a static field. The static methods at the bottom
 * forward to one lazily created instance, reordering arguments where needed. Each share checks
 * that the target package is installed unless the package name is empty, in which case a system
 * chooser opens; a missing app gets a short toast. Image shares obtain a Bitmap from a file, an
 * asset or a URL, insert it into the MediaStore and share the returned content Uri.
 */
package com.valvinor.texas.sdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * initValvinorHelpImpl must be called before any share or open method, since they all use
 * texasActivity.
 */
public class ShareWechatNoSdk {
	/**
	 * Static, so every caller shares it, and it stays null until initValvinorHelpImpl runs.
	 */
	private static Activity texasActivity = null;
	private static ShareWechatNoSdk instance = null;

	public static ShareWechatNoSdk getInstance() {
		if (instance == null) {
			synchronized (ShareWechatNoSdk.class) {
				if (instance == null) {
					instance = new ShareWechatNoSdk();
				}
			}
		}
		return instance;
	}

	public void initValvinorHelpImpl(Activity activity){
		texasActivity = activity;
	}

	public void shareMsgText(String packageName,  //ComponentName
							 String activityName,	 //ComponentName
							 String appname, String msgTitle,
			String msgText) {
		// packageName must not be null. An empty string means no target and skips the install
		// check, while a non-empty one must match an installed package.
		if (packageName.isEmpty() || isAvilible(texasActivity, packageName)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// 分享主题
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			// 分享内容
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!packageName.isEmpty()) {
				// The explicit component sends the intent straight to activityName in packageName.
				// If that activity does not exist, startActivity throws ActivityNotFoundException,
				// which is not caught here.
				ComponentName comp = new ComponentName(packageName, activityName);
				intent.setComponent(comp);
				texasActivity.startActivity(intent);
			} else {
				texasActivity.startActivity(Intent.createChooser(intent,
						msgTitle));
			}
		} else {
			Toast.makeText(texasActivity, "请先安装" + appname, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareMsgPig(String packageName,  //ComponentName
							String activityName,	 //ComponentName
							String appname, String sharePhotoName, String msgTitle,
			String msgText) {
		if (packageName.isEmpty() || isAvilible(texasActivity, packageName)) {
			// Resolves sharePhotoName to a readable file, copying it out of the assets when it is
			// not an existing path. A missing asset throws from here.
			String tempPath = getFilePath(texasActivity, sharePhotoName);
			Bitmap btm = BitmapFactory.decodeFile(tempPath);
			// A file that does not decode ends the share silently, with no toast.
			if (btm == null)
				return;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle); // 选择时标题
			intent.putExtra(Intent.EXTRA_TEXT, msgText); // 分享内容
			// Each share adds a new image to the device gallery, and the returned content URL
			// string becomes the EXTRA_STREAM Uri.
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(texasActivity.getContentResolver(), btm, null,null));
			intent.putExtra(Intent.EXTRA_STREAM, uri); //分享图片
			if (!packageName.isEmpty()) {
				ComponentName comp = new ComponentName(packageName, activityName);
				intent.setComponent(comp);
				texasActivity.startActivity(intent);
			} else {
				texasActivity.startActivity(Intent.createChooser(intent,""));
			}
		} else {
			Toast.makeText(texasActivity, "请先安装" + appname, Toast.LENGTH_SHORT).show();
		}
	}

	public void shareMsgPigForUrl(String packageName,  //ComponentName
								  String activityName,	 //ComponentName
								  String appname,  String msgTitle,
								  String msgText, String sharePicUrl) {
		// The download runs on the calling thread and happens before the install check, so it runs
		// even when the toast path is taken. A null bitmap ends the share silently.
		Bitmap btm = returnBitMap(sharePicUrl);
		if (packageName.isEmpty() || isAvilible(texasActivity, packageName)) {

			if(btm != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle); // 选择时标题
				intent.putExtra(Intent.EXTRA_TEXT, msgText); // 分享内容

				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(texasActivity.getContentResolver(), btm, null,null));
				intent.putExtra(Intent.EXTRA_STREAM, uri); //分享图片
				if (!packageName.isEmpty()) {
					ComponentName comp = new ComponentName(packageName, activityName);
					intent.setComponent(comp);
					texasActivity.startActivity(intent);
				} else {
					texasActivity.startActivity(Intent.createChooser(intent, ""));
				}
			}
		} else {
			Toast.makeText(texasActivity, "请先安装" + appname, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null for a malformed URL, for an I/O failure (including a status of 400 or more,
	 * where getInputStream throws) or for data BitmapFactory cannot decode.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns sharePhotoName unchanged when it names an existing file. Otherwise it reads the
	 * asset of that name, writes it to shareIcon.png in the cache directory over any earlier copy,
	 * and returns that path.
	 */
	private String getFilePath(Context context, String sharePhotoName) {

		File shareFile = null;
		File temp = null;
		Log.e("buyaoa", context.getFilesDir().getAbsolutePath() + "      $$$$$"
				+ sharePhotoName);
		shareFile = new File(context.getCacheDir() + "/shareIcon.png");
		temp = new File(sharePhotoName);
		Log.e("buyaoa", temp.exists() + "");
		if (temp.exists()) {// 在外存
			Log.v("buyaoa", sharePhotoName + "  " + temp.getPath());
		} else {
			// Both branches leave shareFile pointing at the same cache path, so the copy below
			// always targets it.
			if (shareFile.exists()) {
			} else {
				shareFile.delete();
				shareFile = new File(context.getCacheDir() + "/shareIcon.png");

			}

			try {
				InputStream is = context.getAssets().open(sharePhotoName);
				// The buffer is sized by available() and filled by a single read call.
				int size = is.available();

				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();

				FileOutputStream fos = new FileOutputStream(shareFile);
				fos.write(buffer);
				fos.close();

			} catch (Exception e) {
				// Any failure, such as a missing asset, is wrapped in RuntimeException and
				// propagates out of shareMsgPig.
				throw new RuntimeException(e);
			}
			return shareFile.getPath();
		}
		return sharePhotoName;
	}

	/**
	 * Scans the installed package list, matches the name case-insensitively, and returns false
	 * when nothing matches.
	 */
	public boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	public static void ShareWechatNoSdk_OpenApp(String package_name)
	{
		ShareWechatNoSdk.getInstance().openAPP(package_name);
	}

	public void openAPP(String name){
		Log.e("ShareWechatNoSdk","name ===" + name);
		final PackageManager pm = texasActivity.getPackageManager();
		// Null when the package is not installed or has no launcher activity, in which case
		// nothing happens.
		Intent i = pm.getLaunchIntentForPackage(name);
		if (i != null)
			texasActivity.startActivity(i);
	}

	public static void ShareWechatNoSdk_OpenWeb(String url)
	{
		ShareWechatNoSdk.getInstance().openWeb(url);
	}

	/**
	 * Needs an app that can handle the parsed URI. Without one, startActivity throws
	 * ActivityNotFoundException, which is not caught.
	 */
	public void openWeb(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk url="+content_url);
		intent.setData(content_url);
		texasActivity.startActivity(intent);
	}

	/**
	 * Arguments arrive in a different order from shareMsgText: activityName, appname, msgText,
	 * msgTitle, packageName. The call below restores the order shareMsgText expects.
	 */
	public static void ShareWechatNoSdk_shareMsgText(String activityName,	 //ComponentName
											String appname,
											String msgText, String msgTitle,
											String packageName //ComponentName
	){
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk activityName=="+activityName);
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk appname =="+appname );
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk msgText =="+msgText);
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk msgTitle =="+msgTitle);
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk packageName =="+packageName);
		ShareWechatNoSdk.getInstance().shareMsgText(packageName,
								activityName,
								appname,
								msgTitle,
								msgText);
	}

	public static void ShareWechatNoSdk_shareMsgPig(
			String packageName,  //ComponentName
			String activityName,	 //ComponentName
			String appname,
			String sharePhotoName,
			String msgTitle,
			String msgText
	){
		ShareWechatNoSdk.getInstance().shareMsgPig(packageName,
				activityName,
				appname,sharePhotoName,
				msgTitle,
				msgText);
	}

	/**
	 * The image download runs on whichever thread calls this method.
	 */
	public static void ShareWechatNoSdk_shareMsgPigForUrl(
			String packageName,  //ComponentName
			String activityName,	 //ComponentName
			String appname,  String msgTitle,
			String msgText, String sharePicUrl
	){
		Log.e("ShareWechatNoSdk","ShareWechatNoSdk ShareWechatNoSdk_shareMsgPigForUrl");
		ShareWechatNoSdk.getInstance().shareMsgPigForUrl(packageName,
				activityName,
				appname,
				msgTitle,
				msgText,
				sharePicUrl);
	}

}
