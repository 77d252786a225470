/*
 * Splits text into pieces one call at a time, consuming it up to each terminator.
 */
package elveren.util;

public class RafirUtils
{	
    public static class Separator {

        public String Terminator = ";";
        public String Text;

        /**
         * With no terminator left, returns an empty string and leaves Text as it is, e.g. "a;b"
         * yields "a" and leaves "b", and the next call returns an empty string.
         */
        public String Get() {
            int i = Text.indexOf(Terminator);
            if (i >= 0) {
                String Result = Text.substring(0, i);
                // drop the returned part together with its terminator
                Text = Text.substring(i + Terminator.length());
                return Result;
            } else {
                return "";
            }
        }

    }
}
