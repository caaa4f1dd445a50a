/*
 * Classifies a survey plan file from its path and name. The type comes from substrings of the
 * whole path and the index from the name's third dot-separated part; together they decide whether
 * an upgrade is required.
 */
package app.device;

import java.io.File;

public class SurveyFile {
    public enum PlanType
    {
        UNKNOWN,
        SSMARINE,
        SPRECEIVER,
        SSRECEIVER_1M,
        SSRECEIVER_4M,
    }

    protected String path;
    protected PlanType type;
    protected int index;
    protected boolean upgradeRequired;
    protected File file;

    public SurveyFile(String path) {
        this.path = path;
        this.type = PlanType.UNKNOWN;
        this.index = -1;
        this.upgradeRequired = false;

        parsePlanName();
    }

    public File getFile() {
        return file;
    }

    public PlanType getType() {
        return this.type;
    }

    public int getIndex() {
        return this.index;
    }

    protected void parsePlanName() {
        file = new File(this.path);
        // The first match wins. A path containing "ssreceiver" but neither "version_2" nor
        // "version_4" stays UNKNOWN.
        if(this.path.contains("ssmarine")) this.type = PlanType.SSMARINE;
        else if(this.path.contains("spreceiver")) this.type = PlanType.SPRECEIVER;
        else if(this.path.contains("ssreceiver")) {
            if(this.path.contains("version_2")) this.type = PlanType.SSRECEIVER_1M;
            else if(this.path.contains("version_4")) this.type = PlanType.SSRECEIVER_4M;
        }

        String[] parts = file.getName().split("\\.");
        // Needs more than four name parts, with an E in the third. The text before its first E
        // goes through GpsUtils.stripNonNumeric and parseInt, and a NumberFormatException
        // propagates out of the constructor. Otherwise the index stays -1.
        if(parts.length > 4 && parts[2].contains("E")) {
            int i = parts[2].indexOf("E");
            int planIndex = Integer.parseInt(GpsUtils.stripNonNumeric(parts[2].substring(0, i)));
            this.index = planIndex;
            if((this.type == PlanType.SPRECEIVER && planIndex >= 57)
                    || (this.type == PlanType.SSRECEIVER_1M && planIndex >= 73)
                    || (this.type == PlanType.SSRECEIVER_4M && planIndex >= 73)) {
                this.upgradeRequired = true;
            }
        } else if(file.getName().contains("ssreceiver_e_4m_ch_upgrade.a07.agi")) {
            this.upgradeRequired = true;
        }
    }

    public boolean isUpgradeRequired() {
        return this.upgradeRequired;
    }
}
