package com.obbero.pinpin.utils;

/**
 * 录音(发布路线时的语音, 暂未使用)
 */
public class AudioRecorder {
}
