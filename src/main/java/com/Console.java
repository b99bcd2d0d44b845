/*
 * Keeps a fixed-size scrollback of colored text lines, with the newest at index 0, and draws them
 * oldest-first down from the top of the screen. println wraps text wider than the screen into
 * several entries and pushes each one in, so the oldest entry drops off the end. render and
 * printLinesToStdOut both walk the array in reverse so that the oldest line comes first.
 */
package com;

import java.util.ArrayList;

public class Console {

	private String[] lines;
	private int[] colors;
	
	public Console() {
		// Row count is the screen height left above the text area, divided by the glyph height,
		// minus 5 rows.
		lines = new String[(Screen.HEIGHT - TextArea.HEIGHT) / Game.font.char_height - 5];
		colors = new int[lines.length];
	}

	public void println(String line) {
		println(line, 0xffffff);
	}
	
	public void println(String line, int col) {
		
		ArrayList<String> lines_to_print = new ArrayList<String>();
		lines_to_print.add(line);
		
		int width = line.length() * Game.font.char_width;
		// Text is wrapped only when its pixel width is greater than the screen width. Text that
		// exactly fills the screen stays on one row.
		if(width > Screen.WIDTH) {
			
			lines_to_print = new ArrayList<String>();
			
			while(width > Screen.WIDTH) {
				
				char[] chars = line.toCharArray();
				// index is the number of glyphs that fit in one row, for example 50 with 8-pixel
				// glyphs. chars[index] exists because the width test means the line is longer than
				// that. The search walks back from there to the nearest space and drops the space
				// at the split.
				int index = Screen.WIDTH / Game.font.char_width;
				
				boolean foundSpace = false;
				for(int i = index; i >= 0; i--) {
					if(chars[i] == ' ') {
						foundSpace = true;
						lines_to_print.add(line.substring(0, i));
						line = line.substring(i + 1);
						break;
					}
					
				}
				
				// If the row has no space, the text is cut hard at the column count.
				if(!foundSpace) {
					lines_to_print.add(line.substring(0, Screen.WIDTH / Game.font.char_width));
					line = line.substring(Screen.WIDTH / Game.font.char_width);
				}
				
				width = line.length() * Game.font.char_width;
			
			}
			
			lines_to_print.add(line);
			
		}
		
		for(int j = 0; j < lines_to_print.size(); j++) {
			
			// Each wrapped piece shifts every entry down one slot, so earlier pieces end up at
			// higher indices and render above later ones.
			for(int i = lines.length - 1; i > 0; i--) {
				lines[i] = lines[i - 1];
				colors[i] = colors[i - 1];
			}
			
			lines[0] = lines_to_print.get(j);
			colors[0] = col;
		
		}
		
	}
	
	public void render(ImageData dest) {
		
		int y = 2;
		// Null slots are skipped without moving y, so the lines pack from the top with a 1-pixel
		// gap between them.
		for(int i = lines.length - 1; i >= 0; i--) {
			
			if(lines[i] != null) {
				Game.font.renderString(lines[i], colors[i], 2, y, dest);
				y += Game.font.char_height + 1;
			}
			
		}
		
	}

	public void printLinesToStdOut() {
		System.out.println("[Start_Console]");
		for(int i = lines.length - 1; i >= 0; i--)
			System.out.println(lines[i]);
		System.out.println("[End_Console]");
		
	}

	public void clear() {
		
		// Only the text is cleared. Old colors stay until the next println overwrites them.
		for(int i = 0; i < lines.length; i++)
			lines[i] = null;
		
	}

	public int getNumLines() {
		return lines.length;
	}

	public void setNumLines(int numLines) {
		// Resizing discards every current line.
		lines = new String[numLines];
		colors = new int[numLines];
	}
	
}
