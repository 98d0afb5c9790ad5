/*
 * A two-argument Kotlin function that orders selectable packs by rank, ascending; its one shared
 * INSTANCE is wrapped as a comparator when StartProgressModeFragment sorts its pack list.
 */
package net.zalneza.problemappslib.ui;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressComparator extends Lambda<Integer>
      implements Function2<StartProgressModeFragment.SelectablePack, StartProgressModeFragment.SelectablePack, Integer> {
   public static final ProgressComparator INSTANCE = new ProgressComparator();

   public ProgressComparator() {
      // Arity 2 matches the two packs passed to invoke.
      super(2);
   }

   @Override
   public final Integer invoke(StartProgressModeFragment.SelectablePack first, StartProgressModeFragment.SelectablePack last) {
      return Intrinsics.compare(first.getPack().getRank(), last.getPack().getRank());
   }
}
