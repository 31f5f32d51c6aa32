/*
 * Declares an identifier type, ordered against other identifiers and serializable, exposing two
 * integer accessors.
 */
package util;

import java.io.Serializable;

public interface IVarIdentifier 
extends Comparable<IVarIdentifier>, 
		Serializable 
{
	public int getVarIndex();
	
	public int getAgentId();
}
