/*
 * Holds the one-line input field at the bottom of the screen: an upper-case text buffer with an
 * insertion cursor, drawn over a bordered box.
 */
package com;

public class TextArea {
	
	/**
	 * The field is the glyph height plus 6 pixels of padding. Console and Timer use this to place
	 * themselves above it.
	 */
	public static final int HEIGHT = Game.font.char_height + 6;
	
	private static final ImageData bmp = new ImageData(Screen.WIDTH, HEIGHT);
	private static final int X_SHIFT = 3;
	private static final ImageData cursor;
	
	private StringBuilder text;
	private int cursor_ind;
	
	static {
		// The box is built once with drawStraight, because draw would skip the black pixels. It is
		// a light grey fill with a black inset one pixel in, leaving a 1-pixel border.
		bmp.drawStraight(new ImageData(0xdddddd, bmp.w, bmp.h), 0, 0);
		bmp.drawStraight(new ImageData(0x000000, bmp.w - 2, bmp.h - 2), 1, 1);
		cursor = new ImageData(0xffffff, 1, Game.font.char_height + 2);
	}

	public TextArea() {
		text = new StringBuilder();
	}

	public void render(ImageData dest) {
		
		dest.draw(bmp, 0, Screen.HEIGHT - bmp.h);
		
		// Text is centered vertically: the field's mid line minus half a glyph height.
		Game.font.renderString(text.toString(), 0xffffff, X_SHIFT, Screen.HEIGHT - (bmp.h >> 1) - (Game.font.char_height >> 1), dest);
		
		if(showCursor())
			dest.draw(cursor, cursor_ind * Game.font.char_width + X_SHIFT, Screen.HEIGHT - (bmp.h >> 1) - (cursor.h >> 1));
		
	}
	
	public void type(char c) {
		
		// Keys whose upper-cased character has no glyph are ignored.
		c = Character.toUpperCase(c);
		
		if(!Game.font.isCharDefined(c)) return;
		
		text.insert(cursor_ind, c);
		cursor_ind++;
		
	}
	
	public void moveCursor(int direction) {
		
		int _cursor_ind = cursor_ind + direction;
		
		// The cursor may rest anywhere from 0 to the text length inclusive.
		if((_cursor_ind >= 0) && (_cursor_ind <= text.length())) cursor_ind = _cursor_ind;
	
	}
	
	public void backspace() {
		
		if(text.length() == 0 || cursor_ind == 0) return;
		
		// Deletes the character before the cursor.
		text.deleteCharAt(cursor_ind - 1);
		cursor_ind--;
		
	}
	
	public String getText() {
		return text.toString();
	}

	private boolean showCursor() {
		// The sine has a period of about 1.26 s, so the cursor blinks.
		if(Math.sin(System.nanoTime() / 200000000d) < 0) return true;
		return false;
	}
	
	public void clear() {
		text = new StringBuilder();
		cursor_ind = 0;
	}
	
}
