package net.zalneza.problemappslib.ui;

import p7.p_2;

import kotlin.jvm.internal.Intrinsics;
import q7.l_2;

/**
 * Compares packs by rank only. Unlike comparePacks in PackListFragment, there is no title
 * tie-break.
 */
public final class ProgressComparator extends l_2<Integer>
      implements p_2<StartProgressModeFragment.SelectablePack, StartProgressModeFragment.SelectablePack, Integer> {
   public static final ProgressComparator INSTANCE = new ProgressComparator();

   public ProgressComparator() {
      super(2);
   }

   @Override
   public final Integer f(StartProgressModeFragment.SelectablePack first, StartProgressModeFragment.SelectablePack last) {
      return Intrinsics.compare(first.getPack().getRank(), last.getPack().getRank());
   }
}
