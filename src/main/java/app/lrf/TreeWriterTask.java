/*
 * Writes a game's node tree as SGF on the thread that SgfWriter.writeGame starts. run walks the
 * tree depth-first from the root, writes each node through the shared SgfWriter and then flushes
 * its output. An IOException is stored in the shared holder, because run cannot throw it;
 * writeGame reads it after join and rethrows it.
 */
package app.lrf;

import app.go.Game;
import app.lrf.SgfCodec.SgfWriter;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import rules.TreeNode;

/**
 * Writes a game tree through an {@link SgfWriter} and keeps any I/O error
 * in the shared holder.
 */
public final class TreeWriterTask implements Runnable {
	public final Game game;
	public final SgfWriter sgfWriter;
	public final Ref.ObjectRef<IOException> error;

	public TreeWriterTask(Game game, SgfWriter writer, Ref.ObjectRef<IOException> error) {
		this.game = game;
		this.sgfWriter = writer;
		this.error = error;
	}

	@Override
	public void run() {
		try {
			writeTree(game.getRootNode(), true);
			// Flushing here pushes the buffered text to the caller's stream before the thread
			// ends; without it, output could stay in the BufferedWriter.
			sgfWriter.out.flush();
		} catch (IOException e) {
			// Only IOException is stored; other exceptions end the thread without being recorded
			// in the holder.
			error.element = e;
		}
	}

	public final void writeTree(TreeNode root, boolean writeParent) throws IOException {
		if (!sgfWriter.options.getWriteHeader()) {
			sgfWriter.out.write("\n");
		}

		// Parentheses wrap the root and any child that has siblings, while an only child continues
		// the same sequence. A root with children A and B gives "(;root(;A)(;B))", and a root with
		// one child A gives "(;root;A)".
		if (writeParent) {
			sgfWriter.out.write('(');
		}

		sgfWriter.writeNode(root);
		ArrayList<TreeNode> children = root.getChildren();
		for (TreeNode child : children) {
			// Each child means another level of recursion, which is why the tree is written on a
			// thread with a larger stack.
			writeTree(child, children.size() > 1);
		}

		if (writeParent) {
			sgfWriter.out.write(')');
		}
	}
}
