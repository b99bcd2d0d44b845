/*
 * Checks the game's rules without a window, rebuilding Game's static console, text box and timer
 * before each test so no state carries over. dump swaps System.out to capture printLinesToStdOut,
 * and rows strips its markers and empty slots; GameTest reuses rows and timer. timer reads Game's
 * private static timer field by reflection.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the game rests on, with Game's static state set up as Game's constructor sets it.
 */
public class RulesTest {

	@BeforeEach
	void setUp() {
		Game.console = new Console();
		Game.tArea = new TextArea();
		Game.initTimer();
	}

	static String dump(Console console) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The caller's stream is restored straight after the print.
		System.setOut(new PrintStream(bytes, true));
		console.printLinesToStdOut();
		System.setOut(out);
		return bytes.toString();
	}

	/**
	 * The console's rows, oldest first, as printLinesToStdOut prints them, less the markers and
	 * the empty slots.
	 */
	static List<String> rows(Console console) {
		List<String> rows = new ArrayList<String>(List.of(dump(console).split("\n")));
		// Empty slots print as "null", and the markers end in "_Console]", for example
		// "[Start_Console]".
		rows.removeIf(row -> row.equals("null") || row.endsWith("_Console]"));
		return rows;
	}

	static Timer timer() throws ReflectiveOperationException {
		Field timer = Game.class.getDeclaredField("timer");
		// Needed because the field is private.
		timer.setAccessible(true);
		return (Timer) timer.get(null);
	}

	@Test
	void eachCommandDoesItsPart() throws Exception {
		// Each runLine runs one script line, so the assertions follow the script command by
		// command.
		DatCompiler compiler = new DatCompiler("/commands.dat");
		compiler.runLine();
		compiler.runLine();
		compiler.runLine();
		// The first three lines leave the row "SHOWN" and an empty row.
		assertEquals(List.of("SHOWN", ""), rows(Game.console));
		
		compiler.runLine();
		assertEquals(Game.RANDOM, Game.getState());
		assertEquals(List.of(), rows(Game.console));
		
		Game.console.println("X");
		compiler.runLine();
		assertEquals(List.of(), rows(Game.console));
		
		// The next command must add two lines of console capacity.
		int numLines = Game.console.getNumLines();
		compiler.runLine();
		assertEquals(numLines + 2, Game.console.getNumLines());
		
		compiler.runLine();
		assertTrue(timer().running());
		compiler.runLine();
		assertEquals(Game.PAUSE, Game.getState());
		assertFalse(timer().running());
		
		compiler.runLine();
		assertEquals(Game.WAIT_ENTER, Game.getState());
		compiler.runLine();
		assertEquals(Game.INPUT, Game.getState());
		assertEquals("CODE7", Game.getPassword());
		
		// The command must replace the timer with a new object, not reset the old one.
		Timer timer = timer();
		compiler.runLine();
		assertNotSame(timer, timer());
		
		// The loaded script runs once Enter moves Game's compiler on.
		compiler.runLine();
		// Submitting in WAIT_ENTER moves Game's compiler on, which starts the script just loaded.
		Game.setState(Game.WAIT_ENTER);
		Game.submit();
		assertEquals("PLAYBACK START", rows(Game.console).get(0));
		
		for(int i = 0; i < 4; i++)
			compiler.runLine();
		assertEquals(List.of("PLAYBACK START", "AGAIN", "AGAIN"), rows(Game.console));
	}

	@Test
	void longLinesWrapAtTheLastSpaceOrAreCut() {
		// Thirty A's, a space and nineteen B's make exactly 50 characters, so the break falls on
		// the second space; 120 D's with no space are cut into 50, 50 and 20.
		Game.console.println("A".repeat(30) + " " + "B".repeat(19) + " " + "C".repeat(10));
		Game.console.println("D".repeat(120));
		assertEquals(List.of("A".repeat(30) + " " + "B".repeat(19), "C".repeat(10), "D".repeat(50), "D".repeat(50), "D".repeat(20)), rows(Game.console));
	}

	@Test
	void dumpPrintsTheRowsOldestFirstAndTheOldestScrollOff() {
		// With room for two rows, "one" scrolls off when "three" arrives.
		Game.console.setNumLines(2);
		Game.console.println("one");
		Game.console.println("two");
		Game.console.println("three");
		assertEquals("[Start_Console]\ntwo\nthree\n[End_Console]\n", dump(Game.console));
	}

	@Test
	void cursorStaysWithinTheText() {
		TextArea box = Game.tArea;
		// Trace: moving left and backspacing at position 0 do nothing, typing gives "B", the right
		// move is held at the end, typing gives "BC", three left moves stop at 0, backspace does
		// nothing, and typing gives "ABC".
		box.moveCursor(-1);
		box.backspace();
		box.type('b');
		box.moveCursor(1);
		box.type('c');
		box.moveCursor(-1);
		box.moveCursor(-1);
		box.moveCursor(-1);
		box.backspace();
		box.type('a');
		// Not in the font.
		box.type('_');
		assertEquals("ABC", box.getText());
	}

	@Test
	void timerCountsDownOnlyWhileRunningAndTimesOut() throws Exception {
		// Built with 0.2 but read in milliseconds, so 50 ms later it must be under 200.
		Timer timer = new Timer(0.2f);
		timer.start();
		Thread.sleep(50);
		timer.update();
		float left = timer.getTime();
		assertTrue(left < 200 && timer.running() && !timer.timeOut());
		
		timer.stop();
		Thread.sleep(50);
		// Once stopped, update no longer lowers the time.
		timer.update();
		assertEquals(left, timer.getTime());
		
		timer.start();
		// Sleeping 250 ms outlasts the roughly 150 ms left, so the time is held at 0 and the timer
		// stops running.
		Thread.sleep(250);
		timer.update();
		assertEquals(0, timer.getTime());
		assertTrue(timer.timeOut() && !timer.running());
	}

}
