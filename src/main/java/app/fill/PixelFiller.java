package app.fill;

import rules.Attribute;
import rules.LevelAttribute;
import rules.TreeNode;

/**
 * Writes a node's value (its V property): a problem's tree marks the nodes that end a right line
 * with a value above 0.
 */
public final class PixelFiller {
    public static final PixelFiller instance = new PixelFiller();

    private PixelFiller() {
    }

    public final void fill(TreeNode node, int value) {
        for (Attribute attribute : node.getAttributes()) {
            if (attribute instanceof LevelAttribute) {
                ((LevelAttribute) attribute).setLevel(value);
                return;
            }
        }
        node.getAttributes().add(new LevelAttribute(value));
    }
}
