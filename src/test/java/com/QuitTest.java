package com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Both ways out end the JVM, so the game runs in a child JVM here and its exit code is read.
 */
public class QuitTest {

	/**
	 * The child's main for the window's close: starts the game, then closes its window.
	 */
	public static void main(String[] args) throws Exception {
		Launch_0xa.main(args);
		Thread.sleep(1000);
		EventQueue.invokeLater(() -> Launch_0xa.frame.dispatchEvent(new WindowEvent(Launch_0xa.frame, WindowEvent.WINDOW_CLOSING)));
	}

	private static int exitCode(String classPath, String main) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-cp", classPath, main)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			assertTrue(child.waitFor(20, TimeUnit.SECONDS), "still running");
		} finally {
			child.destroyForcibly();
		}
		return child.exitValue();
	}

	@Test
	void terminateCommandExitsWithZero() throws Exception {
		assertEquals(0, exitCode("target/test-classes/terminate" + File.pathSeparator + "target/classes", "com.Launch_0xa"));
	}

	@Test
	void closingTheWindowExitsWithZero() throws Exception {
		assertEquals(0, exitCode("target/test-classes" + File.pathSeparator + "target/classes", "com.QuitTest"));
	}

}
