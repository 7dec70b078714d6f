/*
 * Lists the screens; Panel3k.currentScreen holds the one that Renderer.render draws.
 */
package com.brareria;

public enum Screen {
	SPLASH, GAME, PAUSE_MENU, OPTIONS, INSTRUCTIONS, CREDITS, IPHONE;
}
