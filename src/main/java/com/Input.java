/*
 * Turns key presses on the canvas into text-area edits, cursor moves and submissions. Any other
 * key is passed to type, which drops characters the font cannot draw.
 */
package com;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class Input implements KeyListener {

	@Override
	public void keyPressed(KeyEvent e) {
		
		if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			Game.tArea.backspace();
		else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			
			// Enter always submits in WAIT_ENTER. submit empties the field, so the check below
			// then sees no text and does not submit a second time.
			if(Game.getState() == Game.WAIT_ENTER) Game.submit();
			
			// Input that is empty or only spaces is ignored.
			if(Game.tArea.getText().replace(" ", "").length() > 0)
				Game.submit();
		} else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
			Game.tArea.moveCursor(-1);
		} else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
			Game.tArea.moveCursor(1);
		} else
			Game.tArea.type(e.getKeyChar());
		
	}

	@Override
	public void keyReleased(KeyEvent e) {}
	
	@Override
	public void keyTyped(KeyEvent e) {}

}
