/*
 * Loads a sprite sheet and a one-line reference string, cuts the sheet into a grid of equal cells,
 * and maps each character of the string to its cell in reading order. renderString draws text
 * glyph by glyph through ImageData's tint mode, so every opaque glyph pixel takes a single color.
 */
package com;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Font {

	private Map<Character, ImageData> bmps;
	private static final int STANDARD_SPACE_WIDTH = 8;
	private static final int STANDARD_SPACE_HEIGHT = 8;
	public final int char_width;
	public final int char_height;
	private final char[] characters;
	
	public Font(String sheet_file, int numX, int numY, String ref_str_file) {
		
		BufferedImage img = null;
		try(InputStream sheet_in = Font.class.getResourceAsStream(sheet_file)) {img = ImageIO.read(sheet_in);}
		catch(IOException e) {e.printStackTrace();}
		
		// Cell size is the sheet size divided by the grid counts. Every glyph shares it, and it
		// becomes char_width and char_height.
		int w = img.getWidth() / numX;
		int h = img.getHeight() / numY;
		
		char_width = w;
		char_height = h;
		
		String ref_string = null;
		try(BufferedReader ref_in = new BufferedReader(new InputStreamReader(Font.class.getResourceAsStream(ref_str_file)))) {ref_string = ref_in.readLine();}
		catch(IOException e) {e.printStackTrace();}
		
		boolean spaceReferenced = false;
		
		bmps = new HashMap<Character, ImageData>();
		char[] chars = ref_string.toCharArray();
		characters = chars;
		
		for(int i = 0; i < chars.length; i++) {
			
			ImageData bmp = new ImageData(w, h);
			bmps.put(chars[i], bmp);
			// Glyph i comes from column i % numX and row i / numX. For example, with numX 26, i =
			// 27 reads column 1 of row 1.
			img.getRGB(i % numX * w, i / numX * h, w, h, bmp.pixels, 0, w);
			
			if(chars[i] == ' ')
				spaceReferenced = true;
			
		}
		
		// When the reference string has no space, a blank 8x8 cell is added. Its opaque black is
		// skipped by draw, so it only advances the pen.
		if(!spaceReferenced) {
			ImageData space = new ImageData(STANDARD_SPACE_WIDTH, STANDARD_SPACE_HEIGHT);
			space.clear(0x000000);
			bmps.put(' ', space);
		}
		
	}
	
	public boolean isCharDefined(char c) {
		if(bmps.get(c) != null)
			return true;
		return false;
	}
	
	public char[] getCharacters() {
		return characters;
	}
	
	public void renderString(String str, int col, int x, int y, ImageData dest) {
		
		// Text is upper-cased before lookup. Characters without a glyph are skipped and take no
		// width.
		str = str.toUpperCase();
		char[] chars = str.toCharArray();
		
		// Tinting is switched on only for this call and switched off afterwards.
		dest.enableColoring(true);
		dest.setTint(col);
		
		for(int i = 0; i < chars.length; i++)
			if(isCharDefined(chars[i])) {
				ImageData bmp = bmps.get(chars[i]);
				dest.draw(bmp, x, y);
				x += bmp.w;
			}
	
		dest.enableColoring(false);
	
	}
	
}
