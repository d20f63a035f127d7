/*
 * Draws a loading screen once and then fills its progress bar as loading advances. The screen has
 * a black background, an image from "/dod_back.png" centred above the text, the load text and an
 * outlined bar near the bottom. The constructor stores the instance in the static it and draws
 * through init. setPhaseCnt redraws everything with a new phase count. After setRunning(true),
 * progress is drawn onto BacMainScr.it's graphics, and the whole bar counts as one phase.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** Loading screen with background image, text and progress bar */
public class BacInitScr extends GameCanvas {

	private Graphics g = null;

	public static BacInitScr it = null;

	/**
	 * Bar rectangle as x, y, width, height; init replaces these defaults with values taken from
	 * the screen size.
	 */
	private int[] prgBarRect = new int[] { 10, 50, 50, 60 };

	private int maxPhase = 1;

	private String loadText = "";

	private int phaseWidth = 1;

	private int roundVal = 8;

	private boolean running = false;

	public BacInitScr(int phaseCnt, String text) {
		super(false);

		BacInitScr.it = this;

		maxPhase = phaseCnt;
		loadText = text;

		setFullScreenMode(true);
		g = getGraphics();
		init();
	}

	/** init screen */
	private void init() {
		try {

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			// create prg bar
			int prgBarWidth = (int) (getWidth() * 0.6);
			int prgBarHeight = 10;
			int startX = (getWidth() - prgBarWidth) / 2;
			prgBarRect = new int[] { startX, getHeight() - prgBarHeight - 8, prgBarWidth,
					prgBarHeight };
			// Each phase gets an equal share of the bar, for example a 144 px bar with 3 phases
			// gives 48 px per phase; a phase count of 0 makes this throw, and the outer catch then
			// skips the rest of the drawing.
			phaseWidth = prgBarWidth / maxPhase;

			// load text font
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			int strPosX = getWidth() / 2;
			// The text's top edge sits 4 px above the bar.
			int strPosY = prgBarRect[1] - 4 - f.getHeight();

			try {
				Image img = Image.createImage("/dod_back.png");
				// The image is centred halfway down the area above the text.
				g.drawImage(img, getWidth() / 2, strPosY / 2, Graphics.VCENTER | Graphics.HCENTER);
			} catch (Exception ex) {
			}

			// make text bar
			try {
				// The colour is still black here, so this blanks a band from the text top to the
				// bottom, covering any part of the image that reaches into it.
				g.fillRect(0, strPosY, getWidth(), getHeight() - strPosY);
			} catch (Exception ee) {
			}
			g.setColor(150, 150, 150);
			g.drawRoundRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3], roundVal,
					roundVal);
			g.setFont(f);
			g.drawString(loadText, strPosX, strPosY,
					Graphics.TOP | Graphics.HCENTER);
			flushGraphics();
		} catch (Exception ee) {
		}
	}

	/**
	 * cnt is zero-based, so cnt 4 of total 10 gives 50 percent; a total of 0 counts as complete.
	 */
	public void setPrgBarVal(int phase, int total, int cnt) {
		if (total == 0) {
			setPrgBarVal(phase, 100);
			return;
		}
		setPrgBarVal(phase, (int) (((double) (cnt + 1) / total) * 100));
	}

	/**
	 * @param phase
	 * @param percent
	 *            (0-100)
	 */
	public void setPrgBarVal(int phase, int percent) {
		try {

			if (running == true) {
				// special procedure for running MIDlet
				phase = 0;
			}

			// Filled width is the finished phases plus a fraction of the current one; with 48 px
			// phases, phase 1 at 50 percent gives 48 + 24 = 72 px.
			int prgBarWidth = (phase * phaseWidth) + (int) (phaseWidth * (percent / 100.0));

			// The main screen's buffer does not hold this bar, so the background and outline are
			// drawn again before each fill.
			if ((running == true) && (BacMainScr.it != null)) {
				Graphics gr = BacMainScr.it._getGraphics();
				gr.setColor(0, 0, 0);
				gr.fillRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3]);
				gr.setColor(150, 150, 150);
				gr.drawRoundRect(prgBarRect[0], prgBarRect[1], prgBarRect[2], prgBarRect[3], roundVal,
						roundVal);
				gr.setColor(180, 180, 180);
				gr.fillRoundRect(prgBarRect[0], prgBarRect[1], prgBarWidth, prgBarRect[3], roundVal,
						roundVal);
				BacMainScr.it._flushGraphics();
			} else {
				// Only the fill is drawn over the earlier one, so a smaller value does not visibly
				// shrink the bar.
				g.setColor(180, 180, 180);
				g.fillRoundRect(prgBarRect[0], prgBarRect[1], prgBarWidth, prgBarRect[3], roundVal,
						roundVal);
				flushGraphics();
			}
		} catch (Exception ee) {
		}
	}

	public void setPhaseCnt(int phaseCnt, String text) {
		maxPhase = phaseCnt;
		loadText = text;
		init();
	}

	public void setRunning(boolean isRunning) {
		running = isRunning;
		try {
			// Makes one phase as wide as the whole bar, to match the phase forced to 0 in running
			// mode.
			phaseWidth = prgBarRect[2];
		} catch (Exception ee) {
		}
	}

}
