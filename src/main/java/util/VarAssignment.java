/*
 * Holds one variable's assignment: an identifier, an int value with Integer.MIN_VALUE meaning
 * unassigned, and a time counter that setTimeCounter can only raise. toString and fromString
 * convert to and from the form (id=value/counter), writing "?" for an unassigned value. Equality
 * and hashing use all three fields, while compareTimeCounter orders two assignments of the same
 * variable by counter and compatible compares values only.
 */
package util;

import java.io.Serializable;
import java.util.StringTokenizer;

import kernel.VarIdentifier;

public class VarAssignment implements Assignment, IVarIdentifier, Serializable {
	private static final long serialVersionUID = -7206853296364453798L;
	// Id to represent unassigned value in string representation
	private static final String UNASSIGNED = "?";

	// Id to separate variable and value in string representation
	// e.g: 3=1 means variable 3 has value 1.
	private static final String EQUALS = "=";

	// Id to separate value and its associated time counter
	// e.g: (3=1/3) means variable 3 has value 1 with time counter 3.
	private static final String COUNTER_SEPARATOR = "/";

	protected VarIdentifier varId;

	/**
	 * Integer.MIN_VALUE is the unassigned marker read by isInstantiated and toString and restored
	 * by clear.
	 */
	private int value = Integer.MIN_VALUE;

	private int timeCounter = 0;

	public VarAssignment(VarIdentifier id, int val) {
		varId = id;
		value = val;
	}

	public VarAssignment(VarIdentifier id, int val, int timeC) {
		varId = id;
		value = val;
		timeCounter = timeC;
		hashCode();
	}

	/**
	 * Builds the identifier with variable index 1 for the given agent id.
	 */
	public VarAssignment(int agId, int val, int timeC) {
		this(new VarIdentifier(agId, 1), val, timeC);
	}

	public VarAssignment(int agId, int varIndex, int val, int timeC) {
		this(new VarIdentifier(agId, varIndex), val);
		value = val;
		timeCounter = timeC;
	}

	public void setValue(int val) {
		value = val;
	}

	public int getValue() {
		return value;
	}

	public int getTimeCounter() {
		return timeCounter;
	}

	public void setTimeCounter(int counter) {
		// Keeps the larger of the two counters, so an older update never lowers it; with counter
		// 5, setTimeCounter(3) leaves 5 and setTimeCounter(7) gives 7.
		timeCounter = Math.max(timeCounter, counter);
	}

	public int getAgentId() {
		return varId.getAgentId();
	}

	public int getVarIndex() {
		return varId.getVarIndex();
	}

	public VarIdentifier getVarIdentifier() {
		return varId;
	}

	public boolean equals(Object o) {
		if (!(o instanceof VarAssignment))
			return false;
		VarAssignment v = (VarAssignment) o;
		if (varId.equals(v.varId) && value == v.value
				&& timeCounter == v.timeCounter)
			return true;
		return false;
	}

	public int hashCode() {
		// Uses the same three fields as equals, so equal assignments always get equal hash codes.
		return varId.hashCode() + value + timeCounter;
	}

	public VarAssignment clone() {
		return new VarAssignment(varId.clone(), value, timeCounter);
	}

	public void setVarIndex(int index) {
		this.varId = new VarIdentifier(varId.getAgentId(), index);

	}

	/**
	 * return a string representation of this VarAssignment, having the fellowing
	 * format: (%varid%=%value%/%timecounter%)
	 * 
	 * @see {@link VarIdentifier#toString()}
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append(varId.toString());
		sb.append(EQUALS);
		sb.append(value == Integer.MIN_VALUE ? UNASSIGNED : value);
		sb.append(COUNTER_SEPARATOR);
		sb.append(timeCounter);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * return a VarAssignment given a string format
	 */
	public static VarAssignment fromString(String string) {
		// Keeps only the text between the first "(" and the first ")", so input with or without
		// the surrounding parentheses parses the same way.
		if (string.startsWith("(")) {
			string = string.substring(string.indexOf("(") + 1, string
					.indexOf(")"));
		}

		// The text before "=" goes to VarIdentifier.fromString, and the rest is split on "/"; a
		// value part of "?" with counter part "4" gives an unassigned value with counter 4.
		StringTokenizer st = new StringTokenizer(string, EQUALS);
		VarIdentifier varId = VarIdentifier.fromString(st.nextToken());
		st = new StringTokenizer(st.nextToken(), COUNTER_SEPARATOR);
		String str = st.nextToken();
		int value = str.equals(UNASSIGNED) ? Integer.MIN_VALUE : Integer
				.parseInt(str);
		int counter = Integer.parseInt(st.nextToken());
		return new VarAssignment(varId, value, counter);
	}

	public int compareTimeCounter(VarAssignment v) {
		if (v == null) {
			// A null argument makes this assignment count as the newer one.
			return Integer.MAX_VALUE;
		}
		if (varId.equals(v.varId)) {
			// Positive when this counter is larger; comparing two different variables throws an
			// Error instead of returning a result.
			return timeCounter - v.timeCounter;
		} else {
			throw new Error(
					"Try to compare time counter of two different variables : "
							+ this + " and " + v);
		}
	}

	public boolean compatible(Assignment o) {
		// Against another VarAssignment only the values are compared, ignoring identifiers and
		// counters; an Instantiation decides compatibility itself, and any other kind throws.
		if (o instanceof VarAssignment) {
			if (value == ((VarAssignment) o).getValue())
				return true;
			return false;
		}
		if (o instanceof Instantiation) {
			return ((Instantiation) o).compatible(this);
		}
		throw new IllegalArgumentException(
				"Compatibilty check error VarAssignment::compatible(" + o + ")");
	}

	public void clear() {
		value = Integer.MIN_VALUE;
		timeCounter = 0;
	}

	public void setPrivate() {
		value = timeCounter;
	}

	public boolean isInstantiated() {
		if (value != Integer.MIN_VALUE)
			return true;
		return false;
	}

	public int compareTo(IVarIdentifier v) {
		return varId.compareTo(v);
	}

}// VarAssignment
