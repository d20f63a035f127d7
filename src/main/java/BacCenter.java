import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the settings, the table of time slots and the screens, and tells the main
 * screen what to show.
 */
public class BacCenter extends MIDlet implements CommandListener, Runnable {

	private Display display = null;

	private BacSettings settings = null;

	private BacTimes times = null;

	private BacMainScr mainScr = null;

	/** Repaints the clock and the countdown every second while the main screen is shown. */
	private Timer timer = null;

	private List scrMainMenu = null;

	private Command cmdAccept = null;

	private Command cmdBack = null;

	private Command cmdOk = null;

	/** Drinks entered since the start, each {time in ms, grams of alcohol}. */
	private Vector drinks = new Vector();

	/** Meals entered since the start, each {time in ms, size 0..2}. */
	private Vector meals = new Vector();

	private Form scrDrink = null;
	private TextField tfCapacity = null;
	private TextField tfAlcContent = null;
	private TextField tfDrinkMinsAgo = null;

	private Form scrEat = null;
	private ChoiceGroup cgEatType = null;
	private TextField tfEatMinsAgo = null;

	private Form scrSettings = null;
	private TextField tfWeight = null;
	private TextField tfHeight = null;
	private ChoiceGroup cgSex = null;
	private TextField tfAllowable = null;
	private ChoiceGroup cgImbibitionBase = null;
	/** The imbibition time of each meal size. */
	private ChoiceGroup[] cgImbibition = new ChoiceGroup[3];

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
			cmdOk = new Command(nlGameLang.get("ok"), Command.OK, 1);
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
		// A cancelled Timer takes no new tasks, so every start makes a new one; pauseApp cancels
		// the old one.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The tick is handed to the event thread so a repaint never runs while a command
				// is rebuilding the table.
				display.callSerially(BacCenter.this);
			}
		}, 0, 1000);
	}

	/** The clock's tick, run on the event thread like the keys and commands that change the table. */
	public void run() {
		if (mainScr.isShown() == true) {
			mainScr._paint();
		}
	}

	protected void pauseApp() {
		timer.cancel();
	}

	protected void destroyApp(boolean unconditional) {
		if (timer != null) {
			timer.cancel();
		}
	}

	/** A field that is not a number records nothing and shows the error. */
	public void commandAction(Command c, Displayable d) {
		try {
			// Accepting the first-run warning and Back on any form both lead to the main screen;
			// OK on a form falls through to the checks below.
			if ((c == cmdAccept) || (c == cmdBack)) {
				showScrMain();
			} else if (d == scrMainMenu) {
				// The indexes follow the order of the menu entries in showScrMainMenu: drink, eat,
				// settings, exit.
				switch (scrMainMenu.getSelectedIndex()) {
				case 0:
					showScrDrink();
					break;
				case 1:
					showScrEat();
					break;
				case 2:
					showScrSettings();
					break;
				case 3:
					destroyApp(true);
					notifyDestroyed();
					break;
				}
			} else if (d == scrDrink) {
				// grams of alcohol: millilitres x percent / 100 x 0.789 g/ml, the density of ethanol
				double grams = Integer.parseInt(tfCapacity.getString())
						* Double.parseDouble(tfAlcContent.getString()) / 100 * 0.789;
				// For example, 500 ml at 5 gives 19.725 grams.
				addEntry(drinks, grams, tfDrinkMinsAgo, "timeafteralert");
			} else if (d == scrEat) {
				// The meal's amount is its size index, 0..2, kept as a double beside the time.
				addEntry(meals, cgEatType.getSelectedIndex(), tfEatMinsAgo, "timeafteralerteat");
			} else if (d == scrSettings) {
				saveSettings();
			}
		} catch (Exception ee) {
			// Every field is parsed before anything is added or saved, so a bad field leaves the
			// entries and settings unchanged.
			showError(ee.toString());
		}
	}

	/** Records an entry at now less the minutes given (empty is now); a future time is set to now. */
	private void addEntry(Vector entries, double amount, TextField tfMinsAgo, String futureAlert) {
		String s = tfMinsAgo.getString();
		// An empty field means now; text that is not a number throws, and commandAction shows the
		// error.
		int mins = (s.length() == 0) ? 0 : Integer.parseInt(s);
		// A negative count is clamped to now. The 60000L keeps the product in long: 30 minutes ago
		// is now less 1,800,000 ms. The time is kept as a double, which holds milliseconds
		// exactly.
		entries.addElement(new double[] { System.currentTimeMillis() - Math.max(mins, 0) * 60000L, amount });
		rebuild();
		// The alert comes after rebuild because rebuild sets the main screen as current, which
		// would replace an alert shown earlier.
		if (mins < 0) {
			showError(nlGameLang.get(futureAlert));
		}
	}

	/**
	 * Fills the table anew from the meals and drinks entered: the meals' eat locks first, so the
	 * drinks pass their amounts over the locked slots.
	 */
	private void rebuild() {
		// The main screen is shown in its updating state while the table is empty and being
		// refilled.
		mainScr.setUpdating(true);
		showScrMain();
		mainScr._paint();
		// The table is refilled from the entries every time. A change must therefore go into the
		// drinks or meals vectors, or the next rebuild loses it.
		times.clear();
		int total = meals.size() + drinks.size();
		for (int i = 0; i < meals.size(); i++) {
			double[] meal = (double[]) meals.elementAt(i);
			int size = (int) meal[1];
			int mins = getImbibitionArr(size)[getImbibitionIdx(size)];
			// one slot per 15 minutes from the time of the meal
			for (int m = 0; m < mins; m += 15) {
				times.getTimeObj(getCalendar((long) meal[0] + m * 60000L)).setEatLock(true);
			}
			// The progress runs over meals and then drinks, so the drink steps continue from
			// meals.size().
			BacInitScr.it.setPrgBarVal(0, total, i);
		}
		for (int i = 0; i < drinks.size(); i++) {
			double[] drink = (double[]) drinks.elementAt(i);
			// The breakdown per quarter comes from the settings of the moment, which is why
			// saveSettings rebuilds.
			times.getTimeObj(getCalendar((long) drink[0])).plus(drink[1], times.getDegradedGrammsPerQuarter());
			BacInitScr.it.setPrgBarVal(0, total, meals.size() + i);
		}
		times.trim();
		times.print();
		mainScr.setUpdating(false);
		showScrMain();
		mainScr._paint();
	}

	private Calendar getCalendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		return c;
	}

	/** The minutes a meal of this size may keep the alcohol in the stomach. */
	private int[] getImbibitionArr(int size) {
		// Any size other than 0 or 1 takes the third array.
		return (size == 0) ? settings.advanced_imbibition_arr0
				: (size == 1) ? settings.advanced_imbibition_arr1 : settings.advanced_imbibition_arr2;
	}

	/** The chosen index into getImbibitionArr(size). */
	private int getImbibitionIdx(int size) {
		return (size == 0) ? settings.advanced_imbibition0
				: (size == 1) ? settings.advanced_imbibition1 : settings.advanced_imbibition2;
	}

	private void showForm(Form f) {
		f.addCommand(cmdOk);
		f.addCommand(cmdBack);
		f.setCommandListener(this);
		display.setCurrent(f);
	}

	private void showScrDrink() {
		// Each visit builds a new form, so the fields start blank. commandAction reads the fields
		// of the form last shown.
		scrDrink = new Form(nlGameLang.get("_drink"));
		tfCapacity = new TextField(nlGameLang.get("capacitymill"), "", 5, TextField.NUMERIC);
		tfAlcContent = new TextField(nlGameLang.get("alccontent"), "", 5, TextField.DECIMAL);
		tfDrinkMinsAgo = new TextField(nlGameLang.get("... minutes ago"), "", 5, TextField.NUMERIC);
		scrDrink.append(tfCapacity);
		scrDrink.append(tfAlcContent);
		scrDrink.append(tfDrinkMinsAgo);
		showForm(scrDrink);
	}

	private void showScrEat() {
		scrEat = new Form(nlGameLang.get("eat"));
		cgEatType = new ChoiceGroup(nlGameLang.get("_eattype"), Choice.EXCLUSIVE, new String[] {
				nlGameLang.get("eating0"), nlGameLang.get("eating1"), nlGameLang.get("eating2") }, null);
		tfEatMinsAgo = new TextField(nlGameLang.get("... minutes ago"), "", 5, TextField.NUMERIC);
		scrEat.append(cgEatType);
		scrEat.append(tfEatMinsAgo);
		showForm(scrEat);
	}

	public void showScrMain() {
		mainScr.setShowFull(true);
		display.setCurrent(mainScr);
	}

	public void showScrMainMenu() {
		// The menu is built once. Choosing an entry sends List.SELECT_COMMAND with the menu as the
		// screen.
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
		// The alert waits for the user; after it is dismissed the main screen is shown.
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
		// Driving is allowed when nothing is in the table, or when the first empty slot is not
		// after the present quarter.
		return (t == null) || !t.after(times.getTimeObjHash(Calendar.getInstance()));
	}

	public Calendar getNextCanDrive() {
		BacTime t = getNextZero();
		// With an empty table the answer is now.
		return (t == null) ? Calendar.getInstance() : t.getTime();
	}

	/** The present quarter's slot with its current value set; null when there is none. */
	private BacTime getNowTimeObj() {
		Calendar now = Calendar.getInstance();
		// getTimeObj makes a slot when none exists, so asking first keeps a read from adding one.
		if (times.hasTimeObj(now) == false) {
			return null;
		}
		// This call is made for its effect of setting the slots' current values; its result is not
		// needed.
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
		// The result is false when no limit above 0 is set, or when the level is -1 for want of a
		// weight.
		return (getAllowableThousands() > 0) && (level >= 0) && (level <= getAllowableThousands());
	}

	private void showScrSettings() {
		scrSettings = new Form(nlGameLang.get("settings"));
		tfWeight = new TextField(nlGameLang.get("weight") + " (" + nlGameLang.get("kg") + ")",
				settings.profile_weight_str, 3, TextField.NUMERIC);
		tfHeight = new TextField(nlGameLang.get("height") + " (" + nlGameLang.get("cm") + ")",
				settings.profile_height_str, 3, TextField.NUMERIC);
		cgSex = new ChoiceGroup(nlGameLang.get("sex"), Choice.EXCLUSIVE, new String[] {
				nlGameLang.get("male"), nlGameLang.get("female") }, null);
		cgSex.setSelectedIndex(BacSettings.profile_sex, true);
		tfAllowable = new TextField(nlGameLang.get("allowablebac"),
				settings.advanced_allowable_thousandth_str, 5, TextField.DECIMAL);
		cgImbibitionBase = new ChoiceGroup(nlGameLang.get("imbibitionbase"), Choice.EXCLUSIVE,
				new String[] { nlGameLang.get("weight"), nlGameLang.get("height") }, null);
		cgImbibitionBase.setSelectedIndex(settings.advanced_imbibitionbase, true);
		scrSettings.append(tfWeight);
		scrSettings.append(tfHeight);
		scrSettings.append(cgSex);
		scrSettings.append(tfAllowable);
		scrSettings.append(cgImbibitionBase);
		for (int i = 0; i < cgImbibition.length; i++) {
			int[] arr = getImbibitionArr(i);
			cgImbibition[i] = new ChoiceGroup(nlGameLang.get("imbibitiontime") + ": "
					+ nlGameLang.get("eating" + i), Choice.POPUP, settings.getArrayText(arr, "", " "
					+ nlGameLang.get("mins")), settings.getArrayImageNull(arr.length));
			// The popup lists the minutes of that size's array, and the saved index selects one.
			cgImbibition[i].setSelectedIndex(getImbibitionIdx(i), true);
			scrSettings.append(cgImbibition[i]);
		}
		showForm(scrSettings);
	}

	/** Saves the settings and rebuilds the table: the grams broken down a quarter may change. */
	private void saveSettings() {
		// All three fields are parsed before any setting is assigned, so one bad field saves
		// nothing.
		int weight = Integer.parseInt(tfWeight.getString());
		int height = Integer.parseInt(tfHeight.getString());
		double allowable = Double.parseDouble(tfAllowable.getString());
		BacSettings.profile_weight_kg = weight;
		settings.profile_weight_str = tfWeight.getString();
		settings.profile_weight_idx = 0;
		settings.profile_height_cm = height;
		settings.profile_height_str = tfHeight.getString();
		settings.profile_height_idx = 0;
		BacSettings.profile_sex = cgSex.getSelectedIndex();
		settings.advanced_allowable_thousandth = allowable;
		settings.advanced_allowable_thousandth_str = tfAllowable.getString();
		settings.advanced_imbibitionbase = cgImbibitionBase.getSelectedIndex();
		settings.advanced_imbibition0 = cgImbibition[0].getSelectedIndex();
		settings.advanced_imbibition1 = cgImbibition[1].getSelectedIndex();
		settings.advanced_imbibition2 = cgImbibition[2].getSelectedIndex();
		settings.write();
		// The rebuild also reapplies the meal locks with the newly chosen imbibition times.
		rebuild();
	}
}
