package net.zalneza.problemappslib.ui;

import android.os.Bundle;

import app.core.m_2;

import q7.l_2;

/**
 * Fills the analytics Bundle for a pack selection with content_type "pack" and the pack key.
 * invoke casts its argument to Bundle.
 */
public final class SelectPackEvent extends l_2 implements p7.l_2 {
   public final PackListFragment.PackItem item;

   public SelectPackEvent(PackListFragment.PackItem item) {
      super(1);
      this.item = item;
   }

   public final void putParams(Bundle params) {
      params.putString("content_type", "pack");
      params.putString("item_id", this.item.getPack().getKey());
   }

   @Override
   public Object invoke(Object params) {
      this.putParams((Bundle) params);
      return m_2.a;
   }
}
