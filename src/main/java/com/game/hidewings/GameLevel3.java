/*
 * Runs one level of a vertical shooter: a joystick-driven ship with one shot at a time, pooled
 * enemy formations that fire at it through a reflex agent, and a monster that replaces the
 * formations once the score passes 3000. Collision checks only mark hit objects inactive, and
 * updateEnemyAndExplosions later drops them from the active lists. A player hit starts timer 1.
 * When updateTimer finds it expired, the ship is revived as invulnerable and timer 2 starts, and
 * updateShipHitted then moves the revived ship back to its start. Killing the monster marks the
 * level completed.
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
 * Holds all level state in one instance. The single ship object is reused for every life, and the
 * monster, its shot and the player's shot are single objects switched on and off with setActive
 * rather than taken from pools.
 */
public class GameLevel3 {

    // enemy type used for the next formation
    private int currentEnemyType = 1; // 1-5

    /**
     * Shared source for the monster's one-in-three fire chance, the choice of formation and the
     * extra 0 to 49 added to enemy velocities.
     */
    private Random random = new Random();
    // virtual joystick for movement and fire
    private PhJoystick joystick; 
    // backgrounds (moving)
    private GameObject starFieldFrame1; // interlaced (background 1)
    private GameObject starFieldFrame2; // interlaced (background 2)
    // sounds and background music
    private Sound explosionSfx;
    private Sound shipFireSfx;
    /**
     * The two sounds are created only when Options.enableSfx is on, and the music only when
     * Options.enableMusic is on; otherwise they stay null. Every play of a sound here is guarded
     * by the same flag, and getMusic can return null.
     */
    private Music music;
    // player's ship
    private PhSpaceShip ship;
    private PhSpaceShip shipHitted = null; // set when the ship is hit, cleared once it is repositioned
    private PhSpaceShipFire shipFire;
    /**
     * Normal look of the ship. ExplosionWaitAction swaps in shipInvulnerabilityAnimation when the
     * ship is revived, and InvulnerabilityWaitAction puts this one back.
     */
    private GameAnimation shipAnimation = new GameAnimation(0.05f, GameAtlas.getGameAnimation(1094, 0, 85, 85, new int[] {2}));
    private GameAnimation shipInvulnerabilityAnimation = new GameAnimation(0.05f, GameAtlas.getGameAnimation(1280, 0, 85, 85, new int[] {2}));

    private int score = 0;
    /**
     * The score and lives text buffers are cleared and refilled by updateScore instead of being
     * replaced, and drawScore reads them.
     */
    private StringBuilder scoreText = new StringBuilder();
    private int life = 3;
    private StringBuilder lifeText = new StringBuilder();
    private PhMonster monster;

    /**
     * The monster is switched on only when score is strictly greater than this. Starting from
     * zero, with 1, 4 or 8 points per enemy on EASY, NORMAL and HARD, that takes 3001, 751 or 376
     * kills; 375 kills on HARD give exactly 3000, which is not enough.
     */
    private final int SCORE_ACTIVE_MONSTER = 3000;

    private PhMonsterFire monsterFire;
    /**
     * Set once the monster's life reaches zero in checkCollisionShipFireAndEnemy; nothing here
     * sets it back to false.
     */
    private boolean completed = false;

    // objects pool for enemies and explosions
    private ObjectPool<GameObject> explosions;
    /**
     * The explosions pool passes true and builds its objects in addAnimationType. The enemy and
     * enemy fire pools pass false and build theirs in addImageType. Each pool is given 10 as its
     * first argument.
     */
    private ObjectPool<PhEnemyShip> enemyShipsType1;
    private ObjectPool<PhEnemyShip> enemyShipsType2;
    private ObjectPool<PhEnemyShip> enemyShipsType3;
    private ObjectPool<PhEnemyShip> enemyShipsType4;
    private ObjectPool<PhEnemyShip> enemyShipsType5;
    private ObjectPool<PhEnemyShipFire> enemyShipsFire;

    /**
     * Objects currently in play. The update, collision and draw loops iterate over these lists.
     */
    private ArrayList<PhEnemyShip> activeEnemyShips;
    private ArrayList<PhEnemyShipFire> activeEnemyShipsFire;
    private ArrayList<GameObject> activeExplosions;
    /**
     * Removal queues, refilled on each updateEnemyAndExplosions call. Objects are collected here
     * while the active lists are being iterated and removed only afterwards, because removing from
     * an ArrayList inside its own for-each loop throws ConcurrentModificationException.
     */
    private ArrayList<GameObject> mustExplosionRemove;
    private ArrayList<PhEnemyShip> mustEnemyRemove;
    private ArrayList<PhEnemyShipFire> mustEnemyFireRemove;

    // wait actions (wait for animation to end; wait time for invulnerability period)
    private ExplosionWaitAction explosionWaitAction = new ExplosionWaitAction();
    /**
     * Both actions are handed to Timer in updateTimer: explosionWaitAction for timer 1 and this
     * one for timer 2.
     */
    private InvulnerabilityWaitAction invulnerabilityWaitAction = new InvulnerabilityWaitAction();
    private PhGameFont font;

    /**
     * Asked once per active enemy on each updateEnemyAndExplosions call whether that enemy should
     * fire at the ship.
     */
    private SimpleReflexAgent simpleReflexAgent;


    /**
     * Builds the lists, pools, ship, monster and font before any update or draw method can run.
     * Background music, if enabled, starts playing here.
     */
    public GameLevel3(GL10 gl) {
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

    private void initializeObjectsPool() {
        // explosions pool (animated)
        explosions = new ObjectPool<GameObject> (10, true) {

            @Override
            protected void addImageType() {}

            @Override
            protected void addAnimationType() {
                // Every pooled explosion and enemy starts inactive at (900, 900), outside the 480
                // by 800 area the two background frames cover. It only appears once a method takes
                // it from its pool, positions it and activates it.
                GameObject explosion = new GameObject(900.0f, 900.0f, 120, 120,
                        new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 758, 120, 120, new int[] {12})), 
                        GameObject.CollisionMask.CIRCLE);
                explosion.setActive(false);
                pool.add(explosion);
            }
        };

        enemyShipsType1 = new ObjectPool<PhEnemyShip>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 96,
                        GameAtlas.getGameImage(449, 1597, 100, 96), GameObject.CollisionMask.RECTANGLE);
                enemy.setActive(false);
                pool.add(enemy);
            }
        };

        enemyShipsType2 = new ObjectPool<PhEnemyShip>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 55, 
                        GameAtlas.getGameImage(584, 1601, 100, 55), GameObject.CollisionMask.RECTANGLE);
                enemy.setActive(false);
                pool.add(enemy);
            }
        };

        enemyShipsType3 = new ObjectPool<PhEnemyShip>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 70, 
                        GameAtlas.getGameImage(451, 1709, 100, 70), GameObject.CollisionMask.RECTANGLE);
                enemy.setActive(false);
                pool.add(enemy);
            }
        };

        enemyShipsType4 = new ObjectPool<PhEnemyShip>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                PhEnemyShip enemy = new PhEnemyShip(900, 900, 100, 79,
                        GameAtlas.getGameImage(592, 1699, 100, 79), GameObject.CollisionMask.RECTANGLE);
                enemy.setActive(false);
                pool.add(enemy);
            }
        };

        // animated enemy, spawned alone at the center
        enemyShipsType5 = new ObjectPool<PhEnemyShip>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                // The only enemy type built with a GameAnimation. drawEnemyAndExplosion draws an
                // enemy with drawAnimation when it has a non-null animation and with draw
                // otherwise.
                PhEnemyShip enemy = new PhEnemyShip(900.0f, 900.0f, 100, 68,
                        new GameAnimation(0.05f, GameAtlas.getGameAnimation(0, 1227, 100, 68, new int[] {4,4})), 
                        GameObject.CollisionMask.RECTANGLE);
                enemy.setActive(false);
                pool.add(enemy);
            }
        };

        enemyShipsFire = new ObjectPool<PhEnemyShipFire>(10, false) {

            @Override
            protected void addAnimationType() { }

            @Override
            protected void addImageType() {
                // Enemy shots, which updateEnemyAndExplosions positions and gives a target when an
                // enemy fires.
                PhEnemyShipFire fire = new PhEnemyShipFire(900.0f, 900.0f, 17, 17, 
                        new GameAnimation(0.05f, GameAtlas.getGameAnimation(816, 933, 17, 17, new int[] {3})), 
                        GameObject.CollisionMask.CIRCLE);
                fire.setActive(false);
                pool.add(fire);
            }
        };
    }

    private void initializeSounds() {
        if (Options.enableSfx) {        
            explosionSfx = MusicSfxLoader.newSound("sfx/explosion.wav");       
            shipFireSfx = MusicSfxLoader.newSound("sfx/laser.wav");
        }

        if (Options.enableMusic) {
            // Looping background music starts as soon as the level is constructed, and its volume
            // is set to 0.9 after playback begins.
            music = MusicSfxLoader.newMusic("music/afterburner.mp3"); 
            music.setLooping(true);        
            music.play();
            music.setVolume(0.9f);
        }
    }

    /**
     * ensureCapacity(10) only reserves room; the lists themselves start empty.
     */
    private void initializeActiveObjectsList() {
        activeEnemyShips = new ArrayList<PhEnemyShip>();
        activeEnemyShips.ensureCapacity(10);
        activeEnemyShipsFire = new ArrayList<PhEnemyShipFire>();
        activeEnemyShipsFire.ensureCapacity(10);
        activeExplosions = new ArrayList<GameObject>();
        activeExplosions.ensureCapacity(10); // keep track of explosions
    }

    private void initializeBackgrounds() {
        // Two 480 by 800 frames stacked vertically. Frame 1, centered at y 400, covers 0 to 800,
        // and frame 2, centered at y 1200, covers 800 to 1600, so updateBackgrounds can scroll
        // them as one strip.
        starFieldFrame1 = new GameObject(240.0f, 400.0f, 480, 800, GameBackgroundAtlas.getBackgroundImage(0, 800, 476, 800), GameObject.CollisionMask.NONE);
        starFieldFrame2 = new GameObject(240.0f, 1200.0f, 480, 800, GameBackgroundAtlas.getBackgroundImage(477, 0, 480, 800), GameObject.CollisionMask.NONE);
    }

    private void initializeJoystick(GL10 gl) {
        joystick = new PhJoystick(gl);
    }

    private void initializePlayer() {
        ship = new PhSpaceShip(240, 400, 85, 85, shipAnimation, GameObject.CollisionMask.RECTANGLE);
        shipFire = new PhSpaceShipFire(0, 900, 64, 64, GameAtlas.getGameImage(957, 128, 64, 64), GameObject.CollisionMask.RECTANGLE);
    }

    private void initializeMonster() {  
        // The monster waits inactive above the screen at y 1200 until updateEnemyAndExplosions
        // switches it on; its single shot also starts inactive.
        monster = new PhMonster(240.0f, 1200.0f, 250, 248, GameAtlas.getGameImage(429, 1331, 250, 248), GameObject.CollisionMask.RECTANGLE);
        monsterFire = new PhMonsterFire(240, 700, 64, 84, GameAtlas.getGameImage(383, 330, 64, 84), GameObject.CollisionMask.RECTANGLE);
        monsterFire.setActive(false);
        monster.setActive(false);
    }

    /**
     * Moves the active monster and, with a one-in-three chance per call, fires its only shot from
     * the monster's position. It fires only while no monster shot is in flight and the monster is
     * below y 800. The shot keeps being updated while active, even after the monster is switched
     * off.
     */
    public void updateMonster(float deltaTime) {
        if (monster.isActive()) {
            // move the monster
            monster.update(deltaTime);

            // make the monster shoot
            if (random.nextInt(3) == 2) { 
                if (!monsterFire.isActive() && (monster.getY() < 800)) {
                    monsterFire.setActive(true);
                    // start to shoot from the monster position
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
        mustEnemyFireRemove = new ArrayList<PhEnemyShipFire>();
        mustEnemyFireRemove.ensureCapacity(10);
        mustExplosionRemove = new ArrayList<GameObject>();
        mustExplosionRemove.ensureCapacity(10);
    }

    /**
     * Rebuilds both texts from the current values; with score 120 and 3 lives they read SCORE 120
     * and 1UP 3.
     */
    public void updateScore(float deltaTime) {
        scoreText.delete(0, scoreText.length());
        scoreText.append("SCORE ");
        scoreText.append(score);

        lifeText.delete(0, lifeText.length());
        lifeText.append("1UP " + life);
    }

    public void drawScore(GL10 gl) {
        // Both texts sit at y 770, the score at x 240 and the lives at x 20.
        font.drawText(scoreText, 240, 770, gl);
        font.drawText(lifeText, 20, 770, gl);
    }

    public void updateBackgrounds(float deltaTime) {

        // The step is rounded to a whole number. At deltaTime 0.016 it is 0.8, which rounds to 1.
        // Any deltaTime below 0.01 gives less than 0.5, which rounds to 0, so the background does
        // not move on that call.
        final float BACKGROUND_SPEED = Math.round(50 * deltaTime);

        // update interlaced background
        if (starFieldFrame1.getY() < starFieldFrame2.getY()) {
            // Only the lower frame is moved down. The other frame is then placed exactly 800 above
            // it, so the two frames stay touching.
            starFieldFrame1.setY(starFieldFrame1.getY() - BACKGROUND_SPEED);
            starFieldFrame2.setY(starFieldFrame1.getY() + 800);
        } else {
            starFieldFrame2.setY(starFieldFrame2.getY() - BACKGROUND_SPEED);
            starFieldFrame1.setY(starFieldFrame2.getY() + 800);
        }

        // reset position y to 1200 for both frames
        if (starFieldFrame1.getY() <= -400) {
            // A frame centered at -400 lies fully below the 0 edge, so it jumps to 1200, above the
            // other frame. Trace: when frame 1 moves from 400 down to -400, frame 2 is at 400, so
            // after the jump frame 2 is the lower frame and leads from then on.
            starFieldFrame1.setY(1200);
        }
        if (starFieldFrame2.getY() <= -400) {
            starFieldFrame2.setY(1200);
        }
    }

    /**
     * Reads the joystick for a direction and a fire press and applies them to the ship. While the
     * ship is inactive after a hit, it is advanced with STAND and cannot fire.
     */
    public void updateJoystickAndPlayer(float touchX, float touchY, boolean actionUp, float deltaTime) {       
        // update the joystick
        GameController.Direction dir = joystick.move(touchX, touchY, actionUp);
        boolean fire = joystick.fire(touchX, touchY);

        if (!ship.isActive()) {
            dir = GameController.Direction.STAND; // don't move an inactive ship
            fire = false; // don't fire an inactive ship
        }

        // advance the player's ship
        ship.update(deltaTime, dir);
        // Only one player shot exists, so a new shot starts only when the previous one is no
        // longer active. It spawns centered above the ship, with its lower edge on the ship's
        // upper edge.
        if (fire && !shipFire.isActive()) {
            shipFire.setActive(true);
            shipFire.setX(ship.getX());
            shipFire.setY(ship.getY() + ship.getHeight()/2 + shipFire.getHeight()/2);
            if (Options.enableSfx) {
                shipFireSfx.play(0.5f);
            }
        }

        if (shipFire.isActive()) {
            shipFire.update(deltaTime);
        }
    }

    /**
     * Waits until ExplosionWaitAction has reactivated the hit ship, then puts it back at (240,
     * 280) facing UP and clears shipHitted, which also lets updateEnemyAndExplosions spawn
     * formations again. With no lives left the ship is never reactivated, so shipHitted stays set
     * and formations stop.
     */
    public void updateShipHitted() {
        // set again the ship in the original position after touched
        if (shipHitted != null && shipHitted.isActive() && life > 0) {
            shipHitted.setY(280);
            shipHitted.setX(240);
            shipHitted.setDir(GameController.Direction.UP); // restore direction if different from UP after touched
            shipHitted = null;
        }
    }

    /**
     * Advances the ship with direction STAND, plus any shot in flight, without consulting the
     * joystick, unlike updateJoystickAndPlayer.
     */
    public void updatePlayer(float touchX, float touchY, boolean actionUp, float deltaTime) {
        if (ship.isActive()) {
            ship.update(deltaTime, GameController.Direction.STAND);
        }
        if (shipFire.isActive()) {
            shipFire.update(deltaTime);
        }
    }

    public void updateEnemyAndExplosions(float deltaTime) {

        // The enemy type rotates through 1 to 5 on every call, whether or not a formation spawns,
        // so a formation's type depends on which call spawns it. The first call already moves the
        // type from 1 to 2.
        currentEnemyType++;
        if (currentEnemyType == 6) {
            currentEnemyType = 1;
        }

        mustEnemyRemove.clear();
        mustEnemyFireRemove.clear();
        mustExplosionRemove.clear();

        // Values 0 to 5, taken in pairs, give each of the three formations a one-in-three chance.
        // The formation methods spawn nothing while any enemy is still in activeEnemyShips.
        int attack = random.nextInt(6);
        // Re-activates the monster on every call while the score is above the threshold and the
        // monster's life is positive. While the monster is active, or while a hit ship waits to be
        // repositioned, no formations spawn.
        if (score > SCORE_ACTIVE_MONSTER) {
            if (monster.getLife() > 0) {
                monster.setActive(true);
            }
        }
        if ((shipHitted != null) || monster.isActive()) {
            // enemies does not attack in this case
        } else {
            switch (attack) {
            case 0:
            case 1:
                makeTurbot(240, 860, 180, true);
                break;
            case 2:
            case 3:
                makeLineOblique(64, 900, 120, true, PhEnemyShip.Mode.LINEAR);
                break;
            case 4:
            case 5:
                makeV(240, 900, 120, true, PhEnemyShip.Mode.LINEAR);
                break;
            }
        }
        
        // keep and advance active enemy ships
        for (PhEnemyShip enemy : activeEnemyShips) {
            // Each active enemy moves and then asks the agent. On FIRE, a pooled shot starts at
            // the enemy, aimed at the ship's current position, and goes to activeEnemyShipsFire.
            // That is a separate list, so adding to it inside this loop is allowed. Inactive
            // enemies are queued for removal.
            if (enemy.isActive()) {

                enemy.update(deltaTime);

                // start simple reflex agent to enable firing
                SimpleReflexAgent.Action action = simpleReflexAgent.activateAi(enemy, ship, 150);
                if (action == SimpleReflexAgent.Action.FIRE) {
                    PhEnemyShipFire fire = enemyShipsFire.getObject();
                    fire.setX(enemy.getX());
                    fire.setY(enemy.getY());
                    fire.setX2(ship.getX());
                    fire.setY2(ship.getY());
                    fire.setActive(true);
                    enemy.setFired(true); // mark the enemy as having fired
                    activeEnemyShipsFire.add(fire);
                }
            } else {
                enemy.setActive(false);
                mustEnemyRemove.add(enemy);
            }
        }

        // keep and advance active enemy ship's fire
        for (PhEnemyShipFire fire : activeEnemyShipsFire) {
            if (fire.isActive()) {
                fire.update(deltaTime);
            } else {
                fire.setActive(false);
                mustEnemyFireRemove.add(fire);
            }
        }

        // keep and advance active explosions
        for (GameObject explosion : activeExplosions) {
            // Explosions leave the list once their animation reports its end;
            // drawEnemyAndExplosion plays them without looping.
            if (explosion.getGameImageAnimation().isAnimationEnd()) {
                explosion.setActive(false);
                mustExplosionRemove.add(explosion);
            }
        }

        // release all objects not more active (explode, off-screen, etc)
        cleanObjects(mustEnemyRemove, activeEnemyShips);
        // These removals run only after all three loops have finished iterating. They include
        // objects that the collision checks switched off since the last call.
        cleanObjects(mustEnemyFireRemove, activeEnemyShipsFire);
        cleanObjects(mustExplosionRemove, activeExplosions);
    }

    /**
     * Polls both timers, each with the action it should run. Timer 1 is started with 2000 on a
     * player hit, and timer 2 with 8000 by ExplosionWaitAction.
     */
    public void updateTimer() {
        Timer.checkTimer1(explosionWaitAction);
        Timer.checkTimer2(invulnerabilityWaitAction);
    }

    /**
     * Removes each queued object from its active list with ArrayList.remove(Object), which drops
     * the first equal element. Before that, it clears an enemy's fired flag, which
     * updateEnemyAndExplosions set to true when the enemy fired.
     */
    private void cleanObjects(ArrayList<? extends Object> objectsToRemove, ArrayList<? extends Object> activeObjects) {
        for (Object object : objectsToRemove) {
            // reset the fired flag of enemies and remove the inactive objects
            if (object instanceof PhEnemyShip) {
                ((PhEnemyShip) object).setFired(false);
            }
            activeObjects.remove(object);
        }
    }

    /**
     * Places a cross of five ships around (xCenter, yCenter): center first, then up, right, down
     * and left at distance. With the call's (240, 860, 180) they land at (240, 860), (240, 1040),
     * (420, 860), (240, 680) and (60, 860). Type 5 places only one ship, at (240, 900).
     */
    private void makeTurbot(float xCenter, float yCenter, float distance, boolean velocityRandom) {
        int count = 1;

        if (activeEnemyShips.isEmpty()) { // spawn only when no enemy is on screen

            // make a cross formation
            while (count < 6) {

                PhEnemyShip enemy = null;
                // There is no default branch. updateEnemyAndExplosions keeps currentEnemyType
                // within 1 to 5, so enemy is set before use.
                switch (currentEnemyType) {
                case 1: enemy = enemyShipsType1.getObject(); break;
                case 2: enemy = enemyShipsType2.getObject(); break;
                case 3: enemy = enemyShipsType3.getObject(); break;
                case 4: enemy = enemyShipsType4.getObject(); break;
                case 5: enemy = enemyShipsType5.getObject(); break;
                }

                enemy.setMode(PhEnemyShip.Mode.LINEAR);
                // set speed and position
                int v0 = useDifficultLevel();

                if (velocityRandom) {
                    // Velocity is the difficulty base plus 0 to 49; on NORMAL that gives 200 to
                    // 249.
                    enemy.setVelocity(random.nextInt(50) + v0);
                } else {
                    enemy.setVelocity(v0);
                }

                if (currentEnemyType != 5) { 
                    switch (count) {
                    case 1: // center
                        enemy.setX(xCenter);
                        enemy.setY(yCenter);
                        break;
                    case 2: // up
                        enemy.setX(xCenter);
                        enemy.setY(yCenter + distance);
                        break;
                    case 3: // right
                        enemy.setX(xCenter + distance);
                        enemy.setY(yCenter);
                        break;
                    case 4: // down
                        enemy.setX(xCenter);
                        enemy.setY(yCenter - distance);
                        break;
                    case 5: // left
                        enemy.setX(xCenter - distance);
                        enemy.setY(yCenter);
                        break;
                    }
                } else {
                    // enemy type 5 spawns alone at the center
                    enemy.setX(240);
                    // With count 1 this is y 900, and the loop breaks right after, so only one
                    // type 5 ship is placed.
                    enemy.setY(count * 100 + 800);
                }

                enemy.setActive(true);
                activeEnemyShips.add(enemy);
                count++;
                if (currentEnemyType == 5) {
                    break;
                }               
            }
        }
    }

    /**
     * Each step adds distance to both x and y. With the call's (64, 900, 120), the four ships land
     * at (64, 900), (184, 1020), (304, 1140) and (424, 1260).
     */
    private void makeLineOblique(float xStart, float yStart, float distance, boolean velocityRandom, PhEnemyShip.Mode mode) {  
        int count = 1;
        if (activeEnemyShips.isEmpty()) { // spawn only when no enemy is on screen

            // make an oblique line going up and right
            while (count < 5) {

                PhEnemyShip enemy = null;
                switch (currentEnemyType) {
                case 1: enemy = enemyShipsType1.getObject(); break;
                case 2: enemy = enemyShipsType2.getObject(); break;
                case 3: enemy = enemyShipsType3.getObject(); break;
                case 4: enemy = enemyShipsType4.getObject(); break;
                case 5: enemy = enemyShipsType5.getObject(); break;
                }

                // Only WAVE is passed through. Any other mode, such as the LINEAR this level
                // passes, sets LINEAR.
                if (mode == PhEnemyShip.Mode.WAVE) {
                    enemy.setMode(PhEnemyShip.Mode.WAVE);
                } else {
                    enemy.setMode(PhEnemyShip.Mode.LINEAR);
                }
                int v0 = useDifficultLevel();
                if (velocityRandom) {
                    enemy.setVelocity(random.nextInt(50) + v0);
                } else {
                    enemy.setVelocity(v0);
                }

                if (currentEnemyType != 5) { 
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
                        enemy.setX(xStart + 2 * distance);
                        enemy.setY(yStart + 2 * distance);
                        break;
                    case 4: 
                        enemy.setX(xStart + 3 * distance);
                        enemy.setY(yStart + 3 * distance);
                        break;
                    }
                } else {
                    enemy.setX(240);
                    enemy.setY(count * 100 + 800);
                }

                enemy.setActive(true);
                activeEnemyShips.add(enemy);
                count++;
                if (currentEnemyType == 5) {
                    break;
                }
            }
        }
    }

    /**
     * With the call's (240, 900, 120), the four ships land at (240, 900), (240, 1020), (360, 900)
     * and (120, 900). Type 5 places one ship, as in makeTurbot.
     */
    private void makeV(float xCenter, float yCenter, float distance, boolean velocityRandom, PhEnemyShip.Mode mode) {
        int count = 1;
        if (activeEnemyShips.isEmpty()) { // spawn only when no enemy is on screen

            // make a formation around the center
            while (count < 5) {

                PhEnemyShip enemy = null;
                switch (currentEnemyType) {
                case 1: enemy = enemyShipsType1.getObject(); break;
                case 2: enemy = enemyShipsType2.getObject(); break;
                case 3: enemy = enemyShipsType3.getObject(); break;
                case 4: enemy = enemyShipsType4.getObject(); break;
                case 5: enemy = enemyShipsType5.getObject(); break;
                }

                if (mode == PhEnemyShip.Mode.WAVE) {
                    enemy.setMode(PhEnemyShip.Mode.WAVE);
                } else {
                    enemy.setMode(PhEnemyShip.Mode.LINEAR);
                }
                int v0 = useDifficultLevel();

                if (velocityRandom) {
                    enemy.setVelocity(random.nextInt(50) + v0);
                } else {
                    enemy.setVelocity(v0);
                }

                if (currentEnemyType != 5) {
                    // Unlike makeTurbot, this formation has no ship below the center. The mode and
                    // velocity rules are the same as in makeLineOblique.
                    switch (count) {
                    case 1: // center
                        enemy.setX(xCenter);
                        enemy.setY(yCenter);
                        break;
                    case 2: // up
                        enemy.setX(xCenter);
                        enemy.setY(yCenter + distance);
                        break;
                    case 3: // right
                        enemy.setX(xCenter + distance);
                        enemy.setY(yCenter);
                        break;
                    case 4: // left
                        enemy.setX(xCenter - distance);
                        enemy.setY(yCenter);
                        break;
                    }
                } else {
                    enemy.setX(240);
                    enemy.setY(count * 100 + 800);
                }

                enemy.setActive(true);
                activeEnemyShips.add(enemy);
                count++;
                if (currentEnemyType == 5) {
                    break;
                }
            }
        }
    }    

    /**
     * Base enemy velocity by difficulty: EASY 120, NORMAL 200, HARD 250. Any other value leaves 0.
     */
    private int useDifficultLevel() {
        int v0 = 0;
        switch (Options.difficult) {
        case EASY: v0 = 120; break;
        case NORMAL: v0 = 200; break;
        case HARD: v0 = 250; break;
        }
        return v0;
    }    

    /**
     * A shot that hits an enemy is switched off at once, so the isActive check stops it from
     * hitting a second enemy in the same loop. Each kill adds 1, 4 or 8 points, depending on
     * difficulty.
     */
    public void checkCollisionShipFireAndEnemy() {
        for (PhEnemyShip enemy : activeEnemyShips) {
            if (shipFire.isActive()) {
                if (CollisionManager.checkCollision(shipFire, enemy)) {
                    GameObject explosion = explosions.getObject();      
                    explosion.setX(enemy.getX());
                    explosion.setY(enemy.getY());
                    explosion.setActive(true);
                    activeExplosions.add(explosion);
                    enemy.setActive(false);              
                    shipFire.setActive(false);
                    if (Options.enableSfx) {
                        explosionSfx.play(0.5f);
                    }

                    switch (Options.difficult) {
                    case EASY:
                        score++;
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

        if (monster.isActive()) {
            if (shipFire.isActive()) {
                if (CollisionManager.checkCollision(shipFire, monster)) {
                    // This local life is the monster's, shadowing the player's lives field. Each
                    // hit takes one from it and adds a small explosion 100 above the shot, but
                    // adds no points. The hit that brings it to 0 also adds an explosion on the
                    // monster, switches the monster off and completes the level. Trace: with life
                    // 1, one hit makes it 0, so both explosions appear.
                    int life = monster.getLife();
                    if (life > 0) {
                        life--;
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

                    if (life == 0) {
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

                    shipFire.setActive(false);
                }
            }
        }
    }

    /**
     * Checks the ship against enemy ships, enemy shots, the monster and the monster's shot, in
     * that order. Each check needs an active, non-invulnerable ship, and the first hit switches
     * the ship off, so one call costs at most one life. Lives never drop below 0, and timer 1
     * starts only while lives remain. From 3 lives, a hit leaves 2 and a revival follows; the hit
     * that leaves 0 starts no timer, so the ship stays down.
     */
    public void checkCollisionShipAndEnemy() {

        for (PhEnemyShip enemy : activeEnemyShips) {
            if (ship.isActive() && !ship.isInvulnerability()) {
                if (CollisionManager.checkCollision(ship, enemy)) {
                    // Ramming destroys the enemy too, so two explosions appear, one on each ship;
                    // no points are added.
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
                    if (Options.enableSfx) {
                        explosionSfx.play(0.5f);
                    }

                    shipHitted = ship; 
                    if (life > 0) {
                        life--;
                    }
                    // wait for 2 seconds the explosion animation
                    if (life > 0) {
                        Timer.startTimer1(2000);
                    }
                }
            }
        }

        for (PhEnemyShipFire enemyFire : activeEnemyShipsFire) {
            if (ship.isActive() && !ship.isInvulnerability()) {
                if (CollisionManager.checkCollision(ship, enemyFire)) {
                    GameObject explosion = explosions.getObject();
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
                        life--;
                    }
                    // wait for 2 seconds the explosion animation
                    if (life > 0) {
                        Timer.startTimer1(2000);
                    }
                }
            }
        }

        // check collision monster
        if (ship.isActive() && !ship.isInvulnerability()) {
            if (monster.isActive()) {
                // Touching the monster costs a life but leaves the monster's life unchanged.
                if (CollisionManager.checkCollision(ship, monster)) {
                    GameObject explosion = explosions.getObject();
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
                        life--;
                    }
                    // wait for 2 seconds the explosion animation
                    if (life > 0) {
                        Timer.startTimer1(2000);
                    }
                }
            }
        }

        // check collision with monster's fire
        if (ship.isActive() && !ship.isInvulnerability()) {
            if (monsterFire.isActive()) {
                if (CollisionManager.checkCollision(ship, monsterFire)) {
                    GameObject explosion = explosions.getObject();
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
                        life--;
                    }
                    // wait for 2 seconds the explosion animation
                    if (life > 0) {
                        Timer.startTimer1(2000);
                    }

                    // disable monster fire at the first hit
                    monsterFire.setActive(false);
                }
            }
        }
    }

    /**
     * The ship loops whichever animation is currently set, normal or invulnerable. The joystick is
     * drawn after the ship and its shot.
     */
    public void drawJoystickAndPlayer(float deltaTime, GL10 gl) {
        if (ship.isActive()) {
            ship.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime); // draw with animation
        }
        if (shipFire.isActive()) {
            shipFire.draw(gl);
        }

        // draw the joystick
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
     * The background texture is selected only for the two frames. GameAtlas is active again when
     * this returns, and the other draw methods rely on that.
     */
    public void drawBackgrounds(GL10 gl) {        
        // draw the background
        GameBackgroundAtlas.setActive();
        starFieldFrame1.draw(gl);
        starFieldFrame2.draw(gl);
        GameAtlas.setActive(); // restore active texture region
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Draw order sets the layering: enemies first, then explosions, then enemy shots on top. Only
     * active objects are drawn, so anything a collision switched off disappears at once, even
     * before updateEnemyAndExplosions removes it.
     */
    public void drawEnemyAndExplosion(float deltaTime, GL10 gl) {
        // check active enemy ships and draw
        for (PhEnemyShip enemy : activeEnemyShips) {
            if (enemy.isActive()) {
                if (enemy.getGameImageAnimation() != null) {
                    enemy.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime); // draw with animation
                } else {                
                    enemy.draw(gl);
                }

            }
        }
        for (GameObject explosion : activeExplosions) {
            if (explosion.isActive()) {
                explosion.drawAnimation(gl, GameAnimation.Mode.ANIMATION_NO_LOOP, deltaTime); // draw with animation                
            }
        }

        // draw enemy fire at the end (upper layer)
        for (PhEnemyShipFire fire : activeEnemyShipsFire) {
            if (fire.isActive()) {
                fire.drawAnimation(gl, GameAnimation.Mode.ANIMATION_LOOP, deltaTime);
            }
        }
    }

    /**
     * A value of 0 means the last life is lost: the ship stays inactive and formations no longer
     * spawn.
     */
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
     * Every update, draw and collision method uses the new monster from its next call, while
     * monsterFire is kept as it is.
     */
    public void setMonster(PhMonster monster) {
        this.monster = monster;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * A score set above 3000 makes the next updateEnemyAndExplosions call activate the monster, if
     * it still has life.
     */
    public void setScore(int score) {
        this.score = score;
    }

    // wait for the end of the explosion animation (started by the explosion timer)
    private class ExplosionWaitAction implements Action {

        @Override
        public void execute() {
            // Action for timer 1, and it acts only while lives remain. The ship becomes active
            // again, invulnerable and with the invulnerability animation, for the 8000 of timer 2.
            // updateShipHitted then returns it to (240, 280).
            if (life > 0) {
                // start the timer for the invulnerability period
                Timer.startTimer2(8000);

                // reactivate the ship as invulnerable
                ship.setActive(true);          
                ship.setGameImageAnimation(shipInvulnerabilityAnimation);
                ship.setInvulnerability(true);
            }
        }
    }

    // wait for the end of the invulnerability period for the ship
    private class InvulnerabilityWaitAction implements Action {

        @Override
        public void execute() {
            // Action for timer 2. With lives left, it makes the ship vulnerable again and restores
            // its normal animation.
            if (life > 0) {
                ship.setInvulnerability(false);
                // restore the original animation
                ship.setGameImageAnimation(shipAnimation);
            }
        }
    }
}
