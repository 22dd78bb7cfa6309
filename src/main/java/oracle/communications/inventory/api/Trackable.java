package oracle.communications.inventory.api;

import java.util.Date;

/**
 * Base capability for entities that track their creation and last modification.
 *
 */
public interface Trackable {
	/**
	 * Get the created date.
	 *
	 * @return the date the entity was created.
	 */
	public Date getCreatedDate();

	/**
	 * Set the created date.
	 *
	 * @param createdDate the date the entity was created.
	 */
	public void setCreatedDate(Date createdDate);

	/**
	 * Get the created user.
	 * @return the user who created the entity.
	 */
	public String getCreatedUser();

	/**
	 * Set the created user.
	 * @param createdUser the user who created the entity.
	 */
	public void setCreatedUser(String createdUser);

	/**
	 * Get the last modified date.
	 * @return the date the entity was last modified.
	 */
	public Date getLastModifiedDate();

	/**
	 * Set the last modified date.
	 * @param lastModifiedDate the date the entity was last modified.
	 */
	public void setLastModifiedDate(Date lastModifiedDate);

	/**
	 * Get the last modified user.
	 * @return the user who last modified the entity.
	 */
	public String getLastModifiedUser();

	/**
	 * Set the last modified user.
	 * @param lastModifiedUser the user who last modified the entity.
	 */
	public void setLastModifiedUser(String lastModifiedUser);

	/**
	 * Clear the created and last modified dates and users.
	 */
	public void resetTrackable();
}
