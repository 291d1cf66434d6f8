package cn.calnovo.fhl.common;

import cn.calnovo.fhl.util.UserUtil;

import java.nio.charset.StandardCharsets;

/**
 * Commands the app sends to the lock over the link of BleScan.mbleManager. A frame has the layout
 * CmdUtil reads from the lock: one length byte, then that many bytes, the command code first and
 * its payload after it.
 */
public class BleService {

    public static final byte CMD_REGISTER = (byte) 0xA1;
    public static final byte CMD_LOGIN = (byte) 0xA2;
    public static final byte CMD_START = (byte) 0xA3;
    public static final byte CMD_ALERT = (byte) 0xA4;
    /** Asks for the state bits, which the lock answers with a 0xB1 frame. */
    public static final byte CMD_STATE = (byte) 0xB1;

    public static void getState() {
        send(CMD_STATE, new byte[0]);
    }

    /** Registers the rider with the lock: the payload is the rider's phone number in ASCII. */
    public static void register() {
        send(CMD_REGISTER, UserUtil.getTel().getBytes(StandardCharsets.US_ASCII));
    }

    /** Logs the rider in to the lock: the payload is the rider's phone number in ASCII. */
    public static void login() {
        send(CMD_LOGIN, UserUtil.getTel().getBytes(StandardCharsets.US_ASCII));
    }

    public static void start() {
        send(CMD_START, new byte[0]);
    }

    /** Stops the bike and arms its alarm. */
    public static void alert() {
        send(CMD_ALERT, new byte[0]);
    }

    private static void send(byte cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) (payload.length + 1);
        frame[1] = cmd;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        BleScan.mbleManager.write(frame);
    }
}
