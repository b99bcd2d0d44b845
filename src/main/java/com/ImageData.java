package com;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class ImageData {
	
	public final int w;
	public final int h;
	public final int[] pixels;
	private boolean coloring;
	private int tint;
	
	public ImageData(int w, int h) {
		
		this.w = w;
		this.h = h;
		
		pixels = new int[w * h];
		
	}
	
	public ImageData(BufferedImage img) {
		
		w = img.getWidth();
		h = img.getHeight();
		// Shares the image's int pixel array, so writes here show in the image. This needs an
		// int-backed raster.
		pixels = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
		
	}
	
	//Create a colored rectangle of width w and height h
	public ImageData(int col, int w, int h) {
		
		this(w, h);
		
		//force the color to be fully opaque
		col |= 0xff000000;
		
		clear(col);
	
	}
	
	/**
	 * Clipped per pixel. Opaque black source pixels are treated as transparent, and with coloring
	 * on every other pixel takes the tint.
	 */
	public void draw(ImageData src, int x, int y) {
		
		int x1 = x + src.w;
		int y1 = y + src.h;
		
		for(int i = x; i < x1; i++) {
			
			if(i < 0) continue;			//x-axis off screen to the left
			if(i >= w) continue;		//x-axis off screen to the right
			
			for(int j = y; j < y1; j++) {
				
				if(j < 0) continue;		//y-axis off screen above
				if(j >= h) continue;	//y-axis off screen below
				
				int col = src.pixels[(i - x) + (j - y) * src.w];
				if(col != 0xff000000)
					pixels[i + j * w] = coloring ? tint : col;
				
			}
			
		}
		
	}

	
	/**
	 * Same clipping as draw, but every pixel is copied, black included.
	 */
	public void drawStraight(ImageData src, int x, int y) {
		
		int x1 = x + src.w;
		int y1 = y + src.h;
		
		for(int i = x; i < x1; i++) {
			
			if(i < 0) continue;			//x-axis off screen to the left
			if(i >= w) continue;		//x-axis off screen to the right
			
			for(int j = y; j < y1; j++) {
				
				if(j < 0) continue;		//y-axis off screen above
				if(j >= h) continue;	//y-axis off screen below
				
				int col = src.pixels[(i - x) + (j - y) * src.w];
				pixels[i + j * w] = coloring ? tint : col;
				
			}
			
		}
		
	}
	
	public void clear(int col) {
		
		// Forced opaque, so clear(0) yields the black that draw skips.
		col |= 0xff000000;
		
		for(int i = 0; i < pixels.length; i++)
			pixels[i] = col;
		
	}
	
	public void enableColoring(boolean enable) {
		coloring = enable;
	}
	
	public void setTint(int tint) {
		this.tint = 0xff000000 | tint;
	}
	
}
