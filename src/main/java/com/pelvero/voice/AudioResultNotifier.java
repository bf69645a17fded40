package com.pelvero.voice;

public interface AudioResultNotifier {
    /**
     * On success filePath is the recorded PCM file; otherwise it is the reason.
     */
    void recordStatusNotify(boolean success, String filePath);

    /**
     * success says whether playing playFilePath worked.
     */
    void playStatusNotify(boolean success, String playFilePath);
}
