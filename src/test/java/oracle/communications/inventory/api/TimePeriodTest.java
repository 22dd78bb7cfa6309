/*
 * Checks TimePeriod's rules: a null end date counts as open-ended, validity tests both bounds
 * against the current time, the start must be strictly before the end, and only setters notify the
 * owning TimeBound. Owner stands in as that TimeBound and records every period it is given.
 */
package oracle.communications.inventory.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimePeriodTest {

	/**
	 * One hour in milliseconds, 60 * 60 * 1000.
	 */
	private static final long HOUR = 3600000L;

	/** An owner that records each period it is told of. */
	static class Owner implements TimeBound {
		List<TimePeriod> told = new ArrayList<TimePeriod>();

		public TimePeriod getValidFor() {
			// Returns the most recent period recorded, or null before any, so a test can see which
			// object was last reported.
			return told.isEmpty() ? null : told.get(told.size() - 1);
		}

		public void setValidFor(TimePeriod validFor) {
			told.add(validFor);
		}
	}

	@Test
	void nullEndDateStandsForTheMaximumDate() {
		TimePeriod period = new TimePeriod(new Date(), null);
		assertNull(period.getEndDate());
		assertFalse(period.isEndDateSet());
		// With no end date the start still counts as before the end.
		assertTrue(period.isStartDateBeforeEndDate());

		period.setEndDate(new Date(System.currentTimeMillis() + HOUR));
		assertTrue(period.isEndDateSet());
	}

	@Test
	void isValidChecksBothBounds() {
		long now = System.currentTimeMillis();
		assertTrue(new TimePeriod(new Date(now - HOUR), new Date(now + HOUR)).isValid());
		assertTrue(new TimePeriod(new Date(now - HOUR), null).isValid());
		assertTrue(new TimePeriod(null, null).isValid());
		assertFalse(new TimePeriod(new Date(now + HOUR), null).isValid());
		assertFalse(new TimePeriod(new Date(now - 2 * HOUR), new Date(now - HOUR)).isValid());
	}

	@Test
	void startDateMustBeStrictlyBeforeEndDate() {
		Date start = new Date();
		assertTrue(new TimePeriod(start, new Date(start.getTime() + 1)).isStartDateBeforeEndDate());
		// Equal instants fail, so the ordering is strict.
		assertFalse(new TimePeriod(start, new Date(start.getTime())).isStartDateBeforeEndDate());
		assertFalse(new TimePeriod(start, new Date(start.getTime() - 1)).isStartDateBeforeEndDate());
		assertTrue(new TimePeriod(null, start).isStartDateBeforeEndDate());
	}

	@Test
	void ownerIsToldOfSetterChangesOnly() {
		Owner owner = new Owner();
		TimePeriod period = new TimePeriod(new Date(), null, owner);
		// Neither constructor notifies the owner; only the two setter calls below do, and
		// setEndDate(null) counts.
		new TimePeriod(owner);
		assertTrue(owner.told.isEmpty());

		period.setStartDate(new Date(0));
		period.setEndDate(null);
		assertEquals(2, owner.told.size());
		assertSame(period, owner.told.get(1));
	}

	@Test
	void cloneSharesDatesAndOwner() {
		Owner owner = new Owner();
		Date start = new Date(0);
		Date end = new Date(HOUR);
		// The copy shares the same Date instances and the same owner, and cloning itself notifies
		// nobody.
		TimePeriod copy = new TimePeriod(start, end, owner).clone();
		assertSame(start, copy.getStartDate());
		assertSame(end, copy.getEndDate());
		assertTrue(owner.told.isEmpty());

		copy.setStartDate(new Date(1));
		// A setter on the copy reports the copy, not the original, to the shared owner.
		assertSame(copy, owner.getValidFor());
	}
}
