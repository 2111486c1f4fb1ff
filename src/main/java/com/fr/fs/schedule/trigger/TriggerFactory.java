/*
 * Maps a stored type number to an empty trigger of that kind: 1 gives once, 2 simple and 3
 * calendar; any other number gives null.
 */
package com.fr.fs.schedule.trigger;

public class TriggerFactory {

	public TriggerFactory() {
		
	}

	/**
	 * 创建ITrigger
	 * @param triggerType int
	 * @return ITrigger 根据int返回不同的对象
	 */
	public static ITrigger createTrigger(int triggerType) {
		if (triggerType == OnceITrigger.TYPE) {
			return new OnceITrigger();
		} else if (triggerType == SimpleITrigger.TYPE) {
			return new SimpleITrigger();
		} else if (triggerType == CalendarITrigger.TYPE) {
			return new CalendarITrigger();
		}
		return null;
	}
}
