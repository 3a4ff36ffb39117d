package com.galsadex.mworkstation.zbar;

/** List of defined modifier codes. Not all codes are necessarily
 * present in decoded symbols.
 */
public class Modifier
{
    /**
     * indicates "backslash kludge" in variant of GS1 QR Code that obfuscates
     * parentheses by escaping them
     */
    public static final int GS1 = 0;

    /**
     * indicates ISO/IEC 24724 compliant AIM prefix; not actually seen in
     * AIM QR codes, the AIM\120 prefix is only distinguished from standard
     * QR codes by the sequence of character data, not by any character in the
     * stream itself
     */
    public static final int AIM = 1;
}
