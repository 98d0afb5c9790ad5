package net.zalneza.problemappslib.ui;

import app.storage.ProgressTracker;

import p7.p_2;

import kotlin.jvm.internal.Intrinsics;
import q7.l_2;

/**
 * Orders progress entries by the value of their puzzle. It holds no state, so one shared instance
 * is used.
 */
public final class ExtensionsFragment$ItemComparator extends l_2<Integer> implements p_2<ProgressTracker.ProblemProgress, ProgressTracker.ProblemProgress, Integer> {

  public static final ExtensionsFragment$ItemComparator INSTANCE = new ExtensionsFragment$ItemComparator();

  @Override
  public final Integer f(ProgressTracker.ProblemProgress a, ProgressTracker.ProblemProgress b) {
    return Intrinsics.compare(a.getPuzzle().getValue(), b.getPuzzle().getValue());
  }

  public ExtensionsFragment$ItemComparator() {
    super(2);
  }
}
