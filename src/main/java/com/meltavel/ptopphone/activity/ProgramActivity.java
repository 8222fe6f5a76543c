/*
 * Shows channels as pager pages, one ListView per category, and opens the play screen for a tapped
 * channel. onCreate checks the MAC and CPU extras, creates the handler, then starts a config load
 * thread and an XML download, both given that handler, before building views. The favourite button
 * switches between the category pages and a single page filtered from the stored favourite names.
 * onResume rebuilds that page while favourite mode is on. onItemClick hands the selection to
 * PlayActivity through DataCache and intent extras.
 */
package com.meltavel.ptopphone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.forcetech.android.ForceTV;
import com.forcetech.android.MdUrl;
import com.meltavel.jjm.R;
import com.meltavel.ptopphone.adapter.ProgramAdapter;
import com.meltavel.ptopphone.adapter.ProgramPagerAdapter;
import com.meltavel.ptopphone.model.CateCollection;
import com.meltavel.ptopphone.model.ChannelPlaylist;
import com.meltavel.ptopphone.model.MainItem;
import com.meltavel.ptopphone.model.PtoPFilm;
import com.meltavel.ptopphone.model.PtoPMainInterface;
import com.meltavel.ptopphone.update.ConfigLoader;
import com.meltavel.ptopphone.loader.DataCache;
import com.meltavel.ptopphone.loader.EpgDownloadTask;
import com.meltavel.ptopphone.loader.ToastUtil;
import com.meltavel.ptopphone.loader.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class ProgramActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Milliseconds; public and static, so one value applies to every instance.
	 */
	public static int pageSwitchDelay = 3000;

	/**
	 * Starts empty in initViews. onItemClick reads index currentPage minus 1 from it, so it needs
	 * one entry for each page after page 0.
	 */
	List channelGroups;
	PtoPMainInterface configData = null;
	ChannelPlaylist allChannels = null;

	/**
	 * Static, so the page index is shared across instances. In onItemClick, page 0 stands for the
	 * whole playlist.
	 */
	static int currentPage = 0;
	ArrayList classifiedList = null;
	String[] pageTitles = null;
	private ArrayList favoriteList = null;
	/**
	 * Favourite names as read from the favorite_flag preference; it is reloaded before each
	 * filter.
	 */
	private String favoriteIds = "";
	String extraText = null;
	String cpuFlag = "";
	String macFlag = "";
	/**
	 * Forwarded to PlayActivity as the md5 extra.
	 */
	String md5 = null;
	private boolean favoriteMode = false;
	private boolean pendingFlag = false;
	private boolean readyFlag = false;
	private List pendingList = new ArrayList();

	TextView titleText;
	LinearLayout loadingLayout;
	LinearLayout programLayout;
	private ViewPager viewPager;
	private ArrayList pageViews;
	private ImageView favoriteButton, menuButton;

	ProgramHandler handler;

	// Splits the playlist into consecutive runs of the same category; an empty
	// film is appended as an end marker.
	ArrayList groupByName(ChannelPlaylist playlist) {
		CateCollection collection = new CateCollection();
		ArrayList groupFilms = null;
		String categoryId = "";
		String categoryName = "";
		groupFilms = new ArrayList();
		ArrayList groups = new ArrayList();
		PtoPFilm endMarker = new PtoPFilm();
		playlist.getFilms().add(endMarker);
		for (int i = 0; i < playlist.getFilms().size(); i++) {
			PtoPFilm film = (PtoPFilm) playlist.getFilms()
					.get(i);
			// A real film with a null category id throws at the equals call below.
			categoryId = film.getCategoryId();
			categoryName = film.getCategoryName();
			// The appended marker gives the last real film a successor to compare with; the loop
			// returns on reaching it, so the marker never enters a group.
			if (i == playlist.getFilms().size() - 1) {
				return groups;
			}
			PtoPFilm nextFilm = (PtoPFilm) playlist
					.getFilms().get(i + 1);
			// Only adjacent films are grouped. For categories A, A, B, A, the two first A films
			// share a group, B gets its own, and the last A starts a new group instead of joining
			// the first.
			if (categoryId.equals(nextFilm.getCategoryId())) {
				groupFilms.add(film);
			} else {
				groupFilms.add(film);
				collection.setCateList(groupFilms);
				collection.setCategoryId(categoryId);
				collection.setCategoryName(categoryName);
				groups.add(collection);
				collection = new CateCollection();
				groupFilms = new ArrayList();
			}
		}
		return groups;
	}

	private void initViews() {
		viewPager = findViewById(R.id.program_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		loadingLayout = findViewById(R.id.loading_layout);
		programLayout = findViewById(R.id.program_layout);
		favoriteButton = findViewById(R.id.program_favorit);
		menuButton = findViewById(R.id.program_menu);
		titleText = findViewById(R.id.channel_title);
		TextView showVersionText = findViewById(R.id.show_version);
		// A failed package lookup only leaves the version text unset; the rest of setup continues.
		try {
			showVersionText.setText(getResources().getString(
					R.string.show_version)
					+ getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		favoriteButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		// The pager and both buttons stay hidden until the pages are built.
		setControlsVisibility(View.GONE);
		channelGroups = new ArrayList();
	}

	void requestAuth(String password) {
		// configData must already be loaded, and its item list must have at least six entries,
		// since get(5) is read before the null check.
		if (configData.getMainItems().get(5) != null) {
			// The URL is the sixth item's list source followed by MAC, CPU and AVPW query values.
			final String url = ((MainItem) configData.getMainItems().get(5))
					.getListSrc() + "MAC=" + macFlag + "&CPU=" + cpuFlag + "&AVPW=" + password;
			downloadXml(url, "sm_interface.xml", null);
		} else {
			ToastUtil.show(this, R.string.password_error, Toast.LENGTH_SHORT);
			ToastUtil.show(this, R.string.password_error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Each call starts a new EpgDownloadTask with a DownloadCallback and this activity's handler,
	 * and passes the three strings to execute in order. The handler must exist first, which is why
	 * onCreate creates it before its download.
	 */
	final void downloadXml(String url, String xmlName, String extraName) {		
		new EpgDownloadTask(new DownloadCallback(this), handler, this).execute(url, xmlName, extraName);
		System.out.println("downLoadXmlAndParase P2P.........");
	}

	void showChannelPages(ArrayList groups) {
		pageViews = new ArrayList();
		// pageViews and pageTitles are replaced on every call, one entry for each group.
		pageTitles = new String[groups.size()];
		if ((groups == null) || (groups.size() <= 0)) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			View pageView = getLayoutInflater().inflate(R.layout.page, null);
			ListView channelPage = pageView
					.findViewById(R.id.program_listview);
			CateCollection thisGroup = (CateCollection) groups.get(i);
			pageTitles[i] = thisGroup.getCategoryName();
			ProgramAdapter programAdapter = new ProgramAdapter(
					thisGroup.getCateList(), getApplicationContext());
			channelPage.setAdapter(programAdapter);
			channelPage.setOnItemClickListener(this);
			// Only the ListView is stored, not the inflated page root, and each list reports taps
			// to this activity's onItemClick.
			pageViews.add(channelPage);
		}
		// The pager adapter is replaced only when every group produced a page and the pager
		// exists.
		if ((pageViews.size() != groups.size()) || (viewPager == null)) {
			return;
		}
		// The title shows the first group's name, matching page 0.
		titleText.setText(pageTitles[0]);
		viewPager.setAdapter(new ProgramPagerAdapter(pageViews));
		// the new pages start at page 0
		currentPage = 0;
		// While the loading layout shows, message 12 is posted after
		// pageSwitchDelay milliseconds.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			handler.sendEmptyMessageDelayed(12, pageSwitchDelay);
		}
	}

	/**
	 * Returns null when there are no stored names, no playlist films, or no matches. Otherwise it
	 * returns a one-element list: a collection titled favorit_channel holding the matches in
	 * playlist order, with no category id set.
	 */
	private ArrayList filterFavorites(ChannelPlaylist playlist) {
		CateCollection cateCollection = new CateCollection();
		ArrayList groupedList = new ArrayList();
		ArrayList favoriteFilms = new ArrayList();
		favoriteIds = favoriteIds.trim();
		if (favoriteIds.equals("") || favoriteIds.length() <= 0) {
		} else if ((playlist == null) || (playlist.getFilms() == null)
				|| (playlist.getFilms().size() <= 0)) {
		} else {
			for (int i = 0; i < playlist.getFilms().size(); i++) {
				PtoPFilm film = (PtoPFilm) playlist.getFilms().get(i);
				// Null films and films without a name are skipped rather than matched.
				if (film == null) {
					continue;
				}
				if (film.getFilmname() == null) {
					continue;
				}
				// The stored string is "&name&name...", so a film matches only its whole name.
				if ((favoriteIds + "&").contains("&" + film.getFilmname() + "&")) {
					favoriteFilms.add(film);
				}
			}
		}
		if ((favoriteFilms == null) || (favoriteFilms.size() <= 0)
				|| (cateCollection == null)) {
			groupedList = null;
		} else {
			cateCollection.setCategoryName(getResources().getString(
					R.string.favorit_channel));
			cateCollection.setCateList(favoriteFilms);
			groupedList.add(cateCollection);
		}
		return groupedList;
	}

	final void showQuitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.quit_back)
				.setMessage(R.string.quit_ask)
				.setPositiveButton(R.string.quit_yes,
						new QuitConfirmListener(this))
				.setNegativeButton(R.string.quit_no,
						new QuitCancelListener(this)).create().show();
	}

	void setControlsVisibility(int visibility) {
		viewPager.setVisibility(visibility);
		favoriteButton.setVisibility(visibility);
		menuButton.setVisibility(visibility);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.program_menu:
			PopupMenu popupMenu = new PopupMenu(this, view);
			popupMenu.getMenuInflater().inflate(
					R.menu.activity_menu_by_resource, popupMenu.getMenu());
			popupMenu
					.setOnMenuItemClickListener(new ProgramMenuListener(this));
			popupMenu.show();
			break;
		case R.id.program_favorit:
			// Favourites are reloaded from preferences on each press, so the page reflects any
			// change to the stored flag since the last press.
			favoriteIds = PrefStore.getInstance(this).getString(
					"favorite_flag", "");
			favoriteList = filterFavorites(allChannels);
			if (favoriteMode) {
				favoriteMode = false;
				// Leaving favourite mode returns to the first page and rebuilds the category pages
				// from classifiedList.
				currentPage = 0;
				viewPager.setVisibility(View.VISIBLE);
				favoriteButton.setImageResource(R.drawable.love_default);
				showChannelPages(classifiedList);
			} else {
				// INVISIBLE hides the pager but keeps its layout space.
				viewPager.setVisibility(View.INVISIBLE);
				favoriteMode = true;
				favoriteButton.setImageResource(R.drawable.love_select);
				// No matches or no stored names show the no-favourites title in place of pages.
				if ((favoriteList == null) || (favoriteIds.equals(""))) {
					viewPager.removeAllViews();
					viewPager.setVisibility(View.INVISIBLE);
					titleText.setText(R.string.no_favorit_channel);
				} else {
					viewPager.setVisibility(View.VISIBLE);
					showChannelPages(favoriteList);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, and the equals calls below then throw,
		// so the caller must pass both flags.
		cpuFlag = intent.getStringExtra("cpu_flag");
		macFlag = intent.getStringExtra("mac_flag");
		if (macFlag.equals("") || macFlag.equals("false")
				|| cpuFlag.equals("") || cpuFlag.equals("false")) {
			// Empty or "false" flags send the user back to MainActivity and end this activity
			// before any view is set.
			ToastUtil.show(this, R.string.login_again, Toast.LENGTH_SHORT);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		// Created before the config thread and the download, because both receive it.
		handler = new ProgramHandler(this);
		String configUrl = new MdUrl().a();
		new Thread(new ConfigLoader(configUrl, handler)).start();
		new ForceTV().a();
		downloadXml("http://www.tvlist.example/epg/tvlist2.php", "main_interface.xml", null);
		favoriteIds = PrefStore.getInstance(this).getString("favorite_flag", "");
		setContentView(R.layout.program);
		initViews();
		com.a.b.g.c(this);
	}

	@Override
	protected void onDestroy() {
		DataCache.getInstance();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// On pages after 0, a film without a link id, or a lookup that throws, shows can_not_play
		// and returns before anything is cached or started.
		if ((classifiedList != null) && (currentPage != 0)) {
			try {
				PtoPFilm film = (PtoPFilm) ((CateCollection) classifiedList
						.get(currentPage)).getCateList().get(position);
				if (film.getLinkid() == null) {
					ToastUtil.show(this, R.string.can_not_play, Toast.LENGTH_SHORT);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(this, R.string.can_not_play, Toast.LENGTH_SHORT);
				return;
			}
		}
		DataCache dataCache = DataCache.getInstance();
		// Page 0 caches the whole playlist as collection; page n caches channelGroups entry n
		// minus 1, so page 2 uses index 1.
		if (currentPage == 0) {
			dataCache.put("collection", allChannels);
		} else {
			dataCache.put("collection", channelGroups.get(currentPage - 1));
		}
		dataCache.put("classifylist", classifiedList);
		// In favourite mode the position indexes the single favourite page; otherwise it indexes
		// the current category page of classifiedList.
		if ((favoriteMode) && (favoriteList != null)) {
			PtoPFilm favoriteFilm = (PtoPFilm) ((CateCollection) favoriteList
					.get(0)).getCateList().get(position);
			dataCache.put("ptop", favoriteFilm);
		} else {
			PtoPFilm selectedFilm = (PtoPFilm) ((CateCollection) classifiedList
					.get(currentPage)).getCateList().get(position);
			dataCache.put("ptop", selectedFilm);
		}
		Intent playIntent = new Intent(this, PlayActivity.class);
		playIntent.putExtra("pagePosition", currentPage);
		playIntent.putExtra("itemPosition", position);
		playIntent.putExtra("isFavorit", favoriteIds);
		playIntent.putExtra("md5", md5);
		Display display = getWindowManager().getDefaultDisplay();
		// screentype is true only when width exceeds height; a square display counts as portrait.
		if (display.getWidth() > display.getHeight()) {
			playIntent.putExtra("screentype", true);
		} else {
			playIntent.putExtra("screentype", false);
		}
		startActivity(playIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back shows the quit dialog and is consumed, so only the dialog ends the activity.
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		com.a.b.g.a(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Rebuilt on every resume in favourite mode, so the page reflects changes made while this
		// activity was hidden.
		if (favoriteMode) {
			favoriteIds = PrefStore.getInstance(this).getString(
					"favorite_flag", "");
			favoriteList = filterFavorites(allChannels);
			if (favoriteIds.equals("") || (favoriteList == null)) {
				viewPager.removeAllViews();
				viewPager.setVisibility(View.INVISIBLE);
				titleText.setText(R.string.no_favorit_channel);
			} else {
				viewPager.setVisibility(View.VISIBLE);
				showChannelPages(favoriteList);
			}
		}
		com.a.b.g.b(getApplicationContext());
		super.onResume();
	}

}
