/*
 * Builds and parses frames for the monitoring link. Each frame is a three-byte marker, then a
 * four-byte little-endian body length, then a msgpack map from string keys to byte arrays. newMap
 * starts a map with its command name, and pack adds the marker and length in front. readFrame
 * scans a stream for the marker, reads the length and body, and unpacks the body. Packing and
 * reading share one MessagePack instance under a lock.
 */
package com.tortenix.cr.remote;

import org.msgpack.MessagePack;
import org.msgpack.template.Template;
import org.msgpack.template.Templates;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 监护通讯帧：帧头 ecgHead(3字节) + 包长(4字节小端) + msgpack map(键为字符串，值为字节数组，必含 cmd)
 */
public class MsgPack {

    /**
     * 帧头，EcgScoketService 以它查找每帧的开始
     */
    public static final byte[] ecgHead = new byte[]{(byte) 0xA5, (byte) 0x5A, (byte) 0xEC};

    /**
     * Describes the map shape to msgpack so that writing and reading agree on string keys and
     * byte-array values.
     */
    private static final Template<Map<String, byte[]>> MAP_TEMPLATE = Templates.tMap(Templates.TString, Templates.TByteArray);

    private static final MessagePack messagePack = new MessagePack();

    /**
     * 新建一帧的内容，cmd 为命令名
     */
    public static Map<String, byte[]> newMap(String cmd) {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        // getBytes uses the platform default charset, and RemoteMonitor decodes cmd with new
        // String, which uses the same default.
        map.put("cmd", cmd.getBytes());
        return map;
    }

    /**
     * 打包成完整的一帧
     */
    public static byte[] pack(Map<String, byte[]> map) throws IOException {
        byte[] body;
        // Every use of the shared instance in this class takes this lock, so the sending and
        // reading threads never use it at the same time.
        synchronized (messagePack) {
            body = messagePack.write(map, MAP_TEMPLATE);
        }
        // The buffer is sized exactly for marker, length and body: a 10-byte body gives a 17-byte
        // frame.
        ByteArrayOutputStream out = new ByteArrayOutputStream(ecgHead.length + 4 + body.length);
        out.write(ecgHead);
        out.write(intToBytesLe(body.length));
        out.write(body);
        return out.toByteArray();
    }

    /**
     * 解开包体
     */
    public static Map<String, byte[]> unpack(byte[] body) throws IOException {
        synchronized (messagePack) {
            return messagePack.read(body, MAP_TEMPLATE);
        }
    }

    /**
     * 从流中读出下一帧的内容(跳过帧头之前的字节)，流结束时抛出 EOFException
     */
    public static Map<String, byte[]> readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int matched = 0;
        while (matched < ecgHead.length) {
            byte b = din.readByte();
            if (b == ecgHead[matched]) {
                matched++;
            } else {
                // On a mismatch the byte may itself start a new marker, so matching resumes at 1
                // in that case instead of 0.
                matched = (b == ecgHead[0]) ? 1 : 0;
            }
        }
        byte[] len = new byte[4];
        din.readFully(len);
        // The length is used as read; a value with the top bit set becomes negative, and the array
        // allocation then throws.
        byte[] body = new byte[bytesToIntLe(len, 0)];
        // readFully blocks until the whole body has arrived and throws EOFException if the stream
        // ends first.
        din.readFully(body);
        return unpack(body);
    }

    public static byte[] intToBytesLe(int value) {
        // The lowest byte comes first: 300 gives {44, 1, 0, 0}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytesToIntLe(byte[] b, int offset) {
        // Each byte is masked with 0xff so negative bytes do not sign-extend; {44, 1, 0, 0} reads
        // back as 300.
        return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8) | ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
    }
}
