/*
 * Checks that Options writes its static settings and five-score table to a private file and reads
 * them back. It also checks that load leaves memory alone when no file exists, that it falls back
 * when the file is broken, and that addScore keeps a sorted top five. The @Before method builds a
 * Game on the Robolectric application so Game.getContext() can open files, then resets the four
 * settings, because static values carry over between tests. write puts any text into the same file
 * that load reads.
 */
package com.game.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Before
	public void defaults() {
		// Nothing keeps this instance; write later reaches the file through Game.getContext().
		new Game(RuntimeEnvironment.getApplication(), "test");
		Options.enableSfx = true;
		Options.enableMusic = true;
		Options.difficult = Options.Difficult.NORMAL;
		Options.highscores = new int[] { 100, 80, 50, 30, 10 };
	}

	/**
	 * Replaces the whole options file with the given UTF-8 text, so a test can feed load a file
	 * that save would never produce.
	 */
	private static void write(String text) throws IOException {
		try (OutputStream out = Game.getContext().openFileOutput(Options.file,
				Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void whatIsSavedLoadsBack() throws Exception {
		Options.enableSfx = false;
		Options.difficult = Options.Difficult.HARD;
		Options.highscores = new int[] { 9, 8, 7, 6, 5 };
		Options.save();
		// Resetting memory after save means each assertion below can only pass if load took its
		// value from the file.
		defaults();

		Options.load();
		assertFalse(Options.enableSfx);
		// Music was never changed, so this shows untouched values come back as well as changed
		// ones.
		assertTrue(Options.enableMusic);
		assertEquals(Options.Difficult.HARD, Options.difficult);
		assertArrayEquals(new int[] { 9, 8, 7, 6, 5 }, Options.highscores);
	}

	@Test
	public void aMissingFileKeepsTheValuesInMemory() throws Exception {
		// Nothing writes the file in this test, so a false that survives load shows a missing file
		// changes nothing in memory.
		Options.enableMusic = false;
		Options.load();
		assertFalse(Options.enableMusic);
	}

	@Test
	public void aBrokenFileGivesTheDefaultsOrKeepsWhatWasReadBeforeABadNumber()
			throws Exception {
		Options.highscores = new int[] { 1, 2, 3, 4, 5 };
		// EXTREME is not taken as a difficulty, and all values go back to those defaults sets, not
		// to the 1 to 5 put in memory just before.
		write("false\nfalse\nEXTREME\n");
		Options.load();
		assertTrue(Options.enableMusic);
		assertEquals(Options.Difficult.NORMAL, Options.difficult);
		assertArrayEquals(new int[] { 100, 80, 50, 30, 10 }, Options.highscores);

		// Here the third line parses, so sfx and EASY are taken and 500 becomes the first score,
		// but the word lots ends reading and the other four scores stay 80, 50, 30, 10.
		write("false\ntrue\nEASY\n500\nlots\n");
		Options.load();
		assertFalse(Options.enableSfx);
		assertEquals(Options.Difficult.EASY, Options.difficult);
		assertArrayEquals(new int[] { 500, 80, 50, 30, 10 }, Options.highscores);
	}

	@Test
	public void addScoreKeepsTheFiveHighestInOrder() {
		// 60 goes between 80 and 50 and pushes 10 off. A second 80 lands next to the first, and
		// 50, equal to the lowest kept score, leaves the table unchanged. 1000 takes the top and
		// drops 50.
		Options.addScore(60);
		assertArrayEquals(new int[] { 100, 80, 60, 50, 30 }, Options.highscores);
		Options.addScore(80);
		assertArrayEquals(new int[] { 100, 80, 80, 60, 50 }, Options.highscores);
		Options.addScore(50);
		assertArrayEquals(new int[] { 100, 80, 80, 60, 50 }, Options.highscores);
		Options.addScore(1000);
		assertArrayEquals(new int[] { 1000, 100, 80, 80, 60 }, Options.highscores);
	}
}
