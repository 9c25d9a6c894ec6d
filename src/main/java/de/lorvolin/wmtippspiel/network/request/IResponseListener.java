/*
 * Generic callback that receives a request's parsed result, typed per request.
 */
package de.lorvolin.wmtippspiel.network.request;

public interface IResponseListener<T> {
    void onResponse(T response);
}
