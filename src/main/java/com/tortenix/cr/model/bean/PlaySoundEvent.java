package com.tortenix.cr.model.bean;

/**
 * 语音播放事件：posted on the bus, played by EcgCRApplication. fileName is an R.raw name, or
 * "stopAll" to stop the prompt that is playing.
 */
public class PlaySoundEvent {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
