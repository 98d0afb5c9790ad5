/*
 * Fills parameters for the select_content analytics event sent when a pack is tapped: given a
 * Bundle, it sets content_type to "pack" and item_id to the pack's key, then returns Unit.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SelectPackEvent extends Lambda implements Function1 {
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
      return Unit.INSTANCE;
   }
}
