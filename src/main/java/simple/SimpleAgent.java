package simple;

import java.util.Collection;

import kernel.AbstractAgent;
import kernel.VarIdentifier;
import kernel.vars.integer.IntExternalVar;
import kernel.vars.integer.IntVar;
import kernel.vars.integer.IntVariable;

import simulation.metric.Metric;
import simulation.parser.PVariable;

import util.IntArray;
import util.Logger;
import util.VarAssignment;

/**
 * An agent owning one variable, var, identified as agentId.1. An algorithm subclasses it with
 * its message handlers, agent view, propagation and search, and its constraint factories.
 */
public abstract class SimpleAgent extends AbstractAgent {

	/**
	 * The variable of this agent.
	 */
	public IntVariable var;

	/**
	 * @param domain the values of the agent's variable
	 */
	public SimpleAgent(int agId, String name, String description, Integer[] domain) {
		super(agId, name, description);
		var = new IntVariable(this, name, new VarIdentifier(agId), new IntArray(domain));
		addVariable(var.getVarIdentifier(), var);
	}

	/**
	 * The agent of a problem's variable.
	 */
	public SimpleAgent(PVariable variable) {
		this(variable.getVarIdentifier().getAgentId(), variable.getName(), variable.getName(), variable.getDomain());
	}

	public VarIdentifier getVarIdentifier() {
		return var.getVarIdentifier();
	}

	public int getNbVars() {
		return 1;
	}

	public int getMaxDomainSize() {
		return var.getDomainSize();
	}

	public void logDomains() {
		if (logger != null)
			log(var.toString() + " domain " + var.getDomain(), Logger.FINE_LEVEL);
	}

	public String solutionToString() {
		return var.getVarAssignment().toString();
	}

	public Collection<Metric> getAuxiliaryStatistics() {
		return auxiliaryStatistics.values();
	}

	/**
	 * A copy of the variable, with its domain and assignment.
	 */
	public IntExternalVar makeExternalVar(IntVar intVar) {
		IntExternalVar v = new IntExternalVar(this, intVar.getName(), intVar.getVarIdentifier(), intVar.getDomain().clone());
		v.instantiate(intVar.getVarAssignment());
		return v;
	}

	/**
	 * The variable of the assignment, instantiated by it; its domain is unknown (empty).
	 */
	public IntExternalVar makeExternalVar(VarAssignment assignment) {
		IntExternalVar v = makeExternalVar(assignment.getVarIdentifier());
		v.instantiate(assignment);
		return v;
	}

	/**
	 * The variable, not instantiated; its domain is unknown (empty).
	 */
	public IntExternalVar makeExternalVar(VarIdentifier otherVar) {
		return new IntExternalVar(this, otherVar.toString(), otherVar, new IntArray());
	}

	/**
	 * The variable with the domain initDom..endDom (both included).
	 */
	public IntExternalVar makeExternalVar(VarIdentifier otherVar, int initDom, int endDom) {
		IntArray dom = new IntArray();
		for (int val = initDom; val <= endDom; val++)
			dom.add(val);
		return new IntExternalVar(this, otherVar.toString(), otherVar, dom);
	}

	public IntExternalVar makeExternalVar(String name, VarIdentifier varId, Integer[] dom) {
		return new IntExternalVar(this, name, varId, new IntArray(dom));
	}

	public IntExternalVar makeExternalVar(PVariable pVariable) {
		return makeExternalVar(pVariable.getName(), pVariable.getVarIdentifier(), pVariable.getDomain());
	}
}
