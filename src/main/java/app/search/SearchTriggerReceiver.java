/*
 * On any broadcast, posts a search task to the accessibility service's worker thread; broadcasts
 * that arrive before the worker handler exists are ignored.
 */
package app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dordeto.app.accessibility.SearchAccessibility;

import kotlin.jvm.internal.Intrinsics;

import tasks.SearchRunnable;

public final class SearchTriggerReceiver extends BroadcastReceiver {
    public final SearchAccessibility service;

    public SearchTriggerReceiver(SearchAccessibility service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (service.workerHandler != null) {
            final Handler workerHandler = service.workerHandler;
            if (workerHandler != null) {
                // The task is posted, not run here, so onReceive returns at once and the search
                // runs on the worker thread.
                workerHandler.post(new SearchRunnable(7, service));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("workerHandler");
                throw null;
            }
        }
    }
}
