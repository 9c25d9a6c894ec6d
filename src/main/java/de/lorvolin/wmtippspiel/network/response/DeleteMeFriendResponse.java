/*
 * Empty Response subtype that adds no fields or methods.
 */
package de.lorvolin.wmtippspiel.network.response;

public class DeleteMeFriendResponse extends Response {
}
