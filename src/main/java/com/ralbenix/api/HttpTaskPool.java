/*
 * Keeps the engines still running in one static list, guarded by locking on that list, so a
 * request can be found or cancelled by the id that execute returned.
 */
package com.ralbenix.api;

import com.ralbenix.util.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpTaskPool {
	
	private static final List activeTasks = new ArrayList(0);
	
	public static int execute(Packet p, ResponseListener l, int requestId) 
	{		
		HttpEngine task = new HttpEngine(l, requestId);
		
		// The task is added before the engine starts, so onPostExecute can always find and remove
		// it.
		synchronized(activeTasks) {
			activeTasks.add(task);
		}
		
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Packet[] { p });
		
		return task.getTaskId();
	}
	
	public static HttpEngine findTask(int transId)
	{
		synchronized(activeTasks) {
			Iterator iter = activeTasks.iterator();
			HttpEngine task= null;
			while(iter.hasNext())
			{
				task = (HttpEngine)iter.next();
				if(task.getTaskId() == transId){
					return task;
				}
			}
		}
		
		return null;
	}
	
	protected static void removeTask(HttpEngine task) 
	{
		synchronized(activeTasks) {
			if(activeTasks.contains(task)) {
				activeTasks.remove(task);
			}
		}
	}
	
	public static boolean cancelTask(int txId, boolean mayInterruptIfRunning) 
	{
		HttpEngine task = findTask(txId);
		boolean cancelled = false;
		if(task != null) {
			// Removed first, so the pool forgets the task even when cancel returns false. An
			// unknown id returns false.
			removeTask(task);
			cancelled = task.cancel(mayInterruptIfRunning);
		}
		return cancelled;
	}
	
	protected static void removeTaskById(int txId)
	{
		synchronized(activeTasks) {
			Iterator iter = activeTasks.iterator();
			HttpEngine task = null;
			while(iter.hasNext())
			{
				task = (HttpEngine)iter.next();
				if(task.getTaskId() == txId)
				{
					// The iterator's remove keeps the loop valid, and the search stops at the
					// first engine with this id.
					iter.remove();
					break;
				}
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(activeTasks.size() > 0) {
			activeTasks.clear();
		}
		super.finalize();
	}
}
