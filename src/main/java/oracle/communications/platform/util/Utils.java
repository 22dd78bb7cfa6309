package oracle.communications.platform.util;

import java.util.Date;

/**
 * Shared helpers of the platform.
 *
 */
public class Utils {

	/**
	 * 9999-12-31T23:59:59Z, in milliseconds since the epoch.
	 */
	private static final long MAX_DATE_MILLIS = 253402300799000L;

	/**
	 * Get the date that stands for "no end date".
	 *
	 * @return a new Date of the last second of year 9999, UTC.
	 */
	public static Date getMaxDate() {
		return new Date(MAX_DATE_MILLIS);
	}
}
