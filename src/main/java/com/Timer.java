/*
 * Counts down a time budget kept in milliseconds, subtracting real elapsed time on each update
 * while running. It latches a time-out flag when the budget reaches zero.
 */
package com;

public class Timer {

	private float time;
	private long lastTimeNS;
	private boolean running;
	private boolean timeOut; 
	
	public Timer(float seconds) {
		
		// Seconds are stored as milliseconds, so 10 becomes 10000.
		time  = seconds * 1000;
		lastTimeNS = 0;
		timeOut = false;
		
	}
	
	public void start() {
		
		if(running) return;
		
		// The reference time is reset here, so time spent stopped is never deducted.
		lastTimeNS = System.nanoTime();
		running = true;
		timeOut = false;
		
	}
	
	public void update() {
		
		if(!running) return;
		
		// Elapsed nanoseconds are converted to milliseconds.
		time -= (System.nanoTime() - lastTimeNS) / 1000000f;
		lastTimeNS = System.nanoTime();
		
		// The count is clamped at 0, the timer stops, and timeOut stays true until a new Timer
		// replaces this one.
		if(time < 0) {
			time = 0;
			running = false;
			timeOut = true;
		}
		
	}
	
	public void render(ImageData dest) {
		
		// Shows tenths of a second. For example, 7349 ms rounds to 73 and displays as 7.3,
		// right-aligned just above the text area.
		String _time = Float.toString(Math.round(time / 100d) / 10f);
		
		Game.font.renderString(_time, 0xffffff, Screen.WIDTH - (_time.length() * Game.font.char_width),
				Screen.HEIGHT - TextArea.HEIGHT - (Game.font.char_height) - 1, dest);
		
	}
	
	public boolean timeOut() {
		return timeOut;
	}
	
	public boolean running() {
		return running;
	}
	
	public void stop() {
		running = false;
	}

	public void addTime(float seconds) {
		// Time can be added whether or not the timer is running, and may exceed the starting
		// amount.
		time += seconds * 1000;
	}

	public float getTime() {
		return time;
	}
	
}
