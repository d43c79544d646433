/*
 * Stand-in for the EaseMob chat SDK's voice body (com.easemob.chat.VoiceMessageBody): a recording
 * on this device and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

    private final File localFile;
    private final int length;

    public VoiceMessageBody(File localFile, int length) {
        this.localFile = localFile;
        this.length = length;
    }

    public String getFileName() {
        return localFile.getName();
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }

    public int getLength() {
        return length;
    }
}
