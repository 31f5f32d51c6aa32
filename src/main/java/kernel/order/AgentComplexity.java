package kernel.order;

import kernel.VarIdentifier;

import util.HashList;

/**
 * What one agent reports to the master's ordering: its neighbours.
 */
public class AgentComplexity {

	private HashList<VarIdentifier> neighbors;

	public AgentComplexity(HashList<VarIdentifier> neighbors) {
		this.neighbors = neighbors;
	}

	public HashList<VarIdentifier> getNeighbors() {
		return neighbors;
	}
}
