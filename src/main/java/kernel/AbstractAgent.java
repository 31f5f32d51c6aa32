package kernel;

import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kernel.com.CommunicationInterface;
import kernel.com.Message;
import kernel.com.TerminateMsgHandler;
import kernel.events.AgentChangeStateEvent;
import kernel.events.AgentEvent;
import kernel.events.AgentEventListener;
import kernel.events.AgentFinishedEvent;
import kernel.events.PropagationEngine;
import kernel.order.AgentOrdering;
import kernel.vars.integer.IntExternalVar;
import kernel.vars.integer.IntVar;
import kernel.vars.integer.IntVariable;

import simulation.metric.Metric;
import simulation.metric.MetricListener;
import simulation.metric.StatisticsAgentManager;
import simulation.parser.PVariable;

import util.BooleanLock;
import util.HashList;
import util.IntArray;
import util.Logger;
import util.VarAssignment;
import util.VarEventMask;
import util.graph.UndirectedGraph;

/**
 * This is the protocol abstract class of an agent.
 * 
 *
 */

public abstract class AbstractAgent extends Thread{

   //TODO /////////////////////////////////////////////Var and cons events/////////////////
	protected HashMap<VarEventMask, IntArray> eventsConfig = null;

	
	/**
	 * Contains all variable controlled by this agent
	 */
	protected Map<VarIdentifier,IntVariable> variables ;
	

	
	//TODO /////////////////////////   AUXILIARY STATISTICS
	
	public Map<String,Metric> auxiliaryStatistics = null;


	/**
	 * The current agent id (identify the agent in the system)
	 */
	public int agentId;

	/**
	 * The current agent name (for debugging purposes)
	 */
	public String name;

	public String description;

	/**
	 * The communication Inter face
	 */
	public Communicator communicator;
	/**
	 * The constraints handler of this agent.
	 */
	public ConstraintsHandler constraintHandler;

	/**
	 * The agents ordering algorithm.
	 * 
	 * Each agent uses its own ordering algorithm.
	 */
	public AgentOrdering agentOrder;

	/**
	 * The agent view of all agents.
	 * This includes the values assigned by the agents (for initial values of 
	 *  the external variables in constraints or identified as internal for the current agent)
	 * 
	 */
	public AgentView agentView;

	/**
	 * This object will handle the "terminate" messages and thus will be responsible
	 * for stopping the current agent execution thread.
	 */
	public TerminateMsgHandler terminateMsgHandler ;

	/**
	 * Informs if this agent already start the algorithm execution.
	 */
	protected boolean disSearchStarted = false;

	/**
	 * Specifies if this agent should terminate.
	 * Note that after sending a terminate message this value becomes true even 
	 * if the agent is not able to really terminate (has still other things to do).
	 */
	protected boolean terminate = false;


	/**
	 * The list of the local agents (the ones running on the same JVM)
	 * If the agent is simulated only on one JVM, then this field would contain
	 * the IDs of all other agents.
	 */
	public HashList<VarIdentifier> localAgents=null;
	/**
	 * The logger allows to log some informations on a file.
	 */
	public Logger logger=null;
	/**
	 * The cpu time of this agent since the startup of the thread
	 */
	protected double cpuTime;

	/**
	 * Constructs a new agent object.
	 * 
	 * @param agId the agent identifier
	 * @param name The agent name (for debugging purpose)
	 * @param description the agent full name read from the problem definition.
	 */
	public AbstractAgent(int agId, String name,String description){
		
		super();

		this.agentId = agId;
		this.name=name;
		this.description=description;

		agentOrder = new AgentOrdering(this);
		agentView = new AgentView(this);
		localAgents = new HashList<VarIdentifier>();
		observers = new HashSet<AgentObserver>();
		
		listeners = new HashSet<AgentEventListener>();
		listeners.add(new StatisticsAgentManager(this));
		
		communicator = new Communicator(this);
		terminateMsgHandler = new TerminateMsgHandler(this);
		constraintHandler = new ConstraintsHandler(this);
		eventsConfig = new HashMap<VarEventMask, IntArray>();
		variables = new HashMap<VarIdentifier, IntVariable>();
		
		auxiliaryStatistics = new HashMap<String, Metric>();
		
		///variables events
		for (VarEventMask vt : VarEventMask.values()) {
			eventsConfig.put(vt, new IntArray());		
		}
	}


	//TODO /////////////////////////////////////////////Listeners Managements/////////////////

	/**
	 * Used to add new varbiable or contraint listener to this agent.
	 * 
	 * When the listener event is true, this listener will be added to the list of listeners 
	 * of this variable
	 * 
	 * @param listener
	 */
	public void addAgentEventListener(AgentEventListener listener){
		listeners.add(listener);
	}
	/**
	 * Add a constraints to this agent constraints network.
	 * 
	 * @param exC
	 */
	public void addConstraint(Constraint exC) {

		constraintHandler.add(exC);
		//TODO Now for each of its external constraints, we add the constraint to our constraint network.
		//TODO 1-register the communication channel (the neighbors)
		for (int i=0;i<exC.getNbExternalVars();i++){
			VarIdentifier varId = exC.getExternalVar(i).getVarIdentifier();
			
			communicator.addNeighbor(varId);
		}

	}
	/**
	 * Add a new local agent to the list of agents allocated with the same JVM.
	 * 
	 * This is used for the simulator. For example in multithreaded multi JVM simulator.
	 * 
	 * @param varId
	 */
	public void addLocalAgent(VarIdentifier varId) {
		if (localAgents == null)
	    	localAgents = new HashList<VarIdentifier>();
	    
		localAgents.add(varId);
	}

	/**
	 * Add the agent message handlers to the communicaton interface.
	 * This allows to handle received messages according to their type.
	 * 
	 */
	protected abstract void addMsgHandlers();

	public abstract void initAgentView();


	//TODO /////////////////////////////////////////////Observer Pattern /////////////////
	/**
	 * The list of the observer related to this agent.
	 * The communication interface is notified for each message received 
	 * and the messages handler are notified for each message that should be
	 * handled.
	 */
	protected HashSet<AgentObserver> observers  =  null;

	protected HashSet<AgentEventListener> listeners  =  null;
	

	/**
	 * @param observer the new observer to add to the observers list
	 */
	public void addObserver(AgentObserver observer) {
		observers.add(observer);
		observer.setAgent(this);
	}

	/**
	 * Add and reference a new variable in the internal reference
	 * @param varId the variable token
	 * @param var the variable itself
	 */
	protected void addVariable(VarIdentifier varId, IntVariable var){
		variables.put(varId, var);
	}

	public boolean blockingReceiveMessage(String msgType, long msTimeout) throws InterruptedException, StopException {
		return communicator.blockingReceiveMessage(msgType, msTimeout);
	}

	/**
	 * Send a message to all  neighbors of this agent.
	 * 
	 * @param msg
	 */
	public void broadcastMessageToNeighbors(Message msg) {

		for ( VarIdentifier neighborId : communicator.getNeighbors()){
			//Now we send a clone instance of the token to each neighbor 
			// (because each token message is linked to one receiver)
			Message message = msg.clone();

			message.setReceiverId(neighborId);
			sendMessage(message);

		}
	}

	/**
	 * Configure the propagation engine of this agent.
	 * 
	 * The propagation engine need to be configured before using filtering
	 * constraints.
	 * 
	 * For each event to configure, the loop needs to contains a line with : 
		eventMgr.setTriggeredEvent(ConstraintEventType.MODIFIED_EXT_VAR_EVENT, priority);
	 *  
	 */
	
	public abstract void configurePropagationEngine();
	
	
	protected boolean containsVariable(VarIdentifier varId){
		return variables.containsKey(varId);
	}
	/**
	 * The listener will handle this event and thus will be notified.
	 * 
	 * @param agentEvent
	 */
	public void fireAgentEvent(AgentEvent agentEvent) {

		for (AgentEventListener listener : listeners) {
			listener.handleAgentEvent(agentEvent);
		}
	}
	/**
	 * @return the agent id
	 */
	public int getAgentId() {
		return agentId;
	}

	/**
	 * @return the agent name (for debugging purpose.)
	 */
	public String getAgentName(){
		return name;
	}
	
	/**
	 * Return the global agents graph.
	 * 
	 * Just an alias for that method.
	 * 
	 * @return
	 */
	public UndirectedGraph<VarIdentifier> getAgentsGraph() {
		return agentOrder.getAgentsGraph();
	}
	/**
	 * @return the communication Interface of this agent.
	 */
	protected CommunicationInterface getCommunicationInterface(){
		return communicator.getCommunicationInterface();
	}


	/**
	 * @return the problem read description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the mailBoxLock for this agent.
	 */
	public BooleanLock getMailBoxLock() {
		return communicator.mailBoxLock;
	}
	public abstract int getMaxDomainSize();
	
	
	/**
	 * @return the current number of variables managed by this agent
	 */
	public abstract int getNbVars();
	/**
	 * Return  list of variables that are constraints with this variable.
	 * i.e. neighbor variables.
	 * 
	 * @param varId the variable id
	 * @return  list of the decreasing graph neighbors
	 */
	public HashList<VarIdentifier> getNeighborsOf(VarIdentifier varId){
		return agentOrder.getNeighborsOf(varId);
	}

	/**
	 * @return the agents order.
	 */
	public HashList<VarIdentifier> getOrder() {
		return agentOrder.getOrder();
	}
	/**
	 * @return the propagation engine of this agent.
	 */
	public PropagationEngine getPropagationEngine(){
		return constraintHandler.getPropagationEngine();
	}
	
	
	protected Variable getVariable(VarIdentifier varId){
		return variables.get(varId);
	}
	/**
	 * increment the number of constraints checks performed by this agent
	 */
	protected void incrementNumConstraintChecks(int n) {

		for (AgentObserver observer : observers) {
			if (observer instanceof MetricListener){	
				((MetricListener) observer).handleIncrementNbConstraintChecks(n);
			}
		}
	
	}

	/**
	 * Launch all initialization methods of the negotiation algorithm
	 * (like for example the agents ordering.)
	 * @throws StopException 
	 */
	protected void initAlgorithm() throws StopException {

		communicator.addMsgHandler(terminateMsgHandler);
		addAgentEventListener(terminateMsgHandler);

		communicator.addMsgHandler(agentOrder);

		addMsgHandlers();
		agentOrder.startDisAO();

		agentOrder.initialize( );

		communicator.initialize();

		agentView.initialize();

		initAgentView();

		configurePropagationEngine();
	}

	/**
	 *  Initialize all observers.
	 *  
	 *  Typically the statistics manager and loggers should be initialized.
	 */
	private void initObservers() {
		for (AgentObserver observer : observers) {
			observer.initialize();
		}
	}
	
	
	private boolean interrupted;
	
	//TODO /////////////////////////////////////////////INTERRUPTED MANAGEMENT/////////////////
	
	public synchronized void interrupt(){
		interrupted=true;
		getMailBoxLock().setValue(true);
	}
	/**
	 * @return true if the algorithm execution have started.
	 */
	public boolean isDisSearchStarted() {
		return disSearchStarted;
	}
	/**
	 * @return true if the agent should be finished (terminate). Do not care if really terminated.
	 */
	public boolean isFinished() {
		return terminate;
	}
	
	
	public synchronized boolean isInterrupted(){
		return interrupted;
	}
	/**
	 * @return true if this agent is waiting for the arrivals of new messages.
	 */
	public boolean isWaitingForMessage() {
		return communicator.isWaitingForMessage();
	}

	/**
	 * Log a string on the logger instance
	 * 
	 * @param s
	 */
	public void log(String s,int level){
		if (logger!=null)
			logger.printToLogln(s,level);
	}
	public abstract void logDomains();

	
	public abstract IntExternalVar makeExternalVar(IntVar intVar);
	
	public abstract IntExternalVar makeExternalVar(VarAssignment assignment);

	public abstract IntExternalVar makeExternalVar(VarIdentifier otherVar);

	public abstract IntExternalVar makeExternalVar(VarIdentifier otherVar,int initDom, int endDom );

	/**
	 * Return an intExternalVar variable defined in this agent but controlled by another agent
	 * A given integer array is used as domain
	 * 
	 * @param varId
	 * @param dom
	 * @return
	 */
	public abstract IntExternalVar makeExternalVar(String name, VarIdentifier varId, Integer[] dom);
	/**
	 * 
	 * 
	 * @param pVariable
	 * @return
	 */
	public abstract IntExternalVar makeExternalVar(PVariable pVariable);

	
	/**
	 * Notify this agent of the arrival of a new message.
	 * 
	 * @param msg The new reveived message
	 */
	public synchronized void notifyReception(Message msg) {
		communicator.notifyReception(msg);
	}

	/**
	 * Process all messages reveived from the last call and 
	 * which are about to be handled.
	 * 
	 * @throws StopException 
	 */
	public void processSomeMessages() throws StopException {
		communicator.processMessages();
	}

	


	/**
	 * Used to remove an existing listener.
	 * It will be removed if the event is true
	 * and will not be handled anymore.
	 * 
	 * @param listener
	 */
	public void removeAgentEventListener(AgentEventListener listener){
		listeners.remove(listener);
	}
	public void removeObserver(AgentObserver observer) {
		if (observers.contains(observer)){
			observers.remove(observer);
		}
	}
	/**
	 * @return the cpu time of this agent
	 */
	public double getCPUTime() {
		double endCpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
		return endCpuTime - cpuTime;
	}
	/**
	 * The run method. start the thread.
	 * 
	 */
	public void run() {
		this.cpuTime = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
		//1-Launch all initialization methods 
		//2-Starts the search
		//3-Starts waiting for messages in a (while true) loop untill termination.

		boolean old = Logger.LOG_DEBUG;
		//Old = true : local log

		if (Logger.LOG_DEBUG){
			logger = new Logger("Agent"+agentId+"-"+name+".txt");
			logger.printToLogln("Agent"+agentId+"\t"+name,Logger.LEVEL_TRACE_MESSAGE);
			logger.printToLogln("class: "+getClass()+" and protocol: "+this.toString(),Logger.LEVEL_TRACE_MESSAGE);
		}
		try {

			initAlgorithm();
			initObservers();

			disSearchStarted = true;

			fireAgentEvent(new AgentChangeStateEvent(this, (byte) 1));

			startDistributedSearch();
			
			
			while (!isFinished()) {
				try {

					if (waitForArrivalMessages(0)){
						processSomeMessages();
					}

					log("agent ID     : "+agentId+"  --> neighbours:"+communicator.getNeighbors(),Logger.FINE_LEVEL);
					log("number of constraints      : "+constraintHandler.getNumConstraints(),Logger.FINE_LEVEL);
					log("number of message in queue : "+communicator.mailBox.size(),Logger.FINE_LEVEL);

				}catch(java.lang.OutOfMemoryError er){
					System.err.println("agent ID     : "+agentId+"  --> neighbours:"+communicator.getNeighbors());
					System.err.println("number of constraints      : "+constraintHandler.getNumConstraints());
					System.err.println("number of message in queue : "+communicator.mailBox.size());
					Runtime rt = Runtime.getRuntime();
					DecimalFormat df = new DecimalFormat("###,###,###,###");
					System.err.println("used = "+ df.format(rt.totalMemory()-rt.freeMemory())+" free = " + rt.freeMemory()+" total = " + rt.totalMemory()+" max = " + rt.maxMemory());
					er.printStackTrace();
				}
			}
		}catch (StopException e){
			stopRunning(e.getMessage());

		}catch (Error e) {

			Logger.LOG_DEBUG= true;
			Logger log = new Logger("err_"+agentId);

			e.printStackTrace(log.getPrintWriter());
			e.printStackTrace();

			log.printToLogln(e.getMessage(),Logger.INFO_LEVEL);

			log.close();

			stopRunning("ERROR: "+e.getMessage());

		} catch (Exception e) {

			Logger.LOG_DEBUG= true;
			Logger log = new Logger("exept_"+agentId);

			e.printStackTrace(log.getPrintWriter());
			e.printStackTrace();

			log.printToLogln(e.getMessage(),Logger.INFO_LEVEL);

			log.close();
			stopRunning("ERROR: "+e.getMessage());
		}
		if (logger != null){
			logger.close();
		}
		Logger.LOG_DEBUG=old;
	}


	/**
	 * Send a message.
	 * 
	 * @param msg
	 */
	public void sendMessage(Message msg) {

		communicator.sendMessage(msg);

	}
	/**
	 * Change the name of this agent.
	 * 
	 * @param agName this agent new name
	 */
	public void setAgentsName(String agName) {
		this.name = agName;		
	}
	/**
	 * Set the communication Interface
	 */
	public void setCommunicationInterface(CommunicationInterface com){
		communicator.com=com;
	}
	/**
	 * The end state is what this agent reports when terminating the algorithm.
	 * 
	 * Some metrics (for example number of iterations) are only given by the simulator (according to the management overhead associated)
	 * but other metrics (the correctness of the current agent) can only be returned by the agent (by the end State).
	 * 
	 * The simulator will report all the end states in its metrics report.
	 * 
	 * @param state the end state
	 */
	public void setEndState(String state) {
		endState = state;
	}

	/**
	 * @return the current best solution represented as a string
	 */
	public abstract String solutionToString();

	/**
	 * Start (and carry on) the negotiation algorithm.
	 * 
	 * This method should initiate the algorithm search.
	 * 
	 * @throws StopException
	 */
	protected abstract void startDistributedSearch() throws StopException;

	/**
	 * Stop the process of the current agent, notifies observers and sets the end state of agent.
	 * 
	 * @param state
	 */
	public void stopRunning(String state){

		//set the end state and finished every thing
		setEndState(state);

		communicator.waitingForMessage = true;
		fireAgentEvent(new AgentFinishedEvent(this,state));
		
		yield();
		terminate=true;
	}

	/**
	 * This method waits for the reception of a new message to proccess it.
	 * 
	 * It is activated when at least one message are waiting in its mail box, or the interrupt
	 * method was called.
	 * 
	 * @param msTimeout the maximum time to wait for new arrival messages (in miliseconds). 0 for infinite
	 * @return  true if there are some messages to process.
	 * @throws StopException 
	 */

	public boolean waitForArrivalMessages(long msTimeout) throws StopException {

		boolean res;
		try {
			res = communicator.waitForArrivalMessages(msTimeout);
		} catch (InterruptedException e) {
			throw new StopException("ERROR "+e.getMessage());
		}
		if (interrupted){
			throw new StopException("ERROR Interrupted");
		}
		return res;
		
	}


	
	public HashSet<AgentObserver> getAgentObservers(){
		return observers;
	}


	public abstract Collection<Metric> getAuxiliaryStatistics();


	/**
	 * return the endState of this agent as a string.
	 */
	public String endState;


	public long getNbConstraintChecks(){
		return 0;
	};
	public abstract VarIdentifier getVarIdentifier();

	public void addNeighbor(VarIdentifier neighbor) {
		communicator.addNeighbor(neighbor);	
	}


	public abstract Constraint eqC(int cste);
	public abstract Constraint neqC(int cste);

	public abstract Constraint leqC(int cste) ;
	public abstract Constraint geqC(int cste);

	public Constraint ltC(int cste) {
		return leqC(cste-1);
	}
	public Constraint gtC(int cste) {
		return geqC(cste+1);
	}

	public abstract Constraint eqY(IntExternalVar intExternalVar);
	public abstract Constraint leqY(IntExternalVar intExternalVar);
	public abstract Constraint geqY(IntExternalVar intExternalVar);
	public abstract Constraint ltY(IntExternalVar intExternalVar);
	public abstract Constraint gtY(IntExternalVar intExternalVar);
	public abstract Constraint eqAbsY(IntExternalVar intExternalVar);
	public abstract Constraint eqAbsYplusC(IntExternalVar intExternalVar,
			int k);
	public abstract Constraint neqY(IntExternalVar intExternalVar);


	

	///////TODO Constraints maker from table

	//////////////soft unary constraints

	public abstract Constraint makeSoftRelation(String name, PVariable pVariable,
			Integer[] tuples, Integer[] costs);
	
	
	//////////////hard binary constraints
	public abstract Constraint makeConstraintTable(String name,
			boolean conflict, PVariable pVariable, PVariable pVariable2,
			int[][] tuples, boolean empty);
	//////////////soft binary constraints
	public abstract Constraint makeSoftBinRelation(String name, PVariable pVariable,
			PVariable pVariable2, Integer[] tuples, boolean empty);

	public abstract Constraint makeWeightedTuplesRelation(String refFile, PVariable pVariable,
			PVariable pVariable2, int[][] tuples, Integer[] costs,
			int maxCost, boolean conflict);
}
