package util.graph;

public enum VertexState {
	
	/**
	 * <p>Vertex is unvisited.</p>
	 */
	White, 
	
	/**
	 * <p>Vertex is visited but not processed.</p>
	 */
	Gray, 
	
	/**
	 * <p>Vertex is visited and processed.</p>
	 */
	Black;
}
