// Stand-in for the Lime engine's org.velritor.lime.HaxeObject, the game's callback object.
// The Haxe game is absent here: a call is logged and answers null.
package org.velritor.lime;

import android.util.Log;

public class HaxeObject {
	public Object call1(String function, Object arg0) {
		Log.i("java.hx:", "HaxeObject." + function + "(" + arg0 + ")");
		return null;
	}

	public Object call2(String function, Object arg0, Object arg1) {
		Log.i("java.hx:", "HaxeObject." + function + "(" + arg0 + ", " + arg1 + ")");
		return null;
	}
}
