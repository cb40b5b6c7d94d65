/*
 * Holds a tree's root Node, null until setRoot is called.
 */
package net.lantavia.forrent.Structures;

public class Tree {
    private Node root;

    public Node getRoot() {
        return root;
    }

    public void setRoot(Node root) {
        this.root = root;
    }
}
