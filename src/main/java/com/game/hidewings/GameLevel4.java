/*
 * Runs one vertical shooter level: the player's ship and its single laser, waves of pooled enemy
 * ships that may fire at the player, a monster that appears once the score passes a threshold, a
 * two-frame scrolling starfield, score and life text, and a respawn cycle after each hit. A caller
 * drives it every frame through the update, collision-check and draw methods, which all share the
 * active lists, the ship, the monster and the life and score counters. Objects found inactive
 * during an update loop are gathered in the must*Remove lists and taken out of the active lists
 * after the loop. A hit on the player starts timer 1; updateTimer polls it so ExplosionWaitAction
 * revives the ship and starts timer 2, whose InvulnerabilityWaitAction ends invulnerability, while
 * updateShipHitted moves the revived ship back to its start position.
 */
package com.game.hidewings;

import com.game.framework.CollisionManager;
import com.game.framework.GameController;
import com.game.framework.ObjectPool;
import com.game.framework.Options;
import com.game.framework.events.Action;
import com.game.framework.events.Timer;
import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameAtlas;
import com.game.framework.gl.GameBackgroundAtlas;
import com.game.framework.objects.GameObject;
import com.game.framework.sfx.Music;
import com.game.framework.sfx.MusicSfxLoader;
import com.game.framework.sfx.Sound;
import com.game.hidewings.ai.SimpleReflexAgent;
import com.game.hidewings.objects.PhEnemyShip;
import com.game.hidewings.objects.PhEnemyShipFire;
import com.game.hidewings.objects.PhMonster;
import com.game.hidewings.objects.PhMonsterFire;
import com.game.hidewings.objects.PhSpaceShip;
import com.game.hidewings.objects.PhSpaceShipFire;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Y grows upward in this level: the text sits at y 770, the ship starts at y 400, and waves spawn
 * above 800 and move down.
 */
public class GameLevel4 {

	// types of enemy ship, cycled for each wave
	private int currentEnemyType = 1;
	private Random random = new Random();

	// player starship
	private PhSpaceShip ship;
	// fire of player's starship
	private PhSpaceShipFire shipFire;
	
	// animation of player's starship
	private GameAnimation shipAnimation = new GameAnimation(0.05f,
			GameAtlas.getGameAnimation(1094, 0, 85, 85, new int[] { 2 }));
	// animation of player's starship invulnerability state
	private GameAnimation shipInvulnerabilityAnimation = new GameAnimation(
			0.05f, GameAtlas.getGameAnimation(1280, 0, 85, 85, new int[] { 2 }));
	
	// joystick
	private PhJoystick joystick;

	// player starship hit, waiting to be repositioned
	private PhSpaceShip shipHitted = null;
	// enemy's ship
	private ObjectPool<PhEnemyShip> enemyShipsType1;
	private ObjectPool<PhEnemyShip> enemyShipsType2;
	private ObjectPool<PhEnemyShip> enemyShipsType3;
	private ObjectPool<PhEnemyShip> enemyShipsType4;
	/**
	 * Every wave builder adds ships only while this list is empty, so at most one wave is in play
	 * at a time.
	 */
	private ArrayList<PhEnemyShip> activeEnemyShips;
	/**
	 * Filled while activeEnemyShips is being iterated and applied afterwards, because removing
	 * from an ArrayList inside a for-each loop throws ConcurrentModificationException.
	 */
	private ArrayList<PhEnemyShip> mustEnemyRemove;

	// enemy's ship fire
	private ObjectPool<PhEnemyShipFire> enemyShipsFire;
	private ArrayList<PhEnemyShipFire> activeEnemyShipsFire;
	private ArrayList<PhEnemyShipFire> mustEnemyFireRemove;

	// explosions
	private ObjectPool<GameObject> explosions;
	private ArrayList<GameObject> activeExplosions;
	private ArrayList<GameObject> mustExplosionRemove;

	// background
	private GameObject starFieldFrame1;
	private GameObject starFieldFrame2;

	// global game variables
	private int score = 0;
	private StringBuilder scoreText = new StringBuilder();
	private int life = 3;
	private StringBuilder lifeText = new StringBuilder();

	// audio
	private Music music;
	private Sound explosionSfx;
	private Sound shipFireSfx;

	/**
	 * The score must be strictly greater than this value; on NORMAL each kill gives 4, so the
	 * monster appears after the 1001st kill.
	 */
	private final int SCORE_ACTIVE_MONSTER = 4000;

	private PhMonster monster;
	private PhMonsterFire monsterFire;

	/**
	 * Set only when a laser hit brings the monster's life to 0.
	 */
	private boolean completed = false;
	
	/**
	 * Both actions are created once and passed to the timer checks on every updateTimer call.
	 */
	private ExplosionWaitAction explosionWaitAction = new ExplosionWaitAction();
	private InvulnerabilityWaitAction invulnerabilityWaitAction = new InvulnerabilityWaitAction();

	private PhGameFont font;
	private SimpleReflexAgent simpleReflexAgent;

	/**
	 * Field initializers such as shipAnimation run before this body, so initializePlayer can use
	 * them; if music is enabled it starts playing during construction.
	 */
	public GameLevel4(GL10 gl) {
		initializeObjectsPool();
		initializeSounds();
		initializeActiveObjectsList();
		initializeBackgrounds();
		initializeJoystick(gl);
		initializePlayer();
		initializeRemoveList();
		initializeMonster();
		font = new PhGameFont();
		simpleReflexAgent = new SimpleReflexAgent();
	}

	/**
	 * Each pool object is created parked at (900, 900), outside the 480x800 playfield, and
	 * inactive, so it stays hidden until a caller sets its position and activates it.
	 */
	private void initializeObjectsPool() {
		// The explosion pool passes true and builds its objects in addAnimationType, while the
		// ship and fire pools pass false and build theirs in addImageType.
		explosions = new ObjectPool<GameObject>(10, true) {
			@Override
			protected void addImageType() {
			}

			@Override
			protected void addAnimationType() {
				GameObject explosion = new GameObject(900, 900, 120, 120,
						new GameAnimation(0.05f, GameAtlas.getGameAnimation(0,
								758, 120, 120, new int[] { 12 })),
						GameObject.CollisionMask.CIRCLE);
				explosion.setActive(false);
				pool.add(explosion);
			}
		};

		enemyShipsType1 = new ObjectPool<PhEnemyShip>(10, false) {
			@Override
			protected void addImageType() {
				PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 55,
						GameAtlas.getGameImage(253, 933, 100, 55),
						GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}

			@Override
			protected void addAnimationType() {
			}
		};

		enemyShipsType2 = new ObjectPool<PhEnemyShip>(10, false) {
			@Override
			protected void addImageType() {
				PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 70,
						GameAtlas.getGameImage(360, 933, 100, 70),
						GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}

			@Override
			protected void addAnimationType() {
			}
		};

		enemyShipsType3 = new ObjectPool<PhEnemyShip>(10, false) {
			@Override
			protected void addImageType() {
				PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 55,
						GameAtlas.getGameImage(468, 933, 100, 55),
						GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}

			@Override
			protected void addAnimationType() {
			}
		};

		enemyShipsType4 = new ObjectPool<PhEnemyShip>(10, false) {
			@Override
			protected void addImageType() {
				PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 64,
						GameAtlas.getGameImage(579, 937, 100, 64),
						GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}

			@Override
			protected void addAnimationType() {
			}
		};

		enemyShipsFire = new ObjectPool<PhEnemyShipFire>(10, false) {
			@Override
			protected void addImageType() {
				PhEnemyShipFire fire = new PhEnemyShipFire(900, 900, 17, 17,
						new GameAnimation(0.05f, GameAtlas.getGameAnimation(
								816, 933, 17, 17, new int[] { 3 })),
						GameObject.CollisionMask.CIRCLE);
				fire.setActive(false);
				pool.add(fire);
			}

			@Override
			protected void addAnimationType() {
			}
		};
	}

	/**
	 * Sounds stay null when sfx is off, and every play call is guarded by Options.enableSfx; music
	 * stays null when music is off, so getMusic can return null.
	 */
	private void initializeSounds() {
		if (Options.enableSfx) {
			explosionSfx = MusicSfxLoader.newSound("sfx/explosion.wav");
			shipFireSfx = MusicSfxLoader.newSound("sfx/laser.wav");
		}
		if (Options.enableMusic) {
			music = MusicSfxLoader.newMusic("music/afterburner.mp3");
			music.setLooping(true);
			music.play();
			music.setVolume(0.9f);
		}
	}

	private void initializeActiveObjectsList() {
		activeEnemyShips = new ArrayList<PhEnemyShip>();
		activeEnemyShips.ensureCapacity(10);

		activeEnemyShipsFire = new ArrayList<PhEnemyShipFire>();
		activeEnemyShipsFire.ensureCapacity(10);

		activeExplosions = new ArrayList<GameObject>();
		activeExplosions.ensureCapacity(10);
	}

	/**
	 * Two 480x800 frames are stacked, centred at y 400 and y 1200, so one covers the screen while
	 * the next waits directly above it.
	 */
	private void initializeBackgrounds() {
		// initialize starfield synchronized frame1
		starFieldFrame1 = new GameObject(240, 400, 480, 800,
				GameBackgroundAtlas.getBackgroundImage(477, 800, 480, 800),
				GameObject.CollisionMask.NONE);
		// initialize starfield synchronized frame2
		starFieldFrame2 = new GameObject(240, 1200, 480, 800,
				GameBackgroundAtlas.getBackgroundImage(477, 800, 480, 800),
				GameObject.CollisionMask.NONE);
	}

	private void initializeJoystick(GL10 gl) {
		joystick = new PhJoystick(gl);
	}

	private void initializePlayer() {
		// initialize starship
		ship = new PhSpaceShip(240, 400, 85, 85, shipAnimation,
				GameObject.CollisionMask.RECTANGLE);
		// initialize starship fire
		shipFire = new PhSpaceShipFire(0, 900, 64, 64,
				GameAtlas.getGameImage(957, 128, 64, 64), GameObject.CollisionMask.RECTANGLE);
	}

	/**
	 * The monster starts inactive above the screen at y 1200 and is switched on later by
	 * updateEnemyAndExplosions.
	 */
	private void initializeMonster() {
		monster = new PhMonster(240, 1200, 250, 248, GameAtlas.getGameImage(
				738, 1053, 250, 248), GameObject.CollisionMask.RECTANGLE);
		monsterFire = new PhMonsterFire(240, 700, 64, 84,
				GameAtlas.getGameImage(383, 330, 64, 84), GameObject.CollisionMask.RECTANGLE);
		monsterFire.setActive(false);
		monster.setActive(false);
	}

	/**
	 * The monster fire keeps moving after the monster is deactivated, until its own update clears
	 * it.
	 */
	public void updateMonster(float deltaTime) {
		if (monster.isActive()) {
			// update monster position
			monster.update(deltaTime);
			// Only one monster shot exists at a time; with no shot active, each call fires with
			// probability 1 in 3, and only while the monster's centre is below y 800, that is, on
			// screen.
			if (random.nextInt(3) == 2 && !monsterFire.isActive()
					&& monster.getY() < 800) {
				monsterFire.setActive(true);
				monsterFire.setX(monster.getX());
				monsterFire.setY(monster.getY());
			}
		}
		if (monsterFire.isActive()) {
			monsterFire.update(deltaTime);
		}
	}

	private void initializeRemoveList() {
		// create remove list enemy
		mustEnemyRemove = new ArrayList<PhEnemyShip>();
		mustEnemyRemove.ensureCapacity(10);

		// creaTe remove list enemy fire
		mustEnemyFireRemove = new ArrayList<PhEnemyShipFire>();
		mustEnemyFireRemove.ensureCapacity(10);

		// create remove list explosion
		mustExplosionRemove = new ArrayList<GameObject>();
		mustExplosionRemove.ensureCapacity(10);
	}

	/**
	 * Clears and refills the same two builders instead of creating new strings each frame.
	 */
	public void updateScore(float deltaTime) {
		scoreText.delete(0, scoreText.length());
		scoreText.append("SCORE ");
		scoreText.append(score);
		lifeText.delete(0, lifeText.length());
		lifeText.append("1UP " + life);
	}

	public void drawScore(GL10 gl) {
		font.drawText(scoreText, 240, 770, gl);
		font.drawText(lifeText, 20, 770, gl);
	}

	/**
	 * Rounding makes the step a whole number, for example deltaTime 0.016 gives 150 × 0.016 = 2.4,
	 * rounded to 2.
	 */
	public void updateBackgrounds(float deltaTime) {
		float delta = Math.round(150f * deltaTime);

		// update frames starfield only vertical
		if (starFieldFrame1.getY() < starFieldFrame2.getY()) {
			// The lower frame moves down by delta, and the other is placed exactly 800 above it so
			// the two frames never leave a gap.
			starFieldFrame1.setY(starFieldFrame1.getY() - delta);
			starFieldFrame2.setY(starFieldFrame1.getY() + 800);
		} else {
			starFieldFrame2.setY(starFieldFrame2.getY() - delta);
			starFieldFrame1.setY(starFieldFrame2.getY() + 800);
		}
		// A centre at -400 means the 800-high frame has gone fully below the screen, so it jumps
		// back to 1200 above the other frame. From 400 and 1200, frame1 scrolls to -400 and wraps
		// while frame2 reaches 400, and the else branch then moves frame2.
		if (starFieldFrame1.getY() <= -400) {
			starFieldFrame1.setY(1200);
		}

		if (starFieldFrame2.getY() <= -400) {
			starFieldFrame2.setY(1200);
		}
	}

	/**
	 * The joystick is read even while the ship is inactive, but its direction and fire request are
	 * then ignored.
	 */
	public void updateJoystickAndPlayer(float touchX, float touchY,
			boolean actionUp, float deltaTime) {
		// manage joystick and spaceShip
		GameController.Direction dir = joystick.move(touchX, touchY, actionUp);
		boolean fire = joystick.fire(touchX, touchY);

		// disable ship movement if ship is not active
		if (!ship.isActive()) {
			dir = GameController.Direction.STAND;
			fire = false;
		}

		// update player position and velocity
		ship.update(deltaTime, dir);

		// fire player's space ship laser
		if (fire && !shipFire.isActive()) {
			// Fires only when no laser is active, so the player has at most one shot on screen.
			shipFire.setActive(true);
			shipFire.setX(ship.getX());
			// Places the laser just above the ship's top edge: half the 85-high ship plus half the
			// 64-high laser is about 74 units above the ship centre.
			shipFire.setY(ship.getY() + (ship.getHeight() / 2)
					+ (shipFire.getHeight() / 2));
			if (Options.enableSfx) {
				shipFireSfx.play(0.5f);
			}
		}

		// laser movement
		if (shipFire.isActive()) {
			shipFire.update(deltaTime);
		}
	}

	/**
	 * Only acts once ExplosionWaitAction has reactivated the ship. Clearing shipHitted lets
	 * updateEnemyAndExplosions spawn waves again; when no lives remain it stays set, so waves stop
	 * for good.
	 */
	public void updateShipHitted() {
		// reposition the respawned player ship and reassign control to it
		if (shipHitted != null && shipHitted.isActive() && life > 0) {
			shipHitted.setY(280f);
			shipHitted.setX(240f);
			shipHitted.setDir(GameController.Direction.UP);
			shipHitted = null;
		}
	}

	/**
	 * Keeps the ship standing still and the laser moving without reading joystick input.
	 */
	public void updatePlayer(float touchX, float touchY, boolean actionUp,
			float deltaTime) {
		// disable ship movement if ship is not active
		if (ship.isActive()) {
			ship.update(deltaTime, GameController.Direction.STAND);
		}

		// laser movement
		if (shipFire.isActive()) {
			shipFire.update(deltaTime);
		}
	}

	public void updateEnemyAndExplosions(float deltaTime) {
		// cycle enemy type
		currentEnemyType++;
		if (currentEnemyType == 5) {
			currentEnemyType = 1;
		}

		mustEnemyRemove.clear();
		mustEnemyFireRemove.clear();
		mustExplosionRemove.clear();

		// Values 0 to 7 pick a formation in pairs and 8 spawns nothing, so each call has a 1 in 9
		// chance of no new wave.
		int attack = random.nextInt(9);

		// activate monster
		if (score > SCORE_ACTIVE_MONSTER && monster.getLife() > 0) {
			// Once the monster is active, new waves stop because the spawn switch below requires
			// it to be inactive.
			monster.setActive(true);
		}

		// No waves spawn while the player is waiting to respawn.
		if (shipHitted == null && !monster.isActive()) {
			switch (attack) {
			case 0:
			case 1:
				makeTurbot(240, 860, 180, true);
				break;
			case 2:
			case 3:
				makeHorizontal();
				break;
			case 4:
			case 5:
				makeV(240, 900, 120, true, PhEnemyShip.Mode.LINEAR);
				break;
			case 6:
			case 7:
				makeV(240, 900, 120, true, PhEnemyShip.Mode.WAVE);
				break;
			}
		}
		// update enemy ship
		for (PhEnemyShip enemy : activeEnemyShips) {
			// Inactive ships come from collisions, or from their own update; they are queued here
			// and removed after the loop.
			if (enemy.isActive()) {
				// update enemy position according velocity and direction
				enemy.update(deltaTime);
				
				// uses artificial intelligence for enemies ships
				SimpleReflexAgent.Action action = simpleReflexAgent.activateAi(enemy, ship, 150);
				
				// fire activation
				if (action == SimpleReflexAgent.Action.FIRE) {
					// enemy makes fire
					PhEnemyShipFire fire = enemyShipsFire.getObject();
					// The shot starts at the enemy and aims at the player's position at the time
					// of firing, so it does not follow later player movement.
					fire.setX(enemy.getX());
					fire.setY(enemy.getY());
					fire.setX2(ship.getX());
					fire.setY2(ship.getY());
					fire.setActive(true);
					// The fired flag is cleared again in cleanObjects when the ship leaves the
					// active list.
					enemy.setFired(true);
					activeEnemyShipsFire.add(fire);
				}
			} else {
				// object is not active and is moved to remove list and
				// put in the pool
				enemy.setActive(false);
				mustEnemyRemove.add(enemy);
			}
		}

		// update enemy's fire
		for (PhEnemyShipFire fire : activeEnemyShipsFire) {
			if (fire.isActive()) {
				fire.update(deltaTime);
			} else {
				// object is not active and is moved to remove list and
				// put in the pool
				fire.setActive(false);
				mustEnemyFireRemove.add(fire);
			}
		}

		for (GameObject explosion : activeExplosions) {
			// Explosions are dropped when their animation ends, whatever their active flag says.
			if (explosion.getGameImageAnimation().isAnimationEnd()) {
				// object is not active and is moved to remove list and
				// put in the pool
				explosion.setActive(false);
				mustExplosionRemove.add(explosion);
			}
		}

		// move gameObjects from active list to pool
		cleanObjects(mustEnemyRemove, activeEnemyShips);
		// Fire and explosions are removed the same way as ships, after their loops have finished.
		cleanObjects(mustEnemyFireRemove, activeEnemyShipsFire);
		cleanObjects(mustExplosionRemove, activeExplosions);
	}

	public void updateTimer() {
		Timer.checkTimer1(explosionWaitAction);
		Timer.checkTimer2(invulnerabilityWaitAction);
	}

	/**
	 * ArrayList.remove(Object) removes the first element that equals the given one; ships also get
	 * their fired flag reset so that a reused ship starts unfired.
	 */
	private void cleanObjects(ArrayList<? extends Object> objectsToRemove,
			ArrayList<? extends Object> activeObjects) {
		for (Object object : objectsToRemove) {
			if (object instanceof PhEnemyShip)
				((PhEnemyShip) object).setFired(false);
			activeObjects.remove(object);
		}
	}

	/**
	 * Uses one ship from each pool and ignores difficulty, always moving at 200.
	 */
	private void makeHorizontal() {
		if (activeEnemyShips.isEmpty()) {
			PhEnemyShip enemy = enemyShipsType1.getObject();
			enemy.setActive(true);
			PhEnemyShip enemy2 = enemyShipsType2.getObject();
			enemy2.setActive(true);
			// Ships start 100 apart off the left edge, from (-50, 750) down to (-350, 450), so
			// they enter one after another as a descending diagonal line.
			PhEnemyShip enemy3 = enemyShipsType4.getObject();
			enemy3.setActive(true);
			PhEnemyShip enemy4 = enemyShipsType3.getObject();
			enemy4.setActive(true);

			enemy.setMode(PhEnemyShip.Mode.WAVE);
			enemy.setType(PhEnemyShip.Type.HORIZONTAL);
			enemy2.setMode(PhEnemyShip.Mode.WAVE);
			enemy2.setType(PhEnemyShip.Type.HORIZONTAL);
			enemy3.setMode(PhEnemyShip.Mode.WAVE);
			enemy3.setType(PhEnemyShip.Type.HORIZONTAL);
			enemy4.setMode(PhEnemyShip.Mode.WAVE);
			enemy4.setType(PhEnemyShip.Type.HORIZONTAL);

			float velocity = 200f;

			enemy.setX(-50);
			enemy.setY(750);

			enemy2.setX(-150);
			enemy2.setY(650);

			enemy3.setX(-250);
			enemy3.setY(550);

			enemy4.setX(-350);
			enemy4.setY(450);

			enemy.setVelocity(velocity);
			enemy2.setVelocity(velocity);
			enemy3.setVelocity(velocity);
			enemy4.setVelocity(velocity);

			activeEnemyShips.add(enemy);
			activeEnemyShips.add(enemy2);
			activeEnemyShips.add(enemy3);
			activeEnemyShips.add(enemy4);
		}
	}

	private void makeTurbot(float xCenter, float yCenter, float distance,
			boolean velocityRandom) {
		// The loop runs for count 1 to 4, so four ships of the current type are made per wave.
		int count = 1;

		if (activeEnemyShips.isEmpty()) {

			// With the call's values (240, 860, 180), the ships sit at (240, 860), (240, 1040),
			// (420, 860) and (240, 680).
			while (count < 5) {
				PhEnemyShip enemy = null;

				switch (currentEnemyType) {
				case 1:
					enemy = enemyShipsType1.getObject();
					break;
				case 2:
					enemy = enemyShipsType2.getObject();
					break;
				case 3:
					enemy = enemyShipsType3.getObject();
					break;
				case 4:
					enemy = enemyShipsType4.getObject();
					break;
				}

				enemy.setMode(PhEnemyShip.Mode.LINEAR);
				// A pooled ship may have crossed in a horizontal wave.
				enemy.setType(PhEnemyShip.Type.VERTICAL);
				// The base speed depends on difficulty; the random part adds 0 to 49, so on NORMAL
				// each ship gets 200 to 249.
				int baseVelocity = useDifficultLevel();

				if (velocityRandom) {
					enemy.setVelocity(random.nextInt(50) + baseVelocity);
				} else {
					enemy.setVelocity(baseVelocity);
				}

				switch (count) {
				case 1:
					enemy.setX(xCenter);
					enemy.setY(yCenter);
					break;
				case 2:
					enemy.setX(xCenter);
					enemy.setY(yCenter + distance);
					break;
				case 3:
					enemy.setX(xCenter + distance);
					enemy.setY(yCenter);
					break;
				case 4:
					enemy.setX(xCenter);
					enemy.setY(yCenter - distance);
					break;
				case 5:
					enemy.setX(xCenter - distance);
					enemy.setY(yCenter);
					break;
				}
				enemy.setActive(true);

				activeEnemyShips.add(enemy);
				count++;
			}
		}
	}

	/**
	 * Builds four ships of the current type in a cross of centre, above, right and left. With
	 * (240, 900, 120) they are placed at (240, 900), (240, 1020), (360, 900) and (120, 900).
	 */
	private void makeV(float xCenter, float yCenter, float distance,
			boolean velocityRandom, PhEnemyShip.Mode mode) {
		int count = 1;

		if (activeEnemyShips.isEmpty()) {

			while (count < 5) {
				PhEnemyShip enemy = null;

				switch (currentEnemyType) {
				case 1:
					enemy = enemyShipsType1.getObject();
					break;
				case 2:
					enemy = enemyShipsType2.getObject();
					break;
				case 3:
					enemy = enemyShipsType3.getObject();
					break;
				case 4:
					enemy = enemyShipsType4.getObject();
					break;
				}

				if (mode == PhEnemyShip.Mode.WAVE) {
					enemy.setMode(PhEnemyShip.Mode.WAVE);
				} else {
					enemy.setMode(PhEnemyShip.Mode.LINEAR);
				}
				enemy.setType(PhEnemyShip.Type.VERTICAL);

				int baseVelocity = useDifficultLevel();

				if (velocityRandom) {
					enemy.setVelocity(random.nextInt(50) + baseVelocity);
				} else {
					enemy.setVelocity(baseVelocity);
				}

				switch (count) {
				case 1:
					enemy.setX(xCenter);
					enemy.setY(yCenter);
					break;
				case 2:
					enemy.setX(xCenter);
					enemy.setY(yCenter + distance);
					break;
				case 3:
					enemy.setX(xCenter + distance);
					enemy.setY(yCenter);
					break;
				case 4:
					enemy.setX(xCenter - distance);
					enemy.setY(yCenter);
					break;
				}
				enemy.setActive(true);

				activeEnemyShips.add(enemy);
				count++;
			}
		}
	}

	/**
	 * Maps the difficulty to a base enemy speed of 120, 200 or 250; any other value leaves 0.
	 */
	private int useDifficultLevel() {
		int baseVelocity = 0;

		switch (Options.difficult) {
		case EASY:
			baseVelocity = 120;
			break;
		case NORMAL:
			baseVelocity = 200;
			break;
		case HARD:
			baseVelocity = 250;
			break;
		}

		return baseVelocity;
	}

	/**
	 * A laser destroys at most one target per shot because it is deactivated on the first hit, and
	 * the remaining iterations then skip.
	 */
	public void checkCollisionShipFireAndEnemy() {
		// NPC and player laser collisions
		for (PhEnemyShip enemy : activeEnemyShips) {
			// manage objects collision ship fire and NPC
			if (!shipFire.isActive()) {
				continue;
			} else {
				if (CollisionManager.checkCollision(shipFire, enemy)) {
					// generate explosion
					GameObject explosion = explosions.getObject();
					explosion.setX(enemy.getX());
					explosion.setY(enemy.getY());
					explosion.setActive(true);
					activeExplosions.add(explosion);

					// deactivate enemy
					enemy.setActive(false);

					// deactivate laser
					shipFire.setActive(false); // one hit for laser
					// shot
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					// increment score
					switch (Options.difficult) {
					// The points per kill grow with difficulty: 1 on EASY, 4 on NORMAL, 8 on HARD.
					case EASY:
						score += 1;
						break;
					case NORMAL:
						score += 4;
						break;
					case HARD:
						score += 8;
						break;
					}
				}
			}
		}

		// monster and player laser collisions
		if (monster.isActive()) {
			if (shipFire.isActive()) {
				if (CollisionManager.checkCollision(shipFire, monster)) {
					// This local variable holds the monster's life and hides the player's life
					// field for the rest of the block.
					int life = monster.getLife();
					if (life > 0) {
						life--;
						// generate explosion
						GameObject explosion = explosions.getObject();
						explosion.setX(shipFire.getX());
						explosion.setY(shipFire.getY() + 100);
						explosion.setActive(true);
						if (Options.enableSfx) {
							explosionSfx.play(0.5f);
						}
						activeExplosions.add(explosion);

						monster.setLife(life);
					}

					// Also runs right after the decrement above, so the hit that takes the monster
					// from 1 to 0 also destroys it and sets completed in the same call.
					if (life == 0) {
						// generate explosion
						GameObject explosion = explosions.getObject();
						explosion.setX(monster.getX());
						explosion.setY(monster.getY());
						explosion.setActive(true);
						if (Options.enableSfx) {
							explosionSfx.play(0.5f);
						}	
						activeExplosions.add(explosion);

						monster.setActive(false);
						completed = true;
					}

					// deactivate laser
					shipFire.setActive(false);
				}
			}
		}
	}

	/**
	 * Each hit deactivates the ship, and every later check requires an active ship, so the player
	 * loses at most one life per call; an invulnerable ship is ignored by all four checks.
	 */
	public void checkCollisionShipAndEnemy() {
		for (PhEnemyShip enemy : activeEnemyShips) {
			// A ship collision destroys the enemy too and makes two explosions, one for each ship.
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, enemy)) {
					// generate explosion
					GameObject explosion1 = explosions.getObject();
					explosion1.setActive(true);
					GameObject explosion2 = explosions.getObject();
					explosion2.setActive(true);

					explosion1.setX(enemy.getX());
					explosion1.setY(enemy.getY());
					explosion2.setX(ship.getX());
					explosion2.setY(ship.getY());

					activeExplosions.add(explosion1);
					activeExplosions.add(explosion2);

					// deactivate enemy
					enemy.setActive(false);

					// deactivate player starship
					ship.setActive(false);

					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}

					// player ship is in explosion state
					shipHitted = ship;

					// Lives never go below 0.
					if (life > 0) {
						life--;
					}

					// remaining lifes
					if (life > 0) {
						// The respawn timer starts only when lives remain; at 0 the ship stays
						// inactive and shipHitted stays set.
						Timer.startTimer1(2000);
					}
				}
			}
		}

		for (PhEnemyShipFire enemyFire : activeEnemyShipsFire) {
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, enemyFire)) {
					// generate explosion
					GameObject explosion = explosions.getObject();
					explosion.setActive(true);
					explosion.setX(ship.getX());
					explosion.setY(ship.getY());
					activeExplosions.add(explosion);

					// deactivate enemy fire
					enemyFire.setActive(false);

					// deactivate player starship
					ship.setActive(false);

					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}

					// player ship is in explosion state
					shipHitted = ship;

					if (life > 0) {
						life--;
					}

					// remaining lifes
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}

		// monster and player starship collision
		if (ship.isActive() && !ship.isInvulnerability() && monster.isActive()) {
			// Touching the monster costs the player a life but does not harm the monster.
			if (CollisionManager.checkCollision(ship, monster)) {
				// generate explosion
				GameObject explosion = explosions.getObject();
				explosion.setActive(true);
				explosion.setX(ship.getX());
				explosion.setY(ship.getY());
				activeExplosions.add(explosion);

				// deactivate player starship
				ship.setActive(false);

				if (Options.enableSfx) {
					explosionSfx.play(0.5f);
				}

				// player ship is in explosion state
				shipHitted = ship;

				if (life > 0) {
					life--;
				}

				// remaining lifes
				if (life > 0) {
					Timer.startTimer1(2000);
				}
			}
		}

		// monster fire and player starship collision
		if (ship.isActive() && !ship.isInvulnerability()
				&& monsterFire.isActive()) {
			// The monster shot is used up on a hit, which allows updateMonster to fire a new one.
			if (CollisionManager.checkCollision(ship, monsterFire)) {
				// generate explosion
				GameObject explosion = explosions.getObject();

				explosion.setActive(true);
				explosion.setX(ship.getX());
				explosion.setY(ship.getY());
				activeExplosions.add(explosion);

				// deactivate player starship
				ship.setActive(false);

				if (Options.enableSfx) {
					explosionSfx.play(0.5f);
				}

				// player ship is in explosion state
				shipHitted = ship;

				if (life > 0) {
					life--;
				}

				// remaining lifes
				if (life > 0) {
					Timer.startTimer1(2000);
				}

				// deactivate monster fire
				monsterFire.setActive(false);
			}
		}
	}

	/**
	 * The joystick is drawn even while the ship is inactive.
	 */
	public void drawJoystickAndPlayer(float deltaTime, GL10 gl) {
		// draw player starship
		if (ship.isActive()) {
			ship.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
		}
		// draw laser
		if (shipFire.isActive()) {
			shipFire.draw(gl);
		}
		// draw joystick
		joystick.draw();
	}

	public void drawMonster(float deltaTime, GL10 gl) {
		if (monster.isActive()) {
			monster.draw(gl);
		}
		if (monsterFire.isActive()) {
			monsterFire.draw(gl);
		}
	}

	/**
	 * Switches to the background atlas for the starfield and switches back to GameAtlas, so draws
	 * made after this one have GameAtlas active.
	 */
	public void drawBackgrounds(GL10 gl) {
		GameBackgroundAtlas.setActive();
		starFieldFrame1.draw(gl);
		starFieldFrame2.draw(gl);
		GameAtlas.setActive();
	}

	public Music getMusic() {
		return music;
	}

	/**
	 * Enemies are drawn first, explosions over them and enemy shots on top.
	 */
	public void drawEnemyAndExplosion(float deltaTime, GL10 gl) {
		// draw NPC
		for (PhEnemyShip enemy : activeEnemyShips) {
			// Ships with an animation play it once; the others draw their static image.
			if (enemy.isActive() && enemy.getGameImageAnimation() != null) {
				enemy.drawAnimation(gl, GameAnimation.Mode.ANIMATION_NO_LOOP, deltaTime);
			} else if (enemy.isActive()) {
				enemy.draw(gl);
			}
		}

		// draw explosions
		for (GameObject explosion : activeExplosions) {
			// Explosions are played once without looping and stay until updateEnemyAndExplosions
			// sees their animation end.
			if (explosion.isActive()) {
				explosion.drawAnimation(gl, GameAnimation.Mode.ANIMATION_NO_LOOP, deltaTime);
			}
		}

		// draw enemy fire
		for (PhEnemyShipFire fire : activeEnemyShipsFire) {
			if (fire.isActive()) {
				fire.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
			}
		}
	}

	public int getLife() {
		return life;
	}

	public int getScore() {
		return score;
	}

	public Sound getExplosionSfx() {
		return explosionSfx;
	}

	public Sound getShipFireSfx() {
		return shipFireSfx;
	}

	public PhMonster getMonster() {
		return monster;
	}

	/**
	 * Only the monster is replaced; monsterFire stays the same object.
	 */
	public void setMonster(PhMonster monster) {
		this.monster = monster;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Runs when timer 1 ends after a hit. It revives the ship with the invulnerability animation
	 * and starts timer 2, but only if lives remain.
	 */
	private class ExplosionWaitAction implements Action {
		@Override
		public void execute() {
			if (life > 0) {
				Timer.startTimer2(8000);
				ship.setActive(true);
				ship.setGameImageAnimation(shipInvulnerabilityAnimation);
				ship.setInvulnerability(true);
			}
		}
	}
	
	/**
	 * Runs when timer 2 ends, turning hit checks back on and restoring the normal ship animation.
	 */
	private class InvulnerabilityWaitAction implements Action {
		@Override
		public void execute() {
			if (life > 0) {
				ship.setInvulnerability(false);
				ship.setGameImageAnimation(shipAnimation);
			}
		}
	}
}
