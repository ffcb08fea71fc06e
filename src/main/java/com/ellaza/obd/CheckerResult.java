/*
 * One snapshot of a health check: whether it is still running, score, level, defeat percentage,
 * per-step info, messages and a timestamp. The package-private constructor limits creation to this
 * package or native code, and toString expands both arrays with Arrays.toString.
 */
package com.ellaza.obd;

import java.util.Arrays;

public final class CheckerResult {

	public boolean running;
	
	public int healthScore;
	
	public int healthLevel;
	
	public int defeatPercentage;
	
	public CheckerStepInfo[] steps;
	
	public CheckerMessage[] messages;
	
	public long timeStamp;
	
	/**
	 * Arrays are stored as given, not copied.
	 */
	CheckerResult(boolean running, int healthScore, int healthLevel, int defeatPercentage, CheckerStepInfo[] steps, CheckerMessage[] messages, long timeStamp) {
		this.running = running;
		this.healthScore = healthScore;
		this.healthLevel = healthLevel;
		this.defeatPercentage = defeatPercentage;
		this.steps = steps;
		this.messages = messages;
		this.timeStamp = timeStamp;
	}

	@Override
	public String toString() {
		return "CheckerResult [running=" + running + ", healthScore="
				+ healthScore + ", healthLevel=" + healthLevel
				+ ", defeatPercentage=" + defeatPercentage + ", steps="
				+ Arrays.toString(steps) + ", messages="
				+ Arrays.toString(messages) + ", timeStamp=" + timeStamp + "]";
	}
}
