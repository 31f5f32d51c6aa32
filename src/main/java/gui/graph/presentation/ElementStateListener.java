/*
 * Callbacks for element position and structure changes; setWeight fires the structure one.
 */
package gui.graph.presentation;

public interface ElementStateListener {
    public void elementPositionChanged();
    public void elementStructureChanged();
}
