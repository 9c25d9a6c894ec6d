/*
 * Callback through which each request receives its raw reply body for parsing.
 */
package de.lorvolin.wmtippspiel.network.request;

public interface IRequestWithResponse {
    void processResponse(String response);
}
