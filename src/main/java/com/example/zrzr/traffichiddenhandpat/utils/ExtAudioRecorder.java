/*
 * Records microphone audio into a WAV file: recordChat creates the file and starts a background
 * thread that copies PCM from AudioRecord into it after a 44-byte header with zero lengths.
 * stopRecord ends that thread, rewrites the header with the byte count and frees the recorder and
 * file. The recording flag, the open file and dataSize are shared between the caller's thread and
 * the recording thread. Calls go recordChat first, then stopRecord, and getInstanse returns a new
 * instance each time.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音: 用 AudioRecord 录成 PCM 的 WAV 文件 (16 kHz, 单声道, 16 位)
 */
public class ExtAudioRecorder {

    private static final String TAG = "ExtAudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;
    private static final int HEADER_SIZE = 44;

    private AudioRecord audioRecord;
    private RandomAccessFile wavFile;
    private Thread recordThread;
    /**
     * volatile so the loop on the recording thread sees a stop from the caller's thread; the
     * recording thread also clears it itself on read or write errors.
     */
    private volatile boolean recording;
    /**
     * Written only by the recording thread; stopRecord reads it after join, which makes the final
     * count visible.
     */
    private long dataSize;

    /**
     * @param compressed 调用方只用 false: 不压缩的 WAV
     */
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        // The flag is ignored; each call returns a new recorder with no shared state.
        return new ExtAudioRecorder();
    }

    /**
     * 开始录音, 返回录音文件; 不能录音时返回 null
     */
    public File recordChat(String dir, String name) {
        // E.g. "/sdcard/voice/" becomes the external storage root followed by "/voice/".
        if (dir.startsWith("/sdcard/")) {
            //设备上 /sdcard 就是外部存储
            dir = Environment.getExternalStorageDirectory() + dir.substring("/sdcard".length());
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // If the folder cannot be made, opening the file in startWav throws and the method
            // returns null.
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            startWav(file);
            return file;
        } catch (Exception e) {
            Log.e(TAG, "录音失败: " + file, e);
            // release frees the microphone and closes the file if startWav got that far, so the
            // partly written file can then be deleted.
            release();
            file.delete();
            return null;
        }
    }

    private void startWav(File file) throws IOException {
        // A negative value means an error or unsupported parameters.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new IOException("不支持的录音参数: " + bufferSize);
        }
        // 16000 * 16 / 8 / 10 = 3200 bytes, a tenth of a second of 16-bit mono audio at 16 kHz.
        bufferSize = Math.max(bufferSize, SAMPLE_RATE * BITS / 8 / 10);   //至少 0.1 秒
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A failed AudioRecord setup shows up in this state rather than as an exception.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("麦克风初始化失败");
        }
        wavFile = new RandomAccessFile(file, "rw");
        // Truncates any earlier file of the same name, since "rw" mode alone keeps its old bytes.
        wavFile.setLength(0);
        dataSize = 0;
        // Writing the header first leaves the file pointer at 44, where the audio data begins.
        writeHeader(wavFile, 0);   //长度先写 0, 停止时再补

        audioRecord.startRecording();
        // Set before the thread starts so its loop does not exit at once.
        recording = true;
        // One buffer, the same size as the AudioRecord buffer, is reused for every read.
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    // The read blocks until data arrives and returns the byte count, 0, or a
                    // negative error code.
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        try {
                            wavFile.write(buffer, 0, read);
                            // Counts only bytes actually written, which become the data length in
                            // the final header.
                            dataSize += read;
                        } catch (IOException e) {
                            Log.e(TAG, "写录音文件失败", e);
                            recording = false;
                        }
                    } else if (read < 0) {
                        Log.e(TAG, "读取录音失败: " + read);
                        recording = false;
                    }
                }
            }
        }, "ExtAudioRecorder");
        recordThread.start();
    }

    /**
     * 停止录音; WAV 文件补上 RIFF 和 data 的长度
     */
    public void stopRecord() {
        // Clearing the flag lets the loop exit after its current read; join then waits so no write
        // overlaps the header rewrite or the close.
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored and stopping carries on.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        // wavFile is null if recording never started or was already released, and then no header
        // is written.
        if (wavFile != null) {
            try {
                writeHeader(wavFile, dataSize);
            } catch (IOException e) {
                Log.e(TAG, "写 WAV 头失败", e);
            }
        }
        release();
    }

    /**
     * Used by both the stop path and the failure path in recordChat; each resource is checked for
     * null and then cleared, so a second call does nothing.
     */
    private void release() {
        recording = false;
        if (audioRecord != null) {
            // Only a recorder that is still recording is stopped before being released.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (wavFile != null) {
            try {
                wavFile.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭录音文件失败", e);
            }
            wavFile = null;
        }
    }

    /**
     * 在文件开头写 44 字节的 WAV 头
     */
    private static void writeHeader(RandomAccessFile file, long dataLength) throws IOException {
        // 16000 * 1 * 16 / 8 = 32000 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] header = new byte[HEADER_SIZE];
        putString(header, 0, "RIFF");
        // The RIFF size is the whole file minus its first 8 bytes, e.g. 32000 data bytes give
        // 32036.
        putInt(header, 4, (int) (dataLength + HEADER_SIZE - 8));
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        putInt(header, 16, 16);                         //fmt 块长度
        putShort(header, 20, 1);                        //PCM
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, CHANNELS * BITS / 8);      //每帧字节数
        putShort(header, 34, BITS);
        putString(header, 36, "data");
        // The data chunk size is the number of PCM bytes after the 44-byte header.
        putInt(header, 40, (int) dataLength);
        // The position is saved so writing can go on where it stopped; at the start it is 0, so
        // the pointer ends at 44.
        long end = file.getFilePointer();
        file.seek(0);
        file.write(header);
        file.seek(Math.max(end, HEADER_SIZE));
    }

    private static void putString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Only ASCII tags are passed, so casting each char to a byte keeps it intact.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV requires: e.g. 16000 (0x3E80) is written as 80 3E 00 00.
     */
    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /**
     * Low byte first, so 1 is written as 01 00.
     */
    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
