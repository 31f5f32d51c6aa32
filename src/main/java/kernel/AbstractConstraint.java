/*
 * Holds the bookkeeping shared by constraints: name, index, type, weight, posted and private
 * flags, priority, and the handler that links the constraint to its agent. Subclasses supply
 * getVar, getNbInternalVars and getNbExternalVars, which getVars, setIndex, setUnPosted and
 * toInstantiation iterate over. The handler must be set through setConstraintListener before those
 * methods or getOwnerId run, since each one reaches the agent through it. Constraints sort by
 * priority first and then by index.
 */
package kernel;

import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

import kernel.events.ConstraintEvent;
import kernel.vars.integer.IntVar;

import util.Instantiation;

/**
 * This abstract class allows us to implement some generic methods for constraints.
 *
 */
public abstract class AbstractConstraint implements Constraint {

	protected String name;
	protected int index;
	protected String type;
	
	protected boolean fprivate = false;

	protected int weight = 0;

	protected boolean posted = false;

	protected ConstraintsHandler constraintHandler;
	

	protected HashSet<VarIdentifier> varEventSources = new HashSet<VarIdentifier>();

	protected int priority = 0;
	protected ConstraintEvent constAwakeEvent;
	
	public AbstractConstraint() {
		this(0);
	}
	
	public AbstractConstraint(int priority) {
		this.priority = priority;
			
		// The awake event is built once here and returned by getEvent, so it carries the priority
		// given at construction.
		constAwakeEvent = new ConstraintEvent(this, false, priority);
	}
	
	/** 
	 * Add a variable event Source to this constraint.
	 * 
	 * This variable will have a listener, when an event occurs this listener will receive
	 * the event and will wake this constraint.
	 * @param varId
	 */
	public void addVarEventSource(VarIdentifier varId) {
		varEventSources.add(varId);
	}

	public int compareTo(Constraint o) {
		// The other constraint must also be an AbstractConstraint. For example, priorities 2 and 5
		// give -3. When priorities are equal, indexes 7 and 4 give 3.
		int c = this.priority - ((AbstractConstraint) o).priority;
		if (c != 0) return c;

		return this.index - ((AbstractConstraint) o).index;
	}
	public ConstraintsHandler getConstraintsHandler() {
		return constraintHandler;
	}
	
	
	public String getConstraintType(){
		return this.type;
	}
	
	public ConstraintEvent getEvent() {
		return constAwakeEvent;
	}
	
	public int getIndex() {
		return index;
	}
	/**
	 * This default implementation considers that nbVars == size of the scope variables
	 */
	public int getNbVars(){
		return getNbInternalVars()+getNbExternalVars();
	}
	
	public int getOwnerId(){
		return constraintHandler.myAgent.getAgentId();
	}

	
	public int getPriority(){
		return this.priority;
	}
	
	public String getReference(){
		if (null != name){
			return name;
		}
		// An unnamed constraint with index 3 is referenced as "C_3".
		return "C_"+index;
	}
	
	public HashSet<VarIdentifier> getVarEventSources() {
		return varEventSources;
	}

	public SortedSet<AbstractVar> getVars() {
		// The set is ordered by the agent's ordering, so two variables that the ordering compares
		// as equal are kept only once.
		SortedSet<AbstractVar> vars = new TreeSet<AbstractVar>(constraintHandler.myAgent.agentOrder);

		for (int i = 0;i < getNbVars(); i++){
			vars.add(getVar(i));
		}
		return vars;	
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void incrementNumConstraintChecks(int n) {
		constraintHandler.myAgent.incrementNumConstraintChecks(n);
	}
	
	public void incrWeight() {
		weight++;
	}
	
	public boolean isPosted() {
		return posted;
	}
	
	public boolean isPrivate(){
		return fprivate;
	}

	public void removeVarEventSource(VarIdentifier varId) {
		if (varEventSources.contains(varId)){
			varEventSources.remove(varId);
		}
	}
	

	public void setConstraintListener (ConstraintsHandler listener) {
		this.constraintHandler = listener;	
	}
	
	
	
	public void setIndex(int index) {
		this.index = index;
		
		// Each scope variable records this index, which is how it refers back to this constraint.
		for (AbstractVar v : this.getVars()) {
			v.addConstraintIndex(index);
		}
	}
	
	public void setPosted() {
		this.posted = true;
	}
	
	public void setPrivate(){
		fprivate=true;
		
	}
	public void setReference(String constrName) {
		name=constrName;
	}
	
	
	
	public void setUnPosted() {
		this.posted = false;
		
		// This removes the index that setIndex registered, so it relies on the index not having
		// changed since then.
		for (AbstractVar v : this.getVars()) {
			v.removeConstraintIndex(this.getIndex());
		}
	}
	
	public void setWeight(int w) {
		weight=w;
		
	}
	/**
	 * return the instantiated variables of this constraint as an instantiation
	 * @return
	 */
	public Instantiation toInstantiation() {
		Instantiation ass = new Instantiation(constraintHandler.myAgent.agentOrder);

		for (int j = 0;j < getNbVars(); j++){
			// Every scope variable must be an IntVar. Only instantiated ones are added, so if none
			// are assigned the instantiation is empty.
			IntVar y = (IntVar)  getVar(j);
			if (y.isInstantiated()) {
				ass.add(y.getVarAssignment());
			}
		}

		return ass;
	}
	
	
	
	
	
}
