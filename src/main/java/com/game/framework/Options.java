package com.game.framework;

import com.game.framework.exceptions.ResourceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Options {

	public static boolean enableSfx = true;
	public static boolean enableMusic = true;
	public static Difficult difficult = Difficult.NORMAL;

	public static int screenWidth = 480;
	public static int screenHeight = 800;

	// Top five scores, index 0 is the highest
	public static int[] highscores = new int[] { 100, 80, 50, 30, 10 };

	// Enum for different difficult states
	public enum Difficult {
		EASY, NORMAL, HARD
	}

	/** Filename for saving and loading data */
	public static String file = ".phantom";

	/**
	 * Loads options from file.
	 */
	public static void load() throws ResourceException {

		BufferedReader in = null;

		// IO and number errors keep the values read so far and leave the rest as they were. Other
		// errors, such as an unknown or missing difficulty name, reset everything to defaults. A
		// missing boolean line reads as false.
		try {

			in = new BufferedReader(new InputStreamReader(
					IOManager.openRFile(file)));

			// Line order must match save(): sfx, music, difficulty name, then five scores.
			enableSfx = Boolean.parseBoolean(in.readLine());
			enableMusic = Boolean.parseBoolean(in.readLine());
			difficult = Difficult.valueOf(in.readLine());
			for (int i = 0; i < 5; i++) {
				highscores[i] = Integer.parseInt(in.readLine());
			}

		} catch (IOException e) {

		} catch (NumberFormatException e) {

		} catch (Exception e) {

			// Options could not be parsed
			// Default data will be used for all entries
			enableSfx = true;
			enableMusic = true;
			difficult = Difficult.NORMAL;
			// A new array replaces the old one, so code still holding the old array keeps its
			// values.
			highscores = new int[] { 100, 80, 50, 30, 10 };

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Saves options state to file.
	 * 
	 */
	public static void save() throws ResourceException {

		BufferedWriter out = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(
					IOManager.openWFile(file)));

			out.write(Boolean.toString(enableSfx));
			out.write("\n");
			out.write(Boolean.toString(enableMusic));
			out.write("\n");
			out.write(difficult.name());
			out.write("\n");
			// highscores must hold at least five entries.
			for (int i = 0; i < 5; i++) {
				out.write(Integer.toString(highscores[i]));
				out.write("\n");
			}
			// The writer keeps the lines until flushed, so a failed write shows here.
			out.flush();
		} catch (IOException e) {
			throw new ResourceException(e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Inserts in descending order, shifting lower scores down and dropping the last. Example:
	 * adding 60 gives {100,80,60,50,30}. A score equal to an entry goes below it, and one not
	 * above the lowest is discarded.
	 */
	public static void addScore(int score) {
		for (int i = 0; i < 5; i++) {
			if (highscores[i] < score) {
				for (int j = 4; j > i; j--)
					highscores[j] = highscores[j - 1];
				highscores[i] = score;
				break;
			}
		}
	}

}
