/*
 * Loads a script resource into memory and advances it one line per runLine call. Plain lines are
 * printed to the console, lines starting with '#' are skipped, and lines starting with ';' are
 * commands that change game state, timers, console size or the active script. Game calls runLine
 * during SCENE updates, when a pause or random phase ends, and from submit. Because runLine first
 * resets the state to SCENE, a command such as pause, enter or pass must set a new state, or the
 * next update keeps advancing.
 */
package com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatCompiler {

	private int line_num;
	private ArrayList<String> lines;
	private Map<String, Integer> pointers;
	
	public DatCompiler(String file) {
		
		line_num = 0;
		lines = new ArrayList<String>();
		pointers = new HashMap<String, Integer>();
		
		BufferedReader in = new BufferedReader(new InputStreamReader(DatCompiler.class.getResourceAsStream(file)));
		String line = null;
		try(in) {
			while((line = in.readLine()) != null)
				lines.add(line);
		} catch (IOException e) {e.printStackTrace();}
		
	}
	
	public void runLine() {
		
		// At the end of the script it returns without touching the state, so SCENE updates do
		// nothing from then on.
		if(line_num == lines.size())
			return;
		
		String line = lines.get(line_num);
		
		Game.setState(Game.SCENE);
		
		if(line.length() == 0) {
			Game.console.println("");
			line_num++;
			return;
		}
		else if(line.charAt(0) == ';') {
			
			// Commands are matched by substring in this order, so a line that contains two
			// keywords runs only the first. The argument is always the second space-separated
			// token.
			if(line.contains("pause")) {
				Game.setPauseTime(Integer.parseInt(line.split(" ")[1]));
				Game.setState(Game.PAUSE);
			} else if(line.contains("clear")) {
				Game.console.clear();
			} else if(line.contains("random")) {
				Game.console.clear();
				Game.setRandomTime(Integer.parseInt(line.split(" ")[1]));
				Game.setState(Game.RANDOM);
			} else if(line.contains("enter")) {
				Game.setState(Game.WAIT_ENTER);
			} else if(line.contains("pass")) {
				Game.setState(Game.INPUT);
				Game.setPassword(line.split(" ")[1]);
			} else if(line.contains("pointer")) {
				// A pointer records its own line index. goto sets line_num to that index, and the
				// line_num++ at the end then resumes execution just after the pointer line.
				pointers.put(line.split(" ")[1], line_num);
			} else if(line.contains("console_lines")) {
				Game.console.setNumLines(Game.console.getNumLines() + Integer.parseInt(line.split(" ")[1]));
			} else if(line.contains("goto")) {
				line_num = pointers.get(line.split(" ")[1]);
			} else if(line.contains("start_timer")) {
				Game.startTimer(); 
			} else if(line.contains("reset_timer")) {
				Game.initTimer();
			} else if(line.contains("load_script")) {
				// load_script installs a new compiler in Game, which starts at its first line.
				// This instance is not run again.
				Game.setScript(line.split(" ")[1]);
			} else if(line.contains("terminate")) {
				Game.terminate();
			}
			
		} else if(line.charAt(0) == '#') {
			// Comment lines are skipped silently, while empty lines print a blank row.
			line_num++;
			return;
		} else {
			Game.console.println(line);
		}
		
		line_num++;
		
	}
	
}
