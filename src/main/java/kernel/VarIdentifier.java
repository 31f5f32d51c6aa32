package kernel;

import util.IVarIdentifier;

/**
 * Identifies a variable by the id of the agent that owns it and its index
 * among that agent's variables.
 * Its text form is %agentId%.%varIndex%, e.g. 3.1
 */
public class VarIdentifier implements IVarIdentifier, Cloneable {
	private static final long serialVersionUID = 4118347394925716424L;

	// Id to separate the agent id and the variable index in string representation
	private static final String SEPARATOR = ".";

	private final int agentId;

	private final int varIndex;

	/**
	 * the first variable of the agent
	 */
	public VarIdentifier(int agentId) {
		this(agentId, 1);
	}

	public VarIdentifier(int agentId, int varIndex) {
		this.agentId = agentId;
		this.varIndex = varIndex;
	}

	/**
	 * builds the identifier from its text form; a trailing comma,
	 * as left by splitting a list on spaces, is ignored
	 */
	public VarIdentifier(String string) {
		string = string.trim();
		if (string.endsWith(","))
			string = string.substring(0, string.length()-1).trim();
		int sep = string.indexOf(SEPARATOR);
		if (sep < 0) {
			agentId = Integer.parseInt(string);
			varIndex = 1;
		} else {
			agentId = Integer.parseInt(string.substring(0, sep));
			varIndex = Integer.parseInt(string.substring(sep+1));
		}
	}

	public static VarIdentifier fromString(String string) {
		return new VarIdentifier(string);
	}

	public int getAgentId() {
		return agentId;
	}

	public int getVarIndex() {
		return varIndex;
	}

	/**
	 * orders by agent id, then by variable index
	 */
	public int compareTo(IVarIdentifier v) {
		int cmp = Integer.compare(agentId, v.getAgentId());
		if (cmp != 0)
			return cmp;
		return Integer.compare(varIndex, v.getVarIndex());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VarIdentifier))
			return false;
		VarIdentifier v = (VarIdentifier) o;
		return agentId == v.agentId && varIndex == v.varIndex;
	}

	@Override
	public int hashCode() {
		return agentId * 31 + varIndex;
	}

	@Override
	public VarIdentifier clone() {
		return new VarIdentifier(agentId, varIndex);
	}

	@Override
	public String toString() {
		return agentId + SEPARATOR + varIndex;
	}
}
