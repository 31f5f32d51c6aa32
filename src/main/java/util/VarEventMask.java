package util;

/**
 * This enum contains all possible low level events that rise when new update
 * arrives to the agent. 
 * <dl> 
 * 		<dt>
 * 			EXTERNAL_VAR_HIGHER_THAN_LOCAL_VAR
 * 		</dt>
 * 		<dd>
 *  			the new value received from the external var must result on making 
 *  			local value upper bound. and raise the low bound with the 
 *  			same amount in order to keep the same domain size for this local 
 *  			variable.  
 * 		</dd>
 * 		<dt>
 * 			EXTERNAL_VAR_LOWER_THAN_LOCAL_VAR
 * 		</dt>
 * 		<dd>
 * 			The new value received from the external variable result on
 * 			making local value become low bound for the local variable.<br>
 * 			This event should happen only when agent is actually inside
 * 			subtree rooted at agent of variable with low value.
 * 		</dd>
 * 		<dt>
 * 			LOCAL_VAR_IS_FIRST 
 * 		</dt>
 * 		<dd>
 * 			Fetching announced value from user will result on assigning a 
 * 			lower value than the lower bound of this variable. means in order
 * 			to keep same domain size we must, increase the upper bound of 
 *			this variable with the same amount.       
 * 		</dd>
 * 		<dt>
 * 			LOCAL_VAR_IS_THE_LAST
 * 		</dt>
 * 		<dd>
 * 			Fetching announced value from user will result on assigning a 
 * 			higher value than the upper bound of this variable. means in order
 * 			to keep same domain size we must decrease the lower bound of this
 * 			variable with the same amount.         
 * 		</dd>
 * 		<dt>
 * 			LOCAL_VAR_IS_BETWEEN_L_H
 * 		</dt>
 * 		<dd>
 * 			The value announced from the user is between lower bound and upper 
 * 			bound to it that means in order to keep same domain size next
 * 			high bound for this variable is its next.     
 * 		</dd>
 * </dl>
 * 
 */
public enum VarEventMask {
	EXTERNAL_VAR_HIGHER_THAN_LOCAL_VAR,
	EXTERNAL_VAR_LOWER_THAN_LOCAL_VAR,
	LOCAL_VAR_IS_FIRST,
	LOCAL_VAR_IS_THE_LAST,
	LOCAL_VAR_IS_BETWEEN_L_H;

}
