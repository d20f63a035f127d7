/*
 * Each new nlGameLang reads microedition.locale again, so the test switches between Hungarian and
 * English; an unknown key comes back unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class nlGameLangTest {

	@Test
	public void theLanguageFollowsTheLocaleAndFallsBackToTheKey() {
		System.setProperty("microedition.locale", "hu-HU");
		new nlGameLang();
		assertEquals("Kil\u00E9p\u00E9s", nlGameLang.get("exit"));
		assertEquals("No Such Key", nlGameLang.get("No Such Key"));
		System.setProperty("microedition.locale", "en-US");
		new nlGameLang();
		assertEquals("Exit", nlGameLang.get("exit"));
	}
}
