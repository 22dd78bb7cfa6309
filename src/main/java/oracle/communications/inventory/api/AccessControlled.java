package oracle.communications.inventory.api;

/**
 * Base capability for access controlled entities.
 *
 */
public interface AccessControlled {
	/**
	 * Get the partition.
	 *
	 * @return the partition for the entity.
	 */
	public String getPartition();

	/**
	 * Set the partition.
	 *
	 * @param partition the partition.
	 */
	public void setPartition(String partition);

	/**
	 * Get the owner.
	 * @return the entity owner.
	 */
	public String getOwner();

	/**
	 * Set the owner.
	 * @param owner the entity owner.
	 */
	public void setOwner(String owner);

	/**
	 * Get the permissions.
	 * @return the entity permissions.
	 */
	public String getPermissions();

	/**
	 * Set the permissions.
	 * @param permissions the entity permissions.
	 */
	public void setPermissions(String permissions);
}
