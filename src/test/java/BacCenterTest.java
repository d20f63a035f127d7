/*
 * Drives the BacCenter MIDlet through the headless emulator from one static instance: start
 * launches it once, then the tests run in name order, each building on the table, settings and
 * screen the previous one left. Screens change on the event thread, so current polls until the
 * wanted kind appears. Commands are fired by calling commandAction directly with the command whose
 * translated label matches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the real MIDlet with no display, its record store in memory, and works it as a user would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BacCenterTest {

	/**
	 * Shared by all tests; its table and its saved settings carry over from one test to the next.
	 */
	static BacCenter center;
	static Display display;

	@BeforeClass
	public static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "BacCenter" });
		// The instance the emulator started; tests call commandAction, getTimes and the level
		// methods on it directly.
		center = (BacCenter) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(center);
	}

	/** Waits for the display to switch to a screen of this kind; the switch runs on the event thread. */
	static Displayable current(Class kind) throws Exception {
		// At most 100 tries 50 ms apart, so about five seconds before the test fails.
		for (int i = 0; i < 100; i++) {
			if (kind.isInstance(display.getCurrent())) {
				return display.getCurrent();
			}
			Thread.sleep(50);
		}
		fail("not shown: " + kind + ", but " + display.getCurrent());
		// Not reached, since fail throws; the method still needs a return value.
		return null;
	}

	/** Fires the command with this label that the screen holds, as its soft key does. */
	static void fire(Displayable d, String label) throws Exception {
		// Displayable keeps its commands private, so reflection reads them; the label compared is
		// the translated text, which is why callers pass the key.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(nlGameLang.get(label))) {
				// Runs on the test thread, not the event thread, and stops at the first match.
				center.commandAction(c, d);
				return;
			}
		}
		fail("no command " + label);
	}

	static List openMenu() throws Exception {
		// The main screen answers '1' with the menu; b_ shows that 2, 8, 4, 6 and the arrow keys
		// do not.
		BacMainScr.it.keyPressed('1');
		return (List) current(List.class);
	}

	static Form openForm(int menuIndex) throws Exception {
		List menu = openMenu();
		menu.setSelectedIndex(menuIndex, true);
		// An implicit list reports a selection as SELECT_COMMAND; commandAction then picks by
		// index: 0 drink, 1 eat, 2 settings, 3 exit.
		center.commandAction(List.SELECT_COMMAND, menu);
		return (Form) current(Form.class);
	}

	/**
	 * Drink form fields by position: millilitres, percent, minutes ago; an empty minutes field
	 * means now.
	 */
	static void drink(String millilitres, String percent, String minutesAgo) throws Exception {
		Form f = openForm(0);
		((TextField) f.get(0)).setString(millilitres);
		((TextField) f.get(1)).setString(percent);
		((TextField) f.get(2)).setString(minutesAgo);
		fire(f, "ok");
	}

	/**
	 * One quarter-hour slot in milliseconds, 900000.
	 */
	static final double QUARTER = 15 * 60 * 1000;

	@Test
	public void a_startShowsTheWarningThenTheMainScreen() throws Exception {
		// A fresh record store means a first run, so the warning comes before the main screen.
		Alert warning = (Alert) current(Alert.class);
		assertEquals(nlGameLang.get("attentiontext1"), warning.getTitle());
		fire(warning, "accept");
		current(BacMainScr.class);
		// With nothing in the table there is no slot to wait for, so driving is allowed.
		assertTrue(center.canDriveNow());
	}

	@Test
	public void b_anyKeyButZoomAndScrollOpensTheMenu() throws Exception {
		BacMainScr scr = (BacMainScr) current(BacMainScr.class);
		int[] keys = { '2', '8', '4', '6', scr.getKeyCode(Canvas.UP), scr.getKeyCode(Canvas.DOWN),
				scr.getKeyCode(Canvas.LEFT), scr.getKeyCode(Canvas.RIGHT) };
		for (int i = 0; i < keys.length; i++) {
			scr.keyPressed(keys[i]);
		}
		Thread.sleep(300);
		assertTrue(display.getCurrent() instanceof BacMainScr);
		List menu = openMenu();
		assertEquals(nlGameLang.get("apptitle"), menu.getTitle());
		assertEquals(nlGameLang.get("exit"), menu.getString(3));
		fire(menu, "back");
		current(BacMainScr.class);
	}

	@Test
	public void c_aDrinkInTheTableMeansDontDriveTillItIsBrokenDown() throws Exception {
		// Set directly, since no settings have been saved yet; the level divides by this weight.
		BacSettings.profile_weight_kg = 80;
		Calendar now = Calendar.getInstance();
		BacTimes times = center.getTimes();
		// 20 grams into the present slot, broken down at 2 grams a quarter.
		times.getTimeObj(now).plus(20, 2);
		assertFalse(center.canDriveNow());
		// 2 grams a quarter: the tenth slot after the present one is the first empty one; slots
		// keep the milliseconds of the clock when they were made
		assertEquals(times.getTimeObj(now).toLong() + 10 * QUARTER, center.getNextCanDrive().getTime().getTime(), 1000);
		assertEquals(20, center.getCurrentAlcoholInGramms(), 0.001);
		// 20 / (80 x 0.7) = 0.357.
		assertEquals(20 / (80 * 0.7), center.getCurrentAlcoholLevel(), 0.001);
		assertFalse(center.getCurrentAlcoholLevelUnderLimit());
		// Empties the table and takes the weight back, so the next test starts from the state this
		// one found.
		times.clear();
		BacSettings.profile_weight_kg = -1;
		assertTrue(center.canDriveNow());
	}

	@Test
	public void d_aDrinkIsRecordedAndASecondOneMovesTheTimeLater() throws Exception {
		drink("500", "5", "");
		current(BacMainScr.class);
		assertFalse(center.canDriveNow());
		// 500 x 5 / 100 x 0.789 = 19.725 grams, all in the present slot.
		assertEquals(500 * 5 / 100.0 * 0.789, center.getCurrentAlcoholInGramms(), 0.001);
		Calendar first = center.getNextCanDrive();
		// The second drink lands in the same slot, so more has to be broken down.
		drink("500", "5", "");
		assertTrue(center.getNextCanDrive().after(first));
	}

	@Test
	public void e_aMealLocksTheSlotsSoTheTimeIsLaterByTheLockedTime() throws Exception {
		long before = center.getNextCanDrive().getTime().getTime();
		// Menu entry 1 opens the eat form; index 1 in its first group is the normal meal.
		Form f = openForm(1);
		((ChoiceGroup) f.get(0)).setSelectedIndex(1, true);
		// 60 minutes lock four 15-minute slots, so the free slot moves 4 x 900000 ms later.
		fire(f, "ok");
		// a normal meal keeps the alcohol in the stomach for 60 minutes by default
		assertEquals(before + 4 * QUARTER, center.getNextCanDrive().getTime().getTime(), 1000);
	}

	@Test
	public void f_aFieldThatIsNoNumberRecordsNothing() throws Exception {
		double grams = center.getCurrentAlcoholInGramms();
		// The empty millilitre field makes Integer.parseInt throw before addEntry, so the error
		// alert shows and the table is untouched.
		drink("", "5", "");
		assertEquals(nlGameLang.get("alert"), ((Alert) current(Alert.class)).getTitle());
		assertEquals(grams, center.getCurrentAlcoholInGramms(), 0);
		// Leaves the alert so the next test starts on the main screen.
		center.showScrMain();
	}

	@Test
	public void g_aFutureTimeIsSetToNow() throws Exception {
		double grams = center.getCurrentAlcoholInGramms();
		// -30 minutes ago lies in the future: the entry is stored at now with 19.725 grams, and
		// the alert follows.
		drink("500", "5", "-30");
		assertEquals(nlGameLang.get("timeafteralert"), ((Alert) current(Alert.class)).getString());
		assertEquals(grams + 19.725, center.getCurrentAlcoholInGramms(), 0.001);
		center.showScrMain();
	}

	/**
	 * Settings form items by position: weight, height, sex, allowable level, imbibition base.
	 */
	static void settings(String weight, String height, int sex, String allowable, int base) throws Exception {
		Form f = openForm(2);
		((TextField) f.get(0)).setString(weight);
		((TextField) f.get(1)).setString(height);
		((ChoiceGroup) f.get(2)).setSelectedIndex(sex, true);
		((TextField) f.get(3)).setString(allowable);
		((ChoiceGroup) f.get(4)).setSelectedIndex(base, true);
		fire(f, "ok");
	}

	@Test
	public void h_savedSettingsAreReadBackAndChangeTheBreakdownAndTheLevel() throws Exception {
		long before = center.getNextCanDrive().getTime().getTime();
		// 100 kg, 180 cm, sex index 1, allowable 0.5, base 0 which works from the weight.
		settings("100", "180", 1, "0.5", 0);
		// Overwrites the statics so only values read back from the store can pass the checks
		// below.
		BacSettings.profile_weight_kg = -1;
		BacSettings.profile_sex = 0;
		BacSettings read = new BacSettings();
		assertEquals(100, BacSettings.profile_weight_kg);
		assertEquals(1, BacSettings.profile_sex);
		assertEquals(180, read.profile_height_cm);
		assertEquals(0.5, read.advanced_allowable_thousandth, 0);
		// by weight: 100 kg x 2.5 / 100 grams a quarter instead of the default 2
		assertEquals(2.5, center.getTimes().getDegradedGrammsPerQuarter(), 0);
		// More grams broken down each quarter, so the rebuilt table empties sooner.
		assertTrue(center.getNextCanDrive().getTime().getTime() < before);
		// The factor is 0.6 for sex index 1, against 0.7 with the default in c_.
		assertEquals(center.getCurrentAlcoholInGramms() / (100 * 0.6), center.getCurrentAlcoholLevel(), 0.001);
	}

	@Test
	public void i_aSettingThatIsNoNumberSavesNothing() throws Exception {
		// The empty weight throws in parseInt before any setting is assigned, so write never runs
		// and the store keeps the 0.5 from h_.
		settings("", "180", 0, "0.8", 1);
		current(Alert.class);
		assertEquals(0.5, new BacSettings().advanced_allowable_thousandth, 0);
		center.showScrMain();
	}

	@Test
	public void z_exitEndsTheApplication() throws Exception {
		List menu = openMenu();
		menu.setSelectedIndex(3, true);
		// Index 3 calls destroyApp and then notifyDestroyed.
		center.commandAction(List.SELECT_COMMAND, menu);
		// Headless hands over to its launcher when the MIDlet is destroyed
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == center; i++) {
			Thread.sleep(50);
		}
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BacCenter);
	}
}
