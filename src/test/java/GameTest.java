/*
 * Plays the game through a Game subclass that records every image() call and turns exit() into a
 * flag, so tests can check where sprites were drawn and whether the program would end. start()
 * gives it an offscreen 1920x1080 Java2D canvas, stops its loop, seeds its random numbers and runs
 * loading(), all before each test. The helpers then post key events and call draw() by hand, so
 * each test counts frames exactly. emptyField() starts a game and clears the solid obstacles, and
 * slime() adds slimes to the game's list. One test instead opens a real window and polls it.
 */
import static org.junit.jupiter.api.Assertions.*;
import static processing.core.PConstants.DOWN;
import static processing.core.PConstants.LEFT;
import static processing.core.PConstants.RIGHT;
import static processing.core.PConstants.SHIFT;
import static processing.core.PConstants.UP;

import java.awt.Frame;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;
import processing.awt.PSurfaceAWT;
import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;

// Each test plays a part of the game on a real Game: its own loading(), keys through Processing's
// own event handling and draw() frames, drawn into an offscreen image.
class GameTest {
	//Objects
	static final char CODED = (char) PApplet.CODED;
	Game game;
	/**
	 * Each entry is {image, x, y} for one image() call, in call order; the size of the
	 * five-argument form is not kept, so drawnAt matches position only.
	 */
	ArrayList<Object[]> drawn = new ArrayList<>();
	/**
	 * Set by the overridden exit(), so an Enter on the exit entry leaves the test JVM running.
	 */
	boolean exited;

	@BeforeEach
	void start() {
		game = new Game() {
			public void exit() {
				exited = true;
			}
			// Both image() forms record the call and then draw as usual, so the game's own drawing
			// still runs.
			public void image(PImage img, float x, float y) {
				drawn.add(new Object[] {img, x, y});
				super.image(img, x, y);
			}
			public void image(PImage img, float x, float y, float w, float h) {
				drawn.add(new Object[] {img, x, y});
				super.image(img, x, y, w, h);
			}
		};
		game.sketchPath();
		// A sketch that was never run has no surface, so the canvas is made, sized and opened here
		// before draw() can paint into it.
		game.g = new PGraphicsJava2D();
		game.g.setParent(game);
		game.g.setSize(1920, 1080);
		game.g.beginDraw();
		// Not looping: each posted key event is handled at once, as at the start of a frame.
		game.noLoop();
		// A fixed seed makes the map and slime layout repeat from run to run; the map test still
		// checks ranges rather than exact cells.
		game.randomSeed(7);
		// loading() runs in this thread, so every test starts with the menu built and isLoading
		// false.
		game.loading();
	}

	//Helpers
	void press(char key, int keyCode) {
		game.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, keyCode));
	}

	void release(char key, int keyCode) {
		game.postEvent(new KeyEvent(null, 0, KeyEvent.RELEASE, 0, key, keyCode));
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// draw() is called straight, not through Processing's frame handling, so each call is
			// one game frame.
			game.draw();
		}
	}

	// Holds a key for the given frames, then releases it and draws one more frame.
	void hold(char key, int keyCode, int n) {
		press(key, keyCode);
		frames(n);
		release(key, keyCode);
		frames(1);
	}

	void enter() {
		// Enter is key '\n' with keyCode 10; held one frame and then one frame more after release,
		// so it costs two draw() calls.
		hold('\n', 10, 1);
	}

	void arrow(int keyCode) {
		hold(CODED, keyCode, 1);
	}

	boolean drawnAt(PImage img, float x, float y) {
		// Coordinates must match exactly, as floats.
		return drawn.stream().anyMatch(d -> d[0] == img && (float) d[1] == x && (float) d[2] == y);
	}

	// Starts a game on a map with no solid obstacles; the first slime stays far right.
	Game.Player emptyField() {
		enter();
		// Solid obstacles live on a 12x5 grid; a fresh zero array leaves the field open.
		game.map.obstacleGrid = new int[12][5];
		return game.player;
	}

	Game.Slime slime(float x, float y, char color, boolean small) {
		// Slime is an inner class, so it needs the game instance, and it must sit in slimes for
		// draw() to move and hit it.
		Game.Slime slime = game.new Slime(x, y, color, small);
		game.slimes.add(slime);
		return slime;
	}

	//Start
	@Test
	void mainOpensTheWindowAndShowsTheMenuOnceLoaded() throws Exception {
		Game sketch = new Game();
		PApplet.runSketch(new String[] {"Game"}, sketch);
		// Waits up to 300 x 100 ms = 30 s for loading to end and five frames to be drawn.
		for (int i = 0; i < 300 && (sketch.isLoading || sketch.frameCount < 5); i++) {
			Thread.sleep(100);
		}
		Frame frame = ((PSurfaceAWT.SmoothCanvas) sketch.getSurface().getNative()).getFrame();
		assertEquals("SpoonKnight", frame.getTitle());
		assertEquals(1920, sketch.width);
		assertEquals(1080, sketch.height);
		assertFalse(sketch.isLoading);
		assertNotNull(sketch.song);
		assertFalse(sketch.ingame);
		assertTrue(sketch.menu.showMenu);
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, '\n', 10));
		for (int i = 0; i < 50 && !sketch.ingame; i++) {
			Thread.sleep(100);
		}
		assertTrue(sketch.ingame);
		// Stopping the animation thread and disposing of the frame keeps the window from outliving
		// the test.
		sketch.getSurface().stopThread();
		frame.dispose();
	}

	@Test
	void keysAreIgnoredWhileLoading() {
		// Before loading() the menu is not built: a key that reached it would throw.
		Game loading = new Game();
		loading.noLoop();
		// With no menu yet built, this passes only if the key is not passed on while isLoading is
		// true.
		loading.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, '\n', 10));
		assertTrue(loading.isLoading);
		assertNull(loading.menu);
	}

	//Menu selection
	@Test
	void spoonStepsOncePer15FramesAndWrapsAtBothEnds() {
		// The menu entries sit at spoonPosY 215, 325, 435 and 545, 110 apart; holding S for 16
		// frames moves just one step, 215 to 325.
		hold('s', 83, 16);
		assertEquals(325, game.menu.spoonPosY);
		arrow(DOWN);
		frames(16);
		arrow(DOWN);
		assertEquals(545, game.menu.spoonPosY);
		frames(16);
		arrow(DOWN);
		// Down from 545 wraps to 215, and W from 215 then wraps back to 545.
		assertEquals(215, game.menu.spoonPosY);
		frames(16);
		hold('w', 87, 1);
		assertEquals(545, game.menu.spoonPosY);
		arrow(UP);
		// An arrow straight after a step is refused, since fewer than 15 frames have passed.
		assertEquals(545, game.menu.spoonPosY);
		frames(16);
		arrow(UP);
		assertEquals(435, game.menu.spoonPosY);
	}

	//Story
	@Test
	void storyShowsElevenPagesThenTheMenu() {
		hold('s', 83, 1);
		enter();
		assertTrue(game.menu.showStory);
		assertEquals(0, game.menu.storyCounter);
		// No selection move while a story page shows.
		frames(16);
		hold('s', 83, 1);
		assertEquals(325, game.menu.spoonPosY);
		for (int i = 0; i < 10; i++) {
			// Space turns pages: ten presses reach storyCounter 10, the eleventh page, where Enter
			// goes back to the menu.
			hold(' ', 32, 1);
		}
		assertEquals(10, game.menu.storyCounter);
		enter();
		assertFalse(game.menu.showStory);
		assertTrue(game.menu.showMenu);
	}

	//Controls
	@Test
	void controlsShowTwoPagesThenTheMenu() {
		hold('s', 83, 1);
		frames(16);
		hold('s', 83, 1);
		// Two steps reach 435, the controls entry; three Enters show page 0, page 1 and then the
		// menu.
		enter();
		assertTrue(game.menu.showControls[0]);
		enter();
		assertTrue(game.menu.showControls[1]);
		enter();
		assertFalse(game.menu.showControls[1]);
		assertTrue(game.menu.showMenu);
	}

	//Exit
	@Test
	void enterOnExitEndsTheProgram() {
		// W from 215 wraps to 545, the exit entry.
		hold('w', 87, 1);
		enter();
		assertTrue(exited);
	}

	//Start a game
	@Test
	void startBuildsAMapAKnightAndASlime() {
		enter();
		assertTrue(game.ingame);
		int passable = 0;
		int solid = 0;
		// The passable grid is 14x7; solid cell [i][j] lies on passable cell [i+1][j+1], which
		// must be empty, so the two kinds never overlap.
		for (int i = 0; i < 14; i++) {
			for (int j = 0; j < 7; j++) {
				if (game.map.passableObstacleGrid[i][j] != 0) {
					passable++;
				}
				if (i < 12 && j < 5 && game.map.obstacleGrid[i][j] != 0) {
					solid++;
					assertEquals(0, game.map.passableObstacleGrid[i + 1][j + 1]);
				}
			}
		}
		assertTrue(passable >= 10 && passable <= 14, "passable " + passable);
		assertTrue(solid >= 5 && solid <= 7, "solid " + solid);
		assertEquals(120, game.player.x);
		assertEquals(480, game.player.y);
		assertEquals(6, game.player.health);
		assertEquals(1, game.slimes.size());
		Game.Slime slime = game.slimes.get(0);
		assertTrue(slime.x == 1680 && slime.y == 480 && slime.small && slime.slimeColor == 'g');
		drawn.clear();
		frames(1);
		assertTrue(drawnAt(game.player.spoonknight, 120, 480));
		// At full health the third slot, x 240, shows hearts[2].
		assertTrue(drawnAt(game.ui.hearts[2], 240, 0));
	}

	//Volume
	@Test
	void plusAndMinusChangeTheVolumeWithinZeroToOne() {
		hold('+', 61, 10);
		assertEquals(0.15f, game.volume, 0.001f);
		hold('+', 61, 200);
		// The bounds allow a value just past 1, by under 0.011.
		assertTrue(game.volume >= 1 && game.volume < 1.011f, "volume " + game.volume);
		// Enter starts a game; the volume keys keep working there.
		enter();
		hold('-', 45, 10);
		assertEquals(0.9f, game.volume, 0.011f);
		hold('-', 45, 200);
		assertTrue(game.volume <= 0 && game.volume > -0.011f, "volume " + game.volume);
	}

	//Walk
	@Test
	void walkingIsBlockedByObstaclesEdgesAndAttacks() {
		Game.Player player = emptyField();
		hold('d', 68, 10);
		// 10 frames of D move 120 to 170, 5 px a frame; the release frame adds nothing.
		assertEquals(170, player.x);
		hold('a', 65, 20);
		// 20 frames left would reach 70, but the left edge stops the knight at 105.
		assertEquals(105, player.x);
		assertFalse(player.blickR);
		// A solid obstacle right of the knight, at (240, 480).
		game.map.obstacleGrid[0][2] = 1;
		hold('d', 68, 30);
		assertEquals(135, player.x);
		hold('s', 83, 10);
		assertEquals(530, player.y);
		frames(60);
		// After the attack, 10 frames of S leave y at 530, so an attack stops walking for at least
		// that long.
		arrow(UP);
		hold('s', 83, 10);
		assertEquals(530, player.y);
	}

	//Melee
	@Test
	void meleeHitsSlimesOnTheNextTileWithACooldown() {
		Game.Player player = emptyField();
		Game.Slime near = slime(240, 500, 'g', false);
		Game.Slime far = slime(360, 480, 'g', false);
		// The slime at x 240 is on the next tile and drops 4 to 3; the one at 360 is two tiles
		// away and keeps 4.
		arrow(RIGHT);
		assertEquals(3, near.health);
		assertEquals(4, far.health);
		frames(30);
		// 32 frames after the first attack a second one still does nothing.
		arrow(RIGHT);
		assertEquals(3, near.health);
		frames(30);
		arrow(LEFT);
		assertFalse(player.blickR);
	}

	//Shoot
	@Test
	void shootingCostsASlimeAndDamagesTheFirstSlimeItMeets() {
		Game.Player player = emptyField();
		Game.Slime slime = slime(840, 480, 'r', false);
		// With Shift held an arrow shoots instead of striking, and each shot needs one collected
		// slime.
		press(CODED, SHIFT);
		arrow(RIGHT);
		assertFalse(player.projectileIsShot, "no slime collected, no shot");
		game.slimeCollected = 1;
		arrow(RIGHT);
		assertTrue(player.projectileIsShot);
		assertEquals(0, game.slimeCollected);
		frames(30);
		assertFalse(player.projectileIsShot);
		assertEquals(2, slime.health);
		// The shot takes the red slime from 4 to 2 and stops at it, near x 840.
		assertTrue(player.projectileX > 780 && player.projectileX < 900);
		// Shooting shares the melee cooldown.
		release(CODED, SHIFT);
		slime.x = 240;
		arrow(RIGHT);
		assertEquals(2, slime.health);
	}

	@Test
	void projectileVanishesAtTheFieldsEdge() {
		Game.Player player = emptyField();
		game.slimeCollected = 5;
		press(CODED, SHIFT);
		arrow(UP);
		frames(20);
		assertFalse(player.projectileIsShot);
		assertEquals(4, game.slimeCollected);
		assertTrue(player.projectileY < 120);
	}

	//Dash
	@Test
	void dashMovesFifteenPixelsAFrameWithoutContactDamage() {
		Game.Player player = emptyField();
		frames(80);
		slime(300, 480, 'g', true);
		hold(' ', 32, 1);
		frames(30);
		// 120 to 495 is 375 px, 25 frames at 15 px; the slime at 300 in the path costs no health.
		assertEquals(495, player.x);
		assertEquals(6, player.health);
		// Index 0 is the slime the game started with; index 1 is the one just added.
		game.slimes.remove(1);
		// Cooldown: a second dash right away does nothing.
		hold(' ', 32, 1);
		frames(30);
		assertEquals(495, player.x);
		frames(150);
		press('w', 87);
		hold(' ', 32, 1);
		frames(30);
		assertEquals(495, player.x);
		// With W held the dash goes up and stops at 115, short of 375 px, at the top edge.
		assertEquals(115, player.y);
	}

	//Heal
	@Test
	void onePressOfEHealsOnceForTenSlimesUpToSix() {
		Game.Player player = emptyField();
		player.health = 5;
		game.slimeCollected = 9;
		frames(20);
		hold('e', 69, 5);
		assertEquals(5, player.health, "refused below 10 slimes");
		game.slimeCollected = 10;
		hold('e', 69, 5);
		// Ten slimes heal once, and health stops at 6 even though one heal adds 2, as the next
		// case shows: 2 becomes 4 for 10 slimes.
		assertEquals(6, player.health);
		assertEquals(0, game.slimeCollected);
		player.health = 2;
		game.slimeCollected = 30;
		frames(120);
		hold('e', 69, 5);
		assertEquals(4, player.health);
		assertEquals(20, game.slimeCollected);
		frames(300);
		assertEquals(4, player.health);
		assertEquals(20, game.slimeCollected);
		// Held, it heals again after 120 frames.
		player.health = 1;
		hold('e', 69, 121);
		// Held 121 frames, E heals at the press and again 120 frames later: 1 + 2 + 2 = 5 for 20
		// slimes.
		assertEquals(5, player.health);
		assertEquals(0, game.slimeCollected);
		// Let go of E while another key is still held, it heals no more.
		player.health = 2;
		game.slimeCollected = 10;
		frames(30);
		press('s', 83);
		// This press comes 31 frames after the last heal and heals nothing; the 120 frames after
		// it, with S still down, show that E counts as released.
		hold('e', 69, 1);
		frames(120);
		release('s', 83);
		assertEquals(2, player.health);
		assertEquals(10, game.slimeCollected);
	}

	//Slimes hunt
	@Test
	void slimesHopATileAtATimeTowardsTheKnight() {
		emptyField();
		Game.Slime slime = slime(1560, 480, 'r', true);
		frames(24);
		assertEquals(1560, slime.x);
		int closer = 0;
		for (int hop = 0; hop < 10; hop++) {
			float x = slime.x;
			float y = slime.y;
			// A red slime hops in the first 24 of every 48 frames.
			frames(24);
			float moved = Math.abs(slime.x - x) + Math.abs(slime.y - y);
			// Each 48-frame cycle the slime either stays or moves one tile of 120, and it stays
			// put for the second 24 frames.
			assertTrue(moved == 0 || moved == 120, "moved " + moved);
			frames(24);
			assertEquals(moved, Math.abs(slime.x - x) + Math.abs(slime.y - y));
			if (slime.x < x) {
				closer++;
			}
		}
		assertTrue(closer >= 5, "hops towards the knight: " + closer);
	}

	@Test
	void slimesAreBlockedByObstaclesAndEdges() {
		emptyField();
		game.player.x = 1500;
		// Cell [10][2] is (1440, 480), the tile between the slime at 1680 and the knight at 1500.
		game.map.obstacleGrid[10][2] = 1;
		Game.Slime slime = slime(1680, 480, 'r', true);
		for (int hop = 0; hop < 20; hop++) {
			frames(48);
			assertFalse(slime.x == 1440 && slime.y == 480, "on the obstacle");
			// Slimes stay on the 14x7 field of 120 px tiles, x 120 to 1680 and y 120 to 840.
			assertTrue(slime.x >= 120 && slime.x <= 1680 && slime.y >= 120 && slime.y <= 840);
		}
	}

	@Test
	void touchingCostsHalfAHeartThenPushesTheKnightAway() {
		Game.Player player = emptyField();
		player.x = 600;
		slime(680, 480, 'g', false);
		frames(1);
		// The first frame of contact takes one health, half a heart; the next frame takes none and
		// pushes the knight from 600 to 580.
		assertEquals(5, player.health);
		frames(1);
		assertEquals(5, player.health);
		assertEquals(580, player.x);
	}

	//Slimes die, split and are collected
	@Test
	void aLargeSlimeSplitsAndSmallSlimesAreCollectedUpTo99() {
		emptyField();
		game.slimes.clear();
		Game.Slime large = slime(1200, 480, 'y', false);
		// A large slime starts with 4 health, so this kills it; within 70 frames it is gone and
		// two small yellow slimes with 2 health each take its place.
		large.getDamage(4);
		frames(70);
		assertFalse(game.slimes.contains(large));
		assertEquals(2, game.slimes.size());
		for (Game.Slime small : game.slimes) {
			assertTrue(small.small && small.slimeColor == 'y' && small.health == 2);
			small.getDamage(2);
		}
		game.slimeCollected = 98;
		frames(70);
		assertTrue(game.slimes.isEmpty());
		// The two small kills would bring 98 to 100; the count stops at 99.
		assertEquals(99, game.slimeCollected);
	}

	//HUD
	@Test
	void hudShowsHeartsAndTheCounter() {
		Game.Player player = emptyField();
		player.health = 3;
		game.slimeCollected = 42;
		drawn.clear();
		frames(1);
		// Health 3 draws hearts[2], hearts[1] and hearts[0] in slots 0, 120 and 240; 42 draws
		// numbers[4] then numbers[2], 60 px apart.
		assertTrue(drawnAt(game.ui.hearts[2], 0, 0));
		assertTrue(drawnAt(game.ui.hearts[1], 120, 0));
		assertTrue(drawnAt(game.ui.hearts[0], 240, 0));
		assertTrue(drawnAt(game.ui.numbers[4], 1562, 0));
		assertTrue(drawnAt(game.ui.numbers[2], 1622, 0));
	}

	//Stage clear
	@Test
	void clearingAStageStartsTheNextWithSlimesWorthTheStage() {
		Game.Player player = emptyField();
		game.slimes.clear();
		player.x = 1440;
		player.y = 540;
		player.blickR = false;
		// Seven obstacles, the last one just above the knight.
		for (int i = 4; i < 11; i++) {
			game.map.obstacleGrid[i][2] = 1;
		}
		press(CODED, UP);
		frames(45);
		assertFalse(game.stageIsCleared);
		frames(1);
		// With no slimes left, holding UP clears the stage on the 46th frame, not before.
		assertTrue(game.stageIsCleared);
		drawn.clear();
		frames(1);
		// Stage 1 shows as numbers[0] and numbers[1], 70 px apart.
		assertTrue(drawnAt(game.numbers[0], -410, 760) && drawnAt(game.numbers[1], -340, 760));
		game.stage = 11;
		press('\n', 10);
		frames(1);
		assertEquals(12, game.stage);
		// The new stage puts the knight back at (120, 480) facing right and clears the held UP.
		assertTrue(game.ingame && player.x == 120 && player.y == 480 && player.blickR && !player.arrows[0]);
		int sum = 0;
		for (Game.Slime slime : game.slimes) {
			// A slime's worth is its color index in "gyr" plus 1 if small or 4 if large: a small
			// red is 2 + 1 = 3, a large yellow 1 + 4 = 5.
			int value = "gyr".indexOf(slime.slimeColor) + (slime.small ? 1 : 4);
			sum += value;
			// Pixel x / 120 - 2 and y / 120 - 2 give the solid-grid cell under a slime, which must
			// be empty.
			assertEquals(0, game.map.obstacleGrid[(int) slime.x / 120 - 2][(int) slime.y / 120 - 2]);
		}
		assertEquals(12, sum);
		// A map with fewer obstacles: nothing stands above the knight any more.
		game.map.obstacleGrid = new int[12][5];
		release('\n', 10);
		hold('w', 87, 10);
		// Ten frames of W move 480 to 430, 5 px a frame.
		assertEquals(430, player.y);
	}

	//Death and restart
	@Test
	void deathShowsTwoScreensThenTheMenuAndAFreshGame() {
		Game.Player player = emptyField();
		player.health = 1;
		game.stage = 4;
		game.slimeCollected = 7;
		slime(200, 480, 'g', false);
		frames(150);
		assertFalse(player.isDead);
		drawn.clear();
		frames(2);
		// After 150 frames of contact the knight is still alive; within the next two frames isDead
		// is set and deathScreen[0] drawn.
		assertTrue(player.isDead && drawnAt(game.deathScreen[0], 0, 0));
		enter();
		assertTrue(game.secondDeathScreen);
		drawn.clear();
		frames(1);
		// The second screen, after stage 4, draws numbers[0] at x 0 and numbers[3] at x 70.
		assertTrue(drawnAt(game.numbers[0], 0, 0) && drawnAt(game.numbers[3], 70, 0));
		enter();
		assertFalse(game.secondDeathScreen || game.ingame);
		// The next Enter resets stage, slime count and slimes, and shows the menu; one more Enter
		// starts a fresh game.
		assertTrue(game.stage == 1 && game.slimeCollected == 0 && game.slimes.isEmpty());
		enter();
		assertTrue(game.ingame);
		assertEquals(6, game.player.health);
		assertEquals(1, game.slimes.size());
	}
}
