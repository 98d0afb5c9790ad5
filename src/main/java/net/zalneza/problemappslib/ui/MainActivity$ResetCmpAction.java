package net.zalneza.problemappslib.ui;

import app.consent.CmpManager;
import app.core2.BaseApplication;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Runs when the "Reset CMP" menu entry is chosen. It holds no state, so one shared instance serves
 * every menu.
 */
public final class MainActivity$ResetCmpAction extends Lambda implements Function0 {
    
    public static final MainActivity$ResetCmpAction INSTANCE = new MainActivity$ResetCmpAction();
    
    public final void resetCmp() {
      CmpManager cmpManager = BaseApplication.Companion.getCmpManager();
      // Does nothing when the application provides no CMP manager.
      if (cmpManager != null) {
        cmpManager.reset();
      }
    }

    @Override
    public Object invoke() {
      this.resetCmp();
      return Unit.INSTANCE;
    }

    public MainActivity$ResetCmpAction() {
      super(0);
    }
}
