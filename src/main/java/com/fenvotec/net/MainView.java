package com.fenvotec.net;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-screen app that is also its own input processor. Layout numbers are in world units: 800
 * wide, with the height set by the screen aspect.
 */
public class MainView extends ApplicationAdapter implements
		InputProcessor {
    SpriteBatch batch;
	Texture img;
	private Texture play, stop, loop;
    int gWidth, gHeight;
    float aspect, frameRate, sHeight;
    List<Texture> images;
    private Texture squareT;
    private Sprite spr;
    Sprite spr1;
    ShapeRenderer shapeRenderer;
	public static final int WIDTH = 800, HEIGHT = 1280;

	private OrthographicCamera camera;
	private BitmapFont font;
	ImageButton playButton, stopButton, loopButton;
	// current choosed effect
	private int choosedEf = 2;
	// backgroung color in hex
	private int bc = 0xFFFFFACD;
	// same, but in float rgba
	private float[] bgColor = new float[4];
	/**
	 * World width in camera units. All layout constants (cell size 200, panel height 540, 550
	 * touch split) assume 800.
	 */
	float sWidth = WIDTH;
	// first touch, last touch coords
	private float x, y, x0, y0, y00;
	/**
	 * offsetY is the list scroll in world units, clamped in touchUp; xk and yk convert pixels to
	 * world units.
	 */
	private float offsetY, width, height, xk, yk;
	// true if user holding mouse button now
	boolean dragging;
	/**
	 * Set once a drag passes the threshold; it stops the release from picking a cell and is reset
	 * in touchUp.
	 */
	private boolean moved;
	private boolean playing = false, looping = false;
	private boolean playing2 = false;
	Rectangle rect;
	Rectangle rectangle = new Rectangle(100, 100, 200, 200);
	int i = 0;
	Vector3 tp = new Vector3();

	// player objects
	Music music;
	// looping sound effects, one per animal
	private List<Music> soundEffects;
    long lastTimeCounted;
    long sinceChange;

	// TODO: add moving view of sound buttons with down shape

	@Override
	public void create() {
        // get screen size
        gWidth = Gdx.graphics.getWidth();
        gHeight = Gdx.graphics.getHeight();
		// Example: a 1080x1920 screen gives aspect 1.777, so sHeight = 800 * 1.777 = 1422.2.
		aspect = (float)gHeight / gWidth;
        sHeight = sWidth *aspect;
		Gdx.app.error("MMG", "Aspect: " + aspect);
		// TODO: think about port/land modes
		// camera is used as base for coordinate system
		camera = new OrthographicCamera();
        camera.setToOrtho(false, sWidth, sHeight);
		camera.update();
        // any text font
        font = new BitmapFont();
        font.setColor(Color.BLACK);
		// input manager
		Gdx.input.setInputProcessor(this);
		// small sprites used for players list
        images = new ArrayList<>();
        batch = new SpriteBatch();
        // Must run after sHeight is set. With sHeight still 0, yk would be Infinity.
        scaleParams();
        // World units, not pixels: the camera does the scaling.
        squareT = loadOriginalResizedTexture(180, 180, "orangeSquare.png");
        play = loadOriginalResizedTexture(150,150,"play.png");
        stop = loadOriginalResizedTexture(150,150,"stop.png");
        loop = loadOriginalResizedTexture(150,150,"loop.png");
		Drawable playDrawable = new TextureRegionDrawable
				(new TextureRegion(play));
		playButton = new ImageButton(playDrawable);
		Drawable stopDrawable = new TextureRegionDrawable
				(new TextureRegion(stop));
		stopButton = new ImageButton(stopDrawable);
		Drawable loopDrawable = new TextureRegionDrawable
				(new TextureRegion(loop));
		loopButton = new ImageButton(loopDrawable);
        loadData();

		// load sounds
		chooseEffect(choosedEf);
		shapeRenderer = new ShapeRenderer();
		// get float format of background color
		bgColor[3] = (bc >> 24 & 0xFF) / 255f;
		bgColor[0] = (bc >> 16 & 0xFF) / 255f;
		bgColor[1] = (bc >> 8 & 0xFF) / 255f;
		bgColor[2] = (bc >> 0 & 0xFF) / 255f;
		// just for better logging
		Gdx.app.setLogLevel(Application.LOG_ERROR);
		Gdx.app.error("MMG5", "XK: " + xk);
	}

	/**
	 * Index i follows Ress order, so effect i matches image i and grid cell i.
	 */
	private void loadSoundEffects() {
		soundEffects = new ArrayList<Music>();
		int i = 0;
		for (String name : Ress.getAnimals()) {
			soundEffects.add(Gdx.audio.newMusic(Gdx.files.internal(name + ".mp3")));
			soundEffects.get(i).setLooping(true);
			i++;
		}
	}

	/**
	 * Converts a size in world units to pixels. Example: 150 at xk 1.35 gives (int)202.5 = 202.
	 * Both pixmaps are freed once the texture holds the pixels.
	 */
	private Texture loadResizedTexture(int w, int h, String name) {
		int nW = (int)(xk * w);
		int nH = (int)(yk * h);
		Pixmap pm1 = new Pixmap(Gdx.files.internal(name));
        Pixmap pm2 = new Pixmap(nW, nH, pm1.getFormat());
        pm2.drawPixmap(pm1,0,0,pm1.getWidth(),pm1.getHeight(), 0, 0,
                pm2.getWidth(), pm2.getHeight());
		Texture result = new Texture(pm2);
		pm1.dispose();
		pm2.dispose();
		return result;
	}

	private Texture loadOriginalResizedTexture(int w, int h, String name) {
		Pixmap pm1 = new Pixmap(Gdx.files.internal(name));
		Pixmap pm2 = new Pixmap(w, h, pm1.getFormat());
		pm2.drawPixmap(pm1,0,0,pm1.getWidth(),pm1.getHeight(), 0, 0,
				pm2.getWidth(), pm2.getHeight());
		Texture result = new Texture(pm2);
		pm1.dispose();
		pm2.dispose();
		return result;
	}

	private Sprite loadResizedSprite(int w, int h, String name) {
		int nW = (int)(xk * w);
		int nH = (int)(yk * h);
		Pixmap pm1 = new Pixmap(Gdx.files.internal(name));
		Pixmap pm2 = new Pixmap(nW, nH, pm1.getFormat());
		pm2.drawPixmap(pm1,0,0,pm1.getWidth(),pm1.getHeight(), 0, 0,
				pm2.getWidth(), pm2.getHeight());
		Texture result = new Texture(pm2);
		pm1.dispose();
		pm2.dispose();
		Sprite spr = new Sprite(result);
		result.dispose();
		return spr;
	}

    /**
     * images must keep Ress order, because touchUp maps a cell index straight back to Ress.
     */
    private void loadData() {
        for (String name: Ress.getAnimals()) {
            images.add(loadOriginalResizedTexture(150,150,name + ".png"));
        }
    }

    /**
     * cE must be 0 to animals.length-1 or the array access throws. This replaces spr, freeing the
     * old texture, and music; touchUp releases the old music.
     */
    private void chooseEffect(int cE) {
		choosedEf = cE;
		if (spr != null) spr.getTexture().dispose();
		spr = new Sprite(new Texture(Ress.getAnimals()[
                choosedEf]+".png"));
		music = Gdx.audio.newMusic(Gdx.files.internal(Ress.getAnimals()[cE]
				+ ".mp3"));

	}

	/**
	 * Used to restart playback: the picture stays, and the looping flag applies to the new track.
	 */
	private void chooseEffect(int cE, boolean isLoop) {
		choosedEf = cE;
		// the old track may have ended, or never played, without being released
		music.dispose();
		music = Gdx.audio.newMusic(Gdx.files.internal(Ress.getAnimals()[cE]
				+ ".mp3"));
		music.setLooping(isLoop);
	}

	private void scaleParams() {
		this.width = Gdx.graphics.getWidth();
		this.height = Gdx.graphics.getHeight();
		xk = width / sWidth;
		// sHeight = sWidth * aspect, so xk and yk are equal up to rounding (1080/800 = 1920/1422.2
		// = 1.35).
		yk = height / sHeight;

	}

	@Override
	public void render() {
        camera.update();
        batch.setProjectionMatrix(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);
		// Read from the player every frame, so the icon flips back when a non-looping track ends.
		playing = music.isPlaying();
        Gdx.gl.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
		for(String name: Ress.getAnimals()) {

		}
		// Cell i is at column i%4, row i/4, 200 units apart, with startY counted down from the
		// top. The 15-unit shifts centre the 150 image in the 180 square.
        for (int i = 0; i < images.size(); i++) {
        	draw(squareT, (i%4 * 200)+10, (i/4 * 200)+715 + offsetY);
        	draw(images.get(i), (i%4 * 200)+25, (i/4 * 200)+700 + offsetY);
        }
        batch.end();
		// draw backround for top view
		shapeRenderer.setAutoShapeType(true);
		// Drawn after the grid so it covers cells scrolled under the top 540 units. Bottom corners
		// take the first colour and top corners the second.
		shapeRenderer.begin();
		shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.rect(0, sWidth*aspect-540, sWidth, 540,
				new Color(0xFFFACDFF), new Color(0xFFFACDFF),
				new Color(0xFFEEBBAA), new Color(0xFFEEBBAA));

		shapeRenderer.end();
        batch.begin();
		// This spans 50..200 from the top, inside the 20..200 touch band in touchDown. The loop
		// icon spans 250..350 inside 220..350.
		if (playing) batch.draw(stop, 10, sHeight - 200,150, 150);
		else batch.draw(play, 10, sHeight - 200, 150, 150);
		if(!looping) batch.setColor(1, 1, 1, 0.3f);
		batch.draw(loop, 40, sHeight - 350, 100, 100);
		// Resets the tint, otherwise every later draw stays translucent.
		batch.setColor(1, 1, 1, 1);
		batch.draw(spr, 250, sHeight - 440, 400, 400);
		batch.end();
		this.update();
	}

	private void drawBGColor(int color) {
	}

	public void update() {
        // lastTimeCounted starts at 0, so the first call passes 1000 at once and fps is sampled on
        // the first frame.
        long curTime = TimeUtils.timeSinceMillis(lastTimeCounted);
        lastTimeCounted = TimeUtils.millis();

        sinceChange += curTime;
        if (sinceChange >= 1000) {
            sinceChange = 0;
            frameRate = Gdx.graphics.getFramesPerSecond();
        }
    }

	/** Called when a key was pressed
	 *
	 * @param keycode one of the constants in {@link Input.Keys}
	 * @return whether the input was processed */
	@Override
	public boolean keyDown(int keycode) {
		return false;  
	}

	/** Called when a key was released
	 *
	 * @param keycode one of the constants in {@link Input.Keys}
	 * @return whether the input was processed */
	@Override
	public boolean keyUp(int keycode) {
		return false;  
	}

	/** Called when a key was typed
	 *
	 * @param character The character
	 * @return whether the input was processed */
	@Override
	public boolean keyTyped(char character) {
		return false;  
	}

	/** Called when the screen was touched or a mouse button was pressed. The button parameter will be {@link Buttons#LEFT} on iOS.
	 *
	 * @param screenX The x coordinate, origin is in the upper left corner
	 * @param screenY The y coordinate, origin is in the upper left corner
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// if its first touch and only 1 finger
		if ((button == Buttons.LEFT) && (pointer <= 0)) {
			x = screenX;
			y = screenY;
			x0 = screenX;
			y0 = screenY;
			// y00 keeps the press origin for the move threshold, while y0 follows each drag step.
			y00 = screenY;
			camera.unproject(tp.set(screenX, screenY, 0));
			dragging = true;
			// If its top panel
			if(y/yk < 550) {
				x = x/xk;
				y = y/yk;
				// set state of music
				if (x < 200) {
					// Passes the current state: true stops the track, false starts it.
					if (y > 20 && y < 200) setMusicState(playing);
					// toggle looping
					else if (y > 220 && y < 350) looping = !looping;
				} else {
					playing2 = true;
				}
			}
		} else {
			// Other buttons and extra fingers are left for other processors.
			return false;
		}
		// event processed, no need to proceed another listener
		return true;  
	}

	/** Called when a pointer or touch is dragged. The button parameter will be {@link Buttons#LEFT} on iOS.
	 *
	 * @param screenX The x coordinate, origin is in the upper left corner
	 * @param screenY The y coordinate, origin is in the upper left corner
	 * @param pointer the pointer for the event.
	 * @return whether the input was processed */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (!dragging || pointer > 0) return false;
		x = screenX / xk;
		y = screenY / yk;
		if (y > 550) {
			x = screenX;
			y = screenY;
			// The threshold is 50 world units in pixels: with yk 1.35 that is 67.5 px, measured
			// from the press, not the last step.
			if (Math.abs(y -y00) > (50 * yk)) {
				moved = true;
				Gdx.app.error("MMG7", "ABS: " + (Math.abs(y - y0)));
			}
			// Adds only the change since the last event; dragging down raises offsetY and moves
			// cells down.
			offsetY += (screenY - y0) / yk;
			x0 = screenX;
			y0 = screenY;
		}
		camera.unproject(tp.set(screenX, screenY, 0));
		return true;  
	}

	/** Called when a mouse button was released. The button parameter will be {@link Buttons#LEFT} on iOS.
	 *
	 * @param screenX The x coordinate, origin is in the upper left corner
	 * @param screenY The y coordinate, origin is in the upper left corner
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// extra fingers were left to other processors in touchDown
		if (pointer > 0) return false;
		// if this is choose of players list
		dragging = false;
		int x = (int)(screenX / xk);
		int y = (int)(screenY / yk);
		if (!moved && y > 550) {
			// index of the tapped cell in the 4-column grid
			int cell = (((y - 525) - (int)offsetY)/200)*4 + x/200;
			Gdx.app.error("MMG7", "Choosed: " + cell + "x:" + x + "y:" + y);
			// Rejects empty cells after the last animal and taps above the list.
			if (cell >= 0 && cell < Ress.getAnimals().length) {
				if (music.isPlaying()) {
					music.stop();
				}
				music.dispose();
				// new effect
				chooseEffect(cell);
			}
		}
		// keep scroll offset within the list bounds
		if (offsetY > 10) offsetY = 10;
		else if (offsetY < -(Ress.getAnimals().length/4-2)*200) offsetY =
				-(Ress.getAnimals().length/4-2)*200;
		moved = false;
		return false;  
	}

	/** Called when the mouse was moved without any buttons being pressed. Will not be called on iOS.
	 *
	 * @param screenX The x coordinate, origin is in the upper left corner
	 * @param screenY The y coordinate, origin is in the upper left corner
	 * @return whether the input was processed */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;  
	}

	/** Called when the mouse wheel was scrolled. Will not be called on iOS.
	 * @param amountX the horizontal scroll amount, amountY the vertical one, negative or positive depending on the direction.
	 * @return whether the input was processed.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;  
	}

	// called to resume opengl context, e.g. after lock screen
	@Override 
	public void resume() {
		super.resume();
	}

	// called to pause opengl game thread, go to background, etc.
	@Override
	public void pause() {
		super.pause();
	}

	// change state of music: stop it if it is playing, else start it
	private void setMusicState(Boolean isPlaying) {
		// Stop also disposes, so the next start builds a new Music with the current looping flag.
		if (isPlaying) {
			music.stop();
			music.dispose();
		} else {
			chooseEffect(choosedEf, looping);
			music.play();
		}
		// Only a local guess; render overwrites it from the player every frame.
		playing = !playing;
	}

	@Override
	public void dispose() {
		batch.dispose();
		shapeRenderer.dispose();
		font.dispose();
		squareT.dispose();
		play.dispose();
		stop.dispose();
		loop.dispose();
		for (Texture image : images) image.dispose();
		spr.getTexture().dispose();
		music.dispose();
	}

	private float toPixelX(float x) {
		return x * xk;
	}

	private float toPixelY(float y) {
		return y * xk;
	}

	/**
	 * startY counts down from the top, because aspect*sWidth equals sHeight. The texture's bottom
	 * edge sits there and it extends upward.
	 */
	private void draw(Texture texture, float startX, float startY) {
		batch.draw(texture, startX, aspect * sWidth - startY);
	}

	private void draw(Sprite sprite, float startX, float startY) {
		batch.draw(sprite, toPixelX(startX), toPixelY(HEIGHT - startY));
	}
}
