package com.ibm.mq.headers;

import com.ibm.mq.MQMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Stand-in for the MQ client's header: named fields written in the MQ layout of the header's
 * type, integers in the given encoding and text in the given character set (CCSID).
 */
public abstract class MQHeader {

	private static final String[] COMMON = { "StrucId", "Version", "StrucLength", "Encoding", "CodedCharSetId", "Format", "Flags" };
	private static final int[] COMMON_WIDTHS = { 4, 0, 0, 0, 0, 8, 0 };
	private final String[] names;
	// 0 an integer, n > 0 a text of n characters padded with blanks, n < 0 -n bytes padded with zeros
	private final int[] widths;
	protected final Map<String, Object> values = new HashMap<String, Object>();

	protected MQHeader(String strucId, int version, String[] names, int[] widths) {
		this.names = Stream.concat(Arrays.stream(COMMON), Arrays.stream(names)).toArray(String[]::new);
		this.widths = IntStream.concat(Arrays.stream(COMMON_WIDTHS), Arrays.stream(widths)).toArray();
		values.put("StrucId", strucId);
		values.put("Version", version);
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * Encoding and CodedCharSetId, when not set, describe what follows as written with this
	 * header; StrucLength is always the written length.
	 */
	public void write(MQMessage message, int encoding, int characterSet) throws IOException {
		boolean reversed = (encoding & 0x0F) == 2;
		Charset charset = charset(characterSet);
		Map<String, Object> fields = new HashMap<String, Object>(values);
		fields.putIfAbsent("Encoding", encoding);
		fields.putIfAbsent("CodedCharSetId", characterSet);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < names.length; i++) {
			Object value = fields.get(names[i]);
			if (widths[i] == 0) {
				writeInt(out, reversed, value == null ? 0 : Integer.parseInt(value.toString().trim()));
			} else if (widths[i] > 0) {
				out.write(Arrays.copyOf(String.format("%-" + widths[i] + "s", value == null ? "" : value).getBytes(charset), widths[i]));
			} else {
				out.write(Arrays.copyOf(value instanceof byte[] ? (byte[]) value : new byte[0], -widths[i]));
			}
		}
		writeData(out, reversed, charset);
		byte[] header = bytes.toByteArray();
		ByteBuffer.wrap(header).order(reversed ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN).putInt(8, header.length);
		message.write(header);
	}

	/**
	 * Writes what follows the fixed fields; nothing by default.
	 */
	protected void writeData(DataOutputStream out, boolean reversed, Charset charset) throws IOException {
	}

	static void writeInt(DataOutputStream out, boolean reversed, int value) throws IOException {
		out.writeInt(reversed ? Integer.reverseBytes(value) : value);
	}

	static Charset charset(int ccsid) {
		return ccsid == 1208 ? StandardCharsets.UTF_8 : Charset.forName(String.format("Cp%03d", ccsid));
	}
}
