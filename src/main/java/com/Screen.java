/*
 * Presents the 404x320 ARGB image that the game draws into, scaled up on an AWT canvas with
 * nearest-neighbour sampling, and hosts the key listener. The ImageData wraps the image's own int
 * pixel array, so drawing into getBitmap changes img directly.
 */
package com;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;

public class Screen extends Canvas {

	private static final long serialVersionUID = 1L;

	public static final int WIDTH = 404;
	public static final int HEIGHT = 320;
	
	//Scale the canvas to 80% of the screen height
	public static final float SCALE = (float) Toolkit.getDefaultToolkit().getScreenSize().getHeight() / HEIGHT * 0.8f;
	
	/**
	 * For example, on a 1080-pixel-high display SCALE is 1080 / 320 * 0.8 = 2.7, giving a 1090x864
	 * canvas.
	 */
	public static final Dimension scaled_dim = new Dimension((int)(WIDTH * SCALE), (int)(HEIGHT * SCALE));
	
	private BufferedImage img;
	private ImageData bmp;
	
	public Screen() {
		
		setPreferredSize(scaled_dim);
		setMinimumSize(scaled_dim);
		setMaximumSize(scaled_dim);
		
		img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		bmp = new ImageData(img);
		
		Input input = new Input();
		addKeyListener(input);
	
	}
	
	public void update() {
		
		BufferStrategy bs = getBufferStrategy();
		
		if(bs == null) {
			// The first call only creates triple buffering and draws nothing. Drawing starts on
			// the next frame.
			createBufferStrategy(3);
			return;
		}
		
		Graphics2D g = (Graphics2D) bs.getDrawGraphics();
		
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		
		g.setColor(Color.BLACK);
		// The black fill, one pixel oversized, covers any area the scaled image does not reach.
		g.fillRect(0, 0, getWidth()+1, getHeight()+1);
		
		g.drawImage(img, 0, 0, (int)scaled_dim.getWidth(), (int)scaled_dim.getHeight(), null);
		
		// The graphics object is released before show flips the buffer.
		g.dispose();
	
		bs.show();
		
	}
	
	public ImageData getBitmap() {
		return bmp;
	}
	
}
