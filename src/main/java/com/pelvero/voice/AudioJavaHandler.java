/*
 * Captures 16 kHz mono 16-bit PCM from the microphone into a file, and plays a file back after
 * decoding it with VoiceProcessor.decode; each runs on its own worker thread. init must run first:
 * it stores the notifier and builds the AudioRecord and AudioTrack that every later thread reuses.
 * The start methods set a volatile flag, spawn the thread and return at once. The stop methods
 * only clear that flag; the thread then leaves its loop, stops the device and reports one result
 * through the notifier. The thread fields double as busy markers, so a second start of the same
 * kind is refused while its thread exists.
 */
package com.pelvero.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.pelvero.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioJavaHandler {
    /* 采样率  每秒钟16000个点 */
    final int SAMPLE_RATE = 16000;

    // record parameter
    //音频输入-麦克风
    int _minRecordBufSize; // 最小缓冲区
    /**
     * Written by stopRecord on the caller's thread and polled by the record thread before every
     * read, hence volatile.
     */
    volatile boolean _continuousRecord = false; // 是否继续录音
    /**
     * Read only after the loop ends. The loop ends only once stopRecord has cleared the flag
     * above, and stopRecord always sets this field, so it reflects the stop that ended that
     * recording.
     */
    volatile boolean _cancelRecord = false; // 是否 取消录音 而不必发送语音消息
    /**
     * Non-null while a recording thread exists; that thread sets it back to null in its cleanup,
     * which lets the next startRecord through.
     */
    Thread _recordThread = null; // 录音线程
    AudioRecord _audioRecord = null; // Audio record
    String _recordFilePath; // 录音文件路径

    // play parameter
    //音频输出-扬声器
    int _bestPlaySize = 0; // 每次写入的播放数据大小
    /**
     * Written by stopPlay and by the play thread itself when it reaches the last chunk, and polled
     * before every write.
     */
    volatile boolean _continuousPlaying = false; // 是否继续播放
    /**
     * Busy marker for playback, cleared by the play thread in its finally block.
     */
    Thread _playThread = null; // 播放线程
    AudioTrack _audioTrack = null; // audio playing
    String _playFilePath;


    /**
     * Called by the worker threads without a null check, so init must have set it before either
     * start method runs.
     */
    AudioResultNotifier _notifier; // 通知管理器


    public AudioJavaHandler(){

    }

    public void init(AudioResultNotifier notifier){
        _notifier = notifier;

        // 录音使用的采样频率、录制通道、音频格式
        _minRecordBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _minRecordBufSize);

        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Rounds twice the minimum buffer up to the next multiple of 800 bytes, always adding a
        // step. A minimum of 1400 gives (2800 / 800 + 1) * 800 = 3200; a minimum of 1600 gives
        // (3200 / 800 + 1) * 800 = 4000.
        _bestPlaySize = ((minBufSize * 2) / 800 + 1) * 800;
        _audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufSize,
                AudioTrack.MODE_STREAM);
        // Full gain on both channels; startPlay applies the same setting when it rebuilds the
        // track.
        _audioTrack.setStereoVolume(1.0f, 1.0f);
    }

    /**
     * Only signals the thread. It notices on its next loop check, after the current read returns,
     * then cleans up and reports. With isCancel the report is a failure with the message Cancel,
     * even though the data was written to the file.
     */
    public void stopRecord(boolean isCancel) {
        _continuousRecord = false;
        _cancelRecord = isCancel;
        LogUtil.showLog("\u624b\u52a8\u505c\u6b62\u5f55\u97f3");
    }

    /**
     * Only signals the thread. It stops after the current write returns, and reports failure with
     * Stop if any decoded data was left unwritten.
     */
    public void stopPlay() {
        _continuousPlaying = false;
        LogUtil.showLog("\u624b\u52a8\u505c\u6b62\u64ad\u653e");
    }

    public void startRecord(String outPath) {
        // The recorder is rebuilt, but this call then returns without starting a thread or
        // notifying anyone.
        if (_audioRecord == null) {
            LogUtil.showLog("\u5f55\u97f3\u8fd8\u672a\u521d\u59cb\u5316");
            _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _minRecordBufSize);
            return;
        }

        // Same handling for a recorder whose construction failed: release it, build a new one, and
        // return without recording.
        if (AudioRecord.STATE_UNINITIALIZED == _audioRecord.getState()) {
            LogUtil.showLog("\u5f55\u97f3\u8fd8\u672a\u521d\u59cb\u5316");
            _audioRecord.release();
            _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _minRecordBufSize);
            return;
        }

        // Reports failure with the text Recording instead of starting a second thread.
        if (null != _recordThread) {
            _notifier.recordStatusNotify(false, "Recording");
            return;
        }

        _recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                // On success the file path itself is the notifier message; NativeNotifier opens it
                // as the recorded file.
                String msg = _recordFilePath;
                byte[] recordData = new byte[_minRecordBufSize];

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(_recordFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success = false;
                    msg = "FileNotFoundException: " + e.getMessage();
                    // Repeats the cleanup of the finally block below, because this early return
                    // happens before that try block is entered.
                    _recordThread = null;
                    try {
                        _audioRecord.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if(null != fileOutputStream){
                        try {
                            fileOutputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            success = false;
                            msg = "IOException: " + e1.getMessage();
                        }
                    }
                    _notifier.recordStatusNotify(success, msg);
                    return;
                }

                try {
                    LogUtil.showLog("\u5f00\u59cb\u5f55\u97f3");
                    // Capture starts only after the file has opened, so a failed open never starts
                    // the microphone.
                    _audioRecord.startRecording();
                    while (_continuousRecord) {
                        // 从AudioRecord流记录数据到缓冲区bytes  ->   然后输出文件
                        int recordSize = _audioRecord.read(recordData, 0, _minRecordBufSize);
                        // Zero or negative values are error codes from read. They are dropped, and
                        // the loop keeps polling.
                        if (recordSize > 0) {
                            fileOutputStream.write(recordData, 0, recordSize);
                        }
                    }
                    if (_cancelRecord) {
                        success = false;
                        msg = "Cancel";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    success = false;
                    msg = "FileNotFoundException: " + e.getMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                    msg = "IOException: " + e.getMessage();
                } finally {
                    // Cleared first, so a new startRecord is accepted once teardown begins. The
                    // notification comes last, after the file is closed, so the notifier reads
                    // complete data.
                    _recordThread = null;
                    try {
                        // A failing stop is only printed, so the file still gets closed and the
                        // notifier still gets called.
                        _audioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(null != fileOutputStream){
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            msg = "IOException: " + e.getMessage();
                            success = false;
                        }
                    }
                    _notifier.recordStatusNotify(success, msg);
                }
            }
        });

        // The path and the loop flag are set before start(), so the thread never reads an earlier
        // path and a stopRecord that arrives before the thread runs is not overwritten.
        _recordFilePath = outPath;
        _continuousRecord = true;
        _recordThread.start();
    }

    /**
     * Decodes the whole file into memory, then streams it to the track in chunks of _bestPlaySize
     * bytes until the data ends or stopPlay clears the flag.
     */
    public void startPlay(final String inputFile) {
        // Unlike startRecord, this path rebuilds nothing; only init creates the track in the first
        // place.
        if (_audioTrack == null) {
            LogUtil.showLog("\u64ad\u653e\u8fd8\u672a\u521d\u59cb\u5316");
            return;
        }
        // Rebuilds the track with the same parameters as init and returns without playing.
        if (AudioTrack.STATE_UNINITIALIZED == _audioTrack.getState()) {
            LogUtil.showLog("\u64ad\u653e\u8fd8\u672a\u521d\u59cb\u5316");
            _audioTrack.release();
            int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            _audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufSize,
                    AudioTrack.MODE_STREAM);
            _audioTrack.setStereoVolume(1.0f, 1.0f);
            return;
        }
        // Reports failure with the text Playing while a playback thread exists.
        if(null != _playThread){
            _notifier.playStatusNotify(false, "Playing");
            return;
        }

        // 播放 线程函数
        _playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                boolean success = true;
                // 只有开始播放后才需要停止
                boolean playStarted = false;
                try {
                    byte[] encodeFileData;
                    try (FileInputStream in = new FileInputStream(_playFilePath)) {
                        // available() is taken as the file length. An empty file becomes a failure
                        // before anything is decoded.
                        int size = in.available();
                        if (0 == size){
                            throw new Exception(String.format("File:%s size is 0", _playFilePath));
                        }
                        // One byte longer than the file, so a zero byte follows the file contents.
                        encodeFileData = new byte[size+1];
                        in.read(encodeFileData);
                    }
                    byte[] playData = VoiceProcessor.decode(20, 1, encodeFileData);
                    // Shrinks the chunk size to fit short clips, for this playback only.
                    int bestPlaySize = _bestPlaySize > playData.length ? playData.length : _bestPlaySize;
                    _audioTrack.play();
                    playStarted = true;
                    LogUtil.showLog("\u5f00\u59cb\u64ad\u653e");
                    int curIdx = 0;
                    while (_continuousPlaying ) {
                        // Clamps the last chunk to what remains. With 5000 bytes and a chunk of
                        // 3200: the first pass writes 3200; then 3200 + 3200 >= 5000, so the
                        // second pass writes 1800, clears the flag and leaves curIdx at 5000.
                        if (curIdx + bestPlaySize >= playData.length) {
                            _continuousPlaying = false;
                            bestPlaySize = playData.length - curIdx;
                        }

                        // In MODE_STREAM the write blocks until the chunk is queued, which paces
                        // this loop to playback speed.
                        int playSize = _audioTrack.write(playData, curIdx, bestPlaySize);
                        if(AudioTrack.ERROR_INVALID_OPERATION == playSize){
                            throw new Exception("\u64ad\u653e\u9519\u8bef " + playSize);
                        }
                        curIdx += bestPlaySize;
                    }
                    // curIdx reaches playData.length only after the final chunk, so a smaller
                    // value means stopPlay ended the loop early.
                    if(curIdx < playData.length){
                        msg = "Stop";
                        success = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    msg = "Exception: " + e.getMessage();
                } finally {
                    _playThread = null;
                    // The track is stopped only if play() was reached, so errors while reading or
                    // decoding never touch it.
                    if(playStarted){
                        _audioTrack.stop();
                    }
                    _notifier.playStatusNotify(success, msg);
                }
            }
        });

        // Set before start(), because the thread reads _playFilePath and not inputFile, and so
        // that a stopPlay that arrives before the thread runs is not overwritten.
        _playFilePath = inputFile;
        _continuousPlaying = true;
        _playThread.start();
    }
}
