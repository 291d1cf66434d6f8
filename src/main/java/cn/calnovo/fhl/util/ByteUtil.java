package cn.calnovo.fhl.util;

/**
 * Converts between a byte and its eight-character bit string, most significant bit first.
 */
public class ByteUtil {

    /** 0x09 gives "00001001". */
    public static String byteToBit(byte b) {
        return Integer.toBinaryString((b & 0xFF) | 0x100).substring(1);
    }

    /** "00001000" gives 0x08. */
    public static byte BitToByte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }
}
