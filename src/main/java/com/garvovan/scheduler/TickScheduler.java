/*
 * Runs Runnables after a delay counted in server ticks. start stores the server and hooks onTick
 * to the end of every server tick. schedule turns the delay into an absolute tick using the
 * server's current tick counter, and onTick runs each task whose tick has been reached. start must
 * be called before schedule; otherwise the task is dropped with a warning.
 */
package com.garvovan.scheduler;

import com.garvovan.GarvovanMod;
import com.garvovan.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class TickScheduler {
    private static final Logger LOGGER = GarvovanMod.LOGGER;
    /**
     * Copy-on-write lets a running task schedule new ones while onTick iterates. A new task with
     * delay 0 runs on the following tick, because due tasks were already collected.
     */
    private final List<ScheduledTask> tasks = new CopyOnWriteArrayList<>();
    private MinecraftServer server;

    private record ScheduledTask(long executionTick, Runnable runnable) {}

    public void start(MinecraftServer server) {
        this.server = server;
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);
    }

    public void stop() {
        tasks.clear();
    }

    private void onTick(MinecraftServer server) {
        List<ScheduledTask> toRun = new ArrayList<>();
        long currentTick = server.method_3780();

        for (ScheduledTask task : tasks) {
            if (currentTick >= task.executionTick) {
                toRun.add(task);
            }
        }

        // Each task is removed before it runs, so it executes only once. The catch keeps one
        // failing task from stopping the rest.
        for (ScheduledTask task : toRun) {
            tasks.remove(task);
            try {
                task.runnable.run();
            } catch (Exception e) {
                Log.error("Error executing scheduled task", e);
            }
        }
    }

    public void schedule(Runnable runnable, long delayTicks) {
        if (server == null) {
            Log.warn("Cannot schedule task: server is null");
            return;
        }
        // For example, at tick 100 a delay of 20 runs at the end of tick 120. A delay of zero or
        // less runs at the next onTick.
        tasks.add(new ScheduledTask(server.method_3780() + delayTicks, runnable));
    }

    public void cancelAll() {
        tasks.clear();
    }
}
