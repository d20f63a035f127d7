import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the settings, the table of time slots and the screens, and tells the main
 * screen what to show.
 */
public class BacCenter extends MIDlet implements CommandListener {

	private Display display = null;

	private BacSettings settings = null;

	private BacTimes times = null;

	private BacMainScr mainScr = null;

	/** Repaints the clock and the countdown every second while the main screen is shown. */
	private Timer timer = null;

	private List scrMainMenu = null;

	private Command cmdAccept = null;

	private Command cmdBack = null;

	/** Loads on the first call only; after a pause it just starts the clock again. */
	protected void startApp() {
		if (mainScr == null) {
			nlGameLang.init();
			display = Display.getDisplay(this);
			BacInitScr initScr = new BacInitScr(3, nlGameLang.get("loading"));
			display.setCurrent(initScr);
			settings = new BacSettings();
			initScr.setPrgBarVal(0, 100);
			times = new BacTimes();
			initScr.setPrgBarVal(1, 100);
			mainScr = new BacMainScr(this);
			initScr.setPrgBarVal(2, 100);
			BacInitScr.it.setRunning(true);

			cmdBack = new Command(nlGameLang.get("back"), Command.BACK, 1);
			if (settings.firstRun == true) {
				Alert attention = new Alert(nlGameLang.get("attentiontext1"),
						nlGameLang.get("attentiontext2"), null, AlertType.WARNING);
				attention.setTimeout(Alert.FOREVER);
				cmdAccept = new Command(nlGameLang.get("accept"), Command.OK, 1);
				attention.addCommand(cmdAccept);
				attention.setCommandListener(this);
				display.setCurrent(attention);
			} else {
				showScrMain();
			}
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (mainScr.isShown() == true) {
					mainScr._paint();
				}
			}
		}, 0, 1000);
	}

	protected void pauseApp() {
		timer.cancel();
	}

	protected void destroyApp(boolean unconditional) {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if ((c == cmdAccept) || (c == cmdBack)) {
			showScrMain();
		} else if (d == scrMainMenu) {
			switch (scrMainMenu.getSelectedIndex()) {
			case 3:
				destroyApp(true);
				notifyDestroyed();
				break;
			}
		}
	}

	public void showScrMain() {
		mainScr.setShowFull(true);
		display.setCurrent(mainScr);
	}

	public void showScrMainMenu() {
		if (scrMainMenu == null) {
			scrMainMenu = new List(nlGameLang.get("apptitle"), List.IMPLICIT, new String[] {
					nlGameLang.get("drink"), nlGameLang.get("eat"), nlGameLang.get("settings"),
					nlGameLang.get("exit") }, null);
			scrMainMenu.addCommand(cmdBack);
			scrMainMenu.setCommandListener(this);
		}
		display.setCurrent(scrMainMenu);
	}

	public void showError(String text) {
		Alert alert = new Alert(nlGameLang.get("alert"), text, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		mainScr.setShowFull(true);
		display.setCurrent(alert, mainScr);
	}

	public BacTimes getTimes() {
		return times;
	}

	public double getAllowableThousands() {
		return settings.advanced_allowable_thousandth;
	}

	/** The first slot from the present quarter on with nothing left; null when the table is empty. */
	private BacTime getNextZero() {
		return times.getNextZeroFromHash(times.getTimeObjHash(Calendar.getInstance()));
	}

	public boolean canDriveNow() {
		BacTime t = getNextZero();
		return (t == null) || !t.after(times.getTimeObjHash(Calendar.getInstance()));
	}

	public Calendar getNextCanDrive() {
		BacTime t = getNextZero();
		return (t == null) ? Calendar.getInstance() : t.getTime();
	}

	/** The present quarter's slot with its current value set; null when there is none. */
	private BacTime getNowTimeObj() {
		Calendar now = Calendar.getInstance();
		if (times.hasTimeObj(now) == false) {
			return null;
		}
		times.getTimes();
		return times.getTimeObj(now);
	}

	public double getCurrentAlcoholInGramms() {
		BacTime t = getNowTimeObj();
		return (t == null) ? 0 : t.getCurrent();
	}

	/** -1 without a weight, 0 when there is no slot for the present quarter. */
	public double getCurrentAlcoholLevel() {
		BacTime t = getNowTimeObj();
		return (t == null) ? 0 : t.getBacLevel();
	}

	public boolean getCurrentAlcoholLevelUnderLimit() {
		double level = getCurrentAlcoholLevel();
		return (getAllowableThousands() > 0) && (level >= 0) && (level <= getAllowableThousands());
	}
}
