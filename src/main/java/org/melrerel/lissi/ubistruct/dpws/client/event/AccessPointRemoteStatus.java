package org.melrerel.lissi.ubistruct.dpws.client.event;

/**
 * Codes do not follow declaration order: ERROR has ordinal 6 but code 7, so ordinal() cannot
 * replace getRemoteStatus.
 */
public enum AccessPointRemoteStatus {
	STOPPED,
	STARTED,
	HIBERNATED,
	WAKED,
	KILLED,
	INITIALIZED,
	ERROR,
	PAUSED,
	UNDEFINED;
	
	// Maps a numeric remote status code to its enum value; unknown codes give UNDEFINED.
	public static AccessPointRemoteStatus getRemoteStatus(int status) {
		switch (status) {
		case 0: return STOPPED;
		case 1: return STARTED;
		case 2: return HIBERNATED;
		case 3: return WAKED;
		case 4: return KILLED;
		case 5: return INITIALIZED;
		case 6: return PAUSED;
		case 7: return ERROR;
		default: return UNDEFINED;
		}
	}
}
