/*
 * Hands out two process-wide executors, a general pool and a video playback pool, each created on
 * the first request and reused after that.
 */
package com.cyrevo.client;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolService {
	private static ExecutorService executor;
	private static ExecutorService videoPlayExecutor;
	private static Object lock = new Object();
	public static Executor getThreadPoolExecutor(){
		synchronized (lock) {
			if(executor == null){
				// Because the queue is unbounded, the pool stays at 10 threads, and further tasks
				// wait in the queue instead of raising the count toward 50.
				executor = new ThreadPoolExecutor(10, 50, 60, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>());
			}
		}
		return executor;
	}
	public synchronized static Executor getVideoPlayExecutor(){
		if(videoPlayExecutor == null){
			// For the same reason, this pool runs one task at a time in submission order.
			videoPlayExecutor = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		return videoPlayExecutor;
	}
	
}
