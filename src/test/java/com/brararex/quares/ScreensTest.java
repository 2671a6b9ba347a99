/*
 * Checks the menu's other screens through the real activity: local best scores, settings and their
 * kept values, the music players, the how-to-play pager and the about page. Several tests write
 * shared preferences before launch, or destroy the first activity and start a second one, so that
 * what one run leaves in preferences is what the next run reads. Private fields of
 * ScoreboardScreen and Music are read directly to see list rows and player state.
 */
package com.brararex.quares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

/** Scoreboard, settings, music, how to play and about, from the menu on the real screens. */
public class ScreensTest extends AppTest {
	@Test
	public void scoreboardShowsTenBestWithDatesAcrossRestarts() {
		// Each entry is stored under RANKING_SCORE or RANKING_DATE followed by its index, 0 to 9.
		Context c = RuntimeEnvironment.getApplication();
		// ten kept scores, 20 to 200 of 09-09-2001, as LocalRanking stores them
		for (int i = 0; i < 10; i++)
			c.getSharedPreferences(Constants.PREFERENCES_RANKING, Context.MODE_PRIVATE).edit()
					.putInt(Constants.RANKING_SCORE + i, 20 * (i + 1)).putLong(Constants.RANKING_DATE + i, 1000000000000L).commit();
		ActivityController<QuaresActivity> first = launch();
		QuaresActivity q = first.get();
		click(q, R.id.screen_menu, R.id.main_btn_new);
		UIGrid grid = GameTest.grid(q);
		GameTest.pastComboTime();
		// The full-grid clear scores 251, above all ten kept scores.
		GameTest.clear(grid, 0, 0, 9, 9);
		GameTest.loseAllHealth(q);
		// Today's date is formatted as the board shows dates, from the same fake clock the game
		// used.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date(ShadowSystem.currentTimeMillis()));
		first.pause().stop().destroy();

		q = start();
		click(q, R.id.screen_menu, R.id.main_btn_scoreboard);
		ScoreboardScreen board = (ScoreboardScreen) q.findViewById(R.id.screen_scoreboard);
		assertEquals(View.VISIBLE, board.getVisibility());
		// 251 leads with today's date, and the kept scores follow in descending order, so index 9
		// holds 40 and the lowest, 20, no longer fits in the ten rows.
		assertEquals("251", board.mListScores.get(0).getText().toString());
		assertEquals(today, board.mListDates.get(0).getText().toString());
		assertEquals("200", board.mListScores.get(1).getText().toString());
		assertEquals("09-09-2001", board.mListDates.get(1).getText().toString());
		assertEquals("40", board.mListScores.get(9).getText().toString());
		assertEquals(10, board.mListScores.size());
	}

	@Test
	public void settingsToggleAndAreKeptSongRowCyclesWithPreview() {
		ActivityController<QuaresActivity> first = launch();
		QuaresActivity q = first.get();
		click(q, R.id.screen_menu, R.id.main_btn_sound);
		Music music = music(q);
		// With fresh preferences, sound starts off.
		assertFalse(music.isSoundEnable());
		// The sound toggle and the music row are clicked once each, and the vibration toggle and
		// its row once each; sound and music end on and vibration ends off.
		click(q, R.id.screen_settings, R.id.settings_toggle_sound);
		click(q, R.id.screen_settings, R.id.settings_music_layout);
		click(q, R.id.screen_settings, R.id.settings_toggle_vibration);
		click(q, R.id.screen_settings, R.id.settings_vibration_layout);
		assertTrue(music.isSoundEnable());
		assertTrue(music.isMusicEnable());
		assertFalse(music.isVibrationEnable());

		// Starting from Song 1, five presses step through the other two songs and Random, then
		// wrap round to Song 2; the first two presses also play that song's preview, at index 1
		// and 2 of mPreview.
		String[] labels = {"Song 2", "Song 3", "Random", "Song 1", "Song 2"};
		for (int i = 0; i < labels.length; i++) {
			click(q, R.id.screen_settings, R.id.settings_change_song);
			assertEquals(labels[i], ((TextView) q.findViewById(R.id.settings_music_select)).getText().toString());
			if (i < 2)
				assertTrue(music.mPreview[i + 1].isPlaying());
		}
		first.pause().stop().destroy();

		// A new start reads the kept settings back into the toggles and Music; the Song 2 label
		// matches selected index 1, so index 0 is Song 1.
		q = start();
		assertTrue(((ToggleButton) q.findViewById(R.id.settings_toggle_sound)).isChecked());
		assertTrue(((ToggleButton) q.findViewById(R.id.settings_toggle_music)).isChecked());
		assertFalse(((ToggleButton) q.findViewById(R.id.settings_toggle_vibration)).isChecked());
		assertTrue(music(q).isSoundEnable() && music(q).isMusicEnable() && !music(q).isVibrationEnable());
		assertEquals("Song 2", ((TextView) q.findViewById(R.id.settings_music_select)).getText().toString());
		assertEquals(1, music(q).getSelected());
	}

	@Test
	public void musicPlaysInMenuSongInGameAndIsReleasedOnPause() {
		// Music on with song index 2 is stored before launch, so the menu plays background music
		// at once.
		RuntimeEnvironment.getApplication().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
				.putBoolean(SETTINGS + ".music", true).putInt(SETTINGS + ".selected", 2).commit();
		ActivityController<QuaresActivity> controller = launch();
		QuaresActivity q = controller.get();
		Music music = music(q);
		assertTrue(music.mBackground.isPlaying());

		click(q, R.id.screen_menu, R.id.main_btn_new);
		assertTrue(music.mSongs[2].isPlaying());
		assertFalse(music.mBackground.isPlaying());

		// Pausing the activity releases both players and clears their fields; resuming in the game
		// recreates them and plays the song, not the background.
		controller.pause();
		assertNull(music.mBackground);
		assertNull(music.mSongs[2]);
		controller.resume();
		assertTrue(music.mSongs[2].isPlaying());
		assertFalse(music.mBackground.isPlaying());

		// The game's pause screen swaps them back: the song stops and the background plays.
		click(q, R.id.screen_game, R.id.game_btn_pause);
		assertFalse(music.mSongs[2].isPlaying());
		assertTrue(music.mBackground.isPlaying());
	}

	@Test
	public void howToPlayPagesAndDotsFollowThePager() {
		QuaresActivity q = start();
		click(q, R.id.screen_menu, R.id.main_btn_howto);
		ViewPager pager = (ViewPager) q.findViewById(R.id.howtoplay_view_pager);
		UIFragmentSelector dots = (UIFragmentSelector) q.findViewById(R.id.howtoplay_selector);
		int[] texts = {R.string.htp_0_bottom, R.string.htp_1_bottom, R.string.htp_2_bottom, R.string.htp_3_bottom, R.string.htp_4_bottom};
		for (int i = 0; i < texts.length; i++) {
			// Each page is selected, then given 500 ms to settle before its fragment is read.
			pager.setCurrentItem(i);
			run(500);
			// The fragment is found by the tag format the support FragmentPagerAdapter gives its
			// pages: the pager id and the position.
			View page = q.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.howtoplay_view_pager + ":" + i).getView();
			assertEquals(q.getString(texts[i]), ((TextView) page.findViewById(R.id.howtoplay_txt_bottom)).getText().toString());
			assertTrue(((ImageView) page.findViewById(R.id.howtoplay_img)).getDrawable() != null);
			TextView top = (TextView) page.findViewById(R.id.howtoplay_txt_top);
			// Only the last page, index 4, shows its top text.
			assertEquals(i == 4, top.getVisibility() == View.VISIBLE);
			if (i == 4)
				assertEquals(q.getString(R.string.htp_4_top), top.getText().toString());
			// Dots are checked at the even child indexes 0, 2, ..., 8, and only the current page's
			// dot is selected.
			for (int d = 0; d < texts.length; d++)
				assertEquals(d == i, dots.getChildAt(2 * d).isSelected());
		}
	}

	@Test
	public void aboutLoadsThePageOfTheLanguageAndOpensLinksOutside() {
		Locale before = Locale.getDefault();
		try {
			QuaresActivity q = start();
			click(q, R.id.screen_menu, R.id.main_btn_info);
			WebView web = (WebView) q.findViewById(R.id.about_webview);
			assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());

			String link = "https://dejavu-fonts.github.io/";
			// The page's WebViewClient claims an outside link and starts an ACTION_VIEW activity
			// for it, instead of loading it in the view.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			Intent view = shadowOf(q).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link, view.getDataString());

			// With a Spanish locale, reopening About loads the Spanish page; the finally block
			// restores the default locale for later tests.
			Locale.setDefault(new Locale("es", "AR"));
			click(q, R.id.screen_about, R.id.about_btn_back);
			click(q, R.id.screen_menu, R.id.main_btn_info);
			assertEquals("file:///android_asset/about_es.html", shadowOf(web).getLastLoadedUrl());
		} finally {
			Locale.setDefault(before);
		}
	}
}
