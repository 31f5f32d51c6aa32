package simulation.parser;

import kernel.AbstractAgent;
import kernel.VarIdentifier;

/**
 * A variable of a problem: its identifier, name and domain, and the agent made for it.
 */
public class PVariable {

	private VarIdentifier varId;

	private String name;

	private Integer[] domain;

	private AbstractAgent agent = null;

	public PVariable(VarIdentifier varId, String name, Integer[] domain) {
		this.varId = varId;
		this.name = name;
		this.domain = domain;
	}

	public VarIdentifier getVarIdentifier() {
		return varId;
	}

	public String getName() {
		return name;
	}

	public Integer[] getDomain() {
		return domain;
	}

	/**
	 * Links the variable to the agent that owns it (AbstractMaster.makeAgents).
	 */
	public void setDisChocoAgent(AbstractAgent agent) {
		this.agent = agent;
	}
}
