/* Stand-in for EventBus's Android poster: delivers each event on the main Looper. */
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerPoster implements Poster {
    private final EventBus eventBus;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainHandlerPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        // One Handler message per event; EventBus's poster batches its queue in one message.
        handler.post(() -> eventBus.invokeSubscriber(pendingPost));
    }
}
