/*
 * Main status screen with a clock in the top-right corner and either a "can drive" label or a
 * layout of drive-status rows. That layout shows the next drive time, a countdown, the blood
 * alcohol level, grams and a bar diagram of time slots. _paint is called from outside. A full
 * redraw follows setShowFull(true), and the navigation keys that change the diagram set a flag
 * that redraws only the diagram. Any other paint updates just the clock and the countdown in
 * place. While the synchronized updating flag is set, an "updating" label is shown instead.
 * BacInitScr draws its progress bar through _getGraphics and _flushGraphics.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class BacMainScr extends GameCanvas {

	/** Display Size X of Screen */
	private int scrSizeX = 100;
	private int scrSizeY = 100;

	private BacCenter center = null;

	private String[] scrObj = null;

	/** Show full screen, at first */
	private boolean showFull = false;

	/** Show full screen, after key event */
	private boolean showFullD = false;

	/** How wide a tick */
	private int selTickWidth = -1;
	/** How much display relative to x-pos */
	private int selRelX = 0;

	/** size of time display at right-upper corner */
	private int[] sizeCurrentTime = null;
	private Font fontCurrentTime = null;
	private int[] locaCurrentTime = new int[] { 160, 100 };

	private Font fontRows = null;
	private int fontRowsHeight = 8;

	private Font fontBigLabel = null;
	private int fontBigLabelHeight = 8;

	private Font fontAnyKey = null;
	private int fontAnyKeyHeight = 8;

	/**
	 * Holds the baseline y and the height available for the diagram, written by a full "cannot
	 * drive" paint; until then drawDiagram uses 200 and 50.
	 */
	private int[] diagrammHeight = null;

	/**
	 * Y position of the countdown row, recorded during a full paint so later partial paints
	 * overwrite only that row.
	 */
	private int leftY = 20;

	private boolean duringUpdating = false;
	private Object syncUpdating = new Object();

	private Graphics g = null;

	private boolean smallScreen = false;

	private int rowSpace = 4;

	public static BacMainScr it = null;

	public BacMainScr(BacCenter _center) {
		super(false);

		it = this;
		setFullScreenMode(true);
		g = getGraphics();
		try {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
		} catch (Exception ee) {
		}

		center = _center;
		init();
	}

	public Graphics _getGraphics() {
		return g;
	}

	public void _flushGraphics() {
		flushGraphics();
	}

	/** init screen */
	private void init() {

		// get screen
		try {
			scrSizeX = this.getWidth();
			scrSizeY = this.getHeight();
			// Screens at most 240 px tall drop the row spacing and move the verdict label to the
			// clock's row.
			smallScreen = (scrSizeY <= 240);
			if (smallScreen == true) {
				rowSpace = 0;
			}
		} catch (Exception ee) {
		}

		// get size of current time
		try {
			fontCurrentTime = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			// The sample string sets the size of the box that is blanked before each clock update.
			sizeCurrentTime = new int[] {
					fontCurrentTime.stringWidth("99:99:99"),
					fontCurrentTime.getHeight() };
			locaCurrentTime = new int[] {
					scrSizeX - sizeCurrentTime[0] - 8, 8 };
		} catch (Exception ee) {
		}

		// calc height of rows of font
		try {
			fontRows = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			fontRowsHeight = fontRows.getHeight();
			// If the longest row (label plus a four-decimal number) is wider than two thirds of
			// the screen, for example 160 px on a 240 px screen, the small font is used instead.
			int w = fontRows.stringWidth(nlGameLang.get("bloodalcohollevel") + " 0.0000");
			int wm = ((scrSizeX * 2 / 3));
			if (w > wm) {
				fontRows = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL);
				fontRowsHeight = fontRows.getHeight();
			}
		} catch (Exception ee) {
		}

		// calc height of big label font
		try {
			fontBigLabel = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
			fontBigLabelHeight = fontBigLabel.getHeight();
		} catch (Exception ee) {
		}

		// calc height of any key font
		try {
			fontAnyKey = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			fontAnyKeyHeight = fontAnyKey.getHeight();
		} catch (Exception ee) {
		}
	}

	public void setShowFull(boolean show) {
		showFull = show;
		try {
			setFullScreenMode(true);
		} catch (Exception ee) {
		}
	}

	public void _paint() {
		try {

			// Both request flags are read and then cleared, so each request produces one redraw.
			boolean full = this.showFull;
			showFull = false;

			boolean fullD = showFullD;
			showFullD = false;

			// check state
			boolean canDrive = center.canDriveNow();
			boolean updating = getUpdating();

			// full screen update - clear all
			if ((full == true) || (updating == true)) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, scrSizeX, scrSizeY);
			}

			// tick watch
			Calendar now = Calendar.getInstance();
			if (sizeCurrentTime != null) {
				g.setColor(0, 0, 0);
				g.fillRect(locaCurrentTime[0], locaCurrentTime[1], sizeCurrentTime[0], sizeCurrentTime[1]);
			}
			g.setColor(150, 150, 150);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.drawString(getTime(now), locaCurrentTime[0], locaCurrentTime[1],
					Graphics.TOP | Graphics.LEFT);

			// while updating
			try {
				if (updating == true) {
					int y = scrSizeY - 8 - fontAnyKeyHeight;

					String row5 = nlGameLang.get("updating...");

					// updating label
					g.setColor(150, 150, 150);
					y -= fontAnyKeyHeight + 8;
					int y2 = y;
					// The label goes one third of the way from just below the clock down to just
					// above the bottom text; with y1 40 and y2 280 it lands at 120.
					int y1 = 12 + locaCurrentTime[1] + sizeCurrentTime[1];
					y = Math.abs(y2 - y1) / 3 + y1;
					g.setFont(fontBigLabel);
					g.drawString(row5, scrSizeX / 2, y, Graphics.TOP | Graphics.HCENTER);

					flushGraphics();
					// Returning here skips the status rows, the countdown and the diagram while
					// updating.
					return;
				}
			} catch (Exception ee) {
			}

			// standard full screen texts
			if (full == true) {
				try {
					if (canDrive == true) {
						int y = scrSizeY - 8 - fontAnyKeyHeight;

						String row5 = nlGameLang.get("candrive");
						String row6 = nlGameLang.get("pressanykey");

						// press any key
						g.setColor(150, 150, 150);
						g.setFont(fontAnyKey);
						g.drawString(row6, scrSizeX / 2, y, Graphics.TOP | Graphics.HCENTER);

						// label allowed to drive
						y -= fontAnyKeyHeight + 8;
						int y2 = y;
						int y1 = 12 + locaCurrentTime[1] + sizeCurrentTime[1];
						y = Math.abs(y2 - y1) / 3 + y1;
						g.setFont(fontBigLabel);
						g.setColor(0, 255, 0);
						g.drawString(row5, scrSizeX / 2, y, Graphics.TOP | Graphics.HCENTER);

					} else {

						int y = 12 + locaCurrentTime[1] + sizeCurrentTime[1];
						int x = 8;

						// texts
						g.setColor(150, 150, 150);
						g.setFont(fontRows);
						String row1 = nlGameLang.get("mainrow1pre") + " "
								+ getTime(center.getNextCanDrive(), false)
								+ nlGameLang.get("mainrow1post");
						// The placeholder is overwritten by the live countdown drawn at leftY
						// further down.
						String row2 = nlGameLang.get("left") + " "
								+ "--:--:--";
						String r3t = nlGameLang.get("bloodalcohollevel") + " ";
						// x2 lines the grams row up with the number in the alcohol row.
						int x2 = x + fontRows.stringWidth(r3t);
						double bal = center.getCurrentAlcoholLevel();
						String row3 = r3t
								+ (((bal > 0)) ? getDoubleStr(bal, 4) : "");
						String row4 = getDoubleStr(
								center.getCurrentAlcoholInGramms(), 1)
								+ " gr";
						// With no grams, both the alcohol and the grams rows are left blank.
						if (center.getCurrentAlcoholInGramms() <= 0) {
							row3 = "";
							row4 = "";
						}
						String row5 = nlGameLang
								.get(center
										.getCurrentAlcoholLevelUnderLimit() ? "candrive"
										: "dontdrive");
						String row6 = nlGameLang.get("pressanykey");

						g.drawString(row1, x, y, Graphics.TOP | Graphics.LEFT);
						y += fontRowsHeight + rowSpace;
						leftY = y;
						g.drawString(row2, x, y, Graphics.TOP | Graphics.LEFT);
						y += fontRowsHeight + rowSpace;
						g.drawString(row3, x, y, Graphics.TOP | Graphics.LEFT);
						y += fontRowsHeight + rowSpace / 2;
						g.drawString(row4, x2, y, Graphics.TOP | Graphics.LEFT);
						y += fontRowsHeight + rowSpace * 2;

						// label dont allowed for drive
						if (center.getCurrentAlcoholLevelUnderLimit() == true) {
							g.setColor(0, 255, 0);
						} else {
							g.setColor(255, 0, 0);
						}
						if (smallScreen == true) {
							g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						    // On small screens the verdict label sits at the left edge, level with
						    // the clock.
						    g.drawString(row5, x, locaCurrentTime[1], Graphics.TOP | Graphics.LEFT);
						} else {
							g.setFont(fontBigLabel);
							g.drawString(row5, scrSizeX / 2, y, Graphics.TOP | Graphics.HCENTER);
							y += fontBigLabelHeight + rowSpace * 4;
						}

						int dy1 = y;

						// press any key to exit
						y = scrSizeY - 8 - fontAnyKeyHeight;
						g.setColor(150, 150, 150);
						g.setFont(fontAnyKey);
						g.drawString(row6, scrSizeX / 2, y, Graphics.TOP | Graphics.HCENTER);
						y -= fontAnyKeyHeight + rowSpace * 2;

						int dy2 = y;

						// set diagramm height
						diagrammHeight = new int[] { dy2, Math.abs(dy2 - dy1) };
					}

				} catch (Exception ee) {
				}
			}

			// values
			try {
				// This runs on every paint, so the countdown ticks; the black box behind it is
				// sized to the new string's width.
				if (canDrive == false) {
					Calendar cRel = center.getNextCanDrive();
					String row2 = nlGameLang.get("left") + " " + getTime(now,
							cRel);
					g.setColor(0, 0, 0);
					g.fillRect(8, leftY,
							fontRows.stringWidth(row2), fontRowsHeight);
					g.setColor(150, 150, 150);
					g.setFont(fontRows);
					g.drawString(row2, 8, leftY, Graphics.TOP | Graphics.LEFT);
				}
			} catch (Exception ee) {
			}

			// diagramm (only if cant drive)
			if ((((full == true) || (fullD == true))) && (canDrive == false)) {
				drawDiagram(g, full, fullD);
			}

			flushGraphics();
		} catch (Exception ee) {
			center.showError(ee.toString());
		}
	}

	private void drawDiagram(Graphics g, boolean full, boolean fullD) {
		try {

			BacTime[] ts = center.getTimes().getTimes();

			// config
			int limX = (int) (scrSizeX / 100.0 * 75.0);
			int limY = 50;
			int baseLineY = 200;
			if (diagrammHeight != null) {
				baseLineY = diagrammHeight[0];
				limY = diagrammHeight[1];
			}

			// clear from bottom part
			try {
				g.setColor(0, 0, 0);
				// The blanked area reaches fontAnyKeyHeight below the baseline so old hour labels
				// are removed too.
				g.fillRect(0, baseLineY - limY, scrSizeX, limY + fontAnyKeyHeight);
			} catch (Exception ee) {
			}

			// colors
			int[] colorDiagram = new int[] { 240, 240, 160 };
			int[] colorDiagramNow = new int[] { 0, 242, 50 };
			int[] colorDiagramOnlyEat = new int[] { 80, 80, 80 };
			int[] colorLines = new int[] { 250, 250, 250 };

			// max value, current -time etc
			Calendar cNow = Calendar.getInstance();
			BacTime tNow = null;
			if (center.getTimes().hasTimeObj(cNow) == true) {
				tNow = center.getTimes().getTimeObj(cNow);
			}

			// width per tick
			int tsIndexStart = 0;
			int tsIndexEnd = ts.length - 1;
			int widthPerTick;
			// With more slots than limX, only the newest limX slots are shown at 1 px each; for
			// example, limX 180 with 300 slots starts at 120. Otherwise 12 slots give 180 / 12 =
			// 15 px each. An empty list makes the division throw, and the outer catch stops the
			// drawing.
			if (ts.length > limX) {
				tsIndexStart = ts.length - limX;
				widthPerTick = 1;
			} else {
				widthPerTick = limX / ts.length;
			}
			// Key-triggered paints keep the width the user chose; a full paint resets it to the
			// computed width.
			if ((selTickWidth > 0) && (full == false)) {
				widthPerTick = selTickWidth;
			} else {
				selTickWidth = widthPerTick;
			}

			// calc whole diagram limits
			int widthDiagram = widthPerTick * ((tsIndexEnd - tsIndexStart) + 1);

			// sart point
			int startPosX = (scrSizeX - widthDiagram) / 2;

			// max diagram value
			double maxDiagramValue = 0;
			for (int i = tsIndexStart; i <= tsIndexEnd; i++) {
				if (ts[i].getDiagramValue() > maxDiagramValue) {
					maxDiagramValue = ts[i].getDiagramValue();
				}
			}

			// diagram multiplier
			double dvm = 1.0;// zero base
			if (maxDiagramValue > 0) {
				// Scales the tallest bar to limY pixels; if every value is 0, the factor stays 1.0
				// and all bars have zero height.
				dvm = limY / maxDiagramValue;
			}

			// base line
			g.setColor(colorLines[0], colorLines[1], colorLines[2]);
			g.drawLine(startPosX, baseLineY, startPosX + widthDiagram, baseLineY);

			// allowable thousands
			try {
				double gr = 0;
				if ((BacSettings.profile_weight_kg > 0) && (center.getAllowableThousands() > 0)) {
					// Threshold grams = allowed per-mille x weight x 0.7 for profile_sex 0, or 0.6
					// otherwise; for example 0.5 x 80 kg x 0.7 = 28 g.
					double multiply = (BacSettings.profile_sex == 0) ? 0.7 : 0.6;
					gr = center.getAllowableThousands() * BacSettings.profile_weight_kg * multiply;
				}
				// threshold line
				if ((gr > 0) && (gr <= maxDiagramValue)) {
					double atv = gr * dvm;
					int v = (int) atv;// min height
					int py = baseLineY - v;
					g.setStrokeStyle(Graphics.DOTTED);
					g.drawLine(startPosX, py, startPosX + widthDiagram, py);
					g.setStrokeStyle(Graphics.SOLID);
				}
			} catch (Exception ee) {
			}

			// loop again, draw rects
			int showHourEvery = 1;
			int cycle = 0;
			String showHour;
			for (int i = tsIndexStart; i <= tsIndexEnd; i++) {

				BacTime t = ts[i];

				// original height
				double value = t.getDiagramValue() * dvm;

				// position of item
				int v = (int) value;// min height
				// display rect
				int px = startPosX + cycle * widthPerTick + selRelX;
				int py = baseLineY - v;
				int pw = widthPerTick;
				int ph = v;

				try {
					// same time ?
					if ((tNow != null) && (tNow.equals(t) == true)) {
						// current time (now time)
						g.setColor(colorDiagramNow[0], colorDiagramNow[1],
								colorDiagramNow[2]);
					} else {
						// other times
						g.setColor(colorDiagram[0], colorDiagram[1],
								colorDiagram[2]);
					}
					// draw rect
					if (t.getDiagramOnlyEatLock() == true) {
						// set stroke
						g.setStrokeStyle(Graphics.DOTTED);

						// draw rect
						g.drawRoundRect(px, py, pw, ph, 8, 8);

						// reset stroke
						g.setStrokeStyle(Graphics.SOLID);
					} else {
						g.fillRoundRect(px, py, pw, ph, 8, 8);
					}

					// show time ?
					showHour = null;
					try {
						int mins = t.getTime().get(Calendar.MINUTE);
						// An hour label is centred under the bar's left edge at each slot whose
						// minute is 0; with showHourEvery at 1, every such slot gets one.
						if (mins == 0) {
							int hour = t.getTime().get(Calendar.HOUR_OF_DAY);
							showHour = getDigits2(hour);
						}
					} catch (Exception ee) {
					}
					if ((showHour != null) && (cycle % showHourEvery == 0)) {
						// set anchor and hcenter hstring
						g.setColor(colorLines[0], colorLines[1], colorLines[2]);
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString(showHour, px, baseLineY, Graphics.TOP | Graphics.HCENTER);
					}

				} catch (Exception ee) {
				}

				cycle++;
			} // loop time objects

		} catch (Exception ee) {
		}
	}

	/**
	 * @return format hh:mm:ss
	 */
	private String getTime() {
		Calendar now = Calendar.getInstance();
		return getTime(now);
	}

	private String getTime(Calendar now) {
		return getTime(now, true);
	}

	private String getTime(Calendar now, boolean hasSeconds) {
		String ret = "--:--";

		try {
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int mins = now.get(Calendar.MINUTE);
			int secs = now.get(Calendar.SECOND);

			ret = getDigits2(hour) + ":" + getDigits2(mins);

			if (hasSeconds == true) {
				ret += ":" + getDigits2(secs);
			}
		} catch (Exception ee) {
		}

		return ret;
	}

	private String getTime(Calendar cNow, Calendar cRel) {
		String ret = "--:--";

		try {

			// time diff
			long diff = Math.abs((cRel.getTime().getTime() - cNow
					.getTime().getTime()) / 1000);
			long hour = diff / 60 / 60;
			diff -= (hour * 60 * 60);
			long min = diff / 60;
			diff -= (min * 60);
			long sec = diff;
			ret = getDigits2((int) hour) + ":" + getDigits2((int) min) + ":"
					+ getDigits2((int) sec);

		} catch (Exception ee) {
		}

		return ret;
	}

	private String getDigits2(int i) {
		// Pads 0 to 9 with a leading zero; 10 and above are printed as they are.
		return ((i < 10)) ? ("0" + i) : (i + "");
	}

	/**
	 * Truncates the fraction without rounding. Example: 0.12345 with 4 gives "0.1234". Values
	 * under 0.001, which Java prints with an exponent, are written out first: 5.0E-4 is 0.0005.
	 */
	public static String getDoubleStr(double d, int tenth) {
		String ret = d + "";

		try {
			String full = d + "";
			int e = full.indexOf("E-");
			if (e > -1) {
				int dot = full.indexOf(".");
				// Joins the single digit before the point with the mantissa's fraction digits.
				String digits = full.substring(dot - 1, dot) + full.substring(dot + 1, e);
				// An exponent of n needs n-1 zeros after the point: 5.0E-4 becomes 0.00050 and is
				// then cut to 0.0005.
				int zeros = Integer.parseInt(full.substring(e + 2)) - 1;
				// Keeps a leading minus sign, if there is one, in front of "0.".
				full = full.substring(0, dot - 1) + "0.";
				for (int i = 0; i < zeros; i++) {
					full += "0";
				}
				full += digits;
			}
			int pos = full.indexOf(".");
			if (pos > -1) {

				String intPart = full.substring(0, pos).trim();

				String frac = full.substring(pos + 1);
				// Extra fraction digits are dropped, not rounded.
				if (frac.length() > tenth) {
					frac = frac.substring(0, tenth);
				}

				ret = intPart + "." + frac;
			}

		} catch (Exception ee) {
		}

		return ret;
	}

	protected void keyPressed(int key) {

		// If getGameAction throws, ga stays 0 and only the raw key code is checked.
		int ga = 0;
		try {
			ga = this.getGameAction(key);
		} catch (Exception ee) {
		}

		if (nlGameKey.isBrdUp(key, ga)) {
			// Up narrows the bars down to a minimum of 1 px, and down widens them up to 16 px.
			selTickWidth--;
			if (selTickWidth <= 0) {
				selTickWidth = 1;
			}
			showFullD = true;
			_paint();
		} else if (nlGameKey.isBrdDown(key, ga)) {
			selTickWidth++;
			if (selTickWidth >= 16) {
				selTickWidth = 16;
			}
			showFullD = true;
			_paint();
		} else if (nlGameKey.isBrdRight(key, ga)) {
			// Right moves the bars left by four tick widths, and left moves them right.
			selRelX -= selTickWidth * 4;
			showFullD = true;
			_paint();
		} else if (nlGameKey.isBrdLeft(key, ga)) {
			selRelX += selTickWidth * 4;
			showFullD = true;
			_paint();
		} else {
			// Any other key leaves this screen for the main menu.
			center.showScrMainMenu();
		}
	}

	public void setUpdating(boolean updating) {
		// Reads and writes take the same lock, so a change made from another thread is seen by
		// _paint.
		synchronized (syncUpdating) {
			duringUpdating = updating;
		}
	}

	public boolean getUpdating() {
		synchronized (syncUpdating) {
			return duringUpdating;
		}
	}

}
