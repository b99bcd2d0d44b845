/*
 * Runs the main loop on its own thread, stepping game logic at 60 updates per second and redrawing
 * after any pass that had an update. All shared state is static. A byte state (SCENE, INPUT,
 * PAUSE, RANDOM or WAIT_ENTER) decides what each update does, the current DatCompiler advances the
 * script, and a countdown Timer starts the game-over script when it expires. Script commands call
 * back into the static setters here, and key input reaches submit.
 */
package com;

import java.util.Random;

public class Game implements Runnable {

	private static byte STATE; //Used to switch between different input states ex: password input
	public static final byte SCENE = 0;
	public static final byte INPUT = 1;
	public static final byte PAUSE = 2;
	public static final byte RANDOM = 3;
	public static final byte WAIT_ENTER = 4;
	
	private static String password;
	private static int pause_time;
	private static long startPause;
	private static int random_time;
	private static long startRandom;
	private static Timer timer;
	
	private Thread thread;
	private Screen screen = new Screen();
	
	private boolean running;
	private boolean setFrameTitle;
	
	public static final Random rand = new Random();
	/**
	 * The font is built during static initialisation, before Console and TextArea read its glyph
	 * size.
	 */
	public static final Font font = new Font("/font.png", 26, 4, "/font_str.txt");
	
	private static DatCompiler compiler;
	public static Console console; 
	public static TextArea tArea;
	
	public Game() {
		console = new Console();
		tArea = new TextArea();
		password = null;
		compiler = new DatCompiler("/intro_script.dat");
		initTimer();
	}

	private void update() {
		
		// While the canvas lacks focus, the title blinks a hint. When focus returns, setFrameTitle
		// restores the plain title only once.
		if(!screen.hasFocus()) {
			setFrameTitle = false;
			if(showFocusNag())
				Launch_0xa.frame.setTitle(Launch_0xa.TITLE + " [Click to enter input!!]");
			else
				Launch_0xa.frame.setTitle(Launch_0xa.TITLE);
		} else {
			if(!setFrameTitle) {
				setFrameTitle = true;
				Launch_0xa.frame.setTitle(Launch_0xa.TITLE);
			}
		}
		
		switch(STATE) {
		case SCENE:
			compiler.runLine();
			break;
		case PAUSE:
			// Elapsed time is compared in whole seconds. For example, pause 3 advances once
			// 3,000,000,000 ns have passed.
			if((System.nanoTime() - startPause) / 1000000000 >= pause_time) compiler.runLine();
			break;
		case RANDOM:
			// In RANDOM, a row of random glyphs is printed every update, about 60 per second,
			// until random_time seconds pass.
			console.println(getRandomLine());
			if((System.nanoTime() - startRandom) / 1000000000 >= random_time) compiler.runLine();
			break;
		// INPUT and WAIT_ENTER do nothing here. They only advance through submit.
		case INPUT: break;
		}
		
		if(timer.running())
			timer.update();
		
		// The timer is replaced before gameOver so the latched timeOut flag cannot fire again on
		// the next update.
		if(timer.timeOut()) {
			initTimer();
			gameOver();
		}
		
	}
	
	private void gameOver() {
		STATE = SCENE;
		setScript("gameover_script.dat");
	}
	
	private String getRandomLine() {
		StringBuilder builder = new StringBuilder();
		// The line has exactly as many glyphs as fit the screen width, so Console never wraps it.
		int numChars = Screen.WIDTH / font.char_width;
		char[] chars = font.getCharacters();
		for(int i = 0; i < numChars; i++)
			builder.append(chars[rand.nextInt(chars.length)]);
		return builder.toString();
	}
	
	private void render(ImageData dest) {
		
		dest.clear(0x000000);
		
		console.render(dest);
		tArea.render(dest);
		
		// A stopped timer is hidden, for example during a pause.
		if(timer.running())
			timer.render(dest);
		
		// Pushes the finished bitmap to the canvas.
		screen.update();
	
	}
	
	public Screen getScreen() {
		return screen;
	}
	
	public void stop() {
		if(!running) return;
		running = false;
		try {
			// Waits up to 2 seconds for the loop to notice running is false.
			thread.join(2000);
		} catch (InterruptedException e) {e.printStackTrace();}
	}
	
	public void start() {
		if(running) return;
		running = true;
		thread = new Thread(this, "Game Thread");
		thread.start();
	}
	
	@Override
	public void run() {
		
		long lastTime = System.nanoTime();
		double unprocessed = 0;
		// One update is due about every 16,666,667 ns.
		double nsPerUpdate = 1000000000.0 / 60.0;
		int frames = 0;
		int updates = 0;
		long lastTimer1 = System.currentTimeMillis();
		
		while(running) {
		
			long now = System.nanoTime();
			// Fractional updates accumulate. After a 50 ms stall, unprocessed gains 3, so three
			// updates run before a single render.
			unprocessed += (now - lastTime) / nsPerUpdate;
			lastTime = now;
			
			boolean shouldRender = false;
			
			while(unprocessed >= 1) {
				updates++;
				update();
				unprocessed -= 1;
				shouldRender = true;
			}
			
			try {
				// Sleeping 5 ms each pass keeps the loop from spinning the CPU.
				Thread.sleep(5);
			} catch (InterruptedException e) {e.printStackTrace();}
			
			if(shouldRender) {
				frames++;
				render(screen.getBitmap());
			}
			
			if(System.currentTimeMillis() - lastTimer1 > 1000) {
				
				// Adding 1000 instead of resetting to now keeps the one-second report windows
				// aligned.
				lastTimer1 += 1000;
				
				System.out.println(updates + " ups, " + frames + " fps");
				frames = 0;
				updates = 0;
				
			}
			
		}
		
	}
	
	public static String getPassword() {
		return password;
	}
	
	public static void submit() {
		
		if(STATE == INPUT) {
			
			// The password match ignores case. A correct answer turns green, adds 10 seconds and
			// advances the script. A wrong answer is echoed in red, and the script waits.
			if(tArea.getText().equalsIgnoreCase(password)) {
				console.println(tArea.getText(),0x00ff00);
				timer.addTime(10);
				compiler.runLine();
			}
			else
				console.println(tArea.getText(), 0xff0000);
			
		} else if(STATE == WAIT_ENTER) {
			compiler.runLine();
		}
		
		// The input field is emptied after every submit, whatever the state.
		tArea.clear();
		
	}
	
	public static void setState(byte state) {
		
		STATE = state;
		
		switch(STATE) {
		case PAUSE:
			// A pause stops the countdown. It resumes only through a later start_timer command.
			timer.stop();
			startPause = System.nanoTime();
			break;
		case RANDOM:
			startRandom = System.nanoTime();
			break;
		}
		
	}
	
	public static void setPauseTime(int pause_time) {
		Game.pause_time = pause_time;
	}
	
	public static void setRandomTime(int random_time) {
		Game.random_time = random_time;
	}
	
	public static byte getState() {
		return STATE;
	}
	
	public static void setPassword(String pass) {
		password = pass;
	}
	
	public static void startTimer() {
		timer.start();
	}
	
	public static void initTimer() {
		timer = new Timer(10.0f);
	}
	
	public static void setScript(String file) {
		file = "/" + file;
		compiler = new DatCompiler(file);
	}
	
	public static void terminate() {
		Launch_0xa.game.stop();
		System.exit(0);
	}
	
	private static boolean showFocusNag() {
		// The sine has a period of about 0.94 s and is negative half the time, so the hint blinks
		// on and off.
		if(Math.sin(System.nanoTime() / 150000000d) < 0) return true;
		return false;
	}
	
}
