/*
 * Plays HideWings end to end through Host, which drives the activity, the GL frames and touches in
 * Robolectric, and reads private state of screens and levels with ReflectionHelpers. The helpers
 * open a level by making it the current screen and tapping the centre, where READY is, then make
 * the ship invulnerable so stray fire cannot end a test. Dice replaces a level's Random so every
 * draw returns a chosen value. Options, scores and timers 1 to 3 are static and outlive a Host, so
 * they are reset before each test.
 */
package com.game.hidewings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.media.MediaPlayer;

import com.game.framework.Game;
import com.game.framework.Options;
import com.game.framework.events.Timer;
import com.game.framework.gl.GameImage;
import com.game.framework.gl.GameScreen;
import com.game.framework.objects.GameObject;
import com.game.framework.sfx.Music;
import com.game.framework.sfx.MusicSfxLoader;
import com.game.host.Host;
import com.game.framework.ObjectPool;
import com.game.hidewings.objects.PhEnemyShip;
import com.game.hidewings.objects.PhMonster;
import com.game.hidewings.objects.PhMonsterFire;
import com.game.hidewings.objects.PhSpaceShip;
import com.game.hidewings.objects.PhSpaceShipFire;
import com.game.hidewings.screens.PhGameCreditsScreen;
import com.game.hidewings.screens.PhGameMenuScreen;
import com.game.hidewings.screens.PhGameOptionsScreen;
import com.game.hidewings.screens.PhGamePlayScreen1;
import com.game.hidewings.screens.PhGamePlayScreen2;
import com.game.hidewings.screens.PhGamePlayScreen3;
import com.game.hidewings.screens.PhGamePlayScreen4;
import com.game.hidewings.screens.PhGameScoresScreen;
import com.game.hidewings.screens.PhGameStoryScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the game offers its player, played through HideWings in the host. Pixel coordinates: y
 * downward.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class HideWingsTest {

	/**
	 * Each test creates its own Host, which starts the activity and the first screen; the helpers
	 * reach the game, the activity and the GL stub through it.
	 */
	private Host host;

	/** The options, timers and scores are static: each test starts from the defaults. */
	@Before
	public void defaults() {
		Options.enableMusic = true;
		Options.enableSfx = true;
		Options.difficult = Options.Difficult.NORMAL;
		Options.highscores = new int[] { 100, 80, 50, 30, 10 };
		// Restarting timers 1 to 3 with zero keeps a countdown left by an earlier test from
		// carrying over.
		Timer.startTimer1(0);
		Timer.startTimer2(0);
		Timer.startTimer3(0);
	}

	/**
	 * Playback is read from the MediaPlayer held in the Music object's private field.
	 */
	private static boolean isPlaying(Music music) {
		return ((MediaPlayer) getField(music, "mediaPlayer")).isPlaying();
	}

	/**
	 * Counts the sounds recorded by the shadow of the shared SoundPool; tests compare the count
	 * before and after one action, so sounds from earlier steps do not matter.
	 */
	private static int soundsPlayed() {
		Object pool = getStaticField(MusicSfxLoader.class, "soundPool");
		return ((List<?>) getField(shadowOf((android.media.SoundPool) pool), "playedSounds")).size();
	}

	/**
	 * The saved options as lines, or an empty list when nothing has been saved yet: two flags, the
	 * difficulty, then the five scores, so index 3 is the top score.
	 */
	private List<String> savedOptions() throws IOException {
		File file = host.activity.getFileStreamPath(Options.file);
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
	}

	/** Opens a level the way the story and the NEXT LEVEL overlays do, and taps READY. */
	private Object playLevel(GameScreen screen) {
		host.game().setCurrentScreen(screen);
		return ready(screen);
	}

	/** A level's random numbers, all the same face. */
	private static class Dice extends Random {
		/**
		 * Changed by a test between waves so the next draw returns another value.
		 */
		int face;

		Dice(int face) {
			this.face = face;
		}

		@Override
		public int nextInt(int bound) {
			// The bound is ignored: every draw, whatever it is for, returns face.
			return face;
		}
	}

	/** Opens a level with its random numbers replaced by dice, and taps READY. */
	private Object playLevel(GameScreen screen, Dice dice) {
		host.game().setCurrentScreen(screen);
		// The random field is swapped after the screen is current and before READY is tapped, so
		// the draws made in the frames of that tap already come from the dice.
		setField(getField(screen, "gameLevel"), "random", dice);
		return ready(screen);
	}

	/** Level 1 without waves: its draw of 3 is the stage and the attack that bring none. */
	private Object playQuietLevel1() {
		return playLevel(new PhGamePlayScreen1(host.game(), host.activity, host.stubGL.gl),
				new Dice(3));
	}

	/** The wave on the field is gone, as when it is shot or leaves, and the next comes in. */
	private void nextWave(List<PhEnemyShip> enemies) {
		for (PhEnemyShip enemy : enemies) {
			// Deactivating every ship is how a wave ends when it is shot or leaves; the two frames
			// after it let the level bring the next wave into the same list the caller holds.
			enemy.setActive(false);
		}
		host.frame();
		host.frame();
	}

	private Object ready(GameScreen screen) {
		// (240, 400) is the centre of the 480 x 800 screen; tap sends a down and an up, each
		// followed by a frame.
		host.tap(240, 400);
		assertTrue(getField(screen, "playerReady"));
		Object level = getField(screen, "gameLevel");
		((PhSpaceShip) getField(level, "ship")).setInvulnerability(true);
		return level;
	}

	private static void shoot(Object level, GameObject target) {
		// The player's one shot is put on the target's position instead of flying there, so the
		// next frame's collision check meets it.
		PhSpaceShipFire shot = getField(level, "shipFire");
		shot.setActive(true);
		shot.setX(target.getX());
		shot.setY(target.getY());
	}

	@Test
	public void startOpensTheMenuWithItsMusic() {
		host = new Host();
		// Counted after construction so that only the draws of the next frame are compared.
		int textured = host.stubGL.texturedDraws;
		host.frame();

		assertTrue(host.screen() instanceof PhGameMenuScreen);
		// The background and the four buttons, each with a loaded texture.
		assertEquals(5, host.stubGL.texturedDraws - textured);
		assertTrue(isPlaying(getField(host.screen(), "music")));
	}

	@Test
	public void optionsAreSetOnceATapSavedAndLoadedAtTheNextStart() throws IOException {
		host = new Host();
		host.tap(236, 467);
		GameScreen options = host.screen();
		assertTrue(options instanceof PhGameOptionsScreen);

		host.tap(376, 240);
		host.tap(376, 360);
		host.tap(100, 595);
		// A short run of frames passes before the static flags and the button images are read.
		host.waitSeconds(0.2);
		assertFalse(Options.enableMusic);
		assertFalse(Options.enableSfx);
		assertEquals(Options.Difficult.EASY, Options.difficult);
		// OFF images, and EASY chosen with NORMAL and HARD not.
		assertEquals(0f, ((GameImage) getField(options, "musicImage")).u1, 0);
		assertEquals(0f, ((GameImage) getField(options, "sfxImage")).u1, 0);
		assertEquals(516 / 2048f, ((GameImage) getField(options, "diffLowImage")).u1, 0);
		assertEquals(518 / 2048f, ((GameImage) getField(options, "diffMedImage")).u1, 0);
		assertEquals(698 / 2048f, ((GameImage) getField(options, "diffHighImage")).u1, 0);

		// BACK returns to the menu and saves. With music now off, the new menu's music field is
		// null, and the file holds the three choices and the default scores.
		host.tap(400, 730);
		assertTrue(host.screen() instanceof PhGameMenuScreen);
		assertNull(getField(host.screen(), "music"));
		assertEquals(Arrays.asList("false", "false", "EASY", "100", "80", "50", "30", "10"),
				savedOptions());

		// Memory is changed after saving, so the new Host can only show the saved values if
		// startup loads them from the file.
		Options.enableMusic = true;
		Options.difficult = Options.Difficult.HARD;
		host = new Host();
		assertFalse(Options.enableMusic);
		assertEquals(Options.Difficult.EASY, Options.difficult);
	}

	@Test
	public void playShowsTheStoryThenLevelOneBehindReady() {
		host = new Host();
		host.tap(230, 338);
		GameScreen story = host.screen();
		assertTrue(story instanceof PhGameStoryScreen);

		// After 4.5 s the story's frame counter is 2; 8.5 s more bring level 1 with READY still
		// up.
		host.waitSeconds(4.5);
		assertEquals(2, (int) getField(story, "frame"));
		host.waitSeconds(8.5);
		assertTrue(host.screen() instanceof PhGamePlayScreen1);
		assertTrue(((GameObject) getField(host.screen(), "readyButton")).isActive());
	}

	@Test
	public void theJoystickMovesTheShipInsideItsLimitsAndFires() {
		host = new Host();
		Object level = playQuietLevel1();
		PhSpaceShip ship = getField(level, "ship");

		// (170, 680) in pixels is (170, 120) in world coordinates with y up, 70 to the right of
		// the pad centre at (100, 120), so the ship moves right.
		host.down(170, 680);
		host.waitSeconds(0.3);
		host.up();
		// After 0.3 s of holding, the ship is between 260 and 395; with no touch, 0.3 s more leave
		// x where it stopped.
		float stopped = ship.getX();
		assertTrue(stopped > 260 && stopped < 395);
		host.waitSeconds(0.3);
		assertEquals(stopped, ship.getX(), 0);

		host.down(170, 680);
		// Held for 1.5 s, the ship runs into its right limit, which MovementTest puts at 390.
		host.waitSeconds(1.5);
		assertTrue(ship.getX() > 385 && ship.getX() < 395);
		host.up();

		int sounds = soundsPlayed();
		// (390, 680) is the fire button. One tap puts a shot above the ship and plays one sound,
		// and the HUD still reads score 0 and three lives.
		host.tap(390, 680);
		PhSpaceShipFire shot = getField(level, "shipFire");
		assertTrue(shot.isActive() && shot.getY() > ship.getY());
		assertEquals(sounds + 1, soundsPlayed());
		assertEquals("SCORE 0", getField(level, "scoreText").toString());
		assertEquals("1UP 3", getField(level, "lifeText").toString());
	}

	@Test
	public void anEnemyNearTheShipFiresAndAShotDestroysItWithAnExplosion() {
		host = new Host();
		Object level = playQuietLevel1();
		PhSpaceShip ship = getField(level, "ship");
		// The star field's y is checked at the end to be below 400 after the frames have run.
		GameObject starField = getField(level, "starFieldFrame1");

		// An enemy of the first kind comes in as a wave would bring it, near the ship.
		PhEnemyShip enemy = ((ObjectPool<PhEnemyShip>) getField(level, "enemyShipsType1"))
				.getObject();
		// The enemy is taken from the level's pool and added to the active list by hand, 120 above
		// the ship; one frame later it has fired and one enemy shot is on the field.
		enemy.setX(ship.getX());
		enemy.setY(ship.getY() + 120);
		enemy.setActive(true);
		((List<PhEnemyShip>) getField(level, "activeEnemyShips")).add(enemy);
		host.frame();
		assertTrue(enemy.isFired());
		assertEquals(1, ((List<?>) getField(level, "activeEnemyShipsFire")).size());

		int sounds = soundsPlayed();
		// One hit makes the enemy inactive, scores 4, plays one sound and leaves an explosion that
		// is gone from the active list a second later.
		shoot(level, enemy);
		host.frame();
		assertFalse(enemy.isActive());
		assertEquals(4, (int) getField(level, "score"));
		assertEquals(sounds + 1, soundsPlayed());
		List<GameObject> explosions = getField(level, "activeExplosions");
		GameObject explosion = explosions.get(0);
		assertTrue(explosion.isActive());

		host.waitSeconds(1);
		assertFalse(explosion.isActive());
		assertFalse(explosions.contains(explosion));
		assertEquals("SCORE 4", getField(level, "scoreText").toString());
		assertTrue(starField.getY() < 400);
	}

	@Test
	public void theWavesOfLevelsThreeAndFourComeDownInTheirFormations() {
		host = new Host();
		// Level 3: the oblique line (attack 2) and the V (attack 4), four ships each, all on the
		// field's width.
		Dice dice = new Dice(2);
		// Face 2 brings the first wave. Inside the loop, each face is set before the wave ends, so
		// the draw for the next wave returns it.
		Object level = playLevel(
				new PhGamePlayScreen3(host.game(), host.activity, host.stubGL.gl), dice);
		List<PhEnemyShip> enemies = getField(level, "activeEnemyShips");
		for (int attack : new int[] { 2, 4 }) {
			dice.face = attack;
			// Two frames on, the wave takes the second kind; the fifth comes alone.
			setField(level, "currentEnemyType", 0);
			nextWave(enemies);
			assertEquals(4, enemies.size());
			for (PhEnemyShip enemy : enemies) {
				assertTrue(enemy.getX() > 0 && enemy.getX() < 480);
			}
		}

		// Level 4: ships that crossed in a horizontal wave (attack 2) come down in a turbot (0).
		dice.face = 2;
		// Level 4 opened with face 2 starts with horizontal ships; after face 0 the next wave is
		// four vertical ones.
		level = playLevel(new PhGamePlayScreen4(host.game(), host.activity, host.stubGL.gl), dice);
		enemies = getField(level, "activeEnemyShips");
		assertEquals(PhEnemyShip.Type.HORIZONTAL, enemies.get(0).getType());
		dice.face = 0;
		nextWave(enemies);
		assertEquals(4, enemies.size());
		for (PhEnemyShip enemy : enemies) {
			assertEquals(PhEnemyShip.Type.VERTICAL, enemy.getType());
		}
	}

	@Test
	public void aHitCostsALifeAndTheShipComesBackInvulnerable() {
		host = new Host();
		Object level = playQuietLevel1();
		PhSpaceShip ship = getField(level, "ship");
		// Turned off again after ready, so the monster's shot can hit.
		ship.setInvulnerability(false);

		PhMonsterFire monsterFire = getField(level, "monsterFire");
		// The monster's shot is set on the ship instead of being fired, so the next frame
		// registers the hit: one life lost and the ship inactive.
		monsterFire.setActive(true);
		monsterFire.setX(ship.getX());
		monsterFire.setY(ship.getY());
		host.frame();
		assertEquals(2, (int) getField(level, "life"));
		assertFalse(ship.isActive());

		// After 2.3 s the ship is active again, invulnerable, about 280 high, and the HUD shows
		// two lives.
		host.waitSeconds(2.3);
		assertTrue(ship.isActive() && ship.isInvulnerability());
		assertEquals(280, ship.getY(), 10);
		assertEquals("1UP 2", getField(level, "lifeText").toString());
	}

	@Test
	public void eachMonsterEndsItsLevelAndTheScoreGoesOnToTheCredits() throws IOException {
		host = new Host();
		Game game = host.game();
		// No dice here, so waves and the monster come as they do in play.
		GameScreen screen = new PhGamePlayScreen1(game, host.activity, host.stubGL.gl);
		Object level = playLevel(screen);
		PhMonster monster = getField(level, "monster");
		assertEquals(50, monster.getLife());

		// With the score set to 1001, the monster is active and below 800 within 3 s, and its shot
		// appears within 60 more frames.
		setField(level, "score", 1001);
		host.waitSeconds(3);
		assertTrue(monster.isActive() && monster.getY() < 800);
		PhMonsterFire monsterFire = getField(level, "monsterFire");
		for (int i = 0; i < 60 && !monsterFire.isActive(); i++) {
			host.frame();
		}
		assertTrue(monsterFire.isActive());

		// For each level, the score set before its monster is checked, and the screen that NEXT
		// LEVEL leads to from that level.
		int[] passScores = { 1001, 2001, 3001, 4001 };
		Class<?>[] next = { PhGamePlayScreen2.class, PhGamePlayScreen3.class,
				PhGamePlayScreen4.class, PhGameCreditsScreen.class };
		for (int l = 0; l < 4; l++) {
			setField(level, "score", passScores[l]);
			host.frame();
			monster = getField(level, "monster");
			assertTrue(monster.isActive());
			// Moved to 600 high with 2 life left so that a few placed shots finish it; up to 20
			// are tried because a shot can stop at an enemy on the way.
			monster.setY(600);
			monster.setLife(2);
			// A shot can meet an enemy of the last wave on its way.
			for (int shot = 0; shot < 20 && monster.isActive(); shot++) {
				shoot(level, monster);
				host.frame();
			}
			assertEquals(0, monster.getLife());
			assertTrue(getField(level, "completed"));
			assertTrue(((GameObject) getField(screen, "nextLevelButton")).isActive());

			// Shots on the way may have scored too.
			int score = getField(level, "score");
			host.tap(240, 400);
			assertEquals(next[l], host.screen().getClass());
			if (l < 3) {
				screen = host.screen();
				// The lift of the tap on NEXT LEVEL leaves the new level behind READY.
				assertTrue(((GameObject) getField(screen, "readyButton")).isActive());
				assertFalse(getField(screen, "playerReady"));
				level = playLevel(screen);
				assertEquals(score, (int) getField(level, "score"));
			} else {
				assertEquals(score, Options.highscores[0]);
				assertEquals(Integer.toString(score), savedOptions().get(3));
			}
		}
	}

	@Test
	public void gameOverAddsTheScoreAndShowsTheScores() throws IOException {
		host = new Host();
		Object level = playQuietLevel1();
		GameScreen screen = host.screen();
		PhSpaceShip ship = getField(level, "ship");
		ship.setInvulnerability(false);
		// One life left and 75 points, so the hit below ends the game with a score that belongs in
		// the table.
		setField(level, "life", 1);
		setField(level, "score", 75);

		PhMonsterFire monsterFire = getField(level, "monsterFire");
		monsterFire.setActive(true);
		monsterFire.setX(ship.getX());
		monsterFire.setY(ship.getY());
		host.frame();
		assertTrue(((GameObject) getField(screen, "gameOverButton")).isActive());

		// GAME OVER leads to the scores screen, and the saved table has 75 between 80 and 50, with
		// 10 pushed off.
		host.tap(240, 400);
		assertTrue(host.screen() instanceof PhGameScoresScreen);
		assertEquals(Arrays.asList("100", "80", "75", "50", "30"), savedOptions().subList(3, 8));
	}

	@Test
	public void scoresShowTheFiveHighScoresAndBackReturnsToTheMenu() {
		host = new Host();
		host.tap(252, 596);
		assertTrue(host.screen() instanceof PhGameScoresScreen);

		int draws = host.stubGL.draws;
		host.frame();
		// The background, the glyphs of 100, 80, 50, 30 and 10, and BACK.
		assertEquals(1 + 11 + 1, host.stubGL.draws - draws);

		host.tap(400, 740);
		assertTrue(host.screen() instanceof PhGameMenuScreen);
	}

	@Test
	public void creditsBackReturnsToTheMenu() {
		host = new Host();
		host.game().setCurrentScreen(
				new PhGameCreditsScreen(host.game(), host.activity, host.stubGL.gl));
		// A frame first, so the credits screen is drawn before the tap.
		host.frame();
		host.tap(400, 740);
		assertTrue(host.screen() instanceof PhGameMenuScreen);
	}

	@Test
	public void exitFinishesTheGameAndEndsTheProcess() {
		host = new Host();
		// Allows every permission but turns System.exit into an exception that carries the status,
		// so the test process survives the EXIT tap.
		SecurityManager manager = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		String exit = null;
		System.setSecurityManager(manager);
		try {
			host.tap(225, 709);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Removed in finally, so later tests run without it whatever happened.
			System.setSecurityManager(null);
		}
		// Status 0, and the game was already Finished when exit was called.
		assertEquals("exit 0", exit);
		assertEquals(Game.State.Finished, host.game().getState());
	}

	@Test
	public void pauseStopsTheMusicAndPutsTheLevelBehindReady() {
		host = new Host();
		GameScreen screen = new PhGamePlayScreen1(host.game(), host.activity, host.stubGL.gl);
		Object level = playLevel(screen);
		Music music = getField(level, "music");
		assertTrue(isPlaying(music));

		// Pausing the activity stops the music and brings READY back with playerReady cleared.
		host.pause();
		assertEquals(Game.State.Paused, host.game().getState());
		assertFalse(isPlaying(music));
		assertTrue(((GameObject) getField(screen, "readyButton")).isActive());
		assertFalse(getField(screen, "playerReady"));

		// resume gives the GL stub a new context and surface.
		host.resume();
		int draws = host.stubGL.draws;
		int textured = host.stubGL.texturedDraws;
		host.frame();
		assertEquals(Game.State.Running, host.game().getState());
		// In the first frame after resume every draw is textured, so textures were loaded again
		// for the new context.
		assertEquals(host.stubGL.draws - draws, host.stubGL.texturedDraws - textured);
		assertTrue(isPlaying(music));
	}
}
