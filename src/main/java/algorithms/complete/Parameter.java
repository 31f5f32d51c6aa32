package algorithms.complete;

public class Parameter {
	public static int kp = 8; // parameter that defines number of activated vertices during kp breadth-first search
	public static double levelT = 0.45; // a constant for determining what are the levels of the original graph that are included in the new structure 
}
