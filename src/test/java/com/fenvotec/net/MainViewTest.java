package com.fenvotec.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Starts the app as users do, in a real window (800x1280, so screen pixels are world units), and
 * checks what it draws. Names sort the start test first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainViewTest {
	static MainView view;

	@BeforeClass
	public static void start() throws Exception {
		Thread app = new Thread(() -> DesktopLauncher.main(new String[0]));
		app.setDaemon(true);
		app.start();
		for (int i = 0; i < 600 && !(Gdx.input != null && Gdx.input.getInputProcessor() instanceof MainView); i++) {
			Thread.sleep(50);
		}
		view = (MainView)Gdx.input.getInputProcessor();
		run(() -> null); // create() has finished once a runnable runs
	}

	// runs on the render thread, where input and GL calls belong
	static <T> T run(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Gdx.app.postRunnable(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	// RGB drawn at x, y (from the top) in a new frame
	static int pixel(int x, int y) throws Exception {
		return run(() -> {
			view.render();
			Pixmap p = Pixmap.createFromFrameBuffer(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1);
			int c = p.getPixel(0, 0) >>> 8;
			p.dispose();
			return c;
		});
	}

	// RGB of a placeholder picture
	static int colour(String name) {
		Pixmap p = new Pixmap(Gdx.files.internal(name + ".png"));
		int c = p.getPixel(0, 0) >>> 8;
		p.dispose();
		return c;
	}

	@Test
	public void appStartsOnPlayIconAndGibbonOverTheGrid() throws Exception {
		assertSame(view, Gdx.input.getInputProcessor());
		assertFalse(view.music.isPlaying());
		assertEquals(colour("play"), pixel(85, 125));
		assertNotEquals(colour("loop"), pixel(90, 300));
		assertEquals(colour("gibbon"), pixel(450, 240));
		assertEquals(colour("duck"), pixel(100, 625));
		assertEquals(colour("orangeSquare"), pixel(15, 625));
	}
}
