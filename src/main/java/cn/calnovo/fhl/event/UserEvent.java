package cn.calnovo.fhl.event;

/**
 * An event posted on RxBus: a message code and its text. Codes: 1 Bluetooth connected,
 * 2 Bluetooth not connected, 3 register request, 4 login request, 12 started, 177 state bits.
 */
public class UserEvent {

    public final int msg;
    public final String value;

    public UserEvent(int msg, String value) {
        this.msg = msg;
        this.value = value;
    }
}
