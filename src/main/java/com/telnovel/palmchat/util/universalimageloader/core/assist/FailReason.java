package com.telnovel.palmchat.util.universalimageloader.core.assist;

/**
 * Why an image failed to load: the kind of failure and the exception behind it (may be null).
 */
public class FailReason {
	private final FailType type;
	private final Throwable cause;

	public FailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}

	public enum FailType {
		/** The image could not be fetched. */
		IO_ERROR,
		/** The data fetched is not an image. */
		DECODING_ERROR,
		OUT_OF_MEMORY,
		/** No URL to load. */
		UNKNOWN
	}
}
