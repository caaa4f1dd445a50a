package app.instrument;

import agi.app.CmdFileSelector;
import agi.framework.services.InstrumentService;

import app.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class CmdDirProbe {

	private static int lastAck;
	private static boolean ackOk;
	private static boolean found;
	private static String dirName;

	/**
	 * Returns 0 after an upload whose two replies both equal 6, 2 if the name is already in the
	 * command table, and 1 otherwise. If the directory read fails, the upload goes ahead without a
	 * name check.
	 */
	public static int probe() {
		int ackFail = 1;
		int ackExists = 2;
		int ackOkVal = 6;
		ackOk = true;
		found = false;


		final byte[] fileBytes = ByteFileReader.readBytes(CmdFileSelector.selectedFile, CmdFileSelector.fileLength, CmdFileSelector.fileTypeFlag);

		//Check if file name exists in current directory
		boolean gcdResult = CommandDirectory.readCommandDirectory();
		Logger.debug("GETCMDDIR.getcmddir() returned: %b", gcdResult);

		if(gcdResult) {
			// Use a resulting array of strings and check for matches
			int numberOfRecords = CommandDirectory.getCommandCount();
			String[][] commandTable = CommandDirectory.getCommandTable();

			// The name is taken from bytes 2 to 18 of the file
			byte[] dirNameBytes = new byte[17];

			// Copies 17 bytes, which requires fileBytes to be at least 19 bytes long.
			for(int i=2, j=0; i<19; i++, j++){
				dirNameBytes[j] = fileBytes[i];
			}
			try {
				dirName = new String(dirNameBytes, "UTF-8");
				// trim also strips zero bytes used as padding, since they sort below space.
				dirName = dirName.trim();

			} catch (UnsupportedEncodingException e) {
				Logger.error(e);
			}


			for(int i=0; i<numberOfRecords; i++) {
				String temp = commandTable[i][1];
				// Substring match, so a table entry that merely contains the name counts as found.
				if(temp.trim().contains(dirName)) {
					//Match!
					found = true;
					break;
				}
			}




		}
		if(!found) {
			//Proceed with uploading
			byte[] bigInt = BigInteger.valueOf(fileBytes.length).toByteArray();

			//Number of zero bytes that pad the file size to four bytes
			int applyOffset = 0;
			switch(bigInt.length) {
			case 1:
				applyOffset = 3;
				break;
			case 2:
				applyOffset = 2;
				break;
			case 3:
				applyOffset = 1;
				break;
			default:
				applyOffset = 0;
				break;
			}

			try {
				lastAck = 0;

				ArrayList<Byte> fullHeader = new ArrayList<>();

				// The command byte goes out first, then the four size bytes, then a 100 ms pause
				// before the reply is read.
				InstrumentService.getInstrument().send(0xC5);

				//Header: the file size as four bytes
				for(int i = applyOffset; i != 0; i--) {
					fullHeader.add((byte) 0);
				}
				for(int i=0; i<bigInt.length; i++) {
					fullHeader.add(bigInt[i]);
				}

				byte[] headerArray = new byte[fullHeader.size()];
				for(int i=0; i<fullHeader.size(); i++) {
					headerArray[i] = fullHeader.get(i);
				}

				InstrumentService.getInstrument().sendBytes(headerArray);
				InstrumentService.getInstrument().delay(100);

				lastAck = InstrumentService.getInstrument().readByte();
				Logger.debug("Looking for ACK (%d), found: %d", ackOkVal, lastAck);

				if(lastAck != ackOkVal) {
					ackOk = false;
				}

				if(ackOk) {
					//If the header is acknowledged, perform the transfer
					//Calculate checksum


					int checkSum = 0;
					// Sum of unsigned byte values. Past two bytes only the low 16 bits are kept,
					// so 70000 (0x011170) sends 0x11 0x70.
					for(int i=0; i!=fileBytes.length; i++) {
						checkSum += fileBytes[i] & 0xFF;
					}
					byte[] checkSumCoeffs = BigInteger.valueOf(checkSum).toByteArray();
					byte[] lastOfCheckSum = new byte[2];
					if(checkSumCoeffs.length != 2) {
						lastOfCheckSum[0] = checkSumCoeffs.length > 1 ? checkSumCoeffs[checkSumCoeffs.length - 2] : 0;
						lastOfCheckSum[1] = checkSumCoeffs[checkSumCoeffs.length - 1];
						checkSumCoeffs = lastOfCheckSum;
					}

					//Make a new byte[] that joins header, file and checksum,
					//then send the newly created array
					byte[] dataToEnable = new byte[4 + fileBytes.length + 2];

					// The size bytes are sent again ahead of the data, so the packet is size,
					// file, then checksum.
					for(int i=0; i<4; i++) {
						dataToEnable[i] = headerArray[i];
					}

					for(int i=0; i<fileBytes.length; i++) {
						dataToEnable[i+4] = fileBytes[i];
					}

					for(int i=0; i<2; i++) {
						dataToEnable[i+4+fileBytes.length] = checkSumCoeffs[i];
					}

					for(int i=0; i<dataToEnable.length; i++){
						InstrumentService.getInstrument().send(dataToEnable[i]);
					}

					InstrumentService.getInstrument().delay(250);
					// Up to three reads after a 250 ms pause. Each timeout sets lastAck to 0, so
					// three timeouts end in failure.
					for(int i=0; i<3; i++){
						try {
							lastAck = InstrumentService.getInstrument().readByte();
							//No read exception, break
							break;
						}catch(SocketTimeoutException ste) {
							lastAck = 0;
							Logger.warn(ste);
						}
					}

					Logger.debug("Looking for ACK (%d), found: %d", ackOkVal, lastAck);
					if(lastAck != ackOkVal) {
						ackOk = false;
					}

				}
			}catch(Exception e) {

				// Any exception, including a timeout on the first reply, leads to return value 1.
				ackOk = false;
				Logger.error(e);
			}

			if(!ackOk) {
				//Error, notify back
				return ackFail;
			}else{
				return 0;
			}
		}else {
			//Command exists in command table
			return ackExists;
		}
	}
}
