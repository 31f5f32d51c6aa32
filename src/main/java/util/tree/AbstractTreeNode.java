/*
 * Builds a tree of Comparable values in which each node wraps a Vertex and keeps an ordered list
 * of child nodes, recording every parent-child link as an outgoing Edge on the parent's vertex.
 * Adding a child appends to the list and registers an edge; removing children first finds the
 * matching edge by child vertex, then drops the list entry. Recursive queries walk the child lists
 * for counts, depth, search and descendant collections. Text forms nest each child in braces after
 * a semicolon, and fromString parses that form back through reflection on the element class's
 * String constructor.
 */
package util.tree;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import util.HashList;
import util.graph.Edge;
import util.graph.Vertex;

public class AbstractTreeNode<T extends Comparable<? super T>>  {
	public static final char OPENING_BRACKET = '{';
	public static final char CLOSING_BRACKET = '}';
	public static final char SEPARATOR = ';';

	/**
	 * Stays null after the no-argument constructor, so methods that read the vertex fail until
	 * setNode supplies one.
	 */
	private Vertex<T> node = null;

	private List<AbstractTreeNode<T>> children = null;

	public AbstractTreeNode(){
		children = new ArrayList<AbstractTreeNode<T>>();
	}

	public AbstractTreeNode(Vertex<T> vertex){
		this();
		// Builds a fresh Vertex from the data alone instead of reusing the given vertex object.
		node = new Vertex<T>(vertex.getData());
	}

	public AbstractTreeNode(T v) {
		this(new Vertex<T>(v));
	}

	public HashList<Vertex<T>> getChildrenNodes(){
		HashList<Vertex<T>> nodes = new HashList<Vertex<T>>();
		for(AbstractTreeNode<T> child : children){
			nodes.add(child.getNode());
		}
		return nodes;
	}

	public HashList<T> getChildrensData(){
		HashList<T> nodes = new HashList<T>();
		for(AbstractTreeNode<T> child : children){
			nodes.add(child.getNode().getData());
		}
		return nodes;
	}

	public List<AbstractTreeNode<T>> getChildren(){
		return children;
	}

	public Collection<Edge<T>> getEdges(){
		return node.getOutgoingEdges();
	}

	public int getNumberOfChildren(){
		return getChildren().size();
	}

	public boolean hasChildren() {
		if(getNumberOfChildren()>0) {
			return true;
		}
		return false;
	}

	public boolean isLeaf() {
		if(getNumberOfChildren()==0)
			return true;
		return false;
	}

	/**
	 * Swaps the list only; outgoing edges recorded for the old children stay on the vertex.
	 */
	public void setChildren(List<AbstractTreeNode<T>> children){
		this.children = children;
	}

	public void addChild(AbstractTreeNode<T> child){
		// The default edge runs from this node's vertex to the child's vertex.
		addChild(child,new Edge<T>(getNode(),child.getNode(),true));
	}

	public void addChild(AbstractTreeNode<T> child,Edge<T> edge){
		children.add(child);
		addEdge(edge);
	}

	public void addEdge(Edge<T> edge){
		node.addOutgoingEdge(edge);
	}

	/**
	 * Inserts with list index rules; an out-of-range index throws before any edge is added.
	 */
	public void addChildAt(int index, AbstractTreeNode<T> child)throws IndexOutOfBoundsException{
		children.add(index, child);
		addEdge(new Edge<T>(getNode(),child.getNode(),true));
	}

	public void removeChildren(){
		// Edges are looked up through each child's vertex before the list is replaced, since the
		// lookup needs the old children.
		for(AbstractTreeNode<T> child : children)
			node.removeOutgoingEdge(getEdge(child.getNode()));
		children = new ArrayList<AbstractTreeNode<T>>();
	}

	public void removeChildAt(int index)throws IndexOutOfBoundsException{
		// The edge is removed before the list entry because getEdgeAt reads the child at this
		// index; removing first would shift the list and target the wrong edge.
		node.removeOutgoingEdge(getEdgeAt(index));
		children.remove(index);
	}

	public AbstractTreeNode<T> getChildAt(int index)throws IndexOutOfBoundsException{
		return children.get(index);
	}

	public Edge<T> getEdgeAt(int index)throws IndexOutOfBoundsException{
		Vertex<T> child = children.get(index).getNode();
		return getEdge(child);
	}

	public Vertex<T> getNode(){
		return node;
	}

	public T getNodeData(){
		return node.getData();
	}

	public void setNode(Vertex<T> node){
		this.node = node;
	}

	/**
	 * Returns the first outgoing edge whose contains accepts the vertex, or null when none does.
	 */
	public Edge<T> getEdge(Vertex<T> child){
		for(Iterator<Edge<T>> iterator = this.node.getOutgoingEdges().iterator();iterator.hasNext();) {
			Edge<T> edge = iterator.next();
			if(edge.contains(child))
				return edge;
		}
		return null;
	}

	public void setEdge(Vertex<T> child, Edge<T> edge){
		// A vertex that is not yet a direct child is wrapped in a new node and attached with the
		// given edge.
		if(!isChild(child))
			addChild(new AbstractTreeNode<T>(child), edge);
		addEdge(edge);
	}

	private boolean isChild(Vertex<T> vertex) {
		for (Iterator<AbstractTreeNode<T>> iterator = this.children.iterator(); iterator.hasNext();) {
			AbstractTreeNode<T> st = iterator.next();
			if(st.getNode().equals(vertex))
				return true;
		}
		return false;
	}

	/**
	 * Hashes by vertex only, matching the equals overload below that compares vertices.
	 */
	@Override
	public int hashCode(){
		return getNode().hashCode();
	}

	public String toStringVerbose(String tab){
		StringBuffer sb = new StringBuffer();
		sb.append(getNode().toString());
		for(AbstractTreeNode<T> st : getChildren()){
			// Each deeper level is prefixed with one more tab than its parent.
			sb.append("\n"+tab+st.toStringVerbose(tab+"\t"));
		}
		return sb.toString();
	}

	/**
	 * Counts all nodes below this one, excluding itself: root with leaf A and node B holding leaf
	 * C gives (1+0)+(1+1)=3.
	 */
	public int getNumberOfDescendants(){
		if(isLeaf())
			return 0;
		int nbDescendants=0;
		for(AbstractTreeNode<T> child : getChildren()){
			nbDescendants+= 1+ child.getNumberOfDescendants(); 
		}
		return nbDescendants;
	}

	public HashList<Vertex<T>> getAllDescendants(){
		HashList<Vertex<T>> descendants = new HashList<Vertex<T>>();
		for(AbstractTreeNode<T> child : getChildren()){
			descendants.add(child.getNode());
			descendants.addAll(child.getAllDescendants());
		}
		return descendants;
	}

	public HashList<T> getAllDescendantsData(){
		HashList<T> descendants = new HashList<T>();
		for(AbstractTreeNode<T> child : getChildren()){
			descendants.add(child.getNodeData());
			descendants.addAll(child.getAllDescendantsData());
		}
		return descendants;
	}

	public Collection<Vertex<T>> getSubtreeVertexes() {
		List<Vertex<T>> descendants = new ArrayList<Vertex<T>>();
		descendants.add(getNode());
		descendants.addAll(getAllDescendants());
		return Collections.unmodifiableCollection(descendants);
	}

	/**
	 * A leaf has depth 1; a chain root-A-B yields 3.
	 */
	public int getDepth() {
		int depth = 0;
		for(AbstractTreeNode<T> child : getChildren()){
			depth = Math.max(depth,child.getDepth()); 
		}
		return depth+1;
	}

	/**
	 * A leaf counts itself as one leaf, so a root with two leaf children returns 2.
	 */
	public int getNumberOfLeaves(){
		if(isLeaf())
			return 1;
		int sum=0;
		for(AbstractTreeNode<T> child : getChildren()){
			sum+=child.getNumberOfLeaves();
		}
		return sum;
	}

	/**
	 * Preorder search returning the first node whose vertex equals the argument, or null if none
	 * matches.
	 */
	public AbstractTreeNode<T> getSubTree(Vertex<T> node) {
		if(getNode().equals(node))
			return this;
		for(Iterator<AbstractTreeNode<T>> iterator = getChildren().iterator();iterator.hasNext();){
			AbstractTreeNode<T> st = iterator.next();
			if(st.getNode().equals(node))
				return st;
			AbstractTreeNode<T> subtree = st.getSubTree(node);
			if(subtree != null)
				return subtree;
		}
		return null;
	}

	public boolean contains(Vertex<T> vertex) {
		if(getNode().equals(vertex))
			return true;
		for(Iterator<AbstractTreeNode<T>> iterator = getChildren().iterator();iterator.hasNext();){
			AbstractTreeNode<T> st = iterator.next();
			if(st.contains(vertex))
				return true;	
		}
		return false;		
	}

	/**
	 * Recurses over the whole subtree, checking each of its vertices against this tree, so any
	 * shared vertex, not only the subtree root, makes the check fail.
	 */
	public boolean consistencyCheck(AbstractTreeNode<T> subtree){
		if(contains(subtree.getNode()))// loop
			return false;
		for(Iterator<AbstractTreeNode<T>> iterator = subtree.getChildren().iterator();iterator.hasNext();){
			AbstractTreeNode<T> st = iterator.next();
			if(!consistencyCheck(st))
				return false;
		}
		return true;
	}

	public void addSubTree(AbstractTreeNode<T> subtree, Edge<T> edge){
		// On failure nothing is added and an UnsupportedOperationException carries both trees'
		// text.
		if (consistencyCheck(subtree)){
			children.add(subtree);
			addEdge(edge);
		}
		else
			throw new UnsupportedOperationException("The subtree fails in Consistency Check!!"+"\n "+toString()+"\n "+subtree.toString());
	}

	public void addSubTree(AbstractTreeNode<T> subtree){
		addSubTree(subtree, new Edge<T>(getNode(), subtree.getNode(), true));
	}

	public boolean equals(AbstractTreeNode<T> tree){
		return getNode().equals(tree.getNode());
	}

	/**
	 * Returns the vertex of the node that holds the given vertex as a direct child; yields null
	 * when the vertex is absent or is this root.
	 */
	public Vertex<T> getParent(Vertex<T> node) {
		if (isChild(node)) {
			return getNode();
		}
		Vertex<T> parent = null;
		for(Iterator<AbstractTreeNode<T>> iterator = getChildren().iterator(); iterator.hasNext();){
			AbstractTreeNode<T> st = iterator.next();
			parent = st.getParent(node);
			if(parent != null)
				return parent;	
		}
		return null;
	}

	/**
	 * Produces nested text such as {a; {b}; {c}} for root a with leaves b and c, the form
	 * fromString reads.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(OPENING_BRACKET);
		sb.append(node.toString());
		for(Iterator<AbstractTreeNode<T>> iterator = getChildren().iterator(); iterator.hasNext();){
			sb.append(SEPARATOR);
			sb.append(' ');
			AbstractTreeNode<T> st = iterator.next();
			sb.append(st.toString());
		}
		sb.append(CLOSING_BRACKET);
		return sb.toString();
	}

	/**
	 * Same nesting with bracketed child lists: root a with leaves b and c gives
	 * {a,[{b,[]},{c,[]}]}.
	 */
	public String toElegantString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{").append(getNode().toString()).append(",");
		sb.append("[");
		int i = 0; 
		for(AbstractTreeNode<T> node : getChildren()){
			if(i>0)
				sb.append(",");
			sb.append(node.toElegantString());
			i++;
		}
		sb.append("]").append("}");
		return sb.toString();
	}

	public String toBFSString(){
		StringBuffer sb = new StringBuffer();
		LinkedList<AbstractTreeNode<T>> queue = new LinkedList<AbstractTreeNode<T>>();
		queue.addLast(this);
		// The root is written before the loop; each child is written when its parent is dequeued,
		// giving level order.
		sb.append(getNode());
		while(!queue.isEmpty()){
			AbstractTreeNode<T> pt = queue.removeFirst();
			for(AbstractTreeNode<T> st : pt.getChildren()){
				sb.append(" "+st.getNode());
				queue.addLast(st);
			}
		}
		return sb.toString();
	}

	public String toDFSString(){
		StringBuffer sb = new StringBuffer();
		sb.append(getNode());
		for(AbstractTreeNode<T> st : getChildren()){
			sb.append(" "+st.toDFSString());	
		}
		return sb.toString();
	}

	/**
	 * Expects text beginning with an opening brace. Without a semicolon the text is a leaf whose
	 * value lies between the first character and the first closing brace.
	 */
	public static <T extends Comparable<? super T>> AbstractTreeNode<T> fromString(String string, Class<T> elementClass){
		if(string.indexOf(SEPARATOR)<0) {
			try {
				Object[] args = {string.substring(1, string.indexOf(CLOSING_BRACKET)).trim()};
	
				Constructor<T> constructor =  elementClass.getConstructor(String.class);
				T node = constructor.newInstance(args);
				return new AbstractTreeNode<T>(node);
			} catch (Exception e) {
				throw new IllegalArgumentException(string, e);
			}
		}
		int separatorIndex = string.indexOf(SEPARATOR);
		T node = null;
		try {
			// The root value is the trimmed text between the opening brace and the first
			// semicolon.
			Object[] args = {string.substring(1, separatorIndex).trim()};
			Constructor<T> constructor =  elementClass.getConstructor(String.class);
			node  = constructor.newInstance(args);
		} catch (Exception e) {
			throw new IllegalArgumentException(string, e);
		}
		AbstractTreeNode<T> tree = new AbstractTreeNode<T>(node);
		// Trace for {1; {2}; {3}}: the semicolon is at 2, the first child spans 4 to 6, the next
		// search from 6 finds {3} at 9 to 11, and a search from 11 finds none.
		int beginIndex = string.indexOf(OPENING_BRACKET,separatorIndex);
		int endIndex = findClosingBracket(string,beginIndex);
		while(beginIndex<endIndex){ //add the children
			tree.addChild(AbstractTreeNode.fromString(string.substring(beginIndex, endIndex+1),elementClass));
			// Searching from endIndex skips past the whole child just parsed, so braces nested
			// inside it are not taken as siblings.
			beginIndex = string.indexOf(OPENING_BRACKET,endIndex);
			if(beginIndex<0) //No more children
				return tree;
			endIndex =  findClosingBracket(string,beginIndex);
		}
		return tree;
	}

	/**
	 * Scans from index, counting braces until closes catch up with opens or the string ends, and
	 * returns the position of the last character read. For {2; {4}} from 0, opens at 0 and 4 meet
	 * closes at 6 and 7, giving 7.
	 */
	public static int findClosingBracket(String str, int index){
		char c;
		int nbOpenedBrace = 0, nbClosedBrace=0;
		int i=index;
		do{
			c = str.charAt(i++);
			if(c==CLOSING_BRACKET) nbClosedBrace++;
			else if(c==OPENING_BRACKET) nbOpenedBrace++;
		}while(i<str.length() && nbOpenedBrace>nbClosedBrace); 

		return (i-1);
	}

	public Collection<Edge<T>> getAllEdges() {
		// Collects every outgoing edge in the subtree into a HashSet, so edges equal under
		// Edge.equals appear once.
		Set<Edge<T>> edges = new HashSet<Edge<T>>(getEdges());
		for(AbstractTreeNode<T> st : getChildren()){
			edges.addAll(st.getAllEdges());
		}
		return edges;
	}

	/**
	 * Lists every node below this one in preorder, excluding this node itself.
	 */
	public Collection<AbstractTreeNode<T>> getSubtrees() {
		Collection<AbstractTreeNode<T>> subtrees = new ArrayList<AbstractTreeNode<T>>();
		for(AbstractTreeNode<T> st : getChildren()){
			subtrees.add(st);
			subtrees.addAll(st.getSubtrees());
		}
		return subtrees;
	}
}
