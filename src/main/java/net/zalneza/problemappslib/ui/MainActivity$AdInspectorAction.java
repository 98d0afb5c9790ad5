package net.zalneza.problemappslib.ui;

import app.core2.BaseApplication;

import app.core.m_2;

import p7.a_2;

import q7.l_2;

/**
 * Runs when the "Ad Inspector" menu entry is chosen. It holds no state, so a single shared
 * instance is reused.
 */
public final class MainActivity$AdInspectorAction extends l_2 implements a_2 {
    
    public static final MainActivity$AdInspectorAction INSTANCE = new MainActivity$AdInspectorAction();
    
    public final void openAdInspector() {
      BaseApplication.Companion.getInstance().openAdInspector();
    }

    @Override
    public Object a() {
      this.openAdInspector();
      return m_2.a;
    }

    public MainActivity$AdInspectorAction() {
      super(0);
    }
}
