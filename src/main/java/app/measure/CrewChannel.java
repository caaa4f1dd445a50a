/*
 * Each entry's mask is the bitwise OR of its channels: LAND_CRP is 1, MARINE is 2 and field crew
 * communication is 4, so all three together give 7.
 */
package app.measure;

/**
 * Channel combinations expressed as bit masks.
 */
public enum CrewChannel {
	NONE(0), LAND_CRP(1), MARINE(2), LAND_CRP_AND_MARINE(1 | 2), FIELD_CREW_COMMUNICATION(4), FIELD_CREW_COMMUNICATION_AND_LAND_CRP(
	    4 | 1), FIELD_CREW_COMMUNICATION_AND_MARINE(4 | 2), FIELD_CREW_COMMUNICATION_LAND_CRP_AND_MARINE(4 | 1 | 2);

	private int channelMask;

	private CrewChannel(int channelMask) {
		this.channelMask = channelMask;
	}

	public int getChannelMask() {
		return channelMask;
	}

}
