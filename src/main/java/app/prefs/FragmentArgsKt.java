package app.prefs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.m_2;

import p7.l_2;

public final class FragmentArgsKt {
   /**
    * Fills a fresh Bundle through block, hands it to the fragment and returns the same fragment so
    * calls can be chained.
    */
   public static final <TFragment extends Fragment> TFragment withArgs(TFragment $this$withArgs, l_2<? super Bundle, m_2> block) {
      Bundle bundle = new Bundle();
      block.invoke(bundle);
      $this$withArgs.setArguments(bundle);
      return $this$withArgs;
   }
}
