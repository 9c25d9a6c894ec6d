/*
 * Empty Response subtype that adds no fields or methods of its own.
 */
package de.lorvolin.wmtippspiel.network.response;

public class PostMeFriendResponse extends Response {
}
