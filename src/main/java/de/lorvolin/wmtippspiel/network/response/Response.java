/*
 * Empty base class that the response types shown here extend.
 */
package de.lorvolin.wmtippspiel.network.response;

public class Response {
}
