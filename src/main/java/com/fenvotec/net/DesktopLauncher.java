/*
 * Opens an LWJGL3 window at MainView's WIDTH by HEIGHT and runs MainView in it; the
 * Lwjgl3Application constructor blocks in the render loop until the window closes.
 */
package com.fenvotec.net;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: runs MainView in a window of MainView.WIDTH x MainView.HEIGHT.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(MainView.WIDTH, MainView.HEIGHT);
		new Lwjgl3Application(new MainView(), config);
	}
}
