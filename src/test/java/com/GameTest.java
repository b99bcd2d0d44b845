/*
 * Drives the running game end to end: start launches it once, redirects standard output into a
 * buffer and keeps its Screen, then ordered tests send real key presses and clicks through a
 * Robot. Tests then poll the game's shared static state (Game's state, console rows read through
 * RulesTest.rows, the text box, the timer, the frame title and the screen's pixels) until the
 * expected condition holds. The tests build on one another, each starting where the previous one
 * left the game, so the OrderAnnotation order must be kept.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Plays the game started by Launch_0xa.main, with a robot's clicks and keys, in the order a player
 * plays it. Needs a display, such as Xvfb's.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GameTest {

	/**
	 * Collects everything the game prints, including the ups/fps report lines parsed in the first
	 * test.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static Robot robot;
	private static Screen screen;

	@BeforeAll
	static void start() throws Exception {
		// Redirected before main runs so the game's own prints land in out, and autoflush makes
		// them readable without closing the stream.
		System.setOut(new PrintStream(out, true));
		robot = new Robot();
		Launch_0xa.main(new String[0]);
		// Read right after main returns, so main must already have set game by then.
		screen = Launch_0xa.game.getScreen();
	}

	private static void waitFor(BooleanSupplier condition, double seconds) throws InterruptedException {
		// For example, 0.5 seconds puts the deadline 500,000,000 ns ahead.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while(!condition.getAsBoolean()) {
			// The condition is checked before the deadline, so a condition that turns true at the
			// last poll still passes.
			assertTrue(System.nanoTime() < end, "timed out");
			Thread.sleep(20);
		}
	}

	private static void press(int... keys) {
		for(int key : keys) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		// Waits for the event queue to drain, which lets assertions right after a press see its
		// effect on the text box.
		robot.waitForIdle();
	}

	private static List<String> rows() {
		return RulesTest.rows(Game.console);
	}

	private static boolean shows(int col) {
		// Matches full ARGB values, so the alpha byte counts: 0xffff0000 is opaque red.
		return IntStream.of(screen.getBitmap().pixels).anyMatch(pixel -> pixel == col);
	}

	private static Set<String> titles() throws InterruptedException {
		Set<String> titles = new HashSet<String>();
		// Twenty samples 60 ms apart span about 1.2 s, so a title that alternates puts both values
		// in the set.
		for(int i = 0; i < 20; i++) {
			titles.add(Launch_0xa.frame.getTitle());
			Thread.sleep(60);
		}
		return titles;
	}

	@Test
	@Order(1)
	void opensScaledAndPlaysTheIntroAt60Ups() throws Exception {
		// For a 1080-pixel display the canvas must be 864 high, with the width following the
		// Screen.WIDTH to Screen.HEIGHT ratio, within one pixel for rounding.
		double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.8;
		assertEquals(height, screen.getHeight(), 1);
		assertEquals(height * Screen.WIDTH / Screen.HEIGHT, screen.getWidth(), 1);
		assertTrue(Launch_0xa.frame.getTitle().startsWith("Launch_0xa"));
		waitFor(() -> rows().contains("SILO 0XA - LAUNCH CONTROL TERMINAL"), 5);
		// Splitting on " fps" yields more than two pieces once at least two report lines are
		// printed, so index 1 below exists.
		waitFor(() -> out.toString().split(" fps").length > 2, 2);
		assertTrue(out.toString().split("\n")[1].matches("(5[7-9]|6[0-3]) ups, \\d+ fps"), out.toString());
	}

	@Test
	@Order(2)
	void titleNagsUntilTheCanvasIsClicked() throws Exception {
		// Dropping focus on the event thread makes the nag title start alternating.
		EventQueue.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
		assertEquals(Set.of("Launch_0xa", "Launch_0xa [Click to enter input!!]"), titles());
		Point at = screen.getLocationOnScreen();
		robot.mouseMove(at.x + screen.getWidth() / 2, at.y + screen.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(screen::hasFocus, 2);
		// Gives the title time to settle after focus returns before sampling again.
		Thread.sleep(100);
		assertEquals(Set.of("Launch_0xa"), titles());
	}

	@Test
	@Order(3)
	void enterMovesTheScriptOn() throws Exception {
		waitFor(() -> Game.getState() == Game.WAIT_ENTER, 5);
		press(KeyEvent.VK_ENTER);
		waitFor(() -> Game.getState() == Game.INPUT, 1);
		assertEquals(List.of("CODE 1 OF 2: 0XA7F3"), rows());
	}

	@Test
	@Order(4)
	void textBoxEditsUpperCaseAndIgnoresBlankText() throws Exception {
		// Enter with only spaces submits nothing, so the two spaces stay in the box.
		press(KeyEvent.VK_SPACE, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER);
		assertEquals("  ", Game.tArea.getText());
		// Trace: two backspaces empty the box, then "A B"; LEFT puts the cursor before B,
		// backspace deletes the space, C gives "ACB", and the back quote adds nothing.
		press(KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_A, KeyEvent.VK_SPACE, KeyEvent.VK_B, KeyEvent.VK_LEFT,
				KeyEvent.VK_BACK_SPACE, KeyEvent.VK_C, KeyEvent.VK_BACK_QUOTE);
		assertEquals("ACB", Game.tArea.getText());
		// The second RIGHT is held at the end, and three backspaces empty the box.
		press(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE);
		assertEquals("", Game.tArea.getText());
		assertEquals(List.of("CODE 1 OF 2: 0XA7F3"), rows());
	}

	@Test
	@Order(5)
	void codesAreCheckedInAnyCase() throws Exception {
		press(KeyEvent.VK_X, KeyEvent.VK_ENTER);
		// A wrong code is echoed, clears the box, leaves the state at INPUT and shows red.
		waitFor(() -> shows(0xffff0000), 1);
		assertEquals("", Game.tArea.getText());
		assertEquals(Game.INPUT, Game.getState());
		assertEquals(List.of("CODE 1 OF 2: 0XA7F3", "X"), rows());
		
		// The Robot types lower-case letters, so a match proves the check ignores case; the timer
		// must then read over 9000 ms more than before.
		float left = RulesTest.timer().getTime();
		press(KeyEvent.VK_0, KeyEvent.VK_X, KeyEvent.VK_A, KeyEvent.VK_7, KeyEvent.VK_F, KeyEvent.VK_3, KeyEvent.VK_ENTER);
		waitFor(() -> shows(0xff00ff00), 1);
		assertTrue(RulesTest.timer().getTime() > left + 9000);
		assertEquals("", Game.tArea.getText());
		assertEquals(List.of("CODE 1 OF 2: 0XA7F3", "X", "0XA7F3", "CODE 2 OF 2: K9DELTA"), rows());
	}

	@Test
	@Order(6)
	void timeOutPlaysGameOverAndEnterPlaysAgain() throws Exception {
		assertTrue(RulesTest.timer().running());
		// Allows 21 s for the remaining time to run out.
		waitFor(() -> rows().contains("TIME RAN OUT. THE LAUNCH HAS FAILED."), 21);
		waitFor(() -> Game.getState() == Game.WAIT_ENTER, 1);
		// After game over the timer reads 10000 again.
		assertEquals(10000, RulesTest.timer().getTime());
		press(KeyEvent.VK_ENTER);
		// Enter restarts the intro, which ends waiting on Enter again.
		waitFor(() -> Game.getState() == Game.WAIT_ENTER && rows().contains("PRESS ENTER TO BEGIN."), 6);
	}

	@Test
	@Order(7)
	void scriptPlaysTextPausesAndWaits() throws Exception {
		long start = System.nanoTime();
		// Loads the playback script and runs it directly by switching to SCENE.
		Game.setScript("playback.dat");
		Game.setState(Game.SCENE);
		waitFor(() -> Game.getState() == Game.WAIT_ENTER, 3);
		// Over a second passes, so the script's pause really waits.
		assertTrue(System.nanoTime() - start > 1e9);
		List<String> rows = rows();
		// The 48-character row wraps there because adding " ONE" would make 52, over the 50-column
		// limit.
		assertEquals(List.of("PLAYBACK START", "", "THIS LINE OF THE PLAYBACK SCRIPT IS TOO LONG FOR", "ONE ROW OF THE CONSOLE, SO IT WRAPS", "PLAYBACK END"),
				rows.subList(rows.size() - 5, rows.size()));
	}

}
