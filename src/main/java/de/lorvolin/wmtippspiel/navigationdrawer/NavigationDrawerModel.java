/*
 * Holds the drawer's row items and the user shown in the drawer header. Through ItemBase, it
 * notifies its registered listeners when the item list is replaced. It also listens for changes of
 * another model and passes them on unchanged.
 */
package de.lorvolin.wmtippspiel.navigationdrawer;

import de.lorvolin.wmtippspiel.mvc.IChangeNotifier;
import de.lorvolin.wmtippspiel.mvc.ItemBase;
import de.lorvolin.wmtippspiel.user.User;

import java.util.ArrayList;

public class NavigationDrawerModel extends ItemBase implements IChangeNotifier<NavigationDrawerModel>{

    private ArrayList<NavigationDrawerListItem> listItems;
    private User user;

    public NavigationDrawerModel(ArrayList<NavigationDrawerListItem> listItems,  User user) {
        this.listItems = listItems;
        this.user = user;
    }

    public ArrayList<NavigationDrawerListItem> getListItems() {
        return listItems;
    }

    public User getUser() {
        return user;
    }

    /**
     * Replacing the list notifies listeners with this model. A list changed in place through
     * getListItems sends no notification.
     */
    public void setListItems(ArrayList<NavigationDrawerListItem> listItems) {
        this.listItems = listItems;
        notifyChange(this);
    }

    @Override
    public void onChange(NavigationDrawerModel drawe) {
        user = user;
        // Passes the received model, not this one, on to its own listeners.
        notifyChange(drawe);
    }
}
