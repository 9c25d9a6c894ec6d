package de.lorvolin.wmtippspiel.network.request;

/**
 * Hook called when a request queue begins processing.
 */
public interface IRequestQueueStarter {
    /**
     * is called when queue starts to work
     */
    public void started();
}
