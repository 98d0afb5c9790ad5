/*
 * Forwards an activity's resume, pause and destroy events to the banner manager in a
 * Ref.ObjectRef, so that manager's AdView is resumed, paused and torn down with its activity.
 * holder.element is read anew on each event.
 */
package net.zalneza.commonlib.ads;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Ref;

public final class BannerLifecycleObserver implements DefaultLifecycleObserver {
    private final Ref.ObjectRef<AdmobNetworkBinder.BannerManager> holder;

    public BannerLifecycleObserver(Ref.ObjectRef<AdmobNetworkBinder.BannerManager> holder) {
        this.holder = holder;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        holder.element.resume();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        holder.element.pause();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        holder.element.destroy();
    }
}
