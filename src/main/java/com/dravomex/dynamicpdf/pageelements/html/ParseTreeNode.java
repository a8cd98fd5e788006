package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Provides a node representation for a parse tree.
 */
class ParseTreeNode {

	/**
	 * Holds the value of this node.
	 */
	private BaseHtmlElement value;

	/**
	 * Holds the left node reference.
	 */
	private ParseTreeNode left;

	/**
	 * Holds the right node reference.
	 */
	private ParseTreeNode right;

	/**
	 * Initializes a new instance of ParseTreeNode.
	 * @param value BaseHtmlElement - the node value.
	 * @param left ParseTreeNode - a reference to the next level on the left.
	 * @param right ParseTreeNode - a reference to the next level on the right.
	 */
	ParseTreeNode(BaseHtmlElement value, ParseTreeNode left,
			ParseTreeNode right) {

		this.value = value;
		this.left = left;
		this.right = right;
	}

	/**
	 * Returns the value of a tree node.
	 * @return BaseHtmlElement - the node value.
	 */
	BaseHtmlElement getValue() {
		return value;
	}

	/**
	 * Sets the value of a tree node.
	 * @param value BaseHtmlElement - the node value.
	 */
	void setValue(BaseHtmlElement value) {
		this.value = value;
	}

	/**
	 * Gets a reference to the next level on the left.
	 * @return ParseTreeNode - a reference to the next left level
	 */
	ParseTreeNode getLeft() {
		return left;
	}

	/**
	 * Sets a reference to the next level on the left.
	 * @param left ParseTreeNode - a reference to the next left level
	 */
	void setLeft(ParseTreeNode left) {
		this.left = left;
	}

	/**
	 * Gets a reference to the next level on the right.
	 * @return ParseTreeNode - a reference to the next right level
	 */
	ParseTreeNode getRight() {
		return right;
	}

	/**
	 * Sets a reference to the next level on the right.
	 * @param right ParseTreeNode - a reference to the next right level
	 */
	void setRight(ParseTreeNode right) {
		this.right = right;
	}
}
