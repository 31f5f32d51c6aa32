/*
 * Tests AbstractTreeNode: building trees by hand and from the text form "{data; {child}; ...}",
 * printing them in several forms, measuring and searching them, and refusing unreadable text or a
 * subtree whose data is already in the tree.
 */
package util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kernel.VarIdentifier;
import util.graph.Vertex;

public class AbstractTreeNodeTest {

	private static Vertex<VarIdentifier> v(int i) {
		return new Vertex<VarIdentifier>(new VarIdentifier(i));
	}

	/**
	 * Root 1 has children 2 (with leaves 4 and 5) and 3, whose only child 6 has the leaf 7.
	 */
	private static final String TEXT = "{1.1; {2.1; {4.1}; {5.1}}; {3.1; {6.1; {7.1}}}}";

	@Test
	public void buildsAndReadsItsTextForms() {
		AbstractTreeNode<VarIdentifier> root = new AbstractTreeNode<VarIdentifier>(new VarIdentifier(1));
		// A node can be built from a Vertex or from bare data.
		AbstractTreeNode<VarIdentifier> two = new AbstractTreeNode<VarIdentifier>(v(2));
		two.addChild(new AbstractTreeNode<VarIdentifier>(new VarIdentifier(4)));
		two.addChild(new AbstractTreeNode<VarIdentifier>(new VarIdentifier(5)));
		root.addChild(two);
		// addSubTree attaches a whole parsed subtree under the root.
		root.addSubTree(AbstractTreeNode.fromString("{3.1; {6.1; {7.1}}}", VarIdentifier.class));
		assertEquals(TEXT, root.toString());
		assertEquals(TEXT, AbstractTreeNode.fromString(TEXT, VarIdentifier.class).toString());
		// BFS lists the tree level by level; DFS lists it in preorder, so 4 and 5 come before 3.
		assertEquals("1.1 2.1 3.1 4.1 5.1 6.1 7.1", root.toBFSString());
		assertEquals("1.1 2.1 4.1 5.1 3.1 6.1 7.1", root.toDFSString());
		// Each node prints as its data followed by a bracketed list of its children; leaves print
		// [].
		assertEquals("{1.1,[{2.1,[{4.1,[]},{5.1,[]}]},{3.1,[{6.1,[{7.1,[]}]}]}]}", root.toElegantString());
	}

	@Test
	public void measuresAndSearchesTheTree() {
		AbstractTreeNode<VarIdentifier> root = AbstractTreeNode.fromString(TEXT, VarIdentifier.class);
		// Depth counts the nodes on the longest path 1-3-6-7; the leaves are 4, 5 and 7.
		assertEquals(4, root.getDepth());
		assertEquals(3, root.getNumberOfLeaves());
		// Descendants leave out the root: 6 of the 7 nodes, and getSubtrees gives one subtree for
		// each of them.
		assertEquals(6, root.getNumberOfDescendants());
		assertEquals(6, root.getSubtrees().size());
		// Descendant data comes in preorder.
		assertEquals("[2.1, 4.1, 5.1, 3.1, 6.1, 7.1]", root.getAllDescendantsData().toString());
		assertEquals(v(6), root.getParent(v(7)));
		assertEquals(v(1), root.getParent(v(3)));
		// The root has no parent, so the lookup gives null.
		assertNull(root.getParent(v(1)));
		assertEquals("{6.1; {7.1}}", root.getSubTree(v(6)).toString());
		// Data not in the tree gives a null subtree.
		assertNull(root.getSubTree(v(9)));
		assertTrue(root.contains(v(5)));
		assertFalse(root.getSubTree(v(3)).contains(v(5)));
		// Tree edges are directed from parent to child.
		assertTrue(root.getSubTree(v(2)).getEdge(v(4)).isDirected());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesALeafItCannotRead() {
		// Text that cannot be read as a VarIdentifier throws, whether the node is a leaf or has
		// children.
		AbstractTreeNode.fromString("{x}", VarIdentifier.class);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesANodeItCannotRead() {
		AbstractTreeNode.fromString("{x; {2.1}}", VarIdentifier.class);
	}

	@Test(expected = UnsupportedOperationException.class)
	public void refusesASubtreeThatMakesALoop() {
		AbstractTreeNode<VarIdentifier> root = AbstractTreeNode.fromString(TEXT, VarIdentifier.class);
		// 2.1 is already in the tree, so attaching a subtree that holds it again throws.
		root.addSubTree(AbstractTreeNode.fromString("{8.1; {2.1}}", VarIdentifier.class));
	}
}
