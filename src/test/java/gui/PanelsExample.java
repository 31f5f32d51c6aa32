package gui;

import gui.graph.presentation.GraphPanel;
import gui.tree.presentation.TreePanel;
import gui.tree.presentation.TreePanel.Orientation;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import util.graph.UndirectedGraph;
import util.graph.Vertex;

/**
 * Opens a window with a graph panel of a small graph and a tree panel of its
 * DFS pseudo-tree.
 */
public class PanelsExample {

	public static void main(String[] args) {
		final UndirectedGraph<Integer> graph = new UndirectedGraph<Integer>();
		int[][] edges = { { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 1 }, { 2, 5 }, { 5, 6 }, { 6, 7 }, { 7, 5 } };
		for (int[] edge : edges) {
			// a labelled, weighted edge: "Labeled" and "Weighted" show them
			graph.addEdge(new Vertex<Integer>(edge[0]), new Vertex<Integer>(edge[1]),
					"c" + edge[0] + edge[1], edge[0] + edge[1]);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Graph and DFS pseudo-tree");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setLayout(new GridLayout(1, 2));
				Dimension size = new Dimension(600, 500);
				frame.add(new GraphPanel<Integer>(graph, size, Orientation.HORIZONTAL));
				// the DFS pseudo-tree, whose back edges "Back Edges" shows
				frame.add(new TreePanel<Integer>(graph.MLSPTree(), size, Orientation.HORIZONTAL));
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
