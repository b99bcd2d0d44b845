/*
 * Builds the window around the game's canvas, sizes it to the canvas preferred size, and starts
 * the game thread once the window is visible. Game reads the static frame for title changes and
 * game for terminate.
 */
package com;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class Launch_0xa {

	public static final String TITLE = "Launch_0xa";
	public static JFrame frame;
	public static Game game;
	
	public static void main(String args[]) {
		
		frame = new JFrame(TITLE);
		// The game must exist before the frame is filled, because the canvas comes from it. Its
		// constructor also loads the intro script.
		game = new Game();
		
		frame.add(game.getScreen(), BorderLayout.CENTER);
		// Closing the window goes through the listener below, which stops the game loop before
		// exiting.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		frame.addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent e) {
				game.stop();
				System.exit(0);
			}
			
		});
		
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		frame.setVisible(true);
		game.start();
		
	}
	
}
