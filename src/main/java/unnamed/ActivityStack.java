/*
 * Keeps a process-wide list of activities in the order they were added, treated as a stack whose
 * top is the last element. push and remove also update the paused flag of WorkerThreads, and
 * finishAll finishes every listed activity.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * Activity 栈
 * 
 */
public class ActivityStack {

	public static ActivityStack instance = new ActivityStack();
	
	public List<Activity> activities;

	public ActivityStack() {
		if (activities == null) {
			// A copy-on-write list lets finishAll iterate over a snapshot, so activities removed
			// during the loop do not raise a ConcurrentModificationException.
			activities = new CopyOnWriteArrayList<Activity>();
		}

	}

	public static ActivityStack getInstance() {
		return instance;
	}

	/**
	 * 入栈
	 */
	public void push(Activity act) {
		activities.add(act);
		WorkerThreads.setPaused(true);
	}
	
	/**
	 * Unlike push, this does not touch the WorkerThreads pause flag.
	 */
	public void pushIfAbsent(Activity act)
	{
		if(!activities.contains(act))
		{
			activities.add(act);
		}
	}

	/**
	 * 结束栈中所有activity
	 */
	public void finishAll() {

		if (activities.size() > 0) {
			for (Activity act : activities) {
				act.finish();
			}
		}

	}

	public void onActivityResumed(Activity resumed) {
		MultiLanManager.clearCache();
	}
	

	public boolean hasActivities(){
		return activities.size()>0;
	}

	/**
	 * 从栈中移除该activity
	 */
	public void remove(Activity act) {

		if (activities.contains(act)) {
			activities.remove(act);
		}
		// Passes true while any activity remains and false once the list is empty.
		WorkerThreads.setPaused(activities.size()>0);
	}

	/**
	 * 获取当前栈顶的act
	 */
	public Activity getTopActivity() {
		if (activities == null || activities.size() == 0) return null;
		/**
		 * 栈顶最后一个
		 */
		return activities.get(activities.size()-1);
	}
}
