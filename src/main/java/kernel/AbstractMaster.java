/*
 * Runs the master as its own thread. It drains a FIFO mailbox of agent messages and hands each one
 * to the registered observers and to an optional centralized ordering, until the run ends. Agents
 * append through notifyReception, which sets mailBoxLock to true. The run loop waits on that lock,
 * takes one message per turn, and resets the lock once the queue is empty; the mailBox object is
 * the monitor guarding both the queue and the waiting flag. The run ends on an END_STATE message,
 * on statistics arriving from every agent, or on an exception, and terminate() sets the lock so a
 * waiting loop wakes. Subclasses supply the message types and agent factories.
 */
package kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import kernel.com.CommunicationInterface;
import kernel.com.Message;
import kernel.com.MessageHandler;
import kernel.order.CentralizedAO;
import kernel.order.ChainOrder;
import kernel.order.TreeOrder;

import simulation.metric.MetricListener;
import simulation.metric.StatisticsMasterObserver;
import simulation.parser.PVariable;

import util.BooleanLock;
import util.HashList;
import util.Logger;

public abstract class AbstractMaster extends MessageHandler implements Runnable {

    /**
     * Fixed identifier (0, 0) used as the sender of every master message; run removes it from
     * agentIds, so broadcasts never address the master itself.
     */
    public static final VarIdentifier MasterVarId = new VarIdentifier(0, 0);
    /**
     * The communcation interface linked to the master, defining the behaviour
     * of the communication protocol.
     */
    protected CommunicationInterface com;
    /**
     * Lock acting as a semaphore of waiting message in mailbox
     */
    protected BooleanLock mailBoxLock;
    /**
     * Identifiers of the registered agents, the master excluded.
     */
    protected HashList<VarIdentifier> agentIds;
    /*
     * Whether the DisCSP search has started.
     */
    protected boolean disSearchStarted = false;
    /*
     * set to true when the master terminates.
     */
    private boolean terminate = false;
    /**
     * The master order of message where new messages are added at the end and
     * treated in FIFO order.
     */
    protected LinkedList<Message> mailBox;
    /**
     * list of master observers, performing specific tasks upon receiving
     * messages
     */
    protected HashSet<MasterObserver> observers;
    /**
     * Optional master order or message passing ordering
     */
    protected CentralizedAO centralizedAO = null;
    /**
     * number of messages sent by master
     */
    private int msgSentCounter = 0;
    /**
     * The final status of the Algorithm, e.g. SUCCESS, FAILURE or ERROR.
     */
    protected String endState = "?";
    /**
     * Is Master waiting for messages
     */
    private boolean waitingForMessage;
    /**
     * Debug logger to be used when in debug mode.
     */
    protected Logger logger;
    /**
     * used to gather and compute statistics about the run
     */
    protected StatisticsMasterObserver statisticObserver = null;
    /**
     * A boolean set to true when a broadcast end was sent.
     */
    private boolean IhaveBroadcastEnd = false;
    /**
     * The model of the problem
     */
    protected String model = "Simple";
    /**
     * Set by interrupt(), which also sets the mailbox lock so a blocked run loop wakes up.
     */
    protected boolean interrupted = false;
    /**
     * The number of statistics the master received from the agents.
     */
    protected int nbRcvdStatistics = 0;
    /**
     * The number of metrics considered.
     */
    protected int nbMetric = 0;
    /**
     * the system clock at the beginning of the simulation
     */
    protected long timeStart;
    /**
     * the total CPU time calculated at the termination of the simulation
     */
    protected double totalCPUTime;
    /**
     * The keys of the statistics gathered during the run.
     */
    private ArrayList<String> statisticskeys;
    /**
     * The problem category.
     */
    private String category = "SATISFACTION";

    /**
     * Creates one agent per variable and collects the statistics keys.
     *
     * @param variables
     * @return the agents by variable identifier
     */
    public Map<VarIdentifier, AbstractAgent> makeAgents(Map<String, PVariable> variables) {
        // Keys are ordered as fixed base keys, then the algorithm's message types, then the
        // auxiliary statistics and observer names of whichever agent the map iteration yields
        // first; keys present only on other agents are not listed.
        statisticskeys = new ArrayList<String>();
        statisticskeys.add("msg");
        statisticskeys.add("ncccs");
        statisticskeys.add("gncccs");
        statisticskeys.add("NCCPUTime(ms)");
        statisticskeys.add("CCs");
        statisticskeys.add("solvability");
        statisticskeys.add("time(s)");
        statisticskeys.add("CPU(s)");
        statisticskeys.add("comulatedCpuTime");
        statisticskeys.add("AgentOrdering");
        statisticskeys.addAll(getTypesOfMessages());
        boolean first = true;
        AbstractAgent agent;
        Map<VarIdentifier, AbstractAgent> map = new HashMap<VarIdentifier, AbstractAgent>();
        for (PVariable variable : variables.values()) {
            agent = this.makeAgent(variable);
            // Links the parsed variable back to its agent, then indexes the agent by the
            // variable's identifier.
            variable.setDisChocoAgent(agent);
            map.put(variable.getVarIdentifier(), agent);
            // the first agent provides the auxiliary statistics and observer keys
            if (first) {
                for (String k : agent.auxiliaryStatistics.keySet()) {
                    statisticskeys.add(k);
                }
                for (AgentObserver o : agent.observers) {
                    statisticskeys.add(o.name);
                }
                first = false;
            }
        }
        return map;
    }

    /**
     * The set of all types of messages handled by this algorithm.
     */
    public abstract Collection<String> getTypesOfMessages();

    /**
     *
     * @param id Identifier of the agent.
     * @param prio Priority of the agent.
     * @param type the type of the agent.
     */
    public abstract AbstractAgent makeAgent(int id, String prio, String type);

    /**
     * A factory method for agent creation
     *
     * @param variable the variable from which the agent is made
     */
    public abstract AbstractAgent makeAgent(PVariable variable);

    /**
     * Creates a master with the default category.
     */
    public AbstractMaster() {
        super(null, "Master");
        observers = new HashSet<MasterObserver>();
        mailBox = new LinkedList<Message>();
        // The lock starts false because the mailbox starts empty; it is true exactly while
        // messages are pending or after terminate or interrupt.
        mailBoxLock = new BooleanLock(false);
        // Baseline for terminate(), which stores the nanoTime difference from this moment in
        // totalCPUTime.
        timeStart = System.nanoTime();
    }

    /**
     * Creates a master with the given category.
     *
     * @param category
     */
    public AbstractMaster(String category) {
        this();
        this.category = category;
    }

    /**
     * The master has no agent of its own.
     */
    public kernel.AbstractAgent getMyAgent() {
        return null;
    }

    /**
     * Processes the messages of the mailbox one by one until termination.
     */
    public void run() {
        if (Logger.LOG_DEBUG) {
            logger = new Logger("Master.txt");
            logger.printToLog(this.getClass() + " :: " + this.toString());
        }
        // Snapshot of registered agents taken at thread start; getNumAgents, checkEnd and
        // broadcast read this list, so they depend on run having started.
        agentIds = new HashList<VarIdentifier>(com.getRegisteredAgentIds());
        agentIds.remove(MasterVarId);
        // Handles at most one message per iteration and yields between iterations so agent threads
        // get to run.
        while (!terminate) {
            treatReceivedMsgs();
            Thread.yield();
        }
    }

    /**
     * Any Exception marks the run as ERROR, sends termination to every agent (MasterVarId is
     * excluded by nobody since it is not in agentIds), and stops the loop. The Error thrown for an
     * unknown message type is not an Exception and is not caught here.
     */
    public void treatReceivedMsgs() {
        try {
            waitForMessage();
            Message msg = getNextPendingMessage();
            // msg is null when the wait ended through terminate or interrupt with an empty
            // mailbox; once terminated, remaining messages are dropped rather than processed.
            if (msg != null && !terminate) {
                processMessage(msg);
            }
        } catch (Exception e) {
            this.endState = "ERROR";
            broadcastSystemMessage(MasterVarId);
            terminate();
            this.log(e.getMessage(), Logger.ERROR_LEVEL);
            e.printStackTrace();
        }
    }

    /**
     * Removal and the lock reset happen under the same monitor as notifyReception, so a message
     * added concurrently cannot be followed by a stale reset to false that would leave it
     * unprocessed.
     */
    protected Message getNextPendingMessage() {
        Message msg = null;
        synchronized (mailBox) {
            if (!mailBox.isEmpty()) {
                msg = mailBox.removeFirst();
            }
            if (mailBox.isEmpty()) {
                mailBoxLock.setValue(false);
            }
        }
        return msg;
    }

    /**
     * Wait for agents messages or time_out end search
     */
    private void waitForMessage() {
        synchronized (mailBox) {
            waitingForMessage = true;
        }
        try {
            // Blocks until the lock becomes true through notifyReception, terminate or interrupt;
            // an InterruptedException just returns, and the caller then copes with a possibly
            // empty mailbox.
            mailBoxLock.waitUntilTrue(0);
        } catch (InterruptedException e) {
        }
        synchronized (mailBox) {
            waitingForMessage = false;
        }
    }

    /**
     * Listen for incoming messages from agents and adds them to the mailBox
     * order.
     */
    public synchronized void notifyReception(Message msg) {
        // Appends and raises the lock atomically with respect to getNextPendingMessage, preserving
        // FIFO order across agent threads.
        synchronized (mailBox) {
            mailBox.addLast(msg);
            mailBoxLock.setValue(true);
        }
    } 

    /**
     * Define the comunication interface to be used by the master
     *
     * @param com
     */
    public  void setCommunicationInterface(CommunicationInterface com) {

        this.com = com;
    }

    public boolean isDisSearchStarted() {
        return disSearchStarted;
    }

    public String getEndState() {
        return endState;
    }

    public boolean isFinished() {
        return terminate;
    }

    public int getNumAgents() {
        return agentIds.size();
    }

    /**
     * The first ordering is always accepted; later ones replace it, except that a TreeOrder is
     * never replaced by a ChainOrder, which only prints a warning and keeps the tree.
     */
    public void setCentralizedAO(CentralizedAO centralizedAO) {
        if (this.centralizedAO == null) {
            this.centralizedAO = centralizedAO;
            this.centralizedAO.setMaster(this);
        } else {
            if (this.centralizedAO instanceof TreeOrder && centralizedAO instanceof ChainOrder) {
                System.err.println("Warnning : cannot convert tree order to chain order");
            } else {
                this.centralizedAO = centralizedAO;
                this.centralizedAO.setMaster(this);
            }
        }
    }

    public void addObserver(MasterObserver observer) {
        // Null observers are ignored; accepted ones get a back-pointer to this master.
        if (observer != null) {
            observer.master = this;
            observers.add(observer);
        }
    }

    public void removeObserver(MasterObserver observer) {
        observers.remove(observer);
        observer.master = null;
    }

    public BooleanLock getMailBoxLock() {
        return mailBoxLock;
    }

    /**
     * Send a message to its corresponding agent.
     *
     * @param msg
     */
    public void sendMessage(Message msg) {
        // Stamps the master as sender and a sequential id starting at 0, so the third message sent
        // gets id 2. Observers see the stamped message before the communication interface sends
        // it.
        msg.setSenderId(MasterVarId);
        msg.setMsgId(msgSentCounter++);
        for (MasterObserver observer : observers) {
            observer.handleSendMessage(msg);
        }
        this.log("Master send :" + msg.toString(), Logger.LEVEL_TRACE_MESSAGE);
        com.sendMessage(msg);

    }

    /**
     * Sends a separate clone to every agent except agentId, such as the agent that reported the
     * end; each clone gets its own message id through sendMessage.
     */
    public void broadcast(Message msg, VarIdentifier agentId) {
        msg.setSenderId(MasterVarId);
        Message message;
        for (VarIdentifier agId : agentIds) {
            if (!agentId.equals(agId)) {
                message = msg.clone();
                message.setReceiverId(agId);
                sendMessage(message);
            }
        }
    }

    /**
     * Every observer sees the message, with no short-circuit, and it counts as consumed if any of
     * them returns true. AgentOrdering messages also go to the centralized ordering. An END_STATE
     * entry overrides endState and, when BROADCAST_SYSTEM_MSG is true, triggers the termination
     * broadcast to all agents except the sender. A message with neither an END_STATE nor a
     * consumer raises an Error. The end condition is checked after every message.
     */
    @Override
    public void processMessage(Message msg) throws StopException {
        log(msg.toString(), Logger.LEVEL_TRACE_MESSAGE);
        boolean consumed = false;
        for (MasterObserver observer : observers) {
            if (observer.handleReceivedMessage(msg)) {
                consumed = true;
            }
        }
        if (centralizedAO != null && msg.getType().equals("AgentOrdering")) {
            centralizedAO.processMessage(msg);
            consumed = true;
        }
        String endStat = (String) msg.get("END_STATE");
        if (endStat != null) {
            endState = endStat;
            Boolean broadcast = (Boolean) msg.get("BROADCAST_SYSTEM_MSG");
            if (broadcast != null) {
                if (broadcast) {
                    broadcastSystemMessage(msg.getSenderId());
                }
            }
        } else if (!consumed) {
            throw new Error("\nUnknown message type : " + msg.getType() + " \n\t msg : " + msg.toString());
        }
        if (checkEnd()) {
            terminate();
        }
    }

    /**
     * With no metrics, this returns true, so the master terminates right after processing any
     * message. With metrics, it waits until incrNumRcvdStatistics has been called once per agent;
     * for 5 agents, the fifth call makes it true.
     */
    public boolean checkEnd() {
        if (nbMetric == 0) {
            return true;
        }
        if (nbRcvdStatistics == this.getNumAgents()) {
            return true;
        }
        return false;
    }

    public void log(String s, int level) {
        if (logger != null) {
            logger.printToLogln(s + "\n", level);
        }
    }

    public void broadcastSystemMessage(VarIdentifier agentId) {
        // Runs at most once per master. Without a statistics observer, the master stops at once;
        // otherwise it keeps running until checkEnd sees all statistics.
        if (!IhaveBroadcastEnd) {
            Message msg = this.createMessage("termination");
            msg.addContents("TERMINATE", endState);
            broadcast(msg, agentId);
            if (statisticObserver == null) {
                terminate();
            }
            IhaveBroadcastEnd = true;
        }
    }

    public boolean isWaitingForMessage() {
        // A terminated master is reported as waiting so that callers polling for an idle master do
        // not block on it.
        if (terminate) {
            return true;
        }
        return waitingForMessage;
    }

    /**
     * Setting the lock wakes a run loop blocked in waitForMessage so it can see terminate and
     * exit. totalCPUTime ends up as elapsed nanoseconds since construction; if terminate runs more
     * than once, the last call wins.
     */
    public void terminate() {
        waitingForMessage = false;
        terminate = true;
        mailBoxLock.setValue(true);
        this.totalCPUTime=System.nanoTime();
        this.totalCPUTime-=this.timeStart;
    }

    public synchronized void interrupt() {
        interrupted = true;
        getMailBoxLock().setValue(true);
    }

    public void addMetric(MetricListener metric) {
        // The statistics observer is created lazily on the first metric; nbMetric counts only the
        // metrics it accepts, and that count switches checkEnd to waiting for statistics.
        if (statisticObserver == null) {
            statisticObserver = new StatisticsMasterObserver();
            addObserver(statisticObserver);
        }
        if (statisticObserver.addMetric(metric)) {
            nbMetric++;
        }
    }

    /**
     * termination becomes the agent count plus any observer value; for example, 4 agents and an
     * observer value of 3 give 7. solvability maps SUCCESS, FAILURE and ERROR to 1, 0 and -1, and
     * other end states leave the observer's value. Without metrics, an empty map is returned.
     */
    public HashMap<String, Double> getStatistics() {
        if (statisticObserver != null) {
            HashMap<String, Double> statistics = statisticObserver.getStatistics();
            double value = getNumAgents();
            if (statistics.containsKey("termination")) {
                value += statistics.get("termination");
            }
            statistics.put("termination", value);
            if (endState.equals("SUCCESS")) {
                statistics.put("solvability", (double) 1);
            } else if (endState.equals("FAILURE")) {
                statistics.put("solvability", (double) 0);
            } else if (endState.equals("ERROR")) {
                statistics.put("solvability", (double) -1);
            }
            return statistics;
        }
        return new HashMap<String, Double>();
    }

    public ArrayList<String> getStatisticsKeys() {
        return statisticskeys;
    }

    public void setEndState(String state) {
        endState = state;
    }

    public String getModel() {
        return model;
    }

    public String getCategory() {
        return category;
    }

    public CentralizedAO getCentralizedAO() {
        return centralizedAO;
    }

    /**
     * Requires a centralized ordering to have been set; getNeighbors below relies on it as well.
     */
    public HashList<VarIdentifier> getOrder() {
        return centralizedAO.getOrder();
    }

    public HashList<VarIdentifier> getNeighbors(VarIdentifier varId) {
        return getCentralizedAO().getAgentsComplexity().get(varId).getNeighbors();
    }

    public void incrNumRcvdStatistics() {
        nbRcvdStatistics++;
    }

    public double getTotalCPUTime() {
        return totalCPUTime;
    }
}
