/*
 * Receives GraphPresentation's structure and position change events.
 */
package gui.graph.presentation;

public interface GraphStateListener
{

  void structureChanged();

  void positionChanged();

}
