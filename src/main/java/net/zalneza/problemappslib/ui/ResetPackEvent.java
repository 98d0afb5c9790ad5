package net.zalneza.problemappslib.ui;

import android.os.Bundle;

import app.core.m_2;

import q7.l_2;

/**
 * Fills the analytics Bundle for a pack reset with the pack key under "pack".
 */
public final class ResetPackEvent extends l_2 implements p7.l_2 {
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
      return m_2.a;
   }
}
