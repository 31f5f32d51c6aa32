/*
 * Routes an agent's messages. sendMessage stamps the sender and a sequence number, informs
 * observers once the distributed search has started, and passes the message to the
 * CommunicationInterface. Incoming messages reach notifyReception, which queues them in mailBox
 * under synchronization on mailBox and raises mailBoxLock to wake a waiting thread.
 * blockingReceiveMessage and processMessages take messages out and dispatch each to the
 * MessageHandler registered for its type. The neighbor list is kept here too; initialize snapshots
 * its split into lower and higher neighbors under agentOrder, so it must run after neighbors and
 * the order are set.
 */
package kernel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import kernel.com.CommunicationInterface;
import kernel.com.Message;
import kernel.com.MessageHandler;

import util.BooleanLock;
import util.HashList;
import util.Logger;

public class Communicator{  	

	/**
	 * Keyed by getHandlerType; adding a handler of an existing type replaces the earlier one.
	 */
	protected HashMap<String, MessageHandler> msgHandlers;

	protected AbstractAgent myAgent;

	protected CommunicationInterface com;

	/**
	 * Raised on every reception and lowered when the mailbox empties or a search by type finds
	 * nothing; waiters block on it.
	 */
	protected BooleanLock mailBoxLock;
	
	protected LinkedList<Message> mailBox;

	protected HashList<VarIdentifier> neighbors;
	
	protected volatile boolean waitingForMessage = false;

	/**
	 * Incremented on every sendMessage call, even when the message is not sent because the agent
	 * has finished.
	 */
	private long msgId = 0;
	
	/**
	 * Counts only messages whose receiver is not in myAgent.localAgents, or all of them when
	 * localAgents is null.
	 */
	private long nbMessageSent = 0; 

	/**
	 * Snapshots taken by initialize; they stay null before it and do not follow later neighbor
	 * changes, unlike getLowerNeighbors and getHigherNeighbors.
	 */
	protected HashList<VarIdentifier> lowerNeighbors0 = null; 
	protected HashList<VarIdentifier> higherNeighbors0 = null; 

    public Communicator(AbstractAgent agent) {
		myAgent = agent;
		msgHandlers = new HashMap<String, MessageHandler>();
		neighbors = new HashList<VarIdentifier>();
		mailBoxLock = new BooleanLock(false);
		mailBox = new LinkedList<Message>();
    }
    
    public void initialize() {

    	lowerNeighbors0 = computeLowerNeighbors();
       	higherNeighbors0 = computeHigherNeighbors();

    }
    

	protected void setCommunicationInterface(CommunicationInterface comm) {
		this.com = comm;
	}

	protected CommunicationInterface getCommunicationInterface() {
		return com;
	}

	public void addMsgHandler(MessageHandler msgH){
		msgHandlers.put(msgH.getHandlerType(), msgH);	
	}

	public String[] getMsgHandlerTypes(){
		String[] h = new String[msgHandlers.size()];
		h =  msgHandlers.keySet().toArray(h);
		return h;
	}

	protected boolean isWaitingForMessage() { return waitingForMessage; }

	/**
	 * The sequence number is set before observers see the message, so observers and receivers see
	 * the same id.
	 */
	protected void sendMessage(Message msg){

		VarIdentifier rvId = msg.getReceiverId();
		msg.setSenderId(myAgent.getVarIdentifier());
		msg.setMsgId( ++msgId );
		
		if(myAgent.disSearchStarted){
			for (AgentObserver observer : myAgent.observers) {
				observer.handleSendMessage(msg);
			}
		}
		
		
		if (!myAgent.isFinished() ){
		
			logMsg(msg, "sendMessage   ");			
	
			com.sendMessage(msg);
			
		}
		
		if( myAgent.localAgents==null || (myAgent != null && !myAgent.localAgents.contains(rvId)) ){
			setNbMessageSent(getNbMessageSent() + 1);
		}
	}

	private void logMsg(Message msg, String opperationOnMsg){
		if(Logger.LOG_DEBUG){
			myAgent.log(opperationOnMsg+" : "+msg.toString(), Logger.LEVEL_TRACE_MESSAGE);
			myAgent.log("AgentView      : "+myAgent.agentView.toString(),  Logger.DEFAULT_LEVEL);
			myAgent.log("mySolution     : "+myAgent.solutionToString()+"\n",  Logger.DEFAULT_LEVEL);
		}
	}

	
	/**
	 * waitingForMessage is true only for the duration of the wait; the result is whatever
	 * waitUntilTrue reports.
	 */
	protected boolean waitForArrivalMessages(long msTimeout)
	throws InterruptedException{
		
		
		waitingForMessage = true;
		boolean result = mailBoxLock.waitUntilTrue(msTimeout);
		waitingForMessage = false;

		
		return result;
	}

	protected void notifyReception(Message msg){ 

		synchronized(mailBox) {
			// Messages from the master go to the front of the queue, so they are handled before
			// earlier agent messages.
			if(msg.getSenderId().equals( AbstractMaster.MasterVarId) ){
				mailBox.addFirst(msg);
			}else{
				mailBox.addLast(msg);
			}
			mailBoxLock.setValue(true);
		}
	}


	/**
	 * Returns true only if a message of msgType was found and processed; false on timeout or when
	 * a termination message finishes the agent. Example: with a 1000 ms timeout, a wake-up at 300
	 * ms by a message of another type leaves 700 ms and the loop searches again.
	 */
	protected boolean blockingReceiveMessage(String msgType, long msTimeout)
	throws InterruptedException, StopException{

		Message msg = null; 
		long endTime = System.currentTimeMillis()+msTimeout;
		long msRemaining =  msTimeout;
		boolean end = false; 

		do{

			// Termination is checked on every pass except while waiting for AgentOrdering
			// messages.
			if(!msgType.equals("AgentOrdering"))
				end = terminationDetection();
			if(end) 
				return false;


			synchronized (mailBox) {
				msg = getNextMessage(msgType);
				// getNextMessage(type) lowers the flag when nothing matches, so this retry ends at
				// once unless a new message raised it in between.
				while( mailBoxLock.isTrue() && msg==null){
					
					msg = getNextMessage(msgType);
				} 
				
				// Raises the flag again when other messages remain, so the next waiter does not
				// block on a non-empty mailbox.
				if(msg!=null && !mailBox.isEmpty())
					mailBoxLock.setValue(true);
			}

			
			if(msg==null){

				waitForArrivalMessages(msRemaining);
				msRemaining = endTime - System.currentTimeMillis();
			}
	
		}while(msg == null && msRemaining > 0);
			
		if( msg != null && !end){
			processMessage(msg);
			return true;
		}
		
		return false;
	}

	private void processMessage(Message msg) throws StopException {
		
		if(myAgent.disSearchStarted){
			for (AgentObserver observer : myAgent.observers) {
				observer.handleReceivedMessage(msg);
			}
		}
		
		// Messages with no registered handler are dropped silently after observers have seen them.
		if(msgHandlers.containsKey(msg.getType())){
			logMsg(msg, "receiveMessage");
			myAgent.logDomains();
			myAgent.constraintHandler.logConstraints();
			msgHandlers.get(msg.getType()).processMessage(msg);
			myAgent.logDomains();
		}
	}

	/**
	 * Pulls one "termination" message and runs its handler; observers are told regardless of
	 * disSearchStarted, unlike processMessage.
	 */
	private boolean terminationDetection() throws StopException {
		Message msg = getNextMessage("termination");
		
		if( msg != null){
			for (AgentObserver observer : myAgent.observers) {
				observer.handleReceivedMessage(msg);
			}
			msgHandlers.get("termination").processMessage(msg);
			return myAgent.isFinished();
		}
		return false; 
	}

	/**
	 * Drains the queue front to back, stopping early once the agent reports it has finished.
	 */
	protected void processMessages() throws StopException {

		Message msg = getNextMessage();
		while(msg != null){
			processMessage(msg);
			if(myAgent.isFinished())
				break;
			msg = getNextMessage();
		}
	}
	
	private Message getNextMessage(){
		
		Message msg = null; 
		
		synchronized (mailBox) {
			if(!mailBox.isEmpty()){
				msg =  mailBox.removeFirst();
			}
			if( mailBox.isEmpty())
				mailBoxLock.setValue(false);
		}
		return msg;
	}
	
	public boolean isMailBoxEmpty(){
		boolean empty; 

		synchronized (mailBox) {
			empty = mailBox.isEmpty();
		}
		
		return empty;
	}
	
	/**
	 * Removes the first message of the given type and leaves the rest in order.
	 */
	private Message getNextMessage(String type){
		
		Message msg = null; 
		
		synchronized (mailBox) {
		
		Iterator <Message> itr = mailBox.iterator();
			while(itr.hasNext()){
				Message m = itr.next();
				if(m.getType().equals(type)){
					msg = m;
					itr.remove();
					break; 
				}
			}
			
			if(msg == null){
				mailBoxLock.setValue(false);
			}
			
			return msg;
		}

	}


	public long getNumMsgSent(){
		return msgId;
	}
	
	
	
	public void addNeighbor(VarIdentifier varIdDest){
		neighbors.add(varIdDest);
	}

	protected void removeNeighbor(VarIdentifier varIdDest){
		neighbors.remove(varIdDest);
	}

	public HashList<VarIdentifier> getNeighbors(){
		return neighbors;
	}

	public HashList<VarIdentifier> getNeighbors0() {
		return HashList.union(higherNeighbors0, lowerNeighbors0);
	}


	private HashList<VarIdentifier> computeLowerNeighbors(){
		HashList<VarIdentifier> lowerN = new HashList<VarIdentifier>();
		for(VarIdentifier neig:neighbors){
			if(myAgent.agentOrder.isLower(neig)){
				lowerN.add(neig);
			}			
		}
		return lowerN;
	}	

	private HashList<VarIdentifier> computeHigherNeighbors(){
		HashList<VarIdentifier> higherN = new HashList<VarIdentifier>();
		for(VarIdentifier neig:neighbors){
			if(myAgent.agentOrder.isHigher(neig)){
				higherN.add(neig);
			}			
		}
		return higherN;
	}

	public boolean isNeighbor(VarIdentifier varId){
		return neighbors.contains(varId);
	}

	/**
	 * Neighbors that agentOrder places below varId; the order's list is intersected with the
	 * current neighbor list on each call.
	 */
	public HashList<VarIdentifier> getNeighborsLowerThan(VarIdentifier varId){
		HashList<VarIdentifier> lowerAgents = myAgent.agentOrder.getAgentsLowerThan(varId); 
		return HashList.intersection(neighbors,lowerAgents );
	}

	public HashList<VarIdentifier> getNeighborsHigherThan(VarIdentifier varId){
		HashList<VarIdentifier> higherAgents = myAgent.agentOrder.getAgentsHigherThan(varId); 
		return HashList.intersection(neighbors,higherAgents );
	}	

	/**
	 * Recomputed from the current neighbors and order on every call, unlike the initialize
	 * snapshots.
	 */
	public HashList<VarIdentifier> getLowerNeighbors(){
		return computeLowerNeighbors();
	}
	
	public HashList<VarIdentifier> getHigherNeighbors(){
		return computeHigherNeighbors();
	}

	public boolean isHigherNeighbor(VarIdentifier varId){
		return getHigherNeighbors().contains(varId);
	}
	
	public boolean isLowerNeighbor(VarIdentifier varId){
		return getLowerNeighbors().contains(varId);
	}
	
	

	public HashList<VarIdentifier> getHigherNeighbors0() {
		return higherNeighbors0;
	}

	public HashList<VarIdentifier> getLowerNeighbors0() {
		return lowerNeighbors0;
	}


	public long getNbMessageSent() {
		return nbMessageSent;
	}


	public void setNbMessageSent(long nbMessageSent) {
		this.nbMessageSent = nbMessageSent;
	}
	
}
