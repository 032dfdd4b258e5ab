package com.bratania.gnss;

/** What FullConfigBatch sets on the receiver; each part only when its configure flag is on. */
public class FullConfig {
	public boolean configureRecording = false;
	public boolean recordRaw = false;
	public boolean configureRate = false;
	public UpdateRate updateRate = UpdateRate.fromPeriodMs(1000);
	public boolean configureBase = false;
	public boolean configureDynamicModel = false;
	public DynamicModel dynamicModel = DynamicModel.Pedestrian;
	public boolean configureAdvanced = false;
}
