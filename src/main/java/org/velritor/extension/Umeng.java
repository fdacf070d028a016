package org.velritor.extension;

import com.umeng.message.PushAgent;

public class Umeng extends Extension {
	public static PushAgent agent;
	public static String dToken;
}
