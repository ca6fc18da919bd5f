/*
 * Pulls JSON tokens one at a time from a Reader through a 2048-char buffer that it refills and
 * compacts as needed. peek classifies the next token and caches its code in peeked, using a stack
 * of container states to check commas, colons and brackets. The next*, expect and skipValue
 * methods consume the cached token and reset it to 0, so the following peek advances. Token text
 * lives either as a slice of the buffer (valueStart/valueLength) or, after escapes or a value
 * spanning refills, in valueBuilder. valueString must read that text before the next peek
 * overwrites it, and line and column are completed only when an error is built.
 */
package json;

import app.http.HttpUtils;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;

public class JsonReader {
    public static final int BEGIN_ARRAY = 1;
    public static final int BEGIN_OBJECT = 2;
    public static final int END_ARRAY = 3;
    public static final int END_OBJECT = 4;
    /**
     * Indexed by a token code's low 12 bits (code & 0xfff); higher bits act as flags. Bit 0x1000
     * (4096) marks tokens nextString accepts, and bit 0x2000 (8192) marks tokens the numeric
     * readers accept. For example 12294 (0x3006) is string with both flags, 12295 (0x3007) is
     * number with both, and 983050 (0xF000A) is EOF with neither.
     */
    public static final String[] tokenNames = new String[]{"Unknown", "begin-array", "begin-object", "end-array", "end-object", "name", "string", "number", "bool", "null", "EOF"};
    public final Reader reader;
    public final char[] buffer;
    /**
     * Next unread index in buffer; limit is one past the last valid char.
     */
    public int pos;
    public int limit;
    /**
     * Line and column of buffer[0], not of pos. fillBuffer advances them over the chars it
     * discards, and the error builders count the rest up to pos.
     */
    public int lineNumber;
    public int columnNumber;
    /**
     * stack[stackSize] holds the state of the innermost open container, and stack[0] holds the
     * document state; peek lists the state values.
     */
    public int[] stack;
    public int stackSize;
    /**
     * When valueLength >= 0 the token text is buffer[valueStart, valueStart + valueLength). A
     * value of -1 means the text is in valueBuilder instead. During a scan, 0 also means no text
     * has been stored yet.
     */
    public int valueStart;
    public int valueLength;
    /**
     * Cached token code from the last peek, or 0 when there is none; consumers reset it to 0 after
     * taking the token.
     */
    public int peeked;
    public StringBuilder valueBuilder;
    /**
     * Cleared by skipValue so that skipped text which spills or contains escapes is not copied
     * into valueBuilder.
     */
    public boolean recording;
    private static final int STACK_INITIAL = 0;
    private static final int STACK_CLOSED = -1;
    private static final int BUFFER_SIZE = 2048;
    /**
     * Hex digit value for each char up to 'f' (index 102), and 0xFFFF for non-digits; filled in
     * the static block.
     */
    public static final char[] hexValues = new char[103];

    public JsonReader(Reader in) {
        this.buffer = new char[BUFFER_SIZE];
        this.pos = 0;
        this.limit = 0;
        this.lineNumber = 1;
        this.columnNumber = 1;
        this.stack = new int[32];
        this.stackSize = 0;
        this.peeked = 0;
        this.valueBuilder = new StringBuilder(4096);
        this.recording = true;
        this.stack[0] = 0;
        this.reader = in;
    }

    /**
     * Ensures at least minimum unread chars from pos and returns false if the stream ends first.
     * It folds the consumed chars 0..pos into lineNumber/columnNumber and moves the unread tail to
     * index 0, so callers must re-read pos and limit afterwards. Example: with pos 2000, limit
     * 2048 and minimum 100, the 48 chars move to 0..47, pos becomes 0, and reads continue until
     * limit reaches 100.
     */
    public boolean fillBuffer(int minimum) throws IOException {
        char[] buffer = this.buffer;
        int line = this.lineNumber;
        int column = this.columnNumber;
        int p = this.pos;
        if (this.limit >= p + minimum) {
            return true;
        }
        for (int i = 0; i < p; ++i) {
            if (buffer[i] != '\n') {
                ++column;
                continue;
            }
            ++line;
            column = 1;
        }
        this.lineNumber = line;
        this.columnNumber = column;
        if (this.limit != p) {
            this.limit -= p;
            System.arraycopy(buffer, p, buffer, 0, this.limit);
        } else {
            this.limit = 0;
        }
        this.pos = 0;
        int total;
        // Reads into the free space after limit; a short read loops until minimum chars are
        // present.
        while ((total = this.reader.read(buffer, this.limit, BUFFER_SIZE - this.limit)) != -1) {
            this.limit += total;
            // 一开始就读到了BOM头，跳过
            if (line == 1 && column == 1 && this.limit > 0 && buffer[0] == '\uFEFF') {
                // The BOM stays at index 0 and is skipped through pos. columnNumber drops by one
                // because the next fold over index 0 adds one back, so the first real char stays
                // at column 1.
                ++this.pos;
                --this.columnNumber;
            }
            if (this.limit < minimum) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the error for a token of the wrong type. Both codes are masked to their low 12 bits
     * to name them, so expected 12294 reads as "string". The position is completed the same way as
     * in syntaxErrorWithMessage.
     */
    public IOException syntaxError(int expected) {
        int l = this.lineNumber;
        int col = this.columnNumber;
        int end = this.pos;
        char[] buffer = this.buffer;

        for (int i = 0; i < end; ++i) {
            if (buffer[i] == '\n') {
                ++l;
                col = 1;
            } else {
                ++col;
            }
        }

        return new JsonSyntaxException("Expecting " + tokenNames[expected & 0xfff] + " but got " + tokenNames[this.peeked & 0xfff] + "(" + l + ":" + col + ")", l, col);
    }

    /**
     * Skips tab, LF, CR and space, refilling as needed, and returns the first other char with pos
     * just past it, or -1 at end of stream. Callers that must re-read that char step pos back by
     * one.
     */
    public int nextNonWhitespace() throws IOException {
        char[] buffer = this.buffer;
        int p = this.pos;
        int l = this.limit;

        while (true) {
            if (p == l) {
                this.pos = p;
                if (!this.fillBuffer(1)) {
                    return -1;
                }

                p = this.pos;
                l = this.limit;
            }

            int c = buffer[p++];
            if (c != 9 && c != 10 && c != 13 && c != 32) {
                this.pos = p;
                return c;
            }
        }
    }

    /**
     * Reads string content after the opening quote up to the matching quote and leaves pos after
     * it. A plain string that stays in the buffer is recorded as a slice. Escapes, or a string
     * longer than the free buffer, switch to valueBuilder (valueLength -1). An empty string ends
     * as a zero-length slice.
     */
    public void readString(char quote) throws IOException {
        char[] buffer = this.buffer;
        this.valueLength = 0;

        while (true) {
            int p = this.pos;
            int l = this.limit;
            int start = p;

            while (true) {
                if (p < l) {
                    char c = buffer[p++];
                    if (c == quote) {
                        this.pos = p;
                        // A valueLength still at 0 means nothing was moved to the builder, so the
                        // text is just the run before this quote.
                        if (this.valueLength == 0) {
                            this.valueLength = p - start - 1;
                            this.valueStart = start;
                        } else if (this.recording) {
                            this.valueBuilder.append(buffer, start, p - start - 1);
                        }

                        return;
                    }

                    // The run before the backslash is appended before readEscapedChar is called,
                    // because that call may refill and compact the buffer and invalidate start and
                    // p. The outer loop then resumes scanning from the new pos.
                    if (c == '\\') {
                        this.pos = p;
                        if (this.recording) {
                            if (this.valueLength == 0) {
                                this.valueLength = -1;
                                this.valueBuilder.setLength(0);
                            }

                            this.valueBuilder.append(buffer, start, p - start - 1);
                            c = this.readEscapedChar();
                            this.valueBuilder.append(c);
                            break;
                        }

                        // Without recording, the escape is still consumed so the scan stays
                        // aligned; -1 marks that no slice is valid.
                        this.valueLength = -1;
                        this.readEscapedChar();
                        break;
                    }
                    continue;
                }

                if (start != 0) {
                    // move the unfinished string to the front of the buffer and read more
                    p -= start;
                    if (!this.fillBuffer(p + 1)) {
                        throw this.syntaxErrorWithMessage("Unexpected EOF");
                    }

                    l = this.limit;
                    start = this.pos;
                    continue;
                }

                // A start of 0 means the run already fills the buffer from its front, so it is
                // copied to valueBuilder (cleared on the first spill), and the buffer is emptied
                // and refilled.
                if (this.valueLength != -1) {
                    this.valueLength = -1;
                    if (this.recording) {
                        this.valueBuilder.setLength(0);
                    }
                }

                if (this.recording) {
                    this.valueBuilder.append(buffer, start, p - start);
                }

                this.pos = p;
                if (!this.fillBuffer(1)) {
                    throw this.syntaxErrorWithMessage("Unterminated string");
                }

                l = this.limit;
                start = this.pos;
                p = start;
            }
        }
    }

    /**
     * Decodes the char after a backslash. b, f, n, r and t map to control chars, and u reads four
     * hex digits. Any other char, such as a quote, backslash or slash, stands for itself.
     */
    public char readEscapedChar() throws IOException {
        if (this.pos != this.limit || this.fillBuffer(1)) {
            char[] buffer = this.buffer;
            int c = buffer[this.pos++];
            switch (c) {
                case 98:
                    return 8;
                case 102:
                    return '\f';
                case 110:
                    return 10;
                case 114:
                    return 13;
                case 116:
                    return 9;
                case 117:
                    // fillBuffer(4) may compact the buffer, so pos is read only after it.
                    if (this.pos + 4 > this.limit && !this.fillBuffer(4)) {
                        throw this.syntaxErrorWithMessage("Unterminated escape sequence");
                    }

                    c = 0;
                    int p = this.pos;
                    int end = p + 4;

                    while (true) {
                        while (p < end) {
                            char h;
                            char result;
                            // Chars above 'f' fall outside hexValues and count as invalid.
                            if ((h = this.buffer[p++]) <= 'f') {
                                result = hexValues[h];
                            } else {
                                result = 65535;
                            }

                            if (result != 65535) {
                                c = (char) ((c << 4) + result);
                            } else {
                                throw this.syntaxErrorWithMessage("Invalid escape sequence");
                            }
                        }

                        // The digits were scanned with a local index, so pos moves past all four
                        // only once every digit is valid.
                        this.pos += 4;
                        return (char) c;
                    }
                default:
                    return (char) c;
            }
        } else {
            throw this.syntaxErrorWithMessage("Unterminated escape sequence");
        }
    }

    @SneakyThrows
    public int peek() {
        int peeked = this.peeked;
        if (peeked != 0) {
            return peeked;
        } else {
            // stack states: 0 before the document, 1 after the top-level value,
            // 2/3 empty array/object, 4/5 non-empty array/object, 6 after a member name
            switch (this.stack[this.stackSize]) {
                case STACK_CLOSED:
                    throw new IllegalStateException("Already called close()");
                case STACK_INITIAL /*0*/:
                    // State 1 is set before reading, so that once the top-level container closes
                    // and stackSize drops back to 0, the next peek checks for trailing content.
                    this.stack[this.stackSize] = 1;
                    peeked = this.doPeek();
                    if (peeked != BEGIN_ARRAY && peeked != BEGIN_OBJECT) {
                        // An empty or whitespace-only stream yields EOF here. The reader is closed
                        // and the document state becomes closed.
                        if (peeked != 983050) {
                            throw this.syntaxErrorWithMessage("Expecting stream to begin with [ or {");
                        }

                        this.stack[this.stackSize = 0] = STACK_CLOSED;
                        this.peeked = 983050;
                        this.reader.close();
                    }

                    return peeked;
                case 1:
                    // Only whitespace may follow the top-level value. The EOF code is cached, so
                    // hasNext then returns false.
                    if (this.nextNonWhitespace() != -1) {
                        throw this.syntaxErrorWithMessage("Unexpected EOF");
                    }

                    this.peeked = 983050;
                    return 983050;
                case 2:
                    return this.peekArray(true);
                case 3:
                    return this.peekObject(true);
                case 4:
                    return this.peekArray(false);
                case 5:
                    return this.peekObject(false);
                case 6:
                    // 58 is ':'. The container becomes a non-empty object, so the next peekObject
                    // expects ',' or '}' after the member value.
                    if (this.nextNonWhitespace() != 58) {
                        throw this.syntaxErrorWithMessage("Expecting ':' after member name");
                    }

                    this.stack[this.stackSize] = 5;
                    return this.doPeek();
                default:
                    throw new IllegalStateException("Unexpected stack state");
            }
        }
    }

    @SneakyThrows
    public String nextName() {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        String result;
        if (peeked == 5) {
            result = this.valueString();
        } else {
            throw this.syntaxError(5);
        }

        this.peeked = 0;
        return result;
    }

    @SneakyThrows
    public String nextString() {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        String result;
        if (peeked == 9) {
            result = null;
        } else {
            if ((peeked & 4096) == 0) {
                throw this.syntaxError(12294);
            }

            result = this.valueString();
        }

        this.peeked = 0;
        return result;
    }

    @SneakyThrows
    public int nextInt() {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        int result;
        if ((peeked & 8192) == 0) {
            throw this.syntaxError(12295);
        } else {
            String valueString = this.valueString();

            try {
                result = Integer.parseInt(valueString);
            } catch (NumberFormatException ignored) {
                result = (int) Double.parseDouble(valueString);
            }

            this.peeked = 0;
            return result;
        }
    }

    /**
     * Works like nextInt, with long parsing and the same double fallback.
     */
    public long nextLong() throws IOException {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        long result;
        if ((peeked & 8192) == 0) {
            throw this.syntaxError(12295);
        } else {
            String valueString = this.valueString();

            try {
                result = Long.parseLong(valueString);
            } catch (NumberFormatException ignored) {
                result = (long) Double.parseDouble(valueString);
            }

            this.peeked = 0;
            return result;
        }
    }

    /**
     * Accepts only a quoted string (exactly 12294) or null. Any failure from HttpUtils.parseDate
     * becomes a parse error at the current position.
     */
    public Date nextDate() throws IOException {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        Date result;
        if (peeked == 9) {
            result = null;
        } else {
            if (peeked != 12294) {
                throw this.syntaxError(12294);
            }

            String s = this.valueString();
            try {
                result = HttpUtils.parseDate(s);
            } catch (Exception ignored) {
                throw this.syntaxErrorWithMessage("Unable to parse date");
            }
        }

        this.peeked = 0;
        return result;
    }

    /**
     * The NaN/infinity check applies only to unquoted numbers. For example 1e999 overflows to
     * infinity and is rejected, while a quoted "NaN" string parses and is returned.
     */
    public double nextDouble() throws IOException {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        if ((peeked & 8192) == 0) {
            throw this.syntaxError(12295);
        } else {
            double result = Double.parseDouble(this.valueString());
            if (this.peeked == 12295 && (Double.isNaN(result) || Double.isInfinite(result))) {
                throw this.syntaxErrorWithMessage("Number cannot be NaN or infinite");
            } else {
                this.peeked = 0;
                return result;
            }
        }
    }

    @SneakyThrows
    public void expect(int expected) {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        if (expected != peeked) {
            throw this.syntaxError(expected);
        } else {
            this.peeked = 0;
        }
    }

    /**
     * Returns false at a closing bracket or brace, or at end of stream at top level. It peeks, so
     * the next token is cached but not consumed.
     */
    public boolean hasNext() {
        int peeked = this.peeked;
        if (peeked == 0) {
            peeked = this.peek();
        }

        if (this.stackSize == 0 && peeked == 983050) {
            return false;
        }
        return peeked != END_OBJECT && peeked != END_ARRAY;
    }

    /**
     * Reads the next value token after whitespace. { and [ push the empty-object (3) and
     * empty-array (2) states, a quote reads a string, and end of stream gives EOF. Anything else
     * is read as an unquoted literal and then classified.
     */
    public int doPeek() throws IOException {
        int type = 0;
        int c = this.nextNonWhitespace();
        if (c != 123) {
            if (c != 91) {
                switch (c) {
                    case -1:
                        type = 983050;
                        break;
                    case 34: {
                        this.readString('\"');
                        type = 12294;
                        break;
                    }
                }
            } else {
                this.push(2);
                type = BEGIN_ARRAY;
            }
        } else {
            this.push(3);
            type = BEGIN_OBJECT;
        }

        if (type == 0) {
            // unquoted literal: read up to the next delimiter, which stays unread
            this.pos--;
            this.valueLength = 0;
            char[] buffer = this.buffer;
            int p = this.pos;
            int l = this.limit;
            int start = p;
            while (true) {
                if (p < l) {
                    char ch = buffer[p];
                    // Delimiters are whitespace, ',', ']' and '}'; ':' and other chars count as
                    // literal text.
                    if (ch != 9 && ch != 10 && ch != 13 && ch != 32 && ch != 44 && ch != 93 && ch != 125) {
                        p++;
                        continue;
                    }

                    this.pos = p;
                    if (this.valueLength == 0) {
                        this.valueLength = p - start;
                        this.valueStart = start;
                    } else if (this.recording) {
                        this.valueBuilder.append(buffer, start, p - start);
                    }
                    break;
                }

                // Uses the same compact-then-spill refill as readString, except that end of stream
                // always reports unexpected EOF, so a literal must be followed by a delimiter.
                if (start != 0) {
                    p -= start;
                    if (!this.fillBuffer(p + 1)) {
                        throw this.syntaxErrorWithMessage("Unexpected EOF");
                    }

                    l = this.limit;
                    start = this.pos;
                    continue;
                }

                if (this.valueLength != -1) {
                    this.valueLength = -1;
                    if (this.recording) {
                        this.valueBuilder.setLength(0);
                    }
                }

                if (this.recording) {
                    this.valueBuilder.append(buffer, start, p - start);
                }

                this.pos = p;
                if (!this.fillBuffer(1)) {
                    throw this.syntaxErrorWithMessage("Unexpected EOF");
                }

                l = this.limit;
                start = this.pos;
                p = start;
            }

            // t stays 0 unless the text matches a number or true, false or null; any break out of
            // classify leaves it 0.
            int t = 0;
            classify:
            {
                char[] buf;
                int bP;
                int eP;
                // Spilled text is copied out of valueBuilder to scan it. When not recording there
                // is no text, and an empty literal has nothing to classify.
                if (this.valueLength < 0) {
                    if (!this.recording) {
                        break classify;
                    }

                    eP = this.valueBuilder.length();
                    buf = new char[eP];
                    this.valueBuilder.getChars(0, eP, buf, 0);
                    bP = 0;
                } else {
                    if (this.valueLength == 0) {
                        break classify;
                    }

                    buf = this.buffer;
                    bP = this.valueStart;
                    eP = this.valueLength + bP;
                }

                char c0 = buf[bP++];
                // After a minus sign a digit must follow, and "-0" may be followed only by '.',
                // 'e', 'E' or the end, so "-01" is rejected.
                if (c0 == '-') {
                    if (bP == eP) {
                        break classify;
                    }

                    c0 = buf[bP++];
                    if (c0 == '0' && bP != eP && buf[bP] != '.' && buf[bP] != 'e' && buf[bP] != 'E') {
                        break classify;
                    }
                }

                // Trace "-1.5e+3": the integer loop stops on '.', and the fraction loop reads '5'
                // and stops on 'e'. The exponent reads sign '+' and digit '3' to the end, and the
                // last char is a digit, so the text is a number.
                if (c0 >= '0' && c0 <= '9') {
                    while (bP < eP) {
                        c0 = buf[bP++];
                        if (c0 < '0' || c0 > '9') {
                            break;
                        }
                    }

                    // Chars left here mean the integer loop stopped early on '.', 'e' or another
                    // char. If it consumed everything instead, c0 is the last char and the else
                    // branch checks that it is a digit, so "12" is a number and "1." is not.
                    if (bP != eP) {
                        if (c0 == '.') {
                            if (bP == eP) {
                                break classify;
                            }

                            while (bP < eP) {
                                c0 = buf[bP++];
                                if (c0 < '0' || c0 > '9') {
                                    break;
                                }
                            }
                        }

                        exponent:
                        {
                            if (c0 == 'e' || c0 == 'E') {
                                if (bP == eP) {
                                    break classify;
                                }

                                char sign = buf[bP++];
                                // A sign must be followed by at least one digit, so "1e+" is
                                // rejected. Without a sign, the sign slot holds the first exponent
                                // char: "1e5" passes and "1ex" fails the final digit check.
                                if ((sign == '-' || sign == '+') && bP == eP) {
                                    break classify;
                                }

                                char digit;
                                do {
                                    if (bP >= eP) {
                                        break exponent;
                                    }
                                    digit = buf[bP++];
                                } while (digit >= '0' && digit <= '9');
                            }
                        }

                        // A number ends in a digit, so "1.5x" here and "12x" below are bad literals.
                        if (bP == eP && buf[bP - 1] >= '0' && buf[bP - 1] <= '9') {
                            t = 12295;
                        }
                    } else if (c0 >= '0' && c0 <= '9') {
                        t = 12295;
                    }
                } else {
                    // len counts the chars after the first, so true and null have 3 and false has
                    // 4. true (69640) and false (4104) share the bool name but differ in bit
                    // 0x10000; null is 9.
                    int len = eP - bP;
                    if (len == 3) {
                        if (c0 == 't' && buf[bP] == 'r' && buf[bP + 1] == 'u' && buf[bP + 2] == 'e') {
                            t = 69640;
                        } else if (c0 == 'n' && buf[bP] == 'u' && buf[bP + 1] == 'l' && buf[bP + 2] == 'l') {
                            t = 9;
                        }
                    } else if (len == 4 && c0 == 'f' && buf[bP] == 'a' && buf[bP + 1] == 'l' && buf[bP + 2] == 's' && buf[bP + 3] == 'e') {
                        t = 4104;
                    }
                }
            }

            this.peeked = t;
            if (t == 0) {
                // The message shows the whole buffer together with the literal's start and length.
                throw this.syntaxErrorWithMessage("Bad literal - buf='" + String.valueOf(this.buffer) + "',pos=" + this.valueStart + ",len=" + this.valueLength);
            }
            return t;
        }

        this.peeked = type;
        return type;
    }

    /**
     * Handles a token inside an object, with first true for the empty-object state 3. After a
     * member (first false) it needs ',' then a name, or '}'. A name sets state 6 so that the next
     * peek expects ':'. A '}' pops the object; "{}" is fine, but {"a":1,} fails because '}'
     * follows a comma.
     */
    public int peekObject(boolean first) throws IOException {
        int c = this.nextNonWhitespace();
        if (!first) {
            if (c != 44) {
                if (c != 125) {
                    throw this.syntaxErrorWithMessage("Expecting '}' or ',' after member");
                }

                this.stackSize--;
                this.peeked = END_OBJECT;
                return END_OBJECT;
            }

            c = this.nextNonWhitespace();
        }

        if (c == 34) {
            this.readString('\"');
            this.stack[this.stackSize] = 6;
            this.peeked = 5;
            return 5;
        } else if (c == 44) {
            throw this.syntaxErrorWithMessage("Empty member in object");
        } else if (c != 125) {
            throw this.syntaxErrorWithMessage("Expecting '\"' to begin member name");
        } else if (!first) {
            throw this.syntaxErrorWithMessage("Empty member in object");
        } else {
            this.stackSize--;
            this.peeked = END_OBJECT;
            return END_OBJECT;
        }
    }

    /**
     * Handles a token inside an array; the first element switches state 2 to 4. A value char is
     * unread and passed to doPeek, and ']' pops. "[1,]" and "[,1]" fail as empty values, and end
     * of stream fails as well.
     */
    public int peekArray(boolean first) throws IOException {
        int c = this.nextNonWhitespace();
        if (!first) {
            if (c == 44) {
                c = this.nextNonWhitespace();
            } else {
                if (c != 93) {
                    throw this.syntaxErrorWithMessage("Expecting ']' or ',' after array value");
                }

                this.stackSize--;
                this.peeked = END_ARRAY;
                return END_ARRAY;
            }
        } else {
            this.stack[this.stackSize] = 4;
        }

        if (c == 44) {
            throw this.syntaxErrorWithMessage("Empty value in array");
        } else if (c == -1) {
            throw this.syntaxErrorWithMessage("Unexpected EOF");
        } else if (c != 93) {
            --this.pos;
            return this.doPeek();
        } else if (!first) {
            throw this.syntaxErrorWithMessage("Empty value in array");
        } else {
            this.stackSize--;
            this.peeked = END_ARRAY;
            return END_ARRAY;
        }
    }

    /**
     * Consumes tokens while counting container depth. Each begin adds one, each end subtracts one,
     * and the loop stops when the count is 0 again. A scalar is one token whose count stays 0;
     * names inside a skipped object are consumed as ordinary tokens. Recording is off meanwhile,
     * so skipped text is not copied.
     */
    public void skipValue() {
        this.recording = false;
        int count = 0;

        do {
            int peeked = this.peek();
            this.peeked = 0;
            if (peeked != BEGIN_ARRAY && peeked != BEGIN_OBJECT) {
                if (peeked == END_ARRAY || peeked == END_OBJECT) {
                    --count;
                }
            } else {
                ++count;
            }
        } while (count != 0);

        this.recording = true;
    }

    public String valueString() {
        // Returns the current token text, which is valid only until the next peek replaces the
        // slice or builder.
        return this.valueLength >= 0 ? String.copyValueOf(this.buffer, this.valueStart, this.valueLength) : this.valueBuilder.toString();
    }

    /**
     * Completes the position by counting chars from buffer[0] up to pos onto the stored line and
     * column. Example: stored 1:1, buffer "[\n 1" and pos 4 give 2:3.
     */
    public IOException syntaxErrorWithMessage(String message) {
        int l = this.lineNumber;
        int col = this.columnNumber;
        int end = this.pos;
        char[] buffer = this.buffer;

        for (int i = 0; i < end; ++i) {
            if (buffer[i] == '\n') {
                ++l;
                col = 1;
            } else {
                ++col;
            }
        }

        return new JsonParseException(message + "(" + l + ":" + col + ")", l, col);
    }

    /**
     * stack[0] is the document state, so container states start at index 1. The stack doubles when
     * stackSize reaches its length: with 32 slots, the 32nd push copies entries 0..31 into 64
     * slots before writing index 32.
     */
    public void push(int newTop) {
        ++this.stackSize;
        if (this.stackSize == this.stack.length) {
            int[] a = new int[this.stackSize * 2];
            System.arraycopy(this.stack, 0, a, 0, this.stackSize);
            this.stack = a;
        }

        this.stack[this.stackSize] = newTop;
    }

    static {
        int i;
        // Marks every index below 'a' invalid first; the digit and 'A'-'F' ranges are then
        // overwritten, and 'a'-'f' are set after. Index 102 ('f') is the last entry, which the
        // array size of 103 covers.
        for (i = 0; i < 97; ++i) {
            hexValues[i] = '\uffff';
        }

        for (i = 48; i <= 57; ++i) {
            hexValues[i] = (char) (i - 48);
        }

        for (i = 65; i <= 70; ++i) {
            hexValues[i] = (char) (i - 65 + 10);
        }

        for (i = 97; i <= 102; ++i) {
            hexValues[i] = (char) (i - 97 + 10);
        }
    }
}
