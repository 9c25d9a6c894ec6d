/*
 * Contract for storing, loading and refreshing the current user; loadUser may throw
 * NoUserException.
 */
package de.lorvolin.wmtippspiel.user;

import de.lorvolin.wmtippspiel.exceptions.NoUserException;

public interface IUserAware {

	public void saveUser(User user);

	public User loadUser() throws NoUserException;

	public void updateUser();
}
