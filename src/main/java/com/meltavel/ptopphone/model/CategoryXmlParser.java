/*
 * Parses an XML file of categories and their films into a ChannelPlaylist holding one PtoPFilm per
 * file element. A pull-parser loop remembers the id and name of the latest Category tag, opens a
 * film on each file start tag, fills it from child tags, and on the file end tag stamps the
 * category onto it and appends it. An outday attribute on Categorys or Category overwrites
 * AppConfig.outDay along the way. Parser and IO errors are printed, and whatever playlist the
 * categories field then holds is returned.
 */
package com.meltavel.ptopphone.model;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.loader.Logger;
import com.soldenor.util.IoUtils;

/**
 * 影片分类解析<br>
 */
public class CategoryXmlParser {

	private ChannelPlaylist categories = null;
	private PtoPFilm film = null;
	private InputStream inputStream = null;
	private CateCollection cateCollection = null;
	private ArrayList cateList = null;

	/**
	 * @param file 要解析的文件xml
	 * @return 频道列表对象，文件不存在或为空时返回null
	 */
	public ChannelPlaylist parse(File file) {
		// A null or missing file returns null before any stream is opened.
		if (file == null || !file.exists() || file.getTotalSpace() <= 0) {
			return null;
		}

		// Counts filmid tags across the whole document, giving each film its zero-based order; the
		// third filmid met gets position 2 whichever category it sits in.
		int totalPosition = 0;
		try {
			XmlPullParser xpp = Xml.newPullParser();
			inputStream = new FileInputStream(file);
			categories = new ChannelPlaylist();
			xpp.setInput(inputStream, "utf-8");

			int eventType = xpp.getEventType();
			String categoryId = null;
			String categoryName = null;
			String filmnames = null;

			do {
				eventType = xpp.next();

				if (eventType == XmlPullParser.END_DOCUMENT) {
					inputStream.close();
					inputStream = null;
					break;
				}

				cateList = new ArrayList();

				switch (eventType) {
					case XmlPullParser.START_TAG:

						if (xpp.getName().equals("Categorys")) {
							if (xpp.getAttributeValue(null, "outday") != null) {
								AppConfig.outDay = xpp.getAttributeValue(null,
										"outday");
							}

						}
						if (xpp.getName().equals("Category")) {

							if (xpp.getAttributeValue(null, "outday") != null) {
								AppConfig.outDay = xpp.getAttributeValue(null,
										"outday");
							}

							// The id lasts until the next Category start tag, so every later film
							// inherits it; a Category without an id resets it to null instead of
							// keeping the previous one.
							if (xpp.getAttributeValue(null, "id") != null) {
								categoryId = xpp.getAttributeValue(null, "id");
							} else {
								categoryId = null;
							}
							if (xpp.getAttributeValue(null, "name") != null) {
								categoryName = xpp
										.getAttributeValue(null, "name");
							} else {
								categoryName = null;
							}
						}

						if ("file".equals(xpp.getName())) {// 获取文件节点
							// Child tags are only recorded while a film is open. Outside a file
							// element film is null and they are ignored.
							film = new PtoPFilm();

						}
						if (film != null) {
							if ("filmid".equals(xpp.getName())) {
								// The position is assigned before the increment, so the first film
								// gets 0.
								film.setTotalPosition(totalPosition);
								totalPosition++;
								// nextText consumes the element's text and moves to its end tag,
								// so the loop never sees that end tag.
								film.setFilmId(xpp.nextText());
							}
							if ("Server".equals(xpp.getName())) {
								film.setServiceId(xpp.nextText());
							}
							if ("filmname".equals(xpp.getName())) {
								String name = xpp.nextText();
								filmnames = filmnames + name + "\n";
								film.setFilmname(name);
							}
							if ("linkid".equals(xpp.getName())) {
								film.setLinkid(xpp.nextText());
							}
							if ("domain".equals(xpp.getName())) {
								film.setDomain(xpp.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:// 结束点
						// A file end tag with no open film is ignored, and clearing film
						// afterwards stops child tags between file elements from being recorded.
						if ("file".equals(xpp.getName()) && film != null) {
							film.setCategoryId(categoryId);// 填充分类相关数据
							film.setCategoryName(categoryName);
							Logger.error("category", film.getCategoryId() + "\n"
									+ film.getCategoryName());
							categories.getFilms().add(film);
							film =null;
						}
						break;
				}
			} while (eventType != XmlPullParser.END_DOCUMENT);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// On normal completion the stream was already closed and nulled at END_DOCUMENT, so
			// this close matters on the exception paths.
			IoUtils.closeInputStream(inputStream);
			inputStream = null;
		}

		return categories;
	}
}
