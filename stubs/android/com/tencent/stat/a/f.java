package com.tencent.stat.a;

/** Stand-in for the analytics SDK's event types: only the one the event base class compares with. */
public enum f {
	SESSION_ENV(2);

	private final int type;

	f(int type) {
		this.type = type;
	}

	public int a() {
		return type;
	}
}
