/*
 * Pairs one sent command with the reply it received: an entry is created with its send record and
 * gets its reply later through setReceive. Both records keep the command name, an RSA flag, the
 * bytes on the wire and the plain bytes.
 */
package com.evvolin.kiosoft2.models;

//一次发送命令及其对应的回复
public class CommondHistory {
    private final CommondSend send;
    /**
     * Null until setReceive is called.
     */
    private CommondReceive receive;

    public CommondHistory(CommondSend send) {
        this.send = send;
    }

    public CommondSend getSend() {
        return send;
    }

    public CommondReceive getReceive() {
        return receive;
    }

    public void setReceive(CommondReceive receive) {
        this.receive = receive;
    }

    //一条命令：data_encrypt_byte为线路上的数据，data_decrypt_byte为明文打包
    public static class Commond {
        private final String commandName;
        private final boolean supportRSA;
        private final byte[] data_encrypt_byte;
        private final byte[] data_decrypt_byte;

        Commond(String commandName, boolean supportRSA, byte[] encryptPacket, byte[] decryptPacket) {
            this.commandName = commandName;
            this.supportRSA = supportRSA;
            this.data_encrypt_byte = encryptPacket;
            this.data_decrypt_byte = decryptPacket;
        }

        public String getCommandName() {
            return commandName;
        }

        public byte[] getData_encrypt_byte() {
            return data_encrypt_byte;
        }

        public byte[] getData_decrypt_byte() {
            return data_decrypt_byte;
        }
    }

    //发送：plainPacket为明文打包，sentPacket为实际发出的数据
    public static class CommondSend extends Commond {
        public CommondSend(String commandName, boolean supportRSA, byte[] plainPacket, byte[] sentPacket) {
            // The argument order flips here: the base constructor takes the wire bytes first, so
            // sentPacket goes to data_encrypt_byte and plainPacket goes to data_decrypt_byte.
            super(commandName, supportRSA, sentPacket, plainPacket);
        }
    }

    //接收：receivedPacket为实际收到的数据，usablePacket为解密后可以使用的打包数据
    public static class CommondReceive extends Commond {
        public CommondReceive(String commandName, boolean supportRSA, byte[] receivedPacket, byte[] usablePacket) {
            // The order already matches the base constructor: the received wire bytes come first,
            // then the decrypted usable bytes.
            super(commandName, supportRSA, receivedPacket, usablePacket);
        }
    }
}
