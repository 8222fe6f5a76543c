package com.meltavel.ptopphone.model;

import android.content.Context;

import com.meltavel.ptopphone.config.AppConfig;

import java.util.ArrayList;

/*
 * 频道列表：CategoryXmlParser 解析出的影片，以及本地 P2P 引擎的请求地址
 */
public class ChannelPlaylist {

	/**
	 * The local P2P engine started by ForceTV listens here.
	 */
	private static final String ENGINE_ADDRESS = "http://127.0.0.1:9898";

	private ArrayList films = new ArrayList();
	/**
	 * 1 for the account's channel list, 2 for the list unlocked by a password.
	 */
	private int type = 0;

	public ArrayList getFilms() {
		return films;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The engine's switch-channel request for the film's link id; a film without one gets a text
	 * holding AppConfig.errorMarker, as the engine cannot take it.
	 */
	public String buildServiceUrl(PtoPFilm film, Context context) {
		if (film.getLinkid() == null || film.getLinkid().equals("")) {
			return AppConfig.errorMarker;
		}
		return ENGINE_ADDRESS + "/switch?id=" + film.getLinkid();
	}

	/**
	 * The engine's local stream for the film's link id.
	 */
	public String getPlayUrl(PtoPFilm film) {
		return ENGINE_ADDRESS + "/stream/" + film.getLinkid();
	}

	/**
	 * The film's own stream addresses: its Server text holds them joined by "#".
	 */
	public String[] getChannelUrls(PtoPFilm film) {
		return film.getServiceId().split("#");
	}
}
