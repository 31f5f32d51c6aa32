/*
 * Lets subclasses watch one agent's received and sent messages while also listening to its events.
 * setAgent attaches an observer to at most one agent, registering it as a listener, and passing
 * null detaches it and clears the pointer.
 */
package kernel;

import kernel.com.Message;
import kernel.events.AgentEventListener;

/**
 * An abstract class to implement if one wants to create an AgentObserver.
 */
public abstract class AgentObserver
        implements AgentEventListener, Cloneable {

    /**
     * The agent to which this observer is linked to. The setAgent method is
     * responsible to set or remove this pointer.
     *
     */
    public AbstractAgent myAgent = null;
    /**
     * The observer name.
     */
    protected String name;

    public AgentObserver(String name) {
        this.name = name;
    }

    public void initialize() {
        myAgent.addAgentEventListener(this);
    }

    public void removed() {
        myAgent.removeAgentEventListener(this);
        myAgent = null;
    }

    public void setAgent(AbstractAgent agent) throws IllegalArgumentException {
        // Rebinding to a different agent is rejected. Passing the agent already set runs
        // initialize again.
        if (agent != null && myAgent != null && myAgent != agent) {
            throw new IllegalArgumentException("Error: observer is already assigned to a different agent!");
        } else {
            if (agent != null) {
                myAgent = agent;
                initialize();
            } else if (myAgent != null) {
                // detach from the previous agent before clearing the pointer
                removed();
            }
        }
    }

    public abstract boolean handleReceivedMessage(Message msg) throws StopException;

    public abstract void handleSendMessage(Message msg);
}
