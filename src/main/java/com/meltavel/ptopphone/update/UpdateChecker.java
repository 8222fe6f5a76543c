/*
 * Runs the in-app update flow. checkUpdate shows a spinner unless the check is automatic and, with
 * a usable network, starts VersionCheckThread. That thread compares the installed version with
 * fetchVersion's result and posts code 2 or 3 to UpdateHandler. Code 2 leads to showUpdateDialog,
 * whose download button calls downloadApk; its DownloadThread saves the package with downloadFile
 * and opens it with installApk. The dialogs, downloadUrl, latestVersion and hasUpdate are package
 * fields shared with these helpers, so fetchVersion has to run before downloadUrl is used.
 */
package com.meltavel.ptopphone.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.meltavel.jjm.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class UpdateChecker  {

	Context context;
	/**
	 * checkDialog is created by checkUpdate and progressDialog by downloadApk; each stays null
	 * until its method runs.
	 */
	ProgressDialog progressDialog, checkDialog;
	private String xmlUrl = "http://updates.example/apk/mobile/p2p.xml";
	String downloadUrl = "";

	/**
	 * Version parsed from the update XML, or -1 when it could not be read. VersionCheckThread maps
	 * a negative value to code 3.
	 */
	float latestVersion;

	/**
	 * Written by VersionCheckThread and read by UpdateHandler on code 2.
	 */
	boolean hasUpdate;
	private AlertDialog.Builder dialogBuilder;
	private String description = "";
	/**
	 * True for a background check. In that case no spinner is shown, a missing network is not
	 * reported, and the update dialog gains a never-show button.
	 */
	private boolean auto;
	
	public UpdateChecker(Context context, boolean auto){
		this.context = context;
		this.auto = auto;
	}
	/**
	 * Field initialisers run before the constructor body, so handler exists as soon as the object
	 * does. It is bound to the looper of the thread that constructs the checker.
	 */
	Handler handler = new UpdateHandler(this);

	public File downloadFile(String url, ProgressDialog progressDialog)
			throws IOException {
		File apkFile = null;
		// Candidate storage roots are tried in order, and the first existing one is used. For
		// example, if only /mnt/sdcard/ exists, index ends at 3 and the file is
		// /mnt/sdcard/updata.apk.
		String[] devicePaths = new String[] { "/mnt/sda/", "/mnt/sda1/",
				"/mnt/sdb/", "/mnt/sdcard/" };
		int index = 0;
		File file = null;
		for (; index < devicePaths.length; index++) {
			file = new File(devicePaths[index]);
			if (file.exists()) {
				break;
			}
		}

		// a storage path was found
		if (index < devicePaths.length) {
			URL u = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) u
					.openConnection();
			connection.setConnectTimeout(5000);
			// The content length sets the progress bar's maximum, and each chunk of up to 1024
			// bytes adds its length to total, so the bar fills as bytes arrive.
			progressDialog.setMax(connection.getContentLength());
			InputStream is = connection.getInputStream();
			apkFile = new File(devicePaths[index] + "updata.apk");
			FileOutputStream fos = new FileOutputStream(apkFile);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					progressDialog.setProgress(total);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
				connection.disconnect();
			}
		} else {
			// With no storage root found, code 1 tells UpdateHandler to report it and close the
			// progress dialog, and null is returned.
			handler.sendEmptyMessage(1);
		}
		return apkFile;
	}

	/**
	 * Reads the whole response byte by byte into memory, decodes it with the platform charset
	 * through toString, and re-encodes it as UTF-8 for the parser. Any failure is printed and
	 * rethrown as a bare SocketException.
	 */
	public InputStream openStream(String xmlUrl)
			throws UnsupportedEncodingException, SocketException {

		URL url;
		InputStream is;
		ByteArrayInputStream byteIS;
		try {
			url = new URL(xmlUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			is = conn.getInputStream();
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			int current = 0;
			while ((current = is.read()) != -1) {
				array.write(current);
			}
			is.close();
			byteIS = new ByteArrayInputStream(array.toString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			throw new SocketException();
		}
		return byteIS;
	}

	public void checkUpdate() {
		checkDialog = new ProgressDialog(context);
		checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		checkDialog.setMessage(context.getResources().getString(R.string.checking_update));
		checkDialog.setCanceledOnTouchOutside(true);
		checkDialog.setOnCancelListener(new CancelListener(this));
		if(!auto){
			checkDialog.show();
		}
		Boolean isNetOk = false;
		ConnectivityManager netManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = netManager.getActiveNetworkInfo();
		if (activeInfo != null) {
			isNetOk = activeInfo.isAvailable();
		}
		// Without an available active network, no thread starts. Only a manual check reports this,
		// through code 3, which also closes the spinner.
		if (isNetOk) {
			new VersionCheckThread(this).start();
		} else if (!auto) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Hands the file to the system installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	public void showUpdateDialog() {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(context.getText(R.string.update_apk_title) + "\n"
				+ description);
		dialogBuilder.setMessage(context.getText(R.string.update_apk_msg));
		dialogBuilder.setPositiveButton(R.string.update_apk_ok, new DownloadClickListener(this));
		dialogBuilder.setNeutralButton(R.string.update_apk_cancel, new NeutralClickListener(this));
		if(auto){
			dialogBuilder.setNegativeButton(R.string.update_apk_never,
					new NeverShowClickListener(this));
		}
		dialogBuilder.create();
		dialogBuilder.show();
	}

	public void downloadApk() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getText(R.string.update_apk_progress));
		progressDialog.show();
		new DownloadThread(this).start();
	}

	/**
	 * Reads link, version and description from the first url element's attributes. For example,
	 * version="1.3" yields 1.3.
	 */
	public float fetchVersion() {
		InputStream readStream = null;
		try {
			readStream = openStream(xmlUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = builderFactory.newDocumentBuilder();
			// If openStream failed, readStream is null and parse throws. That exception is caught
			// below like any other, so every failure ends as -1.
			Document doc = builder.parse(readStream);
			NodeList itemLists = doc.getElementsByTagName("url");
			downloadUrl = itemLists.item(0).getAttributes()
					.getNamedItem("link").getTextContent();
			latestVersion = Float.valueOf(itemLists.item(0)
					.getAttributes().getNamedItem("version")
					.getTextContent());
			description = itemLists.item(0).getAttributes()
					.getNamedItem("description").getTextContent();

		} catch (Exception e) {
			// -1 tells the caller that the update info could not be read
			latestVersion = -1;
		}
		return latestVersion;
	}
}
