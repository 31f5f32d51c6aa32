package kernel.vars.integer;

import kernel.AbstractAgent;
import kernel.ExternalVar;
import kernel.VarIdentifier;

import util.IntArray;

/**
 * A variable of another agent as the owner agent sees it (its agent view, its constraints);
 * its changes wake the owner's constraints.
 */
public class IntExternalVar extends IntVar implements ExternalVar {

	private static final long serialVersionUID = 6513493215458049431L;

	public IntExternalVar(AbstractAgent owner, String name, VarIdentifier varId, IntArray domain) {
		super(owner, name, varId, domain);
	}
}
