/*
 * Launches the desktop app on its own thread, takes the MainView once it becomes the input
 * processor, then drives it with touch calls and reads single pixels back from the frame buffer.
 * Every touch and read is posted through run and awaited, so it happens on the render thread
 * between frames. Expected colours come from the placeholder PNGs, compared by RGB only. All tests
 * share one view and its playback, looping, selection and scroll state, so each test sets what it
 * relies on first and stops playback or scrolls back before ending.
 */
package com.fenvotec.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.audio.Music;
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
		// The launcher blocks inside the render loop, so it gets its own thread; as a daemon it
		// does not keep the JVM alive once the tests finish.
		Thread app = new Thread(() -> DesktopLauncher.main(new String[0]));
		app.setDaemon(true);
		app.start();
		// Polls for up to 600 × 50 ms = 30 s until MainView is the input processor.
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
		// Waits at most 10 s for the job to run; an exception the job throws comes back wrapped in
		// an ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	// a press, one drag step and the release, in screen pixels from the top left
	static void drag(int x, int fromY, int toY) throws Exception {
		run(() -> {
			view.touchDown(x, fromY, 0, Buttons.LEFT);
			// Equal rows skip the drag step, so a tap is only a press and a release.
			if (toY != fromY) view.touchDragged(x, toY, 0);
			return view.touchUp(x, toY, 0, Buttons.LEFT);
		});
	}

	static void tap(int x, int y) throws Exception {
		drag(x, y, y);
	}

	// RGB drawn at x, y (from the top) in a new frame
	static int pixel(int x, int y) throws Exception {
		return run(() -> {
			view.render();
			// The frame buffer counts rows from the bottom, so y is flipped: with a 1280-pixel
			// back buffer, y = 125 reads row 1154.
			return rgb(Pixmap.createFromFrameBuffer(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1));
		});
	}

	// RGB of a placeholder picture
	static int colour(String name) {
		return rgb(new Pixmap(Gdx.files.internal(name + ".png")));
	}

	static int rgb(Pixmap p) {
		// getPixel returns RGBA8888, so shifting right by 8 drops the alpha byte and keeps the
		// 24-bit RGB.
		int c = p.getPixel(0, 0) >>> 8;
		// The pixmap holds native memory, so it is freed as soon as its one pixel has been read.
		p.dispose();
		return c;
	}

	@Test
	public void appStartsOnPlayIconAndGibbonOverTheGrid() throws Exception {
		assertFalse(view.music.isPlaying());
		assertEquals(colour("play"), pixel(85, 125));
		assertNotEquals(colour("loop"), pixel(90, 300));
		assertEquals(colour("gibbon"), pixel(450, 240));
		assertEquals(colour("duck"), pixel(100, 625));
		assertEquals(colour("orangeSquare"), pixel(15, 625));
	}

	@Test
	public void cellTapChoosesThatAnimalAndEmptyCellsAreIgnored() throws Exception {
		tap(85, 125);
		Music old = view.music;
		// At this scroll position, x = 300, y = 625 is the cat's cell.
		tap(300, 625);
		assertFalse(old.isPlaying());
		assertEquals(colour("cat"), pixel(450, 240));
		assertFalse(view.music.isPlaying());
		tap(85, 125);
		assertTrue(view.music.isPlaying());
		// Stops playback so the next steps and tests start silent.
		tap(85, 125);
		// two rows of four up to row 8: cricket, then the empty cells 33 to 35
		drag(400, 1250, 650);
		drag(400, 1250, 650);
		assertEquals(colour("cricket"), pixel(100, 1025));
		old = view.music;
		tap(300, 1025);
		// Tapping an empty cell leaves the current Music object in place.
		assertSame(old, view.music);
		assertEquals(colour("cat"), pixel(450, 240));
		// Scrolls back to the top so later tests find the grid where they expect it.
		drag(400, 650, 1250);
		drag(400, 650, 1250);
	}

	@Test
	public void loopTapTogglesLoopingForTheNextPlay() throws Exception {
		tap(90, 300);
		assertEquals(colour("loop"), pixel(90, 300));
		tap(85, 125);
		assertTrue(view.music.isLooping());
		Thread.sleep(1500);
		assertTrue(view.music.isPlaying());
		tap(85, 125);
		tap(90, 300);
		assertNotEquals(colour("loop"), pixel(90, 300));
		tap(85, 125);
		assertFalse(view.music.isLooping());
		tap(85, 125);
	}

	@Test
	public void otherButtonsAndFingersAreLeftToOtherProcessors() throws Exception {
		// Returning false leaves the event unconsumed, and no track starts.
		assertFalse(run(() -> view.touchDown(85, 125, 0, Buttons.RIGHT)));
		assertFalse(run(() -> view.touchDown(85, 125, 1, Buttons.LEFT)));
		assertFalse(view.music.isPlaying());
	}

	@Test
	public void playTapPlaysStopTapStopsAndAnEndedTrackShowsPlay() throws Exception {
		tap(85, 125);
		assertTrue(view.music.isPlaying());
		assertEquals(colour("stop"), pixel(85, 125));
		tap(85, 125);
		assertFalse(view.music.isPlaying());
		assertEquals(colour("play"), pixel(85, 125));
		tap(85, 125);
		assertEquals(colour("stop"), pixel(85, 125));
		for (int i = 0; i < 50 && view.music.isPlaying(); i++) Thread.sleep(100);
		assertEquals(colour("play"), pixel(85, 125));
	}

	@Test
	public void smallDragStillPicksTheCell() throws Exception {
		tap(300, 625);
		// A 30-pixel move still counts as a tap on the duck.
		drag(100, 625, 655);
		assertEquals(colour("duck"), pixel(450, 240));
	}

	@Test
	public void tapsInThePanelAwayFromTheIconsDoNothing() throws Exception {
		tap(300, 625);
		tap(450, 240);
		tap(85, 210);
		tap(100, 520); // over the duck's cell, under the panel
		assertFalse(view.music.isPlaying());
		assertNotEquals(colour("loop"), pixel(90, 300));
		assertEquals(colour("cat"), pixel(450, 240));
	}

	@Test
	public void dragScrollsTheGridPicksNoCellAndIsClampedOnRelease() throws Exception {
		tap(300, 625);
		drag(100, 900, 700); // one row up; the release is over the owl
		assertEquals(colour("cat"), pixel(450, 240));
		assertEquals(colour("owl"), pixel(100, 625));
		tap(100, 625);
		assertEquals(colour("owl"), pixel(450, 240));
		// Three 650-pixel drags scroll past the end, yet the release clamps the grid so the
		// cricket still shows at 1025.
		for (int i = 0; i < 3; i++) drag(100, 1250, 600);
		assertEquals(colour("cricket"), pixel(100, 1025));
		for (int i = 0; i < 3; i++) drag(100, 600, 1250);
		assertEquals(colour("duck"), pixel(100, 625));
	}
}
