/*
 * Plain holder for one alarm. AlarmActivity reads all four fields into one list line: time and
 * inverter SN above error code and info.
 */
package com.torviren.entity;

/**
 * One alarm reported by an inverter.
 */
public class Alarm {
	private String alarmTime;
	private String invertorSn;
	private String errorCode;
	private String info;

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setInvertorSn(String invertorSn) {
		this.invertorSn = invertorSn;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getInvertorSn() {
		return invertorSn;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getInfo() {
		return info;
	}
}
