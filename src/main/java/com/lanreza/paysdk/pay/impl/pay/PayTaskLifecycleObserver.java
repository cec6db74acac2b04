/*
 * Lifecycle observer bound to one PayTask that acts on ON_DESTROY only. There it nulls the task's
 * delegate and unregisters itself, so it acts once; other events are ignored.
 */
package com.lanreza.paysdk.pay.impl.pay;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.pay.order.PayTask;

/**
 * Drops the task's screen listener when its screen is destroyed, so a late gateway result does
 * not reach a dead screen.
 */
public class PayTaskLifecycleObserver implements LifecycleEventObserver {
    public final PayTask task;

    public PayTaskLifecycleObserver(PayTask task, LifecycleOwner owner) {
        this.task = task;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            task.delegate = null;
            // Removing itself stops the lifecycle from holding this observer, and the task with
            // it.
            source.getLifecycle().removeObserver(this);
        }
    }
}
