package kernel.vars.integer;

import kernel.AbstractAgent;
import kernel.VarIdentifier;

import util.IntArray;

/**
 * A variable of an agent, with its domain.
 */
public class IntVariable extends IntVar {

	private static final long serialVersionUID = -4217049556519745826L;

	public IntVariable(AbstractAgent owner, String name, VarIdentifier varId, IntArray domain) {
		super(owner, name, varId, domain);
	}
}
