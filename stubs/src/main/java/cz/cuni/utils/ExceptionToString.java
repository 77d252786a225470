/* Replacement of the bot client library (stubs/, part 1), written from the bots' calls. */
package cz.cuni.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Turns an exception into text for a log line. */
public class ExceptionToString {

    /** The message, then the exception's stack trace on the next lines. */
    public static String process(String message, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        return message + "\n" + trace;
    }
}
