/*
 * Tree node with mutable lists of attributes and children and a parent link. setParent does not
 * add the node to the parent's children, so callers keep both sides consistent.
 */
package rules;

import java.util.ArrayList;

/**
 * Tree node holding its attributes, its children and its parent.
 */
public final class TreeNode {

    public final ArrayList<TreeNode> children = new ArrayList<>(1);

    public final ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public final ArrayList<Attribute> attributes = new ArrayList<>(1);

    public final ArrayList<TreeNode> getChildren() {
        return children;
    }

    public final TreeNode getParent() {
        return parent;
    }

    public final void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public TreeNode parent;
}
