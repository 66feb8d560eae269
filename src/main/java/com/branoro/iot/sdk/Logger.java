/*
 * Writes SDK log lines to logcat with a tag naming the calling class, method and line. Once
 * enableAsyncWriting has run, it also appends the lines to a file on external storage from a
 * background HandlerThread. Every public entry point builds its tag with buildCallerTag and goes
 * through logChunked, which splits long text, to writeLog, which filters by level, prints the line
 * and queues a LogEntry. LogWriterHandler drains the queue into flushLogs in batches of 20, or the
 * whole backlog after flush(). All state is static and shared by every caller.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Logger {

  /**
   * Minimum priority printed, using android.util.Log constants. Errors print whatever this value
   * is; with the default DEBUG, verbose lines are dropped.
   */
  public static int level = Log.DEBUG;

  /**
   * Printed lines are queued for the file only while this is true; lines logged before it is set
   * never reach the file.
   */
  public static boolean asyncEnabled;

  private static String logTag = "Default";

  private static WeakReference<Context> contextRef;

  private static File logFile;

  /**
   * Hands entries from logging threads to the writer thread. Entries leave the queue only through
   * flushLogs.
   */
  private static BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();

  private static boolean flushing = false;

  /**
   * One builder reused for every line, guarded by synchronizing on itself in writeLog.
   */
  private static final StringBuilder lineBuffer = new StringBuilder();

  private static final Timestamp timestamp = new Timestamp(System.currentTimeMillis());

  private static Looper looper = null;

  private static LogWriterHandler handler = null;

  /**
   * Runs on the writer thread. Message 1 is the only request it handles; it is sent after every
   * queued line, by flush() and by enableAsyncWriting.
   */
  static final class LogWriterHandler extends Handler {
    public LogWriterHandler(Looper looper) {
      super(looper);
    }
    @Override
    public final void handleMessage(Message msg) {
      if(msg.what == 1) {
        // With 20 or more entries waiting, exactly one batch of 20 is written per message, and the
        // rest waits for the next message.
        if(queue.size() >= 20) {
          flushLogs(20);
          return;
        }

        // Below 20 entries, lines are written only after flush() has set flushing; from then on,
        // each message writes the whole backlog.
        if(flushing && !queue.isEmpty()) {
          flushLogs(queue.size());
        }
      }
    }
  }

  public static void setVerbose(boolean verbose) {
    // 3 is Log.DEBUG. 7 is Log.ASSERT, which is above every priority used here, so with it only
    // errors still print.
    level = verbose?3:7;
  }

  public static void logVerbose(String tag, String message) {
    logChunked(2, buildCallerTag(tag), message);
  }

  public static void logInfo(String message) {
    String tag = "";
    tag = buildCallerTag(tag);
    logChunked(4, tag, message);
  }

  public static void logInfoWithTag(String tag, String message) {
    tag = buildCallerTag(tag);
    logChunked(4, tag, message);
  }

  public static void logDebug(String message) {
    String tag = "";
    tag = buildCallerTag(tag);
    logChunked(3, tag, message);
  }

  public static void logDebugWithTag(String tag, String message) {
    tag = buildCallerTag(tag);
    logChunked(3, tag, message);
  }

  public static void logError(String message) {
    String tag = "";
    tag = buildCallerTag(tag);
    logChunked(6, tag, message);
  }

  public static void logErrorWithTag(String tag, String message) {
    tag = buildCallerTag(tag);
    logChunked(6, tag, message);
  }

  public static void logWarn(String message) {
    String tag = "";
    tag = buildCallerTag(tag);
    logChunked(5, tag, message);
  }

  public static void logWarnWithTag(String tag, String message) {
    tag = buildCallerTag(tag);
    logChunked(5, tag, message);
  }

  // Short names the SDK's callers use. Each calls buildCallerTag itself, so the caller frame
  // stays at the index buildCallerTag reads.
  public static void info(String message) {
    logChunked(4, buildCallerTag(""), message);
  }

  public static void info(String tag, String message) {
    logChunked(4, buildCallerTag(tag), message);
  }

  public static void i(String message) {
    logChunked(4, buildCallerTag(""), message);
  }

  public static void i(String tag, String message) {
    logChunked(4, buildCallerTag(tag), message);
  }

  public static void debug(String message) {
    logChunked(3, buildCallerTag(""), message);
  }

  public static void debug(String tag, String message) {
    logChunked(3, buildCallerTag(tag), message);
  }

  public static void d(String message) {
    logChunked(3, buildCallerTag(""), message);
  }

  public static void d(String tag, String message) {
    logChunked(3, buildCallerTag(tag), message);
  }

  public static void log(String message) {
    logChunked(3, buildCallerTag(""), message);
  }

  public static void log(String tag, String message) {
    logChunked(3, buildCallerTag(tag), message);
  }

  public static void error(String message) {
    logChunked(6, buildCallerTag(""), message);
  }

  public static void error(String tag, String message) {
    logChunked(6, buildCallerTag(tag), message);
  }

  public static void e(String message) {
    logChunked(6, buildCallerTag(""), message);
  }

  public static void e(String tag, String message) {
    logChunked(6, buildCallerTag(tag), message);
  }

  public static void warn(String message) {
    logChunked(5, buildCallerTag(""), message);
  }

  public static void warn(String tag, String message) {
    logChunked(5, buildCallerTag(tag), message);
  }

  public static void w(String message) {
    logChunked(5, buildCallerTag(""), message);
  }

  public static void verbose(String message) {
    logChunked(2, buildCallerTag(""), message);
  }

  public static void verbose(String tag, String message) {
    logChunked(2, buildCallerTag(tag), message);
  }

  public static void setEnabled(boolean enabled) {
    setVerbose(enabled);
  }

  /**
   * Lets the writer thread write out the whole backlog, not only batches of 20.
   */
  public static void flush() {
    // Sets flushing before waking the writer so its handler sees the flag. If there is no handler
    // yet, the flag takes effect with the first message from enableAsyncWriting.
    flushing = true;
    if(handler != null) {
      handler.sendEmptyMessage(1);
    }
  }

  /**
   * Messages over 2000 characters go out as 2000-character slices, each preceded by a "start: …
   * end: …" line. For 4500 characters, lineCount is 2 and the slices are 0–2000, 2000–4000 and
   * 4000–4500. For exactly 4000, the third pass has start equal to end and is skipped. Null or
   * shorter messages go out whole.
   */
  private static void logChunked(int priority, String tag, String message) {
    if(message != null && message.length() > 2000) {
      int lineCount = message.length() / 2000;

      for(int i = 0; i <= lineCount; ++i) {
        int start = i * 2000;
        int end = (i + 1) * 2000;
        end = end > message.length()?message.length():end;
        if(start < end) {
          writeLog(priority, tag, "start: " + start + "   end: " + end);
          String line = message.substring(start, end);
          writeLog(priority, tag, line);
        }
      }
    } else {
      writeLog(priority, tag, message);
    }
  }

  private static void writeLog(int priority, String tag, String message) {
    // Errors pass regardless of level, while any other priority must reach level. For example,
    // with level 3, priority 2 is dropped.
    boolean shouldOutput = Log.ERROR == priority || priority >= level;
    if(shouldOutput) {
      switch(priority) {
        case Log.VERBOSE:
        default:
          Log.v(tag, message, null);
          break;
        case Log.DEBUG:
          Log.d(tag, message, null);
          break;
        case Log.INFO:
          Log.i(tag, message, null);
          break;
        case Log.WARN:
          Log.w(tag, message, null);
          break;
        case Log.ERROR:
          Log.e(tag, message, null);
      }

      // The lock covers both filling the shared buffer and copying it into the entry, so
      // concurrent callers cannot mix their text.
      synchronized (lineBuffer) {
      lineBuffer.setLength(0);

      try {
        if(message != null) {
          lineBuffer.append(message);
        }
      } catch (Exception e) {
        lineBuffer.append(e.getMessage());
      }

      if(asyncEnabled) {
        LogEntry entry = new LogEntry();
        entry.level = priority;
        entry.tag = tag;
        entry.message = lineBuffer.toString();
        try {
          // The message wakes the writer to check whether a batch is ready.
          queue.put(entry);
          if(handler != null) {
            handler.sendEmptyMessage(1);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      }

    }
  }

  /**
   * Builds "SLK: <tag>:[Class.method(Line:n)]" from stack frame 4 of the current thread's trace,
   * with the class cut to its simple name after the last dot. That frame is the caller only when
   * buildCallerTag is invoked straight from the public logging method, so adding another wrapper
   * layer would shift the reported location.
   */
  private static String buildCallerTag(String tag) {
    StackTraceElement stacks[] = Thread.currentThread().getStackTrace();
    StackTraceElement stack = stacks[4];
    String location = String.format("[%s.%s(Line:%d)]", new Object[]{stack.getClassName().substring(stack.getClassName().lastIndexOf(".") + 1), stack.getMethodName(), Integer.valueOf(stack.getLineNumber())});
    StringBuilder sb = (new StringBuilder()).append("SLK: ");
    sb.append(TextUtils.isEmpty(tag)?"":tag);
    sb.append(":");
    sb.append(location);
    return sb.toString();
  }

  public static void enableAsyncWriting() {
    asyncEnabled = true;
    if(looper == null) {
      // The looper thread is created once and reused, but each call still makes a fresh handler on
      // it.
      HandlerThread thread = new HandlerThread("LogExThread-" + logTag);
      thread.start();
      looper = thread.getLooper();
    }

    handler = new LogWriterHandler(looper);
    // Wakes the writer at once, so any backlog of 20 or more already queued gets written.
    handler.sendEmptyMessage(1);
  }

  private static void flushLogs(int lines) {
        // Nothing is written unless external storage is in the mounted state; entries stay queued
        // until then.
        if("mounted".equals(Environment.getExternalStorageState())) {
            try {
                // The file is chosen once per process, under an "SLK" folder in external storage.
                // It is named from logTag, contextInfo and the minute of creation, or only from
                // the current millis if logTag is null.
                if(logFile == null) {
                    File dirRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SLK");
                    if(!dirRoot.exists()) {
                        dirRoot.mkdir();
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    String logName = String.valueOf(System.currentTimeMillis());
                    if(logTag != null) {
                        String contextInfo = null;
                        if(contextRef != null) {
                            Context context = (Context) contextRef.get();
                            if(context != null) {
                                // the device description is built but does not go into the file name
                                new StringBuilder().append("(MANUFACTURER:" + Build.MANUFACTURER + ")")
                                        .append("\t(MODEL:" + Build.MODEL + ")")
                                        .append("\t(VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ")")
                                        .append("\t(SDK versionName:3.2.3)");
                            }
                        }

                        logName = logTag + "-" + contextInfo + "-" + sdf.format(new Date()) + ".log";
                    }

                    logFile = new File(dirRoot.getAbsolutePath() + File.separator + logName);
                }
                if(!logFile.exists()) {
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                // If the file cannot be created, the call gives up before taking any entries, so
                // they remain for the next attempt.
                e.printStackTrace();
                return;
            }

            BufferedWriter bw = null;

            try {
                // The file is opened in append mode on each call and closed in finally, so every
                // batch adds to the same file.
                bw = new BufferedWriter(new FileWriter(logFile, true));
                // Caps the count at what is queued, so take() does not wait on an empty queue.
                if (queue.size() <= lines) {
                    lines = queue.size();
                }

                for (int i = 0; i < lines; ++i) {
                    LogEntry entry = (LogEntry) queue.take();

                    StringBuilder sb = new StringBuilder();
                    switch (entry.level) {
                        case Log.DEBUG:
                            sb.append("D");
                            break;
                        case Log.ERROR:
                            sb.append("E");
                            break;
                        case Log.INFO:
                            sb.append("I");
                            break;
                        case Log.VERBOSE:
                        default:
                            sb.append("V");
                            break;
                        case Log.WARN:
                            sb.append("W");
                            break;
                    }

                    sb.append("\t");
                    // The shared timestamp is reset for each line, so it records when the line was
                    // written, not when it was logged.
                    timestamp.setTime(System.currentTimeMillis());
                    sb.append(timestamp.toString());
                    sb.append(" (");
                    sb.append(entry.tag);
                    sb.append(")\t");
                    sb.append(entry.message);
                    bw.append(sb.toString());
                    bw.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception e) {
                        ;
                    }
                }
            }
        }
    }

  /**
   * One queued line: its priority, its tag and the copied message text.
   */
  public static final class LogEntry {
    public int level;
    public String tag;
    public String message;

    public LogEntry() {
    }
  }
}
