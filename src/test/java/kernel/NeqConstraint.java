package kernel;

import java.util.List;

import kernel.vars.integer.IntExternalVar;
import kernel.vars.integer.IntVar;

/**
 * x != y, between an agent's variable and another agent's; it notes when it is woken.
 */
public class NeqConstraint extends AbstractConstraint {

	private IntVar x;
	private IntExternalVar y;
	private List<Constraint> woken;

	public NeqConstraint(int priority, IntVar x, IntExternalVar y, List<Constraint> woken) {
		super(priority);
		this.x = x;
		this.y = y;
		this.woken = woken;
	}

	public int getNbInternalVars() {
		return 1;
	}

	public int getNbExternalVars() {
		return 1;
	}

	public ExternalVar getExternalVar(int i) {
		return y;
	}

	public AbstractVar getVar(int i) {
		return i == 0 ? x : y;
	}

	public void awake() {
		woken.add(this);
	}
}
