/*
 * Holds the application's user-facing text in two languages and hands it out by key through static
 * methods. A single instance, kept in the static field it, owns a table that maps each lowercase
 * key to a two-element array with English at index 0 and Hungarian at index 1. Construction fills
 * the table and picks the column from the device locale. get() then lowercases the key, looks up
 * the array and returns the entry for the current column, falling back to the key itself. The
 * column can be read or overridden later through the index accessors.
 */
import java.util.Hashtable;

/**
 * Language messages
 */
public class nlGameLang {
	/**
	 * Singleton instance shared by every static method. It stays null until the constructor runs,
	 * and each new construction replaces it.
	 */
	public static nlGameLang it = null;
	/**
	 * Raw Hashtable from key to String[]. get() casts each value to String[], so every entry must
	 * be a String array with one element per language, English first.
	 */
	private Hashtable htWords;
	/**
	 * Selected language
	 */
	private int langIndex;

	/**
	 * Must run before get() returns translations. Until it has run, get() returns its argument
	 * as it was passed.
	 */
	public static void init() {
		// Guards against rebuilding the table: a second init() keeps the existing instance and its
		// language index, including one set by setLanguageIndex().
		if (it != null)
			return;
		// The result is discarded because the constructor itself stores the instance in it.
		new nlGameLang();
	}

	/** Use init() instead of creating a new class. */
	public nlGameLang() {
		// Publishing the instance before the table is filled means it is non-null from here on;
		// get() reaches the table only through it.
		it = this;
		_init();
		// Index 0 is the English column, used whenever the locale test below does not switch to
		// Hungarian.
		langIndex = 0;
		try {
			String s = System.getProperty("microedition.locale");
			// A null locale throws a NullPointerException here, which the catch swallows, leaving
			// langIndex at 0 (English).
			s = s.trim().toLowerCase();
			// Only a prefix test: for example "HU-hu " becomes "hu-hu" and selects index 1, while
			// "en-US" keeps 0. Any locale starting with hu counts, whatever follows.
			if (s.startsWith("hu"))
				langIndex = 1;
		} catch (Exception ee) {
		}
	}

	private void _init() {
		// Rebuilt from scratch on each construction, so entries never carry over between
		// instances.
		htWords = new Hashtable();

		// All keys are written in lowercase, which get() relies on because it lowercases the key
		// before lookup; a key with an uppercase letter here could never be found. Putting the
		// same key twice would keep only the later array.
		htWords.put("apptitle", new String[] { "DrinkOrDrive",
				"DrinkOrDrive" });
		htWords.put("drink", new String[] { "Drink", "Iszogat\u00E1s" });
		htWords.put("eat", new String[] { "Eat", "Eszeget\u00E9s" });
		htWords.put("settings", new String[] { "Settings",
				"Be\u00E1llit\u00E1sok" });
		htWords.put("about", new String[] { "About", "N\u00E9vjegy" });
		htWords.put("exit", new String[] { "Exit", "Kil\u00E9p\u00E9s" });
		htWords.put("candrive", new String[] { "Safe Drive", "Vezethetsz" });
		htWords.put("dontdrive", new String[] { "Don't Drive!!!",
				"Ne vezess!!!" });
		htWords.put("back", new String[] { "Back", "Vissza" });
		htWords.put("profile", new String[] { "Profile", "Profil" });
		htWords.put("drinks", new String[] { "Drinks", "Italok" });
		htWords.put("capacity", new String[] { "Capacities", "\u00DCrm\u00E9rt\u00E9kek" });
		htWords.put("act", new String[] { "Act", "T\u00F6rv\u00E9ny" });
		htWords.put("advanced", new String[] { "Advanced", "Halad\u00F3" });
		htWords.put("weight", new String[] { "Weight", "S\u00FAly" });
		// Some entries are the same in both columns but still need both elements, or index 1 would
		// be out of range and get() would return the key in Hungarian.
		htWords.put("kg", new String[] { "kg", "kg" });
		htWords.put("lbs", new String[] { "lbs", "lbs" });
		htWords.put("height", new String[] { "Height", "Magass\u00E1g" });
		htWords.put("cm", new String[] { "cm", "cm" });
		htWords.put("feet", new String[] { "feet", "l\u00E1b" });
		htWords.put("egheightfeetlb", new String[] { "Eg.:", "Pl.:" });
		htWords.put("egheightfeettx", new String[] {
				"5'10\" must be entered as 5.10", "5'10\" eset\u00E9n 5.10-et adj meg" });
		htWords.put("sex", new String[] { "Sex", "Nem" });
		htWords.put("male", new String[] { "Male", "F\u00E9rfi" });
		htWords.put("female", new String[] { "Female", "N\u0151" });
		htWords.put("ok", new String[] { "Ok", "Ok" });
		htWords.put("loss", new String[] { "Loss", "Vesztes\u00E9g" });
		htWords.put("hangoveralarm", new String[] { "Hangover alarm",
				"M\u00E1snaposs\u00E1g figyelmeztet\u0151" });
		htWords.put("off", new String[] { "off", "kikapcsolva" });
		htWords.put("imbibitiontime", new String[] { "Imbibition time",
				"Felsz\u00EDv\u00F3d\u00E1s ideje" });
		htWords.put("mins", new String[] { "mins", "perc" });
		htWords.put("stomach0", new String[] { "small meal", "kis ev\u00E9s" });
		htWords.put("stomach1", new String[] { "normal meal",
				"norm\u00E1l ev\u00E9s" });
		htWords.put("stomach2", new String[] { "big meal", "nagy ev\u00E9s" });
		htWords.put("allowablebac", new String[] {
				"Allowable blood alcohol level (per thousand)",
				"Megengedett v\u00E9ralkoholszint (ezrel\u00E9k)" });
		// These three entries are fragments of one sentence, and each language splits it
		// differently: the Hungarian column leaves the middle piece empty and carries its ending
		// in the last piece.
		htWords.put("idrinka", new String[] { "I drink a", "Ittam egy" });
		htWords.put("idrinkof", new String[] { "of", "" });
		htWords.put("idrinkt", new String[] { ".", "-t." });
		htWords.put("now", new String[] { "now", "most" });
		// Keys with spaces and dots work like any other. Their English text equals the key, so in
		// English the fallback and the translation read the same.
		htWords.put("... minutes ago", new String[] { "... minutes ago",
				"... perce" });
		htWords.put("at ...", new String[] { "at ...", "...-kor" });
		htWords.put("_capacity", new String[] { "Capacity", "Mennyis\u00E9g" });
		htWords.put("_drink", new String[] { "Drink", "Ital" });
		htWords.put("time", new String[] { "Time", "Id\u0151" });
		htWords.put("minute", new String[] { "Minute", "Perc" });
		htWords.put("alert", new String[] { "Alert!", "Figyelmeztet\u00E9s!" });
		htWords.put("timeafteralert", new String[] {
				"The given time is forthcoming, so the time of this drink is set to now.",
				"A megadott id\u0151 j\u00F6v\u0151beni, ezen ital a most-hoz dat\u00E1lva." });
		htWords.put("timeafteralerteat", new String[] {
				"The given time is forthcoming, so the time of this eating is set to now.",
				"A megadott id\u0151 j\u00F6v\u0151beni, az ev\u00E9s a most-hoz dat\u00E1lva." });
		htWords.put("linew", new String[] { "New", "\u00DAj" });
		htWords.put("limod", new String[] { "Modify", "M\u00F3dos\u00EDt" });
		htWords.put("lidel", new String[] { "Delete", "T\u00F6r\u00F6l" });
		htWords.put("name", new String[] { "Name", "N\u00E9v" });
		htWords.put("capacitymill", new String[] {
				"Capacity (milliliter)",
				"\u0170rm\u00E9rt\u00E9k (milliliter)" });
		htWords.put("newcap", new String[] { "New capacity", "\u00DAj \u0171rm\u00E9rt\u00E9k" });
		htWords.put("alccontent", new String[] { "Alcohol content (percent)",
				"Alkoholtartalom (sz\u00E1zal\u00E9k)" });
		htWords.put("newdrink", new String[] { "New drink", "\u00DAj ital" });
		// Pre and post text for one message. The Hungarian ending sits in the post part, so both
		// must be fetched even though the English post part is only an exclamation mark.
		htWords.put("mainrow1pre", new String[] { "Don't drive till",
				"Ne vezess" });
		htWords.put("mainrow1post", new String[] { "!", "-ig!" });
		htWords.put("left", new String[] { "Left:", "Maradt:" });
		htWords.put("bloodalcohollevel", new String[] { "Blood alcohol level:",
				"V\u00E9ralkoholszint:" });
		htWords.put("pressanykey", new String[] { "Press any key to menu","Men\u00FC: b\u00E1rmely gomb" });
		htWords.put("newround", new String[] { "New round ...", "\u00DAj k\u00F6r ..." });
		htWords.put("history",new String[]{"History","T\u00F6rt\u00E9net"});
		htWords.put("imbibitionbase",new String[]{"Imbibition time based on","Leboml\u00E1s idej\u00E9nek alapja"});
		htWords.put("today",new String[]{"today","ma"});
		htWords.put("other",new String[]{"Other","Egy\u00E9b"});
		htWords.put("drinkquickchoice",new String[]{"Drink quick choice maximum","Ital gyorsv\u00E1laszt\u00F3 maximuma"});
		htWords.put("status",new String[]{"Status","\u00C1llapot"});
		htWords.put("updating...", new String[]{"Updating","Frissit\u00E9s"});
		htWords.put("_eattype", new String[]{"Measure","M\u00E9rt\u00E9k"});
		htWords.put("eating0", new String[]{"Small meal","Kis ev\u00E9s"});
		htWords.put("eating1", new String[]{"Normal meal","Norm\u00E1l ev\u00E9s"});
		htWords.put("eating2", new String[]{"Big meal","Nagy ev\u00E9s"});
		htWords.put("defaultset",new String[]{"Reset to defaults","Alapbe\u00E1ll\u00EDt\u00E1s vissza\u00E1ll\u00EDt\u00E1sa"});
		htWords.put("drinkautodel",new String[]{"History auto delete after","T\u00F6rt\u00E9net auto t\u00F6rl\u00E9se"});
		htWords.put("days",new String[]{"days","nap"});
		htWords.put("addnewdrinktype",new String[]{"-- add new --","-- \u00FAj hozz\u00E1ad\u00E1sa --"});

		htWords.put("quickguide",new String[]{"Quick guide","Haszn\u00E1lati utas\u00EDt\u00E1s"});
		htWords.put("wapmanual",new String[]{"Online Manual","Online k\u00E9zik\u00F6nyv"});
		htWords.put("systemexit",new String[]{"The application will exit to show the selected wap page.","Az alkalmaz\u00E1s kil\u00E9p, hogy megmutathassa a k\u00E9rt wap oldalt."});
		htWords.put("writtenby",new String[]{"Written by","Irta"});
		htWords.put("wapdesc",new String[]{
			"Open the wap page to check new versions, to download other useful products, or to send note to the developer.",
			"A wap oldal megl\u00E1togat\u00E1s\u00E1val el\u00E9rhet\u0151k az esetleges \u00FAjabb verzi\u00F3k, let\u00F6lthet\u0151k egy\u00E9b hasznos alkalmaz\u00E1sok, ill \u00FCzenet k\u00FCldhet\u0151 a fejleszt\u0151nek."});
		htWords.put("quickguidetitle", new String[]{"DrinkOrDrive","DrinkOrDrive"});
		htWords.put("loading",new String[]{"Loading ...","Bet\u00F6lt\u00E9s ..."});
		htWords.put("exiting", new String[]{"Exiting ...","Kil\u00E9p\u00E9s ..."});
		htWords.put("plswait", new String[]{"Please wait ...","K\u00E9rem v\u00E1rjon ..."});
		htWords.put("accept", new String[]{"I accept","Elfogadom"});
		htWords.put("attentiontext1",new String[]{"Warning!","Figyelem!"});
		htWords.put("attentiontext2",new String[]{
			"The calculated values are only to inform you, so the responsibilities are not taken!",
			"A kalkul\u00E1lt \u00E9rt\u00E9k csak t\u00E1j\u00E9koztat\u00F3 jelleg\u0171, annak haszn\u00E1lata csakis saj\u00E1t felel\u0151ss\u00E9gre t\u00F6rt\u00E9nhet!"});
		
		// MANUAL
		String manualHun = "Az alkamaz\u00E1s a megadott elfogyasztott alkoholos italok alapj\u00E1n sz\u00E1molja ki azt, hogy mikor lehet legk\u00F6zelebb vezetni. A kalkul\u00E1lt \u00E9rt\u00E9k nem lehet pontos, hisz minden ember minden pillanatban m\u00E1s. ";
			// Each part starts with CR LF so the guide text breaks into paragraphs. The parts are
			// joined with += into a single string stored under one key.
			manualHun+="\r\nAz utols\u00F3 korty ut\u00E1n az Iszogat\u00E1s men\u00FC \u00DAj k\u00F6r pontj\u00E1ban vigy\u00FCk fel, hogy mit ittunk, mennyit \u00E9s mikor. Az Iszogat\u00E1s men\u00FCben az \u00DAj k\u00F6r \u00E9s a T\u00F6rt\u00E9net k\u00F6zt tal\u00E1lhat\u00F3 a gyorsv\u00E1laszt\u00F3, ami a nemr\u00E9giben fogyasztott italokat tartalmazza, ezekb\u0151l is v\u00E1laszthatunk. Ha el\u0151tte vagy k\u00F6zben esz\u00FCnk, azt az Eszeget\u00E9s men\u00FCpontban adhatjuk meg. B\u00E1rmilyen m\u00F3dos\u00EDt\u00E1s ut\u00E1n kil\u00E9phet\u00FCnk az alkalmaz\u00E1sb\u00F3l, az \u00FAjb\u00F3li ind\u00EDt\u00E1skor mindenre eml\u00E9kezni fog. ";
			manualHun+="\r\nA Be\u00E1ll\u00EDt\u00E1sok men\u00FCponton bel\u00FCl megadhatjuk a kedvenc italokat \u00E9s mennyis\u00E9geket, amik k\u00F6z\u00FCl a j\u00F6v\u0151ben k\u00F6nnyebben v\u00E1laszthatunk. Ha a Halad\u00F3 Be\u00E1ll\u00EDt\u00E1sokat vissza\u00E1ll\u00EDtan\u00E1nk az eredeti be\u00E1ll\u00EDt\u00E1sokra, akkor jel\u00F6lj\u00FCk be az Alapbe\u00E1ll\u00EDt\u00E1sok v\u00E1laszt\u00F3t, majd nyomjunk OK-t. ";
			manualHun+="\r\nB\u0151vebben: http://drinkordrive.example/iszikvagyvezet ";
			manualHun+="\r\n\r\nKellemes iszogat\u00E1st, j\u00F3 vezet\u00E9st! ";
		// Starts empty so every English part can be appended the same way as the Hungarian ones.
		String manualEng = "";
			manualEng+="This application helps you to calculate the next safe drive time based on the given drinks. The calculated value can't be accurate, because everybody is different at any time. ";
			manualEng+="\r\nAfter finishing a drink, register the type, the quantity and the time of the taken drink to the Drink/New round menu. You can add a drink faster by using the menu points between the New round and History menu, which contain the last drinks. If you eat before or during the drinking, you could register it to the Eat menu. At any time you're able to close and restart the application, because it memorizes every data. ";
			manualEng+="\r\nIn the Settings menu you can add your favourite drinks and quantities, so you can choose easier among them in the future. If you want to reset the Advanced Settings, just select the Reset to default checkbox, than press OK. ";
			manualEng+="\r\nDetails: http://drinkordrive.example/drinkordrive ";
			manualEng+="\r\n\r\nHave a nice drink and safety drive! ";
		// Array order must match the other entries, English first and Hungarian second, even
		// though the Hungarian text was built first.
		htWords.put("quickguidetext", new String[]{manualEng,manualHun});
	}/* _init() */

	public static String get(String key) {
		// Keeps the key as the caller passed it: that is the fallback, as only the lookup uses the
		// lowercased key.
		String ret = key;
		try {
			// Lowercasing makes lookup case-insensitive, e.g. get("Exit") finds "exit". A null key
			// throws here, and since ret already holds that null, get(null) returns null.
			key = key.toLowerCase();
			// Every failure falls back to the key as passed: an unknown key makes get() throw a
			// NullPointerException, and a langIndex other than 0 or 1 makes the array index out of
			// range. Both are caught, so the method never throws, even before init().
			// An empty translation is kept: "idrinkof" is "" in Hungarian.
			ret = ((String[]) it.htWords.get(key))[it.langIndex];
		} catch (Exception ee) {
		}
		return ret;
	}

	public static int getLanguageIndex() {
		if (it != null)
			return it.langIndex;
		// Returns 0 before init(), which matches the English default the constructor starts from,
		// so callers see the same value either way.
		return 0;
	}

	/**
	 * Does nothing before init(). No range check is made here; an index other than 0 or 1 makes
	 * every get() return its key as passed.
	 */
	public static void setLanguageIndex(int index) {
		// The null check makes a call before init() a no-op rather than a NullPointerException.
		// The value is not kept, so a later init() still picks the column from the locale.
		if (it != null)
			it.langIndex = index;
	}

}/* class nlGameLang */
