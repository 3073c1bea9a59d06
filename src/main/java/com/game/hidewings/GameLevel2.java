/*
 * Runs one level of a vertical shooter: it scrolls a two-frame star field, moves the player's ship
 * and its single shot, spawns enemy formations from fixed-size pools, lets enemies fire at the
 * player, and finally brings in a monster whose defeat completes the level. Each frame the caller
 * drives the level through the public update, collision-check and draw methods; the collision
 * checks only deactivate objects, and updateEnemyAndExplosions later drops inactive ones from the
 * active lists. Shared state ties these together: life, score, shipHitted and the active lists.
 * Timer 1 runs ExplosionWaitAction, which revives the ship as invulnerable and starts timer 2,
 * whose InvulnerabilityWaitAction restores the normal ship.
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

public class GameLevel2 
{
	/**
	 * Explosion sprites shared by every hit effect; each one stays in activeExplosions until its
	 * non-looping animation ends.
	 */
	private ObjectPool<GameObject> explosions;
	
	/**
	 * One pool per enemy look; the formation builders choose among them with currentEnemyType.
	 */
	private ObjectPool<PhEnemyShip> enemyShipsType1;
	private ObjectPool<PhEnemyShip> enemyShipsType2;
	private ObjectPool<PhEnemyShip> enemyShipsType3;
	private ObjectPool<PhEnemyShip> enemyShipsType4;
	private ObjectPool<PhEnemyShip> enemyShipsType5;
	/**
	 * Enemy shots taken here are aimed at the ship's position at the moment they are fired.
	 */
	private ObjectPool<PhEnemyShipFire> enemyShipsFire;
	
	/**
	 * Objects taken from the pools live in these lists while in play; draw and collision code only
	 * walks these lists, never the pools.
	 */
	private ArrayList<PhEnemyShipFire> activeEnemyShipsFire;
	private ArrayList<PhEnemyShip> activeEnemyShips;
	private ArrayList<GameObject> activeExplosions;

	private PhJoystick joystick;
	private PhSpaceShip ship;
	private PhSpaceShipFire shipFire;
	private PhMonster monster;
	private PhMonsterFire monsterFire;
	
	/**
	 * Advanced by one on each updateEnemyAndExplosions call and wrapped back to 1 after 5, so the
	 * look of the next wave depends on the frame in which it spawns.
	 */
	private int currentEnemyType = 1;
	private Random random = new Random();
	/**
	 * Set to the ship on any hit and cleared by updateShipHitted after the ship comes back; while
	 * it is non-null no new wave spawns.
	 */
	private PhSpaceShip shipHitted = null;
	
	/**
	 * These two animations are swapped onto the ship by the two timer actions at the end of the
	 * class.
	 */
	private GameAnimation shipAnimation = new GameAnimation(0.05f, GameAtlas.getGameAnimation(1094, 0, 85, 85, new int[]{2}));
	private GameAnimation shipInvulnerabilityAnimation = new GameAnimation(0.05f, GameAtlas.getGameAnimation(1280, 0, 85, 85, new int[]{2}));
	
	/**
	 * Objects to drop are collected here during iteration and removed afterwards, because removing
	 * from an ArrayList inside its own for-each loop throws ConcurrentModificationException.
	 */
	private ArrayList<PhEnemyShip> mustEnemyRemove;
	private ArrayList<PhEnemyShipFire> mustEnemyFireRemove;
	private ArrayList<GameObject> mustExplosionRemove;
	
	/**
	 * Two 800-tall copies of the same image, stacked so one always follows the other while
	 * scrolling.
	 */
	private GameObject starFieldFrame1;
	private GameObject starFieldFrame2;
	
	private Sound explosionSfx;
	private Sound shipFireSfx;
	private Music music;
	
	private int score = 0;
	/**
	 * Reused builders that updateScore empties and refills each frame for drawScore.
	 */
	private StringBuilder scoreText = new StringBuilder();
	/**
	 * Player lives; the hit handlers decrement it but never below zero, and the timer actions do
	 * nothing once it is zero.
	 */
	private int life = 3;
	private StringBuilder lifeText = new StringBuilder();
	
	// score above which the monster appears
	private final int SCORE_ACTIVE_MONSTER = 2000;
	
	/**
	 * Becomes true only when the monster's life reaches zero in checkCollisionShipFireAndEnemy.
	 */
	private boolean completed = false;
	
	private PhGameFont font;
	
	/**
	 * Decides for each active enemy, on each update, whether that enemy fires at the ship.
	 */
	private SimpleReflexAgent simpleReflexAgent;
	
	/**
	 * Constructor of GameLevel2 class.
	 * */
	public GameLevel2(GL10 gl)
	{
		// The timer action fields declared at the bottom of the class are field initializers, so
		// they already exist before this body runs. Music starts playing during construction
		// through initializeSounds.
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
	 * Create the list of objects for explosions, enemies, enemies fires, etc.
	 * */
	private void initializeObjectsPool()
	{
		// Each anonymous pool overrides both builder hooks, but only one of the two adds anything.
		// Every object is built inactive and parked at (900, 900), outside the 480 by 800 area
		// that the background covers.
		explosions = new ObjectPool<GameObject>(10, true)
		{
			@Override
			protected void addImageType() {}
			
			@Override
			protected void addAnimationType()
			{
				GameObject explosion = new GameObject(900.0f, 900.0f, 120, 120, 
													  new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 758, 120, 120, new int[]{12})), 
													  GameObject.CollisionMask.CIRCLE);
				explosion.setActive(false);
				pool.add(explosion);
			}
		};
		
		enemyShipsType1 = new ObjectPool<PhEnemyShip>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 100, 68, 
													new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1227, 100, 68, new int[]{4, 4})), 
													GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}
			
			@Override
			protected void addAnimationType() {}
		};	
		
		enemyShipsType2 = new ObjectPool<PhEnemyShip>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 100, 76, 
													new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1384, 100, 76, new int[]{4, 4})), 
													GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}
			
			@Override
			protected void addAnimationType() {}
		};	
		
		enemyShipsType3 = new ObjectPool<PhEnemyShip>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 100, 77, 
													new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1544, 100, 77, new int[]{3, 3})), 
													GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}
			
			@Override
			protected void addAnimationType() {}
		};	
		
		enemyShipsType4 = new ObjectPool<PhEnemyShip>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 72, 95, 
													new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1712, 72, 95, new int[]{2})), 
													GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}
			
			@Override
			protected void addAnimationType() {}
		};
		
		enemyShipsType5 = new ObjectPool<PhEnemyShip>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 65, 65, 
						new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1818, 65, 65, new int[]{4, 4})), 
						GameObject.CollisionMask.RECTANGLE);
				enemy.setActive(false);
				pool.add(enemy);
			}
			
			@Override
			protected void addAnimationType() {}
		};
		
		enemyShipsFire = new ObjectPool<PhEnemyShipFire>(10, false)
		{
			@Override
			protected void addImageType()
			{
				PhEnemyShipFire fire = new PhEnemyShipFire(900.0f, 900.0f, 17, 17, new GameAnimation(0.05f, GameAtlas.getGameAnimation(816, 933, 17, 17, new int[]{3})), GameObject.CollisionMask.CIRCLE);
				fire.setActive(false);
				pool.add(fire);
			}
			
			@Override
			protected void addAnimationType() {}
		};
	}
	
	/**
	 * Initialize sounds track.
	 * */
	private void initializeSounds()
	{
		// When sfx is disabled the sound fields stay null. Every play call in this class checks
		// Options.enableSfx first, but getExplosionSfx and getShipFireSfx can still return null.
		if(Options.enableSfx)
		{
			explosionSfx = MusicSfxLoader.newSound("sfx/explosion.wav");
			shipFireSfx = MusicSfxLoader.newSound("sfx/laser.wav");
		}
		
		// When music is disabled, music stays null and getMusic returns null.
		if(Options.enableMusic)
		{
			music = MusicSfxLoader.newMusic("music/afterburner.mp3");
			music.setLooping(true);
			music.play();
			music.setVolume(0.9f);
		}
	}
	
	/**
	 * Initialize the list for active objects.
	 * */
	private void initializeActiveObjectsList()
	{
		activeEnemyShips = new ArrayList<PhEnemyShip>();
		// The capacity of 10 matches the size given to each pool.
		activeEnemyShips.ensureCapacity(10);
		
		activeEnemyShipsFire = new ArrayList<PhEnemyShipFire>();
		activeEnemyShipsFire.ensureCapacity(10);
		
		activeExplosions = new ArrayList<GameObject>();
		activeExplosions.ensureCapacity(10);
	}
	
	/**
	 * Initialize space background.
	 * */
	private void initializeBackgrounds()
	{
		// Centres at y 400 and y 1200 are exactly one frame height apart, so the second frame sits
		// directly above the first.
		starFieldFrame1 = new GameObject(240, 400, 480, 800, GameBackgroundAtlas.getBackgroundImage(957, 0, 480, 800), GameObject.CollisionMask.NONE);
		starFieldFrame2 = new GameObject(240, 1200, 480, 800, GameBackgroundAtlas.getBackgroundImage(957, 0, 480, 800), GameObject.CollisionMask.NONE);
	}
	
	/**
	 * Initialize joystick.
	 * */
	private void initializeJoystick(GL10 gl)
	{
		joystick = new PhJoystick(gl);
	}
	
	/**
	 * Initialize player.
	 * */
	private void initializePlayer()
	{
		ship = new PhSpaceShip(240, 400, 85, 85, shipAnimation, GameObject.CollisionMask.RECTANGLE);
		shipFire = new PhSpaceShipFire(0, 900, 64, 64, GameAtlas.getGameImage(957, 128, 64, 64), GameObject.CollisionMask.RECTANGLE);
	}
	
	/**
	 * Initialize monster
	 * */
	private void initializeMonster()
	{
		// The monster starts at y 1200, above the visible area, and stays inactive until the score
		// passes SCORE_ACTIVE_MONSTER.
		monster = new PhMonster(240.0f, 1200.0f, 250, 248, GameAtlas.getGameImage(432, 1051, 250, 248), GameObject.CollisionMask.RECTANGLE);
		monsterFire = new PhMonsterFire(Options.screenWidth/2, Options.screenHeight-100, 64, 84, GameAtlas.getGameImage(383, 330, 64, 84), GameObject.CollisionMask.RECTANGLE);
		monsterFire.setActive(false);
		monster.setActive(false);
	}
	
	/**
	 * Update monster
	 * */
	public void updateMonster(float deltaTime)
	{
		// The monster shoots with a one-in-three chance per call, has at most one projectile at a
		// time, and only fires once its y is below 800. The projectile keeps updating even after
		// the monster is deactivated.
		if(monster.isActive())
		{
			monster.update(deltaTime);
			
			if((random.nextInt(3) == 2) && !monsterFire.isActive() && monster.getY() < 800.0f)
			{
				monsterFire.setActive(true);
				monsterFire.setX(monster.getX());
				monsterFire.setY(monster.getY());
			}
		}
		
		if(monsterFire.isActive())
			monsterFire.update(deltaTime);
	}
	
	/**
	 * Initialize list of stuff to remove.
	 * */
	private void initializeRemoveList()
	{
		mustEnemyRemove = new ArrayList<PhEnemyShip>();
		mustEnemyRemove.ensureCapacity(10);
		
		mustEnemyFireRemove = new ArrayList<PhEnemyShipFire>();
		mustEnemyFireRemove.ensureCapacity(10);
		
		mustExplosionRemove = new ArrayList<GameObject>();
		mustExplosionRemove.ensureCapacity(10);
	}
	
	/**
	 * Update the score and life texts.
	 * */
	public void updateScore(float deltaTime)
	{
		// The builders are cleared and refilled rather than replaced, so the same objects are
		// always passed to the font.
		scoreText.delete(0, scoreText.length());
		scoreText.append("SCORE ");
		scoreText.append(score);
		
		lifeText.delete(0, lifeText.length());
		lifeText.append("1UP " + life);
	}
	
	/**
	 * Draw the score and life texts.
	 * */
	public void drawScore(GL10 gl)
	{
		// The score is drawn at the horizontal centre and the lives at the left edge, both 30
		// below the top of the screen.
		font.drawText(scoreText, Options.screenWidth/2, Options.screenHeight-30, gl);
		font.drawText(lifeText, 20, Options.screenHeight-30, gl);
	}
	
	/**
	 * Update the backgrounds.
	 * */
	public void updateBackgrounds(float deltaTime)
	{
		// The step is rounded to a whole number. At deltaTime 0.016, 50 × 0.016 = 0.8 rounds to 1;
		// at 0.009 it gives 0.45, which rounds to 0, so very short frames do not scroll at all.
		float deltaScrolling = Math.round(50.0f * deltaTime);
		
		// The lower frame moves down and the other is re-pinned 800 above it, which keeps the pair
		// seamless.
		if(starFieldFrame1.getY() < starFieldFrame2.getY())
		{
			starFieldFrame1.setY(starFieldFrame1.getY() - deltaScrolling);
			starFieldFrame2.setY(starFieldFrame1.getY() + 800.0f);
		}
		else
		{
			starFieldFrame2.setY(starFieldFrame2.getY() - deltaScrolling);
			starFieldFrame1.setY(starFieldFrame2.getY() + 800.0f);
		}
		
		// At -400 the frame's centre is a full frame below the top edge at 0, so it is off screen.
		// Jumping to 1200 puts it on top; on the next call the other frame becomes the lower one
		// and this one is re-pinned 800 above it.
		if(starFieldFrame1.getY() <= -400.0f)
		{
			starFieldFrame1.setY(1200);
		}
		
		if(starFieldFrame2.getY() <= -400.0f)
		{
			starFieldFrame2.setY(1200);
		}
	}
	
	/**
	 * Update joystick and player.
	 * */
	public void updateJoystickAndPlayer(float touchX, float touchY, boolean actionUp, float deltaTime)
	{
		// The joystick is read even while the ship is destroyed, then its input is discarded so a
		// dead ship neither moves nor shoots.
		GameController.Direction dir = joystick.move(touchX, touchY, actionUp);
		
		boolean fire = joystick.fire(touchX, touchY);
		
		if(!ship.isActive())
		{
			dir = GameController.Direction.STAND;
			fire = false;
		}
		
		ship.update(deltaTime, dir);
		
		// Only one player shot can exist at a time. A new shot starts just above the ship, half
		// the ship's height plus half the shot's height above its centre.
		if(fire && !shipFire.isActive())
		{
			shipFire.setActive(true);
			shipFire.setX(ship.getX());
			shipFire.setY(ship.getY() + ship.getHeight()/2 + shipFire.getHeight()/2);
			
			if(Options.enableSfx)
				shipFireSfx.play(0.5f);
		}
		
		if(shipFire.isActive())
			shipFire.update(deltaTime);
	}
	
	/**
	 * Update ship hitted.
	 * */
	public void updateShipHitted()
	{
		// Runs only after ExplosionWaitAction has reactivated the ship. It moves the ship to (240,
		// 280) heading UP. When no lives remain the ship stays inactive, shipHitted is never
		// cleared, and waves stop spawning.
		if(shipHitted != null && shipHitted.isActive() && life > 0)
		{
			shipHitted.setY(280.0f);
			shipHitted.setX(240.0f);
			shipHitted.setDir(GameController.Direction.UP);
			shipHitted = null;
		}
	}
	
	/**
	 * Update player.
	 * */
	public void updatePlayer(float touchX, float touchY, boolean actionUp, float deltaTime)
	{
		// Updates the ship with no input, unlike updateJoystickAndPlayer; the touch arguments are
		// not read.
		if(ship.isActive())
			ship.update(deltaTime, GameController.Direction.STAND);
		
		if(shipFire.isActive())
			shipFire.update(deltaTime);
	}
	
	/**
	 * Update enemy and explosions.
	 * */
	public void updateEnemyAndExplosions(float deltaTime)
	{
		// This makes the enemy look cycle 1, 2, 3, 4, 5, 1 across successive calls.
		currentEnemyType++;
		
		if(currentEnemyType == 6)
			currentEnemyType = 1;
		
		mustEnemyRemove.clear();
		mustEnemyFireRemove.clear();
		mustExplosionRemove.clear();
		
		
		// Values 0 to 5 map in pairs onto the three formations, so each is picked with probability
		// one third. The chosen builder still does nothing if any enemy is active.
		int attack = random.nextInt(6);
		
		// Once the score exceeds 2000, the monster is switched on for as long as it has life. From
		// then on, the check below stops all new formations.
		if(score > SCORE_ACTIVE_MONSTER && monster.getLife() > 0)
			monster.setActive(true);
		
		if(shipHitted == null && !monster.isActive())
		{
			switch (attack) 
			{
				case 0:
				case 1:
					makeTurbot(240.0f, 860.0f, 180.0f, true);
					break;
					
				case 2:
				case 3:
					makeLineOblique(64.0f, 900.0f, 120.0f, true, PhEnemyShip.Mode.LINEAR);
					break;
				
				case 4:
				case 5:
					makeV(240.0f, 900.0f, 120.0f, true, PhEnemyShip.Mode.LINEAR);
					break;
					
				default:
					break;
			}
		}
		
		for(PhEnemyShip enemy : activeEnemyShips)
		{
			if(enemy.isActive())
			{
				enemy.update(deltaTime);
			
				// When the agent answers FIRE, a shot is taken from the pool, starts at the enemy
				// and gets the ship's current position as its second point.
				SimpleReflexAgent.Action action = simpleReflexAgent.activateAi(enemy, ship, 150);
				
				if(action == SimpleReflexAgent.Action.FIRE)
				{
					PhEnemyShipFire fire = enemyShipsFire.getObject();
					fire.setX(enemy.getX());
					fire.setY(enemy.getY());
					fire.setX2(ship.getX());
					fire.setY2(ship.getY());
					fire.setActive(true);
					enemy.setFired(true);
					activeEnemyShipsFire.add(fire);
				}
			}
			else
			{
				enemy.setActive(false);
				mustEnemyRemove.add(enemy);
			}
		}
		
		for(PhEnemyShipFire fire : activeEnemyShipsFire)
		{
			if(fire.isActive())
			{
				fire.update(deltaTime);
			}
			else
			{
				fire.setActive(false);
				mustEnemyFireRemove.add(fire);
			}
		}
		
		// Explosions are removed only when their animation ends; drawEnemyAndExplosion plays them
		// without looping so that this eventually happens.
		for(GameObject explosion : activeExplosions)
		{
			if(explosion.getGameImageAnimation().isAnimationEnd())
			{
				explosion.setActive(false);
				mustExplosionRemove.add(explosion);
			}
		}
		
		// Removal happens only after all three loops have finished, for the reason given at the
		// must lists.
		cleanObjects(mustEnemyRemove, activeEnemyShips);
		cleanObjects(mustEnemyFireRemove, activeEnemyShipsFire);
		cleanObjects(mustExplosionRemove, activeExplosions);
	}
	
	/**
	 * Update timer.
	 * */
	public void updateTimer()
	{
		Timer.checkTimer1(explosionWaitAction);
		Timer.checkTimer2(invulnerabilityWaitAction);
	}
	
	/**
	 * Clean objects marked to remove.
	 * */
	private void cleanObjects(ArrayList<? extends Object> objectsToRemove, ArrayList<? extends Object> activeObjects)
	{
		// remove(Object) drops the first entry equal to each marked object. The fired flag set
		// when an enemy shot is cleared here for removed enemies.
		for(Object object : objectsToRemove)
		{
			if(object instanceof PhEnemyShip)
				((PhEnemyShip)object).setFired(false);
			
			activeObjects.remove(object);
		}
	}
	
	
	/**
	 * Make the Turbot formation.
	 * */
	private void makeTurbot(float xCenter, float yCenter, float distance, boolean velocityRandom)
	{
		// Five ships in a plus shape. With centre (240, 860) and distance 180 they sit at (240,
		// 860), (240, 1040), (420, 860), (240, 680) and (60, 860).
		int count = 1;
		// A formation spawns only when no enemy is active, so a new wave waits until the whole
		// previous wave has left the active list.
		if(!activeEnemyShips.isEmpty())
			return;
		
		for (; count < 6; count++)
		{
			PhEnemyShip enemy = null;
			
			switch (currentEnemyType)
			{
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
					
				case 5:
					enemy = enemyShipsType5.getObject();
					break;
					
				default:
					break;
			}
			
			enemy.setMode(PhEnemyShip.Mode.LINEAR);
			
			// The speed is the difficulty base plus 0 to 49 when randomised; on NORMAL that gives
			// 200 to 249.
			int v0 = useDifficultLevel();
			
			if(velocityRandom)
			{
				enemy.setVelocity(random.nextInt(50) + v0);
			}
			else
			{
				enemy.setVelocity(v0);
			}
			
			switch (count)
			{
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
					
				default:
					break;
				}
			
			enemy.setActive(true);
			activeEnemyShips.add(enemy);
		}
	}
	
	
	/**
	 * Line oblique enemies.
	 * */
	private void makeLineOblique(float xStart, float yStart, float distance, boolean velocityRandom, PhEnemyShip.Mode mode)
	{
		// Four ships on a diagonal rising to the right. With start (64, 900) and distance 120 they
		// sit at (64, 900), (184, 1020), (304, 1140) and (424, 1260).
		int count = 1;
		if(!activeEnemyShips.isEmpty())
			return;
		
		for (; count < 5; count++)
		{
			PhEnemyShip enemy = null;
			
			switch (currentEnemyType)
			{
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
					
				case 5:
					enemy = enemyShipsType5.getObject();
					break;
					
				default:
					break;
			}
			
			// Only WAVE is passed through; any other mode becomes LINEAR. The only caller passes
			// LINEAR.
			if(mode == PhEnemyShip.Mode.WAVE)
				enemy.setMode(PhEnemyShip.Mode.WAVE);
			else
				enemy.setMode(PhEnemyShip.Mode.LINEAR);
			
			int v0 = useDifficultLevel();
			
			if(velocityRandom)
			{
				enemy.setVelocity(random.nextInt(50) + v0);
			}
			else
			{
				enemy.setVelocity(v0);
			}
			
			switch (count)
			{
				case 1:
					enemy.setX(xStart);
					enemy.setY(yStart);
					break;
					
				case 2:
					enemy.setX(xStart + distance);
					enemy.setY(yStart + distance);
					break;
					
				case 3:
					enemy.setX(xStart + 2*distance);
					enemy.setY(yStart + 2*distance);
					break;
					
				case 4:
					enemy.setX(xStart + 3*distance);
					enemy.setY(yStart + 3*distance);
					break;
					
				default:
					break;
			}
			
			enemy.setActive(true);
			activeEnemyShips.add(enemy);
		}
	}
	
	
	/**
	 * Make the V formation.
	 * */
	private void makeV(float xCenter, float yCenter, float distance, boolean velocityRandom, PhEnemyShip.Mode mode)
	{
		// Four ships. With centre (240, 900) and distance 120 they sit at (240, 900), (240, 1020),
		// (360, 900) and (120, 900).
		int count = 1;
		if(!activeEnemyShips.isEmpty())
			return;
		
		for (; count < 5; count++)
		{
			PhEnemyShip enemy = null;
			
			switch (currentEnemyType)
			{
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
					
				case 5:
					enemy = enemyShipsType5.getObject();
					break;
					
				default:
					break;
			}
			
			if(mode == PhEnemyShip.Mode.WAVE)
				enemy.setMode(PhEnemyShip.Mode.WAVE);
			else
				enemy.setMode(PhEnemyShip.Mode.LINEAR);
			
			int v0 = useDifficultLevel();
			
			if(velocityRandom)
			{
				enemy.setVelocity(random.nextInt(50) + v0);
			}
			else
			{
				enemy.setVelocity(v0);
			}
			
			switch (count)
			{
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
					
				default:
					break;
			}
			
			enemy.setActive(true);
			activeEnemyShips.add(enemy);
		}
	}
	
	/**
	 * Change enemy's velocity base on difficulty levels.
	 * */
	private int useDifficultLevel()
	{
		// Gives 120, 200 or 250 for EASY, NORMAL or HARD, and 0 for any other value.
		int v0 = 0;
		
		switch(Options.difficult)
		{
			case EASY:
				v0 = 120;
				break;
			
			case NORMAL:
				v0 = 200;
				break;
			
			case HARD:
				v0 = 250;
				break;
				
			default:
				break;
		}
		
		return v0;
	}
	
	
	/**
	 * Check collision between ship fire and enemy.
	 * */
	public void checkCollisionShipFireAndEnemy()
	{
		// A hit deactivates the shot, so the remaining enemies in the loop fail the isActive test.
		// The destroyed enemy leaves the list on the next updateEnemyAndExplosions.
		for(PhEnemyShip enemy : activeEnemyShips)
		{
			if(shipFire.isActive() && CollisionManager.checkCollision(shipFire, enemy))
			{
				GameObject explosion = explosions.getObject();
				
				explosion.setX(enemy.getX());
				explosion.setY(enemy.getY());
				explosion.setActive(true);
				activeExplosions.add(explosion);
				
				enemy.setActive(false);
				shipFire.setActive(false);
				
				if(Options.enableSfx)
					explosionSfx.play(0.5f);
				
				// Points per kill are 1, 4 or 8. The monster needs a score above 2000, so it takes
				// 2001 kills on EASY, 501 on NORMAL and 251 on HARD.
				switch (Options.difficult)
				{

					case EASY:
						score += 1;
						break;
					case NORMAL:
						score += 4;
						break;
					case HARD:
						score += 8;
						break;
					default:
						break;
				}
			}
		}
		
		
		if(monster.isActive() && shipFire.isActive() && CollisionManager.checkCollision(shipFire, monster))
		{
			// This local holds the monster's life and shadows the player's life field inside this
			// block.
			int life = monster.getLife();
			
			// Each hit costs the monster one life and shows an explosion 100 above the shot. If
			// that hit brings it to zero, the block below also runs in the same call: a second
			// explosion at the monster's centre, the monster is removed, and the level is marked
			// completed.
			if(life > 0)
			{
				life--;
				
				GameObject explosion = explosions.getObject();
				
				explosion.setX(shipFire.getX());
				explosion.setY(shipFire.getY() + 100.0f);
				explosion.setActive(true);
				
				if(Options.enableSfx)
					explosionSfx.play(0.5f);
				
				activeExplosions.add(explosion);
				
				monster.setLife(life);
			}
			
			if(life == 0)
			{
				GameObject explosion = explosions.getObject();
				
				explosion.setX(monster.getX());
				explosion.setY(monster.getY());
				explosion.setActive(true);
				
				if(Options.enableSfx)
					explosionSfx.play(0.5f);
				
				activeExplosions.add(explosion);
					
				monster.setActive(false);
				
				completed = true;
			}
			
			shipFire.setActive(false);
		}
	}
	
	/**
	 * Check collision between ship and enemies.
	 * */
	public void checkCollisionShipAndEnemy()
	{
		// Four hazards are checked in turn: enemy bodies, enemy shots, the monster's body and the
		// monster's shot. Each requires an active ship that is not invulnerable, and each
		// deactivates the ship, so at most one hit counts per call.
		for(PhEnemyShip enemy : activeEnemyShips)
		{
			if(ship.isActive() && !ship.isInvulnerability() && CollisionManager.checkCollision(ship, enemy))
			{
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
				
				enemy.setActive(false);
				ship.setActive(false);
				
				if(Options.enableSfx)
					explosionSfx.play(0.5f);
				
				shipHitted = ship;
				
				// Timer 1 is started only while lives remain, so with no lives left the ship is
				// never revived.
				if(life > 0)
					life--;
				
				if(life > 0)
				{
					Timer.startTimer1(8000 - 6000);
				}
			}
		}
		
		for(PhEnemyShipFire enemyFire : activeEnemyShipsFire)
		{
			if(ship.isActive() && !ship.isInvulnerability() && CollisionManager.checkCollision(ship, enemyFire))
			{
				GameObject explosion = explosions.getObject();
				explosion.setActive(true);
				explosion.setX(ship.getX());
				explosion.setY(ship.getY());
				activeExplosions.add(explosion);
				
				enemyFire.setActive(false);
				ship.setActive(false);
				
				if(Options.enableSfx)
					explosionSfx.play(0.5f);
				
				shipHitted = ship;
				
				if(life > 0)
					life--;
				
				if(life > 0)
				{
					Timer.startTimer1(8000 - 6000);
				}
			}
		}
		
		// Touching the monster destroys only the ship; the monster's life is unchanged.
		if(ship.isActive() && !ship.isInvulnerability() && monster.isActive() && CollisionManager.checkCollision(ship, monster))
		{
			GameObject explosion = explosions.getObject();
			explosion.setActive(true);
			explosion.setX(ship.getX());
			explosion.setY(ship.getY());
			activeExplosions.add(explosion);
			
			ship.setActive(false);
			
			if(Options.enableSfx)
				explosionSfx.play(0.5f);
			
			shipHitted = ship;
			
			if(life > 0)
				life--;
			
			if(life > 0)
			{
				Timer.startTimer1(8000 - 6000);
			}
		}
		
		if(ship.isActive() && !ship.isInvulnerability() && monsterFire.isActive() && CollisionManager.checkCollision(ship, monsterFire))
		{
			GameObject explosion = explosions.getObject();
			explosion.setActive(true);
			explosion.setX(ship.getX());
			explosion.setY(ship.getY());
			activeExplosions.add(explosion);
			
			ship.setActive(false);
			
			if(Options.enableSfx)
				explosionSfx.play(0.5f);
			
			shipHitted = ship;
			
			if(life > 0)
				life--;
			
			if(life > 0)
			{
				Timer.startTimer1(8000 - 6000);
			}
			
			// The monster's projectile is used up by the hit, so updateMonster can fire a new one.
			monsterFire.setActive(false);
		}
	}
	
	/**
	 * Draw joystick and player.
	 * */
	public void drawJoystickAndPlayer(float deltaTime, GL10 gl)
	{
		// The ship, the shot and the joystick are drawn in that order.
		if(ship.isActive())
			ship.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
		
		if(shipFire.isActive())
			shipFire.draw(gl);
		
		joystick.draw();
	}
	
	/**
	 * Draw monster.
	 * */
	public void drawMonster(float deltaTime, GL10 gl)
	{
		if(monster.isActive())
			monster.draw(gl);

		if(monsterFire.isActive())
			monsterFire.draw(gl);
	}
	
	/**
	 * Draw background.
	 * */
	public void drawBackgrounds(GL10 gl)
	{
		// The background texture is bound only for the two frames, then GameAtlas is bound again
		// so later draws use game sprites.
		GameBackgroundAtlas.setActive();
		starFieldFrame1.draw(gl);
		starFieldFrame2.draw(gl);
		GameAtlas.setActive();
	}
	
	/**
	 * Get the sound track of this level.
	 * @return music of this level.
	 * */
	public Music getMusic()
	{
		return music;
	}
	
	
	/**
	 * Draw enemy and explosions.
	 * */
	public void drawEnemyAndExplosion(float deltaTime, GL10 gl)
	{
		for(PhEnemyShip enemy : activeEnemyShips)
		{
			if(enemy.isActive())
				enemy.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
		}
		
		for(GameObject explosion : activeExplosions)
		{
			// ANIMATION_NO_LOOP lets isAnimationEnd become true, which is what removes an
			// explosion in updateEnemyAndExplosions.
			if(explosion.isActive())
				explosion.drawAnimation(gl, GameAnimation.Mode.ANIMATION_NO_LOOP, deltaTime);
		}
		
		for(PhEnemyShipFire fire : activeEnemyShipsFire)
		{
			if(fire.isActive())
				fire.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
		}
	}
	
	/**
	 * Get the remaining lives.
	 * @return remaining lives.
	 * */
	public int getLife()
	{
		return life;
	}

	/**
	 * Get the score still get.
	 * @return score still get.
	 * */
	public int getScore()
	{
		return score;
	}
	
	/**
	 * Get the ship's explosion sfx.
	 * @return the ship's explosion sfx.
	 * */
	public Sound getExplosionSfx()
	{
		return explosionSfx;
	}
	
	/**
	 * Get the ship's fire sfx.
	 * @return the ship's fire sfx.
	 * */
	public Sound getShipFireSfx()
	{
		return shipFireSfx;
	}

	/**
	 * Get monster 
	 * @return monster 
	 * */
	public PhMonster getMonster() 
	{
		return monster;
	}

	/**
	 * Set monster.
	 * */
	public void setMonster(PhMonster monster) 
	{
		// All monster logic reads this field, so the replacement is what the level updates, draws
		// and checks from then on.
		this.monster = monster;
	}

	/**
	 * Get level completed.
	 * @return completed or not completed level.
	 * */
	public boolean isCompleted() 
	{
		return completed;
	}
	
	
	/**
	 * Set the score.
	 * */
	public void setScore(int score) 
	{
		// A score set above 2000 switches the monster on at the next updateEnemyAndExplosions,
		// provided the monster still has life.
		this.score = score;
	}

	/**
	 * Run through Timer.checkTimer1 after a hit. While lives remain, it starts timer 2 with 8000,
	 * reactivates the ship and gives it the invulnerability animation and flag, so the hit checks
	 * skip it.
	 */
	private class ExplosionWaitAction implements Action
	{
		@Override
		public void execute()
		{
			if(life > 0)
			{
				Timer.startTimer2(8000);
			
				ship.setActive(true);
				ship.setGameImageAnimation(shipInvulnerabilityAnimation);
				ship.setInvulnerability(true);
			}
		}
	};
	
	private ExplosionWaitAction explosionWaitAction = new ExplosionWaitAction();
	
	/**
	 * Run through Timer.checkTimer2. It clears invulnerability and puts back the normal ship
	 * animation, but only while lives remain.
	 */
	private class InvulnerabilityWaitAction implements Action
	{
		@Override
		public void execute()
		{
			if(life > 0)
			{
				ship.setInvulnerability(false);
				ship.setGameImageAnimation(shipAnimation);
			}
		}
	};
	
	private InvulnerabilityWaitAction invulnerabilityWaitAction = new InvulnerabilityWaitAction();
}
