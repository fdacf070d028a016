/*
 * Main activity; all behaviour comes from GameActivity and nothing is added.
 */
package com.telbevex.student;

import org.velritor.lime.GameActivity;

public class MainActivity extends GameActivity {
	
}
