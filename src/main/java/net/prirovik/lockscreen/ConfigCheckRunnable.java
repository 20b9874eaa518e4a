/*
 * Background job that asks ConfigFetcher for a placement id. Only when the id is non-blank does it
 * register the service's receivers and pass the id to LockScreenManager.updateConfig.
 */
package net.prirovik.lockscreen;

class ConfigCheckRunnable implements Runnable{

	final ConfigCheckTask task;
	
	ConfigCheckRunnable(ConfigCheckTask task){
		this.task = task;
	}

	@Override
	public void run() {
		ConfigFetcher fetcher = new ConfigFetcher(task.service.getApplicationContext());
		String placementId = fetcher.getPlacementId();
		if (placementId != null && !placementId.trim().equals("")) {
			task.service.registerReceivers();
			LockScreenManager.updateConfig(task.service.getApplicationContext(),
					placementId);
		}
	}
	
}
