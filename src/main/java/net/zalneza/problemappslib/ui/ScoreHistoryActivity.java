/*
 * Hosts ScoreHistoryFragment, and in QA builds only adds a debug menu entry that replaces the
 * stored score history with generated random steps.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.base.BaseActivity;
import app.core2.BaseApplication;
import app.storage.HistoryDatabase;
import app.packs.AppHolder;
import app.packs.LayoutIds;
import app.packs.ViewIds;

import kotlin.random.Random;

public final class ScoreHistoryActivity extends BaseActivity {
   public static final boolean onRandomProgressClicked(ScoreHistoryActivity activity, MenuItem item) {
      activity.fillRandomProgress();
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.activityScoreHistory);
      // Added only on first creation; after recreation the fragment manager restores the existing
      // fragment, and adding again would stack a second one.
      if (savedInstanceState == null) {
         this.getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, ScoreHistoryFragment.Companion.newInstance()).commit();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      if (BaseApplication.Companion.isQaBuild()) {
         menu.add("[DEBUG] Random progress").setOnMenuItemClickListener(item -> onRandomProgressClicked(this, item));
         return true;
      } else {
         return super.onCreateOptionsMenu(menu);
      }
   }

   // Debug helper: replaces the score history with 42 random steps of shrinking size
   public final void fillRandomProgress() {
      // The series starts at the rating scale value and drifts from there.
      float rating = (float) AppHolder.getInstance().getRatingScale();
      AppHolder.getInstance().getHistory().clearHistory();
      float factor = 30.0F;

      for (int i = 0; i < 42; i++) {
         // About 79% of steps go up; each step is 0.98 times the previous one, so the first is 30,
         // the second 29.4 and the 42nd about 30 × 0.98^41 ≈ 13.1.
         int sign = Random.Default.nextDouble() <= 0.79 ? 1 : -1;
         float deltaValue = sign * factor;
         // Each record holds the rating before the step plus the signed delta, and the rating then
         // carries forward, so the records form one connected series.
         AppHolder.getInstance().getRepository().addHistory(new HistoryDatabase.HistoryRecord(rating, deltaValue, 1, 1, 1L));
         rating += deltaValue;
         factor *= 0.98F;
      }
   }
}
