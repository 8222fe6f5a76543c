/*
 * Fetches a remote XML file over HTTP, saves the raw bytes to the given local path and turns them
 * into a model object chosen by the local file's name: a channel playlist, the raw end-data text,
 * the main menu items or an EPG list. download does the network and file work on the calling
 * thread, then parse dispatches on the name, and for two of the formats open supplies a UTF-8 pull
 * parser over the same bytes. A non-200 reply, any thrown exception (a parse failure included) or
 * an unrecognised file name ends the call without a message.
 */
package com.meltavel.ptopphone.bo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.meltavel.ptopphone.model.CategoryXmlParser;
import com.meltavel.ptopphone.model.ChannelPlaylist;
import com.meltavel.ptopphone.model.ItemList;
import com.meltavel.ptopphone.model.MainItem;
import com.meltavel.ptopphone.model.PtoPMainInterface;
import com.meltavel.ptopphone.model.ValuePair;
import com.soldenor.util.IoUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one XML file to a local path, parses it by its file name and sends the result to the
 * handler as message 5. A failed download sends nothing.
 */
public class DownloadXmlFileBo {

	private Handler handler;

	public DownloadXmlFileBo(Handler handler) {
		this.handler = handler;
	}

	public void download(String localPath, String remoteUrl, Context context, String extra) {
		// The target file's name, not the URL, decides in parse which format the bytes are read
		// as.
		File file = new File(localPath);
		Object result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
			if (conn.getResponseCode() != 200) {
				return;
			}
			InputStream is = conn.getInputStream();
			byte[] data;
			try {
				data = IoUtils.readBytes(is);
			} finally {
				IoUtils.closeInputStream(is);
			}
			// The bytes are written before parsing because the playlist branch hands
			// CategoryXmlParser the File rather than the array.
			IoUtils.writeFile(file, data);
			result = parse(file, data);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (result != null) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private Object parse(File file, byte[] data) throws Exception {
		String name = file.getName();
		if (name.equals("twlist_interface.xml") || name.equals("sm_interface.xml")) {
			ChannelPlaylist playlist = new CategoryXmlParser().parse(file);
			if (playlist != null) {
				// twlist_interface.xml gives type 1 and sm_interface.xml gives type 2; a null
				// playlist is returned as is, so download sends nothing for it.
				playlist.setType(name.equals("twlist_interface.xml") ? 1 : 2);
			}
			return playlist;
		}
		if (name.equals("end_data.xml")) {
			return new String(data, "utf-8");
		}
		if (name.equals("main_interface.xml")) {
			PtoPMainInterface mainInterface = new PtoPMainInterface();
			XmlPullParser xpp = open(data);
			// <item list_name="..." list_src="..."/>, in list order
			for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
					MainItem item = new MainItem();
					item.setListName(xpp.getAttributeValue(null, "list_name"));
					item.setListSrc(xpp.getAttributeValue(null, "list_src"));
					mainInterface.getMainItems().add(item);
				}
			}
			return mainInterface;
		}
		if (name.equals("epg_local_addr.xml")) {
			ItemList epg = new ItemList();
			XmlPullParser xpp = open(data);
			// <program time="HH:MM" title="..."/>: the key is the start minute of the day
			for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && xpp.getName().equals("program")) {
					String time = xpp.getAttributeValue(null, "time");
					String[] hourMinute = time.split(":");
					ValuePair pair = new ValuePair();
					// The key is minutes since midnight as text: "07:30" splits into 7 and 30,
					// giving 7*60+30 = 450. A time without a colon or with non-digits throws here,
					// download catches it, and the whole list is dropped.
					pair.setKey(String.valueOf(Integer.parseInt(hourMinute[0]) * 60
							+ Integer.parseInt(hourMinute[1])));
					pair.setValue(time + "-" + xpp.getAttributeValue(null, "title"));
					epg.getItems().add(pair);
				}
			}
			return epg;
		}
		return null;
	}

	private XmlPullParser open(byte[] data) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new ByteArrayInputStream(data), "utf-8");
		return xpp;
	}
}
