package com.ixdevia.weilyne.constant;

import com.ixdevia.weilyne.R;

/**
 * A user's sex with its server code ("0" male, "1" female) and its label.
 */
public enum Sex {
    male("0", R.string.man),
    female("1", R.string.female);

    private final String code;
    private final int stringId;

    Sex(String code, int stringId) {
        this.code = code;
        this.stringId = stringId;
    }

    /**
     * The sex for a server code, or null for a blank or unknown code.
     */
    public static Sex convert(String code) {
        for (Sex sex : values()) {
            // Calling equals on the constant's code lets a null argument fall through to the null
            // return.
            if (sex.code.equals(code)) {
                return sex;
            }
        }
        return null;
    }

    /**
     * The sex for a numeric code, as the profile screen picks it (0 male, 1 female).
     */
    public static Sex convert(int code) {
        // Any other int, negatives included, gives null.
        return convert(String.valueOf(code));
    }

    public String getCode() {
        return code;
    }

    public int getStringId() {
        return stringId;
    }
}
