/*
 * Checks, under Robolectric, what the channel screen's code makes of hand-built or parsed list
 * data. groupByName and CategoryXmlParser.parse are called directly on fresh objects. The other
 * two tests take a loaded ProgramActivity from Host.channelList. One writes the favorite_flag
 * preference and then presses the favourites button; the other passes a shortened config straight
 * to the activity's handler.
 */
package com.meltavel.ptopphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.meltavel.jjm.R;
import com.meltavel.ptopphone.config.AppConfig;
import com.meltavel.ptopphone.model.CateCollection;
import com.meltavel.ptopphone.model.CategoryXmlParser;
import com.meltavel.ptopphone.model.ChannelPlaylist;
import com.meltavel.ptopphone.model.PtoPFilm;
import com.meltavel.ptopphone.model.PtoPMainInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The rules that the channel list rests on: category runs, favourite matching, list parsing. */
@RunWith(RobolectricTestRunner.class)
public class ProgramRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * The category name is the id with a "c" in front, so a group's name shows which id its run
	 * had.
	 */
	private static PtoPFilm film(String categoryId, String name) {
		PtoPFilm film = new PtoPFilm();
		film.setCategoryId(categoryId);
		film.setCategoryName("c" + categoryId);
		film.setFilmname(name);
		return film;
	}

	@Test
	public void groupByNameMakesOneGroupPerRunOfEqualIds() {
		ChannelPlaylist playlist = new ChannelPlaylist();
		// With ids A, A, B, A, the B cuts the A run in two, so grouping by runs gives three groups
		// of sizes 2, 1, 1, where grouping by id would give only two.
		for (String id : new String[] { "A", "A", "B", "A" }) {
			playlist.getFilms().add(film(id, id));
		}
		// groupByName adds to the playlist it is given: four films go in and five entries are
		// expected afterwards. Its result is a raw ArrayList, which is why each element is cast
		// below.
		ArrayList groups = new ProgramActivity().groupByName(playlist);
		assertEquals(3, groups.size());
		int[] sizes = { 2, 1, 1 };
		String[] names = { "cA", "cB", "cA" };
		for (int i = 0; i < 3; i++) {
			CateCollection group = (CateCollection) groups.get(i);
			assertEquals(sizes[i], group.getCateList().size());
			assertEquals(names[i], group.getCategoryName());
		}
		// the end marker stays in the caller's playlist
		assertEquals(5, playlist.getFilms().size());
		assertTrue(new ProgramActivity().groupByName(new ChannelPlaylist()).isEmpty());
	}

	@Test
	public void favouritesMatchWholeFilmNames() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		// "电影台" lies inside "电影台湾" and is no favourite
		Host.prefs().putString("favorite_flag", "&电影台湾&体育一台");
		// The flag is written before the click so that the filter reads the new value; each stored
		// name follows a '&'.
		activity.findViewById(R.id.program_favorit).performClick();
		ViewPager pager = activity.findViewById(R.id.program_viewpager);
		// Expects the pager to have built its first page as a ListView by the time the click
		// returns.
		ListView page = (ListView) pager.getChildAt(0);
		// Exactly one film is expected: 体育一台 matches a stored name in full, while a film named 电影台
		// must not count just because the flag text contains it.
		assertEquals(1, page.getAdapter().getCount());
		assertEquals("体育一台", ((PtoPFilm) page.getAdapter().getItem(0)).getFilmname());
	}

	@Test
	public void configWithSixItemsStillLoadsTheList() throws Exception {
		ProgramActivity activity = Host.channelList(Host.ACCOUNT).get();
		PtoPMainInterface six = new PtoPMainInterface();
		// subList(0, 6) needs the loaded config to hold at least six items.
		six.getMainItems().addAll(activity.configData.getMainItems().subList(0, 6));
		Message msg = new Message();
		msg.what = 5;
		msg.obj = six;
		// handleMessage is called directly rather than sent, so the handler has run before the
		// check below.
		activity.handler.handleMessage(msg);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void parserKeepsFieldsCategoriesAndPositions() throws Exception {
		// with and without whitespace between the elements
		for (String between : new String[] { "\n", "" }) {
			File file = File.createTempFile("list", ".xml");
			// The document has outday 9 on the root and 12 on the first Category, and a bare
			// filmid outside any file. It also has a first file with every field and two addresses
			// joined by '#', and a second Category without attributes whose file has only an id
			// and a name.
			Files.write(file.toPath(), String.join(between,
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>",
					"<Categorys outday=\"9\">",
					"<Category id=\"1\" name=\"one\" outday=\"12\">",
					"<filmid>0</filmid>",
					"<file>",
					"<filmid>11</filmid>",
					"<filmname>first</filmname>",
					"<Server>http://a#http://b</Server>",
					"<linkid>77</linkid>",
					"<domain>d1</domain>",
					"</file>",
					"</Category>",
					"<Category>",
					"<file>",
					"<filmid>21</filmid>",
					"<filmname>second</filmname>",
					"</file>",
					"</Category>",
					"</Categorys>").getBytes(StandardCharsets.UTF_8));
			ChannelPlaylist playlist = new CategoryXmlParser().parse(file);
			// outDay is a static that the parser fills; the Category's 12 must win over the root's
			// 9.
			assertEquals("12", AppConfig.outDay);
			// Two films are expected, so the bare filmid outside a file element makes none.
			assertEquals(2, playlist.getFilms().size());
			PtoPFilm first = (PtoPFilm) playlist.getFilms().get(0);
			assertEquals("11", first.getFilmId());
			assertEquals("first", first.getFilmname());
			assertEquals("77", first.getLinkid());
			assertEquals("d1", first.getDomain());
			assertEquals("1", first.getCategoryId());
			assertEquals("one", first.getCategoryName());
			// The two addresses joined by '#' in Server are expected as two channel URLs.
			assertEquals(2, playlist.getChannelUrls(first).length);
			// totalPosition counts over the whole list: 0 for this film and 1 for the film in the
			// next Category.
			assertTrue(first.toString().endsWith("totalPosition0]"));
			PtoPFilm second = (PtoPFilm) playlist.getFilms().get(1);
			// These must stay null, not carry over from the first film, because the second
			// Category and its file lack them.
			assertNull(second.getCategoryId());
			assertNull(second.getCategoryName());
			assertNull(second.getLinkid());
			assertTrue(second.toString().endsWith("totalPosition1]"));
			// A file that does not exist is expected to give null, not an empty playlist.
			assertNull(new CategoryXmlParser().parse(new File(file.getPath() + ".missing")));
			file.delete();
		}
	}
}
