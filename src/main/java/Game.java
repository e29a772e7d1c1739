/*
 * Runs a Processing top-down action game on a 1920x1080 canvas made of 120-pixel tiles, where a
 * knight fights slimes over successive stages. setup shows a loading image and starts loading() on
 * its own thread, and draw does nothing until isLoading turns false. On each frame draw picks one
 * state in priority order: stage cleared, first death screen, second death screen, in game, or
 * menu. The inner classes share the outer fields map, player, slimes, stage and slimeCollected.
 * Key events go to Player while in game and to Menu on every other screen.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.sound.SoundFile;

public class Game extends PApplet {
	//Objects
	SoundFile song;
	Player player;
	Map map;
	UI ui;
	Menu menu;
	/**
	 * Live enemies. Slime.death appends small slimes to this list, and draw removes dead ones
	 * while it walks the list.
	 */
	ArrayList<Slime> slimes = new ArrayList<>();
	PImage winScreen;
	PImage icon;
	PImage loadingScreen;
	/**
	 * Index 0 is shown when the player dies, and index 1 is shown after Enter together with the
	 * stage count.
	 */
	PImage[] deathScreen = new PImage[2];
	/**
	 * Digit images 0-9 used for stage numbers on the win and death screens. UI keeps its own digit
	 * set.
	 */
	PImage[] numbers = new PImage[10];
	//Booleans
	boolean ingame;
	boolean stageIsCleared;
	/**
	 * Scratch values that slimeRandomizer writes for each new slime. value is also the step of
	 * that method's loop.
	 */
	boolean small;
	boolean secondDeathScreen;
	/**
	 * Cleared only at the end of loading(). draw and the key handlers do nothing while it is set,
	 * because the objects they read are built in loading().
	 */
	boolean isLoading = true;
	boolean volumeUp;         //[+]
	boolean volumeDown;       //[-]
	//Variables
	int slimeCollected = 0;
	/**
	 * Also the total slime value that slimeRandomizer spends when it fills a new stage.
	 */
	int stage = 1;
	int value;
	int gridPosX;
	int gridPosY;
	/**
	 * Counts frames after the last slime is gone. Once it passes 45, the stage counts as cleared.
	 */
	int winDelayTimer = 0;
	/**
	 * Moved by 0.01 per frame while + or - is held.
	 */
	float volume = 0.05f;
	char slimeColor;
	
	//General Method
	public void setup() {
		// All timers in the game count frames, so at 60 fps a value of 120 is two seconds.
		frameRate(60);
		//Title
			surface.setTitle("SpoonKnight");
		//Icon
			icon = loadImage("UI/SpoonKnightIcon.png");
			surface.setIcon(icon);
		//Loading Screen
			loadingScreen = loadImage("Menu/HALLP.png");
			// Drawn once. draw paints nothing while loading runs, so this image stays on screen
			// until loading ends.
			image(loadingScreen, 0, 0);
			// thread() runs loading() in the background, so setup returns while images and sound
			// load.
			thread("loading");
	}
	
	//Loading Method
	public void loading() {
		//Objects
			menu = new Menu();
			ui = new UI();
			// Starting a game from the menu replaces this Player with a new one.
			player = new Player(120, 480);
		//Deathscreen
			deathScreen[0] = loadImage("Menu/DeathScreen0.png");
			deathScreen[1] = loadImage("Menu/DeathScreen1.png");
		//Winscreen
			winScreen = loadImage("Menu/WinScreen.png");
		//Numbers
			for (int i = 0; i < numbers.length; i++) {
				// Loads Menu/0.png through Menu/9.png by index.
				numbers[i] = loadImage("Menu/" + i + ".png");
			}
		//Sounds
			song = new SoundFile(this, "Sound/Song0.wav");
			// Loops from here on. soundManager sets the amplitude on every frame.
			song.loop();
		// Set only after every asset above has been assigned.
		isLoading = false;
	}
	
	//Drawing
	public void draw() {
		// The branches are tested in order, so a cleared stage wins over death. The menu shows
		// only when no other state flag is set.
		if (!isLoading) {
			//SoundManager
				soundManager();
			//Next stage
				if (stageIsCleared) {
				// With ingame false, key events go to Menu, whose enter flag confirms this screen.
				ingame = false;
				image(winScreen, 0, 0);
				// The stage is drawn as tens digit then ones digit. For example, stage 12 uses
				// numbers[1] and then numbers[2].
				image(numbers[stage/10], -410, 760);
				image(numbers[stage%10], -340, 760);
				if (menu.enter) {
					// Consumed here so the same press does not also act in the menu on a later
					// frame.
					menu.enter = false;
					//Properties
					stage++;
					// A new Map rerolls grass, trees and obstacles before slimes are placed,
					// because slimeRandomizer reads map.obstacleGrid.
					map = new Map();
					stageIsCleared = false;
					// The player is reset in place and not rebuilt, so health carries over between
					// stages. Held keys and blocking flags are cleared so no input carries over.
					player.x = 120;
					player.y = 480;
					player.blickR = true;
					for (int i = 0; i < 4; i++) {
						player.intersects[i] = false;
						player.wasd[i] = false;
						player.arrows[i] = false;
					}
					player.eKey = false;
					player.intersectsObstacle = new boolean[10][4];
					//More slimes
						slimeRandomizer();
					ingame = true;
				}
			//DeathScreen
			} else if (player.isDead) {
				// Reached once deathAnimation sets isDead after health has dropped to zero.
				ingame = false;
				image(deathScreen[0], 0, 0);
				if (menu.enter) {
					menu.enter = false;
					// Clearing isDead lets the next frame fall through to the second death screen.
					player.isDead = false;
					secondDeathScreen = true;
				}
			} else if (secondDeathScreen) {
				image(deathScreen[1], 0, 0);
				// Shows stage - 1, the number of stages cleared. Dying on stage 1 shows 00.
				image(numbers[(stage -1)/10], 0, 0);
				image(numbers[(stage -1)%10], 70, 0);
				if (menu.enter) {
					menu.enter = false;
					//reset properties
					stage = 1;
					slimeCollected = 0;
					slimes.clear();
					secondDeathScreen = false;
				}
			//Ingame
			} else if (ingame) {
				// Redraws the whole frame in depth order. The top-layer trees come after the
				// player and slimes, so they cover both.
				background(166, 229, 103);
				//Map
				map.updateBottomLayer();
				//Slime
				if (!slimes.isEmpty()) {
					// size() is read again on every pass because Slime.death can append two small
					// slimes during this loop. Those new slimes are updated in the same frame.
					for (int i = 0; i < slimes.size(); i++) {
						slimes.get(i).update();
						if (slimes.get(i).isDead) {
							if (slimes.get(i).small) {
								// Only small slimes add to the count. Big slimes split into two
								// small ones instead.
								if (slimeCollected < 99) {
									slimeCollected++;
								}
							}
							// Removing shifts later slimes down one index, so i steps back to reach the next one.
							slimes.remove(i);
							// trimToSize only shrinks the backing array and does not move any
							// elements.
							slimes.trimToSize();
							i--;
						}
					}
				} else {
					// Runs only when no slimes are left. It takes 46 such frames, under a second
					// at 60 fps, before the win screen appears.
					winDelayTimer++;
					if (winDelayTimer > 45) {
						winDelayTimer = 0;
						stageIsCleared = true;
					}
				}
				//Player
				player.update();
				//Map 2 (Top Layer)
				map.updateTopLayer();
				//UI
				ui.update();
			//Menu
			} else {
				menu.update();
			}
		}
	}
	
	//Sound Manager
	public void soundManager() {
		// Called every frame before any state branch, so the volume keys work on every screen.
		// Float steps of 0.01 can land slightly outside 0 to 1, and constrain clips the value
		// before amp.
		if (volumeUp) {
			if (volume < 1) {
				volume = volume + 0.01f;
			}
		}
		if (volumeDown) {
			if (volume > 0) {
				volume = volume - 0.01f;
			}
		}
		song.amp(constrain(volume, 0, 1));
	}
	
	//Slime
	public void slimeRandomizer() {
		// Spends a budget equal to stage. Each try draws a value from 1 to 6 and a cell of the
		// 12x5 obstacle grid, then i grows by value. When the value overshoots the budget or the
		// cell holds an obstacle, i is stepped back by value so the increment cancels and the loop
		// tries again. Example for stage 5: value 3 takes i to 3, value 4 fails because 7 > 5,
		// then value 2 takes i to 5 and the loop ends.
		for (int i = 0; i < stage; i = i + value) {
			// Values 1-3 are small slimes and 4-6 are big ones, each group in the order green,
			// yellow, red.
			value = (int)random(1, 7);
			gridPosX = (int)random(1, 12);
			gridPosY = (int)random(0, 5);
			//Slime value has to fit into the remaining stage value
			if (i+value <= stage) {
				//Free tile check
				if (map.obstacleGrid[gridPosX][gridPosY] == 0) {
					switch (value) {
						case 1:
							slimeColor = 'g';
							small = true;
							break;
						case 2:
							slimeColor = 'y';
							small = true;
							break;
						case 3:
							slimeColor = 'r';
							small = true;
							break;
						case 4:
							slimeColor = 'g';
							small = false;
							break;
						case 5:
							slimeColor = 'y';
							small = false;
							break;
						case 6:
							slimeColor = 'r';
							small = false;
							break;
					}
					// Grid cells are offset by 2 tiles to match where Map draws obstacleGrid, then
					// scaled by 120. Cell (0,0) becomes pixel (240,240).
					slimes.add(new Slime((gridPosX+2) * 120, (gridPosY+2) * 120, slimeColor, small));
				} else {
					// Cancels the coming i += value, so this try uses none of the budget.
					i = i - value;
				}
			//Retry
			} else {
				i = i - value;
			}	
		}
	}
	
	//KeyPressed
	public void keyPressed() {
		// Movement and menu keys are routed by state, while the volume keys are read on every
		// screen.
		if (!isLoading) {
			if (ingame) {
				player.keyPressed();
			} else {
				menu.keyPressed();
			}
			if (key == '+') {
				volumeUp = true;
			}
			if (key == '-') {
				volumeDown = true;
			}
		}
	}
	
	//KeyReleased
	public void keyReleased() {
		if (!isLoading) {
			if (ingame) {
				player.keyReleased();
			} else {
				menu.keyReleased();
			}
			if (key == '+') {
				volumeUp = false;
			}
			if (key == '-') {
				volumeDown = false;
			}
		}
	}
	
	//Class Map
	class Map {
		//Images
		PImage[] tree = new PImage[3];
		/**
		 * 76 slots filled with randomly chosen tree images. The drawing methods use fixed index
		 * ranges of this array for each border strip.
		 */
		PImage[] trees = new PImage[76];
		PImage[] grass = new PImage[11];
		PImage[] passableObstacles = new PImage[7];
		PImage[] obstacles = new PImage[17];
		//Obstacle Randomizer
		int[][] grassGrid = new int[16][9];
		/**
		 * Blocking obstacles on the 12x5 inner area, drawn with a 2-tile offset. 0 means empty;
		 * any other value indexes obstacles. Player, Slime and slimeRandomizer all read this grid.
		 */
		int[][] obstacleGrid = new int[12][5];
		/**
		 * Walk-through decorations on 14x7 cells, drawn with a 1-tile offset. 0 means empty.
		 */
		int[][] passableObstacleGrid = new int[14][7];
		/**
		 * Scratch cell coordinates for the randomizers, separate from Game's fields of the same
		 * names.
		 */
		int gridPosX;
		int gridPosY;
		
		//General Method
		Map() {
			//Trees
			tree[0] = loadImage("Map/Tree0.png");
			tree[1] = loadImage("Map/Tree1.png");
			tree[2] = loadImage("Map/Tree2.png");
				treeRandomizer();
			//Grass
			for (int i = 1; i < grass.length; i++) {
				// Index 0 is never loaded because 0 in the grids means empty. Only indices 1 to
				// length-1 are drawn.
				grass[i] = loadImage("Map/ForegroundGrass" + i + ".png");
			}
				grassRandomizer();
			//Obstacle
				//Passable
				for (int i = 1; i < passableObstacles.length; i++) {
					passableObstacles[i] = loadImage("Map/PassableObstacle" + i + ".png");
				}
				//Not Passable
				for (int i = 1; i < obstacles.length; i++) {
					obstacles[i] = loadImage("Map/Obstacle" + i + ".png");
				} 
				// Runs after the passable images and grid exist, because obstacle placement checks
				// passableObstacleGrid.
				obstacleRandomizer();
		}
		
		public void treeRandomizer() {
			for (int i = 0; i < 76; i++) {
				// random(0, 3) cast to int yields 0, 1 or 2.
				trees[i] = tree[(int)random(0, 3)];
			}
		}
		
		public void grassRandomizer() {
			// The upper bound is drawn again on every loop check, so the grass count is not fixed
			// by one draw. i-- retries when a cell is already taken. Cells cover x 0-14 and y 0-7,
			// so column 15 and row 8 get no grass.
			for (int i = 0; i < (int)random(80, 140); i++) {
				gridPosX = (int)random(0, 15);
				gridPosY = (int)random(0, 8);
				if (grassGrid[gridPosX][gridPosY] == 0) {
					// Stores an image index from 1 to 10, never 0, so the cell reads as filled.
					grassGrid[gridPosX][gridPosY] = (int)random(1, grass.length);
				} else {
					i--;
				}
			}
		}
		
		public void obstacleRandomizer() {
			//Passable Obstacle
			for (int i = 0; i < (int)random(10, 15); i++) {
				gridPosX = (int)random(0, 14); 
				gridPosY = (int)random(0, 7);
				if (passableObstacleGrid[gridPosX][gridPosY] == 0) {
					passableObstacleGrid[gridPosX][gridPosY] = (int)random(1, passableObstacles.length);
				} else {
					i--;
				}
			}
			//Obstacle
			for (int i = 0; i < (int)random(5, 8); i++) {
				gridPosX = (int)random(0, 12); 
				gridPosY = (int)random(0, 5);
				// The +1 converts the obstacle cell into passable-grid coordinates, because the
				// two grids are drawn with offsets of 2 and 1 tiles. Obstacle cell (0,0) is at
				// pixel (240,240), which is passable cell (1,1). A blocking obstacle therefore
				// never shares a tile with a passable one.
				if (obstacleGrid[gridPosX][gridPosY] == 0 && passableObstacleGrid[gridPosX+1][gridPosY+1] == 0) {
					obstacleGrid[gridPosX][gridPosY] = (int)random(1, obstacles.length);
				} else {
					i--;
				}
			}
		}
		
		//Bottom Layer
		public void updateBottomLayer() {
			//Grass
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < 9; j++) {
					if (grassGrid[i][j] != 0) {
						image(grass[grassGrid[i][j]], i * 120, j * 120, 120, 120);
					}
				}
			}
			//Top Trees
			for (int i = 0; i < 16; i++) {
				// Tree slots 0-31 form the two top rows. updateTopLayer uses 32-44 for the sides
				// and 54-75 for the bottom.
				image(trees[i], i * 120, -120, 120, 240);
				image(trees[i + 16], i * 120, 0, 120, 240);
			} 
			//Obstacle
			for (int i = 0; i < 14; i++) {
				for (int j = 0; j < 7; j++) {
					if (passableObstacleGrid[i][j] != 0) {
						// With the 1-tile offset, passable cells land between x 120 and 1680.
						image(passableObstacles[passableObstacleGrid[i][j]], (i + 1) * 120, (j + 1 )* 120, 120, 120);
					}
				}
			}
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 5; j++) {
					if (obstacleGrid[i][j] != 0) {
						// With the 2-tile offset, obstacles land between x 240 and 1560 and
						// between y 240 and 720.
						image(obstacles[obstacleGrid[i][j]], (i + 2) * 120, (j + 2) * 120, 120, 120);
					}
				}
			}
		}
		
		//Top Layer
		public void updateTopLayer() {
			// Drawn after the player and slimes, so these trees overlap them. The left column uses
			// trees 32-38 and the right column 38-44. Each tree is 240 pixels tall, so
			// neighbouring rows overlap by one tile.
			for (int i = 0; i < 7; i++) {
				//trees left
				image(trees[i + 32], 0, i * 120, 120, 240);
				//trees right
				image(trees[i + 38], 1800, i * 120, 120, 240);
			}
			//trees bottom 
			for (int i = 0; i < 16; i++) {
				// Rows at y 840 and 960 use trees 54-69 and 60-75 respectively.
				image(trees[i + 54], i * 120, 840, 120, 240);
				image(trees[i + 60], i * 120, 960, 120, 240);
			}
		}
	}
	
	//Class Menu
	class Menu {
		//Images
		PImage[] menu = new PImage[5];
		PImage[] controls = new PImage[2];
		PImage[] story = new PImage[11];
		//Booleans
		boolean showMenu = true;
		/**
		 * Main menu, story, and the two controls pages each have a screen flag. showMenu draws
		 * first, so it wins when several are set.
		 */
		boolean showStory;
		boolean up;
		boolean down;
		boolean enter;
		/**
		 * Enter moves from controls page 0 to page 1, and then back to the menu.
		 */
		boolean[] showControls = new boolean[2];
		//Variables
		int spoonPosY = 215;
		/**
		 * Frames since the cursor last moved. It starts above the 15-frame delay, so the first
		 * press moves the cursor at once.
		 */
		int menuTimer = 100;
		int storyCounter = 0;
		/**
		 * x of the cloud layer, moved 1 pixel per menu frame.
		 */
		float cloudPosition = -1100;
		
		//General Method
		Menu() {
			// Layers in draw order: background, scrolling clouds, foreground, labels and the spoon
			// cursor.
			menu[0] = loadImage("Menu/MenuBackground.png");
			menu[1] = loadImage("Menu/MenuMovement.png");
			menu[2] = loadImage("Menu/MenuForeground.png");
			menu[3] = loadImage("Menu/MenuFont.png");
			menu[4] = loadImage("Menu/MenuSelection.png");
			//Controls
			controls[0] = loadImage("Menu/Controls0.png");
			controls[1] = loadImage("Menu/Controls1.png");
			//Story
			for (int i = 0; i < story.length; i++) {
				story[i] = loadImage("Menu/Story" + i + ".png");
			}
		}
		
		public void update() {
			// Drawing runs before actionPerformedMenu, so a screen change shows from the next
			// frame.
			showMenu();
			actionPerformedMenu();
			movingClouds();
			menuTimer++;
		}
		
		//Clouds
		public void movingClouds() {
			cloudPosition = cloudPosition + 1;
			// Once the layer is fully past the right edge, it restarts at -3840. At 1 pixel per
			// frame, one cycle takes 5760 frames.
			if (cloudPosition >= 1920) {
				cloudPosition = -3840;
			}
		}
		
		//Drawing
		public void showMenu() {
			if (showMenu) {
				image(menu[0], 0, 0);
				image(menu[1], cloudPosition, 0);
				image(menu[2], 0, 0);
				image(menu[3], 0, 0);
				image(menu[4], -70, spoonPosY);
			} else if (showControls[0]) {
				image(controls[0], 0, 0);
			} else if (showControls[1]) {
				image(controls[1], 0, 0);
			} else if (showStory) {
				image(story[storyCounter], 0, 0);
			}
		}
		
		//Selection
		public void actionPerformedMenu() {
			// enter stays set while the key is held. Each branch that acts clears it, so one press
			// moves exactly one step.
			if (enter) {
				//Start
				if (spoonPosY == 215) {
					// Start builds a new Map and Player and gives stage 1 a single small green
					// slime at pixel (1680,480).
					ingame = true;
					enter = false;
					map = new Map();
					player = new Player(120, 480);
					slimes.add(new Slime(1680, 480, 'g', true));
				}
				//Story
				if (spoonPosY == 325) {
					if (showStory) {
						// Story pages run from 0 to 10. Enter on page 10 returns to the menu; on
						// any other page it moves to the next page.
						if (storyCounter > 9) {
							storyCounter = 0;
							showStory = false;
							showMenu = true;
							enter = false;
						} else {
							storyCounter++;
							enter = false;
						}
					} else {
						showStory = true;
						showMenu = false;
						enter = false;
					}
				}
				//Controls
				if (showControls[1]) {
					showMenu = true;
					showControls[1] = false;
					enter = false;
				} else if (showControls[0]) {
					showControls[1] = true;
					showControls[0] = false;
					enter = false;
				} else if (spoonPosY == 435) {
					showControls[0] = true;
					showMenu = false;
					enter = false;
				}
				//Exit
				if (spoonPosY == 545) {
					exit();
				}
			}
			//Moving the selection
			if (menuTimer > 15 && !showControls[0] && !showControls[1] && !showStory) {
				if (up && spoonPosY > 215) {
					spoonPosY -= 110;
					menuTimer = 0;
				} else if (up && spoonPosY == 215) {
					spoonPosY = 545;
					menuTimer = 0;
				}
				if (down && spoonPosY < 545) {
					spoonPosY += 110;
					menuTimer = 0;
				} else if (down && spoonPosY == 545) {
					spoonPosY = 215;
					menuTimer = 0;
				}
			}
		}
		
		//KeyPressed
		public void keyPressed() {
			// Also receives keys on the win and death screens, where draw reads only enter.
			if (keyCode == UP || key == 'w')   {up = true;}
			if (keyCode == DOWN || key == 's') {down = true;}
			if (key == ENTER || key == ' ')    {enter = true;}
		}
		
		//KeyReleased
		public void keyReleased() {
			if (keyCode == UP || key == 'w')   {up = false;}
			if (keyCode == DOWN || key == 's') {down = false;}
			if (key == ENTER || key == ' ')    {enter = false;}
		}
	}
	
	//Class UI 
	class UI {
		//Variables
		PImage[] hearts = new PImage[3];
		/**
		 * Loaded from UI/, separate from Game.numbers, which comes from Menu/.
		 */
		PImage[] numbers = new PImage[10];
		PImage quantityIndicator;
		PImage slimeCollectedSymbol;
		
		//General Method
		UI() {
			hearts[0] = loadImage("UI/HeartEmpty.png");
			hearts[1] = loadImage("UI/HeartHalf.png");
			hearts[2] = loadImage("UI/HeartFull.png");
			//Numbers
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = loadImage("UI/" + i + ".png");
			}
			//Arrow
			quantityIndicator = loadImage("UI/Quantity.png");
			//SlimeSymbol
			slimeCollectedSymbol = loadImage("UI/SlimeCount.png");
		}
		
		public void update() {
			healthDisplay();
			slimeCollectedDisplay();
		}
		
		//Health
		public void healthDisplay() {
			// health runs from 0 to 6 in half hearts, across three hearts of two halves each.
			// Health 3 draws full, half, empty. Any other value, 0 included, draws three empty
			// hearts.
			switch (player.health) {
				case 1:
					image(hearts[1], 0, 0, 120, 120);
					image(hearts[0], 120, 0, 120, 120);
					image(hearts[0], 240, 0, 120, 120);
					break;
				case 2: 
					image(hearts[2], 0, 0, 120, 120);
					image(hearts[0], 120, 0, 120, 120);
					image(hearts[0], 240, 0, 120, 120);
					break;
				case 3: 
					image(hearts[2], 0, 0, 120, 120);
					image(hearts[1], 120, 0, 120, 120);
					image(hearts[0], 240, 0, 120, 120);
					break;
				case 4: 
					image(hearts[2], 0, 0, 120, 120);
					image(hearts[2], 120, 0, 120, 120);
					image(hearts[0], 240, 0, 120, 120);
					break;
				case 5: 
					image(hearts[2], 0, 0, 120, 120);
					image(hearts[2], 120, 0, 120, 120);
					image(hearts[1], 240, 0, 120, 120);
					break;
				case 6:
					image(hearts[2], 0, 0, 120, 120);
					image(hearts[2], 120, 0, 120, 120);
					image(hearts[2], 240, 0, 120, 120);
					break;
				default:
					image(hearts[0], 0, 0, 120, 120);
					image(hearts[0], 120, 0, 120, 120);
					image(hearts[0], 240, 0, 120, 120);
					break;
			}
		}
		
		//Slime Collected
		public void slimeCollectedDisplay() {
			// Two digits are enough because draw caps the count at 99. The value 37 draws
			// numbers[3] and then numbers[7], measured from the right edge.
			image(numbers[slimeCollected/10], 1920-358, 0);
			image(numbers[slimeCollected%10], 1920-298, 0);
			image(quantityIndicator, 1920-250, 0);
			image(slimeCollectedSymbol, 1920-138, 0);
		}
	}
	
	//Class Player
	class Player {
		//Images
		PImage spoonknight;
		PImage projectile;
		PImage[] walk = new PImage[5];
		PImage[] attack = new PImage[4];
		PImage[] swoosh = new PImage[2];
		PImage[] swooshUp = new PImage[2];
		PImage[] swooshDown = new PImage[2];
		PImage[] dash = new PImage[9];
		PImage[] damage = new PImage[2];
		PImage[] death = new PImage[2];
		PImage[] heal = new PImage[9];
		PImage[] shoot = new PImage[4];
		PImage[] projectileHit = new PImage[6];
		PImage[] projectileHitUp = new PImage[6];
		PImage[] projectileHitDown = new PImage[6];
		//Booleans
		boolean[] wasd = new boolean[4];
		boolean[] intersects = new boolean[4];
		/**
		 * One row of side flags per obstacle found by intersects(). Only rows 0-6 are combined.
		 */
		boolean[][] intersectsObstacle = new boolean[10][4];
		boolean[] arrows = new boolean[4];
		boolean[] attackAnimation = new boolean[4];
		boolean[] shootAnimation = new boolean[4];
		boolean[] dashDirection = new boolean[4];
		/**
		 * True when facing right. Left-facing sprites are drawn mirrored.
		 */
		boolean blickR = true;
		boolean spacebar;
		boolean isDead;
		boolean projectileIsShot;
		boolean shift;
		boolean eKey;
		//Variables
		int timeSinceAttack = 100;
		int timeSinceDash = 100;
		int timeSinceDamaged = 100;
		/**
		 * Shared by the attack and shoot animations. Each runs 12 frames at 3 frames per image and
		 * then resets this counter to 0.
		 */
		int attackFrameCounter = 0;
		int timeSinceDeath = 0;
		int timeSinceHeal = 100;
		int timeSinceShoot = 100;
		int timeSinceProjectileHit = 100;
		/**
		 * Counted in half hearts; 6 is full.
		 */
		int health = 6;
		/**
		 * Set to 0-3, in the wasd order, when a shot is fired.
		 */
		int projectileDirection = 100;
		/**
		 * Pixel positions of up to 7 obstacles, rebuilt each frame from map.obstacleGrid. Map
		 * places at most 7 obstacles.
		 */
		int[] obstaclePosX = new int[7];
		int[] obstaclePosY = new int[7];
		float x;
		float y;
		float w = 120;
		float h = 120;
		float projectileX = 900;
		float projectileY= 120;
		
		//General Method
		Player(float x, float y) {
			this.x = x;
			this.y = y;
			//Model Spoonknight
			spoonknight = loadImage("Spoonknight/Spoonknight.png");
			//Walking Animation
			walk[0] = loadImage("Spoonknight/SpoonknightWalkcycle0.png");
			walk[1] = loadImage("Spoonknight/SpoonknightWalkcycle1.png");
			walk[2] = loadImage("Spoonknight/SpoonknightWalkcycle2.png");
			walk[3] = loadImage("Spoonknight/SpoonknightWalkcycle3.png");
			walk[4] = loadImage("Spoonknight/SpoonknightWalkcycle4.png");
			//Attack Animation
			attack[0] = loadImage("Spoonknight/SpoonknightAttack0.png");
			attack[1] = loadImage("Spoonknight/SpoonknightAttack1.png");
			attack[2] = loadImage("Spoonknight/SpoonknightAttack2.png");
			attack[3] = loadImage("Spoonknight/SpoonknightAttack3.png");
			//Attack Images
			swoosh[0] = loadImage("Spoonknight/AttackField0.png");
			swoosh[1] = loadImage("Spoonknight/AttackField1.png");
			swooshUp[0] = loadImage("Spoonknight/AttackFieldUp0.png");
			swooshUp[1] = loadImage("Spoonknight/AttackFieldUp1.png");
			swooshDown[0] = loadImage("Spoonknight/AttackFieldDown0.png");
			swooshDown[1] = loadImage("Spoonknight/AttackFieldDown1.png");
			//Dash Animation
			for(int i = 0; i < dash.length; i++) {
				dash[i] = loadImage("Spoonknight/SpoonknightDash" + i + ".png");
			}
			//Damage Animation
			damage[0] = loadImage("Spoonknight/SpoonknightDamaged0.png");
			damage[1] = loadImage("Spoonknight/SpoonknightDamaged1.png");
			//Death Animation
			death[0] = loadImage("Spoonknight/SpoonknightDead0.png");
			death[1] = loadImage("Spoonknight/SpoonknightDead1.png");
			//Heal Animation
			for(int i = 0; i < heal.length; i++) {
				heal[i] = loadImage("Spoonknight/SpoonknightHealing" + i + ".png");
			}
			//Shoot Animation
				//Projectile
			projectile = loadImage("Spoonknight/Projectile.png");
				//Animation
			for(int i = 0; i < shoot.length; i++) {
				shoot[i] = loadImage("Spoonknight/SpoonknightShoot" + i + ".png");
			}
				//HitAnimation
			for(int i = 0; i < projectileHit.length; i++) {
				projectileHit[i] = loadImage("Spoonknight/ProjectileHit" + i + ".png");
				projectileHitUp[i] = loadImage("Spoonknight/ProjectileHitUp" + i + ".png");
				projectileHitDown[i] = loadImage("Spoonknight/ProjectileHitDown" + i + ".png");
			}
		}
		
		/**
		 * Order matters. timer ticks first. move uses the blocking flags from the previous frame's
		 * intersects. attack starts flags that the animation methods draw in the same frame.
		 */
		public void update() {
			timer();
			move();
			attack();
			attackAnimation();
			intersects();
			dash();
			damageAnimation();
			deathAnimation();
			heal();
			shoot();
			shootAnimation();
			projectile();
		}
		
		/**
		 * timeSinceDeath is not ticked here; deathAnimation advances it only while the player is
		 * dying.
		 */
		public void timer() {
			timeSinceAttack++;
			timeSinceDash++;
			timeSinceDamaged++;
			timeSinceHeal++;
			timeSinceProjectileHit++;
		}
		
		//Projectile
		public void projectile() {
			// The projectile is drawn at its current spot and then moved 30 pixels per frame.
			if (projectileIsShot) {
				//Image
				image(projectile, projectileX, projectileY, w, h);
				//Direction
				switch (projectileDirection) {
					case 0: 
						projectileY = projectileY - 30;
						break;
					case 1: 
						projectileX = projectileX - 30;
						break;
					case 2:
						projectileY= projectileY + 30;
						break;
					case 3:
						projectileX = projectileX + 30;
						break;
				}
				//Hitbox
				for (int i = 0; i < slimes.size(); i++) { 
					if (projectileY - slimes.get(i).y > - 60 && projectileY - slimes.get(i).y < 60 && 
							projectileX - slimes.get(i).x > -60 && projectileX - slimes.get(i).x < 60 ) {
						slimes.get(i).getDamage(2);
						projectileIsShot = false;
						timeSinceProjectileHit = 0;
					}
				}
				//Kill Projectile
				if (projectileX > 1720 || projectileX < 80 || projectileY > 840 || projectileY < 120) {
					projectileIsShot = false;
					timeSinceProjectileHit = 0;
				}
			}
			// Plays 6 hit images at 3 frames each, 18 frames in all, at the last projectile
			// position.
			if (timeSinceProjectileHit < 18) {
				switch (projectileDirection) {
					case 0:
						image(projectileHitUp[timeSinceProjectileHit/3], projectileX, projectileY, w, h);
						break;
					case 1:
						pushMatrix();
						scale(-1.0f, 1.0f);
						// Under scale(-1,1) the sign of x flips, so drawing at -x-w puts the
						// mirrored image on the same screen rectangle, x to x+w.
						image(projectileHit[timeSinceProjectileHit/3], -projectileX-w, projectileY, w, h);
						popMatrix();
						break;
					case 2:
						image(projectileHitDown[timeSinceProjectileHit/3], projectileX, projectileY, w, h);
						break;
					case 3:
						image(projectileHit[timeSinceProjectileHit/3], projectileX, projectileY, w, h);
						break;
				}
			} 
		}
		
		//Shoot
		public void shootAnimation() {
			// One flag per direction. Left always draws mirrored, right never does, and up and
			// down follow the current facing.
			if (shootAnimation[0]) {
				if (attackFrameCounter < 12) {
					if (blickR) {
						image(shoot[attackFrameCounter/3], x, y, w, h);
					} else {
						pushMatrix();
						scale(-1.0f, 1.0f);
						image(shoot[attackFrameCounter/3], -x-w, y, w, h); 
						popMatrix();
					}
					attackFrameCounter++;
				} else {
					shootAnimation[0] = false;
					attackFrameCounter = 0;
				}
			}
			if (shootAnimation[1]) {
				if(attackFrameCounter < 12) {
					pushMatrix();
					scale(-1.0f, 1.0f);
					image(shoot[attackFrameCounter/3], -x-w, y, w, h); 
					popMatrix();
					attackFrameCounter++;
				} else {
					shootAnimation[1] = false;
					attackFrameCounter = 0;
				}
			}	
			if (shootAnimation[2]) {
				if(attackFrameCounter < 12) {
					if (blickR) {
						image(shoot[attackFrameCounter/3], x, y, w, h);
					} else {
						pushMatrix();
						scale(-1.0f, 1.0f);
						image(shoot[attackFrameCounter/3], -x-w, y, w, h); 
						popMatrix();
					}
					attackFrameCounter++;
				} else {
					shootAnimation[2] = false;
					attackFrameCounter = 0;
				}
			}
			if (shootAnimation[3]) {
				if(attackFrameCounter < 12) {
					image(shoot[attackFrameCounter/3], x, y, w, h);
					attackFrameCounter++;
				} else {
					shootAnimation[3] = false;
					attackFrameCounter = 0;
				}
			}
		}
		
		public void shoot() {
			// Shift plus an arrow fires, and attack() acts only without shift. Shooting shares the
			// 60-frame attack cooldown and costs one collected slime.
			if (shift) {
				if (timeSinceAttack > 60 && timeSinceDash > 60 && health > 0) {
					if (slimeCollected >= 1) {
						// Every held arrow fires while slimes remain. Each one charges a slime,
						// and the last one sets the projectile's direction.
						for (int i = 0; i < arrows.length; i++) {
							if (arrows[i] && slimeCollected >= 1) {
								timeSinceAttack = 0;
								// The shot starts at the player's position.
								projectileX = x;
								projectileY = y;
								projectileIsShot = true;
								shootAnimation[i] = true;
								projectileDirection = i;
								slimeCollected -= 1;
							}
						}
					}
				} else {
					return;
				}
			}
		}
		
		//Heal
		public void heal() {
			// Blocked during the dash, damage and attack windows. The animation below is also
			// drawn only inside this condition.
			if (health > 0 && timeSinceDash > 24 && timeSinceDamaged > 30 && timeSinceAttack > 12) {
				if (eKey) {
					// Costs 10 slimes and restores 2 half hearts, capped at 6, with a 120-frame
					// cooldown. Health 5 becomes 6, not 7. Nothing is spent at full health.
					if (slimeCollected >= 10 && timeSinceHeal >= 120) {
						if (health < 6) {
							slimeCollected -= 10;
							health += 2;
							if (health > 6) {
								health = 6;
							}
							timeSinceHeal = 0;
						}
					}
				}
				// 9 images at 3 frames each make 27 frames, the same window in which move() and
				// keyPressed stay blocked.
				if (timeSinceHeal < 27) {
					if (blickR) {
						image(heal[timeSinceHeal/3], x, y, w, h);
					} else {
						pushMatrix();
						scale(-1.0f, 1.0f);
						image(heal[timeSinceHeal/3], -x-w, y, w, h);
						popMatrix();
					}
				}
			}
		}
		
		//DeathAnimation
		public void deathAnimation() {
			// After health reaches 0 and the damage flash ends, two images alternate every 12
			// frames for 120 frames. Then isDead is set, and draw switches to the death screen.
			if (timeSinceDeath >= 120) {
				isDead = true;
				timeSinceDeath = 0;
			} else if (health <= 0 && timeSinceDamaged > 30) {
				image(death[(timeSinceDeath/12) % 2], x, y, w, h);
				timeSinceDeath++;
			}
		}
		
		//Damage
		public void takeDamage(int damageDirection) {
			// Has no effect while timeSinceDash is 24 or less. Otherwise a hit costs half a heart
			// and starts 30 frames of immunity. A contact during those frames pushes the player 20
			// pixels away from the slime instead, unless that side is blocked.
			if (timeSinceDash > 24) {
				if (timeSinceDamaged > 30 && health > 0) {
					health--;
					timeSinceDamaged = 0;
				} else {
					//Knockback
					switch (damageDirection) {
						case 0: 
							if (!intersects[2]) {
								y+=20;
							}
							break;
						case 1:
							if (!intersects[3]) {
								x+= 20;
							}
							break;
						case 2:
							if (!intersects[0]) {
								y-= 20;
							}
							break;
						case 3:
							if (!intersects[1]) {
								x-= 20;
							}
							break;
					}
				}
			}
		}
		
		//Damage Animation
		public void damageAnimation() {
			// Flashes two images, switching every 3 frames, for 30 frames after a hit. move()
			// skips its own sprite during this window.
			if (timeSinceDamaged <= 30) {
				if (blickR) {
					image(damage[(frameCount / 3) % 2], x, y, w, h);
				} else {
					pushMatrix();
					scale(-1.0f, 1.0f);
					image(damage[(frameCount / 3) % 2], -x-w, y, w, h);
					popMatrix();
				}
			}
		}
		
		//Dash
		public void dash() {
			// Space starts a dash once timeSinceDash is over 180. The direction is the first held
			// key in the order W, A, S, D; with none held, it is the facing side.
			if (timeSinceDash > 180 && health > 0 && spacebar) {
				timeSinceDash = 0;
				//W
				if(wasd[0]) {
					dashDirection[0] = true;
				//A
				} else if (wasd[1]) {
					dashDirection[1] = true;
				//S
				} else if (wasd[2]) {
					dashDirection[2] = true;
				//D
				}  else if (wasd[3]) {
					dashDirection[3] = true;
				} else {
					//BlickL
					if (!blickR) {
						dashDirection[1] = true;
					//BlickR
					} else {
						dashDirection[3] = true;
					}
				}
			}
			// Covers timeSinceDash 0 through 24: 25 frames at 15 pixels, up to 375 pixels. Each
			// axis stops while blocked. dash images 0-8 show at 3 frames each.
			if (timeSinceDash <= 24) {
				if (blickR) {
					image(dash[timeSinceDash/3], x, y, w, h);
				} else {
					pushMatrix();
					scale(-1.0f, 1.0f);
					image(dash[timeSinceDash/3], -x-w, y, w, h);
					popMatrix();
				}
				if (!intersects[0] && dashDirection[0]) {
					y-=15;
				}
				if (!intersects[1] && dashDirection[1]) {
					x-=15;
				}
				if (!intersects[2] && dashDirection[2]) {
					y+=15;
				}
				if (!intersects[3] && dashDirection[3]) {
					x+=15;
				}
			} else {
				// Cleared after the window so the next dash picks a fresh direction.
				dashDirection[0] = false;
				dashDirection[1] = false;
				dashDirection[2] = false;
				dashDirection[3] = false; 
			}
		}
		
		//Attack Animation
		public void attackAnimation() {
			//UP
			if (attackAnimation[0]) {
				if (attackFrameCounter < 12) {
					if (blickR) {
						image(attack[attackFrameCounter/3], x, y, w, h);
					} else {
						pushMatrix();
						scale(-1.0f, 1.0f);
						image(attack[attackFrameCounter/3], -x-w, y, w, h); 
						popMatrix();
					}
					//Swoosh
					image(swooshUp[attackFrameCounter/6], x, y-120, w, h);
					attackFrameCounter++;
				} else {
					attackAnimation[0] = false;
					attackFrameCounter = 0;
				}
			}
			//LEFT
			if (attackAnimation[1]) {
				if(attackFrameCounter < 12) {
					pushMatrix();
					scale(-1.0f, 1.0f);
					image(attack[attackFrameCounter/3], -x-w, y, w, h); 
					// Inside the mirrored matrix, drawing at -x puts the swoosh at screen x-w, one
					// tile to the left.
					image(swoosh[attackFrameCounter/6], -x, y, w, h);
					popMatrix();
					attackFrameCounter++;
				} else {
					attackAnimation[1] = false;
					attackFrameCounter = 0;
				}
			}	
			//DOWN
			if (attackAnimation[2]) {
				if(attackFrameCounter < 12) {
					if (blickR) {
						image(attack[attackFrameCounter/3], x, y, w, h);
					} else {
						pushMatrix();
						scale(-1.0f, 1.0f);
						image(attack[attackFrameCounter/3], -x-w, y, w, h); 
						popMatrix();
					}
					image(swooshDown[attackFrameCounter/6], x, y+120, w, h);
					attackFrameCounter++;
				} else {
					attackAnimation[2] = false;
					attackFrameCounter = 0;
				}
			}
			//RIGHT
			if (attackAnimation[3]) {
				if(attackFrameCounter < 12) {
					image(attack[attackFrameCounter/3], x, y, w, h);
					image(swoosh[attackFrameCounter/6], x+120, y, w, h);
					attackFrameCounter++;
				} else {
					attackAnimation[3] = false;
					attackFrameCounter = 0;
				}
			}
		}
		
		//Attack
		public void attack() {
			// Without shift, only the first held arrow acts, in the order up, left, down, right.
			// An attack needs over 60 frames since the last attack and since the last dash.
			if (!shift) {
				if (timeSinceAttack > 60 && timeSinceDash > 60 && health > 0) {
					//Attack Up
					if (arrows[0]) {
						attackAnimation[0] = true;
						timeSinceAttack = 0;
						for (int i = 0; i < slimes.size(); i++) {
							// Hits land in a 90-pixel box around the neighbouring tile; for up,
							// that tile is centred at y-120. Each slime inside takes 1 damage,
							// applied once when the swing starts.
							if (y-120 - slimes.get(i).y > -90 && y -120 - slimes.get(i).y < 90 && 
									x - slimes.get(i).x > -90 && x - slimes.get(i).x < 90 ) {
								slimes.get(i).getDamage(1);
							}
						}
					//Attack Left
					} else if (arrows[1]) {
						attackAnimation[1] =  true;
						blickR = false;
						timeSinceAttack = 0;
						for (int i = 0; i < slimes.size(); i++) {
							if (x-120 - slimes.get(i).x > -90 && x - 120 - slimes.get(i).x < 90 && 
									y - slimes.get(i).y > -90 && y - slimes.get(i).y < 90) {
								slimes.get(i).getDamage(1);
							}
						}
					//Attack Down
					} else if (arrows[2]) {
						attackAnimation[2] =  true;
						timeSinceAttack = 0;
						for (int i = 0; i < slimes.size(); i++) {
							if (y+120 - slimes.get(i).y > -90 && y +120 - slimes.get(i).y < 90 && 
									x - slimes.get(i).x > -90 && x - slimes.get(i).x < 90 ) {
								slimes.get(i).getDamage(1);
							}
						}
					//Attack Right
					} else if (arrows[3]) {
						attackAnimation[3] =  true;
						blickR = true;
						timeSinceAttack = 0;
						for (int i = 0; i < slimes.size(); i++) {
							if (x+120 - slimes.get(i).x > -90 && x +120 - slimes.get(i).x < 90 && 
									y - slimes.get(i).y > -90 && y - slimes.get(i).y < 90) {
								slimes.get(i).getDamage(1);
							}
						}
					} 
				} else {
					return;
				}
			}
		}
		
		//Intersects
		public void intersects() {
			//putting obstacles in obstaclePos
			int obstacleCounter = 0;
			// Scans the grid column by column and converts each obstacle cell to pixels with the
			// same 2-tile offset Map uses to draw it.
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 5; j++) {
					if (map.obstacleGrid[i][j] != 0) {
						obstaclePosX[obstacleCounter] = (i + 2) * 120;
						obstaclePosY[obstacleCounter] = (j + 2) * 120;
						obstacleCounter++;
					}
				}
			}
			for (int i = 0; i < obstacleCounter; i++) {
				//Up
				if (y-obstaclePosY[i] <= 75 && y - obstaclePosY[i] > 0 && x >= obstaclePosX[i]-90 && x <= obstaclePosX[i]+90) {
					intersectsObstacle[i][0] = true;
				} else {
					intersectsObstacle[i][0] = false;
				}
				//Left
				if (x-obstaclePosX[i] <= 105 && x - obstaclePosX[i] > 0 && y >= obstaclePosY[i]-105 && y <= obstaclePosY[i]+60) {
					intersectsObstacle[i][1] = true;
				} else {
					intersectsObstacle[i][1] = false;
				}
				//Down
				if (y-obstaclePosY[i] >= -120 && y - obstaclePosY[i] < 0 && x >= obstaclePosX[i]-90 && x <= obstaclePosX[i]+90) {
					intersectsObstacle[i][2] = true;
				} else {
					intersectsObstacle[i][2] = false;
				}
				//Right
				if (x-obstaclePosX[i] >= -105 && x - obstaclePosX[i] < 0 && y >= obstaclePosY[i]-105 && y <= obstaclePosY[i]+60) {
					intersectsObstacle[i][3] = true;
				} else {
					intersectsObstacle[i][3] = false;
				}
			}
			//intersects values
			for (int i = 0; i < 4; i++) {
				// A side is blocked if any of obstacles 0-6 blocks it.
				if (!intersectsObstacle[0][i] && !intersectsObstacle[1][i] && !intersectsObstacle[2][i] && !intersectsObstacle[3][i]
					&& !intersectsObstacle[4][i] && !intersectsObstacle[5][i] && !intersectsObstacle[6][i]) {
					intersects[i] = false;
				} else {
					intersects[i] = true;
				}
			}
			//Screen UP
			if (y <= 120) {
				intersects[0] = true;
			}
			//Screen Left
			if (x <= 120 -15) {
				intersects[1] = true;
			}
			//Screen DOWN
			if (y >= 840) {
				intersects[2] = true;
			}
			//Screen Right
			if (x >= 1680 + 15) {
				intersects[3] = true;
			}
		}
		
		//Move
		public void move() {
			// Walking pauses for 12 frames after an attack, during a dash and during the heal
			// animation. Each held key moves 5 pixels per frame, so a diagonal moves 5 on each
			// axis.
			if (timeSinceAttack >= 12 && timeSinceDash > 24 && timeSinceHeal >= 27) {
				//W
					if (!intersects[0] && wasd[0]) {
						y -= 5;
					}
				//A
					if (!intersects[1] && wasd[1]) {
						x -= 5;
						blickR = false;
					}
				//S
					if (!intersects[2] && wasd[2]) {
						y += 5;
					}
				//D
					if (!intersects[3] && wasd[3]) {
						x += 5;
						blickR = true;
					}
				//DrawPlayer
					if (timeSinceDamaged > 30) {
						if (!wasd[0] && !wasd[1] && !wasd[2] && !wasd[3]) {
							if(blickR) {
								image(spoonknight, x, y, w, h);
							} else {
								pushMatrix();
								scale(-1.0f, 1.0f);
								image(spoonknight, -x-w, y, w, h); 
								popMatrix();
							}
						} else {
								if (blickR) {
									image(walk[(frameCount / 6) % 5] , x, y, w, h);
								} else {
									pushMatrix();
									scale(-1.0f, 1.0f);
									image(walk[(frameCount / 6) % 5], -x-w, y, w, h);
									popMatrix();
								}	
								
						}
					}
			}
		}
		
		//KeyPressed
		public void keyPressed() {
			// Presses are ignored at 0 health and while healing. keyReleased has no such guard, so
			// releasing a key always clears its flag.
			if (health > 0 && timeSinceHeal >= 27) {
				if (key == 'w')     {wasd[0] = true;}
				if (key == 'a')     {wasd[1] = true;}
				if (key == 's')     {wasd[2] = true;}
				if (key == 'd')     {wasd[3] = true;}
				if (key == ' ')     {spacebar = true;}
				if (keyCode == UP) {arrows[0] = true;}
				if (keyCode == LEFT) {arrows[1] = true;}
				if (keyCode == DOWN) {arrows[2] = true;}   
				if (keyCode == RIGHT) {arrows[3] = true;}
				if (keyCode == SHIFT) {shift = true;}
				if (key == 'e')     {eKey = true;}
			}
		}
		
		//KeyReleased
		public void keyReleased() {
				if (key == 'w') 	{wasd[0] = false;}
				if (key == 'a')   	{wasd[1] = false;}
				if (key == 's')  	{wasd[2] = false;}
				if (key == 'd')		{wasd[3] = false;}
				if (key == ' ')		{spacebar = false;}
				if (keyCode == UP)	{arrows[0] = false;}
				if (keyCode == LEFT)	{arrows[1] = false;}
				if (keyCode == DOWN)	{arrows[2] = false;}   
				if (keyCode == RIGHT)	{arrows[3] = false;}
				if (keyCode == SHIFT)	{shift = false;}
				if (key == 'e')		{eKey = false;}
		}
	}
	
	//Class Slime
	class Slime {
		//Variables
		PImage[] death = new PImage[6];
		PImage[] jump = new PImage[8];
		PImage[] damage = new PImage[2];
		boolean[] intersects = new boolean[4];
		/**
		 * One row per map obstacle; a map has at most 7.
		 */
		boolean[][] intersectsObstacle = new boolean[7][4];
		boolean isDead;
		boolean small;
		int direction;
		int timeSinceDamaged = 100;
		int timeSinceDeath = 0;
		/**
		 * Big slimes start with 4 health and small slimes with 2.
		 */
		int health = 4;
		int jumpDelay;
		int directionRandomizer;
		/**
		 * Starts at 24, so frameCounter % jumpDelay is already past the 24-frame move window. The
		 * first new direction comes at jumpDelay.
		 */
		int frameCounter = 24;
		int[] obstaclePosX = new int[7];
		int[] obstaclePosY = new int[7];
		float x;
		float y;
		float w = 120;
		float h = 120;
		/**
		 * Shrinks the left, right and down contact ranges by 15 pixels for small slimes.
		 */
		float hitboxReduction = 0;
		float distancePlayerX;
		float distancePlayerY;
		char slimeColor;
		/**
		 * Empty for big slimes. It forms part of the image file names.
		 */
		String size = "";
	
		//General Method
		Slime(float x, float y, char slimeColor, boolean small) {
			this.x = x;
			this.y = y;
			this.slimeColor = slimeColor;
			this.small = small;
			//Small Slime Calculation
			if (small) {
				health = 2;
				hitboxReduction = 15;
				size = "Small";
			}
			//Jump Animation
			for (int i = 0; i < jump.length; i++) {
				// File names combine color letter, optional Small and kind, for example
				// gSmallSlimeJump0.png.
				jump[i] = loadImage("Enemies/" + slimeColor + size + "SlimeJump" + i + ".png");
			}
			//DamageAnimation
			damage[0] = loadImage("Enemies/" + slimeColor + size + "SlimeDamaged0.png");
			damage[1] = loadImage("Enemies/" + slimeColor + size + "SlimeDamaged1.png");
			//DeathAnimation
			for (int i = 0; i < death.length; i++) {
				death[i] = loadImage("Enemies/" + slimeColor + size + "SlimeDead" + i + ".png");
			}
			//Speed
			switch (slimeColor) {
				case 'g':
					jumpDelay = 144;
					break;
				case 'y':
					jumpDelay = 96;
					break;
				case 'r':
					jumpDelay = 48;
					break;
			}
		}
		
		public void update() {
			intersects();
			move();
			applyDamage();
			death();
			damageAnimation();
			timeSinceDamaged++;
			frameCounter++;
		}
		
		//Move
		public void move() {
			// Each jump is 24 frames at 5 pixels, exactly one tile, so slimes start and land on
			// grid points. A slime killed mid-jump keeps moving until it lands.
			if (health > 0 || x % 120 != 0 || y % 120 != 0) {
				if (timeSinceDamaged > 30) {
					image(jump[(frameCounter/6) % 8], x, y, w, h);
				}
				directionCalculation();
				// Movement happens only in the first 24 frames of each jumpDelay cycle.
				if (frameCounter % jumpDelay < 24) {
					switch (direction) {
						case 0: 
							y-=5;
							break;
						case 1: 
							x-=5;
							break;
						case 2: 
							y+=5;
							break;
						case 3: 
							x+=5;
							break;
					}
				}
			}
		}
		
		//Direction
		public void directionCalculation() {
			// A new direction is chosen only at the start of a cycle. In 7 of 10 cases the slime
			// chases the player along the longer axis, falling back to the other axis when
			// blocked. In 2 cases it picks a random open direction, and in 1 it waits. Direction 4
			// matches no case in move, so the slime stays put.
			if (frameCounter % jumpDelay == 0) {
				distancePlayerX = player.x - x;
				distancePlayerY = player.y - y;
				directionRandomizer = (int)random(0, 10);
				//Direction calculation
				if (directionRandomizer < 7) {
					// Ties go to the horizontal branch.
					if (abs(distancePlayerX) < abs(distancePlayerY)) {
						if(distancePlayerY < 0 && !intersects[0]) { 	
							direction = 0; 		
						} else if (distancePlayerY > 0 && !intersects[2]) {  
							direction = 2; 
						} else if(distancePlayerX < 0 && !intersects[1]) { 
							direction = 1; 
						} else if(distancePlayerX > 0 && !intersects[3]) { 
							direction = 3; 
						} else {
							direction = 4;
						}
					} else {
						if(distancePlayerX < 0 && !intersects[1]) { 
							direction = 1; 
						} else if(distancePlayerX > 0 && !intersects[3]) { 
							direction = 3;
						} else if(distancePlayerY < 0 && !intersects[0]) { 	
							direction = 0; 		  
						} else if (distancePlayerY > 0 && !intersects[2]) {  
							direction = 2; 
						} else {
							direction = 4;
						}
					}
				//Random calculation
				} else if (directionRandomizer < 9) {
					do {
						//0: Up, 1: Left, 2: Down, 3: Right
						direction = (int)random(0, 4);
					} while(intersects[direction]);
				//Do nothing
				} else if (directionRandomizer == 9) {
					direction = 4;
				}
			}
		}
		
		//DeathAnimation
		public void death() {
			// Plays six images at 6 frames each once health is at most 0 and the damage flash has
			// ended.
			if (health <= 0 && timeSinceDamaged > 30) {
				image(death[timeSinceDeath/6], x, y, w, h);
				timeSinceDeath++;
			}
			// Happens on the single update when timeSinceDeath reaches 10. A big slime adds two
			// small slimes of its color at its own spot, and draw updates them later in the same
			// frame.
			if (timeSinceDeath == 10) {
				if (!small) {
					slimes.add(new Slime(x, y, slimeColor, true));
					slimes.add(new Slime(x, y, slimeColor, true));
				}
			}
			// Once isDead is set, draw removes this slime.
			if (timeSinceDeath >= 33) {
				isDead = true;
			}
		}
		
		//DamageAnimation
		public void damageAnimation() {
			// Flashes for 30 frames after getDamage. move skips the jump image during this time.
			if (health >= 0 && timeSinceDamaged < 30) {
				image(damage[(frameCounter/6) % 2], x, y, w, h);
			}
		}
		
		//Damage
		public void getDamage(int damage) {
			// Damage adds up with no immunity window. The sword deals 1 and a projectile deals 2.
			health = health - damage;
			timeSinceDamaged = 0;
		}
		
		//ApplyDamage
		public void applyDamage() {
			//UP
			if (y - player.y >= -60 && y - player.y < 0 && x - player.x >= -60 && x - player.x <= 60) {
				player.takeDamage(0);
			}
			//LEFT
			if (x - player.x >= -90 + hitboxReduction && x - player.x < 0 && y - player.y >= -60 && y - player.y <= 60) {
				player.takeDamage(1);
			}
			//Down
			if (y - player.y <= 90 - hitboxReduction && y - player.y > 0 && x - player.x >= -60 && x - player.x <= 60) {
				player.takeDamage(2);
			}
			//RIGHT
			if (x - player.x <= 90 - hitboxReduction && x - player.x > 0 && y - player.y >= -60 && y - player.y <= 60) {
				player.takeDamage(3);
			}
		}
		
		//Intersects
		public void intersects() {
			//putting obstacles in obstaclePos
			int obstacleCounter = 0;
			// Same scan as Player.intersects, but with full 120-pixel reaches and exact screen
			// edges. A slime is blocked from an adjacent obstacle tile and stays within x 120 to
			// 1680 and y 120 to 840.
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 5; j++) {
					if (map.obstacleGrid[i][j] != 0) {
						obstaclePosX[obstacleCounter] = (i + 2) * 120;
						obstaclePosY[obstacleCounter] = (j + 2) * 120;
						obstacleCounter++;
					}
				}
			}
			for (int i = 0; i < obstacleCounter; i++) {
				//Up
				if (y-obstaclePosY[i] <= 120 && y - obstaclePosY[i] > 0 && x >= obstaclePosX[i]-90 && x <= obstaclePosX[i]+90) {
					intersectsObstacle[i][0] = true;
				} else {
					intersectsObstacle[i][0] = false;
				}
				//Left
				if (x-obstaclePosX[i] <= 120 && x - obstaclePosX[i] > 0 && y >= obstaclePosY[i]-105 && y <= obstaclePosY[i]+60) {
					intersectsObstacle[i][1] = true;
				} else {
					intersectsObstacle[i][1] = false;
				}
				//Down
				if (y-obstaclePosY[i] >= -120 && y - obstaclePosY[i] < 0 && x >= obstaclePosX[i]-90 && x <= obstaclePosX[i]+90) {
					intersectsObstacle[i][2] = true;
				} else {
					intersectsObstacle[i][2] = false;
				}
				//Right
				if (x-obstaclePosX[i] >= -120 && x - obstaclePosX[i] < 0 && y >= obstaclePosY[i]-105 && y <= obstaclePosY[i]+60) {
					intersectsObstacle[i][3] = true;
				} else {
					intersectsObstacle[i][3] = false;
				}
			}
			//intersects values
			for (int i = 0; i < 4; i++) {
				if (!intersectsObstacle[0][i] && !intersectsObstacle[1][i] && !intersectsObstacle[2][i] && !intersectsObstacle[3][i]
					&& !intersectsObstacle[4][i] && !intersectsObstacle[5][i] && !intersectsObstacle[6][i]) {
					intersects[i] = false;
				} else {
					intersects[i] = true;
				}
			}
			//Screen UP
			if (y <= 120) {
				intersects[0] = true;
			}
			//Screen Left
			if (x <= 120) {
				intersects[1] = true;
			}
			//Screen DOWN
			if (y >= 840) {
				intersects[2] = true;
			}
			//Screen Right
			if (x >= 1680) {
				intersects[3] = true;
			}
		} 
	}
	
	//Setting
	public void settings() {
		// Processing needs size() in settings when the sketch runs from plain Java. The 1920x1080
		// canvas is 16 by 9 tiles.
		size(1920, 1080);
	}
	
	//Main Method
	public static void main(String[] passedArgs) {
		// PApplet.main takes the sketch class name first, followed by any command-line arguments.
		String[] appletArgs = new String[] { "Game" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
