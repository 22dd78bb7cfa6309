package oracle.communications.inventory.api;

/**
 * Base capability for entities with a time period.
 *
 */
public interface TimeBound {
	/**
	 * Get the time period.
	 *
	 * @return the time period the entity is valid for.
	 */
	public TimePeriod getValidFor();

	/**
	 * Set the time period.
	 *
	 * @param validFor the time period the entity is valid for.
	 */
	public void setValidFor(TimePeriod validFor);
}
