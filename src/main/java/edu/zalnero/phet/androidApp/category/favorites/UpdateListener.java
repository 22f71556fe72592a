/*
 * Receives the background update result and error messages from SimRepository.
 */
package edu.zalnero.phet.androidApp.category.favorites;

public interface UpdateListener {
    void onUpdateFinished(Boolean success);
    void onError(String details);
}
