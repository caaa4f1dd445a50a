package app.instrument;

import app.device.InstrumentPrefs;
import app.logging.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a command file as the instrument's binary command layout. Mode 1 files (.cmd.bin) hold
 * that layout already. Mode 0 files (.cmd, .cmd.txt) are the text form CommandFileWriter and
 * FileManager write (":header", ":geometry" and ":commands" sections) and are converted:
 * <ul>
 * <li>a 30-byte header: bytes 2-18 the progID (17 bytes, blank padded), 20-21 the command count,
 * 22 the flag byte (Binf in bit 4, Ninf in bit 5, MUX in bits 0-3), 23-24 the geometry count,
 * 29 the array type; counts are big-endian;</li>
 * <li>14 bytes per geometry row: the electrode number (2 bytes) and x, y, z as big-endian
 * floats;</li>
 * <li>per command, for instrument type 184, 25 bytes: the command number (2), the channel mask
 * (1), A, B, P1 .. P9 (2 each); for other types 10 bytes: the command number, A, B, P1, P2 (2
 * each).</li>
 * </ul>
 * A file that cannot be read gives the single byte 0.
 */
public class ByteFileReader {

	public static byte[] readBytes(File file, long length, int mode) {
		try {
			if (mode == 1) {
				byte[] bytes = new byte[(int) length];
				try (FileInputStream input = new FileInputStream(file)) {
					int read = 0;
					while (read < bytes.length) {
						int n = input.read(bytes, read, bytes.length - read);
						if (n < 0)
							break;
						read += n;
					}
				}
				return bytes;
			}
			return convertText(file);
		} catch (IOException | RuntimeException e) {
			Logger.error(e, "Reading the command file failed: %s", file);
			return new byte[] { 0 };
		}
	}

	protected static byte[] convertText(File file) throws IOException {
		Map<String, String> header = new HashMap<>();
		List<String[]> geometry = new ArrayList<>();
		List<String[]> commands = new ArrayList<>();
		String section = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";"))
					continue;
				if (line.startsWith(":")) {
					section = line.substring(1).toLowerCase();
				} else if (section.equals("header")) {
					int eq = line.indexOf('=');
					if (eq > 0)
						header.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
				} else if (section.equals("geometry")) {
					geometry.add(line.split(","));
				} else if (section.equals("commands")) {
					commands.add(line.split(","));
				}
			}
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] name = new byte[17];
		java.util.Arrays.fill(name, (byte) ' ');
		byte[] progId = header.containsKey("progid") ? header.get("progid").getBytes() : new byte[0];
		System.arraycopy(progId, 0, name, 0, Math.min(progId.length, name.length));
		out.writeShort(0);
		out.write(name);
		out.writeByte(0);
		out.writeShort(commands.size());
		int flags = (intValue(header.get("binf")) & 1) << 4 | (intValue(header.get("ninf")) & 1) << 5
				| (intValue(header.get("mux")) & 0xF);
		out.writeByte(flags);
		out.writeShort(geometry.size());
		out.write(new byte[4]);
		out.writeByte(intValue(header.get("arraytype")));

		for (String[] row : geometry) {
			out.writeShort(intValue(row[0]));
			for (int i = 1; i <= 3; i++)
				out.writeFloat(i < row.length ? Float.parseFloat(row[i].trim()) : 0f);
		}

		boolean longLayout = InstrumentPrefs.getInstrumentType() == 184;
		for (int n = 0; n < commands.size(); n++) {
			String[] row = commands.get(n);
			out.writeShort(n + 1);
			if (longLayout) {
				out.writeByte(channelMask(row.length > 11 ? row[11].trim() : "1"));
				for (int i = 0; i <= 10; i++)
					out.writeShort(intValue(i < row.length ? row[i] : "0"));
			} else {
				for (int i = 0; i < 4; i++)
					out.writeShort(intValue(i < row.length ? row[i] : "0"));
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	/** One bit per channel digit of the label: "1" gives 0x01, "123" gives 0x07. */
	protected static int channelMask(String label) {
		int mask = 0;
		for (char c : label.toCharArray()) {
			if (c >= '1' && c <= '8')
				mask |= 1 << (c - '1');
		}
		return mask;
	}

	protected static int intValue(String text) {
		return text == null || text.trim().isEmpty() ? 0 : Integer.parseInt(text.trim());
	}
}
