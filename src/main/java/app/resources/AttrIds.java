/*
 * Holds four int identifiers, each named after the hex number in its doc comment, e.g. 0x7f010021
 * equals 2130772001.
 */
package app.resources;

public final class AttrIds {

    private AttrIds() { }
    
    /** 0x7f010021 */
    public static int attr_7f010021 = 2130772001;

    /** 0x7f010022 */
    public static int attr_7f010022 = 2130772002;

    /** 0x7f010023 */
    public static int attr_7f010023 = 2130772003;

    /** 0x7f010024 */
    public static int attr_7f010024 = 2130772004;
}
