/*
 * Only the first run that finds the static isFirstRun flag set calls checkUpdate, because the flag
 * is cleared before the check starts.
 */
package com.ralbenix.activity;

class PendingRefreshRunnable implements Runnable
{
	final RalbeNixActivity activity;
	
	PendingRefreshRunnable(RalbeNixActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if (RalbeNixActivity.isFirstRun)
		{
			RalbeNixActivity.isFirstRun = false;
			activity.checkUpdate();
		}
	}
}
