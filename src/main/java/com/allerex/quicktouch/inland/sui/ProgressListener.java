package com.allerex.quicktouch.inland.sui;

/** Told by ProgressPieView how far its progress has got. */
public interface ProgressListener {
}
