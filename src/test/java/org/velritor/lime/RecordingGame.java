package org.velritor.lime;

import java.util.ArrayList;
import java.util.List;

/** Plays the Haxe game in tests: records each callback as "name(arg, ...)". */
public class RecordingGame extends HaxeObject {
	/**
	 * Calls in arrival order; tests compare the whole list, so any extra call fails.
	 */
	public final List<String> calls = new ArrayList<String>();

	@Override
	public Object call1(String function, Object arg0) {
		calls.add(function + "(" + arg0 + ")");
		return null;
	}

	@Override
	public Object call2(String function, Object arg0, Object arg1) {
		calls.add(function + "(" + arg0 + ", " + arg1 + ")");
		return null;
	}
}
