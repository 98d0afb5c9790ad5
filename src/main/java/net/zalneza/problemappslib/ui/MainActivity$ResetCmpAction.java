package net.zalneza.problemappslib.ui;

import app.consent.CmpManager;
import app.core2.BaseApplication;

import app.core.m_2;

import p7.a_2;

import q7.l_2;

/**
 * Runs when the "Reset CMP" menu entry is chosen. It holds no state, so one shared instance serves
 * every menu.
 */
public final class MainActivity$ResetCmpAction extends l_2 implements a_2 {
    
    public static final MainActivity$ResetCmpAction INSTANCE = new MainActivity$ResetCmpAction();
    
    public final void resetCmp() {
      CmpManager cmpManager = BaseApplication.Companion.getCmpManager();
      // Does nothing when the application provides no CMP manager.
      if (cmpManager != null) {
        cmpManager.reset();
      }
    }

    @Override
    public Object a() {
      this.resetCmp();
      return m_2.a;
    }

    public MainActivity$ResetCmpAction() {
      super(0);
    }
}
