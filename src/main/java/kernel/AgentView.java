/*
 * Keeps an agent's view of external integer variables in a set sorted by the agent's agentOrder
 * comparator, and answers queries over it: lookups by identifier, compatibility checks, and
 * Instantiation snapshots filtered by order, neighborhood or agent id. Incoming assignments are
 * merged by comparing time counters in priorityMerge, and the clear methods desinstantiate
 * variables in bulk or from a point in the order onwards. initialize must run before any add,
 * lookup or iteration, because vars stays null until then. refresh rebuilds the set from a plain
 * collection, and ensureOnlyHigherAgentsInView reshapes it to the agents agentOrder lists as
 * higher.
 */
package kernel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import kernel.vars.integer.IntExternalVar;

import simple.SimpleAgent;

import util.HashList;
import util.Instantiation;
import util.IntArray;
import util.Logger;
import util.VarAssignment;

public class AgentView implements Iterable<IntExternalVar> {


	/**
	 * Sorted by myAgent.agentOrder, so last(), tailSet and every iteration here follow that order.
	 */
	private SortedSet <IntExternalVar> vars;
	public AbstractAgent myAgent;


	public AgentView(AbstractAgent agent) {
		myAgent = agent; 

	}

	protected void initialize(){
		if (Logger.LOG_DEBUG){
			// In debug logging mode the set is wrapped by Collections.synchronizedSortedSet;
			// iterating the wrapper still needs external locking under that library's rules.
			vars = Collections.synchronizedSortedSet(new TreeSet<IntExternalVar>(myAgent.agentOrder));
		}else{
			vars = new TreeSet<IntExternalVar>(myAgent.agentOrder);
		}
	}

	/**
	 * Linear scan by identifier equality, not by the set's comparator; null means the variable is
	 * unknown, which compatible treats as no conflict.
	 */
	public VarAssignment getVarAssignment(VarIdentifier varId){
		Iterator <IntExternalVar> iterateur = iterator();
		while(iterateur.hasNext()){
			IntExternalVar v = iterateur.next();
			if(v.getVarIdentifier().equals(varId))
				return v.getVarAssignment();
		}
		return null;
	}

	public boolean contains(VarIdentifier varId){
		Iterator <IntExternalVar> iterateur = iterator();
		while(iterateur.hasNext()){
			IntExternalVar v = iterateur.next();
			if(v.getVarIdentifier().equals(varId))
				return true;

		}
		return false;
	}
	
	public IntExternalVar getVar(VarIdentifier varId){
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar v = it.next();
			if(varId.equals(v.getVarIdentifier()))
				return v;
		}
		return null;
	}
	
	/**
	 * Duplicates under the comparator are skipped silently; the Error is reached only if the set
	 * rejects an element that contains just reported as missing.
	 */
	public void add(IntExternalVar var){

		if(!contains(var)){
			if(! vars.add(var)){
				throw new Error(myAgent.getAgentName() + " fail to add "+var+" to agentview: "+toString());
			}
		}
	}

	public void remove(IntExternalVar var){
		vars.remove(var);
	}
	
	public boolean contains(IntExternalVar var){
		return vars.contains(var);
	}

	public boolean isCompletlyInstantiated(){
		for(Iterator <IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar v = it.next();
			if( !v.isInstantiated()){
				return false;
			}
		}
		return true;
	}

	
	public int size(){
		return vars.size();
	}
	/**
	 * Returns "{?}" when called before initialize, so logging never fails on a fresh view.
	 */
	public String toString(){
		String rep = "";		
		synchronized(this){
			if( vars == null)
				return "{?}";

			rep = "{"+vars.toString()+"}";
		}
		return rep;
	}


	
	/**
	 * Every assignment in inst must agree with the view, and unknown variables count as agreeing.
	 * Example: with x=2 in the view, {x=2, y=5} where y is unknown gives true, and {x=3} gives
	 * false.
	 */
	public boolean compatibleWith(Instantiation inst){
	for(Iterator <VarAssignment> it = inst.iterator(); it.hasNext();){
			VarAssignment v = it.next();
			if(! compatible(v)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only a SimpleAgent is handled; its single variable is the pivot of the order comparison.
	 */
	public Instantiation getContextsOfHigherAgents() {
		if(myAgent instanceof SimpleAgent ){
			VarIdentifier varId = ((SimpleAgent)myAgent).var.getVarIdentifier();
			return getInstantiationOfAgentsHigherThan(varId);
		}else{
			throw new UnsupportedOperationException("Not yet implemented for complex agents");
		}
	}
	
	public Instantiation getInstantiationOfLowerAgents() {
		if(myAgent instanceof SimpleAgent ){
			VarIdentifier varId = ((SimpleAgent)myAgent).var.getVarIdentifier();
			return getInstantiationOfAgentsLowerThan(varId);
		}else{
			throw new UnsupportedOperationException("Not yet implemented for complex agents");
		}
	}

	
	/**
	 * Keeps instantiated variables for which compareOrder(variable, varId) is positive. The lower
	 * variant below uses a negative result, so the pivot itself is never in either result.
	 * Uninstantiated variables are skipped.
	 */
	public Instantiation getInstantiationOfAgentsHigherThan(VarIdentifier varId) {
		
		Instantiation inst = new Instantiation(myAgent.agentOrder);
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar exV = it.next();
			if(myAgent.agentOrder.compareOrder(exV.getVarIdentifier(), varId)>0 && exV.isInstantiated()){
				inst.add(exV.getVarAssignment()); 
			}
		}
		
		return inst;
	}
	
	public Instantiation getInstantiationOfAgentsLowerThan(VarIdentifier varId) {
		
		Instantiation inst = new Instantiation(myAgent.agentOrder);
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar exV = it.next();
			if(myAgent.agentOrder.compareOrder(exV.getVarIdentifier(), varId)<0 && exV.isInstantiated()){
				inst.add(exV.getVarAssignment()); 
			}
		}
		
		return inst;
	}
	
	
	public Instantiation toInstantiation(){
		Instantiation inst = new Instantiation(myAgent.agentOrder);
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar exV = it.next();
			if( exV.isInstantiated()){
				inst.add(exV.getVarAssignment()); 
			}
		}
		return inst;
	}

	
	/**
	 * Neighborhood is decided by the communicator's current neighbor list, not by agentOrder.
	 */
	public Instantiation getInstantiationOfNeighbors() {
		Instantiation inst = new Instantiation(myAgent.agentOrder);
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar exV = it.next();
			
			if( exV.isInstantiated() ){
				if(myAgent.communicator.isNeighbor(exV.getVarIdentifier()))
						inst.add(exV.getVarAssignment()); 
			}
		}
		return inst;
	}

	public Instantiation getInstantiationOf(IntArray agentIds) {
		Instantiation inst = new Instantiation(myAgent.agentOrder);
		for(Iterator<IntExternalVar> it = iterator(); it.hasNext(); ){
			IntExternalVar exV = it.next();
			if( exV.isInstantiated() ){
				if(agentIds.contains(exV.getAgentId()))
						inst.add(exV.getVarAssignment()); 
			}
		}
		return inst;
	}


	public Iterator<IntExternalVar> iterator(){
		return vars.iterator();
	}


	/**
	 * Discards the old set by reinitializing, then adds directly, bypassing add's duplicate check;
	 * entries equal under the comparator collapse to one.
	 */
	public void refresh(HashSet<IntExternalVar> view){
		initialize();
		for(Iterator<IntExternalVar> it = view.iterator(); it.hasNext(); ){
			vars.add(it.next());
		}
	}


	public HashSet<IntExternalVar> getSetOfExternalVars(){
		HashSet<IntExternalVar> varsSet = new HashSet<IntExternalVar>();
		varsSet.addAll(vars);
		return varsSet;
	}
	

	/**
	 * Agreement means equal values. A variable absent from the view is compatible with anything.
	 */
	public boolean compatible(VarAssignment varAss){		
		VarAssignment v2 = getVarAssignment(varAss.getVarIdentifier());
		if(v2==null){
			return true;
		}else if(v2.getValue() == varAss.getValue()){
			return true;
		}
		return false;		
	}



	/**
	 * Returns true only when the stored value changes or an uninstantiated variable gets its first
	 * value. Example, stored value 1 at counter 4: incoming value 1 at counter 6 only bumps the
	 * counter to 6 and returns false; value 3 at counter 6 instantiates and returns true; counter
	 * 4 instantiates only if nothing is stored; counter 3 is ignored. An unknown variable raises
	 * an Error.
	 */
	public boolean priorityMerge(VarAssignment varAss){

		IntExternalVar exV = getVar(varAss.getVarIdentifier());
		
		if(exV == null){
			throw new Error(
				new StringBuilder()
				.append("\n").append(myAgent).append(" AgentView:").append("\n")
				.append(this).append("\n")
				.append("priorityMerge [").append(varAss).append("]").append("\n")
				.append("try to set value of an unknown external variable: ")
				.append(varAss.getVarIdentifier()).append("\n")
				.append("myOrder     : ").append(myAgent.getOrder()).append("\n")
				.append("myNeighbors : ").append(myAgent.communicator.getNeighbors())
				.toString());
		}
				
		int comp = compareTimeCounter(varAss);
	
		if(comp>0){
			if(exV.getValue() != varAss.getValue()){
				exV.instantiate(varAss);
				return true;
			}
			else{
				exV.setTimeCounter(varAss.getTimeCounter());
				return false;
			}
					
		}else if(comp == 0 && !exV.isInstantiated()){
			exV.instantiate(varAss);
			return true;
		}
		return false;
	}

	
	public boolean priorityMerge(Instantiation view){

		boolean updated = false;
		for(Iterator <VarAssignment> it = view.iterator(); it.hasNext();){
			VarAssignment varAss = it.next();
			// The non-short-circuit |= makes every assignment merge even after one has already
			// reported a change.
			updated |= priorityMerge(varAss);
		}
		
		return updated;
	}
	/**
	 * Unlike priorityMerge, unknown variables are created through makeExternalVar and added
	 * instead of raising an Error.
	 */
	@Deprecated
	public void merge(Instantiation view){

		for(Iterator <VarAssignment> it = view.iterator(); it.hasNext();){

			VarAssignment varAss = it.next();
			IntExternalVar exV = getVar(varAss.getVarIdentifier());
			
			if(exV == null){
				add(myAgent.makeExternalVar(varAss));
			}else{
				priorityMerge(varAss);
			}
		}
	}

	public void clear(Instantiation view){
		// Works on an array copy, visiting variables from last to first in the order, so
		// desinstanciate never touches the set while it is being iterated.
		IntExternalVar[] exVars = vars.toArray(new IntExternalVar[size()]);
		for(int i=exVars.length-1; i>=0; i--){
			if( view.contains(exVars[i].getVarIdentifier()) ){
				if(exVars[i].isInstantiated())
					exVars[i].desinstanciate(-1);
			}
		}
	}
	
	/**
	 * Raises an Error for an unknown variable; an already uninstantiated one is left alone.
	 */
	public void clear(VarAssignment varAss){
		IntExternalVar exV = getVar(varAss.getVarIdentifier());
		
		if(exV == null){
			throw new Error(new StringBuilder()
			.append(myAgent).append(" AgentView ").append(this)
			.append(" clear(").append(varAss).append(") try to remove value ")
			.append(" of an unknown external: ").append(varAss)
			.toString());
		}		
		if(exV.isInstantiated()){
			exV.desinstanciate(-1);
		}
	}

	public void clear(){
		IntExternalVar[] exVars = vars.toArray(new IntExternalVar[size()]);
		for(int i=exVars.length-1; i>=0; i--){
			if(exVars[i].isInstantiated())
				exVars[i].desinstanciate(-1);
		}
	}

	/**
	 * An instantiated variable survives only if view holds it with a time counter no newer than
	 * the stored one. Example: stored counter 5 with view counter 7 is cleared; view counter 5
	 * keeps it; absent from view is cleared.
	 */
	public void clearExcept(Instantiation view){
		
		
		IntExternalVar[] exVars = vars.toArray(new IntExternalVar[size()]);
		for(int i=exVars.length-1; i>=0; i--){
			if(exVars[i].isInstantiated()){
	
				VarIdentifier vId = exVars[i].getVarIdentifier();
				if( !view.contains(vId) ){
					exVars[i].desinstanciate(-1);
				}else{
					if(view.getVarAssignment(vId).getTimeCounter() > exVars[i].getTimeCounter()){
						exVars[i].desinstanciate(-1);	
					}
				}
			}	
		}

	}

	/**
	 * A null argument or an unknown variable is a no-op. tailSet includes the starting variable
	 * itself, so it and every later variable are cleared.
	 */
	public void clearFrom(VarAssignment fromVarAssig){
		
		if(fromVarAssig == null){
			return;
		}
		
		IntExternalVar exV = getVar(fromVarAssig.getVarIdentifier());
		if(exV == null)
			return;
		SortedSet<IntExternalVar> set = vars.tailSet(exV);		
		IntExternalVar[] exVars = set.toArray(new IntExternalVar[set.size()]);
		for(int i=exVars.length-1; i>=0; i--){
			if(exVars[i].isInstantiated())
				exVars[i].desinstanciate(-1);
		}
		
	}
	
	/**
	 * Same as clearFrom except that the loop stops at index 1, so the starting variable, element 0
	 * of the tail, keeps its value; an unknown variable is a no-op.
	 */
	public void clearExclusiveFrom(VarAssignment fromVarAssig){
		
		if(fromVarAssig == null){
			return;
		}
		
		IntExternalVar exV = getVar(fromVarAssig.getVarIdentifier());
		if(exV == null)
			return;
		SortedSet<IntExternalVar> set = vars.tailSet(exV);
		IntExternalVar[] exVars = set.toArray(new IntExternalVar[set.size()]);
		for(int i=exVars.length-1; i>=1; i--){
			if(exVars[i].isInstantiated())
				exVars[i].desinstanciate(-1);
		}
		
	}
	
	/**
	 * The first next() skips v itself, so the result is the assignment of its successor in the
	 * order, or null at the end or for an unknown v.
	 */
	public VarAssignment getNextVarAssignment(VarAssignment v){
	
		IntExternalVar exV = getVar(v.getVarIdentifier());
		if(exV == null)
			return null;
		
		Iterator <IntExternalVar> it = vars.tailSet(exV).iterator();
		it.next();

		if(it.hasNext()){
			return it.next().getVarAssignment();
		}
			
		return null;
	}
	
	public boolean isSubSetOf(Instantiation view){
		return toInstantiation().isSubSetOf(view);
	}

	public boolean contains(Instantiation view){
		return toInstantiation().contains(view);
	}

	
	/**
	 * Time counters only move forward: the larger of the stored and incoming values is kept.
	 * Unknown variables are ignored.
	 */
	public void updateTimeCounter(VarAssignment v){
				
		IntExternalVar exv = getVar(v.getVarIdentifier());
		if (exv != null)
			exv.setTimeCounter(Math.max(exv.getTimeCounter(), v.getTimeCounter()));
	}

	/**
	 * Positive when the incoming assignment is newer. Example: incoming 7 against stored 5 gives
	 * 2. The assert only fires when assertions are enabled; otherwise an unknown variable fails on
	 * var.getTimeCounter().
	 */
	public int compareTimeCounter(VarAssignment varAss){
		IntExternalVar var = getVar(varAss.getVarIdentifier());
		assert var!= null:
		 new StringBuilder().append("\n")
		            .append(myAgent).append(" ").append(myAgent.getOrder()).append("\n")
		            .append(varAss).append(" is not in my agentview :").append(toString())
		            .toString();
		
		return varAss.getTimeCounter() - var.getTimeCounter();
	}
	
	
	/**
	 * First adds an external variable for each higher agent missing from the view, then removes,
	 * through the iterator, every variable whose identifier is not found in highAgents. The
	 * assignments those removed variables held are desinstantiated and returned.
	 */
	public HashSet<VarAssignment> ensureOnlyHigherAgentsInView(){

		HashSet<VarAssignment> oldHigher = new HashSet<VarAssignment>();

		HashList<VarIdentifier> highAgents = myAgent.agentOrder.getHigherAgents();
		
		for(VarIdentifier varId : highAgents){
			if(!this.contains(varId)){
				IntExternalVar extVar = myAgent.makeExternalVar(varId);
				add(extVar);
			}			
		}

		for( Iterator<IntExternalVar> it = this.iterator(); it.hasNext();){
			IntExternalVar v = it.next();
			if(!highAgents.contains( v.getVarIdentifier() )){
				if( v.isInstantiated() ){
					oldHigher.add(v.getVarAssignment());
					v.desinstanciate(-1);
				}
				it.remove();
			}
		}

		return oldHigher;
	}


	/**
	 * Positional access walks the sorted set, so index i follows the same order as iterator() and
	 * getTimeStamp.
	 */
	public ExternalVar getVar(int index) {
		if(index< 0 || index >= size()){
			throw new IndexOutOfBoundsException();
		}
		int i = -1;
		for (Iterator<IntExternalVar> iterator = vars.iterator(); iterator.hasNext();) {
			ExternalVar v = iterator.next();
			i++;
			if(i==index){return v;}
		}
		return null;
	}

	public ExternalVar lastVar() {
		return vars.last();
	}

	public void remove(ExternalVar o) {
		vars.remove(o);
	}
	
	/**
	 * Counters come out in set order, so timeStamp[i] belongs to getVar(i).
	 */
	public int[] getTimeStamp(){
		int[] timeStamp = new int[size()];
		int i = 0;
		for(IntExternalVar v:this){
			timeStamp[i++] = v.getTimeCounter();
		}
		return timeStamp;
	}
	
	
	
}
