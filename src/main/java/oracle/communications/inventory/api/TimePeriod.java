package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.Date;

import oracle.communications.platform.util.Utils;

/**
 * The time period during which the instance is valid.
 * 
 */
public class TimePeriod implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Date startDate;
	private Date endDate;
	private TimeBound listener;

	/**
	 * Create a time period with the currently date as the start date.
	 */
	public TimePeriod() {
		this.startDate = new Date();
		this.endDate = null;
	}

	/**
	 * Create a time period with the currently date as the start date.
	 * @param listener a class listening to the time period changes.
	 */
	public TimePeriod(TimeBound listener) {
		this();
		this.listener = listener;
	}

	/**
	 * Create a time period with the <code>startDate</code> as the start date
	 * and the <code>endDate</code> as the end date.
	 *
	 * @param startDate the starting date.
	 * @param endDate the ending date.
	 */
	public TimePeriod(Date startDate, Date endDate) {
		setStartDate(startDate);
		setEndDate(endDate);
	}

	/**
	 * Create a time period with the <code>startDate</code> as the start date
	 * and the <code>endDate</code> as the end date.
	 *
	 * @param startDate the starting date.
	 * @param endDate the ending date.
	 * @param listener a class listening to the time period changes.
	 */
	public TimePeriod(Date startDate, Date endDate, TimeBound listener) {
		// The dates are set before the listener, so building a period never notifies its owner;
		// only later setter calls do.
		setStartDate(startDate);
		setEndDate(endDate);
		setListener(listener);
	}

	/**
	 * Clone of the time period, sharing the dates and the listener.
	 */
	@Override
	public TimePeriod clone() {
		// The copy shares the same Date objects and the same listener as this period.
		return new TimePeriod( this.startDate, this.endDate, this.listener );
	}

	/**
	 * Get the date when the time period was set by the user is ending.
	 *
	 * @return the ending date, or null if it is the maximum date.
	 */
	public Date getEndDate() {
		if (this.endDate != null) {
			// A stored end date at or past the maximum date reads back as null, so
			// setEndDate(null) followed by getEndDate() returns null again.
			if (endDate.equals(Utils.getMaxDate()) || endDate.after(Utils.getMaxDate())) {
				return null;
			}
		}
		return this.endDate;
	}

	/**
	 * Set the ending date.
	 *
	 * @param endDate the ending date; null stands for the maximum date.
	 */
	public void setEndDate(Date endDate) {
		if ( endDate == null ) {
			endDate = Utils.getMaxDate();
		}
		this.endDate = endDate;
		notifyListener();
	}

	/**
	 * Get the date when the time period is starting.
	 *
	 * @return the starting date.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Set the starting date.
	 *
	 * @param startDate the starting date.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		notifyListener();
	}

	private void notifyListener() {
		if (this.listener != null) {
			// The owner gets this same period back, so its dates can be brought in line with the
			// change.
			this.listener.setValidFor(this);
		}
	}

	/**
	 * Set the listener for the time period.
	 *
	 * @param listener the class that owns the time period.
	 */
	public void setListener(TimeBound listener) {
		this.listener = listener;
	}

	/**
	 * Is the time period valid for the current date and time.
	 *
	 * @return true/false
	 */
	public boolean isValid() {
		// Both bounds are inclusive: a current time equal to the start or end date still counts as
		// valid. A null end means no upper bound.
		Date now = new Date(); // current date
		if (getStartDate() != null) {
			if (now.before(getStartDate())) {
				return false;
			}
		}
		if (getEndDate() != null) {
			if (now.after(getEndDate())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Make sure the startDate is before the endDate.
	 * 
	 * @return true if startDate is before endDate or one is null; false otherwise 
	 */
	public boolean isStartDateBeforeEndDate() {
		if (getStartDate() == null || getEndDate() == null) {
			return true;
		} else {
			// Equal start and end dates return false.
			return getStartDate().before(getEndDate());
		}
	}

	/**
	 * Whether an end date other than the maximum date is set.
	 */
	public boolean isEndDateSet() {
		return (getEndDate() != null);
	}

}
