package util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.StringTokenizer;

import kernel.VarIdentifier;

/**
 * Orders assignments by the position of their variable in the order
 * of the Instantiation text it was built from, then of the variables
 * it was updated with.
 */
public class DefaultComparator implements Comparator<VarAssignment>, Serializable {
	private static final long serialVersionUID = -2795468418254431306L;

	private HashList<VarIdentifier> order = new HashList<VarIdentifier>();

	/**
	 * @param instantiation	the text of an Instantiation, e.g. [(1.1=2/0),(3.1=0/1)]
	 */
	public DefaultComparator(String instantiation) {
		String str = instantiation.substring(instantiation.indexOf("[")+1, instantiation.indexOf("]"));
		StringTokenizer tok = new StringTokenizer(str, ",");
		while (tok.hasMoreTokens())
			update(VarAssignment.fromString(tok.nextToken()).getVarIdentifier());
	}

	/**
	 * puts the variable after the known ones, if it is not known yet
	 */
	public void update(VarIdentifier varId) {
		order.add(varId);
	}

	public int compare(VarAssignment v1, VarAssignment v2) {
		return order.indexOf(v1.getVarIdentifier()) - order.indexOf(v2.getVarIdentifier());
	}
}
