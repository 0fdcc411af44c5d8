/*
 * Holds two fixed public int arrays, ten and five values long, for other code to read.
 */
package dk.melvilin.familyphotoframe;

public final class FrameResourceIds {
    public static final int[] frameIds = {2130903080, 2130903093, 2130903142, 2130903340, 2130903341, 2130903342, 2130903485,
            2130903486, 2130903669, 2130903677};
    public static final int[] frameStyleIds = {2130903143, 2130903144, 2130903168, 2130903794, 2130903797};
}
