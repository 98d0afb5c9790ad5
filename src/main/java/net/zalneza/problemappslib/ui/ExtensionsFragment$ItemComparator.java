package net.zalneza.problemappslib.ui;

import app.storage.ProgressTracker;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Orders progress entries by the value of their puzzle. It holds no state, so one shared instance
 * is used.
 */
public final class ExtensionsFragment$ItemComparator extends Lambda<Integer> implements Function2<ProgressTracker.ProblemProgress, ProgressTracker.ProblemProgress, Integer> {

  public static final ExtensionsFragment$ItemComparator INSTANCE = new ExtensionsFragment$ItemComparator();

  @Override
  public final Integer invoke(ProgressTracker.ProblemProgress a, ProgressTracker.ProblemProgress b) {
    return Intrinsics.compare(a.getPuzzle().getValue(), b.getPuzzle().getValue());
  }

  public ExtensionsFragment$ItemComparator() {
    super(2);
  }
}
