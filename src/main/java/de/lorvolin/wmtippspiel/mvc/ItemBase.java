/*
 * Keeps a list of change listeners and passes a changed object to each of them in turn. Subclasses
 * call notifyChange after they change their state. A listener is registered at most once, and an
 * exception thrown by one listener does not stop the others.
 */
package de.lorvolin.wmtippspiel.mvc;

import java.util.ArrayList;

public class ItemBase<T> {

    protected ArrayList<IChangeNotifier> notifierList;

    public ItemBase(){
        notifierList = new ArrayList<IChangeNotifier>();
    }

    /**
     * Recreates the list if setNotifier left it null, and skips a listener that is already
     * registered.
     */
    public void addNotifier(IChangeNotifier notifier){
        if(notifierList == null){
            notifierList = new ArrayList<IChangeNotifier>();
        }
        if(!notifierList.contains(notifier)){
            notifierList.add(notifier);
        }
    }

    public void notifyChange(T object){
        // Each exception is swallowed so the remaining listeners are still called.
        for (IChangeNotifier notifier : notifierList) {
            try {
                notifier.onChange(object);
            } catch (Exception ex) {
                // continue on error.
            }
        }
    }

    public void removeNotifier(IChangeNotifier notifier){
        if(notifierList != null && notifierList.contains(notifier)) {
            notifierList.remove(notifier);
        }

    }

    public ArrayList<IChangeNotifier> getNotifier() {
        return notifierList;
    }

    public void setNotifier(ArrayList<IChangeNotifier> notifier) {
        this.notifierList = notifier;
    }

}
