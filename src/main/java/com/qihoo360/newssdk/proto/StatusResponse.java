/*
 * Parses a response message from protobuf bytes and can serialise it back with the same field
 * numbers. parseFrom walks the encoded fields and stores each recognised one in a Builder together
 * with its has-flag. It then hands the Builder to the private constructor, which fails unless the
 * error code, field 1, was seen. writeFields and computeSize both cover the error code
 * unconditionally and each optional field only when its flag is set, so they stay in step.
 */
package com.qihoo360.newssdk.proto;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * 响应消息，从 protobuf 字节解析得到；error_code 为必填字段。
 */
public final class StatusResponse extends AbstractOutputWriter {

	/**
	 * Writes the same field numbers that parseFrom reads, so parsing and then writing keeps every
	 * recognised field.
	 */
	@Override
	public final void writeFields(OutputWriter outputWriter) {
		outputWriter.writeInt(1, this.errorCode);
		if (hasRetryAfter) {
			outputWriter.writeInt(4, this.retryAfter);
		}
		if (hasPayloadA) {
			outputWriter.writeByteString(117, this.payloadA);
		}
		if (hasPayloadB) {
			outputWriter.writeByteString(118, this.payloadB);
		}
		if (hasPayloadC) {
			outputWriter.writeByteString(119, this.payloadC);
		}
		if (hasPayloadD) {
			outputWriter.writeByteString(120, this.payloadD);
		}
		if (hasPayloadE) {
			outputWriter.writeByteString(121, this.payloadE);
		}
		if (hasPayloadF) {
			outputWriter.writeByteString(124, this.payloadF);
		}
	}

	@Override
	public final int computeSize() {
		int serializedSize = 0;
		serializedSize += ComputeSizeUtil.computeIntSize(1, this.errorCode);
		if (hasRetryAfter) {
			serializedSize += ComputeSizeUtil.computeIntSize(4, this.retryAfter);
		}

		if (hasPayloadA) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(117, this.payloadA);
		}

		if (hasPayloadB) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(118, this.payloadB);
		}

		if (hasPayloadC) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(119, this.payloadC);
		}

		if (hasPayloadD) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(120, this.payloadD);
		}

		if (hasPayloadE) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(121, this.payloadE);
		}

		if (hasPayloadF) {
			serializedSize += ComputeSizeUtil.computeByteStringSize(124, this.payloadF);
		}

		return serializedSize;
	}

	/**
	 * Present in every built instance, since construction requires it.
	 */
	public final int errorCode;
	public final int retryAfter;
	public final boolean hasRetryAfter;
	public final ByteString payloadA;
	public final boolean hasPayloadA;
	public final ByteString payloadB;
	public final boolean hasPayloadB;
	public final ByteString payloadC;
	public final boolean hasPayloadC;
	public final ByteString payloadD;
	public final boolean hasPayloadD;
	public final ByteString payloadE;
	public final boolean hasPayloadE;
	public final ByteString payloadF;
	public final boolean hasPayloadF;

	/**
	 * Copies every value and flag from the builder; a missing error code gets no default, and the
	 * whole message is rejected instead.
	 */
	private StatusResponse(Builder builder) {
		if (builder.hasErrorCode) {
			this.errorCode = builder.errorCode;
			this.retryAfter = builder.retryAfter;
			this.hasRetryAfter = builder.hasRetryAfter;
			this.payloadA = builder.payloadA;
			this.hasPayloadA = builder.hasPayloadA;
			this.payloadB = builder.payloadB;
			this.hasPayloadB = builder.hasPayloadB;
			this.payloadC = builder.payloadC;
			this.hasPayloadC = builder.hasPayloadC;
			this.payloadD = builder.payloadD;
			this.hasPayloadD = builder.hasPayloadD;
			this.payloadE = builder.payloadE;
			this.hasPayloadE = builder.hasPayloadE;
			this.payloadF = builder.payloadF;
			this.hasPayloadF = builder.hasPayloadF;
		} else {
			throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " error_code:" + builder.hasErrorCode);
		}
	}

	/**
	 * The Builder and the constructor are both private, so this method is how instances come into
	 * existence.
	 */
	public static StatusResponse parseFrom(byte[] data) throws IOException {
		InputReader inputReader = new InputReader(data, null);
		// The loop ends when the reader reports a field number of zero or less.
		int fieldNumber = inputReader.getNextFieldNumber();
		Builder builder = new Builder();

		while (fieldNumber > 0) {
			// A field that appears twice keeps its last value, because each case overwrites the
			// builder slot.
			switch (fieldNumber) {
			case 1:
				builder.errorCode = inputReader.readInt(fieldNumber);
				builder.hasErrorCode = true;
				break;
			case 4:
				builder.retryAfter = inputReader.readInt(fieldNumber);
				builder.hasRetryAfter = true;
				break;
			case 117:
				builder.payloadA = inputReader.readByteString(fieldNumber);
				builder.hasPayloadA = true;
				break;
			case 118:
				builder.payloadB = inputReader.readByteString(fieldNumber);
				builder.hasPayloadB = true;
				break;
			case 119:
				builder.payloadC = inputReader.readByteString(fieldNumber);
				builder.hasPayloadC = true;
				break;
			case 120:
				builder.payloadD = inputReader.readByteString(fieldNumber);
				builder.hasPayloadD = true;
				break;
			case 121:
				builder.payloadE = inputReader.readByteString(fieldNumber);
				builder.hasPayloadE = true;
				break;
			case 124:
				builder.payloadF = inputReader.readByteString(fieldNumber);
				builder.hasPayloadF = true;
				break;
			}
			fieldNumber = inputReader.getNextFieldNumber();
		}

		// Throws UninitializedMessageException when no field 1 was read, e.g. for data that holds
		// only a retry value.
		return new StatusResponse(builder);
	}

	/**
	 * Mutable holder that parseFrom fills; its private constructor means only code inside
	 * StatusResponse can create one.
	 */
	public static final class Builder {

		// error_code
		int errorCode = 0;
		boolean hasErrorCode = false;

		int retryAfter = 0;
		boolean hasRetryAfter = false;

		ByteString payloadA = null;
		boolean hasPayloadA = false;

		ByteString payloadB = null;
		boolean hasPayloadB = false;

		ByteString payloadC = null;
		boolean hasPayloadC = false;

		ByteString payloadD = null;
		boolean hasPayloadD = false;

		ByteString payloadE = null;
		boolean hasPayloadE = false;

		ByteString payloadF = null;
		boolean hasPayloadF = false;

		private Builder() {
		}
	}

}
