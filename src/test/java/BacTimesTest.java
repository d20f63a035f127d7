/*
 * Checks BacTimes alone: slots are keyed by day and quarter hour, and an amount added to a slot
 * runs forward, losing the breakdown each quarter until a slot is empty, while eat-locked slots
 * pass it on without loss.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import org.junit.Test;

public class BacTimesTest {

	/**
	 * A fresh table for each test, since JUnit makes a new instance per test method.
	 */
	BacTimes times = new BacTimes();

	static Calendar at(int hour, int min) {
		Calendar c = Calendar.getInstance();
		// A fixed day; the milliseconds stay those of the clock.
		c.set(2026, Calendar.JANUARY, 5, hour, min, 0);
		return c;
	}

	static double[] currents(BacTime[] ts) {
		double[] ret = new double[ts.length];
		for (int i = 0; i < ts.length; i++) {
			ret[i] = ts[i].getCurrent();
		}
		return ret;
	}

	@Test
	public void anAmountIsSpreadOverQuartersTillTheFirstEmptyOne() {
		// 9:44 falls into the 9:30 quarter.
		assertEquals("20260105_0930", times.getTimeObjHash(at(9, 44)));
		assertSame(times.getTimeObj(at(10, 30)), times.getTimeObj(at(10, 44)));
		times.getTimeObj(at(10, 44)).plus(5, 2);
		BacTime[] ts = times.getTimes();
		assertEquals("20260105_1115", ts[3].getHash());
		assertEquals(1, ts[2].getValue(), 0);
		// 5, then 5 - 2 = 3, 3 - 2 = 1, then 0 ends the run.
		assertArrayEquals(new double[] { 5, 3, 1, 0 }, currents(ts), 0);
		assertSame(ts[3], times.getNextZeroFromHash("20260105_1030"));
	}

	@Test
	public void anEatLockPassesTheAmountOnAndKeepsItFromBreakingDown() {
		times.getTimeObj(at(10, 30)).setEatLock(true);
		times.getTimeObj(at(10, 45)).setEatLock(true);
		times.getTimeObj(at(10, 30)).plus(3, 2);
		BacTime[] ts = times.getTimes();
		assertEquals(0, ts[1].getValue(), 0);
		// Both locked slots keep all 3 grams; breakdown starts at 11:00, giving 1 and then 0.
		assertArrayEquals(new double[] { 3, 3, 3, 1, 0 }, currents(ts), 0);
		assertSame(ts[4], times.getNextZeroFromHash("20260105_1030"));
	}

	@Test
	public void trimDropsThePastFromItsFirstEmptySlotOn() {
		Calendar past = Calendar.getInstance();
		past.add(Calendar.HOUR_OF_DAY, -3);
		times.getTimeObj(past).plus(1, 2);
		times.getTimeObj(Calendar.getInstance()).plus(4, 2);
		times.trim();
		BacTime[] ts = times.getTimes();
		// The slot from three hours ago emptied long before now and is dropped; 4, 2 and 0 remain.
		assertEquals(3, ts.length);
		assertEquals(times.getTimeObjHash(Calendar.getInstance()), ts[0].getHash());
	}
}
