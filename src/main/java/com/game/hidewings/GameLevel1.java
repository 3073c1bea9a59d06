/*
 * Runs one playable level of a vertical space shooter: it keeps the player's ship and single shot,
 * pooled enemy ships, meteors, mines, enemy shots and explosions, a scrolling four-frame star
 * field, a boss monster, the score and the lives. The caller drives it each frame through the
 * public update, collision and draw methods, which all share the active lists, the pools and the
 * flags for stage, lives and respawn held in the fields. Objects are taken from fixed pools, added
 * to an active list, switched off when they are hit or finished, and moved out of the list only at
 * the end of updateEnemyAndExplosions. A player hit starts timer 1, whose action brings the ship
 * back invulnerable and starts timer 2; that timer's action ends the invulnerability, and
 * updateTimer must be called for either action to run.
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
import com.game.hidewings.objects.PhMeteor;
import com.game.hidewings.objects.PhMine;
import com.game.hidewings.objects.PhMonster;
import com.game.hidewings.objects.PhMonsterFire;
import com.game.hidewings.objects.PhSpaceShip;
import com.game.hidewings.objects.PhSpaceShipFire;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameLevel1 {

	//Pools of game objects
	private ObjectPool<PhEnemyShip> enemyShipsType1;
	/**
	 * Each enemy pool holds one of the four ship sprites; currentEnemyType (1 to 4) chooses which
	 * pool the next formation comes from.
	 */
	private ObjectPool<PhEnemyShip> enemyShipsType2;
	private ObjectPool<PhEnemyShip> enemyShipsType3;
	private ObjectPool<PhEnemyShip> enemyShipsType4;
	private ObjectPool<PhMeteor> meteors;
	private ObjectPool<PhMine> mines;
	private ObjectPool<PhEnemyShipFire> enemyShipsFire;
	private ObjectPool<GameObject> explosions;
	//List of objects that are active.
	private ArrayList<PhEnemyShip> activeEnemyShips;
	private ArrayList<PhEnemyShipFire> activeEnemyShipsFire;
	private ArrayList<GameObject> activeExplosions;
	private ArrayList<PhMeteor> activeMeteors;
	private ArrayList<PhMine> activeMines;
	//Moving background.
	private GameObject starFieldFrame1;
	private GameObject starFieldFrame2;
	private GameObject starFieldFrame3;
	private GameObject starFieldFrame4;
	//Joystick
	private PhJoystick joystick;
	//Space ship
	private PhSpaceShip ship;
	private PhSpaceShipFire shipFire;
	private PhMonster monster;
	private PhMonsterFire monsterFire;
	//Sounds
	private Sound explosionSfx;
	private Sound shipFireSfx;
	private Music music;
	//Helpers
	private Random random;
	/**
	 * Holds the ship from the moment it is hit until updateShipHitted places it again; while it is
	 * non-null no new formation is spawned.
	 */
	private PhSpaceShip shipHitted;
	//List of object to be de-activated
	private ArrayList<PhEnemyShip> mustEnemyRemove;
	private ArrayList<PhMeteor> mustMeteorRemove;
	private ArrayList<PhMine> mustMineRemove;
	private ArrayList<PhEnemyShipFire> mustEnemyFireRemove;
	private ArrayList<GameObject> mustExplosionRemove;
	
	/**
	 * Cycles 1, 2, 3, 4, 1 and so on, one step per call of updateEnemyAndExplosions.
	 */
	private int currentEnemyType = 1;
	/**
	 * Flipped on every normal-stage roll. When true, each spawned object gets a random extra speed
	 * of 0 to 49 on top of the difficulty speed.
	 */
	private boolean velocityRandom = false;
	private boolean meteorsStage = false;
	private boolean minesStage = false;
	//Ship animation
	private GameAnimation shipAnimation = new GameAnimation(0.05f,GameAtlas.getGameAnimation(1094, 0, 85, 85, new int[]{2}));
	private GameAnimation shipInvulnerabilityAnimation = new GameAnimation(0.05f,GameAtlas.getGameAnimation(1280, 0, 85, 85, new int[]{2}));
	//Score display
	private int score;
	private StringBuilder scoreText;
	private int life;
	private StringBuilder lifeText;
	/**
	 * Final, set once in the constructor. The monster is switched on only when the score goes
	 * strictly above this value.
	 */
	private final int SCORE_ACTIVE_MONSTER;
	private boolean completed;
	//Timer action
	private ExplosionWaitAction explosionWaitAction;
	private InvulnerabilityWaitAction invulnerabilityWaitAction;
	
	//Bitmap fonts
	private PhGameFont font;
	
	private SimpleReflexAgent simpleReflexAgent;

	/**
	 * Builds all level state. initializePlayer runs before the monster and the remove lists, and
	 * every list and pool is created before any update or draw method can be called.
	 */
	public GameLevel1(GL10 gl) {
		
		random = new Random();
		shipHitted = null;
		
		score = 0;
		scoreText = new StringBuilder();
		life = 3;
		lifeText = new StringBuilder();
		SCORE_ACTIVE_MONSTER = 1000;
		completed = false;
		explosionWaitAction = new ExplosionWaitAction();
		invulnerabilityWaitAction = new InvulnerabilityWaitAction();
		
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
	//Create the pools of reusable game objects
	private void initializeObjectsPool() {
		// Each pool overrides both hooks but fills only one of them. The pools built with true
		// fill addAnimationType and those built with false fill addImageType. Every pooled object
		// starts inactive at 900,900, outside the 480 by 800 field that the background frames
		// cover.
		explosions = new ObjectPool<GameObject>(10, true) {
			
			@Override
			protected void addImageType() {
			}
			
			@Override
			protected void addAnimationType() {
				GameObject explosion = new GameObject( 900.00f, 900.00f, 120, 120, new GameAnimation(0.05f,GameAtlas.getGameAnimation(0, 758, 120, 120, new int[]{12})),GameObject.CollisionMask.CIRCLE);
				explosion.setActive(false);
				pool.add(explosion);					
			}
		};
		
		enemyShipsType1 = new ObjectPool<PhEnemyShip>(10, false) {			
			@Override
			protected void addImageType() {
				PhEnemyShip enemy = new PhEnemyShip( 900, 900, 100, 55, GameAtlas.getGameImage(253, 933, 100, 55),GameObject.CollisionMask.RECTANGLE);	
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
				PhEnemyShip enemy = new PhEnemyShip( 900, 900, 100, 70, GameAtlas.getGameImage(360, 933, 100, 70),GameObject.CollisionMask.RECTANGLE);	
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
				PhEnemyShip enemy = new PhEnemyShip( 900, 900, 100, 55, GameAtlas.getGameImage(468, 933, 100, 55),GameObject.CollisionMask.RECTANGLE);	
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
				PhEnemyShip enemy = new PhEnemyShip( 900, 900, 100, 64, GameAtlas.getGameImage(579, 937, 100, 64),GameObject.CollisionMask.RECTANGLE);	
				enemy.setActive(false);
				pool.add(enemy);					
			}
			
			@Override
			protected void addAnimationType() {
			}
		};	
		
		meteors = new ObjectPool<PhMeteor>(10, true) {			
			@Override
			protected void addImageType() {
			}
			
			@Override
			protected void addAnimationType() {
				PhMeteor meteor = new PhMeteor( 900, 900, 63, 63, GameAtlas.getGameImage(765, 4, 63, 63),GameObject.CollisionMask.CIRCLE);	
				meteor.setActive(false);
				pool.add(meteor);					
			}
		};	
		
		mines = new ObjectPool<PhMine>(10, true) {			
			@Override
			protected void addImageType() {
			}
			
			@Override
			protected void addAnimationType() {
				PhMine mine = new PhMine( 900, 900, 63, 63, GameAtlas.getGameImage(768, 62, 63, 63),GameObject.CollisionMask.CIRCLE);	
				mine.setActive(false);
				pool.add(mine);					
			}
		};	
		
		enemyShipsFire = new ObjectPool<PhEnemyShipFire>(10, false) {			
			@Override
			protected void addImageType() {
				PhEnemyShipFire fire = new PhEnemyShipFire(900.00f, 900.00f, 17, 17, new GameAnimation(0.05f,GameAtlas.getGameAnimation(816, 933, 17, 17, new int[]{3})),GameObject.CollisionMask.CIRCLE);
				fire.setActive(false);
				pool.add(fire);					
			}
			
			@Override
			protected void addAnimationType() {
			}
		};	
	}
	
	private void initializeSounds() {
		// When sound effects are off, both Sound fields stay null. Every play call below is
		// therefore guarded by Options.enableSfx, and getExplosionSfx and getShipFireSfx can
		// return null.
		if (Options.enableSfx) {
			explosionSfx = MusicSfxLoader.newSound("sfx/explosion.wav");
			shipFireSfx = MusicSfxLoader.newSound("sfx/laser.wav");
		}
		if (Options.enableMusic) {
			// The music starts looping as soon as the level is built. The volume is set after
			// play, and getMusic lets the caller pause or stop it.
			music = MusicSfxLoader.newMusic("music/afterburner.mp3"); 
			music.setLooping(true);
			music.play();
			music.setVolume(0.9f);
		}
	}
	
	private void initializeActiveObjectsList () {
		// The capacity of 10 matches the size given to each pool.
		activeEnemyShips = new ArrayList<PhEnemyShip>();
		activeEnemyShips.ensureCapacity(10);
		
		activeMeteors = new ArrayList<PhMeteor>();
		activeMeteors.ensureCapacity(10);
		
		activeMines = new ArrayList<PhMine>();
		activeMines.ensureCapacity(10);
		
		activeEnemyShipsFire = new ArrayList<PhEnemyShipFire>();
		activeEnemyShipsFire.ensureCapacity(10);
		
		activeExplosions = new ArrayList<GameObject>();
		activeExplosions.ensureCapacity(10);
	}

	private void initializeBackgrounds() {
		// Frame centres at y 400, 1200, 2000 and 2800 tile a strip 3200 high. Only the first frame
		// starts on screen.
		starFieldFrame1 = new GameObject(240.00f, 400.00f, 480, 800, GameBackgroundAtlas.getBackgroundImage(960, 0, 480, 799), GameObject.CollisionMask.NONE);
		starFieldFrame2 = new GameObject(240.00f, 1200.00f, 480, 800, GameBackgroundAtlas.getBackgroundImage(0, 799, 480, 799), GameObject.CollisionMask.NONE);
		starFieldFrame3 = new GameObject(240.00f, 2000.00f, 480, 800, GameBackgroundAtlas.getBackgroundImage(480, 799, 480, 799), GameObject.CollisionMask.NONE);
		starFieldFrame4 = new GameObject(240.00f, 2800.00f, 480, 800, GameBackgroundAtlas.getBackgroundImage(960, 799, 480, 799), GameObject.CollisionMask.NONE);
	}
	
	private void initializeJoystick(GL10 gl) {
		joystick = new PhJoystick(gl);
	}
	
	private void initializePlayer() {
		// The ship starts centred at 240,400 with the normal animation. The shot is created off
		// screen and stays idle until the first fire.
		ship = new PhSpaceShip(240, 400, 85, 85,shipAnimation,GameObject.CollisionMask.RECTANGLE);
		shipFire = new PhSpaceShipFire(0, 900, 64, 64, GameAtlas.getGameImage(957, 128, 64, 64), GameObject.CollisionMask.RECTANGLE);
	}
	
	private void initializeMonster() {
		// The monster waits above the screen at y 1200 and stays inactive until
		// updateEnemyAndExplosions sees the score pass SCORE_ACTIVE_MONSTER.
		monster = new PhMonster(240.00f, 1200.00f, 250, 248, GameAtlas.getGameImage(0, 928, 250, 248),GameObject.CollisionMask.RECTANGLE);
		monsterFire = new PhMonsterFire(240, 700, 64, 84, GameAtlas.getGameImage(383, 330, 64, 84),GameObject.CollisionMask.RECTANGLE);
		monsterFire.setActive(false);
		monster.setActive(false);
	}
	//If monster if active generate missiles
	public void updateMonster(float deltaTime) {
		// An inactive monster is neither moved nor fires, but a missile already launched keeps
		// flying until it deactivates or hits the ship.
		if (monster.isActive()) {
			monster.update(deltaTime);
			// nextInt(3) == 2 holds on about one call in three. At most one monster missile exists
			// at a time, and it launches only once the monster has come below y 800, from the
			// monster's current position.
			if (random.nextInt(3) == 2) {
				if (!monsterFire.isActive() && monster.getY() < 800.00f) {
					monsterFire.setActive(true);
					monsterFire.setX(monster.getX());
					monsterFire.setY(monster.getY());
				}
			}
		}
		if (monsterFire.isActive()) {
			monsterFire.update(deltaTime);
		}
	}
	
	private void initializeRemoveList() {
		mustEnemyRemove = new ArrayList<PhEnemyShip>();
		mustEnemyRemove.ensureCapacity(10);
		
		mustMeteorRemove = new ArrayList<PhMeteor>();
		mustMeteorRemove.ensureCapacity(10);
		
		mustMineRemove = new ArrayList<PhMine>();
		mustMineRemove.ensureCapacity(10);
		
		mustEnemyFireRemove = new ArrayList<PhEnemyShipFire>();
		mustEnemyFireRemove.ensureCapacity(10);
		
		mustExplosionRemove = new ArrayList<GameObject>();
		mustExplosionRemove.ensureCapacity(10);
	}
	
	public void updateScore(float deltaTime) {
		// The same builders are emptied and refilled on every call instead of being created anew.
		// For example, score 12 and 2 lives give "SCORE 12" and "1UP 2".
		scoreText.delete(0, scoreText.length());	
		scoreText.append("SCORE ");
		scoreText.append(score);
		
		lifeText.delete(0, lifeText.length());
		lifeText.append("1UP " + life);
	}
	
	public void drawScore(GL10 gl) {
		// Score at x 240 and lives at x 20, both on row y 770 near the top of the 800 high field.
		font.drawText(scoreText, 240.00f, 770.00f, gl);
		font.drawText(lifeText, 20.00f, 770.00f, gl);
	}
	
	public void updateBackgrounds(float deltaTime) {
		// The scroll speed is 50 per second, rounded to a whole step. With deltaTime 0.016 the
		// step is 0.8, which rounds to 1. Any frame shorter than 0.01 s rounds to 0 and does not
		// move the stars.
		float delta = Math.round(50.00f * deltaTime);
		starFieldFrame1.setY(starFieldFrame1.getY() - delta);
		starFieldFrame2.setY(starFieldFrame2.getY() - delta);
		starFieldFrame3.setY(starFieldFrame3.getY() - delta);
		starFieldFrame4.setY(starFieldFrame4.getY() - delta);
		
		// A frame whose centre reaches -400 has fully left the bottom of the screen, so it is
		// stacked 800 above the frame before it in the cycle 4, 1, 2, 3. The checks run in order,
		// so frame 2 may be placed against a frame 1 that moved in this same call. For example,
		// frame 1 at -400 with frame 4 at 2000 goes to 2800.
		if (starFieldFrame1.getY() <= -400.00f) {
			starFieldFrame1.setY(starFieldFrame4.getY() + 800.00f);
		}
		if (starFieldFrame2.getY() <= -400.00f) {
			starFieldFrame2.setY(starFieldFrame1.getY() + 800.00f);
		}
		if (starFieldFrame3.getY() <= -400.00f) {
			starFieldFrame3.setY(starFieldFrame2.getY() + 800.00f);
		}
		if (starFieldFrame4.getY() <= -400.00f) {
			starFieldFrame4.setY(starFieldFrame3.getY() + 800.00f);
		}
	}
	
	public void updateJoystickAndPlayer(float touchX,float touchY,boolean actionUp,float deltaTime) {		
		// The joystick is always read. When the ship is down, its input is replaced with STAND and
		// no fire, so the wreck neither moves nor shoots.
		GameController.Direction dir = joystick.move(touchX, touchY, actionUp);
		boolean fire = joystick.fire(touchX, touchY);
		if (!ship.isActive()) {
			dir = GameController.Direction.STAND;
			fire = false;
		}
		ship.update(deltaTime, dir);

		if (fire) {
			// Only one player shot exists. Pressing fire while it is in flight does nothing. A new
			// shot spawns above the ship, separated by half the ship height plus half the shot
			// height, so the two do not overlap.
			if (!shipFire.isActive()) {
				shipFire.setActive(true);
				shipFire.setX(ship.getX());
				shipFire.setY(ship.getY() + ship.getHeight()/2 + shipFire.getHeight()/2);
				if (Options.enableSfx) {
					shipFireSfx.play(0.5f);
				}
			}
		}
		
		if (shipFire.isActive()) {
			shipFire.update(deltaTime);
		}
	}
	
	/**
	 * Runs only after ExplosionWaitAction has set the ship active again. It puts the ship at
	 * 240,280 heading UP and clears shipHitted, which lets formations spawn again. When no lives
	 * remain, shipHitted stays set and spawning stays stopped.
	 */
	public void updateShipHitted() {
		if (shipHitted != null) {
			if (shipHitted.isActive()) {
				if (life > 0) {
					shipHitted.setY(280.00f);
					shipHitted.setX(240.00f);
					shipHitted.setDir(GameController.Direction.UP);
					shipHitted = null;
				}
			}
		}
	}
	
	/**
	 * Moves the ship with STAND and the shot without reading touch input. The parameters are not
	 * used.
	 */
	public void updatePlayer(float touchX,float touchY,boolean actionUp,float deltaTime) {		
		if (ship.isActive()) {
			ship.update(deltaTime, GameController.Direction.STAND);
		}
		if (shipFire.isActive()) {
			shipFire.update(deltaTime);
		}
	}
	
	public void updateEnemyAndExplosions (float deltaTime) {
		
		// Rolled on every call. Results 0 to 3 (4 in 7) give a normal ship stage and flip
		// velocityRandom. Results 4 and 5 turn meteors on but leave minesStage as it was. Result 6
		// gives mines only. When both flags are set, meteors win in the else branch below.
		int stage = random.nextInt(7);

		switch (stage) {
		case 0:
		case 1:
		case 2:
		case 3:
			velocityRandom = !velocityRandom;
			meteorsStage = false;
			minesStage = false;			
			break;
		case 4:
		case 5:
			meteorsStage = true;
			break;
		case 6:
			minesStage = true;
			meteorsStage = false;
			break;
		}
		
		currentEnemyType = currentEnemyType + 1;
		if (currentEnemyType == 5) {
			currentEnemyType = 1;
		}
		
		mustEnemyRemove.clear();
		mustMeteorRemove.clear();
		mustMineRemove.clear();
		mustEnemyFireRemove.clear();
		mustExplosionRemove.clear();
		
		// Attack rolls give 0 for a plus of five ships, 1 for a straight diagonal, 2 for a V, 4 to
		// 6 for a waving diagonal, and 3 for nothing. Each make method also does nothing unless
		// every ship, meteor and mine list is empty, so a new wave starts only after the previous
		// one is cleared.
		int attack = random.nextInt(7);		
		
		// Once the score passes 1000 and the monster still has life, it is switched on here each
		// call, and that blocks all formation spawning below.
		if (score > SCORE_ACTIVE_MONSTER) {
			if (monster.getLife() > 0) {
				monster.setActive(true);
			}
		}
		
		//Are there are active meteors or mines do not generate enemy sailing ships.
		if (shipHitted == null) {
			if (!meteorsStage && !minesStage && !monster.isActive()) {
				switch (attack) {
				case 0:
					makeTurbot(240.00f, 860.00f, 180.00f,velocityRandom);
					break;
				case 1:
					makeLineOblique(64.00f, 900.00f, 120.00f, velocityRandom, PhEnemyShip.Mode.LINEAR);
					break;
				case 2:
					makeV(240.00f, 900.00f, 120.00f, velocityRandom,PhEnemyShip.Mode.LINEAR);
					break;
				case 4:
				case 5:
				case 6:
					makeLineOblique(64.00f, 900.00f, 120.00f, velocityRandom, PhEnemyShip.Mode.WAVE);
					break;
				}
			} else {
				if (meteorsStage && !monster.isActive()) {
					makeLineMeteors(64.00f, 900.00f, 120.00f, true);
				} else if (minesStage && !monster.isActive()) {
					makeLineMines(64.00f, 900.00f, 120.00f, true);
				}
			}
		}
		
		for (PhEnemyShip enemy : activeEnemyShips) {
			if (enemy.isActive()) {
				enemy.update(deltaTime);
				// The agent decides from the enemy, the ship and the value 150 whether to shoot. A
				// shot starts at the enemy and records the ship's current position as its target
				// in x2,y2. The enemy is then marked as fired until cleanObjects resets it.
				SimpleReflexAgent.Action action = simpleReflexAgent.activateAi(enemy, ship, 150);
				if (action == SimpleReflexAgent.Action.FIRE) {
					PhEnemyShipFire fire = enemyShipsFire.getObject();
					fire.setX(enemy.getX());
					fire.setY(enemy.getY());
					fire.setX2(ship.getX());
					fire.setY2(ship.getY());
					fire.setActive(true);
					enemy.setFired(true);
					activeEnemyShipsFire.add(fire);
				}
			} else {
				// Objects were switched off by collisions or by their own update. They are only
				// recorded here and taken out of the list after all loops have finished.
				enemy.setActive(false);
				mustEnemyRemove.add(enemy);
			}
		}
		
		for (PhEnemyShipFire fire: activeEnemyShipsFire) {
			if (fire.isActive()) {
				fire.update(deltaTime);
			} else {
				fire.setActive(false);
				mustEnemyFireRemove.add(fire);
			}
		}
		
		for (PhMeteor meteor : activeMeteors) {
			if (meteor.isActive()) {
				meteor.update(deltaTime);
			} else {
				meteor.setActive(false);
				mustMeteorRemove.add(meteor);
			}
		}
		
		for (PhMine mine : activeMines) {
			if (mine.isActive()) {
				mine.update(deltaTime);
			} else {
				mine.setActive(false);
				mustMineRemove.add(mine);
			}
		}
		
		// Explosions are retired by animation end rather than by the active flag, because nothing
		// else switches them off.
		for (GameObject o : activeExplosions) {
			if (o.getGameImageAnimation().isAnimationEnd()) {
				o.setActive(false);
				mustExplosionRemove.add(o);
			}
		}
		
		// Removal order between lists does not matter, since each pair is independent.
		cleanObjects(mustEnemyRemove, activeEnemyShips);
		cleanObjects(mustMineRemove, activeMines);
		cleanObjects(mustMeteorRemove, activeMeteors);
		cleanObjects(mustEnemyFireRemove, activeEnemyShipsFire);
		cleanObjects(mustExplosionRemove, activeExplosions);
		
}
	//Timer for player explosion wait and invulnerability
	public void updateTimer() {
		Timer.checkTimer1(explosionWaitAction);
		Timer.checkTimer2(invulnerabilityWaitAction);
	}
	
	/**
	 * Removes each listed object from the active list with ArrayList.remove, which takes out the
	 * first equal element. Enemy ships also get their fired flag cleared, so a ship drawn from the
	 * pool again can shoot.
	 */
	private void cleanObjects (ArrayList<? extends Object> objectsToRemove, ArrayList<? extends Object> activeObjects) {
		for (Object o : objectsToRemove) {
			if (o instanceof PhEnemyShip) {
				((PhEnemyShip) o).setFired(false);
			}
			activeObjects.remove(o);		
		}

	}
	
	/**
	 * Spawns five ships of the current type in a plus shape with LINEAR movement. With 240, 860
	 * and 180 the ships go to (240,860), (240,1040), (420,860), (240,680) and (60,860). Each ship
	 * draws its own random speed when velocityRandom is true.
	 */
	private void makeTurbot(float xCenter,float yCenter,float distance,boolean velocityRandom) {
		
		PhEnemyShip enemy = null;
		int v0 = 0;
		int count = 1;
		if (activeEnemyShips.isEmpty() && activeMeteors.isEmpty() && activeMines.isEmpty()) {
			while (count < 6) {
				// The switch covers only 1 to 4, which is the range kept by currentEnemyType.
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
				v0 = useDifficultLevel();
				if (velocityRandom) {
					enemy.setVelocity(random.nextInt(50) + v0);
				} else {
					enemy.setVelocity(v0);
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
				++count;
			}
		}

	}
	
	/**
	 * Spawns four mines at steps of distance along x and y. With 64, 900 and 120 they go to
	 * (64,900), (184,1020), (304,1140) and (424,1260). The caller always passes true, so each mine
	 * has a random extra speed.
	 */
	private void makeLineMines(float xStart,float yStart,float distance,boolean velocityRandom) {
		
		//Use a 45 degree line
		PhMine mine = null;
		int v0 = 0;
		int count = 1;
		if (activeEnemyShips.isEmpty() && activeMeteors.isEmpty() && activeMines.isEmpty()) {
			while (count < 5) {
				mine = mines.getObject();
				v0 = useDifficultLevel();
				if (velocityRandom) {	
					mine.setVelocity(random.nextInt(50) + v0);
				} else {
					mine.setVelocity(v0);
				}
				switch (count) {
				case 1:
					mine.setX(xStart);
					mine.setY(yStart);
					break;
				case 2:			
					mine.setX(xStart + distance);
					mine.setY(yStart + distance);
					break;
				case 3:
					mine.setX(2 * distance + xStart);
					mine.setY(2 *distance + yStart);
					break;
				case 4:
					mine.setX(3 *distance + xStart);
					mine.setY(3 *distance + yStart);
					break;
				}
				mine.setActive(true);
				activeMines.add(mine);
				++count;
			}
		}

	}
	
	/**
	 * Places meteors on the same four diagonal points as makeLineMines, with speed set the same
	 * way.
	 */
	private void makeLineMeteors(float xStart,float yStart,float distance,boolean velocityRandom) {
		
		//Use a 45 degree line
		PhMeteor meteor = null;
		int v0 = 0;
		int count = 1;
		if (activeEnemyShips.isEmpty() && activeMeteors.isEmpty() && activeMines.isEmpty()) {
			while (count < 5) {
				meteor = meteors.getObject();
				v0 = useDifficultLevel();
				if (velocityRandom) {	
					meteor.setVelocity(random.nextInt(50) + v0);
				} else {
					meteor.setVelocity(v0);
				}
				switch (count) {
				case 1:
					meteor.setX(xStart);
					meteor.setY(yStart);
					break;
				case 2:			
					meteor.setX(xStart + distance);
					meteor.setY(yStart + distance);
					break;
				case 3:
					meteor.setX(2 * distance + xStart);
					meteor.setY(2 *distance + yStart);
					break;
				case 4:
					meteor.setX(3 *distance + xStart);
					meteor.setY(3 *distance + yStart);
					break;
				}
				meteor.setActive(true);
				activeMeteors.add(meteor);
				++count;
			}
		}
	}
	
	/**
	 * Places four ships of the current type on the diagonal points used for mines. The mode passed
	 * selects WAVE, and every other value gives LINEAR.
	 */
	private void makeLineOblique(float xStart,float yStart,float distance,boolean velocityRandom,PhEnemyShip.Mode mode) {
		
		//Use a 45 degree line
		PhEnemyShip enemy = null;
		int v0 = 0;
		int count = 1;
		if (activeEnemyShips.isEmpty() && activeMeteors.isEmpty() && activeMines.isEmpty()) {
			while (count < 5) {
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
				v0 = useDifficultLevel();
				if (velocityRandom) {	
					enemy.setVelocity(random.nextInt(50) + v0);
				} else {
					enemy.setVelocity(v0);
				}
				switch (count) {
				case 1:
					enemy.setX(xStart);
					enemy.setY(yStart);
					break;
				case 2:			
					enemy.setX(xStart + distance);
					enemy.setY(yStart + distance);
					break;
				case 3:
					enemy.setX(2 * distance + xStart);
					enemy.setY(2 *distance + yStart);
					break;
				case 4:
					enemy.setX(3 *distance + xStart);
					enemy.setY(3 *distance + yStart);
					break;
				}
				enemy.setActive(true);
				activeEnemyShips.add(enemy);
				++count;
			}
		}
	}
	
	/**
	 * Spawns four ships in a T of centre, above, right and left. With 240, 900 and 120 they go to
	 * (240,900), (240,1020), (360,900) and (120,900).
	 */
	private void makeV(float xCenter,float yCenter,float distance,boolean velocityRandom,PhEnemyShip.Mode mode) {
		
		PhEnemyShip enemy = null;
		int v0 = 0;
		int count = 1;
		if (activeEnemyShips.isEmpty() && activeMeteors.isEmpty() && activeMines.isEmpty()) {
			while (count < 5) {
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
				v0 = useDifficultLevel();
				if (velocityRandom) {
					enemy.setVelocity(random.nextInt(50) + v0);
				} else {
					enemy.setVelocity(v0);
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
				++count;
			}
		}

	}
	
	@SuppressWarnings("incomplete-switch")
	private int useDifficultLevel() {
		int v0 = 0;
		//Change enemy velocity based on difficult level
		switch (Options.difficult) {
		case EASY:
			v0 = 170;
			break;
		case NORMAL:
			v0 = 250;
			break;
		case HARD:
			v0 = 300;
			break;
		}
		return v0;
	}
	
	/**
	 * A hit switches off the single player shot. Every later check in this call then fails its
	 * shotFire.isActive() test, so each call scores at most one kill. Hit objects are only
	 * switched off here, and updateEnemyAndExplosions removes them from their lists.
	 */
	public void checkCollisionShipFireAndEnemy() {		
		GameObject explosion; 
		for (PhEnemyShip enemy : activeEnemyShips) {
			if (shipFire.isActive()) {
				if (CollisionManager.checkCollision(shipFire, enemy)) {
					explosion = explosions.getObject();
					explosion.setX(enemy.getX());
					explosion.setY(enemy.getY());
					explosion.setActive(true);
					activeExplosions.add(explosion);
					enemy.setActive(false);
					shipFire.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					// Each kill of a ship, meteor or mine scores 1, 4 or 8 points by difficulty.
					// This sets how soon the 1000-point monster threshold is reached.
					switch (Options.difficult) {
					case EASY:
						score = score + 1;
						break;
					case NORMAL:
						score = score + 4;
						break;
					case HARD:
						score = score + 8;
						break;					
					}
 				}
			}
		}
		
		for (PhMeteor meteor : activeMeteors) {
			if (shipFire.isActive()) {
				if (CollisionManager.checkCollision(shipFire, meteor)) {
					explosion = explosions.getObject();
					explosion.setX(meteor.getX());
					explosion.setY(meteor.getY());
					explosion.setActive(true);
					activeExplosions.add(explosion);
					meteor.setActive(false);
					shipFire.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					switch (Options.difficult) {
					case EASY:
						score = score + 1;
						break;
					case NORMAL:
						score = score + 4;
						break;
					case HARD:
						score = score + 8;
						break;					
					}
 				}
			}
		}
		
		for (PhMine mine : activeMines) {
			if (shipFire.isActive()) {
				if (CollisionManager.checkCollision(shipFire, mine)) {
					explosion = explosions.getObject();
					explosion.setX(mine.getX());
					explosion.setY(mine.getY());
					explosion.setActive(true);
					activeExplosions.add(explosion);
					mine.setActive(false);
					shipFire.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					switch (Options.difficult) {
					case EASY:
						score = score + 1;
						break;
					case NORMAL:
						score = score + 4;
						break;
					case HARD:
						score = score + 8;
						break;					
					}
 				}
			}
		}

		if (monster.isActive()) {
			if (shipFire.isActive()) {
				if (CollisionManager.checkCollision(shipFire, monster)) {
					// This local life is the monster's and hides the player's life field. Each hit
					// takes one point, shows a small explosion 100 above the shot, and stores the
					// new value.
					int life = monster.getLife();
					if (life > 0) {
						--life;
						explosion = explosions.getObject();
						explosion.setX(shipFire.getX());
						explosion.setY(shipFire.getY() + 100.00f);
						explosion.setActive(true);
						if (Options.enableSfx) {
							explosionSfx.play(0.5f);
						}
						activeExplosions.add(explosion);
						monster.setLife(life);
					}
					// When the last point goes, a large explosion is shown at the monster's
					// centre, the monster is switched off, and completed is set, which the caller
					// reads through isCompleted.
					if (life == 0) {
						explosion = explosions.getObject();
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
					shipFire.setActive(false);
				}
	 		}
		}
	}
	
	/**
	 * Every hit switches the ship off, so the remaining checks fail and at most one life is lost
	 * per call. Invulnerability after a respawn skips all checks. Lives never drop below 0, and
	 * timer 1 starts only while lives remain, so the last hit leaves the ship off for good.
	 */
	public void checkCollisionShipAndEnemy() {
		
		GameObject explosion;
		GameObject explosion2;
		for (PhEnemyShip enemy : activeEnemyShips) {
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, enemy)) {
					// Two pooled explosions are used, one on the enemy and one on the ship. A
					// collision therefore takes two objects from the explosion pool.
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion2 = explosions.getObject();
					explosion2.setActive(true);
					explosion.setX(enemy.getX());
					explosion.setY(enemy.getY());
					explosion2.setX(ship.getX());
					explosion2.setY(ship.getY());
					activeExplosions.add(explosion);
					activeExplosions.add(explosion2);
					enemy.setActive(false);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}
		
		// An enemy shot that hits leaves no explosion of its own. The shot is switched off and
		// cleaned up later.
		for (PhEnemyShipFire enemyFire : activeEnemyShipsFire) {
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, enemyFire)) {
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion.setX(ship.getX());
					explosion.setY(ship.getY());
					activeExplosions.add(explosion);
					enemyFire.setActive(false);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}
		
		for (PhMeteor meteor : activeMeteors) {
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, meteor)) {
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion2 = explosions.getObject();
					explosion2.setActive(true);
					explosion.setX(meteor.getX());
					explosion.setY(meteor.getY());
					explosion2.setX(ship.getX());
					explosion2.setY(ship.getY());
					activeExplosions.add(explosion);
					activeExplosions.add(explosion2);
					meteor.setActive(false);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}
		
		for (PhMine mine : activeMines) {
			if (ship.isActive() && !ship.isInvulnerability()) {
				if (CollisionManager.checkCollision(ship, mine)) {
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion2 = explosions.getObject();
					explosion2.setActive(true);
					explosion.setX(mine.getX());
					explosion.setY(mine.getY());
					explosion2.setX(ship.getX());
					explosion2.setY(ship.getY());
					activeExplosions.add(explosion);
					activeExplosions.add(explosion2);
					mine.setActive(false);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}
		
		if (ship.isActive() && !ship.isInvulnerability()) {
			if (monster.isActive()) {
				// Touching the monster costs a life but does no damage to it.
				if (CollisionManager.checkCollision(ship, monster)) {
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion.setX(ship.getX());
					explosion.setY(ship.getY());
					activeExplosions.add(explosion);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
				}
			}
		}
		
		if (ship.isActive() && !ship.isInvulnerability()) {
			if (monsterFire.isActive()) {
				if (CollisionManager.checkCollision(ship, monsterFire)) {
					explosion = explosions.getObject();
					explosion.setActive(true);
					explosion.setX(ship.getX());
					explosion.setY(ship.getY());
					activeExplosions.add(explosion);
					ship.setActive(false);
					if (Options.enableSfx) {
						explosionSfx.play(0.5f);
					}
					shipHitted = ship;
					if (life > 0) {
						--life;
					}
					if (life > 0) {
						Timer.startTimer1(2000);
					}
					// The missile is switched off on a hit so that updateMonster can launch a new
					// one.
					monsterFire.setActive(false);
				}
			}
		}
	}
	
	public void drawJoystickAndPlayer(float deltaTime,GL10 gl) {
		
		// The ship's animation loops. A downed ship and an idle shot are not drawn, while the
		// joystick is always drawn.
		if (ship.isActive()) {
			ship.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
		}
		
		if (shipFire.isActive()) {
			shipFire.draw(gl);
		}
		
		joystick.draw();
	}	
	
	public void drawMonster(float deltaTime,GL10 gl) {
		if (monster.isActive()) {
			monster.draw(gl);
		}
		
		if (monsterFire.isActive()) {
			monsterFire.draw(gl); 
		}
	}
	
	public void drawBackgrounds(GL10 gl) {
		
		// The star field comes from the background atlas. GameAtlas is made active again at the
		// end because the sprites elsewhere in this class are cut from it.
		GameBackgroundAtlas.setActive();
		
		//Draw if visible
		if (starFieldFrame1.getY() > -400.00f && starFieldFrame1.getY() < 1200.00f) {
			starFieldFrame1.draw(gl);
		}
		if (starFieldFrame2.getY() > -400.00f && starFieldFrame2.getY() < 1200.00f) {
			starFieldFrame2.draw(gl);
		}
		if (starFieldFrame3.getY() > -400.00f && starFieldFrame3.getY() < 1200.00f) {
			starFieldFrame3.draw(gl);
		}
		if (starFieldFrame4.getY() > -400.00f && starFieldFrame4.getY() < 1200.00f) {
			starFieldFrame4.draw(gl);
		}
		
		GameAtlas.setActive();
	}
	
	public Music getMusic() {
		return music;
	}

	/**
	 * Later loops draw over earlier ones: meteors, mines, then ships, then explosions, then enemy
	 * shots on top. Explosions play once without looping, and isAnimationEnd on that animation is
	 * what retires them.
	 */
	public void drawEnemyAndExplosion(float deltaTime,GL10 gl) {
		
		for (PhMeteor meteor : activeMeteors) {
			if (meteor.isActive()) {
				meteor.draw(gl);
			}
		}
		
		for (PhMine mine : activeMines) {
			if (mine.isActive()) {
				mine.draw(gl);
			}
		}
		
		for (PhEnemyShip enemy : activeEnemyShips) {
			if (enemy.isActive()) {
				enemy.draw(gl);
			}
		}
		
		for (GameObject o : activeExplosions) {
			if (o.isActive()) {
				o.drawAnimation(gl, GameAnimation.Mode.ANIMATION_NO_LOOP, deltaTime);
			}
		}
		
		for (PhEnemyShipFire fire: activeEnemyShipsFire) {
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
	 * The update, collision and draw methods all read this field, so a monster set here takes
	 * effect from the next call.
	 */
	public void setMonster(PhMonster monster) {
		this.monster = monster;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Run by Timer.checkTimer1 after a hit has started timer 1. When lives remain, it brings the
	 * ship back active with the invulnerability animation and starts timer 2 with 8000.
	 * updateShipHitted then moves it to the start point.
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
	 * Run by Timer.checkTimer2. It ends invulnerability and restores the normal animation, so
	 * collisions with the ship count again.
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
