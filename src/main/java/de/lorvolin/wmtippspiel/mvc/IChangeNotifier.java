/*
 * Callback contract through which a model tells listeners it has changed.
 */
package de.lorvolin.wmtippspiel.mvc;

public interface IChangeNotifier<T>{
    public void onChange(T object);
}
