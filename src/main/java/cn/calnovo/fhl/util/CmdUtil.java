/*
 * Splits length-prefixed frames out of an IoBuffer and turns known command frames into UserEvent
 * posts on RxBus. read takes one frame per call: a length byte, then that many bytes whose first
 * is the command code. parseCmd switches on that code to a per-command parser. The parsers with
 * bodies mostly look only at the second byte and post a fixed event id, while parseB1 and parseBD
 * put decoded data in the event text.
 */
package cn.calnovo.fhl.util;

import cn.calnovo.fhl.event.UserEvent;

import java.nio.ByteOrder;

public class CmdUtil {

	public static void read(IoBuffer buffer) {
		buffer.markWriteIndex();
		buffer.flip();
		// The length byte is read unsigned, so 0x80 and above mean 128 to 255.
		int length = buffer.readByte() & 0xFF;//报文的总长度，再做个判断，如果剩下的buffer的长度不够，则跳出
		// If fewer bytes remain than the length byte promises, the write index goes back to the
		// mark set above and nothing is parsed, so an incomplete frame is left for a later call.
		if (buffer.remaining() < length) {
			buffer.resetWriteIndex();
			return;
		}
		byte[] newBytes = new byte[length];
		try {
			buffer.readBytes(newBytes, 0, newBytes.length);
			// compact moves the unread bytes to the front so the next frame starts at the
			// beginning.
			buffer.compact();
		} catch (Exception e) {
			// On a read error the whole underlying buffer is cleared, dropping any bytes that
			// followed the frame.
			buffer.buf.clear();
			return;
		}

		parseCmd(newBytes);
	}

	public static void parseCmd(byte[] newBytes) {
		// The casts are needed because the case labels must fit the signed byte of the switch. A
		// length-0 frame arrives as an empty array, and indexing it throws.
		switch (newBytes[0]) {
		//报警信息
		case (byte) 0xAC: 
			parseAC(newBytes);
			break;
		case (byte) 0x91: //远近光
			parse91(newBytes);
			break;
		case (byte) 0x97:
			parse97(newBytes);
			break;
		case (byte) 0x92://转向灯 左转灯离开开启（0x22）/右转灯离开关闭(0x11) ，换成这种：0x02 //左转灯离开，点亮 0x22 //左转灯离开，关闭 0x21 //右转灯离开，点亮 0x12 //右转灯离开，关闭 0x11
			parse92(newBytes);
			break;
		case (byte) 0x93://左右远点灯
			parse93(newBytes);
			break;
		case (byte) 0x94://左急转/右急转/中急转/远-近  0x01//消息类型 1左急转，2右急转，3中急转，4N-F
			parse94(newBytes);
			break;
		case (byte) 0x95://0x95//消息类型 1左急转，2右急转，3中急转，4N-F
			parse95(newBytes);
			break;
		case (byte) 0x96://来电
			parse96(newBytes);
			break;
		//头盔信息
		case (byte) 0xB1://代码（B1）+1字节(倒数第4位)[0位，电量等级0-4] Tight<7>: 0，电量1级;1，电量2级;2，电量3级;3，电量4级;4，电量4级;5，电量4级;6，电量4级;[temap<6>]:0,正常;1，离线;[battcharge<5>]:0,放电;1,充电; 0xb4//2读取包头头盔编码，电流电压 [0-13]头盔id号 ; 14,15测试的电流; 16,17[0-1]电压10*b; 18[0-2]供电状态 0未上电,1 上电正放电,2  上电正充电 ; 0xb5//3读取软硬件版本 
			parseB1(newBytes);
			break;
		case (byte) 0xB2:
			parseB2(newBytes);
			break;
		case (byte) 0xB3:
			parseB3(newBytes);
			break;
		case (byte) 0xB4:
			parseB4(newBytes);
			break;
		case (byte) 0xB5:
			parseB5(newBytes);
			break;
		//头盔解绑
		case (byte) 0xBB://[pairst<6>]://解除配对通知
			parseBB(newBytes);
			break;
		//佩戴、取下 码表的亮灭屏数据
		case (byte) 0xBD:
			parseBD(newBytes);
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}

	private static void parse97(byte[] newBytes) {

	}

	/*0x95-左急转/右急转/中急转/远-近*/
	private static void parse95(byte[] newBytes) {
		// 0x95 frames are handled exactly like 0x94.
		parse94(newBytes);
	}


	/*0x91-远近光*/
	public static void parse91(byte[] newBytes) {
		if (newBytes[1] == 1) {//远光  近光 ;0x02//消息类型  2远光关 ,1远光开
			postUserEvent(new UserEvent(4, ""));
		} else if (newBytes[1] == 2) {//近光
			postUserEvent(new UserEvent(3, ""));
		}
	}

	private static void parse92(byte[] newBytes) {
		// Any second byte other than 0x02 posts event 4, 0x01 included.
		if (newBytes[1] == (byte) 0x01) {
			postUserEvent(new UserEvent(4, ""));
		} else if (newBytes[1] == (byte) 0x02) {
			postUserEvent(new UserEvent(3, ""));
		} else {
			postUserEvent(new UserEvent(4, ""));
		}
	}

	private static void parse93(byte[] newBytes) {
		if (newBytes[1] == 1) {
			postUserEvent(new UserEvent(1, "蓝牙已连接"));
		} else if (newBytes[1] == 2) {
			postUserEvent(new UserEvent(4, ""));
		}
	}

	/*0x94-左急转/右急转/中急转/远-近*/
	private static void parse94(byte[] newBytes) {
		if (newBytes[1] == 1) {
			postUserEvent(new UserEvent(9, ""));
		} else if (newBytes[1] == 2) {
			postUserEvent(new UserEvent(10, ""));
		} 
	}

	/*
	 * #define PHONE_INCOMMING 0x01	//来电 
		#define PHONE_HUNGUP 0x02	//挂电话
		#define MESSAGE_INCOMMING 0x03  //来短信
		#define DISMISS_INCOMMING 0x04	//拒接电话
	 * */
	private static void parse96(byte[] newBytes) {
		if (newBytes[1] == 1) {//来电
			postUserEvent(new UserEvent(5, ""));
		}
	}

	private static byte lastByte=0x30;
	public static void parseB1(byte[] newBytes) {
		String bits=ByteUtil.byteToBit(newBytes[1]);
		String substring = bits.substring(4);
		// Event id 177 is 0xB1, the command code itself; the text keeps the bit string from its
		// fifth character on.
		postUserEvent(new UserEvent(177,substring));
	}

	private static void parseB5(byte[] newBytes) {
		// 181 is 0xB5, the command code; nothing from the frame goes into the event.
		postUserEvent(new UserEvent(181,""));
	}

	private static void parseB3(byte[] newBytes) {

	}

	private static void parseB4(byte[] newBytes) {

	}

	private static void parseB2(byte[] newBytes) {

	}

	private static void parseBB(byte[] newBytes) {
		int num = newBytes[1];
		ByteUtil.BitToByte("00001000");
	}

	private static void parseAC(byte[] newBytes) {

	}
	
	private static void parseBD(byte[] newBytes) {
		// Frame layout is the code, then two little-endian 16-bit values: mileage, then speed in
		// tenths. Example: BD 10 27 64 00 gives mileage 0x2710 = 10000 and speed 100 * 0.1 = 10.0,
		// posted as "10.0,10000" under event 189, which is 0xBD.
		IoBuffer wrap=IoBuffer.wrap(newBytes);
		// The order is set before any readShort so both values decode little-endian; as shorts
		// they are signed, so raw values from 0x8000 up come out negative.
		wrap.buf.order(ByteOrder.LITTLE_ENDIAN);
		wrap.readByte();
		short mileage=wrap.readShort();
		double speed=wrap.readShort()*0.1;
		String str=speed+","+(int)mileage;
		postUserEvent(new UserEvent(189, str));
	}

	public static void postUserEvent(UserEvent userEvent){
		// Every parser posts through here, so all events reach subscribers of the default RxBus
		// instance.
		RxBus.getDefault().post(userEvent);
	}
}
