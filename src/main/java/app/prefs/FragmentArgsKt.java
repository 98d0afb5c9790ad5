/*
 * Builds a fresh argument Bundle for a fragment, lets the caller's block fill it, attaches it, and
 * returns the same fragment for chaining.
 */
package app.prefs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class FragmentArgsKt {
   public static final <TFragment extends Fragment> TFragment withArgs(TFragment $this$withArgs, Function1<? super Bundle, Unit> block) {
      Bundle bundle = new Bundle();
      block.invoke(bundle);
      // Any arguments the fragment already had are replaced, not merged.
      $this$withArgs.setArguments(bundle);
      return $this$withArgs;
   }
}
