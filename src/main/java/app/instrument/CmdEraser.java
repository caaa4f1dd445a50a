/*
 * Erases one command on the instrument: if CommandDirectory.lookupValue returns 0 for the number,
 * it sends 0xC6 and then the number minus one, reads one reply byte, and returns true only when
 * that byte is 6.
 */
package app.instrument;

import agi.framework.services.InstrumentService;

import android.util.Log;

import java.io.IOException;

import app.errors.InstrumentException;

public class CmdEraser {

	public static boolean erase(int selectedCommand) {
		int ackRequired = 6;
		boolean commandInDir = false;
		//An error while talking to the instrument counts as not acknowledged
		int rcvdAck = -1;
		boolean ackOk = false;

		int[] data = new int[2];
		byte[] buf = new byte[1];
		data[0] = 0xC6;
		// The command goes out zero-based, so command 1 is sent as 0.
		data[1] = selectedCommand - 1;


		//Check if instrument supports this command
		commandInDir = CommandDirectory.lookupValue(selectedCommand)==0?true:false;

		if(commandInDir) {
			try {
				InstrumentService.getInstrument().send(data[0]);
				InstrumentService.getInstrument().send(data[1]);
				//Read ACK
				InstrumentService.getInstrument().readBytes(buf);

				rcvdAck = buf[0];

			}catch(IOException e) {

			}catch(InstrumentException ie) {
				Log.e("ERCMD", "eraseCMD(): Exception occurred!", ie);

			}
			if(rcvdAck == ackRequired) {
				ackOk = true;
			}else{
				ackOk = false;
			}

			return commandInDir && ackOk;
		}else {
			return false;
		}

	}
}
