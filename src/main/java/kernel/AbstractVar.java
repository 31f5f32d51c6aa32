/*
 * Represents a variable owned by an agent and identified by a VarIdentifier, to which hashing and
 * ordering defer. It keeps two mirrored indexes: listeners maps an event type to the indices of
 * constraints listening for it, and constrEventMap maps a constraint index to its event types.
 * Registering a constraint updates both maps and marks this variable as an event source on the
 * constraint. The fire methods forward an event to the owner only when some constraint listens for
 * that type.
 */
package kernel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import kernel.events.VariableEvent;
import kernel.events.VariableEventListener;

import util.IVarIdentifier;
import util.IntArray;

public abstract class AbstractVar implements Variable, IVarIdentifier {

    private static final long serialVersionUID = -6874299914019781734L;
    protected VarIdentifier varId;
    protected AbstractAgent owner;
    protected String name;
    /**
     * Only grows, because setTimeCounter keeps the maximum.
     */
    protected int timeCounter = 0;
    protected HashMap<Integer, IntArray> listeners;
    protected HashMap<Integer, IntArray> constrEventMap;
    protected VariableEvent event;

    public VariableEvent getEvent() {
        return event;
    }

    public AbstractVar(AbstractAgent owner, String name, VarIdentifier varId) {
        this.owner = owner;
        this.name = name;
        this.varId = varId;
        listeners = new HashMap<Integer, IntArray>();
        constrEventMap = new HashMap<Integer, IntArray>();
    }

    public AbstractVar(AbstractAgent owner, String name) {
        this.owner = owner;
        this.name = name;
        listeners = new HashMap<Integer, IntArray>();
        constrEventMap = new HashMap<Integer, IntArray>();
        // Derives the identifier from the owner's agent id, so the owner must be non-null here.
        this.varId = new VarIdentifier(owner.getAgentId());
    }

    /**
     * Returns a clone so callers cannot alter the stored event list; an unknown index yields an
     * empty list.
     */
    public IntArray getEventsType(int index) {
        if (constrEventMap.containsKey(index)) {
            return constrEventMap.get(index).clone();
        }
        return new IntArray();
    }

    public void addConstraintIndex(int idx) {

        // Replaces any existing event list for idx with an empty one and leaves listeners
        // untouched.
        constrEventMap.put(idx, new IntArray());
    }

    public Set<Integer> getConstraintIndices() {
        return constrEventMap.keySet();
    }

    /**
     * For each event type recorded for this constraint, removes one occurrence of its index from
     * that type's listener list, then drops the constraint's entry; event types with no listener
     * list are skipped.
     */
    public void removeConstraintIndex(int index) {

        if (constrEventMap.containsKey(index)) {
            IntArray evts = constrEventMap.get(index);
            IntArray l;
            loop:
            for (int e : evts) {
                l = listeners.get(e);
                if (l == null) {
                    continue;
                }
                Iterator<Integer> it = l.iterator();
                while (it.hasNext()) {
                    // it.next() unboxes, so this compares index values, not Integer identity;
                    // continue loop stops after the first match for each event type.
                    if (it.next() == index) {
                        it.remove();
                        continue loop;
                    }
                }
            }
            constrEventMap.remove(index);
        }

    }

    public AbstractAgent getAgentOwner() {
        return this.owner;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Set the variable identifier to be used by the variable
     *
     * @param varId
     */
    public void setVarIdentifier(VarIdentifier varId) {
        // Stores varId.clone() rather than the argument itself.
        this.varId = varId.clone();
    }

    public VarIdentifier getVarIdentifier() {
        return this.varId;

    }

    public int getAgentId() {
        return this.varId.getAgentId();
    }

    public int getVarIndex() {
        return this.varId.getVarIndex();
    }

    @Override
    public int hashCode() {
        return this.varId.hashCode();
    }

    public int compareTo(IVarIdentifier v) {
        return this.varId.compareTo(v);
    }

    public int getTimeCounter() {
        return timeCounter;
    }

    public void setTimeCounter(int counter) {
        // Ignores smaller values; with a counter of 5, setTimeCounter(3) leaves 5.
        timeCounter = Math.max(timeCounter, counter);
    }

    public void addVariableEventListener(int eventType, VariableEventListener listener) {
        // The listener must be a Constraint; registering the same constraint and event type twice
        // adds its index twice to both maps.
        int idx = ((Constraint) listener).getIndex();
        ((Constraint) listener).addVarEventSource(varId);
        if (!listeners.containsKey(eventType)) {
            listeners.put(eventType, new IntArray());
        }
        listeners.get(eventType).add(idx);
        if (!constrEventMap.containsKey(idx)) {
            constrEventMap.put(idx, new IntArray());
        }
        constrEventMap.get(idx).add(eventType);
    }

    public void removeVariableEventListener(int eventType, VariableEventListener listener) {
        int idx = ((Constraint) listener).getIndex();
        if (listeners.containsKey(eventType) && getEventsType(idx).contains(eventType)) {
            listeners.get(eventType).remove(idx);
            // The constraint stops being linked to this variable as an event source only once it
            // has no event types left.
            constrEventMap.get(idx).remove(eventType);
            if (constrEventMap.get(idx).isEmpty()) {
                ((Constraint) listener).removeVarEventSource(varId);
            }
        }
    }

    /**
     * Clears every event type, then unconditionally drops the constraint's entry and its
     * event-source link.
     */
    public void removeVariableEventListener(VariableEventListener listener) {
        for (int eventType : listeners.keySet()) {
            removeVariableEventListener(eventType, listener);
        }
        constrEventMap.remove(((Constraint) listener).getIndex());
        ((Constraint) listener).removeVarEventSource(varId);
    }

    public int getNumListeners() {
        // Counts event types with a listener list, not constraints.
        return listeners.size();
    }

    public boolean isEventActivated(int eventType) {
        return listeners.containsKey(eventType);
    }

    public void fireChangedDomain(int basicEvt, int idx) {
        if (isEventActivated(basicEvt)) {
            // Domain changes are only queued in the propagation engine; fireChangedValue below
            // also runs the constraint handler's propagation immediately.
            owner.getPropagationEngine().postEvent(this, basicEvt, idx);
        }
    }

    public void fireChangedValue(int basicEvt, int idx) {
        if (isEventActivated(basicEvt)) {
            owner.constraintHandler.postEvent(this, basicEvt, idx);
            owner.constraintHandler.propagate();
        }
    }

    /**
     * Returns the stored list itself, unlike getEventsType, so changes made by callers affect
     * later event dispatch.
     */
    public IntArray getListeners(int evtType) {
        if (listeners.containsKey(evtType)) {
            return listeners.get(evtType);
        } else {
            return new IntArray();
        }

    }
}
