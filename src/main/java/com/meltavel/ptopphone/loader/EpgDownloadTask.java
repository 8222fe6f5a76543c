/*
 * Background task that fetches a resource chosen by its local file name and reports through a
 * Handler and a callback. execute takes a remote URL, a file name under the app's files directory
 * and, for some names, an extra string, and doInBackground runs loadResource off the main thread.
 * XML names go to DownloadXmlFileBo with the same handler. The advertising image is served from a
 * local copy under twelve hours old, or else downloaded, saved and sent as a Bitmap message.
 */
package com.meltavel.ptopphone.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.meltavel.ptopphone.bo.DownloadXmlFileBo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EpgDownloadTask extends AsyncTask {
	private EventCallback callback;
	private Handler handler;
	private Context context;
	Object result;

	public EpgDownloadTask(EventCallback theCallback, Handler handler, Context context) {
		// Set initial reference to callback
		this.callback = theCallback;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Posts the bitmap as message code 5, so it is handled on the handler's thread; a null bitmap
	 * sends nothing.
	 */
	private void sendBitmap(final int id, Bitmap bm) {
		if (null != bm) {
			Message msg = new Message();
			msg.what = id;
			msg.obj = bm;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A failed save throws inside the same try, so the bitmap is then not sent, and any exception
	 * ends the method with no message. A body that does not decode gives null, so nothing is saved
	 * or sent.
	 */
	private void downloadBitmap(String remoteAdrrString, String localAdrrString) {
		Bitmap bm = null;
		try {
			URL url = new URL(remoteAdrrString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			
			if (null != bm) {
				saveBitmap(bm, localAdrrString);
			}

			sendBitmap(5, bm);

		} catch (Exception e) {
		}
	}

	

	/**
	 * Fresh means younger than twelve hours, 43,200,000 ms. A file written three hours ago is
	 * 10,800,000 ms old and fresh, while a missing file reports lastModified 0 and is stale.
	 */
	private boolean isCacheFresh(File file) {
		long now = System.currentTimeMillis();
		long lastModified = file.lastModified();
		long ttl = 12 * 60 * 60 * 1000L; // twelve hours

		if (now - lastModified < ttl)
			return true;
		else
			return false;
	}

	/**
	 * Returns null for a null or missing file, an empty read, bytes that do not decode, or any
	 * exception.
	 */
	private Bitmap readBitmapFile(File file) {
		Bitmap image = null;
		if (file == null || !file.exists())
			return image;

		byte[] bytes;

		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			if (fis != null) {
				bytes = new byte[fis.available()];
				fis.read(bytes);
				fis.close();
				if (bytes.length != 0)
					image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Picks the action by substring of the full local path, tested in order; a name matching none
	 * does nothing. Example: params {url, "news.xml", x} gives <filesDir>/news.xml and passes x as
	 * the extra, so the EPG address and news branches need three arguments. The only return value
	 * is 201.
	 */
	protected Integer loadResource(String... params) {
		String remoteAdrrString = params[0];
		final String localAdrrString = context.getFilesDir() + File.separator + params[1];

		System.out.println("6666 P2P.........");
		if (localAdrrString.contains("main_interface.xml")) {
			System.out.println("localAdrrString P2P.........");
			
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),null);
			
		} else if (localAdrrString.contains("advertising.jpg")) {
			File filePhoto = new File(localAdrrString);
			if (filePhoto.exists() && isCacheFresh(filePhoto)) {
				Bitmap image = readBitmapFile(filePhoto);
				if (image == null) {
					downloadBitmap(remoteAdrrString, localAdrrString);
				} else {
					sendBitmap(5, image);
				}
			} else {
				downloadBitmap(remoteAdrrString, localAdrrString);
			}
		} else if (localAdrrString.contains("twlist_interface.xml")) {
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),null);
		} else if (localAdrrString.contains("sm_interface.xml")) {
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),null);
		} else if (localAdrrString.contains("lock_tv_pw.xml")) {
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString,  context.getApplicationContext(),null);
		} else if (localAdrrString.contains("end_data.xml")) {
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),null);
		} else if (localAdrrString.contains("epg_local_addr.xml")) {
			String extra = params[2];
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),extra);
			
		}else if (localAdrrString.contains("news.xml")) {
			String extra = params[2];
			DownloadXmlFileBo downloadXmlFileBo = new DownloadXmlFileBo(handler);
			downloadXmlFileBo.download(localAdrrString, remoteAdrrString, context.getApplicationContext(),extra);
		}

		return 201;
	}

	/**
	 * Replaces any existing file and writes the bitmap as JPEG at quality 80.
	 */
	public void saveBitmap(Bitmap bitmap, String localAddrStr) throws IOException {  
		File file = new File(localAddrStr);  
		//文件  不存在则创建文件  
		if(!file.exists()){  
			file.createNewFile();  
		}else{  
			file.delete();  
			file.createNewFile();  
		}  
		//输出流  
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));  

		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

		bos.flush();  
		bos.close();  
	}  

	/**
	 * Runs from onPostExecute on the UI thread, giving the callback the code from loadResource and
	 * the result field.
	 */
	protected void deliverResult(Integer response) {
		// Deliver the result to the callback
		callback.onResult(response, result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A raw AsyncTask hands the loose string arguments of execute over as an Object[], so they
		// are copied into a String array here.
		return loadResource(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

}
