/*
 * Builds an immutable request message and serialises it in protobuf form through the output writer
 * library. A Builder collects values and sets a has-flag for each field. build() copies them into
 * final fields and throws unless the protocol version, request id and priority were all set.
 * writeFields writes the required fields unconditionally and each optional field only when its
 * flag is set. computeSize adds up the same fields under the same flags, so the two methods must
 * be changed together to keep the reported size equal to the bytes written.
 */
package com.qihoo360.newssdk.proto;

import java.io.UnsupportedEncodingException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * 请求消息，按 protobuf 格式序列化；未设置的可选字段不写出。
 */
public final class CommonRequest extends AbstractOutputWriter {

	/**
	 * Fields go out in ascending field-number order: 1 and 2, then 3 to 7, 9, 16, and the byte
	 * fields 117 to 124.
	 */
	@Override
	public final void writeFields(OutputWriter outputWriter) throws UnsupportedEncodingException {
		// Fields 1, 2 and 9 have no has-flag check because the constructor refuses to build
		// without them.
		outputWriter.writeInt(1, this.protocolVersion);
		outputWriter.writeString(2, this.requestId);
		if (hasMid) {
			outputWriter.writeString(3, this.mid);
		}
		if (hasChannel) {
			outputWriter.writeString(4, this.channel);
		}
		if (hasAppVersion) {
			outputWriter.writeInt(5, this.appVersion);
		}
		if (hasLanguage) {
			outputWriter.writeString(6, this.language);
		}
		if (hasCountry) {
			outputWriter.writeString(7, this.country);
		}
		outputWriter.writeInt(9, this.priority);
		if (hasExtra) {
			outputWriter.writeString(16, this.extra);
		}
		if (hasSessionData) {
			outputWriter.writeByteString(117, this.sessionData);
		}
		if (hasDeviceData) {
			outputWriter.writeByteString(118, this.deviceData);
		}
		if (hasUserData) {
			outputWriter.writeByteString(119, this.userData);
		}
		if (hasExtraData) {
			outputWriter.writeByteString(120, this.extraData);
		}
		if (hasNetData) {
			outputWriter.writeByteString(121, this.netData);
		}
		if (hasTraceData) {
			outputWriter.writeByteString(124, this.traceData);
		}
	}

	@Override
	public final int computeSize() {
		int serializedSize = 0;
		// Each term is the tag size plus the value size under protobuf varint rules. For example,
		// field 1 holding 3 costs one tag byte and one value byte, while fields 16 and above need
		// a two-byte tag.
		serializedSize += ComputeSizeUtil.computeIntSize(1, this.protocolVersion);
		serializedSize += ComputeSizeUtil.computeStringSize(2, this.requestId);
		if (hasMid) {
			serializedSize += ComputeSizeUtil.computeStringSize(3, this.mid);
		}

		if (hasChannel) {
			serializedSize += ComputeSizeUtil.computeStringSize(4, this.channel);
		}

		if (hasAppVersion) {
			serializedSize += ComputeSizeUtil.computeIntSize(5, this.appVersion);
		}

		if (hasLanguage) {
			serializedSize += ComputeSizeUtil.computeStringSize(6, this.language);
		}

		if (hasCountry) {
			serializedSize += ComputeSizeUtil.computeStringSize(7, this.country);
		}

		serializedSize += ComputeSizeUtil.computeIntSize(9, this.priority);

		if (hasExtra) {
			serializedSize += ComputeSizeUtil.computeStringSize(16, this.extra);
		}

		if (hasSessionData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(117, this.sessionData);
		}

		if (hasDeviceData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(118, this.deviceData);
		}

		if (hasUserData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(119, this.userData);
		}

		if (hasExtraData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(120, this.extraData);
		}

		if (hasNetData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(121, this.netData);
		}

		if (hasTraceData) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(124, this.traceData);
		}

		return serializedSize;
	}

	/**
	 * Each optional value is paired with a has-flag, and only the flag, not the value, decides
	 * whether the field is written or sized.
	 */
	public final int protocolVersion;
	public final String requestId;
	public final String mid;
	public final boolean hasMid;
	public final String channel;
	public final boolean hasChannel;
	public final int appVersion;
	public final boolean hasAppVersion;
	public final String language;
	public final boolean hasLanguage;
	public final String country;
	public final boolean hasCountry;
	public final int priority;
	public final String extra;
	public final boolean hasExtra;
	public final ByteString sessionData;
	public final boolean hasSessionData;
	public final ByteString deviceData;
	public final boolean hasDeviceData;
	public final ByteString userData;
	public final boolean hasUserData;
	public final ByteString extraData;
	public final boolean hasExtraData;
	public final ByteString netData;
	public final boolean hasNetData;
	public final ByteString traceData;
	public final boolean hasTraceData;

	private CommonRequest(Builder builder) {
		// The three required flags are checked together; if any of them is false, construction
		// fails with UninitializedMessageException and no instance is created.
		if (builder.hasProtocolVersion && builder.hasRequestId && builder.hasPriorityFlag) {
			this.protocolVersion = builder.protocolVersion;
			this.requestId = builder.requestId;
			this.mid = builder.mid;
			this.hasMid = builder.hasMidFlag;
			this.channel = builder.channel;
			this.hasChannel = builder.hasChannelFlag;
			this.appVersion = builder.appVersion;
			this.hasAppVersion = builder.hasAppVersionFlag;
			this.language = builder.language;
			this.hasLanguage = builder.hasLanguageFlag;
			this.country = builder.country;
			this.hasCountry = builder.hasCountryFlag;
			this.priority = builder.priority;
			this.extra = builder.extra;
			this.hasExtra = builder.hasExtraFlag;
			this.sessionData = builder.sessionData;
			this.hasSessionData = builder.hasSessionData;
			this.deviceData = builder.deviceData;
			this.hasDeviceData = builder.hasDeviceData;
			this.userData = builder.userData;
			this.hasUserData = builder.hasUserData;
			this.extraData = builder.extraData;
			this.hasExtraData = builder.hasExtraData;
			this.netData = builder.netData;
			this.hasNetData = builder.hasNetData;
			this.traceData = builder.traceData;
			this.hasTraceData = builder.hasTraceData;
		} else {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " req_id:" + builder.hasProtocolVersion + " mid:" + builder.hasRequestId + " uv:" + builder.hasPriorityFlag);
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Collects field values with their presence flags; each setter returns the builder so calls
	 * can be chained before build().
	 */
	public static final class Builder {

		int protocolVersion = 0;
		boolean hasProtocolVersion = false;
		String requestId = null;
		boolean hasRequestId = false;
		String mid = null;
		boolean hasMidFlag = false;
		String channel = null;
		boolean hasChannelFlag = false;
		int appVersion = 0;
		boolean hasAppVersionFlag = false;
		String language = null;
		boolean hasLanguageFlag = false;
		String country = null;
		boolean hasCountryFlag = false;
		int priority = 0;
		boolean hasPriorityFlag = false;
		String extra = null;
		boolean hasExtraFlag = false;
		/**
		 * sessionData and deviceData are public so they can be assigned directly along with their
		 * flags; the remaining byte fields are package-private and have no setter here.
		 */
		public ByteString sessionData = null;
		public boolean hasSessionData = false;
		public ByteString deviceData = null;
		public boolean hasDeviceData = false;
		ByteString userData = null;
		boolean hasUserData = false;
		ByteString extraData = null;
		boolean hasExtraData = false;
		ByteString netData = null;
		boolean hasNetData = false;
		ByteString traceData = null;
		boolean hasTraceData = false;

		private Builder() {
		}

		public final Builder setProtocolVersion(int arg) {
			this.protocolVersion = arg;
			this.hasProtocolVersion = true;
			return this;

		}

		public final Builder setRequestId(String arg) {
			this.requestId = arg;
			this.hasRequestId = true;
			return this;

		}

		public final Builder setMid(String arg) {
			this.mid = arg;
			this.hasMidFlag = true;
			return this;

		}

		public final Builder setChannel(String arg) {
			this.channel = arg;
			this.hasChannelFlag = true;
			return this;

		}

		/**
		 * Sets the app version to 0 and marks it present, so field 5 is written with value 0
		 * instead of being left out.
		 */
		public final Builder setDefaultAppVersion() {
			this.appVersion = 0;
			this.hasAppVersionFlag = true;
			return this;

		}

		public final Builder setLanguage(String arg) {
			this.language = arg;
			this.hasLanguageFlag = true;
			return this;

		}

		public final Builder setCountry(String arg) {
			this.country = arg;
			this.hasCountryFlag = true;
			return this;

		}

		/**
		 * Priority is required, and among these setters only this one sets its flag. A builder
		 * used only through these setters must therefore call it before build(), and it always
		 * fixes the value at 1.
		 */
		public final Builder setPriorityHigh() {
			this.priority = 1;
			this.hasPriorityFlag = true;
			return this;

		}

		public final Builder setExtra(String arg) {
			this.extra = arg;
			this.hasExtraFlag = true;
			return this;

		}

		/**
		 * Throws UninitializedMessageException if the protocol version, request id or priority was
		 * not set.
		 */
		public final CommonRequest build() {
			return new CommonRequest(this);
		}
	}

}
