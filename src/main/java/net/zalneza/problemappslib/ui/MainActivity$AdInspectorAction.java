package net.zalneza.problemappslib.ui;

import app.core2.BaseApplication;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Runs when the "Ad Inspector" menu entry is chosen. It holds no state, so a single shared
 * instance is reused.
 */
public final class MainActivity$AdInspectorAction extends Lambda implements Function0 {
    
    public static final MainActivity$AdInspectorAction INSTANCE = new MainActivity$AdInspectorAction();
    
    public final void openAdInspector() {
      BaseApplication.Companion.getInstance().openAdInspector();
    }

    @Override
    public Object invoke() {
      this.openAdInspector();
      return Unit.INSTANCE;
    }

    public MainActivity$AdInspectorAction() {
      super(0);
    }
}
