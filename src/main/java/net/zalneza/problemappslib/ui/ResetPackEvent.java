/*
 * Fills parameters for the pack_progress_reset analytics event: invoked with a Bundle, it stores
 * the reset pack's key under "pack" and returns Unit.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResetPackEvent extends Lambda implements Function1 {
   public final String pack;

   public ResetPackEvent(String pack) {
      super(1);
      this.pack = pack;
   }

   public final void putParams(Bundle params) {
      params.putString("pack", this.pack);
   }

   @Override
   public Object invoke(Object params) {
      this.putParams((Bundle) params);
      return Unit.INSTANCE;
   }
}
