/*
 * Callbacks fired when selection visuals change or are cancelled.
 */
package gui.graph.control;

public interface VisualStateListener {

    public void visualStateChanged();

    public void visualChangesCancelled();
}
