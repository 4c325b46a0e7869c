// Stand-in for the Smaato SOMA SDK (com.smaato.soma.debug.Debugger): its log level.
package com.smaato.soma.debug;

public class Debugger {
	static int debugMode;

	public static void setDebugMode(int mode) {
		debugMode = mode;
	}
}
