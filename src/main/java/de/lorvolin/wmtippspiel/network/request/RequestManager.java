/*
 * Declares an empty class with no fields or methods.
 */
package de.lorvolin.wmtippspiel.network.request;

public class RequestManager {
}
