/*
 * Holds one directory record in one of two forms. The first is nine plain integer points with a
 * label and start and stop codes. The second is a bit mask with byte arrays that are decoded as
 * two-byte big-endian codes through combineBytes on each call. getCodePair and getPointPair return
 * neighbouring pairs from the ordered chains codesE through codesM and pointQ through pointY.
 */
package app.instrument;

import java.util.Locale;

public class DirEntry {
	private int startCode;
    private int stopCode;
	private int channelType;
	private int pointQ;
	private int pointR;
	private int pointS;
	private int pointT;
	private int pointU;
	private int pointV;
	private int pointW;
	private int pointX;
	private int pointY;
	private String label;
    /**
     * Only its low eight bits are read by describeMask; getMask returns the full value.
     */
    private int mask;
	private int[] codesC;
	private int[] codesD;
	private int[] codesE;
	private int[] codesF;
	private int[] codesG;
	private int[] codesH;
	private int[] codesI;
	private int[] codesJ;
	private int[] codesK;
	private int[] codesL;
	private int[] codesM;
    private int[] packedA;
	
	public DirEntry() {
	}
	
	/**
	 * channelType is not set here and stays 0 until setChannelType is called.
	 */
	public DirEntry(int code, int stopCode, int pointQ, int pointR, int pointS, int pointT, int pointU, int pointV, int pointW, int pointX, int pointY, String label) {
		this.startCode = code;
        this.stopCode = stopCode;
		this.pointQ = pointQ;
		this.pointR = pointR;
		this.pointS = pointS;
		this.pointT = pointT;
		this.pointU = pointU;
		this.pointV = pointV;
		this.pointW = pointW;
		this.pointX = pointX;
		this.pointY = pointY;
		this.label = label;
	}

	/**
	 * Sets only packedA, mask and codesC through codesF; codesG through codesM stay null, so
	 * getCode above 2 and getCodePair above 1 need an entry built with the thirteen-array
	 * constructor.
	 */
	public DirEntry(int[] packedA, int mask, int[] stopA, int[] stopB, int[] targetA, int[] targetB) {
	    this.packedA = packedA;
	    this.codesC = stopA;
	    this.codesD = stopB;
	    this.codesE = targetA;
	    this.codesF = targetB;
	    this.mask = mask;
    }

	public DirEntry(int[] packedA, int mask, int[] codesC, int[] codesD, int[] codesE, int[] codesF, int[]
			codesG, int[] codesH, int[] codesI, int[] codesJ, int[] codesK, int[] codesL,
                    int[] codesM) {
	    this.packedA = packedA;
	    this.mask = mask;
	    this.codesC = codesC;
	    this.codesD = codesD;
	    this.codesE = codesE;
	    this.codesF = codesF;
	    this.codesG = codesG;
	    this.codesH = codesH;
	    this.codesI = codesI;
	    this.codesJ = codesJ;
	    this.codesK = codesK;
	    this.codesL = codesL;
	    this.codesM = codesM;
    }

	public void setPointQ(int pointQ)
	{
		this.pointQ = pointQ;
	}
	
	public void setPointR(int pointR)
	{
		this.pointR = pointR;
	}
	
	public void setPointS(int pointS)
	{
		this.pointS = pointS;
	}
	
	public void setPointT(int pointT)
	{
		this.pointT = pointT;
	}

	public void setPointU(int pointU)
	{
		this.pointU = pointU;
	}
	
	public void setPointV(int pointV)
	{
		this.pointV = pointV;
	}
	
	public void setPointW(int pointW)
	{
		this.pointW = pointW;
	}
	
	public void setPointX(int pointX)
	{
		this.pointX = pointX;
	}
	
	public void setPointY(int pointY)
	{
		this.pointY = pointY;
	}

    /**
     * Reads bytes[0] as the high byte and bytes[1] as the low byte: [0x12, 0x34] gives 0x1234
     * (4660); the shift binds tighter than the OR, and a null array throws NullPointerException.
     */
    int combineBytes(int[] bytes) {
		return bytes[1] | bytes[0] << 8;
	}

	public int getStartCode()
	{
		return this.startCode;
	}

	public int getChannelType() {
		return channelType;
	}

	public int getStopCode() {
		return stopCode;
	}

	// lists the 1-based positions of the set bits among the low 8 bits of the mask
	public String describeMask() {
		// Bits are tested from the lowest upward and the positions are joined with no separator,
		// so a mask of 37 (binary 100101) gives "136"; a mask of 0 leaves description null.
		int bitMask = mask;
        String description = null;
		int bitCount = Integer.bitCount(bitMask);
		int[] bitFilter = new int[bitCount];
		int shim = 0;
		for (int i = 0; i < 8; i++) {
			if ((bitMask & 1) == 1) {
				bitFilter[shim] = i + 1;
				shim++;
			}
			bitMask >>= 1;
		}

		int n = 0, length = bitFilter.length, j = 0;
		for (int k = 0; k < length; k++) {
			if (bitFilter[k] != 0) {
				n = bitFilter[k];
				description = String.format(Locale.US, "%d", n);
				j = k + 1;
				break;
			}
		}
		for (int m = j; m < length; m++) {
			n = bitFilter[m];
			description += String.format(Locale.US, "%d", n);
		}
		return description;
	}

	public int getMask() {
		return mask;
	}

	public String getLabel()
	{
		return this.label;
	}
	
	/**
	 * Index i pairs chain entry i with entry i+1 of codesE through codesM, so pairs overlap: 1
	 * gives E and F, 2 gives F and G; an i outside 1 to 8 returns {0, 0}.
	 */
	public int[] getCodePair(int i)
	{
		int[] pair = new int[2];

		switch (i)
		{
		case 1:
			pair[0] = combineBytes(codesE);
			pair[1] = combineBytes(codesF);
			return pair;
		case 2:
			pair[0] = combineBytes(codesF);
			pair[1] = combineBytes(codesG);
			return pair;
		case 3:
			pair[0] = combineBytes(codesG);
			pair[1] = combineBytes(codesH);
			return pair;
		case 4:
			pair[0] = combineBytes(codesH);
			pair[1] = combineBytes(codesI);
			return pair;
		case 5:
			pair[0] = combineBytes(codesI);
			pair[1] = combineBytes(codesJ);
			return pair;
		case 6:
			pair[0] = combineBytes(codesJ);
			pair[1] = combineBytes(codesK);
			return pair;
		case 7:
			pair[0] = combineBytes(codesK);
			pair[1] = combineBytes(codesL);
			return pair;
		case 8:
			pair[0] = combineBytes(codesL);
			pair[1] = combineBytes(codesM);
			return pair;
		}
		return pair;
	}

	/**
	 * codesC and codesD sit outside the E to M chain and are read only by these two getters.
	 */
	public int getCodeC() { return combineBytes(codesC);
	}

    public int getCodeD() { return combineBytes(codesD); }

	/**
	 * Index 1 to 9 maps to codesE through codesM in order; any other index returns 0, which a
	 * decoded code can also be.
	 */
	public int getCode(int i) {
		switch (i) {
			case 1:
				return combineBytes(codesE);
			case 2:
				return combineBytes(codesF);
			case 3:
				return combineBytes(codesG);
			case 4:
				return combineBytes(codesH);
			case 5:
				return combineBytes(codesI);
			case 6:
				return combineBytes(codesJ);
			case 7:
				return combineBytes(codesK);
			case 8:
				return combineBytes(codesL);
			case 9:
				return combineBytes(codesM);
		}
		return 0;
	}

	/**
	 * Same overlapping scheme over pointQ to pointY: 3 gives {pointS, pointT}; an i outside 1 to 8
	 * returns {0, 0}.
	 */
	public int[] getPointPair(int i)
	{
		int[] pair = new int[2];

		switch (i)
		{
		case 1:
			pair[0] = pointQ;
			pair[1] = pointR;
			return pair;
		case 2:
			pair[0] = pointR;
			pair[1] = pointS;
			return pair;
		case 3:
			pair[0] = pointS;
			pair[1] = pointT;
			return pair;
		case 4:
			pair[0] = pointT;
			pair[1] = pointU;
			return pair;
		case 5:
			pair[0] = pointU;
			pair[1] = pointV;
			return pair;
		case 6:
			pair[0] = pointV;
			pair[1] = pointW;
			return pair;
		case 7:
			pair[0] = pointW;
			pair[1] = pointX;
			return pair;
		case 8:
			pair[0] = pointX;
			pair[1] = pointY;
			return pair;
		} 
		return pair;
	}
	
	public int getPointQ()
	{
		return this.pointQ;
	}
	
	public int getPointR()
	{
		return this.pointR;
	}
	
	public int getPointS()
	{
		return this.pointS;
	}
	
	public int getPointT()
	{
		return this.pointT;
	}
	
	public int getPointU()
	{
		return this.pointU;
	}

	public int getPointV()
	{
		return this.pointV;
	}
	
	public int getPointW()
	{
		return this.pointW;
	}
	
	public int getPointX()
	{
		return this.pointX;
	}
	
	public int getPointY()
	{
		return this.pointY;
	}

    /**
     * Decodes the first two bytes of packedA in the same big-endian way.
     */
    public int getPackedA() {
        return combineBytes(packedA);
    }

	public void setStartCode(int code)
	{
		this.startCode = code;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public void setStopCode(int code) {
		this.stopCode = code;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
}
