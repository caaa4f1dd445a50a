package app.instrument;

import agi.framework.services.InstrumentService;

import android.util.Log;

import java.io.IOException;

import app.errors.InstrumentException;

public class FileEraser {

	/**
	 * Sends 199 followed by selectedFile unchanged, with no directory check. Returns true only
	 * when the one reply byte equals 6.
	 */
	public static boolean eraseFile(int selectedFile) {
		boolean rOK = false;
		int ackRequired = 6;
		//An error while talking to the instrument counts as not acknowledged
		int rcvdAck = -1;

		int[] data = new int[2];
		byte[] buf = new byte[1];
		data[0] = 199;
		data[1] = selectedFile;

		try {
			InstrumentService.getInstrument().send(data[0]);
			InstrumentService.getInstrument().send(data[1]);
			//Read ACK
			InstrumentService.getInstrument().readBytes(buf);

			rcvdAck = buf[0];

		}catch(IOException e) {
			//Not print any error
		}catch(InstrumentException ie) {
			Log.e("ERFIL", "eraseFile(): Exception occurred!", ie);
		}

		if(rcvdAck == ackRequired) {
			rOK = true;
		}else{
			rOK = false;
		}

		return rOK;
	}

}
