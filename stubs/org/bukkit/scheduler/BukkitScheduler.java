// Stand-in for the Bukkit API's BukkitScheduler: a thread pool, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Runs every task on daemon pool threads, sync ones included, and hands out no task ids, unlike
 * Bukkit, which runs sync tasks on the main thread.
 */
public class BukkitScheduler {

	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4, task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<>();

	private void add(Plugin plugin, Future<?> task) {
		List<Future<?>> list = tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<>());
		list.removeIf(Future::isDone);
		list.add(task);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		add(plugin, pool.submit(task));
	}

	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		add(plugin, pool.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public void cancelTasks(Plugin plugin) {
		for (Future<?> task : tasks.getOrDefault(plugin, List.of()))
			task.cancel(false);
		tasks.remove(plugin);
	}

	public void shutdown() {
		pool.shutdownNow();
	}
}
