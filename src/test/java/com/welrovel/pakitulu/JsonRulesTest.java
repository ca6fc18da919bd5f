/*
 * Feeds json.JsonReader small hand-written replies through a StringReader and checks each read:
 * escapes, numbers sent as strings, negative fractions, skipping a nested value, dates in the
 * /Date(ms+offset)/ form, null, and input cut short.
 */
package com.welrovel.pakitulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import org.junit.Test;

import json.JsonReader;

/** The reply reader every job rests on: the value shapes the server sends, and a date it can't read. */
public class JsonRulesTest {

    @Test
    public void readsEscapesQuotedNumbersNegativeFractionsSkippedValuesAndDates() throws IOException {
        // The skipped object holds a nested array, a null and a string containing "]}", which must
        // not end the skip early.
        JsonReader in = new JsonReader(new StringReader("{\"t\":\"Caf\\u00e9 \\\"A\\\"\",\"n\":\"12\",\"x\":-0.25,"
                + "\"skip\":{\"l\":[1,{\"b\":null}],\"s\":\"]}\"},\"d\":\"/Date(1700000000000+0800)/\",\"e\":null}"));
        in.expect(2);
        assertEquals("t", in.nextName());
        assertEquals("Café \"A\"", in.nextString());
        in.nextName();
        assertEquals(12, in.nextInt());
        in.nextName();
        assertEquals(-0.25, in.nextDouble(), 0);
        in.nextName();
        in.skipValue();
        assertEquals("d", in.nextName());
        // The offset does not change the value: the milliseconds alone give the Date, east or
        // west.
        assertEquals(new Date(1700000000000L), in.nextDate());
        in.nextName();
        // A JSON null read as a date gives null.
        assertNull(in.nextDate());
        assertFalse(in.hasNext());
        in.expect(4);
    }

    @Test
    public void aDateWithAWestOffsetIsItsMilliseconds() throws IOException {
        JsonReader in = new JsonReader(new StringReader("[\"/Date(1700000000000-0500)/\"]"));
        in.expect(1);
        assertEquals(new Date(1700000000000L), in.nextDate());
    }

    @Test
    public void aDateItCannotReadFailsTheReply() {
        JsonReader in = new JsonReader(new StringReader("[\"/Date(soon)/\"]"));
        in.expect(1);
        try {
            in.nextDate();
            fail("read a date from /Date(soon)/");
        } catch (IOException e) {
            // A malformed date fails as an IOException, not a runtime exception, with a message
            // naming the parse failure.
            assertTrue(e.getMessage(), e.getMessage().contains("Unable to parse date"));
        }
    }

    @Test
    public void aReplyCutShortInAnArrayFailsAsASyntaxError() {
        // Both cuts end inside an open array; catching every Exception and then checking its type
        // makes any other exception fail too.
        for (String cut : new String[]{"{\"l\":[", "{\"l\":[1,"}) {
            try {
                new JsonReader(new StringReader(cut)).skipValue();
                fail("read " + cut);
            } catch (Exception e) {
                assertTrue(cut + ": " + e, e instanceof IOException);
            }
        }
    }
}
